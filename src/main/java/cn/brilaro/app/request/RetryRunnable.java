/*
 * Re-runs loadSongPlayUrls with the exact arguments the failed request's RetryErrorListener
 * captured.
 */
package cn.brilaro.app.request;

class RetryRunnable implements Runnable {

	final RetryErrorListener errorListener;

	RetryRunnable(RetryErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	public void run() {
		errorListener.himalayaApi.loadSongPlayUrls(errorListener.context,
				errorListener.handler, errorListener.songs, errorListener.token,
				errorListener.page, errorListener.what, errorListener.retryWhat);
	}
}
