/*
 * Estimates server time from one HTTP fetch, then advances it with the monotonic elapsed-realtime
 * clock. syncServerTime stores a base time and the elapsed time at which it was taken.
 * getServerTime adds the time elapsed since then, and falls back to the local clock before any
 * sync or when the two clocks are close.
 */
package com.ximalaya.ting.android.time;

import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class TimeSync {
	private static long serverTimeBase;
	private static long syncElapsedTime;

	private static AtomicBoolean syncing = new AtomicBoolean(false);


	public static void syncServerTime(){
		// While the flag is set, a new call returns at once; a failed request or a bad body clears
		// it.
		if (syncing.get()){
			return;
		}
		syncing.set(true);

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
		OkHttpClient client = builder.build();
		Call call = client.newCall(new Request.Builder().get().url("http://timeserver.example/config/ts/v1/currTime").build());
		final long t0 = SystemClock.elapsedRealtime();
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				syncing.set(false);
			}

			@Override
			public void onResponse(Call call, Response response){
				final long t1 = SystemClock.elapsedRealtime();
				syncElapsedTime = t1;
				// Half the round trip is taken as the one-way delay; for example, a request sent
				// at 1000 ms and answered at 1400 ms gives 200 ms.
				final long delay = (t1 - t0)/2;
				try {
					JSONObject jsonObject = new JSONObject(response.body().string());
					long serverTime = jsonObject.getLong("data");
					long t2 = SystemClock.elapsedRealtime();
					// The time spent reading and parsing the body is added as well, and the anchor
					// moves to t2 to match.
					serverTimeBase = serverTime + delay + (t2 - syncElapsedTime);
					syncElapsedTime = t2;
				}catch (Exception e){
					syncing.set(false);
				}
			}
		});
	}

	public static long getServerTime(){
		if (serverTimeBase<=0 || syncElapsedTime<=0){
			return System.currentTimeMillis();
		}

		long serverTime = serverTimeBase + (SystemClock.elapsedRealtime() - syncElapsedTime);

		if (Math.abs(serverTime - System.currentTimeMillis()) < 2*60*1000){ // 本地时间和服务器时间相差不到2分钟，就使用本地时间
			return System.currentTimeMillis();
		}

		return serverTime;
	}
}
