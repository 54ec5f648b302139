package com.mobile.sns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.mobile.sns.common.Constants;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.service.MobileService;
import com.mobile.sns.ui.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/** The host's part in every test: the replacement server, MobileService, the platform flag, and waiting. */
public final class Host {

	private static ReplacementServer server;

	private Host() {
	}

	/** Call from @Before: a fresh server on the configured port and a fresh MobileService. */
	public static void setUp() throws Exception {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		ReflectionHelpers.setStaticField(MobileService.class, "instance", null);
		server = ReplacementServer.start(URI.create(Constants.SERVER_URL).getPort());
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(MobileService.class, started).create();
	}

	/** Call from @After. */
	public static void tearDown() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public static ReplacementServer server() {
		return server;
	}

	/** Stores a logged-in user in the preferences, as LoginActivity does on success. */
	public static void logIn(String uid, String nickname) {
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.id", uid);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.nickname", nickname);
		SharedPreferencesUtil.setPrefBoolean("isFirst", false);
	}

	/** Runs the main looper until the condition holds or 10 s pass; requests answer on real threads. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** The text of the latest toast, whether made with makeText or with a custom view. */
	public static String lastToast() {
		String text = ShadowToast.getTextOfLatestToast();
		if (text != null) {
			return text;
		}
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : firstText(toast.getView());
	}

	/** Waits until a toast with this text shows. */
	public static boolean toastShows(String text) {
		return waitFor(() -> text.equals(lastToast()));
	}

	/** Presses the confirm (right) button of the MyAlartDialog on screen. */
	public static void confirm() {
		shadowOf(Looper.getMainLooper()).idle();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof MyAlartDialog && shown.get(i).isShowing()) {
				shown.get(i).findViewById(R.id.btn_ok).performClick();
				return;
			}
		}
		throw new AssertionError("no MyAlartDialog on screen");
	}

	/** The child activity of a MainActivity tab ("home", "group", "find", "my"). */
	public static Activity tab(MainActivity main, String tag) {
		return main.getLocalActivityManager().getActivity(tag);
	}

	/** Waits for the next activity this one starts and returns its intent (null if none within 10 s). */
	public static Intent startedFrom(Activity a) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String firstText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = firstText(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
