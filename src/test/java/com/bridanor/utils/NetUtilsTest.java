/*
 * Checks that NetUtils reads a JSON text from a URL and decodes an image URL into a 32 by 32
 * Bitmap. NATIVE graphics mode makes Robolectric decode real pixels, so the bitmap's size can be
 * checked.
 */
package com.bridanor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import support.AppTest;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetUtilsTest extends AppTest {

	@Test
	public void readsTextAndAHalfSizeBitmapFromAUrl() {
		String json = NetUtils.getJsonStr("http://www.portal.example/index2.php?s=/interfaces/TextDeal/get_register_deal/");
		// Passing the JSON as the message shows the received text if the check fails.
		assertTrue(json, json.startsWith("{") && json.contains("\"status\":0"));

		Bitmap b = NetUtils.getBitmap("http://www.app-host.example/a/b.png");
		assertEquals(32, b.getWidth());
		assertEquals(32, b.getHeight());
	}
}
