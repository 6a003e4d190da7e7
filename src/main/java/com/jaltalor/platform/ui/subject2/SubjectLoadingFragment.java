/*
 * Loads the subject entity for a category id, then replaces its own loading area with a child page
 * chosen by the entity's type. The entity is kept in the public subjectEntity field, so an
 * AlbumListFragment child can read it instead of loading again. The title bar is visible only
 * while an error is shown; the retry button reloads the subject.
 */
package com.jaltalor.platform.ui.subject2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.SubjectLoadingHolder;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse.AlbumEntity;
import com.jaltalor.platform.home.SubjectPresenter;
import com.jaltalor.platform.home.SubjectView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;

import java.util.List;

public class SubjectLoadingFragment extends BaseBindingFragment<SubjectLoadingHolder>
    implements SubjectView {

  private SubjectPresenter presenter;
  private String categoryId, overrideTitle;
  /**
   * Assigned before replaceContent commits the child, so the child finds it already set when its
   * own onActivityCreated reads it.
   */
  public AlbumEntity subjectEntity;

  @Override
  protected View attachSwipe(View content) {
    return createSwipeLayout(content);
  }

  @Override
  protected LoadingLayout createLoadingLayout() {
    return LoadingLayout.wrap(bindingView.loadingRoot);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    categoryId = getArguments().getString("categoryId");
    overrideTitle = getArguments().getString("title");
    presenter = new SubjectPresenter(this, this);
    presenter.setTag(categoryId);
    presenter.loadSubject();

    CommonTitleView.Builder builder = CommonTitleView.builder(overrideTitle);
    bindingView.titleView.apply(builder);
    bindingView.titleView.setActivity(getActivity());
    // Stays hidden while loading or showing a child, since each child is created with
    // isCategoryItem false and shows its own title.
    bindingView.titleView.setVisibility(View.INVISIBLE);
    setLoadingLayoutRetryListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showLoading();
        presenter.loadSubject();
      }
    });
  }

  @Override
  public void showItems(List items) {

  }

  @Override
  public int setContent() {
    return R.layout.jaltalor_fragment_subject_loading;
  }

  @Override
  public boolean interceptResult(AlbumEntity entity) {
    // A null entity, or a fragment no longer attached to an activity, ends in the error view
    // instead of a child page.
    if (null == entity || null == getActivity()) {
      showError(R.string.jaltalor_tip_load_empty_data);
      bindingView.titleView.setVisibility(View.VISIBLE);
      return false;
    }
    subjectEntity = entity;
    showContentView();
    String tag = getArguments().getString("showTag");
    // The title argument wins; the entity's name is used only when the caller passed a null title.
    String title = null != overrideTitle ? overrideTitle : entity.getName();
    // Types 1 and 6 open SubjectAlbumFragment, 0 opens the factory's fragment, and 2 opens
    // AlbumListFragment; any other type shows the empty-data error.
    switch (entity.getType()) {
      case 1:
      case 6:
        replaceContent(SubjectAlbumFragment
            .newInstance(categoryId, title, entity.getStyleId(), tag, false));
        break;
      case 0:
        replaceContent(FragmentFactory.getInstance()
            .createFragmentWithFlag(getActivity(), categoryId, title, false));
        break;
      case 2:
        replaceContent(AlbumListFragment
            .newInstance(categoryId, title, entity.getStyleId(), tag, false));
        break;
      default:
        showError(R.string.jaltalor_tip_load_empty_data);
        bindingView.titleView.setVisibility(View.VISIBLE);
        break;
    }
    return false;
  }

  public void replaceContent(Fragment fragment) {
    getChildFragmentManager().beginTransaction()
        .replace(R.id.layout_loading_root, fragment).commitAllowingStateLoss();
    bindingView.titleView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void showSubjectError(String msg) {
    showError(msg);
    bindingView.titleView.setVisibility(View.VISIBLE);
  }

  public static SubjectLoadingFragment newInstance(String categoryId, String showTag, String title) {
    SubjectLoadingFragment fragment = new SubjectLoadingFragment();
    Bundle arguments = new Bundle();
    arguments.putString("categoryId", categoryId);
    arguments.putString("showTag", showTag);
    arguments.putString("title", title);
    fragment.setArguments(arguments);
    return fragment;
  }

  public static SubjectLoadingFragment newInstance(String categoryId, String title) {
    return newInstance(categoryId, "", title);
  }
}
