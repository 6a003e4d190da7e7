/*
 * Sets up each request that HttpClient's factory builds. It stops the library from adding its own
 * user-agent suffix, so the client's userAgent is sent as is. It adds basic authentication only
 * when free mode and a proxy are both active. It also disables redirects, sets an 8 s connect
 * timeout and a 60 s read timeout, and parses responses as JSON.
 */
package api.client;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.JsonObjectParser;

class RequestInitializer implements HttpRequestInitializer {

	final HttpClient client;

	RequestInitializer(HttpClient client) {
		this.client = client;
	}

	@Override
	public void initialize(HttpRequest request) {
		request.setSuppressUserAgentSuffix(true);// 不附加默认的user-agent
		HttpHeaders headers = request.getHeaders();
		
		if (ApiConfig.isFreeNow() && ApiConfig.getProxy() != null) {
			headers.setBasicAuthentication("null","null");
		}
		// Read when the request is set up, so a version set through the client's setters shows on
		// the next request.
		headers.setUserAgent(this.client.userAgent);

		request.setFollowRedirects(false);
		request.setConnectTimeout(8000);
		request.setReadTimeout(60000);

		request.setParser(new JsonObjectParser(HttpClient.jsonFactory));
	}
}
