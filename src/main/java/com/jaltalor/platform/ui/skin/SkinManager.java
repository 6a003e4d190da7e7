/*
 * Holds one process-wide SkinPackage, created with default values on its first read, and answers
 * lookups by numeric type code. getSkinPackage returns the same object to every caller, so changes
 * made through its setters show up in later lookups. setSkinPackage replaces the object, and
 * getColor and getSkinValue perform the same lookup.
 */
package com.jaltalor.platform.ui.skin;

import com.jaltalor.platform.R;

public class SkinManager {
    /**
     * Null until it is first read or set; getSkinPackage fills it with the defaults.
     */
    private SkinPackage skinPackage;
    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinPackage getSkinPackage() {
        // Passing null to setSkinPackage makes the next read rebuild the defaults.
        if (INSTANCE.skinPackage == null) {
            INSTANCE.skinPackage = createDefaultSkin();
        }
        return INSTANCE.skinPackage;
    }

    /**
     * Also used by SkinPackage.createSkinPackage. Each call returns a new object, so a caller can
     * edit it without affecting the active skin until it is passed to setSkinPackage.
     */
    static SkinPackage createDefaultSkin() {
        SkinPackage skinPackage = new SkinPackage();
        skinPackage.homePageBg = 0xFFFFFFFF;

        skinPackage.homeNavBg = 0xFFFFFFFF;
        skinPackage.homeNavTitle = 0xFF666666;
        skinPackage.homeSearchHint = 0x00000000;
        skinPackage.homeSearchBg = 0x00000000;

        skinPackage.homeBabyNameText = 0xFF333333;
        skinPackage.homeBabyAgeText = 0xFFAAAAAA;
        skinPackage.homeBabyFuncTitle = 0xFF666666;
        skinPackage.homeBabyBg = 0xFFFFFFFF;
        skinPackage.homeBabyBgShadow = 0x57FFC7AA;

        skinPackage.homeKnowCardText = 0xFF666666;
        skinPackage.homeKnowCardSelectedText = 0xFFFD703F;
        skinPackage.homeKnowCardBg = 0xFFFFFFFF;
        skinPackage.homeKnowCardBgShadow = 0x57FFC7AA;

        // The only default that is a drawable resource id rather than a color.
        skinPackage.homeTitleImage = R.mipmap.jaltalor_ic_main_page_title_left;
        skinPackage.homeTitleText = 0xFF333333;
        skinPackage.homeTitleMore = 0xFF999999;

        skinPackage.homeCardTitle = 0xFF333333;
        skinPackage.homeCardDesc = 0xFF999999;
        skinPackage.homeCardShadow = 0xB3FFC7AA;

        skinPackage.homeTabNormal = 0xFF8A8A8A;
        skinPackage.homeTabSelected = 0xFFFD703F;

        skinPackage.homeCategoryTagText = 0xFF666666;
        skinPackage.homeCategoryTagBg = 0xFFD7D7D7;
        skinPackage.homeCategoryTagExpand = 0xFF666666;
        return skinPackage;
    }

    /**
     * Unknown codes return 0, which a caller cannot tell apart from a field whose value is 0.
     */
    public static final int getSkinValue(int type) {
        SkinPackage skinPackage = getSkinPackage();
        switch (type) {
            case 1001:
                return skinPackage.homePageBg;
            case 2001:
                return skinPackage.homeNavBg;
            case 3001:
                return skinPackage.homeNavTitle;
            case 4001:
                return skinPackage.homeSearchHint;
            case 4002:
                return skinPackage.homeSearchBg;
            case 5001:
                return skinPackage.homeBabyNameText;
            case 5002:
                return skinPackage.homeBabyAgeText;
            case 5003:
                return skinPackage.homeBabyFuncTitle;
            case 5004:
                return skinPackage.homeBabyBg;
            case 5005:
                return skinPackage.homeBabyBgShadow;
            case 6001:
                return skinPackage.homeKnowCardText;
            case 6002:
                return skinPackage.homeKnowCardSelectedText;
            case 6003:
                return skinPackage.homeKnowCardBg;
            case 6004:
                return skinPackage.homeKnowCardBgShadow;
            // Returns a drawable resource id, not a color, even when reached through getColor.
            case 7001:
                return skinPackage.homeTitleImage;
            case 7002:
                return skinPackage.homeTitleText;
            case 7003:
                return skinPackage.homeTitleMore;
            case 8001:
                return skinPackage.homeCardTitle;
            case 8002:
                return skinPackage.homeCardDesc;
            case 8003:
                return skinPackage.homeCardShadow;
            // 9001 reads the selected tab value and 9002 the normal one, the reverse of the order
            // in which the fields are declared and set.
            case 9001:
                return skinPackage.homeTabSelected;
            case 9002:
                return skinPackage.homeTabNormal;
            case 10001:
                return skinPackage.homeCategoryTagText;
            case 10002:
                return skinPackage.homeCategoryTagBg;
            case 10003:
                return skinPackage.homeCategoryTagExpand;
        }
        return 0;
    }

    /**
     * Same lookup as getSkinValue; despite the name, it can also return the resource id stored for
     * 7001.
     */
    public static int getColor(int type) {
        return getSkinValue(type);
    }

    public static void setSkinPackage(SkinPackage skinPackage) {
        INSTANCE.skinPackage = skinPackage;
    }
}
