/*
 * Keeps a channel's display and payment settings in memory for the whole process, backed by a
 * private preferences file, and answers questions about them. Show-mode lists arrive as
 * |-separated ids that IdSet turns into a set queried by number, and pay types as a
 * comma-separated list. Login state is not cached: it is read from UserSession on each call.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.user.UserSession;

import java.util.HashSet;
import java.util.Set;

/**
 * Singleton cache of settings mirrored in "JaltalorTemporaryProperty". Fields are read from prefs
 * once, in the constructor. saveChannelConfig changes memory and prefs together.
 */
public class SettingsManager {
    private final SharedPreferences prefs;
    private boolean showXmlyCategory = false;
    private int industryId = 0;
    private int hotWordCategoryId = 0;
    private IdSet showModelSet;
    private int generalizeApp;
    private String payType;
    private int authPaid;
    private int authVipFree;
    private String welcomeWord;
    private IdSet mainShowModeSet;

    private SettingsManager(Context context) {
        // Some preference keys differ from the field names (showModelList, mainShowModeList,
        // isGeneralizeApp, osWelcomeWord); the constructor and saveChannelConfig must keep using
        // the same keys.
        prefs = context.getSharedPreferences("JaltalorTemporaryProperty", Context.MODE_PRIVATE);
        showXmlyCategory = prefs.getBoolean("showXmlyCategory", showXmlyCategory);
        industryId = prefs.getInt("industryId", industryId);
        hotWordCategoryId = prefs.getInt("hotWordCategoryId", hotWordCategoryId);
        String tmpShowModelSet = prefs.getString("showModelList", "");
        String mainShowModeSet = prefs.getString("mainShowModeList", "");
        showModelSet = new IdSet(tmpShowModelSet);
        generalizeApp = prefs.getInt("isGeneralizeApp", 0);
        // Without a stored value all three pay types count as on, so isVipEnabled is true on a
        // fresh install.
        payType = prefs.getString("payType", "1,2,3");
        authPaid = prefs.getInt("authPaid", 0);
        authVipFree = prefs.getInt("authVipFree", 0);
        welcomeWord = prefs.getString("osWelcomeWord", "");
        this.mainShowModeSet = new IdSet(mainShowModeSet);
    }

    public void saveChannelConfig(boolean showXmlyCategory, int industryId, int hotWordCategoryId,
                       String showModelSet, int generalizeApp, String payType,
                       int authPaid, int authVipFree, String osWelcomeWord,
                       String mainShowModeSet) {
        this.showXmlyCategory = showXmlyCategory;
        this.industryId = industryId;
        this.hotWordCategoryId = hotWordCategoryId;
        // A null or empty list gives an empty IdSet, which turns every show-mode flag off.
        this.showModelSet = new IdSet(showModelSet);
        this.generalizeApp = generalizeApp;
        this.payType = payType;
        this.authPaid = authPaid;
        this.authVipFree = authVipFree;
        this.mainShowModeSet = new IdSet(mainShowModeSet);
        this.welcomeWord = osWelcomeWord;

        // apply writes to disk asynchronously, while the fields above already hold the new values.
        // Passing null for a string removes its key, so the next process start falls back to the
        // constructor's defaults, for example "1,2,3" for payType.
        prefs.edit()
                .putBoolean("showXmlyCategory", showXmlyCategory)
                .putInt("industryId", industryId)
                .putInt("hotWordCategoryId", hotWordCategoryId)
                .putString("showModelList", showModelSet)
                .putString("mainShowModeList", mainShowModeSet)
                .putInt("isGeneralizeApp", generalizeApp)
                .putString("payType", payType)
                .putInt("authPaid", authPaid)
                .putInt("authVipFree", authVipFree)
                .putString("osWelcomeWord", welcomeWord)
                .apply();
    }

    public static class IdSet {
        private final Set<Integer> ids = new HashSet<>();

        /**
         * Parses a list such as "1| 3|5" into {1, 3, 5}; entries are trimmed, and ids that parse
         * to 0 are left out, so id 0 can never be tested.
         */
        public IdSet(String list) {
            if (!TextUtils.isEmpty(list)) {
                // The bar is escaped because split takes a regular expression.
                String[] split = list.split("\\|");
                for (String id : split) {
                    int i = DensityUtils.parseInt(id.trim());
                    if(i != 0) {
                        ids.add(i);
                    }
                }
            }
        }

