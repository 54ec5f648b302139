/*
 * Runs background requests as AsyncTasks and tracks them by request id. onCreate publishes the
 * running service through getInstance and creates the task map, so exeRequest needs the service to
 * have been created first. exeRequest forwards each AsyncTask phase to an Interactive together
 * with the id and stores the task under that id. The task removes its entry when it completes or
 * is cancelled, and ReqestCancel looks tasks up by id to cancel them.
 */
package com.mobile.sns.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;

public class MobileService extends Service {

	private static MobileService instance;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Tasks=new HashMap<Integer, AsyncTask>();
		Log.v("hl", "MobileService created");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public static MobileService getInstance() {
		return instance;
	}
    private AsyncTask<Object, Integer, Object> MyTask;

	private HashMap<Integer, AsyncTask> Tasks;
	public void exeRequest(final int id, Object params, final Interactive interact) {

		   MyTask = new AsyncTask<Object, Integer, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (interact != null) {
					interact.onPreExecute(id);
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Only the first execute argument reaches the Interactive; with no Interactive the
				// result is null.
				return interact != null ? interact.doInBackground(params[0],id) : null;

			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (interact != null) {
					interact.onCancelled(id);
				}
				if(Tasks.containsKey(id)) {
					Tasks.remove(id);
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (interact != null) {
					interact.onPostExecute(result,id);
				}
				if(Tasks.containsKey(id)) {
					Tasks.remove(id);
				}
			}
		}.execute(params);
		Tasks.put(id,MyTask);
	}

	// 取消指定请求码对应的任务
	public void ReqestCancel(int RequestCode) {
		AsyncTask task = Tasks.get(RequestCode);
		if (task != null) {
			// cancel(true) may interrupt the worker, and AsyncTask then calls onCancelled instead
			// of onPostExecute, which drops the map entry.
			task.cancel(true);
		}
	}
}
