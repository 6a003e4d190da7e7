/*
 * Binds a list of EngineerFatherListInfo entries to list rows. Each row shows an icon loaded
 * through Universal Image Loader, a name, and an optional age-range line. Callers hand the list
 * over with setItems, and getView recycles row views through a ViewHolder stored in each view's
 * tag. A row whose entry can't be fetched is returned without being bound.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.EngineerFatherListInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 各年龄段分类列表的适配器，显示图标、名称和适合年龄段
 */
public class EngineerFatherList2Adapter extends BaseAdapter {
	
	@SuppressWarnings("unused")
	private static final String TAG = "EngineerFatherList2Adapter";
	/**
	 * Held by reference exactly as passed to setItems, so clear() also empties the caller's own
	 * list. A null list gives zero rows.
	 */
	private List<EngineerFatherListInfo> items; //展示数据内容
	private Context context;
	private LayoutInflater inflater = null;
	
	@SuppressLint("UseSparseArrays")
	public EngineerFatherList2Adapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void clear() {
		if(items != null){
			items.clear();
		}
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();

		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (items != null) {
			return items.get(position);

		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<EngineerFatherListInfo> getItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_kaola_category_content_data, null);
			vh.icon = (ImageView) convertView.findViewById(R.id.iv_song_icon);
			vh.title = (TextView) convertView.findViewById(R.id.tv_device_title);
			vh.tags = (TextView)convertView.findViewById(R.id.tv_tags);
			convertView.setTag(vh);
		} else {
			// Recycled rows carry the holder set when they were created, so the findViewById
			// lookups run only once per row view.
			vh = (ViewHolder) convertView.getTag();
		}

		EngineerFatherListInfo info = null;

		// A null list or an out-of-range position throws here. The exception is caught and the row
		// is returned unbound, still showing whatever a recycled view held before.
		try {
			info = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}

		if (info == null) {
			return convertView;
		}
		
		ImageLoader.getInstance().displayImage(info.getCat_icon_url(), vh.icon, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
		vh.title.setText(info.getCat_name());
		String cateGroupAgeScope = info.getCat_group_age_scope();
		String fitAgeStr = "";
		// Without resources the prefix stays empty, so a scope of "3-6" is shown as " : 3-6".
		if(context != null && context.getResources() != null){
			fitAgeStr = context.getResources().getString(R.string.fit_age);  //“适合年龄”
		}
        if (TextUtils.isEmpty(cateGroupAgeScope)) { // 如果适合年龄段为空，则不显示以下控件
        	vh.tags.setVisibility(View.GONE);
        } else {
        	// With the fit_age prefix "适合年龄" and a scope of "3-6", the text reads "适合年龄 : 3-6".
        	// VISIBLE is set explicitly because a recycled view may have been hidden by an earlier
        	// row.
        	vh.tags.setText(fitAgeStr + " : " + cateGroupAgeScope);
        	vh.tags.setVisibility(View.VISIBLE);
        }
		
		return convertView;
	}

	public static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView tags;
	}
	
	/**
	 * The list is stored without copying, so later changes by the caller appear after
	 * notifyDataSetChanged.
	 */
	public void setItems(List<EngineerFatherListInfo> items) {
		this.items = items;
	}
	
}
