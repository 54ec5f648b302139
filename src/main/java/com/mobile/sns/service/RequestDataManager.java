/*
 * Sends form posts to the server for the app's screens. The four public methods differ only in
 * their names and in the kind of path their callers pass; each one goes through the single private
 * post. Each call blocks until the response arrives, so it must be made off the main thread.
 */
package com.mobile.sns.service;

import com.mobile.sns.common.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * POSTs the params form-encoded to the server setting + path; returns the body, or "" when the
 * call fails.
 */
public class RequestDataManager {

	/** User centre: index.php?m=Api&a=... */
	public static String PostPersonData(String path, Map<String, String> params, String encoding) {
		return post(path, params, encoding);
	}

	/** Media: APPInterface/Api/... */
	public static String PostMedia(String path, Map<String, String> params, String encoding) {
		return post(path, params, encoding);
	}

	/** Groups and search: SNSAPI/....php */
	public static String PostData(String path, Map<String, String> params, String encoding) {
		return post(path, params, encoding);
	}

	/** Users and groups: SNSAPI/....php */
	public static String PostVideoData(String path, Map<String, String> params, String encoding) {
		return post(path, params, encoding);
	}

	private static String post(String path, Map<String, String> params, String encoding) {
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// Null params send an empty form.
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
				}
			}
			// path is appended to SERVER_URL with no separator added, for example
			// "SNSAPI/creatGroup.php".
			HttpPost post = new HttpPost(Constants.SERVER_URL + path);
			// encoding sets the charset of the sent form here, and also the charset used to read
			// the body back.
			post.setEntity(new UrlEncodedFormEntity(list, encoding));
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Any status other than 200 falls through to the empty result, the same as a network
			// or encoding error, so callers see "" for all of them.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), encoding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
