/*
 * Builds the argument bundle that CategoryContentFragment reads: the url goes under the category
 * id key, the first-level tag name is the same fixed text on every call, and the source page
 * position goes under "from_fragment_position".
 */
package cn.brilaro.app.fragment;

import android.os.Bundle;

/**
 * 目录页（页面位置10）：分类内容页，以地址、标题和来源页面位置打开。
 */
public class CategoryFragment extends CategoryContentFragment {

    public static Bundle generateBundle(String url, String title, int from) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID, url);
        bundle.putString(FIRST_LEVEL_TAG_NAME, "全部");
        bundle.putString(CATEGORY_TITLE, title);
        bundle.putInt("from_fragment_position", from);
        return bundle;
    }

    public static CategoryFragment getInstance(Bundle args) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
