/*
 * Lets a logged-in user edit their profile: nickname, signature, sex choice and avatar. The form
 * is filled from the cached login info in UserConfig. Tapping the avatar opens an image picker;
 * the picked image is cropped to 150x150 and uploaded on a background thread, and the handler
 * parses the upload reply on the UI thread to store the image path in imageId. Saving checks the
 * fields and skips the request when nothing differs from the cache. Otherwise it posts the form
 * with imageId and sex_id, and a success reply is written back into the cached login JSON before
 * the screen closes.
 */
package com.weldanix.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bridanor.android.Activity;
import com.bridanor.android.FileOperate;
import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.utils.MyBitmap;
import com.weldanix.utils.UpdateFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.garneto.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Me_edit extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Cached user JSON read in initText. On a successful save it is cast to ObjectNode and updated
	 * in place, so it must be an object node.
	 */
	private JsonNode loginInfo;
	public ImageView me_user;
	private EditText nickname, sign;
	private RadioButton btn_sex1, btn_sex2;

	private RadioGroup radio_group;

	private static final int UPDATE_PICTURE = 11;
	protected String result;
	private File cutfile;
	/**
	 * One-slot holder for the picked image's file path. Null means no new picture was chosen,
	 * which both initText and the unchanged check in onClick rely on; the OK button in alert sets
	 * it back to null.
	 */
	private String[] picPath = new String[1];
	/**
	 * Server path of the uploaded avatar, sent as header in updateData. The handler sets it only
	 * from an upload reply with status 0, so until then it keeps its initial value.
	 */
	protected String imageId = "";
	private TextView userid;

	private JsonNode strNode;
	/**
	 * Sex code posted as sexy. The radio listener is registered before initText checks a button,
	 * so it already holds 1 or 2 once the form is loaded.
	 */
	private String sex_id = "0";

	/**
	 * Runs on the main thread after the upload thread posts a message. It parses the raw reply
	 * left in result. With status 0 and what 1, it copies the path of each element of the data
	 * array into imageId, so the last element wins. A non-zero status or a parse failure resets
	 * the avatar view to the default icon.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (result != null && result != "") {
				JSONTokener jsonParser = new JSONTokener(result);
				try {
					JSONObject person = (JSONObject) jsonParser.nextValue();
					String Mymsg = person.getString("msg");
					int status = person.getInt("status");
					if (status == 0) {
						// 通过get方法取出data对应的json数组
						JSONArray jsonArray = person.getJSONArray("data");
						// 通过遍历逐一得到数组里的值
						if (msg.what == 1) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject oneObject = jsonArray.getJSONObject(i);
								imageId = oneObject.getString("path");
							}
						}
					} else {
						System.out.println(Mymsg);
						me_user.setImageResource(R.drawable.icon_header);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					me_user.setImageResource(R.drawable.icon_header);
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_edit);
		setProgressBarVisibility(false);
		initTitleBar(R.id.title_bar, "编辑资料");
		userid = (TextView) findViewById(R.id.userid);
		nickname = (EditText) findViewById(R.id.nickname);
		sign = (EditText) findViewById(R.id.qianming);
		me_user = (ImageView) findViewById(R.id.me_user);
		radio_group = (RadioGroup) findViewById(R.id.radioGroup_sex);
		btn_sex1 = (RadioButton) findViewById(R.id.sex_1);
		btn_sex2 = (RadioButton) findViewById(R.id.sex_2);
		radio_group.setOnCheckedChangeListener(this);
		me_user.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		this.initText();
	}

	/**
	 * Fills the form from the cached user JSON, but only when isLogin() is true. Nickname and
	 * signature are written only into empty fields, so text already typed is kept. The server
	 * avatar is loaded only while no local picture has been picked.
	 */
	public void initText() {
		loginInfo = UserConfig.get(UserConfig.USER_INFO);
		if (isLogin()) {
			userid.setText(loginInfo.path("uid").asText());
			if (nickname.getText().length() == 0)
				nickname.setText(loginInfo.path("nickname").asText());
			if (sign.getText().length() == 0)
				sign.setText(loginInfo.path("sign").asText());
			// A stored sex of 0 checks the first button, and any other value checks the second.
			if (loginInfo.path("sex").asInt() == 0)
				btn_sex1.setChecked(true);
			else
				btn_sex2.setChecked(true);
			if (picPath[0] == null) {
				getImageLoader().displayImage("http://www.portal.example" + loginInfo.path("header").asText(), me_user);
			}
		}
	}

	/**
	 * Maps the checked button to the posted code: the first button gives 1 and the second gives 2.
	 * With neither checked, sex_id keeps its last value.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (btn_sex1.isChecked()) {
			sex_id = "1";
		}
		if (btn_sex2.isChecked()) {
			sex_id = "2";
		}
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.me_user:
			intent = new Intent();
			// Above Jelly Bean the gallery is queried directly with ACTION_PICK; older versions
			// use a generic image GET_CONTENT chooser. Either way the reply arrives in
			// onActivityResult under UPDATE_PICTURE.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			} else {
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
			}
			startActivityForResult(intent, UPDATE_PICTURE);
			break;

		case R.id.btn_save:
			if (nickname.getText().toString().length() == 0) {
				Toast.makeText(this, "还没有昵称呢，亲！", Toast.LENGTH_LONG).show();
				nickname.requestFocus();
			} else if (sign.getText().toString().length() == 0) {
				Toast.makeText(this, "怎么不留下自己个个性签名呢，亲？", Toast.LENGTH_LONG).show();
				sign.requestFocus();
			} else {
				// Counts as unchanged only when no picture was picked and the trimmed nickname,
				// signature and sex choice all match the cache. For example, cached nickname Ann
				// with " Ann " typed trims to Ann and is still unchanged.
				boolean isUnUpdate = (picPath[0] == null
						&& nickname.getText().toString().trim().equals(loginInfo.path("nickname").asText())
						&& sign.getText().toString().trim().equals(loginInfo.path("sign").asText())
						&& btn_sex1.isChecked() == (loginInfo.path("sex").asInt() == 0));
				if (isUnUpdate) {
					Toast.makeText(this, "没有更改就不要提交了吧 亲！", Toast.LENGTH_SHORT).show();
				} else {
					// 后台保存
					updateData(nickname.getText().toString().trim(), sign.getText().toString().trim());
				}
			}
			break;
		}
	}

	public void updateData(final String nickName, final String sign) {
		// Posts the form with request id 2, and the reply comes back through onNetWorkResult.
		// Header carries imageId, which the asynchronous upload fills, so a new avatar is sent
		// only if its upload reply was handled before saving.
		getClient().getJson_T("https://www.portal.example/index2.php?s=/interfaces/User/modify/", Client.TYPE.POST,
				Client.MapToNameValuePair(new HashMap<String, String>() {
					{
						put("nickname", nickName);
						put("sign", sign);
						put("header", imageId);
						put("sexy", sex_id);
					}
				}), 2);
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		super.onNetWorkResult(msg, url, result, handler);
		// Every reply here is treated as the save result, because updateData is the only request
		// this class sends through getClient.
		strNode = handler.getData(msg.what);
		if (strNode == null) {
			Toast("保存失败！");
		} else if (strNode.path("status").asInt() != 0) {
			Toast("保存失败！");
		} else {
			// Updates the cached object in place from the reply's data object. Keys missing from
			// the reply are written as empty text or 0, since path() never returns null.
			Toast("更改成功！");
			((ObjectNode) loginInfo).put("sign", strNode.path("data").path("sign").asText());
			((ObjectNode) loginInfo).put("nickname", strNode.path("data").path("nickname").asText());
			((ObjectNode) loginInfo).put("header", strNode.path("data").path("header").asText());
			((ObjectNode) loginInfo).put("sex", strNode.path("data").path("sex").asInt());
			this.finish();
		}
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		super.onNetWorkError(msg, errorCode, error, result);
	}

	// 相册选取照片
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles two request codes in sequence. UPDATE_PICTURE resolves the picked URI to a file
		// path and starts cropping; 200 then receives the cropped bitmap and starts the upload. A
		// non-OK result or null data skips both.
		if (resultCode == Activity.RESULT_OK) {
			if (data == null) { // 判断是否选择照片 没有选择照片 一般会是从图片选择界面返回
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			Cursor cursor;
			Uri uri = data.getData();
			switch (requestCode) {
			case UPDATE_PICTURE: // 相册选取照片
				try {
					String[] pojo = { MediaStore.Images.Media.DATA };
					/** 根据返回的URI获取对应的SQLite信息 */
					cursor = managedQuery(uri, pojo, null, null, null);
					if (cursor != null) {
						int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						// 获取图片路径
						String path = cursor.getString(colunm_index);
						/** 判断是否是JPG或者PNG格式 */
						if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("")) {
							// The path is kept for the cutStream call after cropping and for the
							// unchanged check in onClick.
							picPath[0] = path;

							cutIntent(uri);
						} else {
							alert();
						}
					} else {
						alert();
					}
				} catch (Exception e) {
					System.out.println("图片选择失败!");
				}
				break;
			case 200:
				// The crop activity returns its bitmap inline in the data extra, because cutIntent
				// set return-data. It is shown at once as a preview, before any upload.
				Bitmap bmap = data.getParcelableExtra("data");

				me_user.setImageBitmap(bmap);

				MyBitmap mybit = new MyBitmap();
				String pathFile = FileOperate.getSDCardPath() + "ssjk";
				// cutStream receives the crop result, the original path and a target under the SD
				// card path. The file it returns is what sengImage uploads.
				cutfile = mybit.cutStream(data, picPath[0], pathFile);
				sengImage();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads cutfile on a new thread so the upload doesn't block the UI thread, leaving the reply
	 * in the shared result field. An empty reply resets the avatar on the UI thread and posts what
	 * 2; a non-empty one posts what 1 so the handler stores the path. An IOException is only
	 * printed, and the preview stays.
	 */
	public void sengImage() {
		// 上传
		new Thread() {
			@Override
			public void run() {
				try {
					UpdateFile upfile = new UpdateFile();
					result = upfile.update("https://www.portal.example/interface.php/File/uploadPicture/",
							new File[] { new File(String.valueOf(cutfile)) }, "icon=0");
					if (result == null || result.equals("")) {
						runOnUiThread(new Runnable() {
							public void run() {
								me_user.setImageResource(R.drawable.icon_header);
							}
						});
						Me_edit.this.handler.sendEmptyMessage(2);
					} else {
						System.out.println(result);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 150 by 150 pixels, returned
	 * inline as a bitmap under request code 200. A null URI starts nothing.
	 */
	public void cutIntent(Uri uri) {
		// update_icon的裁切
		if (uri != null) {
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * Warns that the choice is not a valid image. Pressing OK clears picPath, so the save check
	 * treats the picture as unchanged.
	 */
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						picPath[0] = null;
					}
				}).create();
		dialog.show();
	}

	@Override
	public boolean onBackClick(View v) {
		// Back is swallowed while the client reports a request in progress; otherwise the base
		// behaviour runs.
		return getClient().isExecute() ? false : super.onBackClick(v);
	}
}
