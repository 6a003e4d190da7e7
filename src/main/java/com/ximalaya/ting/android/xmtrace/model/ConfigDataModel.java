/*
 * Holds a parsed event configuration and derives lookup data from it: initLogicPages first builds
 * per-page scroll tables into a static map, then asks each ConfigModel to collect its view-id
 * prefixes. Scroll entries refer to paths by integer index, resolved through pathMap, so
 * configModels and pathMap must both be filled before the call or no scroll tables are built.
 */
package com.ximalaya.ting.android.xmtrace.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  事件配置
 * */
public class ConfigDataModel extends BaseModel {

    public String platform;
    public String appVersion;
    @SerializedName("configs")
    public List<ConfigModel> configModels;

    public List<ConfigModel.DialogView> dialogs;

    public String version;

    /**
     * 路径映射表
     */
    public Map<String, String> pathMap;

    /**
     * Shared by every instance and keyed by pageId; initScrollPages adds or replaces entries and
     * nothing here removes them.
     */
    public static Map<String, PageScrollModel> pageScrollModels = new HashMap<>();

    public ConfigDataModel initLogicPages() {
        initScrollPages();
        if(configModels!=null)
            for (ConfigModel model : configModels) {
                model.findLogicPages();
            }
        return this;
    }

    /**
     * Does nothing when configModels or pathMap is null or empty. For a scroll with scrollPaths
     * [3] and pathMap {"3": "a/b"}, the page's model gets scrollPaths ["a/b"] and scrIncludeTrace
     * {"a/b": [scroll]}.
     */
    public void initScrollPages() {
        if (this.configModels == null || this.configModels.size() <= 0 || this.pathMap == null || this.pathMap.size() <= 0) {
            return;
        }
        for (ConfigModel model : this.configModels) {
            if (model.scrolls == null || model.scrolls.size() == 0) {
                continue;
            }
            PageScrollModel scrollModel = new PageScrollModel(model.pageId, model.pageName);
            for (ConfigModel.Scroll scroll : model.scrolls) {
                if (scroll.scrollPaths == null){
                    continue;
                }
                for (Integer scrollPathIndex : scroll.scrollPaths) {
                    // pathMap keys are strings, so the integer index is converted before the
                    // lookup.
                    String scrollPath = pathMap.get(""+(scrollPathIndex));
                    // The contains check keeps each path once in scrollPaths, while the scroll is
                    // still appended to that path's list on every occurrence.
                    if (!TextUtils.isEmpty(scrollPath) && !scrollModel.scrollPaths.contains(scrollPath)) {
                        scrollModel.scrollPaths.add(scrollPath);
                    }
                    List<ConfigModel.Scroll> list = scrollModel.scrIncludeTrace.get(scrollPath);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(scroll);
                    scrollModel.scrIncludeTrace.put(scrollPath, list);

                }
            }
            // A later config with the same pageId replaces the earlier entry.
            pageScrollModels.put(model.pageId, scrollModel);
        }
    }

    public static class PageScrollModel {
        public String pageId;
        public String pageName;
        public List<String> scrollPaths;
        public Map<String, List<ConfigModel.Scroll>> scrIncludeTrace;

        public PageScrollModel(String pageId, String pageName) {
            this.pageId = pageId;
            this.pageName = pageName;
            this.scrollPaths = new ArrayList<>();
            this.scrIncludeTrace = new HashMap<>();
        }

        /**
         * Linear scan using equals; null or empty scrollPaths give false.
         */
        public boolean existScrollview(String path){
            if(scrollPaths == null || scrollPaths.size() == 0){
                return false;
            }
            for (String p : scrollPaths){
                if(p!=null && p.equals(path)){
                    return true;
                }
            }
            return false;
        }
    }

}
