/*
 * Binds a list of square articles to list rows. setItems swaps the backing list, and getView
 * reuses or inflates a row, then fills in its title, the article time formatted as a date, and a
 * cover loaded by the shared ImageLoader.
 */
package cn.brilaro.app.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;

/**
 * Rows of the square (广场) articles: cover, title and date.
 */
public class SquareAdapter extends BaseAdapter {
	private final Context context;
	private List<SquareArticle> items = new ArrayList<SquareArticle>();

	public SquareAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list becomes an empty one, so getCount and getView never meet null. The given list is
	 * kept as the same object, not copied, and no change notification is sent here.
	 */
	public void setItems(List<SquareArticle> items) {
		this.items = items == null ? new ArrayList<SquareArticle>() : items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SquareArticle getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an article when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_square_article, parent, false);
		}
		SquareArticle article = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_square_title)).setText(article.getTitle());
		String date = "";
		try {
			// The time text is read as epoch millis and shown as yyyy-MM-dd. For example, "0"
			// gives 1970-01-01 when the device zone is UTC or east of it. Text that is not a
			// number is caught and shown as it is.
			date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(article.getTime())));
		} catch (NumberFormatException e) {
			date = article.getTime();
		}
		((TextView) convertView.findViewById(R.id.tv_square_time)).setText(date);
		ImageLoader.getInstance().displayImage(article.getImg(), (ImageView) convertView.findViewById(R.id.iv_square_cover),
				DisplayOptionsFactory.getDisplayImageOptions(R.drawable.bg_square_article_cover));
		return convertView;
	}
}
