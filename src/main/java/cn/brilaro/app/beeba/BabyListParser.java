/*
 * Parses the server's baby list response into BabyInfo objects. When the result is empty or cannot
 * be parsed, it shows an on-screen tip through CommonUtils and returns null.
 */
package cn.brilaro.app.beeba;

import android.content.Context;
import android.text.TextUtils;

import cn.brilaro.app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyListParser {
	
	/**
	 * 功能：解析服务器返回的宝宝信息集合
	 * 参数：@param context  上下文
	 * 参数：@param result  返回的结果
	 * 
	 * */
	public static List<BabyInfo>  handle_query_baby_list_data(Context context, String result){
			
		List<BabyInfo> babyinfo_list = null;//存入宝宝信息
		// Empty or null input returns null after the tip, the same as a parse failure, so callers
		// cannot tell the two apart by the result.
		if(TextUtils.isEmpty(result)){
			CommonUtils.showTip(context, "解析宝宝列表失败, result is empty");
			return babyinfo_list;
		} else {			
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The response array is under infos, not the babyinfo key BabyInfoStore uses, so a
				// response string cannot be saved with saveJsonArray as is; save the parsed list
				// with saveBabyInfo instead.
				JSONArray jsonArray = jsonObject.getJSONArray("infos");
				int jsonArrayLength = jsonArray.length();
				
				babyinfo_list = new ArrayList<BabyInfo>();
				BabyInfo newBabyInfo = null;
				
				String baby_id = "";// 宝宝唯一ID
				String babyname = "";// 宝宝名字
				String sex = "";// 宝宝性别
				String birthyear = "";// 宝宝出生年份
				String birthday = "";// 宝宝出生月份或日
				String babylevel = "";// 宝宝等级
				String portrait = "";// 宝宝头像URL
				
				for(int k = 0; k < jsonArrayLength; k++){
					
					jsonObject = jsonArray.getJSONObject(k);	
					
					// getString turns a numeric value into text, so an id of 12 becomes "12". A
					// missing key throws, and the whole list is dropped with a tip instead of
					// skipping that entry.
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
					
					//------将每个获取到的baby信息存入List集合------
					babyinfo_list.add(newBabyInfo);
					
				}
				return babyinfo_list;
				
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtils.showTip(context, "解析宝宝列表失败, "+e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtils.showTip(context, "解析宝宝列表失败, "+e.toString());
			}
		}
		
		// Reached only after an exception; a successful parse returns inside the try.
		return null;

	}
}
