package com.drarovan.urlget;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * json解析
 * Every value comes back as a String: nested objects and arrays as their JSON text, JSON null as
 * "null", and a missing key as "".
 */
public class Json {

	/**
	 * 按keys的顺序取出json对象中的值
	 */
	public String[] getJSON(String json, String[] keys) {
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = "";
		}
		try {
			JSONObject obj = new JSONObject(json);
			for (int i = 0; i < keys.length; i++) {
				values[i] = obj.optString(keys[i]);
			}
		} catch (JSONException e) {
			Log.e("Json", "getJSON: " + e.getMessage());
		}
		return values;
	}

	/**
	 * 取出json对象中arrayKey数组的每个对象，按keys放入HashMap，追加到list后返回
	 */
	public ArrayList<HashMap<String, Object>> getJSONArray(ArrayList<HashMap<String, Object>> list,
			String json, String[] keys, String arrayKey) {
		if (list == null) {
			list = new ArrayList<HashMap<String, Object>>();
		}
		try {
			JSONArray array = new JSONObject(json).getJSONArray(arrayKey);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				for (int k = 0; k < keys.length; k++) {
					map.put(keys[k], item.optString(keys[k]));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			Log.e("Json", "getJSONArray: " + e.getMessage());
		}
		return list;
	}

	/**
	 * 取出json对象中arrayKey数组的字符串
	 */
	public ArrayList<String> getJSONList(String json, String arrayKey) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray(arrayKey);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
		} catch (JSONException e) {
			Log.e("Json", "getJSONList: " + e.getMessage());
		}
		return list;
	}
}
