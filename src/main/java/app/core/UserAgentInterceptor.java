/*
 * Takes the request from the chain's field f, adds a User-Agent header read from userAgentProvider
 * on every call, and returns realChain.a of the rebuilt request.
 */
package app.core;

import c6.f_2;

import y5.a0_2;
import y5.s;
import y5.x;

public final class UserAgentInterceptor implements s {
    public final t3.i_2 userAgentProvider;

    public UserAgentInterceptor(t3.i_2 userAgentProvider) {
        this.userAgentProvider = userAgentProvider;
    }

    @Override
    public final a0_2 a(s.a_2 chain) {
        f_2 realChain = (f_2) chain;
        x.a_2 builder = new x.a_2(realChain.f);
        builder.b("User-Agent", this.userAgentProvider.getUserAgent());
        return realChain.a(builder.a());
    }
}
