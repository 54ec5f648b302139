// Stand-in for the JPush push SDK, which no registry serves. There is no push service here: it keeps whether push
// is stopped (stopPush/resumePush) for this process; the page statistics calls record nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped = false;

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onFragmentResume(Context context, String pageName) {
    }

    public static void onFragmentPause(Context context, String pageName) {
    }
}
