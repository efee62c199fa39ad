/*
 * Edits the logged-in user's profile: nickname, age, sex and an avatar picked from the gallery. A
 * first save fails on the avatar upload; a second save succeeds, and the fields and image are
 * checked on the stub server. A fake cursor lets the picked content URI resolve to a real image
 * file on disk.
 */
package com.miratia.duoshibao.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.miratia.duoshibao.AppRun;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.myapplication.MyApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UsermsgTest {

	@Before
	public void fresh() {
		AppRun.fresh();
		AppRun.login();
	}

	@Test
	public void editedProfileAndPickedAvatarAreUploadedAndSaved() throws Exception {
		UsermsgActivity edit = Robolectric.buildActivity(UsermsgActivity.class).setup().get();
		// The nickname field is prefilled from the logged-in user.
		assertEquals("小明", AppRun.text(edit, R.id.userup_edt));
		AppRun.type(edit, R.id.userup_edt, "小红");
		AppRun.type(edit, R.id.userup_edt3, "30");
		edit.findViewById(R.id.femaleButton).performClick();

		File image = new File("stubs/img/g1.png");
		Uri uri = Uri.parse("content://gallery.example/images/7");
		// The cursor answers every column with the test image's absolute path, so the activity
		// reads that file for the picked URI.
		shadowOf(edit.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return image.getAbsolutePath(); }
		});
		edit.findViewById(R.id.ss).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands the pick result back with the gallery URI, as the system would.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// Making the upload endpoint fail must show the failure toast and close the progress
		// dialog.
		ShopServer.failing = "edit_headerImg";
		edit.findViewById(R.id.bt_baocun).performClick();
		AppRun.waitForToast("上传失败");
		assertFalse(edit.progressDialog.isShowing());
		// Clearing the failure lets the next save upload the image and then update the profile.
		ShopServer.failing = null;
		edit.findViewById(R.id.bt_baocun).performClick();
		AppRun.waitFor(edit::isFinishing);
		AppRun.waitForToast("修改成功");
		JSONObject user = ShopServer.state().getJSONArray("users").getJSONObject(0);
		assertEquals("小红", user.getString("nick_name"));
		assertEquals("30", user.getString("age"));
		// The female button is sent as sex "1".
		assertEquals("1", user.getString("sex"));
		// The stored image path also replaces the cached profile's head_img.
		String head = user.getString("head_img");
		assertEquals(head, MyApplication.usermsg.get("head_img"));
		// The bytes served at the stored path must equal the picked file's bytes.
		try (InputStream in = new URL("http://www.shop.example" + head).openStream()) {
			assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
		}
	}
}
