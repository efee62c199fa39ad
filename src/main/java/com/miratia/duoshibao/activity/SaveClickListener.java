/*
 * Writes Head's current bitmap to a new file named by the current time in milliseconds, creating
 * the directory as needed, and toasts either the saved path or a failure.
 */
package com.miratia.duoshibao.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The save button of Head: writes the shown avatar as a JPEG into Head.SAVE_REAL_PATH.
 */
public class SaveClickListener implements View.OnClickListener {
	Head head;

	public SaveClickListener(Head head) {
		this.head = head;
	}

	@Override
	public void onClick(View v) {
		if (head.bitmap == null) {
			Toast.makeText(head, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(Head.SAVE_REAL_PATH);
		// Its result is ignored; if the directory cannot be made, opening the stream throws and
		// the failure toast shows.
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			head.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			Toast.makeText(head, "已保存到" + file.getAbsolutePath(),
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(head, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
