/*
 * Splits a flat category list into categories that have tags and categories that do not, and shows
 * them in a RecyclerView. Each tagged category gets its own row, placed first, and all tagless
 * categories share one final grid row. setItems does the split; getItemCount and getItemViewType
 * work out positions from the two lists, so tagged rows are 0..n-1 and the tagless row is n.
 * Category and tag taps are passed to ClassifyListener. setItems does not notify, so callers must
 * refresh after it.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.CategoryTagInfo;
import cn.brilaro.app.pojo.SongListTag;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * "全部分类" 页面的分类明细列表
 *
 */
public class AllCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final String TAG = "AllCategoryAdapter";

	private LayoutInflater inflater = null;
	private Context context;
	private List<CategoryTagInfo> items;
	
	// 0 代表有标签的条目, 1代表没有
	private final static int TYPE_TAG = 0;
	private final static int TYPE_NO_TAG = 1;

	/**
	 * Both lists are created on the first setItems and then cleared and refilled on later calls,
	 * not replaced.
	 */
	private List<CategoryTagInfo> tagItems;
	private List<CategoryTagInfo> noTagItems;

	/**
	 * resID is handed to the display options as the drawable used for this image.
	 */
	private void setCover(String imgUrl, ImageView imageView, @DrawableRes int resID) {
		if (imageView == null) {
			return;
		}

		ImageLoader.getInstance().displayImage(imgUrl, imageView, DisplayOptionsFactory.getDisplayImageOptions2(resID));
	}

	public AllCategoryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		// Before setItems has run, both lists are null and the list is empty.
		if (tagItems == null && noTagItems == null) {
			return 0;
		}

		// Example: 3 tagged and 2 tagless categories give 3 + 1 = 4 rows, because all tagless
		// categories fill one row.
		int result = 0;
		if (tagItems != null) {
			result += tagItems.size();
		}

		if (tagItems != null && noTagItems.size() > 0) {
			result += 1;
		}

		return result;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with 3 tagged categories, positions 0 to 2 are tagged rows and position 3 is
		// the tagless grid.
		if (tagItems != null && position < tagItems.size()) {
			return TYPE_TAG;
		} else {
			return TYPE_NO_TAG;
		}
	}

	public List<CategoryTagInfo> getItems() {
		return items;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) != TYPE_NO_TAG) { // 有标签的分类
			final TagCategoryViewHolder viewHolder = (TagCategoryViewHolder) holder;

			// Tagged rows come first, so the adapter position indexes tagItems directly.
			final CategoryTagInfo category = tagItems.get(position);

			setCover(category.getCategoryImg(), viewHolder.cover, R.drawable.ic_sex_male_n);
			CommonUtils.showTextViewContent(viewHolder.title, category.getCategoryName());
			// 分类的点击事件
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (classifyListener != null) {
						classifyListener.clickCategory(category);
					}

				}
			});
			// 对应的分类标签点击事件
			viewHolder.tagAdapter.setListener(new SongTagAdapter.TagClickListener() {
				@Override
				public void onItemClick(SongListTag tagCategory, int position) {
					if (classifyListener != null) {
						classifyListener.clickCategoryTag(category, tagCategory, position);

					}
				}

				@Override
				public void onMoreClick() {
					// "More" only redraws the nested tag grid; the outer listener is not told.
					viewHolder.tagAdapter.notifyDataSetChanged();
				}
			});
			// The tag adapter is attached, given this category's tags, then refreshed, so a
			// recycled grid shows the new tags.
			viewHolder.tagGrid.setAdapter(viewHolder.tagAdapter);
			viewHolder.tagAdapter.setItems(category.getTags());

			viewHolder.tagAdapter.notifyDataSetChanged();

		} else { // 无标签的分类
			NoTagCategoryViewHolder viewHolder = (NoTagCategoryViewHolder) holder;
			// The single tagless row always shows the whole noTagItems list.
			viewHolder.categoryGrid.setAdapter(viewHolder.categoryAdapter);
			viewHolder.categoryAdapter.setItems(noTagItems);
			viewHolder.categoryAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		if (viewType != TYPE_NO_TAG) { // 有标签类型
			View view = inflater.inflate(R.layout.item_category_with_tag, viewGroup, false);
			return new TagCategoryViewHolder(view);

		} else { // 无标签类型
			View view = inflater.inflate(R.layout.item_category_no_tag, viewGroup, false);
			return new NoTagCategoryViewHolder(view);
		}
	}

	/** 针对有标签的分类 */
	class TagCategoryViewHolder extends RecyclerView.ViewHolder {
		private View layout;
		private ImageView cover;
		private TextView title;
		private SongTagAdapter tagAdapter;
		private MyGridView tagGrid;

		public TagCategoryViewHolder(View itemView) {
			super(itemView);
			layout = itemView.findViewById(R.id.layout_category_item);
			cover = (ImageView) itemView.findViewById(R.id.iv_cover);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			tagGrid = (MyGridView) itemView.findViewById(R.id.gv_tag_list);

			// Each holder owns its own SongTagAdapter, which is kept and reused whenever the
			// holder is re-bound.
			tagAdapter = new SongTagAdapter(context);
		}
	}

	/** 无标签的分类 */
	class NoTagCategoryViewHolder extends RecyclerView.ViewHolder {
		private MyGridView categoryGrid;
		private CategoryAdapter categoryAdapter;

		public NoTagCategoryViewHolder(View itemView) {
			super(itemView);
			categoryGrid = (MyGridView) itemView.findViewById(R.id.gv_category_list);
			categoryAdapter = new CategoryAdapter(context);
			// Set once at creation; classifyListener is read at tap time, so a listener installed
			// later still takes effect.
			categoryAdapter.setListener(new CategoryAdapter.CategoryClickListener() {
				@Override
				public void onItemClick(CategoryTagInfo category, int position) {
					if (classifyListener != null) {
						classifyListener.clickCategory(category);
					}
				}
			});

		}
	}

	/**
	 * 设置监听
	 *
	 * @param classifyListener
	 */
	public void setClassifyViewOnClickListener(ClassifyListener classifyListener) {
		this.classifyListener = classifyListener;
	}

	/**
	 * 设置分类的数据，内部自动进行区别，有标签，无标签的分类
	 *
	 * @param items
	 */
	public void setItems(List<CategoryTagInfo> items) {
		// items must not be null; it is iterated below and kept as is for getItems.
		this.items = items;

		if (tagItems != null) {
			tagItems.clear();
		} else {
			tagItems = new ArrayList<CategoryTagInfo>();
		}
		if (noTagItems != null) {
			noTagItems.clear();
		} else {
			noTagItems = new ArrayList<CategoryTagInfo>();
		}
		for (CategoryTagInfo info : items) {
			List<SongListTag> fsTags = info.getTags();
			// A category with null or empty tags goes into the shared tagless grid.
			if (fsTags == null || fsTags.size() <= 0) {
				noTagItems.add(info);
			} else {
				tagItems.add(info);
			}
		}

	}

	private ClassifyListener classifyListener;

	public static interface ClassifyListener {
		/**
		 * 分类点击事件
		 *
		 * @param category
		 */
		public void clickCategory(CategoryTagInfo category);

		/**
		 * 分类标签点击事件
		 *
		 * @param category
		 * @param tagCategory
		 * @param position
		 */
		public void clickCategoryTag(CategoryTagInfo category, SongListTag tagCategory, int position);
	}
}
