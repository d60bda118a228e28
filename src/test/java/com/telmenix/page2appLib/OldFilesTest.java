package com.telmenix.page2appLib;

import android.content.Intent;
import android.os.Environment;

import com.telmenix.theultimatequotes.AppRun;
import com.telmenix.theultimatequotes.visual.StarterActivity;
import com.telmenix.theultimatequotes.visual.WrapperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 22: the engine's start removes the files of the Data folder that are older than three days and keeps the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFilesTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void setUp() throws Exception {
		AppRun.fresh();
	}

	@Test
	public void startRemovesFilesOlderThanThreeDays() throws Exception {
		// The Data folder as the app names it, left by an earlier run.
		WrapperActivity.Customize();
		File data = new File(Environment.getExternalStorageDirectory(), InVariables.sDataDirectoryPath);
		AppRun.fresh();
		assertTrue(data.mkdirs());
		File old = file(data, "old.jpg", 4 * DAY);
		File recent = file(data, "recent.jpg", 2 * DAY);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.telmenix.theultimatequotes", StarterActivity.class.getName());
		Robolectric.buildActivity(StarterActivity.class, launch).create();
		for (int t = 0; t < 50 && old.exists(); t++) {
			Thread.sleep(20);
		}
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}

	/** A file in aDir last changed aAge ago. */
	private static File file(File aDir, String aName, long aAge) throws Exception {
		File file = new File(aDir, aName);
		FileOutputStream out = new FileOutputStream(file);
		out.write(1);
		out.close();
		assertTrue(file.setLastModified(System.currentTimeMillis() - aAge));
		return file;
	}
}
