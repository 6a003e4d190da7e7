/*
 * Reads upgrade server JSON: whether an upgrade is needed and the security string through Gson,
 * and the new package details through org.json. Each method is static and turns a parse failure
 * into a neutral result (false, an empty UpgradeNewInfo, or null) instead of throwing.
 */
package cn.brilaro.app.request;

import cn.brilaro.app.pojo.UpgradeModel;
import cn.brilaro.app.pojo.UpgradeNewInfo;
import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级信息json格式
 */
public class UpgradeJsonReader {

    private static final String LOG_TAG = "ReadJsonData";


    /**
     * 看是否需要升级
     */
    public static boolean getUpgrade(String jsonString) {
        // Any exception yields false, including the NullPointerException when fromJson returns
        // null for empty input, so a bad reply reads as no upgrade needed.
        try {
            Type listType = new TypeToken<UpgradeModel>() {
            }.getType();
            Gson gson = new Gson();
            UpgradeModel upgradeModel = gson.fromJson(jsonString, listType);
            return upgradeModel.isUpgrade();

        } catch (Exception e) {

            return false;
        }
    }

    /**
     * 获取升级包信息
     */
    public static UpgradeNewInfo getUpgradeNewInfo(String jsonString) {
        // Created before parsing and returned instead of null. Its fields stay unset when there is
        // no new entry or when parsing fails.
        UpgradeNewInfo newInfo = new UpgradeNewInfo();

        try {
            JSONObject newObject = new JSONObject(jsonString);
            if (newObject.has("new")) {
                // getJSONObject throws JSONException if "new" is not an object, which is
                // caught here.
                newObject = newObject.getJSONObject("new");
                // All six fields are read before any setter runs. One missing key therefore throws
                // and leaves newInfo entirely empty rather than half filled.
                String version = newObject.getString("version");
                String checksum = newObject.getString("checksum");
                String desc = newObject.getString("desc");
                String is_enforce = newObject.getString("is_enforce");
                String type = newObject.getString("type");
                String url = newObject.getString("url");
                newInfo.setVersion(version);
                newInfo.setChecksum(checksum);
                newInfo.setDesc(desc);
                newInfo.setIs_enforce(is_enforce);
                newInfo.setType(type);
                newInfo.setUrl(url);
            }else{
                Logger.i(LOG_TAG,"目前已经是最新版本，不需要升级");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newInfo;

    }


    /**
     * 获取升级密钥
     */
    public static String getUpgradeSecurity(String jsonString) {
        try {

            Type listType = new TypeToken<UpgradeModel>() {
            }.getType();
            Gson gson = new Gson();
            UpgradeModel upgradeModel = gson.fromJson(jsonString, listType);
            // Any exception, such as the null model produced by empty input, returns null instead
            // of a security string.
            return upgradeModel.getSecurity();

        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }


}
