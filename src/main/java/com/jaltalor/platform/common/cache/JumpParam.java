/*
 * A Serializable holder whose page type is fixed at construction, while every argument field stays
 * public and settable; the reader of each type decides which fields it uses.
 */
package com.jaltalor.platform.common.cache;

import java.io.Serializable;

/**
 * Which platform page to open (type) and its arguments, handed to JumpProxyActivity as the extra
 * "jumpProxy".
 */
public class JumpParam implements Serializable {
    public final int type;
    public String albumId;
    public String albumTitle;
    public String title;
    public String subtitle;
    public String extra;
    public int intExtra;
    public String imgUrl;
    public String url;
    public int userId;

    public JumpParam(int type) {
        this.type = type;
    }
}
