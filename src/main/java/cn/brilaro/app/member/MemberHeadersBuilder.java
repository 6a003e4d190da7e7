/*
 * Builds the headers for authenticated member requests: a Bearer authorization value from the
 * given access token, plus a JSON content type.
 */
package cn.brilaro.app.member;

import java.util.HashMap;
import java.util.Map;

public class MemberHeadersBuilder {

	private static final String LOG_TAG = "MemberAccessNetworkHeardsHandle";

	/**
	 * 创建http请求头 公用的 创建http请求头
	 */
	public static Map<String, String> volley_member_heards(String access_token) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("AUTHORIZATION", "Bearer " + access_token);
		params.put("Content-Type", "application/json");

		return params;
	}
}
