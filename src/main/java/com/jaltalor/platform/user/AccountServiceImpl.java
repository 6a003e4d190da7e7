/*
 * Works out which token or credentials a request should carry. A bound third-party account (the
 * account field) is preferred; otherwise the login token held by UserSession is used, and then a
 * secure channel token cached in expiringToken. Every result is a lazy Observable built with
 * Observable.create. Paths that call ApiServices store the refreshed token before emitting it.
 * fetchAccessToken emits the string "null_observable_string" when there is no login and none is
 * required, and requireAccessToken and fetchCredentials both test for it.
 */
package com.jaltalor.platform.user;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.auth.TokenInfo;
import com.jaltalor.platform.api.model.response.history.login.AccessTokenResponse;
import com.jaltalor.platform.api.session.TokenGrant;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.sdk.ExpiringValue;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.Random;

public class AccountServiceImpl implements AccountService {
	/**
	 * Sentinel that loadAccount emits when no account is bound. Callers compare by identity, so
	 * only this instance means "no account".
	 */
	private static final ExpiringValue EMPTY_ACCOUNT = new ExpiringValue(null);
	private ExpiringValue account;
	private ExpiringToken expiringToken = new ExpiringToken();
	
	/**
	 * With no account, forceUpdate decides between a failing Observable and EMPTY_ACCOUNT. A
	 * still-valid account is emitted as is. Otherwise its key is exchanged for a new token, which
	 * is stored into the same ExpiringValue, and that object is emitted.
	 */
	private Observable<ExpiringValue> loadAccount(boolean forceUpdate) {
		if (account == null) {
			if (forceUpdate) {
				return errorObservable("未绑定第三方账号！");
			}
			return justValue(EMPTY_ACCOUNT);
		}
		if (account.isValid()) {
			return Observable.create(new Func1<Void, ExpiringValue>() {
				@Override
				public ExpiringValue call(Void param) {
					return account;
				}
			});
		}
		return ApiServices.ServiceFactory.getOpenApiSubjectService()
				.exchangeAccessToken(account.getKey(), Math.abs(new Random().nextInt()))
				.flatMap(new Func1<TokenGrant, Observable<ExpiringValue>>() {
					@Override
					public Observable<ExpiringValue> call(TokenGrant tokenGrant) {
						account.store(tokenGrant.getAccessToken(), tokenGrant.getExpiresIn());
						return Observable.create(new Func1<Void, ExpiringValue>() {
							@Override
							public ExpiringValue call(Void param) {
								return account;
							}
						});
					}
				});
	}
	
	@Override
	public Observable<String> fetchSecureAccessToken() {
		// Served from memory until expiresAt passes or while no value has been stored; after that,
		// each call goes to the network and refresh resets the expiry.
		if (!expiringToken.isExpired()) {
			return justString(expiringToken.getValue());
		}
		return ApiServices.ServiceFactory.getOpenApiChannelService().oauth2SsecureAccessToken()
				.flatMap(new Func1<TokenInfo, Observable<String>>() {
					@Override
					public Observable<String> call(TokenInfo tokenInfo) {
						expiringToken.refresh(tokenInfo.getAccessToken(), tokenInfo.getExpiresIn());
						return justString(tokenInfo.getAccessToken());
					}
				});
	}
	
	public ExpiringValue getAccount() {
		return account;
	}
	
	@Override
	public String getCachedAccessToken() {
		// Returns the cached access token string.
		AccessTokenCache accessTokenCache = UserSession.getInstance().getToken();
		if (accessTokenCache != null) {
			return accessTokenCache.getAccessToken();
		}
		return null;
	}
	
	@Override
	public Observable<String> getAccessTokenOrError() {
		String token = getCachedAccessToken();
		// An empty string counts the same as no token, so both cases fail instead of emitting "".
		if (token == null || token.isEmpty()) {
			return errorObservable("用户未登录！");
		}
		return justString(token);
	}
	
