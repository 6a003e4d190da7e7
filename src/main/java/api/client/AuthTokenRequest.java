/*
 * Builds and sends an OAuth2-style token request. The object is itself the form body: each grant
 * setter stores fields through GenericData.set, and execute encodes every stored field into a POST
 * to tokenServerUrl. ChainedInitializer prepares the request from this object's initializer and
 * client authentication, and the JSON reply is parsed into a TokenResponse. Setters return this,
 * so a request is built by chaining them and then calling execute.
 */
package api.client;

import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.util.GenericData;

import java.io.IOException;

/**
 * A token request to the token server: the grant's fields are posted form-encoded, the
 * client authentication runs after the caller's own interceptor (ChainedInitializer), and the
 * JSON answer is read as a TokenResponse.
 */
public class AuthTokenRequest extends GenericData {
    private final HttpTransport transport;
    private final JsonFactory jsonFactory;
    private final GenericUrl tokenServerUrl;
    /**
     * Package-private, like requestInitializer, so other classes in api.client can read it without
     * the getter. Either field may stay null.
     */
    HttpExecuteInterceptor clientAuthentication;
    HttpRequestInitializer requestInitializer;
    private String userAgent;

    public AuthTokenRequest(HttpTransport transport, JsonFactory jsonFactory, GenericUrl tokenServerUrl) {
        this.transport = transport;
        this.jsonFactory = jsonFactory;
        this.tokenServerUrl = tokenServerUrl;
    }

    public HttpExecuteInterceptor clientAuthentication() {
        return clientAuthentication;
    }

    public HttpRequestInitializer requestInitializer() {
        return requestInitializer;
    }

    public AuthTokenRequest setClientAuthentication(HttpExecuteInterceptor clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
        return this;
    }

    public AuthTokenRequest setRequestInitializer(HttpRequestInitializer requestInitializer) {
        this.requestInitializer = requestInitializer;
        return this;
    }

    /** exchanges an access token of another grant */
    public AuthTokenRequest setAccessToken(String accessToken) {
        set("grant_type", "access_token");
        set("access_token", accessToken);
        return this;
    }

    /**
     * Each grant setter overwrites grant_type but leaves fields from earlier setters in place. For
     * example, setUsernamePwd followed by setRefreshToken posts username, password and
     * refresh_token with grant_type refresh_token.
     */
    public AuthTokenRequest setUsernamePwd(String username, String password) {
        set("grant_type", "password");
        set("username", username);
        set("password", password);
        return this;
    }

    public AuthTokenRequest setRefreshToken(String refreshToken) {
        set("grant_type", "refresh_token");
        set("refresh_token", refreshToken);
        return this;
    }

    public AuthTokenRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public TokenResponse execute() throws IOException {
        // The request factory is created on every call with a ChainedInitializer over this object,
        // so an initializer or authentication set after construction but before execute still
        // takes effect. UrlEncodedContent encodes every field stored on this object as the body.
        HttpRequest request = transport.createRequestFactory(new ChainedInitializer(this))
                .buildPostRequest(tokenServerUrl, new UrlEncodedContent(this));
        // parseAs needs this parser to turn the JSON body into a TokenResponse.
        request.setParser(new JsonObjectParser(jsonFactory));
        if (userAgent != null) {
            request.getHeaders().setUserAgent(userAgent);
        }
        // With the library's default settings, a non-success status throws an
        // HttpResponseException here instead of being parsed.
        return request.execute().parseAs(TokenResponse.class);
    }
}
