/*
 * Holds a fixed, public static array of category name strings.
 */
package com.jaltalor.platform.sdk.xiaoyaos.util;

public class CategoryNames {
    public static final String[] categories = {"淘气包马小跳", "植物大战僵尸", "熊出没", "儿歌", "三字经", "宝宝巴士", "..."};
}
