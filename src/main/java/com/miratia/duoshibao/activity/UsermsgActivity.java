/*
 * Edits the logged-in user's profile, prefilled from the shared map MyApplication.usermsg. The
 * user can also pick a new avatar from the gallery. On save, a profile without a new picture is
 * posted straight away through getmessage. With a new picture, a progress dialog is shown and
 * mHandler message 10000 starts a background thread running uploadFile. A successful upload stores
 * the returned path in img_url and sends 10001, which runs getmessage. A failed upload sends
 * 10002, which dismisses the dialog and shows a toast. When the profile post succeeds, the shared
 * map is overwritten with the server's values, a "jc" broadcast carries img_url, and the activity
 * finishes.
 */
package com.miratia.duoshibao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratia.duoshibao.R;
import com.miratia.duoshibao.bean.Usermsg;
import com.miratia.duoshibao.myapplication.MyApplication;
import com.miratia.duoshibao.tool.MyCache;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 个人资料界面
 */
public class UsermsgActivity extends Activity {
	ImageView iv,tv;
	EditText ed1, ed2, ed3, ed4;
	Button bt1,bt2;
	public ProgressDialog progressDialog = null;
	/**
	 * Request code used to start the gallery pick and to recognise its result.
	 */
	private final int IMAGE_OPEN = 1;
	private List<Usermsg> usermsg = new ArrayList<Usermsg>();
	/**
	 * Built when the activity object is created, so it uses the userId that was current at that
	 * moment.
	 */
	String postUrl = MyApplication.URL + "user/edit_headerImg/user_id/"
			+ MyApplication.userId;
	RadioButton femaleButton, maleButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermsgupdata_layout);
		iv = (ImageView) findViewById(R.id.iv_collect);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Result code 101 is returned with an empty intent when the user leaves through
				// the back icon.
				setResult(101, intent);
				finish();
			}
		});
		bt1 = (Button) findViewById(R.id.bt_baocun);
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pathImage is only set by a successful gallery pick, so null means the avatar is
				// unchanged and no upload is needed.
				if (pathImage == null) {
					getmessage();
				} else {
					progressDialog = ProgressDialog.show(UsermsgActivity.this,"请稍后...", "正在上传图片...", true);
					mHandler.sendEmptyMessage(10000);
				}
			}
		});

		show();
	}

	private String pathImage;// 获取到的原图地址
	private Bitmap bmp;

	/**
	 * 显示个人资料资料
	 */
	public void show() {
		ed1 = (EditText) findViewById(R.id.userup_edt);
		if (MyApplication.usermsg.get("nick_name") != null
				&& MyApplication.usermsg.get("nick_name") != "") {
			ed1.setText(MyApplication.usermsg.get("nick_name").toString());
		}
		ed2 = (EditText) findViewById(R.id.userup_edt2);
		ed2.setText(MyApplication.usermsg.get("user_phone").toString());
		ed3 = (EditText) findViewById(R.id.userup_edt3);
		ed3.setText(MyApplication.usermsg.get("user_age").toString());
		ed4 = (EditText) findViewById(R.id.userup_edt4);
		ed4.setText(MyApplication.usermsg.get("user_email").toString());
		femaleButton = (RadioButton) findViewById(R.id.femaleButton);
		maleButton = (RadioButton) findViewById(R.id.maleButton);
		
		// A sex value of "1" means female and any other value selects male, matching the "1"/"2"
		// that getmessage sends.
		if (MyApplication.usermsg.get("user_sex").toString().equals("1")) {
			femaleButton.setChecked(true);
		} else {
			maleButton.setChecked(true);
		}
		
		avatarImage = (ImageView) findViewById(R.id.ss);
		// The stored head_img is a path that is appended to the image host before loading; an
		// empty value skips loading.
		if (!"".equals(MyApplication.usermsg.get("head_img"))) {
			ImageLoader.getInstance().displayImage(
					"http://www.images.example"
							+ MyApplication.usermsg.get("head_img"), avatarImage,
					MyCache.cache());
		}
		
		avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		//去相册中选择图片
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, IMAGE_OPEN);
			}
		});
	}

	/**
	 * 获取选择图片后返回的地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 不同的requestCode代表不同的返回
		 */
		if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
			Uri uri = data.getData();
			// Only URIs with an authority are looked up through the content resolver; others leave
			// pathImage unchanged.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				// 查询选择图片
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				// 返回 没找到选择图片
				if (null == cursor) {
					return;
				}
				// 光标移动至开头 获取图片路径
				cursor.moveToFirst();
				// Reads the file-system path from the DATA column of the first row; this path is
				// later opened directly by uploadFile.
				pathImage = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				Bitmap addbmp = BitmapFactory.decodeFile(pathImage);
				avatarImage.setImageBitmap(addbmp);
				Log.i("gao", pathImage);
			}
		}
	}

	private ImageView avatarImage;
	private String img_url = null;
	/**
	 * Created on the main thread, so messages sent from the upload thread are handled on the main
	 * thread. 10000 starts the upload, 10001 continues to the profile post, and 10002 reports
	 * upload failure.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				// The upload runs on its own thread because uploadFile does blocking network and
				// file I/O.
				new Thread() {
					public void run() {
						uploadFile(postUrl, "img.jpg", pathImage);
					}
				}.start();
				break;
			case 10001:
				getmessage();
				break;
			case 10002:
				progressDialog.dismiss();
				Toast.makeText(UsermsgActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Posts all profile fields. Each text field falls back in order: the trimmed typed text, then
	 * the stored value, then the field's hint. For example, a blank age box with a stored user_age
	 * of "25" sends age=25.
	 */
	public void getmessage() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = MyApplication.URL + "user/edit_profile/";
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		if (this.get_text(ed1).isEmpty()) {
			if (MyApplication.usermsg.get("nick_name") != null
					&& MyApplication.usermsg.get("nick_name") != "") {
				params.add("nickname", MyApplication.usermsg.get("nick_name")
						.toString());
			} else {
				params.add("nickname", get_hint(ed1));
			}
		} else {
			params.add("nickname", this.get_text(ed1));
		}
		if (this.get_text(ed2).isEmpty()) {
			if (MyApplication.usermsg.get("user_phone") != null
					&& MyApplication.usermsg.get("user_phone") != "") {
				params.add("mobile", MyApplication.usermsg.get("user_phone")
						.toString());
			} else {
				params.add("mobile", get_hint(ed2));
			}
		} else {
			params.add("mobile", this.get_text(ed2));
		}
		if (this.get_text(ed3).isEmpty()) {
			if (MyApplication.usermsg.get("user_age") != null
					&& MyApplication.usermsg.get("user_age") != "") {
				params.add("age", MyApplication.usermsg.get("user_age")
						.toString());
			} else {
				params.add("age", get_hint(ed3));
			}
		} else {
			params.add("age", this.get_text(ed3));
		}
		if (this.get_text(ed4).isEmpty()) {
			if (MyApplication.usermsg.get("user_email") != null
					&& MyApplication.usermsg.get("user_email") != "") {
				params.add("email", MyApplication.usermsg.get("user_email")
						.toString());
			} else {
				params.add("email", get_hint(ed4));
			}
		} else {
			params.add("email", this.get_text(ed4));
		}
		params.add("user_id", MyApplication.usermsg.get("user_id").toString());
		// img_url is non-null only after a successful upload in this session; otherwise the
		// existing head_img is sent again.
		if (img_url != null) {
			params.add("user_img", img_url);
		} else {
			params.add("user_img", MyApplication.usermsg.get("head_img")
					.toString());
		}
		// The sex is sent as "1" for female and "2" otherwise.
		if (femaleButton.isChecked()) {
			params.add("sex", "1");
		} else {
			params.add("sex", "2");
		}
		
		client.post(url, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// The status is shown in a toast before it is checked, so the user sees
						// the raw code in both branches.
						JSONObject rep = JSON.parseObject(responseString);
						String status = rep.getString("status");
						Toast.makeText(UsermsgActivity.this, status + "",
								Toast.LENGTH_SHORT).show();
						if (status.equals("100")) {
							// The response maps mobile_phone, email and age onto the user_phone,
							// user_email and user_age keys used by show().
							JSONObject rep1 = rep.getJSONObject("date");
							String user_name = rep1.getString("user_name");
							String user_age = rep1.getString("age");
							String user_sex = rep1.getString("sex");
							MyApplication.login = 1;
							MyApplication.userId = rep1.getString("user_id");
							MyApplication.usermsg.put("user_name", user_name);
							MyApplication.usermsg.put("nick_name",
									rep1.getString("nick_name"));
							MyApplication.usermsg.put("user_age", user_age);
							MyApplication.usermsg.put("user_sex", user_sex);
							MyApplication.usermsg.put("user_phone",
									rep1.getString("mobile_phone"));
							MyApplication.usermsg.put("user_id",
									rep1.getString("user_id"));
							MyApplication.usermsg.put("user_email",
									rep1.getString("email"));
							MyApplication.usermsg.put("head_img",
									rep1.getString("head_img"));
							Toast.makeText(UsermsgActivity.this,
									rep.getString("info") + "",
									Toast.LENGTH_SHORT).show();
							// Other screens listening for "jc" get the new image path, or null if
							// no new image was uploaded.
							Intent intent = new Intent("jc");						//通知外部资料已更新
							intent.putExtra("img_url", img_url);
							sendBroadcast(intent);
							finish();
						} else {
							Toast.makeText(UsermsgActivity.this,
									rep.getString("info") + "",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(UsermsgActivity.this, "网络错误", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * android上传文件到服务器
	 * 
	 * @param postUrl
	 *            上传的目标地址
	 * @param fileName
	 *            上传的文件的文件名
	 * @param uploadFile
	 *            需要上传的文件路径
	 */

	public void uploadFile(String postUrl, String fileName,
			final String uploadFile) {
		// Cleared first so that a failed upload makes getmessage fall back to the stored head_img.
		img_url = null;
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// The same boundary string is used in the Content-Type header and in the body
			// separators, which is how the server splits the parts.
			String boundary = "*****";

			URL url = new URL(postUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 设置是否向httpURLConnection输出
			con.setDoOutput(true);
			// 设置是否从httpURLConnection读入
			con.setDoInput(true);
			// Post 请求不能使用缓存
			con.setUseCaches(false);
			// 设定请求的方法为"POST"，默认是GET
			con.setRequestMethod("POST");

			// 设置请求属性
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			// Applies only to the calling upload thread and only logs violations, so network use
			// here does not throw.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			// 获取HttpURLConnection对象对应的数据
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// Multipart body layout: opening boundary line, the part header for form field "file",
			// a blank line, the raw file bytes, a CRLF, then the closing boundary ending in "--".
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file\";filename=\"" + fileName + "\"" + end);
			ds.writeBytes(end);

			/* 取得文件的FileInputStream */
			FileInputStream fStream = new FileInputStream(uploadFile);
			/* 设置每次写入8192bytes */
			int bufferSize = 8192;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			/* 从文件读取数据到缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将数据写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			/* close streams */
			fStream.close();
			ds.close();
			/* 取得Response内容 */

			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			// Reads the response one byte at a time and appends each byte as a char.
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			is.close();

			Log.i("gao", "unsucc");

			Log.i("gao", con.getResponseMessage() + b);
			JSONObject rep = JSON.parseObject(b.toString());

			String status = rep.getString("status");
			if (status.equals("100")) {
				// On success the server returns the stored image path in "date", which getmessage
				// then sends as user_img.
				img_url = rep.getString("date");
				progressDialog.dismiss();
				mHandler.sendEmptyMessage(10001);
			} else {
				mHandler.sendEmptyMessage(10002);
			}
			Log.i("gao", img_url + "");

		} catch (Exception e) {
			Log.i("gao", "upfail" + e.toString());
			// Any exception, including a missing file or a response that is not JSON, ends in the
			// same failure message as a rejected upload.
			mHandler.sendEmptyMessage(10002);
		}
	}

	/**
	 * Trimming means whitespace-only input counts as empty in getmessage.
	 */
	public String get_text(EditText edit) {
		String str = edit.getText().toString();
		return str.trim();
	}

	/**
	 * Used as the last fallback in getmessage when both the typed text and the stored value are
	 * empty.
	 */
	public String get_hint(EditText edit) {
		String str = edit.getHint().toString();
		return str.trim();
	}
}
