/*
 * Static helpers around the TraceManager singleton. sendCustomEvent builds a TraceConfig and
 * initializes the manager with it. Each other method builds one TraceBuilder event from a PageInfo
 * or an ElementId and sends it at once through that same singleton.
 */
package com.jaltalor.platform.tracking;

import android.content.Context;

import com.jaltalor.platform.util.DeviceIdentity;
import com.ximalaya.ting.android.xmtrace.TraceConfig;
import com.ximalaya.ting.android.xmtrace.TraceManager;

public class TrackingUtils {
	/**
	 * Builds the whole TraceConfig before init: the app id comes from the installation UUID, and
	 * the device id is set on the built config before it is handed to TraceManager.
	 */
	public static void sendCustomEvent(Context context, String deviceId, String extra, long sampleTime) {
		TraceConfig config = new TraceConfig.Builder(context, new NoopTrackingConfig())
				.setAppId(DeviceIdentity.getInstallationUuid(context))
				.setTrackPath("1006")
				.setDebugMode(false)
				.setExtra(extra)
				.setTrackSwitch(0)
				.setSampleTime(sampleTime)
				.setServiceType(2)
				.build();
		config.setDeviceId(deviceId);
		TraceManager.getInstance().init(context, config);
	}
	
	public static void trackButtonClick(ElementId elementId, String item) {
		TraceManager.TraceBuilder busPropertyBuilder = new TraceManager.TraceBuilder();
		busPropertyBuilder.trackClick(elementId.getElementId());
		// With a null item the event goes out without an "item" parameter, rather than with a null
		// value.
		if (item != null) {
			busPropertyBuilder.addParam("item", item);
		}
		busPropertyBuilder.send();
	}
	
	public static void trackPageLeave(PageInfo pageInfo) {
		TraceManager.TraceBuilder busPropertyBuilder = new TraceManager.TraceBuilder();
		busPropertyBuilder.trackPageExit(pageInfo.getPageAltId(), pageInfo.getLayoutName());
		busPropertyBuilder.send();
	}
	
	public static void trackButtonShow(ElementId elementId, String item) {
		TraceManager.TraceBuilder busPropertyBuilder = new TraceManager.TraceBuilder();
		busPropertyBuilder.trackButtonClick(elementId.getElementId());
		if (item != null) {
			busPropertyBuilder.addParam("item", item);
		}
		busPropertyBuilder.send();
	}
	
	public static void trackPageEnter(PageInfo pageInfo) {
		TraceManager.TraceBuilder busPropertyBuilder = new TraceManager.TraceBuilder();
		busPropertyBuilder.trackPageView(pageInfo.getPageId(), pageInfo.getLayoutName());
		busPropertyBuilder.send();
	}
}
