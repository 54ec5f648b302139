/*
 * Robolectric test that MainActivity builds one list row per id in its joinedIds, and that the
 * first row's image view gets a drawable once the image arrives from the Host server.
 */
package net.tsz.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.mobile.sns.Host;
import com.mobile.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One row per id, each row's image loaded from the server's image host. */
@RunWith(RobolectricTestRunner.class)
public class ImageListTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void rowPerIdWithItsImage() {
		MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = list.findViewById(R.color.titlebar_clo);
		// Ids are split on the literal text "separator", so "12separator34" gives 2 rows.
		assertEquals(list.joinedIds.split("separator").length, lv.getAdapter().getCount());
		assertTrue(Host.waitFor(() -> lv.getChildCount() > 0
				&& ((ImageView) lv.getChildAt(0).findViewById(R.color.activity_bg)).getDrawable() != null));
	}
}
