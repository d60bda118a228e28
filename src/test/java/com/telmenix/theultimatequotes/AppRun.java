package com.telmenix.theultimatequotes;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host would: lets the main looper and the app's own threads work, follows the activity it starts, saves
 * what a screen shows.
 */
public class AppRun {

	/**
	 * A new process, as far as the app's static state goes: Robolectric keeps one class loader for all tests but gives each a new
	 * application, database and preferences, so the engine singleton and the session values of an earlier test are dropped.
	 */
	public static void fresh() throws Exception {
		// Robolectric's native graphics set up their JNI class references on first use, and two of the app's threads that
		// first decode at once abort the JVM; Android has them ready before the app starts, so this thread decodes once first
		BitmapFactory.decodeFile("src/main/res/drawable/buffer.png");
		Field engineer = Engineer.class.getDeclaredField("sEngineer");
		engineer.setAccessible(true);
		engineer.set(null, null);
		InVariables.sFileDirectoryPath = "/";
		InVariables.sDataDirectoryPath = "/Data";
		InVariables.sSafeDirectoryPath = "/Safe";
		StaticGlobals.sCurrentPostArray = new ArrayList<ObjectBeans.PostObject>();
		StaticGlobals.sPageListArray = null;
		StaticGlobals.sCurrentPage = null;
		SessionStore.sSessionStoreIsAuthentic = false;
		SessionStore.sSessionStoreCurrentPageId = null;
		SessionStore.sSessionStoreGcmRegID = null;
		SessionStore.sSessionStoreDeviceID = null;
		device();
	}

	/** The device's own id, which every device has and Robolectric leaves unset. */
	public static void device() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	/**
	 * Runs the main looper, its delayed messages included, for about aMillis while the app's threads work, and runs each
	 * service that the app starts, as the system would.
	 */
	public static void settle(long aMillis) throws InterruptedException {
		for (long t = 0; t < aMillis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			runStartedServices();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() == null) {
				continue; // not one of the app's services
			}
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The activity that aFrom starts within about aMillis, created and shown. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity aFrom, long aMillis) throws Exception {
		Intent next = null;
		for (long t = 0; next == null && t < aMillis; t += 100) {
			settle(100);
			next = shadowOf(aFrom).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError(aFrom.getClass().getSimpleName() + " started no activity");
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Saves what aActivity shows to target/screens/aName.png. */
	public static File screenshot(Activity aActivity, String aName) throws Exception {
		View root = aActivity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + aName + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
