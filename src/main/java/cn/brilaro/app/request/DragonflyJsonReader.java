/*
 * Parses radio category JSON into lists of DragonflyFirstInfo.DragonflyFirstDataInfo. The first
 * level is mapped by Gson from the whole document; the second is built by walking the nested
 * arrays by hand with org.json. Both methods are static, keep no state, and show a tip through the
 * given Context when parsing throws.
 */
package cn.brilaro.app.request;

import android.content.Context;
import android.text.TextUtils;

import cn.brilaro.app.pojo.DragonflyFirstInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DragonflyJsonReader {
    private static String LOG_TAG = "ReadDragonJsonData";

    /**
     * 蜻蜓FM，第一级
     *
     * @param context    上下文
     */
    public static List<DragonflyFirstInfo.DragonflyFirstDataInfo> getDragonflyFirst(Context context, String jsonString) {

        try {

            // Gson maps the whole object and only its data list is returned. A null or empty
            // string makes fromJson return null, so getData throws; the catch then shows a tip and
            // returns null, as it does for any malformed input.
            Type listType = new TypeToken<DragonflyFirstInfo>() {
            }.getType();
            Gson gson = new Gson();
            DragonflyFirstInfo mDragonflyList = gson.fromJson(jsonString, listType);
            return mDragonflyList.getData();

        } catch (Exception e) {
            CommonUtils
                    .showTip(context, "解析数据异常," + e.toString());
            return null;
        }

    }

    public static List<DragonflyFirstInfo.DragonflyFirstDataInfo> getDragonRadioSecond(Context context, String jsonString) {

        if (TextUtils.isEmpty(jsonString)) {

            Logger.e(LOG_TAG, "jsonString is null");
            return null;
        }

        // Items from the values arrays of every data entry are flattened into this one list. For
        // example, two entries with three values each give six items, in entry order.
        List<DragonflyFirstInfo.DragonflyFirstDataInfo> mainList = new ArrayList<DragonflyFirstInfo.DragonflyFirstDataInfo>();

        try {
            // 开始解析
            JSONObject object = new JSONObject(jsonString);

            // Missing structure returns null for the whole result: no data array, any entry
            // without a values array, or any value whose id is missing or 0.
            if (object.optJSONArray("data") == null) {
                return null;
            }
            JSONArray itemsArray1 = object.getJSONArray("data");

            if (itemsArray1 == null) {

                return null;
            }

            for (int i = 0; i < itemsArray1.length(); i++) {

                if (itemsArray1.getJSONObject(i).optJSONArray("values") == null) {

                    return null;
                }

                JSONArray itemsArray2 = itemsArray1.getJSONObject(i).getJSONArray("values");

                if (itemsArray2 == null) {

                    return null;
                }
                for (int j = 0; j < itemsArray2.length(); j++) {

                    DragonflyFirstInfo dragonflyInfo = new DragonflyFirstInfo();
                    // DragonflyFirstDataInfo is an inner class, so each item needs an enclosing
                    // DragonflyFirstInfo instance created just for it.
                    DragonflyFirstInfo.DragonflyFirstDataInfo dragonflyDataInfo = dragonflyInfo.new DragonflyFirstDataInfo();

                    long id;
                    // optLong yields 0 for a missing or non-numeric id. An id of 0 therefore
                    // counts as absent and discards everything parsed so far.
                    if (itemsArray2.getJSONObject(j) != null && itemsArray2.getJSONObject(j).optLong("id") != 0) {
                        id = itemsArray2.getJSONObject(j)
                                .getLong("id");
                    } else {

                        return null;
                    }

                    String name;
                    if (itemsArray2.getJSONObject(j) != null && itemsArray2.getJSONObject(j).optString("name") != null) {
                        // getString throws when name is missing, and the catch below handles it.
                        name = itemsArray2.getJSONObject(j)
                                .getString("name");
                    } else {

                        return null;
                    }

                    dragonflyDataInfo.setId(id);
                    dragonflyDataInfo.setName(name);
                    mainList.add(dragonflyDataInfo);
                }
            }
        } catch (JSONException e) {
            // After a parse exception the tip is shown and the items added before the failure are
            // returned, not null.
            e.printStackTrace();
            CommonUtils.showTip(context, "解析数据异常,"
                    + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showTip(context, "解析数据异常,"
                    + e.toString());
        }
        return mainList;
    }


}
