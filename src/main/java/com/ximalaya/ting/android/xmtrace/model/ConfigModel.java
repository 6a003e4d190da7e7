/*
 * Gson-mapped per-page tracking configuration: a page id and name with its tracks, exposure and
 * departure events and scroll tracks, each carrying attributes and group resources. Nested types
 * describe those parts plus dialog configs; Scroll extends TrackEvent with path indices that
 * ConfigDataModel resolves through its pathMap. After parsing, findLogicPages derives the set of
 * view-id prefixes from the tracks.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigModel extends BaseModel {

    public String pageId;
    public String pageName;
    /**
     * 埋点信息
     * */
    @SerializedName("tracks")
    public List<TrackEvent> trackEvens;

    /**
     * 页面曝光信息
     * */
    @SerializedName("exposure")
    public ExposureEvent exposureEvent;

    /**
     * 页面离开信息
     * */
    @SerializedName("departure")
    public ExposureEvent departureEvent;

    /**
     * 滑动埋点信息
     * */
    @SerializedName("scrolls")
    public List<Scroll> scrolls;

    /**
     * Used as a set: keys are view-id prefixes and every value is the placeholder "0"; filled by
     * findLogicPages.
     */
    public ConcurrentHashMap<String, Object> logicPagesSet;

    /**
     * Creates logicPagesSet even when there are no tracks, so after a call it is an empty map
     * rather than null; repeated calls add to the same map.
     */
    public void findLogicPages() {
        if (logicPagesSet == null) {
            logicPagesSet = new ConcurrentHashMap<>();
        }

        if(trackEvens == null){
            return;
        }
        for (TrackEvent event : trackEvens) {
            try {
                String postfix = "";
                // A view id containing '#' keeps the text before the first '#' plus '#', so
                // "Main#btn-1" gives "Main#"; otherwise the text before the first '-' is used, so
                // "Main-btn-1" gives "Main".
                if (event.viewId.contains("#")) {
                    postfix = event.viewId.split("#")[0] + "#";
                } else {
                    String[] parts = event.viewId.split("-");
                    postfix = parts[0];
                }
                logicPagesSet.put(postfix, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static class TrackEvent extends BaseModel{
        @Expose
        public int type;
        /**
         * Parsed from either "dataId" or "trackId", written as "dataId".
         */
        @Expose
        @SerializedName(value = "dataId",alternate = {"trackId"})
        public int dataId;
        @Expose
        @SerializedName("metaId")
        public int metaId;
        @Expose
        public String name;
        @Expose
        public String desc;
        @Expose
        public String viewId;
        @Expose
        @SerializedName("attrs")
        public List<Attr> attrs;

        @SerializedName("gres")
        public List<GRes> greses;

        /**
         * Transient, so Gson neither reads nor writes it.
         */
        public transient boolean isMultiTrack;

        @Override
        public String toString() {
            return " viewId: " + viewId +
                    "\n type: " + type +  "\nname: " + name + "\ndesc: " + desc + "\ndataId" + dataId + "\natrrs: " + attrs;
        }
    }

    public static class ExposureEvent extends BaseModel {
        public static final int PAGE_SHOW = 0;
        public static final int PAGE_QUIT = 1;

        /**
         * 0:页面显示
         * 1：页面不可见
         * */
        @Expose
        public int eventType;
        @Expose
        public String name;
        @Expose
        public String desc;
        @Expose
        @SerializedName("metaId")
        public int metaId;
        /**
         * Parsed from either "dataId" or "id".
         */
        @Expose
        @SerializedName(value = "dataId",alternate = {"id"})
        public int dataId;
        @Expose
        @SerializedName("attrs")
        public List<Attr> attrs;

        /**
         * Transient and false by default; only setNeedWaiting changes it.
         */
        private transient boolean needWaiting = false;

        @SerializedName("gres")
        public List<GRes> greses;

        public boolean isNeedWaiting() {
            return needWaiting;
        }

        /**
         * True only for eventType PAGE_SHOW (0); any other value, PAGE_QUIT included, gives false.
         */
        public boolean isShowPage(){
            return eventType == PAGE_SHOW;
        }

        public void setNeedWaiting(boolean needWaiting) {
            this.needWaiting = needWaiting;
        }

        @Override
        public String toString() {
            return " name: " + name +
                    "\n desc: " + desc + "\n eventType：" + eventType + "\ndataId" + dataId + "\nattrs: " + attrs;
        }
    }

    /**
     * Adds a transient hasPrePage flag that Gson ignores.
     */
    public static class Exposure extends ExposureEvent {
        private transient boolean hasPrePage;

        public boolean isHasPrePage() {
            return hasPrePage;
        }

        public void setHasPrePage(boolean hasPrePage) {
            this.hasPrePage = hasPrePage;
        }
    }

    public static class Departure extends ExposureEvent {

    }

    public static class GRes extends BaseModel{

        /**
         * Static, so one list is shared by all GRes objects, and Gson skips it by default.
         */
        public static List<GRes> greses;

        public String name;
        public Map<String,String> props;
        @SerializedName("attrs")
        public List<Attr> attrs;

        @Override
        public String toString() {
            return " name: " + name +
                    "\nattrs: " + attrs + "\n";
        }
    }

    public static class Attr extends BaseModel{
        public String name;
        public String type;
        /**
         * The JSON key "expression" fills express.
         */
        @SerializedName("expression")
        public String express;

        @Override
        public String toString() {
            return " name: " + name +
                    "\ntype: " + type + "\nexpress: " + express;
        }
    }

    /**
     * scrollPaths holds integer indices into ConfigDataModel.pathMap, not paths; it is
     * package-private and read by initScrollPages in ConfigDataModel.
     */
    public static class Scroll extends TrackEvent{
        @SerializedName("scrollPaths")
        List<Integer> scrollPaths;
    }


    @Override
    public String toString() {
        return " pageId: " + pageId +
                "\npageName: " + pageName + "\n" ;
    }

    public static class DialogExposure extends BaseModel {
        public String name;
        public int metaId;
        public int dataId;
        @SerializedName(value = "attrs")
        @Expose
        List<Attr> exposureAttrs;
    }

    /**
     * JSON "pageName" fills name and "pageId" fills path.
     */
    public static class DialogView extends BaseModel {
        @SerializedName(value = "pageName")
        public String name;

        @SerializedName(value = "exposure")
        public DialogExposure dialogExposure;

        @SerializedName("tracks")
        public List<TrackEvent> trackEvens;

        @SerializedName(value = "pageId")
        public String path;

        public String desc;
    }
}
