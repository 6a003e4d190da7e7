/*
 * Shows the recordings of one album and plays a tapped one on the box. onCreate builds the list
 * and, when the intent carries extras, loadRecords sends one authorized GET for the first page of
 * the album. onResponse hands the parsed infos, or an empty list, to showRecords, which fills
 * records and the adapter in the same order. A static callback, set from outside, is invoked from
 * onDestroy after pending requests are cancelled.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.Logger;
import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.member.MemberHeadersBuilder;
import cn.brilaro.app.pojo.AlbumInfo;

/**
 * 录音专辑详情：列出专辑(KEY_ALBUM_ID)里的录音，点击在盒子上播放。
 * The record tab registers a callback that refreshes its album list when an album changes here.
 */
public class RecordingDataListActivity extends BasicActivity {

    private static final String TAG = "RecordingDataListActivity";
    /**
     * Tag of every request this screen queues, so onDestroy can cancel them all in one call.
     */
    private static final String REQUEST_TAG = "volley_get_album_all_recording";
    /**
     * Only this many recordings are asked for, and offset is always 0, so an album with more shows
     * just its first 50.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Static, so it outlives any one instance and holds whatever object registered it until
     * replaced or cleared.
     */
    private static RecordingDataCallback sCallBack;

    /**
     * Parallel to the adapter's titles: index i of both is the same recording, and showRecords
     * keeps it so.
     */
    private final List<AlbumInfo.infos> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    public interface RecordingDataCallback {
        void refreshAlbums();
    }

    public static void setICallBacRecordingDataListActivity(RecordingDataCallback callBack) {
        sCallBack = callBack;
    }

    public void clearICallBacRecordingDataListActivity() {
        sCallBack = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_data_list);
        ((TextView) findViewById(R.id.tv_home_title)).setText(R.string.recording_data_list_title);
        findViewById(R.id.iv_back_channel).setOnClickListener(v -> finish());
        emptyText = (TextView) findViewById(R.id.tv_recording_list_empty);
        ListView listView = (ListView) findViewById(R.id.lv_recording_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index records directly because showRecords adds names to the
                // adapter in the order of records; a recording without a URL is ignored.
                String url = records.get(position).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    DeviceConnectManager.insertSongToPlayListAndPlay(RecordingDataListActivity.this, url, true);
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        // Without extras nothing is requested, and the list stays empty with the empty text
        // untouched.
        if (extras != null) {
            loadRecords(extras.getString("KEY_MEMBER_PHONE"), extras.getString("KEY_MEMBER_ACCESS_TOKEN"),
                    extras.getString("KEY_ALBUM_ID"));
        }
    }

    /**
     * 请求某专辑下面的录音
     */
    private void loadRecords(String phone, final String accessToken, String albumId) {
        JSONObject data = new JSONObject();
        try {
            // Both paging values are put as strings, not numbers.
            data.put("limit", "" + PAGE_SIZE);
            data.put("offset", "0");
        } catch (JSONException e) {
            // If building the query fails, no request is sent and the screen shows nothing.
            return;
        }
        String url = ApiUrls.getAlbumAllRecording(phone, albumId) + "?data=" + data;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AlbumInfo albumInfo = null;
                try {
                    // An empty body is treated like a failed parse: albumInfo stays null.
                    albumInfo = TextUtils.isEmpty(response) ? null : new Gson().fromJson(response, AlbumInfo.class);
                } catch (JsonParseException e) {
                    Logger.w(TAG, "parse records: " + e);
                }
                // Only a code of 10000 with a non-null infos list counts; any other answer,
                // including a parse failure, is shown as an empty list rather than as an error.
                if (albumInfo != null && albumInfo.getCode() == 10000 && albumInfo.getInfos() != null) {
                    showRecords(albumInfo.getInfos());
                } else {
                    showRecords(new ArrayList<AlbumInfo.infos>());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.w(TAG, "load records: " + error);
                // A network failure keeps whatever rows are already shown and replaces the empty
                // text with the failure message.
                emptyText.setText(R.string.load_data_failed);
                emptyText.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built per request from the access token captured when loadRecords
                // was called.
                return MemberHeadersBuilder.volley_member_heards(accessToken);
            }
        };
        request.setTag(REQUEST_TAG);
        DMCApplication.getHttpQueues().add(request);
    }

    private void showRecords(List<AlbumInfo.infos> list) {
        // The list is replaced, not appended to; an empty list clears both records and the rows.
        records.clear();
        records.addAll(list);
        adapter.clear();
        for (AlbumInfo.infos record : list) {
            adapter.add(record.getName());
        }
        // The text is reset to the empty message each time, replacing a failure message set
        // earlier, and is shown only when there are no rows.
        emptyText.setText(R.string.list_is_empty);
        emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps a late response from reaching the views of a destroyed screen.
        DMCApplication.getHttpQueues().cancelAll(REQUEST_TAG);
        // The callback runs on every destroy, whether or not anything changed here.
        if (sCallBack != null) {
            sCallBack.refreshAlbums();
        }
    }
}