	@Override
	public Observable<String> fetchAccessToken(boolean required) {
		AccessTokenCache tokenCache = UserSession.getInstance().getToken();
		// A missing or expired cache clears the whole session (the token, profile and baby info
		// files) before choosing the result: an error if required, otherwise the marker string.
		if (tokenCache == null || tokenCache.isExpired()) {
			UserSession.getInstance().clear();
			if (required) {
				return errorObservable("用户未登录~");
			}
			return justString("null_observable_string");
		}
		if (tokenCache.getExpiresAtMillis() > System.currentTimeMillis()) {
			return justString(tokenCache.getAccessToken());
		}
		String refreshToken = tokenCache.getRefreshToken();
		// A refresh token with the six-underscore prefix goes to translateAccessToken with the
		// prefix removed; any other goes to oauth2RefreshToken. Both paths save the new access
		// token together with the unchanged refresh token.
		if (refreshToken.startsWith("______")) {
			return ApiServices.ServiceFactory.getOpenApiChannelService().translateAccessToken(tokenCache.getUid(),
					refreshToken.replaceFirst("______", ""))
					.flatMap(new Func1<AccessTokenResponse, Observable<String>>() {
						@Override
						public Observable<String> call(AccessTokenResponse translateResult) {
							//保存授权信息
							UserSession.getInstance().updateToken(translateResult.getAccessToken(), refreshToken, translateResult.getExpiresIn());
							return justString(translateResult.getAccessToken());
						}
					});
		}
		return ApiServices.ServiceFactory.getOpenApiChannelService().oauth2RefreshToken(refreshToken)
				.flatMap(new Func1<TokenInfo, Observable<String>>() {
					@Override
					public Observable<String> call(TokenInfo tokenInfo) {
						UserSession.getInstance().updateToken(tokenInfo.getAccessToken(), refreshToken, tokenInfo.getExpiresIn());
						return justString(tokenInfo.getAccessToken());
					}
				});
	}
	
	@Override
	public Observable<String> requireAccessToken(boolean required) {
		// With no bound account, the login token is used if there is one, and otherwise the secure
		// channel token. A bound account yields its current value.
		return loadAccount(false).flatMap(new Func1<ExpiringValue, Observable<String>>() {
			@Override
			public Observable<String> call(ExpiringValue data) {
				ExpiringValue current = data;
				if (current == EMPTY_ACCOUNT) {
					return fetchAccessToken(false).flatMap(new Func1<String, Observable<? extends String>>() {
						@Override
						public Observable<? extends String> call(String token) {
							if (token == "null_observable_string") {
								return fetchSecureAccessToken();
							}
							return justString(token);
						}
					});
				}
				return justString(current.getValue());
			}
		});
	}
	
	@Override
	public Observable<AuthCredentials> fetchCredentials(final boolean required) {
		return loadAccount(false).flatMap(new Func1<ExpiringValue, Observable<AuthCredentials>>() {
			@Override
			public Observable<AuthCredentials> call(final ExpiringValue data) {
				// No account: only accessToken is filled, and the marker becomes null, so
				// AuthCredentials.isEmpty is true when there is no login. With an account,
				// accessToken stays null, and the account's key and value go into refreshToken and
				// openId.
				if (data == EMPTY_ACCOUNT) {
					return fetchAccessToken(required).flatMap(new Func1<String, Observable<AuthCredentials>>() {
						@Override
						public Observable<AuthCredentials> call(String s) {
							String accessToken = null;
							if (!"null_observable_string".equals(s)) {
								accessToken = s;
							}
							return justValue(new AuthCredentials(accessToken, null, null));
						}
					});
				}
				return Observable.create(new Func1<Void, AuthCredentials>() {
					@Override
					public AuthCredentials call(Void aVoid) {
						return new AuthCredentials(null, data.getKey(), data.getValue());
					}
				});
			}
		});
	}
	
	/**
	 * The exception is thrown only when the created function is invoked, not when errorObservable
	 * itself is called.
	 */
	public static <T> Observable<T> errorObservable(final String string) {
		return Observable.create(new Func1<Void, T>() {
			@Override
			public T call(Void aVoid) {
				throw new JaltalorException(string);
			}
		});
	}
	
	@Override
	public Observable<AuthCredentials> requireCredentials() {
		return fetchCredentials(true);
	}
	
	public void setAccount(ExpiringValue account) {
		this.account = account;
	}
	
	public static Observable<String> justString(final String result) {
		return Observable.create(new Func1<Void, String>() {
			@Override
			public String call(Void aVoid) {
				return result;
			}
		});
	}
	
	/**
	 * Wraps a value that is already computed and returns the same reference on each invocation.
	 */
	public static <T> Observable<T> justValue(final T result) {
		return Observable.create(new Func1<Void, T>() {
			@Override
			public T call(Void aVoid) {
				return result;
			}
		});
	}
}
