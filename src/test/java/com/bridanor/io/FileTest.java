package com.bridanor.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

/**
 * Tests the package's own File class, which creates missing parent folders on createNewFile, and
 * its static put_content and get_content for strings, char arrays and bytes.
 */
public class FileTest extends AppTest {

	@Test
	public void createsMissingFoldersThenWritesAndReadsTheContent() {
		// A fresh name under the cache dir, with a/b not yet created.
		String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/" + freshName("f") + "/a/b";
		File file = new File(dir, "note.txt");
		assertTrue(file.createNewFile());
		assertTrue(file.isFile());

		assertTrue(File.put_content(file, "第一行\nsecond\n"));
		StringBuffer sb = new StringBuffer();
		assertEquals(2, File.get_content(file, sb));
		// get_content returns the line count, 2, and appends the lines without their newlines.
		assertEquals("第一行second", sb.toString());

		assertTrue(File.put_content(file, "xy".toCharArray()));
		assertArrayEquals("xy".getBytes(StandardCharsets.UTF_8), File.get_content(file));
	}

	@Test
	public void createsAFileNamedWithoutAFolder() {
		File bare = new File(freshName("bare") + ".tmp");
		try {
			assertTrue(bare.createNewFile());
			assertTrue(bare.isFile());
		} finally {
			// Deleted in finally so a failed assertion does not leave the file behind.
			bare.delete();
		}
	}
}
