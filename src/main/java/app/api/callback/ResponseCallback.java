/*
 * Receives request outcomes; ApiClient passes type 0 for success and 1 for failure, and
 * NoOpResponseCallback ignores both.
 */
package app.api.callback;

import com.selvanix.core.api.ApiResponse;

public interface ResponseCallback{
	void onResponse(int type,ApiResponse response);
	public class NoOpResponseCallback implements ResponseCallback 
	{
		@Override
		public void onResponse(int type, ApiResponse response)
		{
		}
	}
}
