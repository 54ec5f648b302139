/*
 * Runs MainActivity against the replacement server that Host starts for each test, with a user
 * already stored through Host.logIn. One test walks the header, drawer and tabs, accepts the
 * version update prompt, binds a real DownloadService for the download, and waits for a growth
 * record. Another checks that Back on the home tab waits for a confirm. The last keeps the shell
 * open while an error page answers.
 */
package com.mobile.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mobile.sns.common.Constants;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.service.DownloadService;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.ThirdLoginTest;
import com.mobile.sns.ui.find.FindMainActivity;
import com.mobile.sns.ui.group.GroupAllListActivity;
import com.mobile.sns.ui.my.MyActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

/** The main shell with its tabs, the drawer, the version check and growth points. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void tabsDrawerVersionAndGrowth() {
		Host.logIn("1", "山野骑手");
		SharedPreferencesUtil.setPrefString("com.mobile.sns.province", "北京");
		// Adds a version row with code 2 and type 1, reusing the url of the first stored row, for
		// the update prompt awaited below.
		Host.server().insert("versions", Map.of("versioncde", "2", "versionname", "2.0", "type", "1", "url", Host.server().rows("versions").get(0).get("url")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Polls until the LocalActivityManager holds the home tab before reading the header texts.
		assertTrue(Host.waitFor(() -> Host.tab(main, "home") != null));
		assertEquals("山野骑手", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("北京", ((TextView) main.findViewById(R.id.iv_useraddress)).getText().toString());

		main.findViewById(R.id.exit).performClick();
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		// Each poll calls computeScroll so the drawer's slide keeps advancing until the left part
		// counts as open.
		assertTrue(Host.waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(main.findViewById(R.id.leftpart)); }));
		// Each tab click must have swapped in its child activity before the next line reads it,
		// with no waiting.
		main.findViewById(R.id.tablayout_group).performClick();
		assertTrue(Host.tab(main, "group") instanceof GroupAllListActivity);
		main.findViewById(R.id.tablayout_find).performClick();
		assertTrue(Host.tab(main, "find") instanceof FindMainActivity);
		main.findViewById(R.id.tablayout_my).performClick();
		assertTrue(Host.tab(main, "my") instanceof MyActivity);

		assertTrue(Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MyAlartDialog)));
		Dialog update = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyAlartDialog).findFirst().get();
		// Points bindService for DownloadService at the binder of a real service instance, so a
		// bind after the confirm reaches a working service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class),
				Robolectric.buildService(DownloadService.class).create().get().onBind(null));
		update.findViewById(R.id.btn_ok).performClick();
		// The update counts as done once update.apk under Constants.FILE_PATH has any bytes.
		assertTrue(Host.waitFor(() -> new File(Constants.FILE_PATH, "update.apk").length() > 0));

		// Growth is checked on the server: some row with gid 28 for user 1.
		assertTrue(Host.waitFor(() -> Host.server().rows("growth").stream().anyMatch(r -> "28".equals(r.get("gid")) && "1".equals(r.get("uid")))));
	}

	@Test
	public void backOnHomeAsksBeforeLeaving() {
		Host.logIn("1", "山野骑手");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A Back down and up alone leave the activity running; only the dialog's confirm button
		// finishes it.
		assertFalse(main.isFinishing());
		Host.confirm();
		assertTrue(main.isFinishing());
	}

	@Test
	public void errorPagesLeaveTheShellOpen() throws Exception {
		Host.logIn("1", "山野骑手");
		HttpServer page = ThirdLoginTest.errorPage();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			long end = System.currentTimeMillis() + 2000; // the version check and the Home tab's requests answer
			// The condition turns true only after the deadline, so waitFor just pumps the main
			// looper with 20 ms sleeps for about 2 s.
			Host.waitFor(() -> System.currentTimeMillis() > end);
			assertFalse(main.isFinishing());
		} finally {
			// The page server is stopped in every case, with no delay.
			page.stop(0);
		}
	}
}
