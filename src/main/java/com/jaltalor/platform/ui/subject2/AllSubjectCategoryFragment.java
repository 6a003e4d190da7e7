/*
 * Lists the subject categories of one industry, whose id comes from the "industryId" argument.
 * onActivityCreated builds the title bar and adapter first, then starts SubjectCategoryLoader,
 * which reports back through onLoaded or onError. onLoaded interleaves each category with a
 * spacing item, and CategoryAdapter picks a view per item from its type. Tapping a subject inside
 * a category row opens AlbumClassifyFragment for that category and subject.
 */
package com.jaltalor.platform.ui.subject2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.TitleRecyclerViewHolder;
import com.jaltalor.platform.api.response.recommend.RecommendCategoryResponse;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.dynamicpage.view.DividerView;
import com.jaltalor.platform.home.SubjectCallback;
import com.jaltalor.platform.home.SubjectCategoryLoader;
import com.jaltalor.platform.ui.subject.SubjectCategoryItemView;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

public class AllSubjectCategoryFragment extends BaseBindingFragment<TitleRecyclerViewHolder> implements SubjectCallback {

    /**
     * Holds both category objects and spacing items, so items are typed as Object.
     */
    private CategoryAdapter adapter;
    private SubjectCategoryLoader presenter;

    private void initRecyclerView() {
        adapter = new CategoryAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        final NavigationHelper navigationHelper = new NavigationHelper(getActivity());
        // Child clicks on spacing rows are ignored by the type check. On a category row, the
        // clicked view's tag is cast to ApiSubject, so a clickable child must carry one.
        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                if (adapter.getItem(position) instanceof RecommendCategoryResponse.Category2) {
                    RecommendCategoryResponse.Category2 category2 = (RecommendCategoryResponse.Category2) adapter.getItem(position);
                    RecommendCategoryResponse.ApiSubject subject = (RecommendCategoryResponse.ApiSubject) v.getTag();
                    // Passes the category id, subject id and category name to
                    // AlbumClassifyFragment.
                    navigationHelper.startFragment2(AlbumClassifyFragment.newInstance(category2.getId(),subject.getId(),category2.getName()));
                }
            }
        });
    }

    @Override
    protected View attachSwipe(View content) {
        return createSwipeLayout(content);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.attach(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        // The adapter must exist before load starts, since onLoaded writes into it.
        initRecyclerView();
        presenter = new SubjectCategoryLoader(this, this);
        //设置参数, 分类ID
        presenter.setCategoryId(getArguments().getInt("industryId"));
        // Results arrive through onLoaded or onError, which this fragment implements as the
        // SubjectCallback.
        presenter.load();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_all_subject_catagory;
    }


    private void initTitleBar() {
        CommonTitleView.Builder builder = CommonTitleView.newBuilder("分类");
        bindingView.titleView.apply(builder);
        bindingView.titleView.setActivity(getActivity());
    }

    @Override
    public void onLoaded(List<RecommendCategoryResponse.Category2> list) {
        showContentView();
        List<Object> objects = new ArrayList<>();
        // Each category is followed by its own spacing item of 10. For example, 3 categories give
        // 6 rows, and an empty list leaves the adapter empty.
        for (RecommendCategoryResponse.Category2 category2 : list) {
            objects.add(category2);
            objects.add(new SpacingItem(10).setIndex(0xFFF3F3F3));
        }
        adapter.setData(objects);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        showError(msg);
    }

    /**
     * The key must match the one read in onActivityCreated.
     */
    public static AllSubjectCategoryFragment newInstance(int industryId) {
        AllSubjectCategoryFragment fragment = new AllSubjectCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("industryId", industryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Renders spacing items as dividers and every other item as a category row.
     */
    public class CategoryAdapter extends BaseRecyclerAdapter<Object> {

        public CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof SpacingItem) {
                // Marks spacing rows; createItemViewFactory uses the same value to pick the
                // divider view.
                return 0x0602;
            }
            return super.getItemViewType(position);
        }

        @Override
        protected ViewFactory createItemViewFactory() {
            return new SimpleViewFactory() {
                @Override
                public View createView(int viewType) {
                    // Any type other than the spacing marker, including whatever the base class
                    // returns, gets a category item view.
                    return (viewType == 0x0602) ? new DividerView(context) : new SubjectCategoryItemView(context);
                }
            };
        }

    }
}
