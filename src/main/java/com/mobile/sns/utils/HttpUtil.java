/*
 * Sends HTTP requests with Apache HttpClient and reports growth records. An instance keeps one
 * client and context, so cookies received by post are sent again on later calls through the same
 * instance. requestByPost is a one-off form POST on a fresh client. setIntegral queues request 15
 * on MobileService, whose callbacks post the growth record and ignore the reply.
 */
package com.mobile.sns.utils;

import android.content.Context;
import android.util.Log;

import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.MobileService;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	 private HttpClient mHttpClient = new DefaultHttpClient();
	 /**
	  * Attached to the context only inside post, so get sends stored cookies only after post has
	  * run at least once on this instance.
	  */
	 private CookieStore mCookieStore = new BasicCookieStore();
	 private HttpContext mContext = new BasicHttpContext();
	 private HttpGet get;
	 private HttpPost post;
	 /**
	  * The raw response is returned, and the caller must consume its entity.
	  */
	 public HttpResponse post(String path,HttpEntity entity) throws ClientProtocolException, IOException{
		 post = new HttpPost(path);
		 post.setEntity(entity);
		 mContext.setAttribute(ClientContext.COOKIE_STORE,mCookieStore);
 
		 return mHttpClient.execute(post,mContext);
	 }
	 public String get(String path) throws ClientProtocolException, IOException{
		 get = new HttpGet(path);
		
		HttpResponse httpResponse = mHttpClient.execute(get, mContext);
		 return EntityUtils.toString(httpResponse.getEntity());
		
	 }
	 /**
	  * Sends content as the single form field "P", UTF-8 encoded. The body is returned only for
	  * status 200; any other status or any exception returns null.
	  */
	 public static String requestByPost(String url,String content){
			String value = null;
			try {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("P",content));
				Log.e("log", "进入到 requestByPost");
				HttpPost mHttpPost = new HttpPost(url); //根据url 建立HttpPost 对象
				HttpClient httpClient=new DefaultHttpClient(); //定义 HttpCient对象
				HttpEntity entity=new UrlEncodedFormEntity(list,"UTF-8"); //通过一对  NameValuePair 对象 列表，来构造一个UrlEncodedFormEntity 对象
				mHttpPost.setEntity(entity); //将该对象放入到 post请求中 
				Log.e("log", "将entity设置到post请求中");
				HttpResponse response = httpClient.execute(mHttpPost); //发送post请求，同时也将entity中的各参数发送过去，获得到响应对象
				Log.e("log", "发送post请求，同时也将entity中的各参数发送过去，获得到响应对象");
				Log.e("log", "返回码："+response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { //响应处理 
					Log.e("log", "requestByPost请求成功了");
					value =  EntityUtils.toString(response.getEntity(), "UTF-8");
				}else{
					Log.e("log", "requestByPost请求失败了");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return value;	
		}
	 // 上报积分
	 static Interactive interact=new Interactive() {
			
			@Override
			public void onPreExecute(int id) {
				
			}
			
			@Override
			public void onPostExecute(Object result, int id) {
				
			}
			
			@Override
			public void onCancelled(int id) {
				
			}
			
			@Override
			public Object doInBackground(Object paramsArray, int id) {
				String result = null;
				// Only id 15 builds a request; any other id returns null.
				if(id==15){
					Map<String, String> params = new HashMap<String, String>();
					// The uid defaults to "-1" when no user id is saved, and gid carries the type
					// passed to setIntegral as text.
					params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "-1"));
					params.put("gid", paramsArray.toString());
					result = RequestDataManager.PostPersonData(
							"index.php?m=Api&a=growthInsert", params,
							"UTF-8");
				}
				return result;
			}
		};
	 
	 /**
	  * mContext is not used; type reaches doInBackground as paramsArray. SetAccount passes 2 for a
	  * phone change and 1 for an email change.
	  */
	 public static void setIntegral(int type,Context mContext){
		 MobileService.getInstance().exeRequest(15, type, interact);
	 }
}
