/*
 * Callbacks for one asynchronous request, each given its request code.
 */
package com.mobile.sns.service;

public interface Interactive {

	void onPreExecute(int RequestCode);

	Object doInBackground(Object params, int RequestCode);

	void onPostExecute(Object result, int RequestCode);

	void onCancelled(int RequestCode);
}
