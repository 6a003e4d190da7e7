/*
 * Holds the app's language state in static fields and switches the shared Resources configuration
 * between simplified Chinese and English. init must run first, because it captures the Resources,
 * the current country and the Context that the other methods read. changeLanguage edits the
 * Configuration's locale and layout direction, records mLanguage and country, then pushes the
 * configuration back with updateConfiguration. getDefaultLanguage and getStringById then read the
 * state it left.
 */
package cn.xiaoneng.uiutils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.xiaoneng.utils.NtLog;

import java.util.Locale;

public class ChangeLanguageHelper {

    public static final int CHANGE_LANGUAGE_DEFAULT = 0x00;
    public static final int CHANGE_LANGUAGE_CHINA = 0x01;
    public static final int CHANGE_LANGUAGE_ENGLISH = 0x02;

    private static Resources mResources;
    private static String mLanguage = ""; //记录语言环境
    private static String country;
    private static Locale mDefaultLocale;
    final String[] cities = {"中文", "英文"};
    final String[] locals = {"zh_CN", "en"};

    /**
     * Returns true only when the stored country is exactly "CN", and false before init or while
     * country is null. After changeLanguage(CHANGE_LANGUAGE_ENGLISH) country is "US", so this
     * returns false.
     */
    public static boolean getDefaultLanguage() {
        String mCountry = country;
        if (mCountry == null) {
            return false;
        }
        if ("CN".equals(mCountry)) {
            return true;
        }
        return false;
    }


    /**
     * Uses Resources.getString(int, Object...), so the empty string or mLanguage goes in as a
     * format argument for the resource string. A null or empty result becomes "". Throws if init
     * has not yet set mResources.
     */
    public static String getStringById(int key) {
        String temp;
        if (mLanguage == null || "".equals(mLanguage)) {
            temp = mResources.getString(key, "");
        } else {
            temp = mResources.getString(key, mLanguage);
        }
        if (temp != null && temp.length() > 0) {
            return temp;
        }
        return "";
    }

    private static Context mContext;
    /**
     * Must be called before every other method. The country is read once here, so a later system
     * locale change is not seen until init or changeLanguage runs again.
     */
    public static void init(Context mContext){

        mResources = mContext.getResources();

        country = mContext.getResources().getConfiguration().locale.getCountry();

        ChangeLanguageHelper.mContext = mContext;

        // Configuration.getLocales needs Android 7.0 (API 24) or later. Only the first entry of
        // the locale list is logged.
        Locale locale = mContext.getResources().getConfiguration().getLocales().get(0);
        NtLog.i_logic( "language="+locale.getLanguage()+";country="+locale.getCountry() ) ;
    }

    private void setAppLanguage( int languageType ){



        Resources resources = mContext.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
    }

    /**
     * Forces English through the Context captured by init. mLanguage and country are left as they
     * were, so getDefaultLanguage and getStringById still report the earlier choice.
     */
    public void changeAppLanguage() {
        //应用内配置语言
        Resources resources = mContext.getResources();
        Locale locale = new Locale( "en" ) ;
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * A type other than the three constants matches no case, so the method only re-applies the
     * current configuration.
     */
    public void changeLanguage(int type) {
        Configuration config = mResources.getConfiguration();
        DisplayMetrics dm = mResources.getDisplayMetrics();

        switch ( type ){
            case ChangeLanguageHelper.CHANGE_LANGUAGE_DEFAULT:
                // Picks from the JVM default locale: country "CN" gives simplified Chinese and
                // anything else gives English. mLanguage is not touched here, so getStringById
                // keeps the last explicit choice.
                country = Locale.getDefault().getCountry();

                if ( "CN".equals(country) ){
                    mDefaultLocale = Locale.SIMPLIFIED_CHINESE ;  //  设置系统中文
                }
                else{
                    mDefaultLocale = Locale.ENGLISH ;
                }

                config.locale = mDefaultLocale;

                config.setLayoutDirection( mDefaultLocale );

                setAppLanguage( ChangeLanguageHelper.CHANGE_LANGUAGE_DEFAULT ) ;
                break;

            case ChangeLanguageHelper.CHANGE_LANGUAGE_CHINA:
                config.locale = Locale.SIMPLIFIED_CHINESE ;  //  设置系统中文
                config.setLayoutDirection(Locale.SIMPLIFIED_CHINESE);
                mLanguage = "zh-CN";
                country = "CN";

                //APP 层面切换设置
                setAppLanguage( ChangeLanguageHelper.CHANGE_LANGUAGE_CHINA ) ;
                break;

            case ChangeLanguageHelper.CHANGE_LANGUAGE_ENGLISH:
                config.locale = Locale.ENGLISH;

                config.setLayoutDirection(Locale.ENGLISH );

                mLanguage = "en";
                country = "US";

                setAppLanguage( ChangeLanguageHelper.CHANGE_LANGUAGE_ENGLISH ) ;
                break;
        }



        // Without this call the edited locale never reaches mResources. The Configuration edited
        // above is the object returned by getConfiguration.
        mResources.updateConfiguration(config, dm);
    }
}
