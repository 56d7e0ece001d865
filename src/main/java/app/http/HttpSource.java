/*
 * Declares a source that creates RequestBuilder instances and supplies a request scope.
 */
package app.http;

import j6.s;

public interface HttpSource {
    RequestBuilder createRequest();

    s getRequestScope();
}
