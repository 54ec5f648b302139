/*
 * Loads the province and city tree from the asset area.json into the static AREADATA list, parsing
 * it once per process. getCity turns the province and city ids saved in preferences into names,
 * which it writes back to preferences, and into positions stored in province_id and city_id. A
 * static handler copies the saved province name into MainActivity's address view after each match.
 */
package com.mobile.sns.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.mobile.sns.MainActivity;
import com.mobile.sns.jsonbean.AreaJavabean;
import com.mobile.sns.ui.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaData {
	/**
	 * These are positions in AREADATA and in the matched province's children, not server ids, and
	 * only getCity sets them.
	 */
	public static int province_id=0;
	public static int city_id = 0;
	/**
	 * A cache shared by every instance; it stays null until the first constructor call fills it.
	 */
	public static List<AreaJavabean> AREADATA=null;
	public static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (MainActivity.iv_useraddress!=null) {
				MainActivity.iv_useraddress.setText(SharedPreferencesUtil.getPrefString("com.mobile.sns.province", "未设置"));
			}
		};
	};
	
	public AreaData(Context context) {
		// Later instances reuse the list already parsed instead of reading the asset again.
		if(AREADATA==null){
			AREADATA=GetListData(getJson(context, "area.json"));
		}
	}
	/**
	 * Lines are appended without separators. On an IOException the text read so far is returned,
	 * possibly empty.
	 */
	public String getJson(Context context,String path){
		  StringBuilder stringBuilder=new StringBuilder();
		  try{
		  AssetManager assetManager=context.getAssets();
		  BufferedReader bf=new BufferedReader(new InputStreamReader(assetManager.open(path)));
		  String line;
		  while ((line=bf.readLine())!=null) {
		  stringBuilder.append(line);
		  }
		  }catch(IOException e){
		  e.printStackTrace();
		  }
		  return stringBuilder.toString();
		  }
	public List<AreaJavabean> GetListData(String jsonString){
		List<AreaJavabean> areaList=new ArrayList<AreaJavabean>();
		AreaJavabean areaJavabean;
		try {
			// On a JSONException the list holds the provinces parsed before the error. Text that
			// is not a JSON array yields an empty list.
			JSONArray jsonArray=new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				areaJavabean=new AreaJavabean();
				areaJavabean.id=jsonObject.getString("id");
				areaJavabean.parentId=jsonObject.getString("parentId");
				areaJavabean.value=jsonObject.getString("value");
				// The children are read as a string and then parsed again into an array of county
				// entries.
				JSONArray countyArray=new JSONArray(jsonObject.getString("children"));
				List<AreaJavabean.County> countyList=new ArrayList<AreaJavabean.County>();
				for (int j = 0; j < countyArray.length(); j++) {
					AreaJavabean areaJavabean2=new AreaJavabean();
					// County is an inner class, so each one needs an enclosing AreaJavabean
					// instance, which is why a throwaway one is created.
					AreaJavabean.County county=areaJavabean2.new County();
					JSONObject countyJson=countyArray.getJSONObject(j);
					county.id=countyJson.getString("id");
					county.parentId=countyJson.getString("parentId");
					county.value=countyJson.getString("value");
					countyList.add(county);
				}
				areaJavabean.children=countyList;
				areaList.add(areaJavabean);
			}
			return areaList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return areaList;
	}
	
	public static void getCity() {
		// "-1" is the default that marks an id never saved. Either id missing resets both names to
		// "未设置".
		String shengfenId=SharedPreferencesUtil.getPrefString("com.mobile.sns.province.id", "-1");
		String cityId=SharedPreferencesUtil.getPrefString("com.mobile.sns.city.id", "-1");
		if (shengfenId.equals("-1")||cityId.equals("-1")) {
			SharedPreferencesUtil.setPrefString("com.mobile.sns.province", "未设置");
			SharedPreferencesUtil.setPrefString("com.mobile.sns.city", "未设置");
		}else if (AREADATA!=null) {
			for (int i = 0; i < AREADATA.size(); i++) {
				AreaJavabean areaJavabean=AREADATA.get(i);
				if (areaJavabean.id.equals(shengfenId)) {
					province_id=i;
					SharedPreferencesUtil.setPrefString("com.mobile.sns.province", areaJavabean.value);
					handler.sendEmptyMessage(0);
					// If no child matches the city id, city_id and the saved city name keep their
					// earlier values.
					for (int j = 0; j < areaJavabean.children.size(); j++) {
						AreaJavabean.County county=areaJavabean.children.get(j);
						if (county.id.equals(cityId)) {
							city_id=j;
							SharedPreferencesUtil.setPrefString("com.mobile.sns.city", county.value);
							break;
						}
					}
					break;
				}
			}
			
		}
	}
			
					
}
