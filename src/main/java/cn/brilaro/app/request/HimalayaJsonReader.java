/*
 * Turns the JSON of each of four Himalaya browsing levels into its Gson model and returns the part
 * that level needs: categories, tags and the category ID, albums, and an album's tracks. The
 * methods are static and build a new Gson on each call. They catch nothing, so malformed JSON
 * reaches the caller as a Gson exception, and a null or empty string, for which fromJson returns
 * null, ends in a NullPointerException.
 */
package cn.brilaro.app.request;

import cn.brilaro.app.pojo.HimalayaFirstInfo;
import cn.brilaro.app.pojo.HimalayaFirstModel;
import cn.brilaro.app.pojo.HimalayaFourthlyModel;
import cn.brilaro.app.pojo.HimalayaFourthlyTracksInfo;
import cn.brilaro.app.pojo.HimalayaSecondInfo;
import cn.brilaro.app.pojo.HimalayaSecondModel;
import cn.brilaro.app.pojo.HimalayaThirdlyInfo;
import cn.brilaro.app.pojo.HimalayaThirdlyModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class HimalayaJsonReader {

    /**
     * 喜马拉雅，第一级
     */
    public static List<HimalayaFirstInfo> getHimalayaFirst(String jsonString) {
        Type listType = new TypeToken<HimalayaFirstModel>() {
        }.getType();
        Gson gson = new Gson();
        HimalayaFirstModel mainModel = gson.fromJson(jsonString, listType);
        return mainModel.getCategories();
    }

    /**
     * 喜马拉雅，第二级
     */
    public static List<HimalayaSecondInfo> getHimalayaSecond(String jsonString) {
        // 喜马拉雅
        Type listType = new TypeToken<HimalayaSecondModel>() {
        }.getType();
        Gson gson = new Gson();
        HimalayaSecondModel mainModel = gson.fromJson(jsonString, listType);
        return mainModel.getTags();
    }

    /**
     * 喜马拉雅，第二级(获取categoryid)
     */
    public static int getHimalayaSecondCategoryId(String jsonString) {
        // 喜马拉雅
        Type listType = new TypeToken<HimalayaSecondModel>() {
        }.getType();
        Gson gson = new Gson();
        // This parses the same model as getHimalayaSecond again, so reading both the tags and the
        // category ID parses the string twice.
        HimalayaSecondModel mainModel = gson.fromJson(jsonString, listType);
        return mainModel.getCategory_id();
    }

    /**
     * 喜马拉雅，第三级
     */
    public static List<HimalayaThirdlyInfo> getHimalayaThirdly(String jsonString) {
        // 喜马拉雅
        Type listType = new TypeToken<HimalayaThirdlyModel>() {
        }.getType();
        Gson gson = new Gson();
        HimalayaThirdlyModel mainModel = gson.fromJson(jsonString, listType);
        return mainModel.getAlbums();
    }

    /**
     * 喜马拉雅，第四级
     */
    public static List<HimalayaFourthlyTracksInfo> getHimalayaFourthlyFirst(String jsonString) {
        // 喜马拉雅
        Type listType = new TypeToken<HimalayaFourthlyModel>() {
        }.getType();
        Gson gson = new Gson();
        HimalayaFourthlyModel mainModel = gson.fromJson(jsonString, listType);
        // The tracks come from the nested album object, not from the top level of the reply.
        return mainModel.getAlbum().getTracks();
    }

}
