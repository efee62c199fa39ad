/*
 * Walks the message centre for a logged-in user: the centre's per-kind summaries, the list of one
 * kind and the reading of one message. Each screen opened by a click is taken with AppRun.next and
 * checked against the stub server's messages, including the unread-to-read change.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Before
	public void fresh() {
		AppRun.fresh();
		// The message screens are opened only after logging in.
		AppRun.login();
	}

	@Test
	public void centreListAndReading() {
		MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
		AppRun.waitFor(() -> AppRun.text(centre, R.id.content2).equals("你有新的系统消息，请注意查收"));
		assertEquals("2016-05-12 16:00:00", AppRun.text(centre, R.id.time2));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.iv2).getVisibility());
		assertEquals("你有新的积分消息，请注意查收", AppRun.text(centre, R.id.content1));

		centre.findViewById(R.id.rl2).performClick();
		// The kind's unread dot is cleared as soon as the row is clicked, before its list has
		// loaded.
		assertEquals(View.GONE, centre.findViewById(R.id.iv2).getVisibility());
		MessageList kind = AppRun.next(centre);
		assertEquals("系统消息", AppRun.text(kind, R.id.name));
		ListView list = (ListView) kind.findViewById(R.id.list);
		AppRun.waitFor(() -> list.getChildCount() == 2);
		assertTrue(AppRun.texts(list.getChildAt(0)).contains("欢迎加入都市宝"));
		// Row 1 starts unread.
		assertTrue(AppRun.texts(list.getChildAt(1)).contains("未读"));

		// Clicking the unread row both marks it read in the list and opens the message itself.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AppRun.waitFor(() -> AppRun.texts(list.getChildAt(1)).contains("已读"));
		MessageRead read = AppRun.next(kind);
		AppRun.waitFor(() -> AppRun.text(read, R.id.title).equals("系统维护通知"));
		assertEquals("本周日凌晨2点至4点系统维护，期间暂停服务。", AppRun.text(read, R.id.content));
		assertEquals("2016-05-12 16:00:00", AppRun.text(read, R.id.time));
	}
}
