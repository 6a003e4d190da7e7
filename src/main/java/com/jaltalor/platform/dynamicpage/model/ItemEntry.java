/*
 * Mutable holder for what a tap on a card resolves to: a type code, title and subtitle, a PageItem
 * action and an arbitrary extra object. LazyItem creates it with the no-arg constructor, puts its
 * source in extra and then lets fillEntry set the action; fields left unset stay 0 or null.
 */
package com.jaltalor.platform.dynamicpage.model;

import com.jaltalor.platform.dynamicpage.PageItem;

public class ItemEntry {
    private int type;
    private String title;
    private String subtitle;
    private PageItem action;
    private Object extra;

    public ItemEntry() {
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public PageItem getAction() {
        return action;
    }

    public Object getExtra() {
        return extra;
    }

    public ItemEntry(int type, String title, String subtitle) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAction(PageItem action) {
        this.action = action;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
