/*
 * Holds the custom event ids the app reports, and two wrappers that pass an event to
 * MobclickAgent.onEvent with or without a parameter map.
 */
package cn.brilaro.app.makecard;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsEvents {
	public static final String MAKE_CARD = "make_card";
	public static final String BAR_CODE = "bar_code";
	public static final String SEARCH = "search";
	public static final String SUPPORT_MAKE_CARD_HOT_BOOK =
		"support_make_card_hot_book";
	public static final String RECOMMENDED_BOOK =
		"recommended_book";
	public static final String MAKE_CARD_VIDEO =
		"make_card_video";
	public static final String NO_MAKE_CARD_VERSION =
		"no_make_card_version";
	public static final String PURCHASE_BOOK =
		"purchase_book";

	/**
	 * 自定义事件
	 *
	 * @param context Context
	 * @param eventId String
	 */
	public static void onEvent(Context context, String eventId) {
		// A null context drops the event silently instead of handing it on to MobclickAgent.
		if (context == null) return;
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * 自定义事件
	 *
	 * @param context Context
	 * @param eventId String
	 * @param map     HashMap
	 */
	public static void onEvent(Context context, String eventId, HashMap map) {
		// Same null guard as the single-argument form; the map is passed on unchanged.
		if (context == null) return;
		MobclickAgent.onEvent(context, eventId, map);
	}

}
