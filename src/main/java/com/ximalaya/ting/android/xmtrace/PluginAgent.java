/*
 * Turns UI interactions and page lifecycle changes into tracking events and hands them to
 * TraceManager. AspectJ advice catches clicks, long clicks, item clicks, checked changes, seek bar
 * drags, and popup, dialog and DialogFragment shows. Static lifecycle entry points handle activity
 * and fragment visibility. A click goes through getViewIdAndWrapEvent, then wrapEvent, then
 * sendEvent. sendEvent buffers events until TraceManager reports init done, then flushes the
 * buffer ahead of the new event as handler message 4. All of this shares static state: the
 * sequence counter, the last-click view and time, the seek bar start and stop values, and one
 * parked PuppetEvent.
 */
package com.ximalaya.ting.android.xmtrace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.ximalaya.ting.android.time.TimeSync;
import com.ximalaya.ting.android.xmtrace.log.TraceLogger;
import com.ximalaya.ting.android.xmtrace.log.ViewTraceUtils;
import com.ximalaya.ting.android.xmtrace.model.Event;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class PluginAgent {
    public static final String SUB_WINDOW_PAGE_NAME = "sub_window";
    private static final String TAG = "PluginAgent";
    /**
     * Events produced before TraceManager reports init done. addNonInitCache caps this list at 500
     * entries, and sendEvent flushes and clears it on the first send after init.
     */
    private static List<Event> nonInitCacheEventes = new ArrayList<>();
    /**
     * A click event parked by wrapEvent when check is true. The next style-0 wrapEvent for the
     * same view instance takes its client time, seq and page data, then clears this field.
     */
    private static PuppetEvent puppetEvent;
    /**
     * Sequence counter, read and incremented only through getSeq under the class lock.
     */
    private static long seq = 0;
    /**  点击View去重相关 **/
    private static WeakReference<View> weakView;
    /**
     * Server time of the last click that was recorded. checkIfRepeat uses it together with
     * weakView for 500 ms duplicate suppression.
     */
    private static long latestTime = 0;
    /**
     * Filled from the display metrics by initScreenValue; it stays 0 until that method is called
     * with a usable Context.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Runs after showAsDropDown(View,int,int) returns. It tags the popup's root view with a class
     * name, and createDialogShowEvent scans that same root view later. A popup with no content
     * view gets no tag and no exposure event, because createDialogShowEvent returns on a null
     * view.
     */
    @After("call(public void showAsDropDown(android.view.View,int,int)) && target(android.widget.PopupWindow)")
    public void popShowAsDrop(JoinPoint joinPoint) {
        TraceLogger.error(TAG, " "+ joinPoint.getThis() + "  "+ joinPoint.getTarget());
        if (!(joinPoint.getTarget() instanceof PopupWindow)) {
            return;
        }
        PopupWindow popupWindow = (PopupWindow) joinPoint.getTarget();
        View popView = popupWindow.getContentView();
        String dialogClassName = getDialogClassName(popupWindow);
        if (popView != null) {
            popView = popView.getRootView();
            popView.setTag(R.id.trace_id_key_pop_class_name, dialogClassName);
        }
        createDialogShowEvent(popupWindow, popView, dialogClassName);
    }

    /**
     * Same handling as popShowAsDrop, for the overload that also takes a gravity int.
     */
    @After("call(public void showAsDropDown(android.view.View,int,int,int)) && target(android.widget.PopupWindow)")
    public void popShowAsDrop4Args(JoinPoint joinPoint) {
        TraceLogger.error(TAG, " "+ joinPoint.getThis() + "  "+ joinPoint.getTarget());
        if (!(joinPoint.getTarget() instanceof PopupWindow)) {
            return;
        }
        PopupWindow popupWindow = (PopupWindow) joinPoint.getTarget();
        View popView = popupWindow.getContentView();
        String dialogClassName = getDialogClassName(popupWindow);
        if (popView != null) {
            popView = popView.getRootView();
            popView.setTag(R.id.trace_id_key_pop_class_name, dialogClassName);
        }
        createDialogShowEvent(popupWindow, popView, dialogClassName);
    }

    /**
     * Same root-view tagging and delayed exposure scan, for showAtLocation.
     */
    @After("call(void showAtLocation(android.view.View,int,int,int)) && target(android.widget.PopupWindow)")
    public void afterShowAtLocation(JoinPoint joinPoint) {
        TraceLogger.error(TAG, " "+ joinPoint.getThis() + "  "+ joinPoint.getTarget());
        if (!(joinPoint.getTarget() instanceof PopupWindow)) {
            return;
        }
        PopupWindow popupWindow = (PopupWindow) joinPoint.getTarget();
        View popView = popupWindow.getContentView();
        String dialogClassName = getDialogClassName(popupWindow);
        if (popView != null) {
            popView = popView.getRootView();
            popView.setTag(R.id.trace_id_key_pop_class_name, dialogClassName);
        }
        createDialogShowEvent(popupWindow, popView, dialogClassName);
    }

    /**
     * Same handling, for the one-argument showAsDropDown.
     */
    @After("call(public void showAsDropDown(android.view.View)) && target(android.widget.PopupWindow)")
    public void afterShowAsDrop1Args(JoinPoint joinPoint) {
        TraceLogger.error(TAG, " "+ joinPoint.getThis() + "  "+ joinPoint.getTarget());
        if (!(joinPoint.getTarget() instanceof PopupWindow)) {
            return;
        }
        PopupWindow popupWindow = (PopupWindow) joinPoint.getTarget();
        View popView = popupWindow.getContentView();
        String dialogClassName = getDialogClassName(popupWindow);
        if (popView != null) {
            popView = popView.getRootView();
            popView.setTag(R.id.trace_id_key_pop_class_name, dialogClassName);
        }
        createDialogShowEvent(popupWindow, popView, dialogClassName);
    }

    /**
     * The pointcut excludes calls made inside android.support packages, so Dialog.show calls
     * issued by support-library code do not reach this advice. DialogFragment shows are picked up
     * through fragmentLifecycleCallbacks instead.
     */
    @After("call(public void show()) && target(android.app.Dialog) && !within(android.support..*)")
    public void afterDialogShow(JoinPoint joinPoint) {
        TraceLogger.error(TAG, " "+ joinPoint.getThis() + "  "+ joinPoint.getTarget());
        if (!(joinPoint.getTarget() instanceof Dialog)) {
            return;
        }
        Dialog dialog = (Dialog) joinPoint.getTarget();
        Window window = dialog.getWindow();
        // A dialog without a window has no decor view to tag or scan, so no exposure event is
        // scheduled.
        if (window == null) {
            return;
        }
        View rootView = window.getDecorView();
        String dialogClassName = getDialogClassName(dialog);
        if (rootView != null) {
            rootView.setTag(R.id.trace_id_key_pop_class_name, dialogClassName);
        }
        createDialogShowEvent(dialog, rootView, dialogClassName);
    }

    public static void childClick(Object srcObj, ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    }

    public static void groupClick(Object srcObj, ExpandableListView parent, View v, int groupPosition, long id) {
    }

    public static void ratingChanged(Object srcObj, RatingBar ratingBar, float rating, boolean fromUser) {
    }

    /**
     * Records the clicked item view, not the AdapterView, through the normal click path with
     * duplicate suppression on.
     */
    public static void itemClick(Object srcObj, AdapterView<?> parent, View v, int position, long id) {
        getViewIdAndWrapEvent(v, false);
    }

    /**
     * A selection is recorded exactly as if the item had been clicked.
     */
    public static void itemSelected(Object srcObj, AdapterView<?> parent, View v, int position, long id) {
        itemClick(srcObj, parent, v, position, id);
    }

    /**
     * Remembers the progress at drag start and which bar is being dragged. stopTrackingTouch only
     * acts on that same bar.
     */
    public static void startTrackingTouch(SeekBar seekBar) {
        seekBarStartValue = seekBar.getProgress();
        wSeekBar = new WeakReference<>(seekBar);
    }

    public static void stopTrackingTouch(SeekBar seekBar) {
        // Example: a drag from 20 to 75 leaves seekBarStartValue 20 and seekBarStopValue 75.
        // getViewIdAndWrapEvent then writes "20" and "75" into the event. Nulling wSeekBar means a
        // second stop without a new start is ignored.
        if (wSeekBar != null && wSeekBar.get() == seekBar) {
            seekBarStopValue = seekBar.getProgress();
            wSeekBar = null;
            getViewIdAndWrapEvent(seekBar, false);
        }
    }

    /**
     * Shared between the drag callbacks and getViewIdAndWrapEvent. The values are reset to null
     * once they have been copied into a SeekBar event.
     */
    static WeakReference<SeekBar> wSeekBar = null;
    static Integer seekBarStartValue = null;
    static Integer seekBarStopValue = null;


    /**
     * Builds a page event from a support Fragment, an Activity, or any other object; for other
     * objects only the class name and object id are used. Fragment args, id, title and data
     * provider come from the fragment's view. An Activity contributes its intent extras and the
     * root data provider of its decor view. The last argument to createPageEvent is 0 here and 1
     * in createPageHideEvent.
     */
    private static void createPageShowEvent(@NonNull Object pageObj) {
        String pageName = pageObj.getClass().getCanonicalName();
        TraceLogger.debug(TAG, "createPageShow------- \npageName: " + pageName);
        Bundle args = null;
        String fragmentId = null;
        View rootView = null;
        String fragmentTitle = null;
        AutoTraceHelper.IDataProvider pageDataProvider = null;
        if (pageObj instanceof Fragment) {
            Fragment fragment = (Fragment) pageObj;
            args = fragment.getArguments();
            fragmentId = ViewTraceUtils.getFragmentId(fragment);
            View fragmentView = fragment.getView();
            fragmentTitle = ViewTraceUtils.getFragmentTitle(fragmentView);
            pageDataProvider = ViewTraceUtils.getPageDataProvider(fragmentView);
            rootView = fragmentView;
        } else if (pageObj instanceof Activity) {
            Activity activity = (Activity) pageObj;
            // rootView stays null for activities, so getFragmentSP returns an empty
            // SpecialProperty with no ViewPager index.
            pageDataProvider = ViewTraceUtils.getRootPageDataProvider(activity.getWindow().getDecorView());
            Intent intent = activity.getIntent();
            if (intent != null) {
                args = intent.getExtras();
            }
        }
        Event evt = Event.createPageEvent(ViewTraceUtils.buildObjectId(pageObj), args, pageName, fragmentTitle, fragmentId, getFragmentSP(rootView), 1, getSeq(), 0);
        if (pageDataProvider != null) {
            Object data = pageDataProvider.getData();
            // If the provider has no data yet, the provider itself is attached to the event.
            // Otherwise its current data is attached as page append data.
            if (data == null) {
                evt.setDataProvider(pageDataProvider);
            } else {
                evt.setPageAppendData(data);
            }
        }
        sendEvent(evt);
    }

    /**
     * Mirrors createPageShowEvent, but an Activity contributes only its class name and object id.
     * A provider whose data is null is simply not attached.
     */
    private static void createPageHideEvent(Object pageObj) {
        if (pageObj == null) return;
        String pageName = pageObj.getClass().getCanonicalName();
        Bundle args = null;
        String fragmentId = null;
        View rootView = null;
        String fragmentTitle = null;
        AutoTraceHelper.IDataProvider pageDataProvider = null;

        if (pageObj instanceof Fragment) {
            Fragment fragment = (Fragment) pageObj;
            args = fragment.getArguments();
            fragmentId = ViewTraceUtils.getFragmentId(fragment);
            rootView = fragment.getView();
            fragmentTitle = ViewTraceUtils.getFragmentTitle(rootView);
            pageDataProvider = ViewTraceUtils.getPageDataProvider(rootView);

        }
        Event evt = Event.createPageEvent(ViewTraceUtils.buildObjectId(pageObj), args, pageName, fragmentTitle, fragmentId, getFragmentSP(rootView), 1, getSeq(), 1);
        if (pageDataProvider != null) {
            Object data = pageDataProvider.getData();
            if (data != null) {
                evt.setPageAppendData(data);
            }
        }
        sendEvent(evt);
        TraceLogger.debug("PluginAgent页面曝光：", evt.exposureEvent.toString());
    }

    /**
     * The shared path for every view interaction. It returns the view id, or null when the view is
     * null, the click is suppressed as a repeat, or building the event throws. clickAtParent true
     * skips duplicate suppression, and it makes wrapEvent park the event as puppetEvent instead of
     * sending it.
     */
    private static String getViewIdAndWrapEvent(View v, boolean clickAtParent) {
        if (v == null) return null;

        if (!clickAtParent && checkIfRepeat(v)) {
            return null;
        }

        // Views carrying a log-tag map get an extra diagnostic "clickEvent" record before the
        // event is built. Its step is "getIdtrue" or "getIdfalse" depending on checkIsAutoTrace,
        // plus the server time.
        Map<String, String> logTagMap = ViewTraceUtils.getLogTagMap(v);
        if (logTagMap != null) {
            Map<String, Object> par = new HashMap<>();
            for (Map.Entry<String, String> entry : logTagMap.entrySet()) {
                par.put(entry.getKey(), entry.getValue());
            }

            //sdk内部埋点
            par.put("step", "getId" + checkIsAutoTrace());
            par.put("time", TimeSync.getServerTime() + "");
            TraceManager.getInstance().recordEvent("clickEvent", "click", par);
        }
        SpecialProperty sp = new SpecialProperty();
        // Drag values are used only when both ends were captured. They are consumed here, so a
        // later plain click on the bar carries none.
        if (v instanceof SeekBar && seekBarStopValue != null && seekBarStartValue != null) {
            sp.dragStartValue = seekBarStartValue + "";
            sp.dragStopValue = seekBarStopValue + "";
            seekBarStartValue = null;
            seekBarStopValue = null;
        }
        String resName = "";
        try {
            // Views without a positive id, such as View.NO_ID (-1), keep an empty resName.
            // getResourceEntryName throws for ids that are not in the app's resources; that is
            // caught here and resName stays empty.
            if (v.getId() > 0) {
                resName = v.getContext().getResources().getResourceEntryName(v.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ViewTraceUtils.ClickInfo clickInfo = ViewTraceUtils.createClickViewInfo(v, resName, sp);
            // A click inside a popup is sent as a style-3 dialog trace event instead of a style-0
            // view click.
            if (!clickInfo.isPopup) {
                wrapEvent(v, clickInfo, sp, 0, null, null, clickAtParent);
            } else {
                wrapEvent(v, clickInfo, sp, 3, null, null, clickAtParent);
            }
            return clickInfo.viewId;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Suppresses a second click on the same view instance within 500 ms. On a match the remembered
     * view is cleared, and latestTime is left alone. Example: clicks on one button at 0, 300 and
     * 600 ms: 0 is recorded, 300 is a repeat, and 600 is recorded because the reference was
     * cleared at 300.
     */
    private static boolean checkIfRepeat(View v) {
        // 直接用==判断来做重复点击的处理
        if (null != weakView && null != weakView.get() && weakView.get() == v) {
            weakView = null;
            if (TimeSync.getServerTime() - latestTime <= 500) {
                return true;
            }
        }
        weakView = new WeakReference<View>(v);
        latestTime = TimeSync.getServerTime();
        return false;
    }

    /**
     * check 为 true 时事件先暂存为 puppetEvent，不立即发送
     */
    static String wrapEvent(View v, ViewTraceUtils.ClickInfo clickInfo, SpecialProperty sp, int style, String source, String target, boolean check) {
        String viewId = null;
        TraceManager e = TraceManager.getInstance();

        if (e.isEnabled() && e.getEventHandler() != null) {
            try {
                Event evt = null;
                Object userData = ViewTraceUtils.getTraceData(v);
                if (style == 0) { // view onClick Callback
                    // A parked puppet for the same view instance is merged into this click: the
                    // click keeps the puppet's client time, seq, page data and current page, and
                    // the puppet is dropped. If the parked view has been collected, the weak
                    // reference returns null and never matches.
                    if (puppetEvent != null && puppetEvent.viewRef.get() == v) {
                        evt = Event.createViewEvent(puppetEvent.event.getClientTime(), clickInfo.pageClassName, clickInfo.viewId, clickInfo.fragmentTitle, clickInfo.fragmentId, userData, sp, style, puppetEvent.event.getSeq());
                        evt.setPageDataObj(puppetEvent.event.getPageDataObj());
                        evt.setPageAppendData(puppetEvent.event.getPageAppendData());
                        evt.setCurrPage(puppetEvent.event.getCurrPage());
                        puppetEvent = null;
                    } else {
                        // 直接生成
                        evt = Event.createViewEvent(0L, clickInfo.pageClassName, clickInfo.viewId, clickInfo.fragmentTitle, clickInfo.fragmentId, userData, sp, style, getSeq());
                        if (clickInfo.dataProvider != null) {
                            Object data = clickInfo.dataProvider.getData();
                            if (data != null) {
                                evt.setPageAppendData(data);
                            }
                        }
                    }
                } else if (style == 2) { // scroll
                    evt = Event.createScrollEvent(source, clickInfo.viewId, clickInfo.fragmentTitle, clickInfo.fragmentId, target, userData, sp, style, getSeq());
                } else if (style == 3) {
                    evt = Event.createDialogTraceEvent(clickInfo.pageClassName, clickInfo.viewId, userData, sp, style, getSeq());
                    if (clickInfo.data != null) {
                        evt.setDialogData(clickInfo.data);
                    }
                }

                if (evt != null) {
                    // The log-tag map is copied onto the event so that sendEvent can emit its
                    // "sendEvent" diagnostic record for it.
                    if (ViewTraceUtils.getLogTagMap(v) != null) {
                        evt.logTag = ViewTraceUtils.getLogTagMap(v);
                    }
                    // Parking replaces any puppet already held, and nothing is sent at this point.
                    if (check) {
                        puppetEvent = new PuppetEvent(v, evt);
                    } else {
                        sendEvent(evt);
                    }
                    viewId = clickInfo.viewId;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return viewId;
    }

    /**
     * Returns the given view or its nearest ancestor tagged by setBuryPageAndLayoutTag as a page
     * root, or null if no view up the parent chain carries that tag.
     */
    private static View findNearestPageView(View decorView) {
        if (decorView == null) {
            return null;
        }
        View pageView = decorView;
        Object tagExt = pageView.getTag(R.id.trace_mark_view_is_page_root_view);
        if (tagExt != null) {
            return pageView;
        }
        View parent = null;
        while (pageView != null) {
            if (pageView.getParent() != null && (pageView.getParent() instanceof ViewGroup)) {
                parent = (ViewGroup) pageView.getParent();
            } else {
                parent = null;
            }
            pageView = parent;
            if (pageView != null) {
                tagExt = parent.getTag(R.id.trace_mark_view_is_page_root_view);

                if (tagExt != null) {
                    return pageView;
                }
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * A debounce record: a key, a type, and the server time when it was created.
     */
    private static class Debounce {
        public long createTime = TimeSync.getServerTime();
        public String key;
        public int type;

        public Debounce(@NonNull String key, int type) {
            this.key = key;
            this.type = type;
        }
    }

    /**
     * Holds at most 10 debounce entries; adding an eleventh evicts the least recently used one.
     */
    private static LruCache<String, Debounce> debounces = new LruCache<>(10);

    /**
     * Returns true only when an entry stored under this key also has the same type. Any failure is
     * treated as "not a repeat".
     */
    private static boolean isRepeatEvent(String key, int type) {
        if (debounces == null) {
            return false;
        }
        try {
            Debounce debounce = debounces.get(key);
            if (debounce == null) {
                return false;
            }
            if (debounce.key.equals(key) && type == debounce.type) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void removeExitEvent(String key) {
        if (debounces == null) {
            return;
        }
        try {
            debounces.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates the cache if it was nulled. A new entry replaces any earlier one for the same key
     * and resets its creation time.
     */
    private static void createAndCacheADebounce(String key, int type) {
        try {
            Debounce debounce = new Debounce(key, type);
            if (debounces == null) {
                debounces = new LruCache<>(10);
            }
            debounces.put(key, debounce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules an exposure scan of the dialog's view 600 ms after the show call, on the view's
     * own message queue. buildLayoutTraceInfo returns the view id at index 0 and the data at index
     * 1. An empty id means no event; otherwise a style-4 dialog exposure event is sent.
     */
    private static void createDialogShowEvent(final Object dialog, final View dialogView, final String className) {
        if (dialogView == null) {
            return;
        }
        dialogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Event evt = null;
                Object[] objects = ViewTraceUtils.buildLayoutTraceInfo(dialogView, className);
                String viewId = (String) objects[0];
                if (TextUtils.isEmpty(viewId)) {
                    return;
                }
                Object data = objects[1];
                evt = Event.createDialogExposureEvent(data, viewId, 4, getSeq());
                sendEvent(evt);
            }
        }, 600);
    }

    /**
     * Anonymous classes have an empty simple name, so the superclass name is used instead. For
     * example, an anonymous PopupWindow subclass yields "PopupWindow". "pop" is the fallback when
     * both names are empty.
     */
    private String getDialogClassName(Object dialog) {
        String className = dialog.getClass().getSimpleName();
        if (TextUtils.isEmpty(className)) {
            if (dialog.getClass().getSuperclass() != null) {
                className = dialog.getClass().getSuperclass().getSimpleName();
                if (TextUtils.isEmpty(className)) {
                    className = "pop";
                }
            } else {
                className = "pop";
            }
        }
        return className;
    }


    /**
     * Posts message 16 with the page class name to the work handler. Nothing happens if
     * TraceManager has no work handler.
     */
    private static void sendCheckEvent(String fragmentName) {
        TraceManager e = TraceManager.getInstance();
        if (e.getWorkHandler() != null) {
            e.getWorkHandler().sendMessage(e.getWorkHandler().obtainMessage(16, fragmentName));
        }
    }

    /**
     * Before init is done, the event only goes to the pre-init cache. After init, cached events
     * are sent first, in the order they were added, and then this event.
     */
    private static void sendEvent(Event evt) {
        TraceManager e = TraceManager.getInstance();
        if (!e.isInitDone()) {
            addNonInitCache(evt);
            return;
        } else {
            if (checkIsAutoTrace() && e.getEventHandler() != null && nonInitCacheEventes.size() > 0) {
                for (int i = 0; i < nonInitCacheEventes.size(); i++) {
                    Event event = nonInitCacheEventes.get(i);
                    Message mg = e.getEventHandler().obtainMessage(4, event);
                    e.getEventHandler().sendMessage(mg);
                }
            }
            // The cache is cleared even when the flush condition above fails. In that case the
            // cached events are discarded without being sent.
            nonInitCacheEventes.clear();
        }
        if (checkIsAutoTrace() && e.getEventHandler() != null) {
            Message mg = e.getEventHandler().obtainMessage(4, evt);
            e.getEventHandler().sendMessage(mg);

            // For views with a log-tag map, a second diagnostic record with step "sendEvent" and
            // the view id marks the hand-off to the handler.
            if (evt.logTag != null) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, String> entry : evt.logTag.entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
                map.put("step", "sendEvent");
                map.put("viewId", evt.getViewId());
                map.put("time", TimeSync.getServerTime() + "");
                TraceManager.getInstance().recordEvent("clickEvent", "click", map);
            }
        }
    }


    /**
     * Returns an empty string when the layout id cannot be resolved, so the layout tag is still
     * set, just empty.
     */
    private static String getResourceEntryName(Context context, int layoutId) {
        try {
            return context.getResources().getResourceEntryName(layoutId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Marks a view as a page root, which is what findNearestPageView looks for. It also records
     * the layout entry name and page class on the view, plus the fragment id when the owner is a
     * support Fragment. It does nothing for a null owner, context or view, or a layout id that is
     * not positive.
     */
    public static void setBuryPageAndLayoutTag(final Object activity, Context context, View view, int layoutId) {
        if (activity == null) return;
        if (null == context || view == null || layoutId <= 0) {
            return;
        }
        String tagStr = getResourceEntryName(context, layoutId);
        view.setTag(R.id.trace_record_layout_file_id, tagStr);
        view.setTag(R.id.trace_mark_view_is_page_root_view, true);
        view.setTag(R.id.trace_record_page_class_current, activity.getClass().getCanonicalName());

        if (activity instanceof Fragment) {
            String fragmentId = ViewTraceUtils.getFragmentId((Fragment) activity);
            view.setTag(R.id.trace_record_fragment_id, fragmentId == null ? "" : fragmentId);
        }
    }

    /**
     * An empty or null title leaves the view untagged.
     */
    public static void setFragmentTitle(View viewById, String htmlTag) {
        if (null == viewById) {
            return;
        }
        if (TextUtils.isEmpty(htmlTag)) return;
        viewById.setTag(R.id.trace_record_fragment_title, htmlTag == null ? "" : htmlTag);
    }


    private static boolean checkFragment(android.app.Fragment activity) {
        return true;
    }

    private static boolean checkFragment(Fragment activity) {
        return true;
    }

    /**
     * 加入一个前置缓存列表
     */
    private static void addNonInitCache(Event evt) {
        // Once 500 events are cached, later ones are dropped until the next flush.
        if (nonInitCacheEventes.size() >= 500) return;
        nonInitCacheEventes.add(evt);
    }

    /**
     * Post-increment under the class lock gives concurrent callers distinct numbers; the first
     * call returns 0.
     */
    public static long getSeq() {
        synchronized (PluginAgent.class) {
            return seq++;
        }
    }

    /**
     * The event is parked as a puppet instead of sent when the checked child is not checked, is
     * not visible on screen, or has its own click listener. An onClick on that child can then
     * merge with the puppet. A checkedId with no matching child, such as -1 after clearCheck,
     * passes null and records nothing.
     */
    public static void checkedChanged(Object srcObj, RadioGroup group, int checkedId) {
        CompoundButton childView = group.findViewById(checkedId);
        if (childView != null
                && (!childView.isChecked() || !childView.getGlobalVisibleRect(new Rect())
                || childView.hasOnClickListeners())) {
            getViewIdAndWrapEvent(childView, true);
        } else {
            getViewIdAndWrapEvent(childView, false);
        }
    }

    /**
     * Sends immediately, with duplicate suppression, only when the button is checked, visible on
     * screen and has no click listener. Every other case parks the event for a possible onClick
     * merge.
     */
    public static void checkedChanged(Object srcObj, CompoundButton buttonView, boolean isChecked) {
        if (isChecked && buttonView.getGlobalVisibleRect(new Rect()) && !buttonView.hasOnClickListeners()) {
            getViewIdAndWrapEvent(buttonView, false);
        } else {
            getViewIdAndWrapEvent(buttonView, true);

        }
    }

    public static void click(Object srcObj, DialogInterface dialogInterface, int which) {
    }

    public static void click(View v) {
        getViewIdAndWrapEvent(v, false);
    }

    public static void longClick(View v) {
        getViewIdAndWrapEvent(v, false);
    }

    public static void stopTrackingTouch(Object srcObj, SeekBar seekBar) {
    }

    /**
     * Drops per-page state keyed by the activity's class name and object id, so a later instance
     * starts clean.
     */
    public static void onActivityDestroy(Object activity) {
        if (activity != null) {
            Event.removeSrcModule(activity.getClass().getCanonicalName());
            Event.removePageShowInfo(ViewTraceUtils.buildObjectId(activity));
            ScrollViewTraceManager.unmarkHandled(activity);
            ScrollViewTraceManager.removeViewObjectIds(activity);
        }
    }

    public static void onActivityPause(Activity activity) {
        createPageHideEvent(activity);
    }

    /**
     * After TraceManager is initialized, a check message is posted instead of building the show
     * event here. Either way, the page show timestamp is saved.
     */
    public static void onActivityResume(Activity activity) {
        TraceManager traceManager = TraceManager.getInstance();
        if (traceManager != null && traceManager.isInitialized()) {
            sendCheckEvent(activity.getClass().getCanonicalName());
        } else {
            createPageShowEvent(activity);
        }


        onPageShow(activity);
    }

    public static void onFragmentDestroy(Object fragment) {
        if (fragment == null) {
            return;
        }
        Event.removeSrcModule(fragment.getClass().getCanonicalName());
        Event.removePageShowInfo(ViewTraceUtils.buildObjectId(fragment));
        ScrollViewTraceManager.unmarkHandled(fragment);
        ScrollViewTraceManager.removeViewObjectIds(fragment);
    }

    /**
     * Same cleanup as onFragmentDestroy, except that view object ids are kept.
     */
    public static void onFragmentDetach(Object fragment) {
        if (fragment == null) {
            return;
        }
        Event.removeSrcModule(fragment.getClass().getCanonicalName());
        Event.removePageShowInfo(ViewTraceUtils.buildObjectId(fragment));
        ScrollViewTraceManager.unmarkHandled(fragment);
    }

    /**
     * Emits a hide event only for a fragment that is user-visible and not hidden at pause time.
     */
    public static void onFragmentPause(Object f) {
        if (false == (f instanceof Fragment)) {
            return;
        }
        Fragment fragment = (Fragment) f;
        if (fragment.getUserVisibleHint() && !fragment.isHidden()) {
            realHidden(fragment);
        }
    }

    /**
     * Shows only non-hidden fragments whose every ancestor fragment is visible. realVisible checks
     * again, and also requires the user-visible hint and the resumed state.
     */
    public static void onFragmentResume(Object f) {
        if (false == (f instanceof Fragment)) {
            return;
        }
        Fragment fragment = (Fragment) f;
        if (!fragment.isHidden() && isParentFraVisible(fragment)) {
            realVisible(fragment);
        }
    }

    /**
     * 父布局fragment是否可见
     */
    private static boolean isParentFraVisible(Fragment fragment) {
        boolean visible = true;
        Fragment temp = fragment.getParentFragment();
        while (temp != null) {
            if (temp.isHidden() || !temp.getUserVisibleHint()) {
                visible = false;
                break;
            }
            temp = temp.getParentFragment();
        }
        return visible;
    }

    /**
     * Toggling hidden state maps directly to a show or hide. For a show, realVisible still applies
     * its resumed, user-visible-hint and parent checks.
     */
    public static void onFragmentHiddenChanged(Object f, boolean isHidden) {
        if (!(f instanceof Fragment)) {
            return;
        }
        Fragment fragment = (Fragment) f;
        if (!isHidden) {
            realVisible(fragment);

        } else {
            realHidden(fragment);
        }
    }

    private static void realHidden(Fragment fragment) {
        if (!checkIsAutoTrace()) return;
        createPageHideEvent(fragment);
    }

    /**
     * A setUserVisibleHint(true) that arrives before the fragment is resumed produces nothing
     * here; onFragmentResume reaches this method again later. scheduleTrace on the scroll tracker
     * runs only in the branch where TraceManager is not yet initialized.
     */
    private static void realVisible(Fragment fragment) {
        if (!checkIsAutoTrace()) return;

        boolean visible = fragment.getUserVisibleHint() && fragment.isResumed()
                && isParentFraVisible(fragment);
        if (visible) {
            TraceManager traceManager = TraceManager.getInstance();
            if (traceManager != null && traceManager.isInitialized()) {
                sendCheckEvent(fragment.getClass().getCanonicalName());
            } else {
                createPageShowEvent(fragment);
                ScrollViewTraceManager.scheduleTrace(fragment);
            }
            onPageShow(fragment);
        }
    }

    /**
     * Saves the server time under getClass().getName(), the binary name. For nested classes this
     * differs from the canonical name used elsewhere, for example Outer$Inner versus Outer.Inner.
     */
    private static void onPageShow(Object activity) {
        if (activity == null) return;
        if (TraceManager.getInstance().getTraceSettings() != null) {
            TraceEnvironment traceEnvironment = TraceManager.getInstance().getTraceSettings().getTraceEnvironment();
            if (traceEnvironment != null) {
                traceEnvironment.saveTimestamp(TimeSync.getServerTime(), activity.getClass().getName());
            }
        }
    }

    /**
     * A true hint goes through realVisible's checks; a false hint emits a hide event, subject only
     * to checkIsAutoTrace.
     */
    public static void setFragmentUserVisibleHint(Object f, boolean isVisibleToUser) {
        if (false == (f instanceof Fragment)) {
            return;
        }
        Fragment fragment = (Fragment) f;
        if (isVisibleToUser) {
            realVisible(fragment);
        } else {
            realHidden(fragment);
        }
    }

    /**
     * True before init is done, whatever the enabled flag says. After init it follows isEnabled.
     * So events are always accepted into the pre-init cache.
     */
    private static boolean checkIsAutoTrace() {
        // 判断是否是auto Trace
        boolean send = false;
        if (!TraceManager.getInstance().isInitDone()) {
            send = true;
        } else {
            if (TraceManager.getInstance().isEnabled()) {
                send = true;
            }
        }
        return send;
    }

    /**
     * Walks up the parents to the nearest ViewPager and records its current item as vpIndex; for
     * example, the second page gives "1". This is the pager's current item, not the index of the
     * page that holds the view. It returns an empty property for a null view or when there is no
     * pager above it.
     */
    private static SpecialProperty getFragmentSP(View view) {
        SpecialProperty sp = new SpecialProperty();
        if (view == null) {
            return sp;
        }
        View parent = view;
        while (parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
            if (parent.getParent() instanceof ViewPager) {
                sp.vpIndex = ((ViewPager) parent.getParent()).getCurrentItem() + "";
                break;
            }
            parent = (View) parent.getParent();
        }
        return sp;
    }

    /**
     * Registered by the DialogFragment show advice with recursive set to false, so it only sees
     * fragments managed directly by that FragmentManager. For DialogFragments it tags the root
     * view and schedules the exposure scan. It unregisters itself from a manager on the first
     * fragment view destroyed there, whatever fragment that is.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks
            = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState);
            if (!(f instanceof DialogFragment)) {
                return;
            }
            View popView = f.getView();
            String dialogClassName = getDialogClassName(f);
            if (popView != null) {
                popView = popView.getRootView();
                popView.setTag(R.id.trace_id_key_pop_class_name, dialogClassName);
            }
            createDialogShowEvent(f, popView, dialogClassName);
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            fm.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        }

    };

    @After("call(public void showNow(android.support.v4.app.FragmentManager,String)) && target(android.support.v4.app.DialogFragment)")
    public void afterDFShowNow(JoinPoint joinPoint) {
        TraceLogger.error(TAG, " "+ joinPoint.getThis() + "  "+ joinPoint.getTarget());
        // Registers only when the first argument really is a FragmentManager; the dialog is then
        // caught by the lifecycle callback.
        if (joinPoint.getTarget() instanceof DialogFragment
                && joinPoint.getArgs()[0] instanceof FragmentManager) {
            FragmentManager fragmentManager = (FragmentManager) joinPoint.getArgs()[0];
            fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
        }
    }

    @After("call(public void show(android.support.v4.app.FragmentManager,String)) && target(android.support.v4.app.DialogFragment)")
    public void afterDFShow(JoinPoint joinPoint) {
        TraceLogger.error(TAG, " "+ joinPoint.getThis() + "  "+ joinPoint.getTarget());
        if (joinPoint.getTarget() instanceof DialogFragment
                && joinPoint.getArgs()[0] instanceof FragmentManager) {
            FragmentManager fragmentManager = (FragmentManager) joinPoint.getArgs()[0];
            fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
        }
    }

    /**
     * The transaction overload has no FragmentManager argument, so the dialog's own manager is
     * used. If that manager is null, no callback is registered and no exposure is tracked.
     */
    @After("call(public int show(android.support.v4.app.FragmentTransaction,String)) && target(android.support.v4.app.DialogFragment)")
    public void afterDFShowT(JoinPoint joinPoint) {
        TraceLogger.error(TAG, " "+ joinPoint.getThis() + "  "+ joinPoint.getTarget());
        if (joinPoint.getTarget() instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) joinPoint.getTarget();
            if (dialogFragment.getFragmentManager() != null) {
                dialogFragment.getFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
            }
        }
    }

    /**
     * A null Context or Resources leaves the previous screen size in place, which is 0 before the
     * first successful call.
     */
    public static void initScreenValue(Context context) {
        if(context == null){
            return;
        }
        Resources resources = context.getResources();
        if(resources == null){
            return;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }


    /**
     * Finds the tab at index by descending from the scroll view's first child through first
     * children. It stops at the first group with more than index children. Example:
     * HorizontalScrollView, then LinearLayout with 5 tabs, index 2: 5 > 2, so the third tab is
     * used. If a first child along the way is not a ViewGroup, the search ends with no event.
     */
    public static void onTabScroll(HorizontalScrollView source, int index) {
        if (source.getChildCount() == 0) {
            return;
        }
        View child = source.getChildAt(0);
        if (!(child instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) child;
        ViewGroup targetParent = null;

        while (parent != null && parent.getChildCount() > 0) {
            if (parent.getChildCount() > index) {
                targetParent = parent;
                break;
            }
            View firstChild = parent.getChildAt(0);
            if (firstChild instanceof ViewGroup) {
                parent = (ViewGroup) parent.getChildAt(0);
            } else {
                parent = null;
                targetParent = null;
            }
        }
        if (targetParent == null) {
            return;
        }
        View tagView = targetParent.getChildAt(index);
        if (tagView == null) {
            return;
        }
        // A clickable tab is recorded directly. Otherwise its descendants are searched through a
        // queue, and only the first clickable one polled is recorded.
        if (ViewTraceUtils.isClickableView(tagView)) {
            getViewIdAndWrapEvent(tagView, false);
        } else if (tagView instanceof ViewGroup) {
            Queue<View> queue = new LinkedList<>();
            ViewTraceUtils.enqueueChildren(queue, (ViewGroup) tagView);

            while (true) {
                View item = queue.poll();
                if (item != null) {
                    if (ViewTraceUtils.isClickableView(item)) {
                        getViewIdAndWrapEvent(item, false);
                        break;
                    }
                    ViewTraceUtils.enqueueChildren(queue, item);

                } else {
                    break;
                }
            }
        }
    }

    /**
     * Before-advice, so the event is built before the listener body runs. The listener object is
     * passed as srcObj.
     */
    @Before("execution(void onCheckedChanged(android.widget.RadioGroup,int)) && target(android.widget.RadioGroup.OnCheckedChangeListener)")
    public void rGOnCheckedChanged(JoinPoint joinPoint) {
        PluginAgent.checkedChanged(joinPoint.getTarget(), (RadioGroup) joinPoint.getArgs()[0], (Integer) joinPoint.getArgs()[1]);
    }

    @Before("execution(void onCheckedChanged(android.widget.CompoundButton,boolean)) && target(android.widget.CompoundButton.OnCheckedChangeListener)")
    public void onCheckedChanged(JoinPoint joinPoint) {
        PluginAgent.checkedChanged(joinPoint.getTarget(), (CompoundButton) joinPoint.getArgs()[0], (Boolean) joinPoint.getArgs()[1]);

    }

    /**
     * Runs before each OnClickListener body. A click parked by a checked-change callback on the
     * same view is merged here.
     */
    @Before("execution(void onClick(android.view.View)) && target(android.view.View.OnClickListener)")
    public void onClick(JoinPoint joinPoint) {
        PluginAgent.click((View) joinPoint.getArgs()[0]);
    }

    @Before("execution(void onLongClick(android.view.View)) && target(android.view.View.OnLongClickListener)")
    public void onLongClick(JoinPoint joinPoint) {
        PluginAgent.longClick((View) joinPoint.getArgs()[0]);
    }

    /**
     * The int and long casts unbox the Integer and Long arguments that AspectJ supplies.
     */
    @Before("execution(void onItemClick(android.widget.AdapterView,android.view.View,int,long)) && target(android.widget.AdapterView.OnItemClickListener)")
    public void onItemLick(JoinPoint joinPoint) {
        PluginAgent.itemClick(joinPoint.getTarget(), (AdapterView) joinPoint.getArgs()[0], (View) joinPoint.getArgs()[1], (int) joinPoint.getArgs()[2], (long) joinPoint.getArgs()[3]);
    }

    /**
     * The pointcut does not restrict the target type, so the argument count and type are checked
     * before the cast.
     */
    @Before("execution(void onStartTrackingTouch(android.widget.SeekBar)) ")
    public void seekBarStartTrack(JoinPoint joinPoint) {
        if (joinPoint.getArgs().length == 1 && joinPoint.getArgs()[0] instanceof SeekBar) {
            PluginAgent.startTrackingTouch((SeekBar) joinPoint.getArgs()[0]);

        }
    }

    @Before("execution(void onStopTrackingTouch(android.widget.SeekBar))")
    public void seekBarStopTrack(JoinPoint joinPoint) {
        if (joinPoint.getArgs().length == 1 && joinPoint.getArgs()[0] instanceof SeekBar) {
            PluginAgent.stopTrackingTouch((SeekBar) joinPoint.getArgs()[0]);
        }
    }

    /**
     * Holds a parked click event. The weak reference lets the view be collected; once it has been,
     * the puppet can no longer match any view.
     */
    private static class PuppetEvent {
        PuppetEvent(View v, Event event) {
            viewRef = new WeakReference<>(v);
            this.event = event;
        }

        WeakReference<View> viewRef;
        Event event;
    }

}
