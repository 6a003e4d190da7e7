/*
 * Runs the search screen. It reads a hot-word category, a hint and an optional starting keyword
 * from its arguments, gets hot words and search history from a SearchPresenter, and switches
 * between the history/hot-word layout and a content area that hosts child result fragments. A
 * typed IME search, a history row, a hot-word tag, a voice result and a replayed keyword all end
 * in search(), which records the keyword, hides the keyboard and shows the result child. A keyword
 * that arrives while the fragment is not resumed is parked in pendingKeyword and searched from
 * onResume. Back and cancel return to the history view first, but only when the screen opened
 * without a keyword.
 */
package com.jaltalor.platform.ui.search;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SearchHolder;
import com.jaltalor.platform.api.content.search.SearchWordResponse;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.presenter.search.SearchPageView;
import com.jaltalor.platform.presenter.search.SearchPresenter;
import com.jaltalor.platform.presenter.search.VoiceSearchParams;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOS;
import com.jaltalor.platform.ui.adapter.TextAdapter;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.jaltalor.platform.util.BackPressHandler;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;
import com.jaltalor.platform.permission.Permission;
import com.jaltalor.platform.permission.PermissionDialog;
import com.jaltalor.platform.permission.PermissionException;
import com.jaltalor.platform.permission.PermissionUtils;

import java.util.List;

/**
 * 搜索页：热词、搜索历史以及搜索结果页的切换
 */
public class SearchFragment extends BaseBindingFragment<SearchHolder> implements BackPressHandler, SearchPageView {

    /**
     * Created in onActivityCreated before any listener is attached. The click handlers and
     * refreshHistory call it without a null check.
     */
    private SearchPresenter presenter;
    /**
     * Created lazily by FragmentFactory on first use and reused afterwards, so later searches only
     * hide and show it instead of adding it again.
     */
    private SearchResultBaseFragment searchResultFragment;
    private SearchNoResultFragment noResultFragment;
    /**
     * Child currently shown in the content area. It is null until the first switchFragment, which
     * uses it to choose between an initial add and a hide/show swap.
     */
    private SearchResultBaseFragment currentFragment;
    private TextAdapter historyAdapter;
    /**
     * Keyword waiting for onResume. It is set from the "searchKeyWord" argument or from a final
     * voice result that arrives while paused, and cleared once it has been searched.
     */
    private String pendingKeyword;
    /**
     * Becomes false when a starting keyword is passed. onBackPressed then stops returning to
     * history and lets back leave the screen.
     */
    private boolean isInitialState = true;
    /**
     * Set in onResume and cleared in onPause. The voice callback reads it to decide between
     * searching now and deferring.
     */
    private boolean isResumed = false;

    /**
     * The argument keys must match the ones read in onActivityCreated and setupViews. A null
     * searchKeyWord opens the screen on history and hot words.
     */
    public static SearchFragment newInstance(int hotWordCategoryId, String searchHint, String searchKeyWord) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("hotWordCategoryId", hotWordCategoryId);
        bundle.putString("searchHint", searchHint);
        bundle.putString("searchKeyWord", searchKeyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView();
        // The starting keyword is only stored here. onResume searches it, after the bindings and
        // the presenter exist.
        pendingKeyword = getArguments().getString("searchKeyWord");
        if (pendingKeyword != null) {
            isInitialState = false;
        }
        // The presenter has to exist before setupViews and setupHistory, because refreshHistory
        // calls it immediately.
        presenter = new SearchPresenter(this, getContext(), this);
        int id = getArguments().getInt("hotWordCategoryId");
        Logger.logHook("SearchFragment hotWordCategoryId ", id);
        presenter.setHotWordCategoryId(id);
        presenter.loadHotWords();
        setupViews();
        setupHistory();
        // The return value is discarded. startVoiceSearch calls VoiceSearchParams.get() again when
        // it launches voice input.
        VoiceSearchParams.get();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search;
    }

