/*
 * Drives the private-letter screens end to end against the host's server. User 3 sends a letter
 * from the conversation screen. User 1 then opens the letter list, follows its only row into the
 * same conversation and deletes it in edit mode. Both sides are read through shownLetter, which
 * waits for the single conversation row and reads its sent-side or received-side text view.
 */
package com.mobile.sns.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 阿飞 writes to 山野骑手, who finds the letter in his list, reads it and deletes the conversation. */
@RunWith(RobolectricTestRunner.class)
public class LettersTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// Inserts user 3 so the letter has a sender whose nickname the list can show for that id.
		Host.server().insert("users", Map.of("id", "3", "username", "13800000003", "nickname", "阿飞"));
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void sendListReadAndDeleteALetter() {
		Host.logIn("3", "阿飞");
		// as PersonalCenter's letter icon opens it
		PersonalLetterInfo write = Robolectric.buildActivity(PersonalLetterInfo.class,
				new Intent().putExtra("id", "1").putExtra("fname", "山野骑手")).setup().get();
		EditText input = write.findViewById(R.id.et_letter_info_comment);
		input.setText("周六一起骑车吗");
		// Sending is triggered by the keyboard's send action, not by a button. After the success
		// toast, the only row's send-side view must hold the text.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(Host.toastShows("发送成功"));
		assertEquals("周六一起骑车吗", shownLetter(write, R.id.tv_personal_letter_send_show));

		// Logging in as user 1 before the list opens makes it load user 1's conversations, where
		// the letter from user 3 is the only one.
		Host.logIn("1", "山野骑手");
		PersonalLetter letters = Robolectric.buildActivity(PersonalLetter.class).setup().get();
		ListView rows = letters.findViewById(R.id.lv_private_letter);
		assertTrue(Host.waitFor(() -> rows.getChildCount() == 1));
		View row = rows.getChildAt(0);
		assertEquals("阿飞", ((TextView) row.findViewById(R.id.tv_letter_item_name)).getText().toString());
		row.performClick();
		// Builds the conversation from the intent the row click started, so it gets the extras the
		// list passes and shows the letter on the received side.
		PersonalLetterInfo read = Robolectric.buildActivity(PersonalLetterInfo.class, shadowOf(letters).getNextStartedActivity()).setup().get();
		assertEquals("周六一起骑车吗", shownLetter(read, R.id.tv_personal_letter_accept_show));

		// layout_right switches the list to edit mode, which reveals each row's delete strip
		// before the delete icon is tapped.
		letters.findViewById(R.id.layout_right).performClick();
		Host.waitFor(() -> rows.getChildAt(0).findViewById(R.id.rtl_delete).isShown());
		rows.getChildAt(0).findViewById(R.id.iv_letter_item_delete).performClick();
		Host.confirm();
		assertTrue(Host.toastShows("删除成功"));
		assertTrue(Host.waitFor(() -> rows.getChildCount() == 0));
	}

	/** The text of the one letter in the conversation, on the given side. */
	private static String shownLetter(PersonalLetterInfo screen, int side) {
		ListView rows = screen.findViewById(R.id.lv_personal_letter_info);
		// Keeps waiting until there is exactly one row and its view for the given side is shown; a
		// second row or a hidden side keeps the wait going.
		assertTrue(Host.waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(side).isShown()));
		return ((TextView) rows.getChildAt(0).findViewById(side)).getText().toString();
	}
}
