package net.garneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridanor.android.UserConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.AppTest;

public class IndexActivityTest extends AppTest {

	@Test
	public void startActionEnablesTheConfigStore() {
		Robolectric.buildActivity(IndexActivity.class).setup();
		settle();
		// StartAction opened the config store: values now persist to it and read back
		assertTrue(UserConfig.putDb("IndexActivityTest", "kept"));
		assertEquals("kept", UserConfig.getDbString("IndexActivityTest"));
	}
}
