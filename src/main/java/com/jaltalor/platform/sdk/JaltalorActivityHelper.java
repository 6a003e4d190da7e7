/*
 * Declares what a host activity uses to drive the SDK's fragment navigation: a stack of pages,
 * back handling, back-key and immersive-mode flags, plus a deprecated key-value scratch store.
 */
package com.jaltalor.platform.sdk;

import android.support.v4.app.Fragment;

import com.jaltalor.platform.common.utils.NotProguard;

@NotProguard
public interface JaltalorActivityHelper {
    /**
     * 添加fragment到栈中，已有同类fragment时替换
     */
    void addFragmentToStack(Fragment fragment);

    /**
     * 获取内部Fragment，可以直接添加到其他容器中
     */
    Fragment getFragment();

    /**
     * 获取临时存储数据
     */
    @Deprecated
    <T> T getTempData(String key);

    /**
     * 判断是否使用沉浸式
     */
    boolean isChildPageFullScreen();

    /**
     * 后退页面
     */
    boolean onBackPressed();

    /**
     * 设置临时存储数据
     */
    @Deprecated
    void putTempData(String key, Object obj);

    /**
     * 删除临时存储数据
     */
    @Deprecated
    <T> T removeTempData(String key);

    /**
     * 设置是否使用沉浸式
     */
    void setChildPageFullScreen(boolean fullScreen);

    /**
     * 设置是否显示返回按钮
     */
    void setShowPageBackKey(boolean show);

    /**
     * 显示上一个Fragment
     */
    void showLastFragment();

    /**
     * 是否显示返回按钮
     */
    boolean showPageBackKey();

    /**
     * 开始Fragment
     */
    void startFragment(Fragment fragment);

    /**
     * Teardown hook for what the helper manages; the work it does is left to the implementation.
     */
    void destroyAll();
}
