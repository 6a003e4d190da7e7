/*
 * Runs the request's earlier interceptor, if any, and then the client authentication of the
 * owner's AuthTokenRequest, so wrapping never drops an interceptor already installed.
 */
package api.client;

import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;

import java.io.IOException;

class ChainedInterceptor implements HttpExecuteInterceptor {
    final HttpExecuteInterceptor original;
    final ChainedInitializer owner;

    ChainedInterceptor(ChainedInitializer owner, HttpExecuteInterceptor original) {
        this.owner = owner;
        this.original = original;
    }

    @Override
    public void intercept(HttpRequest request)
            throws IOException {
        if (this.original != null)
            this.original.intercept(request);
        // Read through the owner on every call, so the authentication in the request's field at
        // execute time is the one applied.
        if (this.owner.request.clientAuthentication != null)
            this.owner.request.clientAuthentication.intercept(request);
    }
}
