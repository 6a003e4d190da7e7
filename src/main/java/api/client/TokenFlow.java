/*
 * Builds and restores OAuth credentials and token requests that all share one transport, JSON
 * factory, token server URL, client authentication and request initializer. A Builder collects
 * these settings, checking the required ones for null, and build hands them to the constructor.
 * newCredential makes each Credential and, when a credential store is set, attaches a listener
 * that writes refreshed tokens back to it; createAndStoreCredential and loadCredential use it to
 * persist a token response or read back a stored one. The three request methods create
 * AuthTokenRequest objects that differ only in the grant data they carry.
 */
package api.client;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.auth.oauth2.CredentialStoreRefreshListener;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.repackaged.com.google.common.base.Preconditions;
import com.google.api.client.util.Clock;

import java.io.IOException;

public class TokenFlow {
    private final Credential.AccessMethod method;
    private final HttpTransport transport;
    private final JsonFactory jsonFactory;
    /**
     * Kept as the built string; each request method parses it into a fresh GenericUrl, so requests
     * never share one mutable URL object.
     */
    private final String tokenServerEncodedUrl;
    /**
     * May be null, as may credentialStore and requestInitializer; the constructor null-checks only
     * the other fields.
     */
    private final HttpExecuteInterceptor clientAuthentication;
    /**
     * When null, credentials get no refresh listener, nothing is stored and loadCredential returns
     * null.
     */
    private final CredentialStore credentialStore;
    private final HttpRequestInitializer requestInitializer;
    private final Clock clock;

    /**
     * The constructor takes six settings; the credential store, request initializer and clock are
     * set afterwards through their setters.
     */
    public static class Builder {
        private Credential.AccessMethod method;
        private HttpTransport transport;
        private JsonFactory jsonFactory;
        private GenericUrl tokenServerUrl;
        private HttpExecuteInterceptor clientAuthentication;
        private String clientId;
        private CredentialStore credentialStore;
        private HttpRequestInitializer requestInitializer;
        /**
         * Defaults to the system clock, so setClock is only needed to supply another time source.
         */
        private Clock clock = Clock.SYSTEM;

        public Builder(Credential.AccessMethod method,
                       HttpTransport transport, JsonFactory jsonFactory, GenericUrl tokenServerUrl,
                       HttpExecuteInterceptor clientAuthentication, String clientId) {
            // Going through the setters applies their null checks, so a null method, transport,
            // JSON factory, URL or client id fails here with NullPointerException.
            setMethod(method);
            setTransport(transport);
            setJsonFactory(jsonFactory);
            setTokenServerUrl(tokenServerUrl);
            setClientAuthentication(clientAuthentication);
            setClientId(clientId);
        }

        /**
         * The client id is not passed on; it stays readable only through getClientId.
         */
        public TokenFlow build() {
            return new TokenFlow(
                    this.method, this.transport, this.jsonFactory, this.tokenServerUrl,
                    this.clientAuthentication, this.credentialStore, this.requestInitializer, this.clock);
        }

        public final HttpExecuteInterceptor getClientAuthentication() {
            return this.clientAuthentication;
        }

        public final String getClientId() {
            return this.clientId;
        }

        public final Clock getClock() {
            return this.clock;
        }

        public final CredentialStore getCredentialStore() {
            return this.credentialStore;
        }

        public final JsonFactory getJsonFactory() {
            return this.jsonFactory;
        }

        public final Credential.AccessMethod getMethod() {
            return this.method;
        }

        public final HttpRequestInitializer getRequestInitializer() {
            return this.requestInitializer;
        }

        public final GenericUrl getTokenServerUrl() {
            return this.tokenServerUrl;
        }

        public final HttpTransport getTransport() {
            return this.transport;
        }

        public Builder setClientAuthentication(HttpExecuteInterceptor clientAuthentication) {
            this.clientAuthentication = clientAuthentication;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = Preconditions.checkNotNull(clientId);
            return this;
        }

        public Builder setClock(Clock clock) {
            this.clock = Preconditions.checkNotNull(clock);
            return this;
        }

        public Builder setCredentialStore(CredentialStore credentialStore) {
            this.credentialStore = credentialStore;
            return this;
        }

        public Builder setJsonFactory(JsonFactory jsonFactory) {
            this.jsonFactory = Preconditions.checkNotNull(jsonFactory);
            return this;
        }

        public Builder setMethod(Credential.AccessMethod method) {
            this.method = Preconditions.checkNotNull(method);
            return this;
        }

        public Builder setRequestInitializer(HttpRequestInitializer requestInitializer) {
            this.requestInitializer = requestInitializer;
            return this;
        }

        public Builder setTokenServerUrl(GenericUrl tokenServerUrl) {
            this.tokenServerUrl = Preconditions.checkNotNull(tokenServerUrl);
            return this;
        }

