/*
 * Starts a token refresh by reading the stored phone and refresh token and handing them to the
 * request handler. Any null argument makes it return without sending a request.
 */
package cn.brilaro.app.member;

import android.content.Context;

import cn.brilaro.app.beeba.MemberInfoStore;

public class MemberTokenRefresher {

	// 刷新token
	public static void refreshToken(Context context, MemberRequestHandler requestHandler, MemberInfoStore memberInfoStore) {

		if (context == null || requestHandler == null || memberInfoStore == null) {

			return;
		}

		String account = memberInfoStore.getMemberPhone();
		String refresh_token = memberInfoStore.getMemberRefreshToken();

		requestHandler.volley_refresh_token(account, refresh_token);
	}
}
