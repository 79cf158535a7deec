/*
 * Shows the logged-in user's QR card: nickname, sign and avatar from stored user info, plus a QR
 * image fetched over HTTP on a worker thread. Without a login, onCreate starts the login screen
 * with request code 11, and onActivityResult builds the view only after success. Long-pressing the
 * code image writes the loaded bitmap as a PNG under the storage path and opens a share chooser
 * for it. The bitmap field links getCode's thread, which sets it, to onLongClick and saveBitmap,
 * which read it.
 */
package com.weldanix.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;
import com.weldanix.utils.ImageService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

/**
 * @Description: 我的二维码
 */
public class Me_code extends Activity implements View.OnLongClickListener {
	private ImageView iv_code,iv_user;
	private TextView tv_nickname,tv_sign;
	/**
	 * Set by the worker thread in getCode. It stays null until an image decodes, which is why
	 * onLongClick checks it before saving.
	 */
	private Bitmap bitmap;
	/**
	 * Read in initView, and every other use comes after initView has run.
	 */
	private JsonNode userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_code);
		initTitleBar(R.id.title_bar, "二维码名片");

		// 允许在主线程中访问网络
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    StrictMode.setThreadPolicy(policy);
	    
		// There is no user info to show without a login, so initView waits for the login result.
		if(isLogin()){
			initView();
		}else{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 11);
		}
	}
	
	public void initView(){
		userInfo = UserConfig.get(UserConfig.USER_INFO);
		tv_nickname = (TextView)findViewById(R.id.man_nickname);
		tv_sign = (TextView)findViewById(R.id.man_sgin);
		iv_user = (ImageView)findViewById(R.id.man_image);
		iv_code = (ImageView)findViewById(R.id.icon_code);
		iv_code.setOnLongClickListener(this);
		
		tv_nickname.setText(userInfo.path("nickname").asText());
		tv_sign.setText(userInfo.path("sign").asText());
		getImageLoader().displayImage("http://www.app-host.example/"+userInfo.path("header").asText(), iv_user);
		
		DisplayMetrics display = new DisplayMetrics();        
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);        
		// The code image is two thirds of the screen width tall. On a 1080-pixel-wide screen that
		// is 720 pixels, and CENTER_INSIDE keeps the whole bitmap visible inside that box.
		iv_code.setLayoutParams(new LinearLayout.LayoutParams(                     
		LinearLayout.LayoutParams.WRAP_CONTENT, display.widthPixels * 2 / 3));         
		iv_code.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		getCode();
	}
	
	public void getCode(){
		System.out.println("http://www.app-host.example/index2.php?s=/interfaces/app/get_phpqrcode/&str=http%3a%2f%2fwww.app-host.example%2findex2.php%2fInterfaces%2fApp%2fdownload%2finviter%2f"+userInfo.path("id").asText());
		// The image is fetched on a worker thread and shown from the UI thread.
		new Thread(Me_code.class.getName()) {
			public void run() {
				try {
					// The str value is a percent-encoded URL ending in the user's uid.
					byte[] data = ImageService
							.getImage("http://www.app-host.example/index2.php?s=/interfaces/app/get_phpqrcode/&str=http%3a%2f%2fwww.app-host.example%2findex2.php%2fInterfaces%2fApp%2fdownload%2finviter%2f"+userInfo.path("uid").asText());
					// decodeByteArray returns null when the bytes are not an image, and then a
					// long press saves nothing.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Views may only be changed on the UI thread, so both outcomes are posted
					// there.
					runOnUiThread(new Runnable() {
						public void run() {
							iv_code.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					System.out.println("获取图片错误!");
					runOnUiThread(new Runnable() {
						public void run() {
							Toast("获取图片错误!");
						}
					});
				}
			}
		}.start();
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Nothing to save until a code image has loaded.
		if (bitmap != null)
			saveBitmap();
		// Returning false leaves the long press unconsumed.
		return false;
	}
	
	/**
	 * 分享图片
	 * @param photoUri  图片的路径
	 * @param activity  上下文环境
	 */
	public void SharePhoto(String photoUri,Activity activity){
		// Sends the file as a PNG stream with a subject and text, through a chooser titled with
		// the given activity's title.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoUri)));
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		intent.putExtra(Intent.EXTRA_TEXT, "分享自尚尚健康");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activity.getTitle()));
	}

	/**
	 * 保存二维码图片并分享
	 */
	public void saveBitmap() {
		// The folder name is appended with no separator, so getSDCardPath() must end in one for
		// the file to land inside ssjk.
		File f = new File(getSDCardPath() + "ssjk", "imagecode.png");
		try {
		// On first save this creates the folder, and otherwise it removes the older copy so each
		// save rewrites the file. Failures here are only logged, and the write below is still
		// tried.
		if (!f.exists()){
			f.getParentFile().mkdirs();
		} else {
			f.delete();
		}
		} catch (Exception e) {
			System.out.println("在保存图片时出错：" + e.toString());
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so the quality value 90 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			System.out.println("已经保存");
			// Sharing and the toast run only after the file is written; an exception while writing
			// skips both.
			SharePhoto(f.getPath(),this);
			Toast("图片收藏成功，请在手机文件夹ssjk目录中查看。");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 复制文本到剪切板
	 * @param content 文本内容
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding whitespace is trimmed before the text goes to the clipboard.
		cmb.setText(content.trim());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A successful login builds the screen, and a failed or cancelled one closes it. RESULT_OK
		// (-1) matches neither case, so nothing happens.
		case 11:
			switch (resultCode) {
			case LoginActivity.LOGIN_FAIL:
				Toast("登录失败");
				this.finish();
				break;
			case LoginActivity.LOGIN_SUCCESS:
				initView();
				break;
			}
			break;
		}
	}

}