        public Builder setTransport(HttpTransport transport) {
            this.transport = Preconditions.checkNotNull(transport);
            return this;
        }
    }

    protected TokenFlow(
            Credential.AccessMethod method, HttpTransport transport,
            JsonFactory jsonFactory, GenericUrl tokenServerUrl, HttpExecuteInterceptor clientAuthentication,
            CredentialStore credentialStore, HttpRequestInitializer requestInitializer, Clock clock) {
        this.method = Preconditions.checkNotNull(method);
        this.transport = Preconditions.checkNotNull(transport);
        this.jsonFactory = Preconditions.checkNotNull(jsonFactory);
        // The URL is turned into its encoded string once, after its null check.
        this.tokenServerEncodedUrl = Preconditions.checkNotNull(tokenServerUrl).build();
        this.clientAuthentication = clientAuthentication;
        this.requestInitializer = requestInitializer;
        this.credentialStore = credentialStore;
        this.clock = Preconditions.checkNotNull(clock);
    }

    private Credential newCredential(String userId) {
        Credential.Builder builder = new Credential.Builder(this.method)
                .setTransport(this.transport)
                .setJsonFactory(this.jsonFactory)
                .setTokenServerEncodedUrl(this.tokenServerEncodedUrl)
                .setClientAuthentication(this.clientAuthentication)
                .setRequestInitializer(this.requestInitializer)
                .setClock(this.clock);

        // The listener stores the credential under userId after a successful refresh, keeping the
        // store current without callers saving it.
        if (this.credentialStore != null)
            builder.addRefreshListener(
                    new CredentialStoreRefreshListener(userId, this.credentialStore)
            );
        return builder.build();
    }

    /**
     * Builds a request carrying an existing access token; like the other two request methods it
     * sets the shared client authentication and request initializer, the fields ChainedInitializer
     * and ChainedInterceptor read.
     */
    public AuthTokenRequest accessTokenRequest(String accessToken) {
        return new AuthTokenRequest(this.transport, this.jsonFactory,
                new GenericUrl(this.tokenServerEncodedUrl)
        ).setClientAuthentication(
                this.clientAuthentication
        ).setRequestInitializer(
                this.requestInitializer
        ).setAccessToken(accessToken);
    }

    /**
     * setFromTokenResponse copies the response's access token, refresh token and expiry into a new
     * credential; the store receives it only when one is configured, and the credential is
     * returned either way.
     */
    public Credential createAndStoreCredential(TokenResponse response, String userId) throws IOException {
        Credential credential = newCredential(userId).setFromTokenResponse(response);
        if (this.credentialStore != null)
            this.credentialStore.store(userId, credential);
        return credential;
    }

    public final HttpExecuteInterceptor getClientAuthentication() {
        return this.clientAuthentication;
    }

    public final Clock getClock() {
        return this.clock;
    }

    public final CredentialStore getCredentialStore() {
        return this.credentialStore;
    }

    public final JsonFactory getJsonFactory() {
        return this.jsonFactory;
    }

    public final Credential.AccessMethod getMethod() {
        return this.method;
    }

    public final HttpRequestInitializer getRequestInitializer() {
        return this.requestInitializer;
    }

    public final String getTokenServerEncodedUrl() {
        return this.tokenServerEncodedUrl;
    }

    public final HttpTransport getTransport() {
        return this.transport;
    }

    /**
     * Returns null both when no store is set and when the store reports no usable credential, so
     * callers cannot tell the two cases apart.
     */
    public Credential loadCredential(String userId) throws IOException {
        if (this.credentialStore == null)
            return null;
        // Built before loading so the store can fill it and it already carries the refresh
        // listener.
        Credential credential = newCredential(userId);
        if (this.credentialStore.load(userId, credential))
            return credential;

        return null;
    }

    /**
     * The user agent is set only on this request; the other two factory methods leave it unset.
     */
    public AuthTokenRequest newTokenRequest(String username, String password, String userAgent) {
        return new AuthTokenRequest(this.transport, this.jsonFactory, new GenericUrl(this.tokenServerEncodedUrl)).setClientAuthentication(this.clientAuthentication).setRequestInitializer(this.requestInitializer).setUsernamePwd(username, password).setUserAgent(userAgent);
    }

    /**
     * Only the grant data differs from accessTokenRequest: a refresh token instead of an access
     * token.
     */
    public AuthTokenRequest refreshTokenRequest(String refreshToken) {
        return new AuthTokenRequest(this.transport, this.jsonFactory, new GenericUrl(this.tokenServerEncodedUrl)).setClientAuthentication(this.clientAuthentication).setRequestInitializer(this.requestInitializer).setRefreshToken(refreshToken);
    }
}
