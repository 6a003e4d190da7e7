/*
 * Collects the search page views from one detached inflation: the head with its status bar; the
 * keyword input and the voice and cancel controls; the history and hot-word sections with the
 * refresh text, tag flow layout, history title, clear icon and history list; the content frame;
 * and a floating voice button. Every field is final and set in the constructor, so all of them
 * belong to the root that getView returns.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.jaltalor.platform.ui.view.ClickEffectImageView;
import com.jaltalor.platform.ui.view.CompatStatusBar;

/**
 * 类描述 搜索页
 * <p>
 */
public class SearchHolder implements LayoutHolder {

    public final RelativeLayout searchRoot;
    public final LinearLayout searchHead;
    public final CompatStatusBar statusBar;
    public final EditText keywordInput;
    public final ImageView voiceButton;
    public final TextView cancelText;
    public final LinearLayout historyLayout;
    public final LinearLayout hotWordLayout;
    public final TextView refreshHotWordText;
    public final TagFlowLayout tagFlowLayout;
    public final LinearLayout historyTitleLayout;
    public final ImageView clearHistoryIcon;
    /**
     * A plain support RecyclerView, not the XRecyclerView that the list holders use.
     */
    public final RecyclerView historyRecycler;
    public final FrameLayout contentLayout;
    public final ClickEffectImageView floatVoiceButton;

    private final View rootView;

    public SearchHolder(LayoutInflater inflater, int rootLayout) {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied,
        // and the caller supplies LayoutParams when attaching.
        rootView = inflater.inflate(rootLayout, null);
        searchRoot = rootView.findViewById(R.id.layout_search_root);
        searchHead = rootView.findViewById(R.id.layout_search_head);
        statusBar = rootView.findViewById(R.id.compat_status_bar);
        keywordInput = rootView.findViewById(R.id.et_keyword);
        voiceButton = rootView.findViewById(R.id.iv_voice);
        cancelText = rootView.findViewById(R.id.tv_cancel);
        historyLayout = rootView.findViewById(R.id.layout_search_history);
        hotWordLayout = rootView.findViewById(R.id.layout_hot_word);
        refreshHotWordText = rootView.findViewById(R.id.tv_refresh_hot_word);
        tagFlowLayout = rootView.findViewById(R.id.tag_flow_layout);
        historyTitleLayout = rootView.findViewById(R.id.layout_history_title);
        // The view under tv_clear_history must be an ImageView or a subclass, or this assignment
        // throws ClassCastException. An absent id leaves the field null.
        clearHistoryIcon = rootView.findViewById(R.id.tv_clear_history);
        historyRecycler = rootView.findViewById(R.id.recyclerView_history);
        contentLayout = rootView.findViewById(R.id.layout_search_content);
        floatVoiceButton = rootView.findViewById(R.id.iv_float_voice);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
