/*
 * Parses JSON into the generic type that a TypeToken carries, using a new Gson.
 */
package com.mobile.sns.ui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {

	public static <T> T fromJson(String json, TypeToken<T> token) {
		return new Gson().fromJson(json, token.getType());
	}
}
