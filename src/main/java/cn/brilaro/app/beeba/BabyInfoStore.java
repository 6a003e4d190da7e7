/*
 * Persists a list of BabyInfo as one JSON string in a preferences file and reads it back.
 * saveBabyInfo turns the list into an object whose babyinfo key holds an array, using toJson, and
 * writes it with saveJsonArray. getBabyInfos reads the same key through getJsonArray and rebuilds
 * the objects. Only baby_id, babyname, sex, birthyear, birthday, level and portrait survive the
 * round trip.
 */
package cn.brilaro.app.beeba;

import android.content.Context;
import android.text.TextUtils;

import app.util.Logger;
import cn.brilaro.app.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyInfoStore {
	private final PrefsStore prefs;
	private static final String logTag="BabyInfoHandle";
	public final static String SAVE_BABY_INFO_XML_FILE_NAME = "save_baby_info.xml";// 存储宝宝信息的xml
	/**
	 * The whole list is stored under this one key, so a new save replaces the old list rather than
	 * merging with it.
	 */
	public final static String SAVE_BABY_INFO_KEY = "save_baby_info";// 存储宝宝信息

	public final static String SAVE_BABY_ID_KEY = "save_baby_id";// 保存宝宝ID

	public BabyInfoStore(Context context) {
		prefs = new PrefsStore(context,
				SAVE_BABY_INFO_XML_FILE_NAME);
	}
	
	/**
	 * Returns an empty string if anything throws, including for a null list; saveBabyInfo then
	 * stores that as if nothing had been saved. An empty list gives an object with an empty
	 * babyinfo array.
	 */
	private String toJson(List<BabyInfo> BabyInfoList) {
		String result="";
		try {
			JSONObject backObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = null;
			BabyInfo currentBaby = null;
			// 将每个宝宝信息转换成JSONObject
			for (int i = 0; i < BabyInfoList.size(); i++) {
				jsonObject = new JSONObject();
				currentBaby = BabyInfoList.get(i);
				// put drops a key whose value is null; getBabyInfos then throws on that missing
				// key and returns null for the whole list.
				jsonObject.put("baby_id", currentBaby.getBaby_id());
				jsonObject.put("babyname", currentBaby.getBabyname());
				jsonObject.put("sex", currentBaby.getSex());
				jsonObject.put("birthyear", currentBaby.getBirthyear());
				jsonObject.put("birthday", currentBaby.getBirthday());
				jsonObject.put("level", currentBaby.getLevel());
				jsonObject.put("portrait", currentBaby.getPortrait());
				jsonArray.put(jsonObject);
			}

			// The babyinfo key must match the one getBabyInfos reads.
			backObject.put("babyinfo", jsonArray);
			Logger.i(logTag, "生成的Json数组：" + backObject.toString());
			result = backObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void  clearBabyInfo(){
		if(prefs!=null){
			prefs.clearValue();
		}
	}
	
	/**
	 * Returns null when nothing is saved or parsing fails, and an empty list when the saved array
	 * is empty. One record missing any key aborts the whole read rather than being skipped.
	 */
	public List<BabyInfo> getBabyInfos(){
		List<BabyInfo> resultList=null;
		String jsonArrayString=getJsonArray();
		if(TextUtils.isEmpty(jsonArrayString)){
			return resultList;
		}else{
			try {			
				JSONObject jsonObject = new JSONObject(jsonArrayString);
				JSONArray jsonArray = jsonObject.getJSONArray("babyinfo");
							
				if (jsonArray==null) {
					return resultList;
				} else {
					resultList = new ArrayList<BabyInfo>();
					int jsonArrayLength = jsonArray.length();
					BabyInfo newBabyInfo = null;		
					String baby_id = "";// 宝宝唯一ID
					String babyname = "";// 宝宝名字
					String sex = "";// 宝宝性别
					String birthyear = "";// 宝宝出生年份
					String birthday = "";// 宝宝出生月份或日
					String babylevel = "";// 宝宝等级
					String portrait = "";// 宝宝头像URL			
					for (int k = 0; k < jsonArrayLength; k++) {

						// jsonObject is reused for each element once the array has been taken out
						// of the outer object.
						jsonObject = jsonArray.getJSONObject(k);

						baby_id = jsonObject.getString("baby_id");// 宝宝唯一ID
						babyname = jsonObject.getString("babyname");// 宝宝名字
						sex = jsonObject.getString("sex");// 宝宝性别
						birthyear = jsonObject.getString("birthyear");// 宝宝出生年份
						birthday = jsonObject.getString("birthday");// 宝宝出生月份或日
						babylevel = jsonObject.getString("level");// 宝宝等级
						portrait = jsonObject.getString("portrait");// 宝宝头像URL
						
						newBabyInfo = new BabyInfo();
						newBabyInfo.setBaby_id(baby_id);
						newBabyInfo.setBabyname(babyname);
						newBabyInfo.setSex(sex);
						newBabyInfo.setBirthyear(birthyear);
						newBabyInfo.setBirthday(birthday);
						newBabyInfo.setLevel(babylevel);
						newBabyInfo.setPortrait(portrait);																		
						// ------将每个获取到的baby信息存入List集合------						
						resultList.add(newBabyInfo);
					}
					return resultList;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	public String getJsonArray() {
		if (prefs != null) {
			// Gives an empty string when nothing was ever saved, which getBabyInfos treats as no
			// data.
			return prefs.getSharedPreferencesString(SAVE_BABY_INFO_KEY, "");
		}
		return "";
	}
	
	public void printBabyInfo(Context context){			
		Logger.i(logTag, "jsonArray: "+getJsonArray());			
	}
	
	public void saveBabyInfo(Context context,List<BabyInfo> BabyInfoList){		
		String jsonString=toJson(BabyInfoList);
		// saveJsonArray overwrites the previous value, so the list passed here replaces any stored
		// one.
		saveJsonArray(jsonString);
	}
	
	/**
	 * 保存 jsonArray 数据
	 * 
	 * @param jsonArray
	 *            需要保存的jsonArray
	 */
	public void saveJsonArray(String jsonArray) {
		// ****************保存服务器返回的宝宝信息集合****************
		if (prefs != null) {			
			prefs.setSharedPreferencesString(
			SAVE_BABY_INFO_KEY, jsonArray);
		}
	}
}
