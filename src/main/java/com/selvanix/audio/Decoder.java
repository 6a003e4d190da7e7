/*
 * Java side of a native audio engine. It loads the native libraries and declares native calls for
 * opening and decoding input, reading stream properties, seeking, download caching, equalizer
 * setup, tag and picture extraction, FFT and mixing. It also passes buffering, download-complete
 * and crash events to optional listeners through private methods. Static natives need no instance,
 * while instance natives act on the player this object owns, which release closes.
 */
package com.selvanix.audio;

import android.util.Log;

public class Decoder {

	protected static String sAutoCachePath = null;

	protected interface AudioBufferingListener {

		void onAudioBufferingUpdate(int percent);
	}

	protected interface DecoderDownloadCompleteListener {
		void onAutoDownloadComplete(String url);
	}

	protected interface NativeCrashListener {
		void onNativeCrashed(int signum);
	}
	
	private AudioBufferingListener mOnAudioBufferingUpdateListener;

	private DecoderDownloadCompleteListener mOnAutoDownloadCompleteListener;
	
	private NativeCrashListener mOnNativeCrashedListener;

	static {
		// Both libraries must be loaded before initNativeContext runs, because a native method
		// links only once its library is present. A load failure throws UnsatisfiedLinkError and
		// the class fails to initialize.
		System.loadLibrary("audiokernelplus");
		System.loadLibrary("mediaapiplus");
		initNativeContext();
	}

	protected static native void setBandValues(String paramString,
			float[] paramArrayOfFloat, int paramInt, String paramString2);

	protected static native void getEqBandValuesByName(String paramString,
			float[] paramArrayOfFloat, int paramInt);

	protected static native String getEqBandValuesByIndex(int paramInt);

	protected static native byte[] getTagAPIC(String paramString);

	protected static native void doFFT(int input_len, double[] tmp,
			int tmp_offset, double[] buf_real, int real_offset,
			double[] buf_imag, int imag_offset, double[] window,
			int window_offset);

	protected static native void setAutoDownloadCachePath(String paramString);

	protected static native byte[] getTagInfo(String paramString);

	protected static native int getEqSize();

	protected static native void startEqualizerByEqName(String paramString);

	protected static native void initEqualizerConfig(byte[] Config,
			String dirPath);

	protected static native String getABI();

	protected native void seekTo(long paramLong);

	protected native int openInput(String paramString1, String paramString2,
			boolean paramBoolean);

	protected native void stopImmediately();

	protected native int initAudioPlayer();

	protected native int getSamplerate();

	protected native long getDuration();

	protected native int getChannel();

	protected native int getAudioFormat();

	protected native int getAudioBuf(byte[] paramArrayOfByte, int paramInt);

	protected native boolean isInited();

	protected native double getCurrentPosition();

	protected native int getCachePercent();

	protected native void forceStopDownloading();

	protected native void stopDownloading();

	protected native int isDownloadOver();

	private static native void initNativeContext();

	private native void closeAudioPlayer();

	protected static native double processSampleData(byte[] paramArrayOfByte,
			int paramInt);

	protected static native int mixAudio(String vsrc1, String vsrc2);

	protected void release() {
		release(false);
	}

	/**
	 * With force set, the native player is not closed and only the listeners are cleared. In both
	 * cases the download-complete listener stays registered.
	 */
	protected void release(boolean force) {
		if (!force) {
			closeAudioPlayer();
		}
		mOnNativeCrashedListener = null;
		mOnAudioBufferingUpdateListener = null;
	}

	/**
	 * Does nothing, and is reachable only from subclasses or this package.
	 */
	protected Decoder() {

	}

	/**
	 * Passes a buffering percentage to the listener, or drops it when none is registered.
	 */
	private void onAudioBufferingUpdate(int percent) {
		if (mOnAudioBufferingUpdateListener != null) {
			mOnAudioBufferingUpdateListener.onAudioBufferingUpdate(percent);
		}
	}

	private void onAutoDownloadComplete(String url) {
		if (mOnAutoDownloadCompleteListener != null) {
			mOnAutoDownloadCompleteListener.onAutoDownloadComplete(url);
		}		
	}
	
	/**
	 * Logs the signal number even when no listener is set, then passes it on.
	 */
	private void onNativeCrashed(int signum) {
		Log.d("NativeDecoder", "crashed signal:" + signum);
		if (mOnNativeCrashedListener != null) {
			mOnNativeCrashedListener.onNativeCrashed(signum);
		}
	}

	/**
	 * Each of these setters replaces any earlier listener, and passing null stops delivery of that
	 * event.
	 */
	protected void setOnNativeCrashedListener(NativeCrashListener listener) {
		this.mOnNativeCrashedListener = listener;
	}
	
	protected void setOnAudioBufferingUpdateListener(
			AudioBufferingListener listener) {
		this.mOnAudioBufferingUpdateListener = listener;
	}

	protected void setOnAutoDownloadCompleteListener(
			DecoderDownloadCompleteListener listener) {
		this.mOnAutoDownloadCompleteListener = listener;
	}
}
