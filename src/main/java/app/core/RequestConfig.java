/*
 * Describes a request built from a mutable Builder. The constructor requires a non-blank method
 * and version, then copies url, method, version and headers from the builder.
 */
package app.core;


import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RequestConfig {
    public final HashMap headers;
    public final String method;
    public final String url;
    public final String version;

    public RequestConfig(Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "b");
        // The Builder starts method and version as empty strings, so both must be set before
        // building; whitespace-only values are rejected too.
        if (StringsKt.isBlank(builder.method)) {
            throw new IllegalArgumentException("method is null or empty");
        }
        if (StringsKt.isBlank(builder.version)) {
            throw new IllegalArgumentException("version is null or empty");
        }
        this.url = builder.url;
        this.method = builder.method;
        this.version = builder.version;
        // The builder's map is stored by reference, so later putHeader calls on the same builder
        // show up in this config.
        this.headers = builder.headers;
    }

    public static final class Builder {
        public String url;
        public boolean noAuth;
        public String method = "";
        public String version = "";
        public HashMap headers = new HashMap();
        public int maxAttempts = 4;

        public final Builder putHeader(String name, String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this.headers.put(name, value);
            return this;
        }
    }
}
