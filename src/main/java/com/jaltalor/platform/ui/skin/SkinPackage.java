/*
 * Value holder for the home screen's skin: packed ARGB colors plus one drawable resource id. Each
 * field has a setter that returns the same object so calls can be chained. The constructor is
 * package-private, so code outside the package obtains an instance through createSkinPackage,
 * which starts from SkinManager's defaults. SkinManager.getSkinValue reads the fields directly.
 */
package com.jaltalor.platform.ui.skin;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;

@Keep
public class SkinPackage {

    /**
     * Package-private, so outside code gets instances only through createSkinPackage and therefore
     * always starts from the default values.
     */
    SkinPackage() {}

    /**
     * Returns a fresh set of the default values, separate from the package SkinManager currently
     * holds.
     */
    public static SkinPackage createSkinPackage() {
        return SkinManager.createDefaultSkin();
    }

    /**
     * Fields hold 0 until they are set; createDefaultSkin sets every one of them.
     */
    int homePageBg;//首页背景颜色

    int homeNavBg;//首页顶部导航栏背景颜色
    int homeNavTitle;//首页顶部导航栏标题颜色
    int homeSearchHint;//首页顶部搜索框提示文字颜色
    int homeSearchBg;//首页顶部搜索框背景颜色

    int homeBabyNameText;//首页Baby点播板块Baby名称颜色
    int homeBabyAgeText;//首页Baby点播板块年龄颜色
    int homeBabyFuncTitle;//首页Baby点播板块功能文本颜色
    int homeBabyBg;//首页Baby点播板块背景颜色
    int homeBabyBgShadow;//首页Baby点播板块背景阴影

    int homeKnowCardText;//首页知识卡片项文字颜色
    int homeKnowCardSelectedText;//首页已选中知识卡片文字颜色
    int homeKnowCardBg;//首页知识卡片列表背景颜色
    int homeKnowCardBgShadow;//首页知识卡片列表背景阴影

    /**
     * Unlike the fields around it, this holds a drawable resource id; SkinManager returns it for
     * code 7001.
     */
    int homeTitleImage;//首页标题图片
    int homeTitleText;//首页标题文字颜色
    int homeTitleMore;//首页标题查看更多

    int homeCardTitle;//首页栏目中的资源项名称颜色
    int homeCardDesc;//首页栏目中的资源项描述颜色
    int homeCardShadow;//首页栏目中的资源项阴影颜色

    int homeTabNormal;//首页中的tab非选中文字颜色
    int homeTabSelected;//首页中的tab选中文字颜色

    int homeCategoryTagText;//首页中的分类标签项文字颜色
    int homeCategoryTagBg;//首页中的分类标签项背景
    int homeCategoryTagExpand;//首页中的分类展开项文字颜色

    public SkinPackage setHomeBabyAgeText(@ColorInt int homeBabyAgeText) {
        this.homeBabyAgeText = homeBabyAgeText;
        return this;
    }

    public SkinPackage setHomeBabyBg(@ColorInt int homeBabyBg) {
        this.homeBabyBg = homeBabyBg;
        return this;
    }

    public SkinPackage setHomeBabyBgShadow(@ColorInt int homeBabyBgShadow) {
        this.homeBabyBgShadow = homeBabyBgShadow;
        return this;
    }

    public SkinPackage setHomeBabyFuncTitle(@ColorInt int homeBabyFuncTitle) {
        this.homeBabyFuncTitle = homeBabyFuncTitle;
        return this;
    }

    public SkinPackage setHomeBabyNameText(@ColorInt int homeBabyNameText) {
        this.homeBabyNameText = homeBabyNameText;
        return this;
    }

    public SkinPackage setHomeCardDesc(@ColorInt int homeCardDesc) {
        this.homeCardDesc = homeCardDesc;
        return this;
    }

    public SkinPackage setHomeCardShadow(@ColorInt int homeCardShadow) {
        this.homeCardShadow = homeCardShadow;
        return this;
    }

    public SkinPackage setHomeCardTitle(@ColorInt int homeCardTitle) {
        this.homeCardTitle = homeCardTitle;
        return this;
    }

    public SkinPackage setHomeCategoryTagBg(@ColorInt int homeCategoryTagBg) {
        this.homeCategoryTagBg = homeCategoryTagBg;
        return this;
    }

    public SkinPackage setHomeCategoryTagExpand(@ColorInt int homeCategoryTagExpand) {
        this.homeCategoryTagExpand = homeCategoryTagExpand;
        return this;
    }

    public SkinPackage setHomeCategoryTagText(@ColorInt int homeCategoryTagText) {
        this.homeCategoryTagText = homeCategoryTagText;
        return this;
    }

    public SkinPackage setHomeKnowCardBg(@ColorInt int homeKnowCardBg) {
        this.homeKnowCardBg = homeKnowCardBg;
        return this;
    }

    public SkinPackage setHomeKnowCardBgShadow(@ColorInt int homeKnowCardBgShadow) {
        this.homeKnowCardBgShadow = homeKnowCardBgShadow;
        return this;
    }

    public SkinPackage setHomeKnowCardSelectedText(@ColorInt int homeKnowCardSelectedText) {
        this.homeKnowCardSelectedText = homeKnowCardSelectedText;
        return this;
    }

    public SkinPackage setHomeKnowCardText(@ColorInt int homeKnowCardText) {
        this.homeKnowCardText = homeKnowCardText;
        return this;
    }

    public SkinPackage setHomeNavBg(@ColorInt int homeNavBg) {
        this.homeNavBg = homeNavBg;
        return this;
    }

    public SkinPackage setHomeNavTitle(@ColorInt int homeNavTitle) {
        this.homeNavTitle = homeNavTitle;
        return this;
    }

    /**
     * Read by SkinManager.getSkinValue under code 1001.
     */
    public SkinPackage setHomePageBg(@ColorInt int homePageBg) {
        this.homePageBg = homePageBg;
        return this;
    }

    public SkinPackage setHomeSearchBg(@ColorInt int homeSearchBg) {
        this.homeSearchBg = homeSearchBg;
        return this;
    }

    public SkinPackage setHomeSearchHint(@ColorInt int homeSearchHint) {
        this.homeSearchHint = homeSearchHint;
        return this;
    }

    /**
     * Read by SkinManager.getSkinValue under code 9002.
     */
    public SkinPackage setHomeTabNormal(@ColorInt int homeTabNormal) {
        this.homeTabNormal = homeTabNormal;
        return this;
    }

    /**
     * Read by SkinManager.getSkinValue under code 9001.
     */
    public SkinPackage setHomeTabSelected(@ColorInt int homeTabSelected) {
        this.homeTabSelected = homeTabSelected;
        return this;
    }

    public SkinPackage setHomeTitleImage(@DrawableRes int homeTitleImage) {
        this.homeTitleImage = homeTitleImage;
        return this;
    }

    public SkinPackage setHomeTitleMore(@ColorInt int homeTitleMore) {
        this.homeTitleMore = homeTitleMore;
        return this;
    }

    public SkinPackage setHomeTitleText(@ColorInt int homeTitleText) {
        this.homeTitleText = homeTitleText;
        return this;
    }
}
