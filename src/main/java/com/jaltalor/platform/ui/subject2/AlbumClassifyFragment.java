/*
 * Shows a pager of category pages with tabs, a title bar, and a popup for jumping to a category.
 * onActivityCreated reads the arguments, sets up the title and tabs, then asks a
 * SubjectCategoryPresenter to load categories. The presenter calls showFirstPage, which builds one
 * child fragment per supported category and records the page names in categoryNames in pager
 * order. That shared order lets a popup position double as a pager index. The popup is built on
 * the first expand tap and reused, and a back press closes it before the host handles back.
 */
package com.jaltalor.platform.ui.subject2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SelectClassifyHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.model.albumdetail.StyleListResponse;
import com.jaltalor.platform.service.TimingRegistry;
import com.jaltalor.platform.home.SubjectCategoryPresenter;
import com.jaltalor.platform.home.SubjectCategoryView;
import com.jaltalor.platform.sdk.impl.PlayEntranceHolder;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.ClassifyPagerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.listener.ActionSheetListener;
import com.jaltalor.platform.ui.widget.listener.OnPopupDismissListener;
import com.jaltalor.platform.ui.widget.popup.CategoryPopup;
import com.jaltalor.platform.util.BackPressHandler;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class AlbumClassifyFragment extends BaseBindingFragment<SelectClassifyHolder>
    implements BackPressHandler, SubjectCategoryView {

  private SubjectCategoryPresenter presenter;
  private String title;
  /**
   * Category id of the page to open first; the two-argument newInstance stores an empty string
   * here, meaning no preselection.
   */
  private String subjectId;
  /**
   * Names of the pages actually added, in adapter order, so popup item i is pager page i; null
   * until showFirstPage runs, and while null the expand icon does nothing.
   */
  private List<String> categoryNames;
  /**
   * Created lazily on the first showCategoryPopup and reused on every later show.
   */
  private CategoryPopup categoryPopup;

  private void initTabs() {
    bindingView.tabLayout.setTabTextColors(0xFF333333, getResources().getColor(R.color.jaltalor_lineTabSelected));
    bindingView.tabLayout
        .setSelectedTabIndicatorColor(getResources().getColor(R.color.jaltalor_lineTabSelected));
    // Tabs are generated from the adapter's page titles, which are the category names passed to
    // addFragment.
    bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
    bindingView.expandClassifyIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The expand icon toggles the popup: it closes it if it is open, otherwise it opens it.
        if (null != categoryPopup && categoryPopup.isShowing()) {
          categoryPopup.dismiss();
        } else {
          showCategoryPopup();
        }
      }
    });
  }

  private void showCategoryPopup() {
    // Before categories have loaded, or when none produced a page, a tap has no effect.
    if (null != categoryNames && !categoryNames.isEmpty()) {
      if (null == categoryPopup) {
        CategoryPopup.CategoryPopupBuilder builder = new CategoryPopup.CategoryPopupBuilder();
        builder.setActivity(getActivity());
        builder.setTitle("请选择分类");
        List<CategoryPopup.CategoryPopupItem> items = new ArrayList<>(categoryNames.size());
        // The final loop variable lets each anonymous item capture its own name.
        for (final String name : categoryNames) {
          items.add(new CategoryPopup.CategoryPopupItem() {
            @Override
            public String getText() {
              return name;
            }
          });
        }
        builder.setItems(items);
        builder.setListener(new ActionSheetListener() {
          @Override
          public void onItemClick(Object actionSheet, int position) {
            // Popup positions map straight onto pager pages because categoryNames and the adapter
            // are filled in the same loop.
            bindingView.viewPager.setCurrentItem(position);
          }
        });
        builder.setContainer(bindingView.selectDialogContainer);
        categoryPopup = builder.build();
        // Resetting the icon here covers every way the popup closes: an icon tap, a back press, or
        // a dismissal from inside the popup.
        categoryPopup.setOnDismissListener(new OnPopupDismissListener() {
          @Override
          public void onDismiss(Object sender) {
            bindingView.expandClassifyIcon.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_normal);
          }
        });
      }
      // Selection is refreshed on every show, not only at creation, so the highlight follows pages
      // the user reached by swiping.
      categoryPopup.setSelectable(true);
      categoryPopup.setSelection(bindingView.viewPager.getCurrentItem());
      categoryPopup.show();
      bindingView.expandClassifyIcon.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_selected);
    }
  }

  @Override
  protected View attachSwipe(View content) {
    return createSwipeLayout(content);
  }

  @Override
  protected LoadingLayout createLoadingLayout() {
    // Only the pager is wrapped, so the title and tabs stay visible during loading, empty and
    // error states.
    return LoadingLayout.wrap(bindingView.viewPager);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The presenter is built here and reports back through the SubjectCategoryView callbacks
    // below; arguments come from newInstance.
    presenter = new SubjectCategoryPresenter(this, this);
    presenter.setCategoryId(getArguments().getString("categoryId"));
    presenter.setPageSize(50);
    title = getArguments().getString("title");
    subjectId = getArguments().getString("subjectId");
    // The title and tabs must be set up before loadCategories, because showFirstPage binds its
    // adapter to this pager and tab layout.
    initTitle();
    initTabs();
    presenter.loadCategories();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Started and stopped with the fragment's visibility, so this stopwatch covers only the time
    // the screen is started.
    TimingRegistry.getStopwatch("2").start();
  }

  @Override
  public void onStop() {
    super.onStop();
    TimingRegistry.getStopwatch("2").stop();
  }

  @Override
  public int setContent() {
    return R.layout.jaltalor_fragment_album_classify;
  }

  private void initTitle() {
    CommonTitleView.Builder builder = CommonTitleView.builder(title);
    builder.mode = 0;
    bindingView.titleView.apply(builder);
    bindingView.titleView.setActivity(getActivity());
  }

  @Override
  public boolean onBackPressed() {
    // Returning true consumes the back press while the popup is open, and that press only closes
    // it.
    if (null != categoryPopup && categoryPopup.isShowing()) {
      categoryPopup.dismiss();
      return true;
    }
    return false;
  }

  @Override
  public void showFirstPage(List<StyleListResponse.StyleItem> categories) {
    categoryNames = new ArrayList<>();
    ClassifyPagerAdapter adapter = new ClassifyPagerAdapter(getChildFragmentManager());
    // position stays -1 when no page matches subjectId; index counts only added pages. Example:
    // types [1, 5, 2] with subjectId equal to the third id give index 0 then 1, so position is 1.
    int position = -1, index = 0;
    for (StyleListResponse.StyleItem category : categories) {
      Fragment fragment = null;
      switch (category.getType()) {
        case 1:
          fragment = SubjectAlbumFragment
              .newInstance(category.getId(), category.getName(), category.getStyleId(), "", true);
          break;
        case 0:
          // Type 0 categories get no page while the SDK runs in Data mode. Types
          // other than 0, 1, 2 and 6 are always dropped.
          if (!PlayEntranceHolder.isDataMode()) {
            fragment = FragmentFactory.getInstance()
                .createFragmentWithFlag(getActivity(), category.getId(), category.getName(), true);
          }
          break;
        case 2:
          fragment = AlbumListFragment
              .newInstance(category.getId(), category.getName(), category.getStyleId(), "", true);
          break;
        case 6:
          fragment = SubjectAlbumFragment
              .newInstance(category.getId(), category.getName(), category.getStyleId(), "", true);
          break;
        default:
          break;
      }
      if (null != fragment) {
        adapter.addFragment(fragment, category.getName());
        categoryNames.add(category.getName());
        // The isEmpty check keeps an empty subjectId from ever matching a category id.
        if (!TextUtils.isEmpty(subjectId) && subjectId.equals(category.getId())) {
          position = index;
        }
        index++;
      }
    }
    bindingView.viewPager.setAdapter(adapter);
    if (position != -1) {
      bindingView.viewPager.setCurrentItem(position);
    }
    // The empty view also appears when categories arrived but every one was skipped by the type
    // switch.
    if (adapter.getCount() == 0) {
      getLoadingLayout().setEmptyText("数据为空！");
      getLoadingLayout().showEmpty();
    }
  }

  /**
   * Categories arrive only through showFirstPage; this paging callback and showEnd do nothing
   * here.
   */
  @Override
  public void showMore(List<StyleListResponse.StyleItem> list) {

  }

  @Override
  public void showEnd() {

  }

  @Override
  public void onLoadComplete() {
    showContentView();
  }

  @Override
  public void showCategoryError(String msg) {
    showError(msg);
  }

  public static AlbumClassifyFragment newInstance(String categoryId, String title) {
    // Delegates with an empty subjectId, so the pager opens on its first page.
    return newInstance(categoryId, "", title);
  }

  public static AlbumClassifyFragment newInstance(String categoryId, String subjectId,
                                                  String title) {
    AlbumClassifyFragment fragment = new AlbumClassifyFragment();
    Bundle arguments = new Bundle();
    arguments.putString("categoryId", categoryId);
    arguments.putString("subjectId", subjectId);
    arguments.putString("title", title);
    fragment.setArguments(arguments);
    return fragment;
  }
}
