/*
 * Shows the sheet at once and then fills it asynchronously. It reads the member phone and access
 * token from MemberInfoStore, asks the server for up to 100 albums through Volley, and parses the
 * reply with Gson. The albums field and the adapter are filled together, so a tapped row position
 * indexes the matching album. The listener has to be set before the tap for the choice to be
 * reported; without a listener a tap only closes the sheet.
 */
package cn.brilaro.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.member.MemberHeadersBuilder;
import cn.brilaro.app.pojo.AlbumInfo;

/**
 * Bottom sheet that lists the logged-in member's recording albums; tapping one reports its id and
 * name and closes the sheet.
 */
public class ChooseAlbumsDialog {

	public interface OnAlbumSelectedListener {
		void getAlbumsInFo(String album_id, String album_name);
	}

	private OnAlbumSelectedListener listener;
	/**
	 * Kept parallel to the adapter's names: index i in both lists is the same album, and the click
	 * handler relies on this.
	 */
	private final List<AlbumInfo.infos> albums = new ArrayList<AlbumInfo.infos>();

	public void setChooseAlbumsDialog(OnAlbumSelectedListener listener) {
		this.listener = listener;
	}

	public void showChooseAlbumsDialog(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_choose_albums, null);
		final Dialog dialog = new Dialog(activity, R.style.transparentFavoritesFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		// Setting y to the display height, with a full-width window, pushes the dialog as low as
		// the screen allows, so it shows as a bottom sheet.
		lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);

		final TextView hintText = (TextView) view.findViewById(R.id.tv_hint);
		ListView albumList = (ListView) view.findViewById(R.id.lv_albums);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.item_choose_album,
				R.id.tv_album_name, new ArrayList<String>());
		albumList.setAdapter(adapter);
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dialog.dismiss();
				// The position check keeps a row that has no matching album from being looked up.
				if (listener != null && position < albums.size()) {
					AlbumInfo.infos album = albums.get(position);
					listener.getAlbumsInFo(album.getId(), album.getName());
				}
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

		MemberInfoStore memberInfo = new MemberInfoStore(activity);
		String phone = memberInfo.getMemberPhone();
		// With no phone number no request is sent: the hint keeps the login-needed text and the
		// list stays empty.
		if (TextUtils.isEmpty(phone)) {
			hintText.setText(R.string.hint_search_beeba_content_need_user_id);
			return;
		}
		hintText.setText(R.string.loading);
		Map<String, String> map = new HashMap<String, String>();
		map.put("limit", "100");
		map.put("offset", "0");
		// The paging values are sent as a JSON object in the data parameter, for example
		// ?data={"limit":"100","offset":"0"}; HashMap does not fix the key order.
		String url = ApiUrls.getAllAlbum(phone) + "?data=" + new JSONObject(map);
		VolleyRequests.RequestGet_String(DMCApplication.getHttpQueues(), url, "volley_choose_albums", null,
				MemberHeadersBuilder.volley_member_heards(memberInfo.getMemberAccessToken()), new ResponseCallback() {
					@Override
					public void onMySuccess(String result) {
						AlbumInfo albumInfo = null;
						try {
							// A reply that Gson cannot parse is treated the same as a failed reply
							// instead of ending the callback.
							albumInfo = new Gson().fromJson(result, AlbumInfo.class);
						} catch (Exception e) {
							albumInfo = null;
						}
						// Only code 10000 counts as success; any other code, and a parse failure,
						// both show the load-failed text.
						if (albumInfo == null || albumInfo.getCode() != 10000) {
							hintText.setText(R.string.load_data_failed);
							return;
						}
						// Both lists are cleared before they are refilled, so a repeated callback
						// does not add the rows twice.
						albums.clear();
						adapter.clear();
						if (albumInfo.getInfos() != null) {
							for (AlbumInfo.infos album : albumInfo.getInfos()) {
								albums.add(album);
								adapter.add(album.getName());
							}
						}
						// A null or empty infos list shows the empty-list text; otherwise the hint
						// is hidden so the list shows.
						if (albums.isEmpty()) {
							hintText.setText(R.string.list_is_empty);
						} else {
							hintText.setVisibility(View.GONE);
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						hintText.setText(R.string.load_data_failed);
					}
				});
	}
}
