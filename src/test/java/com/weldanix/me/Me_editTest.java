/*
 * Tests the profile editor Me_edit: saving nickname, signature and sex, refusing empty or
 * unchanged input, and the avatar path. That path runs pick, then crop, then upload, then save,
 * then fetching the image by its header path. Two small content providers play the device's media
 * store and a document provider. The first answers every query with one row that holds a file
 * path. The second answers with a row that has a display name and no path. UpdateFile and
 * UpdateHeaderAction are also called directly, for a two-file upload and for a pick with no path.
 */
package com.weldanix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.weldanix.utils.UpdateFile;
import com.weldanix.utils.UpdateHeaderAction;
import com.fasterxml.jackson.databind.JsonNode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;

import javax.imageio.ImageIO;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class Me_editTest extends AppTest {

	/** The device's media store: a picked image's file path. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its URI or projection, gets one row whose DATA column holds a
			// file path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { "/storage/emulated/0/DCIM/face.png" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes do nothing: insert gives null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A document provider: its rows have a name but no file path. */
	public static class Documents extends Media {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The only column is _display_name, so a reader looking for the DATA column finds no
			// file path.
			MatrixCursor c = new MatrixCursor(new String[] { "_display_name" });
			c.addRow(new Object[] { "face.png" });
			return c;
		}
	}

	/**
	 * Fills both fields, taps save, then settles so the reply's toast is in place before the
	 * caller reads it.
	 */
	static void save(Me_edit a, String nickname, String sign) {
		((EditText) a.findViewById(R.id.nickname)).setText(nickname);
		((EditText) a.findViewById(R.id.qianming)).setText(sign);
		a.findViewById(R.id.btn_save).performClick();
		settle();
	}

	@Test
	public void editedProfileIsSavedAndComesBackAtTheNextLogin() {
		String name = loginNewUser();
		Me_edit a = Robolectric.buildActivity(Me_edit.class).setup().get();
		// A new user's profile opens with sex_1 checked; the test switches it to sex_2 before
		// saving.
		assertTrue(((RadioButton) a.findViewById(R.id.sex_1)).isChecked());
		((RadioButton) a.findViewById(R.id.sex_2)).setChecked(true);
		save(a, "小明", "早睡早起");
		assertEquals("更改成功！", ShadowToast.getTextOfLatestToast());
		// A successful save closes the editor.
		assertTrue(a.isFinishing());
		assertEquals("小明", ((JsonNode) UserConfig.get("UserInfo")).path("nickname").asText());
		// A fresh editor opened in the same session already shows sex_2, so the save updated the
		// locally kept UserInfo and not only the server.
		Me_edit same = Robolectric.buildActivity(Me_edit.class).setup().get();
		assertTrue("the session keeps the chosen sex", ((RadioButton) same.findViewById(R.id.sex_2)).isChecked());
		save(same, "小红", "早睡早起");
		assertEquals("更改成功！", ShadowToast.getTextOfLatestToast());

		// Logging in again reloads the profile from the login reply, so the fields below show what
		// the save sent.
		login(name, "123456");
		Me_edit again = Robolectric.buildActivity(Me_edit.class).setup().get();
		assertEquals("小红", ((EditText) again.findViewById(R.id.nickname)).getText().toString());
		assertEquals("早睡早起", ((EditText) again.findViewById(R.id.qianming)).getText().toString());
		assertTrue(((RadioButton) again.findViewById(R.id.sex_2)).isChecked());
	}

	@Test
	public void aCroppedAvatarIsUploadedAndServedBack() throws Exception {
		loginNewUser();
		// The "media" authority matches MediaStore.Images.Media.EXTERNAL_CONTENT_URI, so the pick
		// result below is resolved through Media.query.
		Robolectric.buildContentProvider(Media.class).create("media");
		Me_edit a = Robolectric.buildActivity(Me_edit.class).setup().get();
		a.findViewById(R.id.me_user).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked URI ends in id 5; Media ignores the id and returns its one path.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "5")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 150 by 150 all-red bitmap is handed back as the crop result in the "data" extra.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload finishes asynchronously; waitUntil polls until the editor holds the returned
		// image id.
		waitUntil(() -> !a.imageId.isEmpty());

		save(a, "头像", "新头像");
		assertEquals("更改成功！", ShadowToast.getTextOfLatestToast());
		String header = ((JsonNode) UserConfig.get("UserInfo")).path("header").asText();
		assertEquals(a.imageId, header);
		// The header value is a path that is appended to the portal host to fetch the stored
		// image.
		try (InputStream in = new URL("http://www.portal.example" + header).openStream()) {
			BufferedImage served = ImageIO.read(in);
			assertEquals(150, served.getWidth());
			// 0xFFFF0000 is opaque red in ARGB, read at the centre (75, 75) of the 150-pixel
			// image.
			assertEquals(0xFFFF0000, served.getRGB(75, 75));
		}
	}

	@Test
	public void everyFileOfAnUploadArrivesAndAPickWithoutAPathIsLeft() throws Exception {
		File a = File.createTempFile("up_a", ".png");
		File b = File.createTempFile("up_b", ".png");
		Files.write(a.toPath(), new byte[] { 1, 2, 3 });
		Files.write(b.toPath(), new byte[] { 4, 5 });
		// Posts both temp files with the form field icon=0; the reply's data array must hold one
		// entry per file, two here.
		String reply = new UpdateFile().update("https://www.portal.example/interface.php/File/uploadPicture/", new File[] { a, b }, "icon=0");
		assertEquals(2, Client.getJson(reply).path("data").size());

		loginNewUser();
		Robolectric.buildContentProvider(Documents.class).create("documents");
		UpdateHeaderAction action = new UpdateHeaderAction();
		action.setIActivity(Robolectric.buildActivity(Me_edit.class).setup().get());
		// No assertion follows: the test requires only that main returns without throwing for a
		// row with no file path.
		action.main(new Intent().setData(Uri.parse("content://documents/face")));
	}

	@Test
	public void emptyOrUnchangedFieldsAreRefused() {
		String name = loginNewUser();
		Me_edit a = Robolectric.buildActivity(Me_edit.class).setup().get();
		// An empty nickname is refused before any request is made, so no settle is needed for the
		// toast.
		save(a, "", "签名");
		assertEquals("还没有昵称呢，亲！", ShadowToast.getTextOfLatestToast());
		save(a, "昵称", "");
		assertEquals("怎么不留下自己个个性签名呢，亲？", ShadowToast.getTextOfLatestToast());
		// Sets the profile on the server to exactly these values, so after the next login the
		// editor's fields match the stored profile.
		call("http://www.portal.example/index2.php?s=/interfaces/User/modify/", "nickname", "昵称", "sign", "签名", "header", "",
				"sexy", "0");
		login(name, "123456");
		Me_edit b = Robolectric.buildActivity(Me_edit.class).setup().get();
		// Nothing differs from the stored profile, so save is refused with a toast and no settle
		// is needed.
		b.findViewById(R.id.btn_save).performClick();
		assertEquals("没有更改就不要提交了吧 亲！", ShadowToast.getTextOfLatestToast());
		((RadioButton) b.findViewById(R.id.sex_2)).setChecked(true);
		b.findViewById(R.id.btn_save).performClick();
		settle();
		assertEquals("a change of sex alone is saved", "更改成功！", ShadowToast.getTextOfLatestToast());
		login(name, "123456");
		// After a new login, sex_2 is still checked, so the sex change reached the server.
		assertTrue(((RadioButton) Robolectric.buildActivity(Me_edit.class).setup().get().findViewById(R.id.sex_2)).isChecked());
	}
}
