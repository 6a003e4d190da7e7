/*
 * Sends signed, OAuth-authorized HTTP requests to a single endpoint and returns the raw responses.
 * The constructor builds a TokenFlow that keeps credentials in a SharedPrefsCredentialStore, then
 * loads the stored credential. Each call to request first lets checkToken refresh an expired
 * token, then adds the method name and protocol version to the parameters. buildRequest turns the
 * parameters into a query string carrying api_key, call_id, a getApiSig signature and the access
 * token. Transports come from createHttpTransport, which honours ApiConfig's proxy, and
 * RequestInitializer configures every request.
 */
package api.client;

import android.content.Context;
import android.util.Pair;

import api.error.InvalidGrantException;
import api.util.ApiUrls;
import api.util.AppConstants;
import app.util.DateUtils;
import app.util.Logger;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.selvanix.core.api.ClientConfig;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpClient {
	
	public static final String ERR_TOKEN_NOT_EXIST = "token_not_exist";
	public static final String ERR_INVALID_GRANT = "invalid_grant";

	public static String ENDPOINT = "https://" + ApiUrls.API_HOST + "/sdk";
	public static String TOKEN_URL = ENDPOINT + "/oauth2/token";
	public static String ACCOUNT_PAGE_URL = ENDPOINT + "/third/account";
	public static String DETAIL_PAGE_BASE_URL = "/third/detail-web";
	public static String DETAIL_PAGE_URL = ENDPOINT + DETAIL_PAGE_BASE_URL;
	
	static final GsonFactory jsonFactory = new GsonFactory();
	/**
	 * These fields are static and every constructor overwrites them, so the most recently built
	 * HttpClient sets the key, signer, context and credential key for all instances and for
	 * getApiSig.
	 */
	private static String credentialKey, apiKey;
	private static ClientConfig signer;
	private static Context appContext;
	String userAgent;
	private int appVersion = 1;
	private String appVersionName, deviceId;
	
	private final String protocolVersion = "1.1";
	private final int connectTimeout = 8000;
	private final int readTimeout = 60000;
	
	private TokenFlow authFlow;
	private Credential credential = null;

	public HttpClient(String name, Context context, String apiKey, ClientConfig signer) {
		this(name, context, apiKey, signer, SharedPrefsCredentialStore.USER_ID_NONE);
	}
	
	public HttpClient(String name, Context context, String apiKey, ClientConfig signer, String credentialKey) {
		
		userAgent = AppConstants.USER_AGENT;

		appContext = context;
		HttpClient.apiKey = apiKey;
		HttpClient.signer = signer;
		HttpClient.credentialKey = credentialKey;
		
		// The flow authenticates to TOKEN_URL with the API key as client id and no secret, sends
		// tokens in a bearer Authorization header, and keeps credentials in a store built from the
		// context and signer.
		authFlow = new TokenFlow.Builder(
				BearerToken.authorizationHeaderAccessMethod(), HttpClient.createHttpTransport(),
				HttpClient.jsonFactory,
				new GenericUrl(TOKEN_URL),
				new ClientParametersAuthentication(HttpClient.apiKey, null),
				HttpClient.apiKey).setCredentialStore(new SharedPrefsCredentialStore(context, HttpClient.signer))
				.build();
		
		// An IOException here is only printed and credential stays null, so later requests carry
		// no access_token and checkToken returns at once.
		try {
			credential = authFlow.loadCredential(credentialKey);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Copies params into the URL, and also writes device_id, api_key and call_id back into the
	 * caller's map so the signature covers them. A List value must hold Pair<String,Object> items:
	 * key ids with pairs (a,1),(b,2) becomes ids[a]=1 and ids[b]=2 in the URL, and an empty list
	 * becomes ids with an empty value.
	 */
	private GenericUrl buildRequest(String url, Map<String, Object> params, String deviceId) {

		GenericUrl request = new GenericUrl(url);
		Object val;
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			val = entry.getValue();
			if (val instanceof List) {
				List<Pair<String, Object>> valList = (List<Pair<String, Object>>) val;
				if (!valList.isEmpty()) {
					for (Pair<String, Object> pair : valList) {
						String key = entry.getKey() + "[" + pair.first
								+ "]";
						request.set(key, pair.second);
					}
					continue;
				} else {
					val = "";
				}
			}
			request.set(entry.getKey(), val);
		}
		
		if (deviceId != null) {
			request.set("device_id", deviceId);
			params.put("device_id", deviceId);
		}

		request.set("api_key", HttpClient.apiKey);
		// call_id is the current time in milliseconds, so two requests built in the same
		// millisecond share it.
		long callId = System.currentTimeMillis();
		request.set("call_id", callId);

		params.put("api_key", HttpClient.apiKey);
		params.put("call_id", callId);
		// The signature is computed after api_key and call_id enter params but before access_token
		// is set, so the token is never signed.
		request.set("api_sig", HttpClient.getApiSig(params));
		if(credential!=null) {
			request.set("access_token", credential.getAccessToken());
		}

		return request;
	}

	// 日志中不输出access_token
	private static String toLogString(GenericUrl url) {
		// Works on a clone, so the real request URL keeps its token.
		GenericUrl logUrl = url.clone();
		logUrl.remove("access_token");
		return logUrl.build();
	}

	private static HttpTransport createHttpTransport() {
		NetHttpTransport.Builder builder;

		Proxy proxy = ApiConfig.getProxy();
		if (proxy != null) {
			builder = new NetHttpTransport.Builder().setProxy(proxy);
		} else {
			builder = new NetHttpTransport.Builder();
		}

		return builder.build();
	}

	private HttpRequestFactory newRequestFactory() {
		HttpTransport transport = HttpClient.createHttpTransport();
		return transport.createRequestFactory(new RequestInitializer(this));
	}

	private void updateUserAgent() {
		// The base agent, version name and build number are combined here; a name that was never
		// set prints as null. Both setters call this so the header always shows their latest
		// values.
		userAgent = String.format("%s/Xiami_SDK %s build%d", AppConstants.USER_AGENT, this.appVersionName, this.appVersion);
	}
	
	/**
	 * Sorts entries by key and joins each key directly to its value with no separators. A list
	 * value adds its key once, then only the pair values joined by commas; the pair keys are
	 * ignored. For example, {v=1.1, method=m, call_id=5} gives "call_id5methodmv1.1". The signer
	 * then turns that string, together with the application context, into the signature.
	 */
	public static String getApiSig(Map<String, Object> params) {
		TreeMap<String, Object> sortedParams = new TreeMap<String, Object>(new StringKeyComparator());
		sortedParams.putAll(params);

		Iterator<Map.Entry<String, Object>> param;
		param = sortedParams.entrySet().iterator();
		StringBuilder signedString = new StringBuilder();
		while (param.hasNext()) {
			Map.Entry<String, Object> entry = param.next();
			Object val = entry.getValue();
			if (val instanceof List) {
				List<Pair<String, Object>> pairList = (List<Pair<String, Object>>) val;
				signedString.append(entry.getKey());
				int listSize = pairList.size();
				for (int i = 0; i < listSize; i++) {
					Pair<String, Object> pair = pairList.get(i);
					signedString.append((String) pair.second);
					if (i < listSize - 1) {
						signedString.append(",");
					}
				}
			} else {
				signedString.append(entry.getKey() + entry.getValue());
			}
		}

		return signer.getSignedData(appContext, signedString.toString());
	}
	
	public void checkToken() throws InvalidGrantException, IOException{
		if(credential==null)
				return;
		
		// Expiry is compared with the synced time from DateUtils, and the token is refreshed as
		// soon as that time reaches the expiration.
		if(DateUtils.getCurrentSyncMills()>=credential.getExpirationTimeMilliseconds())
		{
			Logger.d("old access token expired,refresh ....");
			refreshToken();
		}
	}
	
	public void refreshToken() throws InvalidGrantException,IOException
	{
		try {
			
			// Trades the stored refresh token for a new token response, saves it under
			// credentialKey, and replaces the in-memory credential.
			TokenResponse retVal = authFlow.refreshTokenRequest(credential.getRefreshToken()).execute();
			credential = authFlow.createAndStoreCredential(retVal, credentialKey);
			
			Logger.d("refresh by refresh token successed");
		} 
		catch (TokenResponseException trex) {
			trex.printStackTrace();
			TokenErrorResponse err = trex.getDetails();
			// A token error with no parsed details is swallowed and the old credential is kept.
			if(null == err){
				return;
			}
			String errcode = err.getError();
			Logger.d("token response err:"+errcode);
			// token_not_exist and invalid_grant both mean the refresh token can't be used, so both
			// become InvalidGrantException; every other token error is rethrown unchanged.
			if (ERR_TOKEN_NOT_EXIST.equals(errcode) || ERR_INVALID_GRANT.equals(errcode)) {
				Logger.d("refresh by refresh token fail.");
				throw new InvalidGrantException();
			} else {
				throw trex;
			}
		} 
	}

	public HttpResponse request(String method, Map<String, Object> params, String requestMethod, HttpContent postBody) throws InvalidGrantException, IOException {

		// A token error other than invalid_grant, or an argument or security error, is only
		// logged, and the request still goes out with the current token. An IOException that is
		// not a token error propagates.
		try {
			checkToken();
		}catch(TokenResponseException ex)
		{
			ex.printStackTrace();
			TokenErrorResponse err = ex.getDetails();
			String errcode = err.getError();
			Logger.e("error:"+errcode);
			if (ERR_INVALID_GRANT.equals(errcode)) {
				throw new InvalidGrantException();
			}
		}catch(IllegalArgumentException e){
			e.printStackTrace();
			Logger.e("error:" + e.getMessage());
		}catch(SecurityException  se){
			se.printStackTrace();
			Logger.e("error:" + se.getMessage());
		}

		if (params == null) {
			params = new HashMap<String, Object>();
		}

		// These overwrite any caller values under method and v, and they are signed along with
		// everything else.
		params.put("method", method);
		params.put("v", protocolVersion);

		GenericUrl url = buildRequest(HttpClient.ENDPOINT, params, deviceId);
		Logger.d(toLogString(url));
		HttpRequest request = newRequestFactory().buildRequest(requestMethod, url, postBody);

		// A socket timeout is retried once with the same request object, so the same call_id and
		// signature are reused; a second timeout goes to the caller.
		try {
			HttpResponse response = request.execute();
			Logger.v("resp received.");
			return response;
		} catch (SocketTimeoutException timeoutException) {
			Logger.w(toLogString(url) + "\nsocket time out,try again.");
			
			HttpResponse response = request.execute();
			
			Logger.v("resp received.");
			return response;			
		}
	}
	
	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
		updateUserAgent();
	}
	
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
		updateUserAgent();
	}

	/**
	 * Read when the next request is built; while it is null, device_id is left out of both the URL
	 * and the signature.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
