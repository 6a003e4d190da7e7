package cn.brilaro.app.pojo;

/** An item of the side menu's bottom list: the same icon and title as {@link NavDrawerItem}. */
public class LeftMenuBottomItem extends NavDrawerItem {
}
