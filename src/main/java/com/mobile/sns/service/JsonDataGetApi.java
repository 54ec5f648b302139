/*
 * Parses JSON text with Gson into an object of the template's runtime class; the template only
 * supplies the type.
 */
package com.mobile.sns.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonDataGetApi {


	public static <T> T getObject(String data, T template) throws Exception {
		Gson gson = new GsonBuilder().create();
		return (T) gson.fromJson(data, template.getClass());
	}
}
