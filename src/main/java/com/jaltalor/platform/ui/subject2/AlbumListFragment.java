/*
 * Lists paid albums in one of three layouts chosen by the styleId argument, with an optional
 * tag-filter header above the list. Standalone or as a pager page, the fragment creates a
 * SubjectPresenter and loads the subject. Nested inside SubjectLoadingFragment, it reuses the
 * parent's subjectEntity and loads on its own only when that entity is null. interceptResult
 * builds the tag header once from the entity's tags. Picking a tag updates the presenter's filter
 * parameters and reloads from page 1, and showItems replaces the whole list. Tapping an item opens
 * the fragment that FragmentFactory builds for that album.
 */
package com.jaltalor.platform.ui.subject2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.TitleXRecyclerHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse.AlbumEntity;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse.PayAlbumItem;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse.TagItem;
import com.jaltalor.platform.service.TimingRegistry;
import com.jaltalor.platform.home.SubjectPresenter;
import com.jaltalor.platform.home.SubjectView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.decoration.DividerItemDecoration;
import com.jaltalor.platform.ui.subject.AlbumSubjectStyleVipItemView;
import com.jaltalor.platform.ui.subject.SubjectAlbumBigVipItemView;
import com.jaltalor.platform.ui.subject.SubjectAlbumSquareVipItemView;
import com.jaltalor.platform.ui.view.AlbumTypeView2;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumListFragment extends BaseBindingFragment<TitleXRecyclerHolder>
    implements SubjectView<PayAlbumItem> {

  /**
   * Stays null when the parent's entity was reused, until a tag selection or the null-entity
   * fallback creates it.
   */
  private SubjectPresenter presenter = null;
  /**
   * Added to the list at most once; the hasHeaderView check in initTagHeader prevents a second
   * header on later results.
   */
  private AlbumTypeView2 tagHeader;
  private BaseRecyclerAdapter<PayAlbumItem> adapter;

  private void initRecyclerView() {
    // styleId 2 gives a two-column grid and 4 a plain linear list; any other value, including 0
    // from getInt when the key is absent, gives a linear list with dividers.
    int styleId = getArguments().getInt("styleId");
    switch (styleId) {
      case 2:
        adapter = new GridAdapterFactory().create(bindingView.recyclerView);
        break;
      case 4:
        adapter = new LinearAdapterFactory().create(bindingView.recyclerView);
        break;
      default:
        adapter = new LinearDividerAdapterFactory().create(bindingView.recyclerView);
    }
    Logger.logHook("SubjectAlbumFragmentTAG", "initRecyclerView() styleId = " + styleId
        + "   categoryAdapter = " + adapter);
    // Pull-to-refresh and load-more are off because each result replaces the whole list in
    // showItems.
    bindingView.recyclerView.setPullRefreshEnabled(false);
    bindingView.recyclerView.setLoadingMoreEnabled(false);

    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<PayAlbumItem>() {
      @Override
      public void onItemClick(int position, View itemView, PayAlbumItem data) {
        NavigationHelper.forActivity(getActivity()).startFragment2(FragmentFactory.getInstance()
            .createFragmentWithExtra(getActivity(), data.getAlbumId(), data.getImgPath(), data.getAlbumTitle()));
      }
    });
  }

  @Override
  protected View attachSwipe(View content) {
    // A swipe wrapper is added only when the fragment stands alone; inside SubjectLoadingFragment
    // or as a category page of a pager, the content is returned unwrapped.
    if (getParentFragment() instanceof SubjectLoadingFragment) {
      return content;
    } else if (getArguments().getBoolean("isCategoryItem")) {
      return content;
    } else {
      return createSwipeLayout(content);
    }
  }

  @Override
  protected LoadingLayout createLoadingLayout() {
    return LoadingLayout.wrap(bindingView.recyclerView);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    boolean isExtra = getParentFragment() instanceof SubjectLoadingFragment;
    if (!isExtra)
      initPresenter();
    initTitle();
    // initRecyclerView has to run before any showItems call, because it creates the adapter that
    // showItems fills.
    initRecyclerView();
    if (!isExtra)
      presenter.loadSubject();
    else {
      // Reuse the entity the parent fragment already loaded
      AlbumEntity subjectEntity = ((SubjectLoadingFragment) getParentFragment()).subjectEntity;
      // Falls back to a normal load when the parent has no entity, so the page is not left empty.
      if (null == subjectEntity) {
        Logger.logWarnAll("SubjectPayAlbumFragment", "onActivityCreated() subjectEntity is Null!");
        initPresenter();
        presenter.loadSubject();
      } else {
        // interceptResult runs first, so the tag header is in place before the items are bound.
        interceptResult(subjectEntity);
        showItems(subjectEntity.getPayAlbums());
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    TimingRegistry.getStopwatch("3").start();
  }

  @Override
  public void onStop() {
    super.onStop();
    TimingRegistry.getStopwatch("3").stop();
  }

  @Override
  public int setContent() {
    return R.layout.jaltalor_fragment_album_list;
  }

  private void initTitle() {
    if (getArguments().getBoolean("isCategoryItem")) {
      bindingView.titleView.setVisibility(View.GONE);
    } else {
      CommonTitleView.Builder builder = CommonTitleView.builder(getArguments().getString("title"));
      bindingView.titleView.apply(builder);
      bindingView.titleView.setActivity(getActivity());
    }
  }

  private void initPresenter() {
    presenter = new SubjectPresenter(this, this);
    presenter.setTag(getArguments().getString("categoryId"));
  }

  @Override
  public boolean interceptResult(AlbumEntity entity) {
    // Builds the header, then returns false on every path.
    initTagHeader(entity.getTags());
    return false;
  }

  @Override
  public void showItems(List<PayAlbumItem> items) {
    // Clears and refills the adapter, so every load (including a filter reload at page 1) fully
    // replaces what is shown, and setNoMore marks the list complete.
    showContentView();
    bindingView.recyclerView.refreshComplete();
    bindingView.recyclerView.setNoMore(true);
    adapter.clear();
    adapter.addAll(items);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void showSubjectError(String msg) {
    bindingView.recyclerView.refreshComplete();
    // An error replaces the list only when nothing is shown; after a failed filter reload, the
    // previous items stay visible.
    if (adapter.getData().isEmpty()) {
      showError(msg);
    }
  }

  private void initTagHeader(List<TagItem> tags) {
    if (bindingView.recyclerView.hasHeaderView(tagHeader)) {
      // header already added
    } else if (null != tags && !tags.isEmpty()) {
      // Each tag name has the form key|v1,v2,...; for example "Grade|One,Two" becomes the group
      // [Grade, One, Two], with the key first.
      List<List<String>> tagGroups = new ArrayList<>();
      for (TagItem tag : tags) {
        if (!TextUtils.isEmpty(tag.getName())) {
          try {
            int left = tag.getName().indexOf("|");
            String key = tag.getName().substring(0, left);
            String[] values = tag.getName().substring(left + 1).split(",");
            List<String> contentList = new ArrayList<>();
            contentList.add(key);
            contentList.addAll(Arrays.asList(values));
            tagGroups.add(contentList);
          } catch (Exception e) {
            Logger.logVerbose("SubjectAlbumFragment", "initTagHeader() tag = " + tag.getName(), e);
          }
        }
      }
      // The header is still created when every tag was skipped; in that case it is bound to an
      // empty group list.
      tagHeader = new AlbumTypeView2(getContext());
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      tagHeader.setLayoutParams(params);
      tagHeader.bindData(0, tagGroups);
      tagHeader.setSelectCallback(new AlbumTypeView2.OnTypeSelectedListener() {
        @Override
        public void onTypeSelected(int typeIndex, String attributes) {
          // Creates the presenter on demand, because it is null when the parent's entity was
          // reused.
          if (null == presenter) {
            initPresenter();
          }
          Logger.logDebugAll("SubjectAlbumFragment",
              "onMinorSelect() typeIndex = " + typeIndex + "   attributes = " + attributes);
          // A null attributes value clears the filter for that group; otherwise the group's value
          // is set.
          if (null == attributes) {
            presenter.removeParam(typeIndex);
          } else {
            presenter.putParam(typeIndex, attributes);
          }
          // Resetting to page 1 makes the filtered result start from the beginning, and showItems
          // then replaces the list.
          presenter.setPageNumber(1);
          presenter.loadSubject();
        }
      });
      bindingView.recyclerView.addHeaderView(tagHeader);
    }
  }

  public static AlbumListFragment newInstance(String categoryId, String title, int styleId,
                                              String showTag, boolean isCategoryItem) {
    AlbumListFragment fragment = new AlbumListFragment();
    Bundle arguments = new Bundle();
    arguments.putString("categoryId", categoryId);
    arguments.putString("title", title);
    arguments.putInt("styleId", styleId);
    arguments.putString("showTag", showTag);
    arguments.putBoolean("isCategoryItem", isCategoryItem);
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Each factory sets a layout manager and an adapter on the given RecyclerView and returns the
   * adapter; only the item view and spacing differ.
   */
  public static class LinearAdapterFactory {

    public BaseRecyclerAdapter create(RecyclerView recyclerView) {
      final Context context = recyclerView.getContext();
      BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<PayAlbumItem>(context) {
        @Override
        protected ViewHolder obtainViewHolder() {
          return new ViewFactory() {
            @Override
            public View createView(int type) {
              return new SubjectAlbumBigVipItemView(context);
            }
          };
        }
      };
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      recyclerView.setAdapter(adapter);
      return adapter;
    }
  }

  public static class LinearDividerAdapterFactory {

    public BaseRecyclerAdapter create(RecyclerView recyclerView) {
      final Context context = recyclerView.getContext();
      BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<PayAlbumItem>(context) {
        @Override
        protected ViewHolder obtainViewHolder() {
          return new ViewFactory() {
            @Override
            public View createView(int type) {
              return new AlbumSubjectStyleVipItemView(context);
            }
          };
        }
      };
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      recyclerView.addItemDecoration(
          new DividerItemDecoration(context, 1));
      recyclerView.setAdapter(adapter);
      return adapter;
    }
  }

  public static class GridAdapterFactory {

    public BaseRecyclerAdapter create(RecyclerView recyclerView) {
      final Context context = recyclerView.getContext();
      BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<PayAlbumItem>(context) {
        @Override
        protected ViewHolder obtainViewHolder() {
          return new ViewFactory() {
            @Override
            public View createView(int type) {
              return new SubjectAlbumSquareVipItemView(context);
            }
          };
        }
      };
      // Right-column items (odd positions) get a left offset of 2×outer and a right offset of
      // outer−inner; left-column items get the mirror. With outer 6 and inner 2 (before dp
      // conversion), that is 12 and 4 for the right column and 4 and 12 for the left.
      final int outerSpace = DensityUtils.dp2px(6f);
      final int innerSpace = DensityUtils.dp2px(2f);
      GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
          int position = parent.getChildAdapterPosition(view);
          if (position % 2 == 1) {
            outRect.left = outerSpace << 1;
            outRect.right = outerSpace - innerSpace;
          } else {
            outRect.left = outerSpace - innerSpace;
            outRect.right = outerSpace << 1;
          }
        }
      });
      recyclerView.setAdapter(adapter);
      return adapter;
    }
  }
}
