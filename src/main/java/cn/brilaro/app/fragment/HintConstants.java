/*
 * Holds string constants: two keys for the card-making hint and one content type code.
 */
package cn.brilaro.app.fragment;

/**
 * 提示key常量类
 */

public class HintConstants {
    public static final String KEY_HINT_MAKE_CARD_INFO = "KEY_HINT_MAKE_CARD_INFO";//做卡提示

    public static String CONTENT_TYPE_RECORD_ALBUM = "8";
    public static final String MAKE_CARD_HINT = "make_card_hint";//做卡提示
}
