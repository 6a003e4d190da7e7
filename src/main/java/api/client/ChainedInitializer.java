/*
 * Prepares HTTP requests for an AuthTokenRequest: runs its optional request initializer, then
 * wraps the request's interceptor in a ChainedInterceptor that adds the client authentication.
 */
package api.client;

import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;

class ChainedInitializer implements HttpRequestInitializer {
    final AuthTokenRequest request;

    ChainedInitializer(AuthTokenRequest request) {
        this.request = request;
    }

    @Override
    public void initialize(HttpRequest httpRequest) throws IOException {
        if (this.request.requestInitializer != null)
            this.request.requestInitializer.initialize(httpRequest);
        // Read only after the nested initializer has run, so an interceptor it installed is kept
        // inside the chain instead of being replaced.
        HttpExecuteInterceptor interceptor = httpRequest.getInterceptor();
        httpRequest.setInterceptor(new ChainedInterceptor(this, interceptor));
    }
}
