/*
 * Contract for getting access tokens and credentials as rxcore Observables. AccountServiceHolder
 * hands out one shared AccountServiceImpl, created when the holder class is first initialized.
 */
package com.jaltalor.platform.user;

import com.jaltalor.rxcore.Observable;

public interface AccountService {
	Observable<String> fetchAccessToken(boolean required);
	
	Observable<String> fetchSecureAccessToken();
	
	Observable<String> getAccessTokenOrError();
	
	Observable<AuthCredentials> fetchCredentials(boolean required);
	
	Observable<AuthCredentials> requireCredentials();
	
	String getCachedAccessToken();
	
	Observable<String> requireAccessToken(boolean required);
	
	class AccountServiceHolder {
		private static AccountService instance = new AccountServiceImpl();
		
		public static AccountService getInstance() {
			return instance;
		}
	}
}
