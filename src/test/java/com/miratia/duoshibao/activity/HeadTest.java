/*
 * Opens the avatar screen while logged in, waits for the avatar bitmap, saves it and checks that
 * one non-empty file lands under external storage, with a toast naming its path.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeadTest {

	@Test
	public void avatarIsShownAndSaved() {
		AppRun.fresh();
		AppRun.login();
		// External storage is marked mounted before the screen starts, so the save can write
		// there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Head head = Robolectric.buildActivity(Head.class).setup().get();
		AppRun.waitFor(() -> head.bitmap != null);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) head.findViewById(R.id.touxiang)).getDrawable();
		assertNotNull(shown.getBitmap());
		head.findViewById(R.id.baochun).performClick();
		assertTrue(Head.SAVE_REAL_PATH.startsWith(Environment.getExternalStorageDirectory().getPath()));
		File[] saved = new File(Head.SAVE_REAL_PATH).listFiles();
		// Exactly one file in the save folder means this save wrote only the one image.
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		assertEquals("已保存到" + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
	}
}