    @Override
    public void onDestroyView() {
        Logger.logError("SearchFragment", "onDestroyView");
        // Hides the keyboard while the input view is still attached, before the base class
        // releases the view.
        DensityUtils.hideSoftInput(bindingView.keywordInput);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, final voice results go to pendingKeyword instead of touching the UI.
        isResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfoAll("SearchFragment onRequestPermissionsResult");
        // Each denied permission is checked in order. When the rationale check returns false for a
        // denied permission (denied with "don't ask again"), app settings open once and the loop
        // stops. Ordinary denials are only logged.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    Logger.logInfoAll("SearchFragment 用户拒绝权限请求且勾选不再询问", permissions[i]);
                    PermissionDialog.openAppSettings(getActivity());
                    return;
                } else {
                    Logger.logInfoAll("SearchFragment 用户拒绝权限请求", permissions[i]);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Searches the parked keyword once, then clears it so a later resume does not repeat the
        // search. For example, voice result "jazz" arrives while paused, and on return the input
        // shows "jazz" and results load.
        if (pendingKeyword != null) {
            setKeywordAndSearch(pendingKeyword);
            pendingKeyword = null;
        }
    }

    private void setupViews() {
        String searchHint = getArguments().getString("searchHint");
        if (!TextUtils.isEmpty(searchHint)) {
            bindingView.keywordInput.setHint(searchHint);
        }
        bindingView.statusBar.setStatus(StatusBarCompat.getInstance().getFontIcon());
        bindingView.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed consumed the event by returning to history, the screen stays
                // open. Otherwise cancel leaves through NavigationHelper.
                if (onBackPressed()) {
                    return;
                }
                NavigationHelper.forActivity(getActivity()).goBack();
            }
        });
        SettingsManager.IdSet config = SettingsManager.getInstance(getContext()).getMainShowModeSet();
        // Voice needs both an available XiaoyaOS implementation and the voice-visible setting. The
        // keyboard listener is registered only in this case, because it only positions the
        // floating voice button.
        final boolean voiceEnabled = XiaoyaOS.ImplLoader.isAvailable() && config.isVoiceVisible();
        if (voiceEnabled) {
            bindingView.voiceButton.setVisibility(View.VISIBLE);
            bindingView.floatVoiceButton.setVisibility(View.VISIBLE);
            // Both voice buttons behave the same way. Missing permissions come back as a
            // PermissionException and are shown as a dialog owned by this fragment.
            bindingView.voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startVoiceSearch();
                    } catch (PermissionException e) {
                        PermissionUtils.showPermissionDialog(SearchFragment.this, e.getPermissions());
                    }
                }
            });
            bindingView.floatVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startVoiceSearch();
                    } catch (PermissionException e) {
                        PermissionUtils.showPermissionDialog(SearchFragment.this, e.getPermissions());
                    }
                }
            });
            setupKeyboardListener();
        } else {
            bindingView.voiceButton.setVisibility(View.GONE);
            bindingView.floatVoiceButton.setVisibility(View.GONE);
        }
        bindingView.keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, using the trimmed text. Returning
                // false leaves the event unconsumed for the editor.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                }
                return false;
            }
        });
        bindingView.clearHistoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is followed by refreshHistory, so the list empties and the history
                // title is hidden.
                presenter.getHistory().clear();
                refreshHistory();
            }
        });
        bindingView.refreshHotWordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new words arrive asynchronously through onHotWordsLoaded.
                presenter.refreshHotWords();
            }
        });
    }

    private void startVoiceSearch() throws PermissionException {
        // Returns silently when no implementation is loaded. throwIfDenied throws before the
        // listener is registered, so no voice session starts without storage and audio permission.
        if (!XiaoyaOS.ImplLoader.isAvailable()) {
            return;
        }
        PermissionUtils.throwIfDenied(getActivity(), new Permission[]{Permission.WRITE_STORAGE, Permission.RECORD_AUDIO});
        // The listener is set before the voice activity starts.
        XiaoyaOS.ImplLoader.impl.setVoiceListener(new XiaoyaOS.TokenRefreshListener() {
            @Override
            public void onResult(String result, boolean isFinal) {
                Logger.logDebugAll("SearchFragment", "onResult()", result, isFinal, isResumed, getActivity());
                // Partial results are ignored. So are results that arrive after the view is gone
                // or the fragment is detached.
                if (result == null || !isFinal || bindingView == null || getActivity() == null) {
                    return;
                }
                // While resumed, the result is searched at once. Otherwise it waits in
                // pendingKeyword for onResume.
                if (isResumed) {
                    setKeywordAndSearch(result);
                } else {
                    pendingKeyword = result;
                }
            }
        });
        XiaoyaOS.ImplLoader.impl.startOSActivity(getActivity(), VoiceSearchParams.get());
    }

    // 软键盘弹出时，把悬浮语音按钮移到键盘上方
    private void setupKeyboardListener() {
        // The screen height is read once, when the listener is set up. GAP is 10dp in pixels, the
        // space left between keyboard and button.
        final int screenHeight = DensityUtils.getScreenHeight(getActivity());
        final int GAP = DensityUtils.dp2px(10.0F);
        bindingView.searchRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private Rect visibleFrame = new Rect();

            @Override
            public void onGlobalLayout() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                // bottomGap is how much of the screen bottom lies outside the visible frame,
                // mainly the soft keyboard.
                int bottomGap = screenHeight - visibleFrame.bottom;
                Logger.logHook("SearchFragment", "onGlobalLayout()", screenHeight, bottomGap, visibleFrame.bottom);
                // Treats the keyboard as open when the gap exceeds a fifth of the screen. For
                // example, with screenHeight 1920 the threshold is 384. A keyboard that moves the
                // visible bottom to 1120 gives a gap of 800, so the button sits 800 + GAP px above
                // the bottom. A small gap of about 100 for system bars hides it.
                if (Math.abs(bottomGap) > screenHeight / 5) {
                    bindingView.floatVoiceButton.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bindingView.floatVoiceButton.getLayoutParams();
                    // If the button has no layout params yet, new ones pinned to the parent bottom
                    // are created, so the margin is measured from the bottom edge.
                    if (null == params) {
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    params.bottomMargin = bottomGap + GAP;
                    bindingView.floatVoiceButton.setLayoutParams(params);
                } else {
                    // While the keyboard is closed, the floating button is INVISIBLE and the fixed
                    // voiceButton is used instead.
                    bindingView.floatVoiceButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * A tapped history row searches its text again. The delete icon inside a row removes that
     * single entry.
     */
    private void setupHistory() {
        historyAdapter = new TextAdapter(getContext());
        bindingView.historyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, View view, String data) {
                setKeywordAndSearch(data);
            }
        });
        historyAdapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // Only the delete icon is handled. Other child clicks in a row do nothing.
                if (view.getId() == R.id.iv_delete) {
                    String key = historyAdapter.getItem(position);
                    presenter.getHistory().remove(key);
                    refreshHistory();
                }
            }
        });
        refreshHistory();
    }

    private void refreshHistory() {
        // Rebuilds the whole list from the presenter's history on every change, so the adapter
        // never drifts from the stored entries.
        historyAdapter.clear();
        List<String> list = presenter.getHistory().getAll();
        historyAdapter.addAll(list);
        historyAdapter.notifyDataSetChanged();
        // INVISIBLE rather than GONE keeps the title's space in the layout when the history is
        // empty.
        bindingView.historyTitleLayout.setVisibility(list.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    private void search(String searchKey) {
        // An empty keyword shows a toast and puts focus back on the input. Callers pass trimmed
        // text, so whitespace-only input ends here too.
        if (TextUtils.isEmpty(searchKey)) {
            ToastUtils.show("搜索词为空");
            bindingView.keywordInput.requestFocus();
            return;
        }
        // The keyword is recorded and shown in history before the results appear.
        presenter.getHistory().add(searchKey);
        refreshHistory();
        DensityUtils.hideSoftInput(bindingView.keywordInput);
        if (null == searchResultFragment) {
            searchResultFragment = FragmentFactory.getInstance().createSearchResultFragment();
        }
        switchFragment(searchResultFragment);
        // The keyword reaches the result child through onRecommendListLoaded after it is switched
        // in.
        searchResultFragment.onRecommendListLoaded(searchKey);
    }

    private void setKeywordAndSearch(String searchKey) {
        // The cursor is placed at the end so any further typing appends. History rows, hot words,
        // voice results and pending replays all enter through here.
        bindingView.keywordInput.setText(searchKey);
        bindingView.keywordInput.setSelection(searchKey.length());
        search(searchKey);
    }

    /**
     * 没有搜索结果时切换到无结果页
     */
    public void showNoResult(String searchKey) {
        // The no-result child is created once and reused. requestRecommendList starts its album
        // load for the keyword.
        if (null == noResultFragment) {
            noResultFragment = FragmentFactory.getInstance().createSearchNoResultFragment();
        }
        switchFragment(noResultFragment);
        noResultFragment.requestRecommendList(searchKey);
    }

    /**
     * 跳转专辑详情页 - 收起键盘
     */
    public void hideKeyboard() {
        DensityUtils.hideSoftInput(bindingView.keywordInput);
    }

    private void switchFragment(SearchResultBaseFragment fragment) {
        // Commits use commitAllowingStateLoss, so a switch after state has been saved does not
        // throw. Such a transaction may not survive a restore.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment == null) {
            // On the first call, searchResultFragment is added to layout_search_content and the
            // given fragment is shown.
            transaction.add(R.id.layout_search_content, searchResultFragment)
                    .show(fragment).commitAllowingStateLoss();
        } else {
            // Later calls hide the current child, and add the target only if it is not yet
            // attached.
            if (!fragment.isAdded()) {
                transaction.hide(currentFragment)
                        .add(R.id.layout_search_content, fragment)
                        .show(fragment)
                        .commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).show(fragment)
                        .commitAllowingStateLoss();
            }
        }
        // Whichever child is shown, the history layout is hidden and the content area becomes
        // visible.
        bindingView.historyLayout.setVisibility(View.INVISIBLE);
        bindingView.contentLayout.setVisibility(View.VISIBLE);
        currentFragment = fragment;
    }

    @Override
    public void onHotWordsLoaded(List<SearchWordResponse> result) {
        // Every load builds a new adapter, which replaces all existing tags.
        bindingView.hotWordLayout.setVisibility(View.VISIBLE);
        HotWordAdapter adapter = new HotWordAdapter(result, getContext());
        bindingView.tagFlowLayout.setAdapter(adapter);
        bindingView.tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The keyword is read back from the tag's TextView, which getView filled with the
                // search word.
                String keyword = ((TextView) view).getText().toString();
                setKeywordAndSearch(keyword);
                return true;
            }
        });
    }

    @Override
    public void onHotWordsFailed() {

    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the screen opened without a keyword and results are showing.
        // It restores history, clears the input and returns true. Otherwise it returns false and
        // the caller leaves the screen.
        if (isInitialState && bindingView.contentLayout.getVisibility() == View.VISIBLE) {
            bindingView.historyLayout.setVisibility(View.VISIBLE);
            bindingView.contentLayout.setVisibility(View.INVISIBLE);
            bindingView.keywordInput.setText("");
            return true;
        }
        return false;
    }

    /**
     * Renders each hot-word response as one TextView showing its search word.
     */
    private class HotWordAdapter extends TagAdapter<SearchWordResponse> {
        private LayoutInflater inflater;

        public HotWordAdapter(List<SearchWordResponse> datas, Context context) {
            super(datas);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(FlowLayout parent, int position, SearchWordResponse searchWordResponse) {
            TextView textView = (TextView) inflater.inflate(R.layout.jaltalor_item_search_hot_word, null);
            textView.setText(getItem(position).getSearchWord());
            return textView;
        }
    }
}