        public boolean hasCategory1() {
            // Each hasCategoryN checks one id; the feature methods below give these ids named
            // switches.
            return ids.contains(1);
        }

        public boolean hasCategory2() {
            return ids.contains(2);
        }

        public boolean hasCategory3() {
            return ids.contains(3);
        }

        public boolean hasCategory4() {
            return ids.contains(4);
        }

        public boolean hasCategory5() {
            return ids.contains(5);
        }

        public boolean hasCategory6() {
            return ids.contains(6);
        }

        public boolean hasCategory7() {
            return ids.contains(7);
        }

        public boolean hasCategory8() {
            return ids.contains(8);
        }

        public boolean hasCategory9() {
            return ids.contains(9);
        }

        public boolean hasCategory10() {
            return ids.contains(10);
        }

        public boolean hasCategory11() {
            return ids.contains(11);
        }

        public boolean hasCategory12() {
            return ids.contains(12);
        }

        public boolean hasCategory13() {
            return ids.contains(13);
        }

        public boolean hasCategory14() {
            return ids.contains(14);
        }

        // What a channel's show-model ids switch on, numbered as the header view types
        // (HeaderViewModel TYPE_ENTRY 0x11.. to TYPE_DIRECTORY 0x17..); the VIP entrance shares 4.

        public boolean isSearchEnabled() {
            return hasCategory1();
        }

        /** The title bar shows the search box instead of the title. */
        public boolean isSearchMode() {
            // Uses the same id as isSearchEnabled, so the two always agree.
            return hasCategory1();
        }

        public boolean isBannerEnabled() {
            return hasCategory2();
        }

        public boolean isVoiceVisible() {
            return hasCategory3();
        }

        public boolean isVipEntranceEnabled() {
            return hasCategory4();
        }

        public boolean isNavigationEnabled() {
            return hasCategory5();
        }

        public boolean isMyFmEnabled() {
            return hasCategory6();
        }

        public boolean isKnowledgeEnabled() {
            return hasCategory7();
        }

        public boolean isLogoVisible() {
            return hasCategory8();
        }
    }

    private static SettingsManager instance;

    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to an Activity.
            instance = new SettingsManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isSpecialIndustry() {
        // Compares with industry id 16 exactly; the default 0 is never special.
        return getIndustryId() == 16;
    }

    public boolean isAuthPaid() {
        // Only the value 1 turns this on; any other stored number, including the default 0, means
        // off.
        return authPaid == 1;
    }

    public boolean isAuthVipFree() {
        return authVipFree == 1;
    }

    public int getIndustryId() {
        return industryId;
    }

    public int getHotWordCategoryId() {
        return hotWordCategoryId;
    }

    public String getWelcomeWord() {
        return welcomeWord;
    }

    /**
     * saveChannelConfig replaces this object rather than changing it, so a reference held from
     * before keeps the old ids.
     */
    public IdSet getMainShowModeSet() {
        return mainShowModeSet;
    }

    /**
     * A user is logged in while the session holds an access token.
     */
    public boolean isLoggedIn() {
        AccessTokenCache token = UserSession.getInstance().getToken();
        // A token whose access token is empty counts as logged out.
        return token != null && !TextUtils.isEmpty(token.getAccessToken());
    }

    /**
     * The uid of the stored token as a number; 0 when nobody is logged in or the uid is not numeric.
     */
    public int getUserId() {
        AccessTokenCache token = UserSession.getInstance().getToken();
        if (token == null || TextUtils.isEmpty(token.getUid())) {
            return 0;
        }
        try {
            // The uid is trimmed first: " 42 " gives 42, while "abc" or a value above
            // Integer.MAX_VALUE throws and yields 0.
            return Integer.parseInt(token.getUid().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * VIP is on sale in this channel when its pay types (1 track, 2 album, 3 VIP) include 3.
     */
    public boolean isVipEnabled() {
        if (TextUtils.isEmpty(payType)) {
            return false;
        }
        // Each comma-separated entry is trimmed, so "1, 3" matches while "13" does not.
        for (String type : payType.split(",")) {
            if ("3".equals(type.trim())) {
                return true;
            }
        }
        return false;
    }
}
