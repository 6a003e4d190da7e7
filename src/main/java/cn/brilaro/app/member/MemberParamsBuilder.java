/*
 * Builds request parameters for member service calls. Each method fills a map of string fields and
 * serialises it with JSONObject. It then returns a new map whose only entry is "data", holding
 * that JSON text, so the fields reach the request as one JSON string. The add-baby builder puts
 * every field as given, while the edit builders leave out null or empty values; builders taking a
 * BabyInfo or UserInfo return null when it is null.
 */
package cn.brilaro.app.member;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberParamsBuilder {

	/**
	 * 创建参数
	 */
	public static Map<String, String> get_user_registration_params(String phone, String password, String captcha) {
		
		// Keys become field names inside the "data" JSON; a HashMap keeps no order, so the key
		// order of the text can vary.
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		// Captcha is sent as typed, so a leading zero is kept, e.g. "0123".
		params.put("captcha", captcha);
	
		JSONObject jsonObject = new JSONObject(params);
		// 重新组装
		Map<String, String> _params = new HashMap<String, String>();
		// E.g. phone "1", password "p" and captcha "0123" become data =
		// {"phone":"1","password":"p","captcha":"0123"}, with the keys in any order.
		_params.put("data", jsonObject.toString());
		
		return _params;
	}
	
	/**
	 * 创建参数
	 */
	public static Map<String, String> volley_user_login_params(String grant_type, String code) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", grant_type);
		// The grant type doubles as the key for the code, e.g. grant_type "captcha" and code
		// "1234" give {"grant_type":"captcha","captcha":"1234"}.
		params.put(grant_type, code);
	
		JSONObject jsonObject = new JSONObject(params);
		// 重新组装
		Map<String, String> _params = new HashMap<String, String>();
		_params.put("data", jsonObject.toString());
		
		return _params;
	}
	
	
	/**
	 * 创建参数
	 */
	public static Map<String, String> volley_refresh_token_params(String refresh_token) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		// The grant type is fixed, so the caller supplies only the stored refresh token.
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", refresh_token);
	
		JSONObject jsonObject = new JSONObject(params);
		// 重新组装
		Map<String, String> _params = new HashMap<String, String>();
		_params.put("data", jsonObject.toString());
		
		return _params;
	}
	
	/**
	 * 创建参数
	 */
	public static Map<String, String> volley_find_password_params(String code, String new_password) {
		
		Map<String, String> params = new HashMap<String, String>();
		// put_type names which proof comes with new_password: "captcha" here, "password" in
		// volley_modify_password_params.
		params.put("put_type", "captcha");
		params.put("captcha", code);
		params.put("new_password", new_password);
	
		JSONObject jsonObject = new JSONObject(params);
		// 重新组装
		Map<String, String> _params = new HashMap<String, String>();
		_params.put("data", jsonObject.toString());
		
		return _params;
	}
	
	
	/**
	 * 创建参数
	 */
	public static Map<String, String> volley_modify_password_params(String old_password, String new_password) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("put_type", "password");
		params.put("password", old_password);
		params.put("new_password", new_password);
	
		JSONObject jsonObject = new JSONObject(params);
		// 重新组装
		Map<String, String> _params = new HashMap<String, String>();
		_params.put("data", jsonObject.toString());
		
		return _params;
	}

	/**
	 * 创建参数
	 */
	public static Map<String, String> volley_query_baby_list(int limit, int offset) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		// Numbers are sent as strings, e.g. limit 20 and offset 40 become "20" and "40" in the
		// JSON.
		params.put("limit", "" + limit);
		params.put("offset", "" + offset);
	
		JSONObject jsonObject = new JSONObject(params);
		// 重新组装
		Map<String, String> _params = new HashMap<String, String>();
		_params.put("data", jsonObject.toString());
		
		return _params;
	}
	
	
	/**
	 * 创建参数
	 */
	public static Map<String, String> volley_add_baby_params(BabyInfo babyInfo) {
		
		// Returns null instead of a map, so callers must check before sending.
		if (babyInfo == null){
			
			return null;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		String sex = babyInfo.getSex();
		
		// 性别
		params.put("sex", sex);
		// All eight fields are put without checks, unlike volley_edit_baby_info_params.
		params.put("babyname", babyInfo.getBabyname());
		params.put("birthyear", babyInfo.getBirthyear());
		params.put("birthday", babyInfo.getBirthday());
		params.put("province", babyInfo.getProvince());
		params.put("city", babyInfo.getCity());
		params.put("add_address", babyInfo.getAdd_address());
		params.put("relation", babyInfo.getRelation());
		
		JSONObject jsonObject = new JSONObject(params);
		// 重新组装
		Map<String, String> _params = new HashMap<String, String>();
		_params.put("data", jsonObject.toString());
		
		return _params;
	}
	
	
	/**
	 * 创建参数
	 * 
	 * @param baby_id, 宝宝id
	 */
	public static Map<String, String> volley_edit_baby_info_params(String baby_id,BabyInfo babyInfo) {
		
		if (babyInfo == null){
			
			return null;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// baby_id is always put; the other fields follow only when non-empty, so an edit that sets
		// only the city sends just baby_id and city.
		params.put("baby_id", baby_id);
		
		String sex = babyInfo.getSex();
		// 性别
		if (!TextUtils.isEmpty(sex)){
			
			params.put("sex", sex);
		}
		
		String babyname = babyInfo.getBabyname();
		if (!TextUtils.isEmpty(babyname)){
			
			params.put("babyname", babyname);
		}
		
		String birthyear = babyInfo.getBirthyear();
		if (!TextUtils.isEmpty(birthyear)){
			
			params.put("birthyear", birthyear);
		}
		
		String birthday = babyInfo.getBirthday();
		if (!TextUtils.isEmpty(birthday)){
			
			params.put("birthday", birthday);
		}
		
		String province = babyInfo.getProvince();
		if (!TextUtils.isEmpty(province)){
			
			params.put("province", province);
		}
		
		String city = babyInfo.getCity();
		if (!TextUtils.isEmpty(city)){
			
			params.put("city", city);
		}
		
		String add_address = babyInfo.getAdd_address();
		if (!TextUtils.isEmpty(add_address)){
			
			params.put("add_address", add_address);
		}
		
		String relation = babyInfo.getRelation();
		if (!TextUtils.isEmpty(relation)){
			
			params.put("relation", relation);
		}
		
		JSONObject jsonObject = new JSONObject(params);
		// 重新组装
		Map<String, String> _params = new HashMap<String, String>();
		_params.put("data", jsonObject.toString());
		
		return _params;
	}
	
	
	/**
	 * 创建参数
	 */
	public static Map<String, String> volley_push_device_token(String device_token) {
		
		Map<String, String> params = new HashMap<String, String>();
		// push_agent is fixed; only the device token varies.
		params.put("push_agent", "Android");
		params.put("device_token", device_token);
	
		JSONObject jsonObject = new JSONObject(params);
		//重新组装
		Map<String, String> _params = new HashMap<String, String>();
		_params.put("data", jsonObject.toString());
		
		return _params;
	}
	
	
	
	/**
	 * 创建参数
	 */
	public static Map<String, String> volley_edit_user_info_params(UserInfo userInfo) {
		
		if (userInfo == null){
			
			return null;
		}
		
		// Same rule as the baby edit, only non-empty fields are sent, but with no id field, so a
		// UserInfo with every field empty gives data = {}.
		Map<String, String> params = new HashMap<String, String>();
		String sex = userInfo.getSex();
		if (!TextUtils.isEmpty(sex)){
			
			params.put("sex", sex);
		}
		
		String nickname = userInfo.getNickname();
		if (!TextUtils.isEmpty(nickname)){
			
			params.put("nickname", nickname);
		}
		
		String birthyear = userInfo.getBirthyear();
		if (!TextUtils.isEmpty(birthyear)){
			
			params.put("birthyear", birthyear);
		}
		
		String birthday = userInfo.getBirthday();
		if (!TextUtils.isEmpty(birthday)){
			
			params.put("birthday", birthday);
		}
		
		String province = userInfo.getProvince();
		if (!TextUtils.isEmpty(province)){
			
			params.put("province", province);
		}
		
		String city = userInfo.getCity();
		if (!TextUtils.isEmpty(city)){
			
			params.put("city", city);
		}
		
		String add_address = userInfo.getAdd_address();
		if (!TextUtils.isEmpty(add_address)){
			
			params.put("add_address", add_address);
		}
		
		JSONObject jsonObject = new JSONObject(params);
		// 重新组装
		Map<String, String> _params = new HashMap<String, String>();
		_params.put("data", jsonObject.toString());
		
		return _params;
	}
}
