/*
 * Fills an ItemEntry's type, title and subtitle for a dynamic-page list request according to the
 * module type, and returns the same entry. For most types the big-module title becomes the
 * subtitle and the id becomes the title. Types 23 and 26 take the sub-title in place of the id,
 * types 7 and 8 are sent as type 2817, and type 2 depends on the component code.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.dynamicpage.model.ItemEntry;

/**
 * @desc 动态页面所需参数
 */
public class DynamicPageParams {

    /**
     * 构建请求动态页面List所需参数
     *
     * @param entry 包含请求所需要的参数
     * @return 请求动态页面List所需参数
     */
    public static ItemEntry buildParams(ItemEntry entry, String title, int type, String id,
                                        String subType, String subTitle, int subId) {
        switch (type) {
            case 2:
                applySpecialParams(entry, title, type, id, subType, subTitle);
                break;
            case 4:
                setBaseParams(entry, title, type, id);
                break;
            case 23:
                setBaseParams(entry, title, type, subTitle);
                break;
            case 26:
                setBaseParams(entry, title, type, subTitle);
                break;
            // Both 7 and 8 map to one request type, 2817, and keep the id as the title.
            case 7:
            case 8:
                setBaseParams(entry, title, 2817, id);
                break;
            default:
                setBaseParams(entry, title, type, id);
                break;
        }
        return entry;
    }

    /**
     * 针对某些模块的特殊参数
     *
     * @param entry       包含请求所需要的参数
     * @param title       大模块标题
     * @param type        小模块类型
     * @param id          模块ID
     * @param subType     特殊组件码
     * @param specialSubTitle 模块标题
     */
    private static void applySpecialParams(ItemEntry entry, String title, int type, String id,
                                           String subType, String specialSubTitle) {
        String componentCode = subType;
        // A switch on a String throws NullPointerException when subType is null.
        switch (componentCode) {
            // Component "100008" becomes type 257 with the module title as title and the
            // big-module title as subtitle; any other code falls back to the base mapping.
            case "100008":
                entry.setType(257);
                entry.setTitle(specialSubTitle);
                entry.setSubtitle(title);
                break;
            default:
                setBaseParams(entry, title, type, id);
                break;
        }
    }

    /**
     * Callers pass the big-module title second, so it is stored as the subtitle, and the fourth
     * argument (the id or the sub-title) becomes the title.
     */
    private static void setBaseParams(ItemEntry entry, String subtitle, int type, String title) {
        entry.setType(type);
        entry.setTitle(title);
        entry.setSubtitle(subtitle);
    }
}
