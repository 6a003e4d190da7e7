/*
 * Turns one JSON page of square articles into SquareArticle objects and records, in the static
 * isDone, whether that page was the last one.
 */
package cn.brilaro.app.square;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a page of square articles: [{"id","title","img","time","url"}].
 */
public class SquareParser {
	public static final int PAGE_SIZE = 10;

	/** true when the last parsed page was the last one (shorter than PAGE_SIZE) */
	public static boolean isDone = false;

	/**
	 * Entries that are not JSON objects are skipped. Missing fields become empty strings, and a
	 * missing time becomes "0".
	 */
	public static List<SquareArticle> success(Context context, JSONArray array) {
		List<SquareArticle> articles = new ArrayList<SquareArticle>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			SquareArticle article = new SquareArticle();
			article.setId(item.optString("id"));
			article.setTitle(item.optString("title"));
			article.setImg(item.optString("img"));
			article.setTime(item.optString("time", "0"));
			article.setUrl(item.optString("url"));
			articles.add(article);
		}
		// The count includes skipped entries. Ten entries leave isDone false, while seven entries
		// or a null array set it true, so a full final page needs one more fetch.
		isDone = array == null || array.length() < PAGE_SIZE;
		return articles;
	}
}
