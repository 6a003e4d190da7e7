/*
 * Builds one analytics record for a UI action (a view click, a scroll, a page show or leave, a
 * dialog show or click). It finds the matching configuration in a ConfigDataModel and fills its
 * properties by resolving configured expression paths against the attached data, the page Bundle,
 * the page append data or the SpecialProperty. Static fields shared by every instance hold the
 * current page event, the previous page name, a stack of shown pages, per-page show counts and
 * start times, and a source module carried from a click to the next page show. The usual order is
 * a factory method, then a find...() method that locates the config and calls a parse...() method
 * to fill properties. Page-show events write the shared state; page-leave and click events read
 * it.
 */
package com.ximalaya.ting.android.xmtrace.model;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.ximalaya.ting.android.time.TimeSync;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.TraceManager;
import com.ximalaya.ting.android.xmtrace.log.TraceLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Event {

    /**
     * Last-in-first-out record of shown pages. parsePageTraceData pushes an entry on every page
     * show, and checkPrePageLeftEvent pops one to name the previous page when no other source
     * gives it.
     */
    public static List<PageShowStack> pageShowStacks = new ArrayList();
    /**
     * Maps a pageId to the source module attached on its first show, so later shows of the same
     * page report the same module even after the pending one has been consumed.
     */
    private static Map<String, SrcModule> sSrcModuleMap = new HashMap();
    /**
     * Pending source module. A click attr of type "3" or setSrcModuleStr sets it, and the next
     * page show (checkSrcModule) or getSrcModuleStr consumes it. findViewTraceConfigAndPackData
     * clears it before each click lookup.
     */
    private static SrcModule srcModule = null;
    /**
     * Maps a page object key to the elapsedRealtime of its last show. computePageStayTime removes
     * the entry, so a second leave without a new show reports 0.
     */
    private static Map<String, Long> sPageStayTimeMap = new HashMap();
    /**
     * Per page object key: how many times it was shown and which page preceded it.
     * checkPrePageLeftEvent creates the entry on first show.
     */
    private static Map<String, PageShowInfo> pageShowInfoMap = new HashMap();
    /**
     * Previous-page name resolved by the latest page show. getPrePageStr reads it.
     */
    private static String prePageStr = null;
    /**
     * One-shot previous-page override. checkPrePageLeftEvent uses it only when no stored value
     * exists, then resets it to null.
     */
    private static String externalPrePageStr = null;

    public transient Map<String, String> logTag;

    @Expose
    private long clientTime;
    @Expose
    private HashMap<String, String> properties;
    @Expose
    public List<ConfigModel.GRes> greses;
    @Expose
    public ConfigModel.TrackEvent trackEvent;
    @Expose
    public ConfigModel.ExposureEvent exposureEvent;
    @Expose
    public ConfigModel.DialogExposure dialogExposure;
    @Expose
    private String pageName;
    /**
     * Stays null unless createErrorInfo is called. While null, setError records nothing and
     * updatePageShowNum is allowed to count shows.
     */
    private transient ErrorInfo error;
    public static final String DATA_TYPE_NORMAL = "datas";
    public static final String DATA_TYPE_PAGE = "pageData";
    public static final String DATA_TYPE_SPECIAL = "special";
    /**
     * Prefix after "pageData." that makes parsePageData read pageAppendData instead of the page
     * Bundle.
     */
    public static final String DATA_PRE_PAGE = "append#data";
    /**
     * The parse methods compare attr.type against the literals "2" and "3", which equal these two
     * constants.
     */
    public static final String VALUE_TYPE_FINAL_ATTR_VALUE = "2";
    public static final String VALUE_TYPE_SOURCE_MODULE = "3";
    /**
     * initPageData inherits current page data only for types 0 and 2. parseTraceProperties lets
     * types 3 and 4 resolve "pageData" expressions against dialogData.
     */
    public static final int EVENT_TYPE_TRACE_EVENT = 0;
    public static final int EVENT_TYPE_EXPOSURE_EVENT = 1;
    public static final int EVENT_TYPE_SCROLL_EVENT = 2;
    public static final int EVENT_TYPE_DIALOG_TRACE_EVENT = 3;
    public static final int EVENT_TYPE_DIALOG_VIEW_EVENT = 4;
    /**
     * Current page name captured at construction by initPageData for trace and scroll events.
     * checkPrePageLeftEvent and checkCurrPageEvent prefer it over other sources.
     */
    private transient String currPage;
    /**
     * Monotonic time taken at construction. A show stores it as the start time and a leave uses
     * its own value as the end time, so wall-clock changes do not affect stay time.
     */
    private transient long cpuTime;
    private transient Bundle pageDataObj;
    private transient Object pageAppendData;
    private transient String pageId;
    private transient String pageTitle;
    private transient String appendPageId;
    private transient String viewId;
    private transient String scrollViewId;
    private transient Object data;
    private transient SpecialProperty specialProperty;
    /**
     * Stays -1 only for createEmptyEvent. Every other factory passes a type.
     */
    private transient int eventType = -1;
    private long seq;
    private transient List<ConfigModel.Attr> attrs;
    /**
     * Held weakly so that this event does not keep the provider alive. getDataProvider returns
     * null once the provider is collected.
     */
    private transient WeakReference<AutoTraceHelper.IDataProvider> dataProviderWeakReference;
    private transient String dialogId;
    private transient Object dialogData;
    private transient int metaId;
    private transient String prePage;
    /**
     * Replaced on every page-show event (exposure type 0). initPageData, getCurrPageStr,
     * getPrePageStr and checkCurrPageEvent read it.
     */
    private static Event.CachePageEvent currPageEvent;
    /**
     * Identity key of the page object that keys sPageStayTimeMap and pageShowInfoMap.
     */
    private transient String pageObjStringValue;
    /**
     * Last-resort current page name for checkCurrPageEvent. Each page show clears it.
     */
    private static transient String externalCurrPage;
    private int cid;
    @Expose
    private int dataId;
    @Expose
    private String serviceId;

    /**
     * A null value clears the pending source module. Any other value becomes a pending module
     * named "srcModule".
     */
    public static void setSrcModuleStr(String moduleValue) {
        if(moduleValue == null) {
            srcModule = null;
        } else {
            srcModule = new SrcModule("srcModule", moduleValue);
        }
    }

    /**
     * Pops the top stack entry. If show info exists for that page object, pageName becomes its
     * stored previous page, so its next show reports pageName. Otherwise the entry is renamed and
     * pushed back, so the next page show that pops it reads pageName. An empty stack leaves
     * everything unchanged.
     */
    public static void setPrePageNameWhenFromBack(String pageName) {
        PageShowStack pageShowStack;
        if((pageShowStack = popPageShowStack()) != null) {
            Event.PageShowInfo pageShowInfo = pageShowInfoMap.get(pageShowStack.getPageObjStringValue());
            if(pageShowInfo != null) {
                pageShowInfo.setPrePage(pageName);
            } else {
                pageShowStack.setPageName(pageName);
                putPageShow(pageShowStack);
            }
        }
    }

    public static void setExternalPrePageStr(String prePageStr) {
        externalPrePageStr = prePageStr;
    }

    public static void setExternalCurrPage(String prePageStr) {
        externalCurrPage = prePageStr;
    }

    /**
     * One-shot read: it returns the pending module value and clears it, so a second call returns
     * null until a new module is set.
     */
    public static String getSrcModuleStr() {
        if(srcModule != null) {
            String moduleValue = srcModule.moduleValue;
            srcModule = null;
            return moduleValue;
        } else {
            return null;
        }
    }

    /**
     * Returns false without consulting any state.
     */
    public static boolean prePageIsNull() {
        return false;
    }

    /**
     * Returns null without consulting any state.
     */
    public static Event.CachePageEvent getPrePageLeftEvent() {
        return null;
    }

    public static String getCurrPageStr() {
        return currPageEvent != null?currPageEvent.pageEvent.pageName:null;
    }

    /**
     * Falls back to prePageStr when no current page event or pageId exists. If the current pageId
     * contains ":", an empty pageTitle gives the current page name and otherwise prePageStr. If
     * not, asking about the current page object gives its predecessor prePageStr, and asking about
     * another page gives the current page name. Example: current pageId "A" and pageObjString "B"
     * give the current page's name.
     */
    public static String getPrePageStr(String pageObjString, String pageTitle) {
        return currPageEvent != null && currPageEvent.pageEvent != null && currPageEvent.pageEvent.pageId != null?(currPageEvent.pageEvent.pageId.contains(":")?(TextUtils.isEmpty(pageTitle)?currPageEvent.pageEvent.pageName:prePageStr):(currPageEvent.pageEvent.pageId.equals(pageObjString)?prePageStr:currPageEvent.pageEvent.pageName)):prePageStr;
    }

    /**
     * A null list silently drops the entry.
     */
    public static void putPageShow(Event.PageShowStack pageShowStack) {
        if(pageShowStacks != null) {
            pageShowStacks.add(pageShowStack);
        }
    }

    @Nullable
    public static Event.PageShowStack popPageShowStack() {
        return pageShowStacks != null && pageShowStacks.size() > 0?pageShowStacks.remove(pageShowStacks.size() - 1):null;
    }

    public static void removeSrcModule(String pageId) {
        sSrcModuleMap.remove(pageId);
    }

    public static void removePageShowInfo(String pageObjStr) {
        pageShowInfoMap.remove(pageObjStr);
    }

    /**
     * Leaves properties and specialProperty null and eventType -1. Only createEmptyEvent uses it.
     */
    private Event() {
    }

    /**
     * Every factory except createEmptyEvent funnels through here. initPageData runs last because
     * it reads eventType and pageDataObj, which must already be assigned.
     */
    private Event(long clientTime, String pageObjStr, Bundle pageDataObj, String pageName, String pageId, String pageTitle, String appendPageId, String viewId, String scrollViewId, Object data, SpecialProperty specialProperty, int eventType, long seq) {
        this.pageObjStringValue = pageObjStr;
        this.pageDataObj = pageDataObj;
        this.pageName = pageName;
        this.pageId = pageId;
        this.pageTitle = pageTitle;
        this.appendPageId = appendPageId;
        this.viewId = viewId;
        this.scrollViewId = scrollViewId;
        this.data = data;
        this.eventType = eventType;
        this.properties = new HashMap();
        this.clientTime = clientTime;
        // Zero or negative client times are replaced by server time. Only createViewEvent can pass
        // a real value.
        if(clientTime <= 0L) {
            this.clientTime = TimeSync.getServerTime();
        }

        this.cpuTime = SystemClock.elapsedRealtime();
        this.attrs = null;
        this.seq = seq;
        // A default SpecialProperty is created because the parse methods write into it without
        // null checks.
        if(specialProperty == null) {
            this.specialProperty = new SpecialProperty();
        } else {
            this.specialProperty = specialProperty;
        }

        this.initPageData();
    }

    /**
     * Carries scrollViewId, which findScrollEventConfig needs together with pageId.
     */
    public static Event createScrollEvent(String pageId, String viewId, String pageTitle, String appendPageId, String scrollViewId, Object data, SpecialProperty specialProperty, int eventType, long seq) {
        return new Event(0L, (String)null, (Bundle)null, (String)null, pageId, pageTitle, appendPageId, viewId, scrollViewId, data, specialProperty, eventType, seq);
    }

    /**
     * The exposure object must exist before findPageConfig and parsePageTraceData run, because
     * both branch on exposureEvent.eventType.
     */
    public static Event createPageEvent(String pageIdAppendObjString, Bundle pageDataObj, String pageId, String pageTitle, String appendPageId, SpecialProperty specialProperty, int eventType, long seq, int exposureType) {
        Event event = new Event(0L, pageIdAppendObjString, pageDataObj, (String)null, pageId, pageTitle, appendPageId, (String)null, (String)null, (Object)null, specialProperty, eventType, seq);
        event.createExposureEvent(exposureType);
        return event;
    }

    public static Event createViewEvent(long clientTime, String pageId, String viewId, String pageTitle, String appendPageId, Object data, SpecialProperty specialProperty, int eventType, long seq) {
        return new Event(clientTime, (String)null, (Bundle)null, (String)null, pageId, pageTitle, appendPageId, viewId, (String)null, data, specialProperty, eventType, seq);
    }

    /**
     * exposureType is stored as the event type. The dialog id is needed by
     * findAndParseDialogViewEvent, and the dialog data feeds "pageData" expressions.
     */
    public static Event createDialogExposureEvent(Object dialogData, String dialogId, int exposureType, long seq) {
        Event event = new Event(0L, (String)null, (Bundle)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (Object)null, (SpecialProperty)null, exposureType, seq);
        event.dialogData = dialogData;
        event.dialogId = dialogId;
        return event;
    }

    /**
     * viewId and dialogId together select the TrackEvent in findDialogTrace.
     */
    public static Event createDialogTraceEvent(String dialogId, String viewId, Object viewData, SpecialProperty specialProperty, int eventType, long seq) {
        Event event = new Event(0L, (String)null, (Bundle)null, (String)null, (String)null, (String)null, (String)null, viewId, (String)null, viewData, specialProperty, eventType, seq);
        event.dialogId = dialogId;
        return event;
    }

    public static Event createEmptyEvent() {
        return new Event();
    }

    /**
     * Type 0 builds a show (Exposure) and every other value a leave (Departure). The type is
     * copied onto the object so that later code can tell show from leave.
     */
    private void createExposureEvent(int exposureType) {
        switch(exposureType) {
            case 0:
                this.exposureEvent = new ConfigModel.Exposure();
                break;
            default:
                this.exposureEvent = new ConfigModel.Departure();
        }

        this.exposureEvent.eventType = exposureType;
    }

    /**
     * Trace and scroll events keep their own Bundle and append data when given. Otherwise they
     * inherit them from the current page event, so page-level expressions still resolve.
     */
    private void initPageData() {
        if(this.eventType == 0 || this.eventType == 2) {
            this.currPage = getCurrPageStr();
            this.pageDataObj = this.getCurrPageDataObj();
            this.pageAppendData = this.getCurrPageAppendDataObj();
        }

    }

    /**
     * The loop stops at the first dialog whose path equals dialogId and has an exposure config,
     * and returns if there is none. Only dataId, metaId and name are copied into a fresh
     * DialogExposure, so the config object is not modified. Without exposure attrs, properties
     * stays the empty map from the constructor.
     */
    public void findAndParseDialogViewEvent(ConfigDataModel configModel) {
        if(configModel.dialogs != null && configModel.dialogs.size() != 0) {
            Iterator iterator = configModel.dialogs.iterator();

            ConfigModel.DialogView dv;
            do {
                if(!iterator.hasNext()) {
                    return;
                }

                dv = (ConfigModel.DialogView)iterator.next();
            } while(!dv.path.equals(this.dialogId) || dv.dialogExposure == null);

            ConfigModel.DialogExposure dialogExposure = new ConfigModel.DialogExposure();
            dialogExposure.dataId = dv.dialogExposure.dataId;
            dialogExposure.metaId = dv.dialogExposure.metaId;
            dialogExposure.name = dv.dialogExposure.name;
            this.metaId = dialogExposure.metaId;
            this.dialogExposure = dialogExposure;
            if(dv.dialogExposure.exposureAttrs != null && dv.dialogExposure.exposureAttrs.size() > 0) {
                this.checkCurrPageEvent(this);
                this.attrs = dv.dialogExposure.exposureAttrs;
                this.properties = (HashMap)this.parseTraceProperties(this.attrs);
            }

        }
    }

    public void findAndParseDialogTraceEvent(ConfigDataModel configModel) {
        ConfigModel.TrackEvent te = this.findDialogTrace(configModel);
        if(te != null) {
            this.parseViewTraceData(te);
        }

    }

    /**
     * Only dialogs whose path equals dialogId are searched. A matching dialog with null trackEvens
     * ends the search at once. A matching dialog without the viewId lets the search continue with
     * later dialogs.
     */
    private ConfigModel.TrackEvent findDialogTrace(ConfigDataModel configModel) {
        if(configModel.dialogs != null && configModel.dialogs.size() != 0) {
            Iterator dialogIterator = configModel.dialogs.iterator();

            while(dialogIterator.hasNext()) {
                ConfigModel.DialogView dv = (ConfigModel.DialogView)dialogIterator.next();
                if(dv.path.equals(this.dialogId)) {
                    if(dv.trackEvens == null) {
                        return null;
                    }

                    Iterator eventIterator = dv.trackEvens.iterator();

                    while(eventIterator.hasNext()) {
                        ConfigModel.TrackEvent te = (ConfigModel.TrackEvent)eventIterator.next();
                        if(te.viewId.equals(this.viewId)) {
                            return te;
                        }
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Clearing the pending source module first keeps a module from an earlier click from leaking
     * into this one. A type "3" attr parsed here may set a new one.
     */
    public void findViewTraceConfigAndPackData(ConfigDataModel configModel) {
        clearSrcModule();
        ConfigModel.TrackEvent findViewTrace = this.findViewTraceConfig(configModel);
        if(findViewTrace != null) {
            this.parseViewTraceData(findViewTrace);
        }

    }

    public void findPageEventConfigAndParseValue(ConfigDataModel configModel) {
        ConfigModel.ExposureEvent findPageConfig = this.findPageConfig(configModel);
        if(findPageConfig != null) {
            this.parsePageTraceData(findPageConfig);
        }

    }

    private void clearSrcModule() {
        srcModule = null;
    }

    public void findAndParseScrollEvent(ConfigDataModel configModel) {
        ConfigModel.TrackEvent findScrollEvent = this.findScrollEventConfig();
        if(findScrollEvent != null) {
            this.parseViewTraceData(findScrollEvent);
        }

    }

    /**
     * Copies selected config fields into a fresh TrackEvent so the config object is not modified.
     * currPage is set before parsing so that "special.currPage" expressions see it. Groups come
     * from this config when present; otherwise the list parsed last (held statically in GRes) is
     * reused.
     */
    public void parseViewTraceData(@NonNull ConfigModel.TrackEvent trackEvent) {
        this.attrs = trackEvent.attrs;
        this.trackEvent = new ConfigModel.TrackEvent();
        this.metaId = trackEvent.metaId;
        this.partCloneTraceEvent(trackEvent, this.trackEvent);
        this.checkCurrPageEvent(this);
        if(this.attrs != null && this.attrs.size() > 0) {
            this.properties = (HashMap)this.parseTraceProperties(this.attrs);
        }

        if(trackEvent.greses != null) {
            this.parseGSrc(true, trackEvent.greses);
        } else if(ConfigModel.GRes.greses != null) {
            this.greses = ConfigModel.GRes.greses;
        }

    }

    /**
     * For a show (type 0) the order matters: the start time is stored, checkPrePageLeftEvent
     * creates show info before updatePageShowNum increments it, the count is copied out, and then
     * this page is pushed. Example: the first show of a page creates a count of 0, raises it to 1
     * and reports pageShowNum "1". A leave only sets currPage and the stay time.
     */
    public void parsePageTraceData(ConfigModel.ExposureEvent exposureEvent) {
        if(exposureEvent != null) {
            this.attrs = exposureEvent.attrs;
            this.exposureEvent.name = exposureEvent.name;
            this.exposureEvent.dataId = exposureEvent.dataId;
            this.exposureEvent.desc = exposureEvent.desc;
            this.exposureEvent.metaId = exposureEvent.metaId;
            this.metaId = exposureEvent.metaId;
            if(this.exposureEvent.eventType == 0) {
                currPageEvent = new Event.CachePageEvent(TimeSync.getServerTime(), this);
                externalCurrPage = null;
                this.checkSrcModule();
                this.savePageShowEventForStayTime();
                this.checkPrePageLeftEvent(this);
                this.updatePageShowNum();
                this.checkPageShowNum();
                // The third argument fills the entry's pageClassName with pageId.
                putPageShow(new Event.PageShowStack(this.pageObjStringValue, this.pageName, this.pageId, 4112));
                this.checkCurrPageEvent(this);
            } else {
                this.specialProperty.currPage = this.pageName;
                this.checkPageStayTime();
            }

            if(this.attrs != null && this.attrs.size() > 0) {
                if(this.specialProperty.currPage == null) {
                    this.specialProperty.currPage = this.pageName;
                }

                // When attrs need append data that is not there yet, the data provider is asked. A
                // null answer marks the event as waiting and returns before properties are parsed.
                // letupPageShowNum undoes the increment so that a retried show is counted once.
                // Example: count 0→1, then back to 0, then 1 on the retry.
                AutoTraceHelper.IDataProvider dataProvider = this.getDataProvider();
                if(this.pageAppendData == null && dataProvider != null) {
                    this.pageAppendData = dataProvider.getData();
                    if(this.pageAppendData == null) {
                        this.exposureEvent.setNeedWaiting(true);
                        this.letupPageShowNum();
                        return;
                    }

                    this.exposureEvent.setNeedWaiting(false);
                } else {
                    this.exposureEvent.setNeedWaiting(false);
                }

                this.properties = (HashMap)this.parsePageProperties(this.attrs);
            }

            if(exposureEvent.greses != null) {
                this.parseGSrc(false, exposureEvent.greses);
            } else if(ConfigModel.GRes.greses != null) {
                this.greses = ConfigModel.GRes.greses;
            }

        }
    }

    /**
     * Needs both scrollViewId and pageId. The cached scroll model for the page maps each scroll
     * container to its trace configs. A match on viewId also overwrites this event's pageName and
     * pageId with the cached ones.
     */
    public ConfigModel.TrackEvent findScrollEventConfig() {
        if(!TextUtils.isEmpty(this.scrollViewId) && !TextUtils.isEmpty(this.pageId)) {
            ConfigDataModel.PageScrollModel scrollModelCache = ConfigDataModel.pageScrollModels.get(this.pageId);
            if(scrollModelCache == null) {
                return null;
            } else {
                List scrollList = (List)scrollModelCache.scrIncludeTrace.get(this.scrollViewId);
                if(scrollList != null && scrollList.size() != 0) {
                    Iterator iterator = scrollList.iterator();

                    while(iterator.hasNext()) {
                        ConfigModel.TrackEvent item = (ConfigModel.Scroll)iterator.next();
                        if(item.viewId.equals(this.viewId)) {
                            this.pageName = scrollModelCache.pageName;
                            this.pageId = scrollModelCache.pageId;
                            return item;
                        }
                    }
                }

                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Example: viewId "Home-list-3" with pageTitle "Music" gives header "Home", title key
     * "HomeMusic" and full view id "HomeMusic-list-3". Models listing the header go to the plain
     * list. Models listing only the title key go to the title list, which is searched first. The
     * plain list is searched only when the title list gave no match.
     */
    public ConfigModel.TrackEvent findViewTraceConfig(ConfigDataModel configModel) {
        boolean findPageEqual = false;
        if(configModel != null && configModel.configModels != null) {
            String pageIdHeader = this.viewId.split("-")[0];
            String pageIdLong = pageIdHeader + this.pageTitle;
            ArrayList findPageEqualLists = new ArrayList();
            ArrayList findPageNotEqualLists = new ArrayList();
            Iterator modelIterator = configModel.configModels.iterator();

            while(modelIterator.hasNext()) {
                ConfigModel model = (ConfigModel)modelIterator.next();
                if(model.logicPagesSet != null) {
                    if(model.logicPagesSet.get(pageIdHeader) != null) {
                        findPageEqualLists.add(model);
                    } else if(model.logicPagesSet.get(pageIdLong) != null) {
                        findPageNotEqualLists.add(model);
                    }
                }
            }

            ConfigModel.TrackEvent foundEvent = null;
            String pageIdLongWithView = null;
            if(!TextUtils.isEmpty(this.pageTitle)) {
                // Inserts the page title between the header and the rest of viewId. An empty title
                // leaves this null, which skips the title-qualified search.
                pageIdLongWithView = pageIdHeader + this.pageTitle + this.viewId.substring(pageIdHeader.length());
            }

            if(findPageNotEqualLists.size() > 0 && !TextUtils.isEmpty(pageIdLongWithView)) {
                Iterator notEqualIterator = findPageNotEqualLists.iterator();

                // The break leaves only the inner loop, so a later model with a matching view
                // replaces an earlier match. The same holds for the plain search below.
                while(notEqualIterator.hasNext()) {
                    ConfigModel cm = (ConfigModel)notEqualIterator.next();
                    Iterator eventIterator = cm.trackEvens.iterator();

                    while(eventIterator.hasNext()) {
                        ConfigModel.TrackEvent trackEvent = (ConfigModel.TrackEvent)eventIterator.next();
                        if(pageIdLongWithView.equals(trackEvent.viewId)) {
                            this.pageName = cm.pageName;
                            this.pageId = cm.pageId;
                            this.viewId = trackEvent.viewId;
                            foundEvent = trackEvent;
                            findPageEqual = true;
                            break;
                        }
                    }
                }
            }

            if(!findPageEqual && findPageEqualLists.size() > 0) {
                Iterator equalIterator = findPageEqualLists.iterator();

                while(equalIterator.hasNext()) {
                    ConfigModel cmx = (ConfigModel)equalIterator.next();
                    Iterator eventIterator = cmx.trackEvens.iterator();

                    while(eventIterator.hasNext()) {
                        ConfigModel.TrackEvent trackEvent = (ConfigModel.TrackEvent)eventIterator.next();
                        if(this.viewId.equals(trackEvent.viewId)) {
                            this.pageName = cmx.pageName;
                            this.pageId = cmx.pageId;
                            foundEvent = trackEvent;
                            break;
                        }
                    }
                }
            }

            // The local is reused to hold a debug log line describing the match or the missing
            // viewId.
            pageIdLong = "寻找配置项：\n" + (foundEvent == null?"没有找到相关的配置项 viewid: " + this.viewId:foundEvent.toString());
            TraceLogger.debug("FindConfig", pageIdLong);

            return foundEvent;
        } else {
            return null;
        }
    }

    /**
     * Example: pageId "Album" with pageTitle "Vip" looks for "AlbumVip". The first such model wins
     * and pageId becomes "AlbumVip"; otherwise the first plain "Album" model is used. Without a
     * title only the plain id is tried. Needs exposureEvent to be set, because its eventType picks
     * the show or leave config. pageName is taken from the model even when that config is null.
     */
    @Nullable
    public ConfigModel.ExposureEvent findPageConfig(ConfigDataModel configModel) {
        if(configModel == null) {
            return null;
        } else if(configModel.configModels == null) {
            return null;
        } else {
            int count = configModel.configModels.size();
            String findPageFull = null;
            if(!TextUtils.isEmpty(this.pageTitle)) {
                findPageFull = this.pageId + this.pageTitle;
            }

            ConfigModel findPageEqual = null;
            ConfigModel findFull = null;
            ConfigModel.ExposureEvent models = null;
            if(findPageFull == null) {
                for(int i = 0; i < count; ++i) {
                    ConfigModel v = configModel.configModels.get(i);
                    if(v.pageId.equals(this.pageId)) {
                        findPageEqual = v;
                        break;
                    }
                }
            } else {
                for(int i = 0; i < count; ++i) {
                    ConfigModel model = configModel.configModels.get(i);
                    if(model.pageId.equals(findPageFull)) {
                        findFull = model;
                        this.pageId = findFull.pageId;
                        break;
                    }

                    if(findPageEqual == null && model.pageId.equals(this.pageId)) {
                        findPageEqual = model;
                    }
                }
            }

            if(findFull != null) {
                findPageEqual = findFull;
            }

            if(findPageEqual == null) {
                return null;
            } else {
                if(this.exposureEvent.eventType == 0) {
                    models = findPageEqual.exposureEvent;
                } else {
                    models = findPageEqual.departureEvent;
                }

                this.pageName = findPageEqual.pageName;
                String log = "寻找页面：\n";
                log = log + (models == null?"没有找到相关的配置项 pageId: " + this.pageId:models.toString());
                TraceLogger.debug("FindConfig", log);

                return models;
            }
        }
    }

    /**
     * A module already stored for this pageId wins. Otherwise the pending module attaches to this
     * page, is stored for later shows and is cleared. Example: a click sets module "banner", the
     * next page shows with "banner", and later shows of that page keep "banner" even after other
     * clicks.
     */
    private void checkSrcModule() {
        SrcModule srcModule = sSrcModuleMap.get(this.pageId);
        if(srcModule != null && !TextUtils.isEmpty(srcModule.moduleValue)) {
            this.specialProperty.srcModule = srcModule.moduleValue;
        } else if(Event.srcModule != null) {
            this.specialProperty.srcModule = Event.srcModule.moduleValue;
            sSrcModuleMap.put(this.pageId, Event.srcModule);
            Event.srcModule = null;
        }

    }

    /**
     * Removes the start time, so each show yields at most one duration. The result is whole
     * seconds rounded up: 1500 ms gives 2, 1000 ms gives 1 and 1 ms gives 1. A missing or
     * non-positive start time gives 0.
     */
    public long computePageStayTime(String pageObjString, long leaveTime) {
        Long pageIdStartTime = sPageStayTimeMap.remove(pageObjString);
        if(pageIdStartTime != null && pageIdStartTime.longValue() > 0L) {
            long pageStayTimeMs = leaveTime - pageIdStartTime.longValue();
            return (long)Math.ceil((double)pageStayTimeMs / 1000.0D);
        } else {
            return 0L;
        }
    }

    /**
     * Uses this leave event's construction time as the end time, so both ends come from
     * elapsedRealtime.
     */
    private void checkPageStayTime() {
        long stayTime = this.computePageStayTime(this.pageObjStringValue, this.cpuTime);
        this.specialProperty.pageStayTime = String.valueOf(stayTime);
        TraceLogger.debug("Event", "页面停留时间： " + this.pageObjStringValue + "  " + stayTime);
    }

    private void savePageShowEventForStayTime() {
        sPageStayTimeMap.put(this.pageObjStringValue, Long.valueOf(this.cpuTime));
    }

    /**
     * Counts only while no ErrorInfo is attached. Page objects without show info are not counted.
     */
    private void updatePageShowNum() {
        Event.PageShowInfo pageShowInfo = pageShowInfoMap.get(this.pageObjStringValue);
        if(pageShowInfo != null && this.error == null) {
            pageShowInfo.addShowNum();
        }

    }

    /**
     * Called when a show must wait for data, undoing the increment from updatePageShowNum.
     */
    private void letupPageShowNum() {
        Event.PageShowInfo pageShowInfo = pageShowInfoMap.get(this.pageObjStringValue);
        if(pageShowInfo != null) {
            pageShowInfo.letUp();
        }

    }

    private void checkPageShowNum() {
        Event.PageShowInfo pageShowInfo = pageShowInfoMap.get(this.pageObjStringValue);
        if(pageShowInfo != null) {
            this.specialProperty.pageShowNum = pageShowInfo.getShowNum() + "";
        }

    }

    /**
     * When a current page event exists for a differently named page, moves pageEvent's clientTime
     * to one millisecond before that event's clientTime.
     */
    private void checkAndHandleIfPageShowAheadOfLastPageExit(Event pageEvent) {
        if(currPageEvent != null && currPageEvent.pageEvent != null && !currPageEvent.pageEvent.pageName.equals(pageEvent.pageName)) {
            pageEvent.clientTime = currPageEvent.pageEvent.clientTime - 1L;
        }

    }

    /**
     * Runs after currPageEvent already points to this event. The previous page comes from the
     * first available source: the prePage field, the stored value in show info, the one-shot
     * external value, or the popped stack entry. Only the stack source is stored back into show
     * info, so later reshows of the same page object reuse it. The last line syncs prePageStr,
     * which becomes null if no source gave a name.
     */
    private void checkPrePageLeftEvent(Event pageEvent) {
        if(this.currPage != null) {
            this.specialProperty.currPage = this.currPage;
        } else {
            this.specialProperty.currPage = this.pageName;
        }

        Event.PageShowInfo pageShowInfo = pageShowInfoMap.get(this.pageObjStringValue);
        if(pageShowInfo == null) {
            pageShowInfo = new Event.PageShowInfo((String)null, 0);
            pageShowInfoMap.put(this.pageObjStringValue, pageShowInfo);
        }

        if(this.prePage != null) {
            this.specialProperty.prePage = this.prePage;
            prePageStr = this.prePage;
        } else if(pageShowInfo.getPrePage() != null) {
            this.specialProperty.prePage = pageShowInfo.getPrePage();
        } else if(!TextUtils.isEmpty(externalPrePageStr)) {
            this.specialProperty.prePage = externalPrePageStr;
            prePageStr = this.specialProperty.prePage;
            externalPrePageStr = null;
        } else {
            Event.PageShowStack pageShowStack = popPageShowStack();
            if(pageShowStack != null) {
                this.specialProperty.prePage = pageShowStack.getPageName();
                pageShowInfo.setPrePage(this.specialProperty.prePage);
            }
        }

        prePageStr = this.specialProperty.prePage;
    }

    /**
     * Priority: the name captured at construction, then the current page event, then this event's
     * own pageName, then the external name. If all are null, the existing value is left as it is.
     */
    private void checkCurrPageEvent(Event leftEvent) {
        if(this.currPage != null) {
            this.specialProperty.currPage = this.currPage;
        } else if(currPageEvent != null) {
            this.specialProperty.currPage = currPageEvent.pageEvent.pageName;
        } else if(this.pageName != null) {
            this.specialProperty.currPage = this.pageName;
        } else if(externalCurrPage != null) {
            this.specialProperty.currPage = externalCurrPage;
        }

    }

    /**
     * Error codes used in this class: 0 means a null value (null is returned and still stored by
     * callers), 1 means toString failed ("errorValue" is returned), 2 means no such field and 3
     * means access or other failures.
     */
    private String checkValueType(Object value, String key, ErrorInfo errorInfo) {
        String v = null;

        try {
            if(value != null) {
                v = String.valueOf(value);
            } else {
                this.setError(key, 0);
            }
        } catch (Exception e) {
            this.setError(key, 1);
            v = "errorValue";
        }

        return v;
    }

    /**
     * getDeclaredField sees only the class's own fields, so inherited fields are found by walking
     * the superclasses. Returns null when no class in the chain declares the name.
     */
    @Nullable
    private Field getPropertyFiled(Object object, String propertyKey) {
        try {
            return object.getClass().getDeclaredField(propertyKey);
        } catch (NoSuchFieldException notDeclared) {
            Class currentClass = object.getClass();

            // fall back to the fields declared by the superclasses
            while(currentClass.getSuperclass() != null) {
                try {
                    return currentClass.getSuperclass().getDeclaredField(propertyKey);
                } catch (Exception e) {
                    currentClass = currentClass.getSuperclass();
                }
            }
        }

        return null;
    }

    /**
     * A key ending in "]", such as items[2], is split into a field name and an index. A list or
     * array at that field yields the indexed element, or element 0 when the index is out of range,
     * or null when it is empty. A Map object is looked up by key without reflection. An undeclared
     * field throws NoSuchFieldException.
     */
    private Object getPropertyValue(Object object, String propertyKey, @Nullable ErrorInfo errorInfo) throws NoSuchFieldException, IllegalAccessException {
        Object o = null;
        String postfix = null;
        if(propertyKey.endsWith("]")) {
            postfix = propertyKey.substring(propertyKey.indexOf(91) + 1, propertyKey.indexOf(93));
            propertyKey = propertyKey.substring(0, propertyKey.indexOf(91));
        }

        if(postfix != null && TextUtils.isDigitsOnly(postfix)) {
            int index = Integer.valueOf(postfix).intValue();
            Field listField = this.getPropertyFiled(object, propertyKey);
            listField.setAccessible(true);
            Object value = listField.get(object);
            if(value instanceof List) {
                List valueList = (List)value;
                if(index >= 0 && index < valueList.size()) {
                    o = valueList.get(index);
                } else if(valueList.size() > 0) {
                    o = valueList.get(0);
                }
            } else if(value.getClass().isArray()) {
                if(index >= 0 && index < Array.getLength(value)) {
                    o = Array.get(value, index);
                } else if(Array.getLength(value) > 0) {
                    o = Array.get(value, 0);
                }
            }
        } else {
            if(object instanceof Map) {
                return ((Map)object).get(propertyKey);
            }

            Field field = this.getPropertyFiled(object, propertyKey);
            if(field == null) {
                throw new NoSuchFieldException();
            }

            field.setAccessible(true);
            o = field.get(object);
        }

        return o;
    }

    /**
     * A click attr of type "3" sets the pending static source module for the next page show and
     * also reports its value. An empty express leaves both unchanged.
     */
    private void saveSrcModule(ConfigModel.Attr attr, Map<String, String> props) {
        if(attr != null) {
            if(!TextUtils.isEmpty(attr.express)) {
                srcModule = new SrcModule(attr.name, attr.express);
                props.put(attr.name, attr.express);
            }
        }
    }

    /**
     * A DataWrap is unwrapped, and its index is recorded in specialProperty. Per attr, type "2" is
     * a literal, type "3" sets a source module, and any other type is an expression. Each failing
     * attr is reported through trackParamError with its metaId, viewId and path, and parsing
     * continues with the next attr.
     */
    private Map<String, String> parseTraceProperties(List<ConfigModel.Attr> attrs) {
        HashMap props = new HashMap();
        Object o = this.data;
        if(this.data instanceof AutoTraceHelper.DataWrap) {
            this.specialProperty.index = ((AutoTraceHelper.DataWrap)this.data).getIndex() + "";
            o = ((AutoTraceHelper.DataWrap)this.data).getData();
        }

        Iterator attrIterator = attrs.iterator();

        while(attrIterator.hasNext()) {
            ConfigModel.Attr attr = (ConfigModel.Attr)attrIterator.next();
            String type = attr.type;
            String v = attr.name;
            String express = attr.express;
            Map errorParams = new HashMap(3);

            try {
                if("2".equals(type)) {
                    this.getFinalAttValue(attr, props);
                } else if("3".equals(type)) {
                    this.saveSrcModule(attr, props);
                } else {
                    // A "kind:path" expression keeps only the part between the first and second
                    // colon.
                    if(express.contains(":")) {
                        String[] expressArray = express.split(":");
                        type = expressArray[0];
                        express = expressArray[1];
                    }

                    if(express.startsWith("special")) {
                        this.parseSpecialValue(express, v, props, this.error);
                    } else if(express.startsWith("pageData") && this.dialogData != null && (this.eventType == 3 || this.eventType == 4)) {
                        this.parsePageData(this.dialogData, express, v, props, this.error);
                    } else if(!express.startsWith("pageData")) {
                        // skip the "datas." prefix
                        express = express.substring(6, express.length());
                        // Example: "datas.album.title" becomes "album.title", so the path reads
                        // field album of the data, then title. A null midway stops the walk and
                        // stores null with error code 0.
                        String[] fieldArray = express.split("\\.");
                        Object object = o;

                        for(int i = 0; i < fieldArray.length; ++i) {
                            object = this.getPropertyValue(object, fieldArray[i], this.error);
                            if(i == fieldArray.length - 1 || object == null) {
                                props.put(v, this.checkValueType(object, v, this.error));
                                break;
                            }
                        }
                    } else {
                        this.parsePageData(this.getPageDataObj(), express, v, props, this.error);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                this.setError(v, 2);
                errorParams.put("metaId", this.metaId);
                errorParams.put("viewId", this.viewId);
                errorParams.put("type", express + ": no such field ");
                errorParams.put("dataObj", o != null?o.getClass().getSimpleName():"data is null");
                errorParams.put("oex", attr.express);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                this.setError(v, 3);
                errorParams.put("metaId", this.metaId);
                errorParams.put("viewId", this.viewId);
                errorParams.put("type", express + ": " + e.getMessage());
                errorParams.put("dataObj", o != null?o.getClass().getSimpleName():"data is null");
                errorParams.put("oex", attr.express);
            } catch (Exception e) {
                e.printStackTrace();
                this.setError(v, 3);
                errorParams.put("metaId", this.metaId);
                errorParams.put("viewId", this.viewId);
                errorParams.put("type", express + ": " + e.getMessage());
                errorParams.put("dataObj", o != null?o.getClass().getSimpleName():"data is null");
                errorParams.put("oex", attr.express);
            }

            // Only the catch blocks fill the map, so a successful attr sends no report.
            if(errorParams.size() > 0) {
                TraceManager.getInstance().trackParamError(errorParams);
            }
        }

        return props;
    }

    /**
     * Unlike parseTraceProperties, a type "3" attr is treated as an expression here. Attrs are
     * skipped silently when neither a page Bundle nor append data exists. Failures only set an
     * error code and are not reported through TraceManager.
     */
    private Map<String, String> parsePageProperties(@NonNull List<ConfigModel.Attr> attrs) {
        HashMap props = new HashMap();
        Iterator attrIterator = attrs.iterator();

        while(attrIterator.hasNext()) {
            ConfigModel.Attr attr = (ConfigModel.Attr)attrIterator.next();
            String type = attr.type;
            String key = attr.name;
            String express = attr.express;

            try {
                if("2".equals(type)) {
                    this.getFinalAttValue(attr, props);
                } else {
                    if(express.contains(":")) {
                        String[] expressArray = express.split(":");
                        type = expressArray[0];
                        express = expressArray[1];
                    }

                    if(express.startsWith("special")) {
                        this.parseSpecialValue(express, key, props, this.error);
                    } else if(this.pageDataObj == null && this.pageAppendData == null) {
                        continue;
                    } else {
                        this.parsePageData(this.pageDataObj, express, key, props, this.error);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(e instanceof NoSuchFieldException) {
                    this.setError(key, 2);
                } else {
                    this.setError(key, 3);
                }
            }
        }

        return props;
    }

    /**
     * The configured express is stored as the literal value.
     */
    private void getFinalAttValue(ConfigModel.Attr attr, Map<String, String> props) {
        props.put(attr.name, attr.express);
    }

    /**
     * Each group with attrs is parsed with click or page rules and appended; groups without attrs
     * are dropped. The result is stored statically so that later events without their own groups
     * reuse it.
     */
    private void parseGSrc(boolean isTrace, @NonNull List<ConfigModel.GRes> gresList) {
        if(gresList != null && !gresList.isEmpty()) {
            if(this.greses == null) {
                this.greses = new ArrayList();
            }

            for(ConfigModel.GRes res : gresList) {
                String name = res.name;
                if(res.attrs != null && res.attrs.size() > 0) {
                    Map<String, String> props = isTrace?this.parseTraceProperties(res.attrs):this.parsePageProperties(res.attrs);
                    ConfigModel.GRes parsedRes = new ConfigModel.GRes();
                    parsedRes.name = name;
                    parsedRes.props = props;
                    this.greses.add(parsedRes);
                }
            }

            ConfigModel.GRes.greses = this.greses;
        }
    }

    /**
     * Example: "special.pageStayTime" reads that field of specialProperty, and "special.extra.k"
     * reads field extra and, if it is a Map, its key k. Only fields declared on the runtime class
     * of specialProperty are found. A null field value writes no property.
     */
    private void parseSpecialValue(String express, String v, Map<String, String> props, @Nullable ErrorInfo errorInfo) throws NoSuchFieldException, IllegalAccessException {
        // skip the "special." prefix
        express = express.substring(8, express.length());
        Object field = null;
        String propertyName = null;
        if(express.contains(".")) {
            String fieldName = express.split("\\.")[0];
            propertyName = express.split("\\.")[1];
            field = fieldName;
        } else {
            field = express;
        }

        Field f = this.specialProperty.getClass().getDeclaredField((String)field);
        f.setAccessible(true);
        Object value = f.get(this.specialProperty);
        if(value != null) {
            if(value instanceof Map && propertyName != null) {
                value = ((Map)value).get(propertyName);
            }

            props.put(v, this.checkValueType(value, v, errorInfo));
        }

    }

    /**
     * Example: "pageData.album.id" takes Bundle key "album", then reflects field id.
     * "pageData.append#data.x.y" starts from pageAppendData at x. A null starting object returns
     * without writing a property. A key without dots is a single Bundle get or a single reflective
     * lookup.
     */
    private void parsePageData(Object obj, String fullKey, String v, Map<String, String> props, @Nullable ErrorInfo errorInfo) throws NoSuchFieldException, IllegalAccessException {
        if(fullKey.startsWith("pageData")) {
            // skip the "pageData." prefix
            fullKey = fullKey.substring(9, fullKey.length());
        }

        if(fullKey.contains(".")) {
            boolean isAppendData = false;
            if(fullKey.startsWith("append#data")) {
                // skip the "append#data." prefix
                fullKey = fullKey.substring(12);
                isAppendData = true;
            }

            String[] keys = fullKey.split("\\.");
            int start = 0;
            if(isAppendData) {
                obj = this.pageAppendData;
            } else if(obj instanceof Bundle) {
                obj = ((Bundle)obj).get(keys[0]);
                start = 1;
            }

            if(obj == null) {
                return;
            }

            for(int i = start; i < keys.length; ++i) {
                obj = this.getPropertyValue(obj, keys[i], errorInfo);
                if(i == keys.length - 1 || obj == null) {
                    String value = this.checkValueType(obj, v, errorInfo);
                    props.put(v, value);
                    break;
                }
            }
        } else {
            Object value;
            if(obj instanceof Bundle) {
                value = ((Bundle)obj).get(fullKey);
                props.put(v, this.checkValueType(value, v, errorInfo));
            } else {
                value = this.getPropertyValue(obj, fullKey, errorInfo);
                props.put(v, this.checkValueType(value, v, errorInfo));
            }
        }

    }

    /**
     * Without a prior createErrorInfo call, error codes are dropped.
     */
    private void setError(String key, int error) {
        if(this.error != null) {
            this.error.putError(key, error);
        }

    }

    /**
     * Idempotent. Besides collecting error codes, an attached ErrorInfo also stops
     * updatePageShowNum from counting shows.
     */
    public void createErrorInfo() {
        if(this.error == null) {
            this.error = new ErrorInfo();
        }

    }

    private void partCloneExposureEvent(@NonNull ConfigModel.ExposureEvent exposureEventOld, ConfigModel.ExposureEvent exposureEventNew) {
        exposureEventNew.name = exposureEventOld.name;
        exposureEventNew.eventType = exposureEventOld.eventType;
        exposureEventNew.desc = exposureEventOld.desc;
    }

    /**
     * Copies only the descriptive and id fields. attrs and groups are parsed separately by
     * parseViewTraceData.
     */
    private void partCloneTraceEvent(@NonNull ConfigModel.TrackEvent trace, @NonNull ConfigModel.TrackEvent ntrace) {
        ntrace.desc = trace.desc;
        ntrace.name = trace.name;
        ntrace.type = trace.type;
        ntrace.viewId = trace.viewId;
        ntrace.dataId = trace.dataId;
        ntrace.metaId = trace.metaId;
    }

    public Object getPageAppendData() {
        return this.pageAppendData;
    }

    /**
     * Prefers this event's own append data, then the current page event's, then null.
     */
    @NonNull
    private Object getCurrPageAppendDataObj() {
        return this.pageAppendData != null?this.pageAppendData:(currPageEvent != null?currPageEvent.pageEvent.pageAppendData:null);
    }

    public Bundle getPageDataObj() {
        return this.pageDataObj;
    }

    /**
     * Same fallback order as getCurrPageAppendDataObj, applied to the page Bundle.
     */
    @NonNull
    private Bundle getCurrPageDataObj() {
        return this.pageDataObj != null?this.pageDataObj:(currPageEvent != null?currPageEvent.pageEvent.pageDataObj:null);
    }

    public String getPageId() {
        return this.pageId;
    }

    public void setPageId(String pageid) {
        this.pageId = pageid;
    }

    public String getViewId() {
        return this.viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public Object getData() {
        return this.data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCurrPage() {
        return this.currPage;
    }

    public void setCurrPage(String currPage) {
        this.currPage = currPage;
    }

    public long getClientTime() {
        return this.clientTime;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public HashMap<String, String> getProperties() {
        return this.properties;
    }

    public void setProperties(HashMap<String, String> properties) {
        this.properties = properties;
    }

    public String getPageObjStringValue() {
        return this.pageObjStringValue;
    }

    public int getEventType() {
        return this.eventType;
    }

    public String getPageName() {
        return this.pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public long getSeq() {
        return this.seq;
    }

    public ErrorInfo getError() {
        return this.error;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setPageAppendData(Object pageAppendData) {
        this.pageAppendData = pageAppendData;
    }

    public void setPageDataObj(Bundle pageDataObj) {
        this.pageDataObj = pageDataObj;
    }

    public void setDialogData(Object dialogData) {
        this.dialogData = dialogData;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * A null provider is ignored and keeps any earlier reference.
     */
    public void setDataProvider(AutoTraceHelper.IDataProvider dataProvider) {
        if(dataProvider != null) {
            this.dataProviderWeakReference = new WeakReference(dataProvider);
        }

    }

    /**
     * Null if no provider was set or if it has been garbage collected.
     */
    public AutoTraceHelper.IDataProvider getDataProvider() {
        return this.dataProviderWeakReference != null?this.dataProviderWeakReference.get():null;
    }

    public int getCid() {
        return this.cid;
    }

    @Override
    public String toString() {
        return "eventType: " + this.eventType + " viewId: " + this.viewId + " pageId: " + this.pageId + " pageTitle: " + this.pageTitle + " pageName: " + this.pageName + " seq: " + this.seq;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * leftTime holds the server time at which parsePageTraceData cached this page event as
     * current.
     */
    public static class CachePageEvent {
        public Event pageEvent;
        public long leftTime;

        public CachePageEvent(long leftTime, Event pageEvent) {
            this.leftTime = leftTime;
            this.pageEvent = pageEvent;
        }

        public Event getPageEvent() {
            return this.pageEvent;
        }
    }

    public static class PageStayTime {
        public String pageId;
        public long startTime;

        public PageStayTime(String pageId, long startTime) {
            this.pageId = pageId;
            this.startTime = startTime;
        }
    }

    /**
     * moduleName is the attr name from a config ("srcModule" when set via setSrcModuleStr), and
     * moduleValue is the reported value.
     */
    public static class SrcModule {
        public String moduleValue;
        public String moduleName;

        public SrcModule(String moduleName, String moduleValue) {
            this.moduleName = moduleName;
            this.moduleValue = moduleValue;
        }
    }

    /**
     * Per page object counter and previous-page name. letUp never drops the count below zero.
     */
    public static class PageShowInfo {
        private int showNum;
        private String prePage;

        public PageShowInfo(String prePage, int showNum) {
            this.prePage = prePage;
            this.showNum = showNum;
        }

        public void addShowNum() {
            ++this.showNum;
        }

        public void letUp() {
            if(this.showNum > 0) {
                --this.showNum;
            }

        }

        public int getShowNum() {
            return this.showNum;
        }

        public void setShowNum(int showNum) {
            this.showNum = showNum;
        }

        public String getPrePage() {
            return this.prePage;
        }

        public void setPrePage(String prePage) {
            this.prePage = prePage;
        }
    }

    /**
     * Entry of pageShowStacks. parsePageTraceData fills pageClassName with the page's pageId.
     */
    public static class PageShowStack {
        private String pageObjStringValue;
        private String pageName;
        private String pageClassName;
        private int pageState;

        public PageShowStack(String pageObjStringValue, String pageName, String pageClassName, int pageState) {
            this.pageObjStringValue = pageObjStringValue;
            this.pageName = pageName;
            this.pageClassName = pageClassName;
            this.pageState = pageState;
        }

        public String getPageClassName() {
            return this.pageClassName;
        }

        public String getPageName() {
            return this.pageName;
        }

        public String getPageObjStringValue() {
            return this.pageObjStringValue;
        }

        public int getPageState() {
            return this.pageState;
        }

        public void setPageClassName(String pageClassName) {
            this.pageClassName = pageClassName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void setPageObjStringValue(String pageObjStringValue) {
            this.pageObjStringValue = pageObjStringValue;
        }

        public void setPageState(int pageState) {
            this.pageState = pageState;
        }

        /**
         * Source-retained int constants for pageState. parsePageTraceData pushes entries with
         * PAGE_SHOWING.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface PageState {
            int PAGE_SHOWING = 4112;
            int PAGE_HIDDEN = 4113;
        }
    }
}
