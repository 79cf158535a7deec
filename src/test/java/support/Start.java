/*
 * Walks the app from its launcher through adverts, weather and the main screen's tabs under
 * Robolectric, saving a PNG of each screen and printing its visible texts. Each step builds the
 * next activity from the intent the previous one started, found by waitForStart, so extras pass
 * along as the app sends them. pause lets requests and image loads run in wall time before screen
 * draws the window's decor view.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.garneto.activity.IndexActivity;
import net.garneto.activity.R;
import net.garneto.activity.Splash_Weather;
import net.garneto.activity.Splash_adver;
import net.garneto.activity.Splash_main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command (mvn test -Pstart): launches the manifest's launcher activity with the
 * backend stand-in up and lets the app go through its screens as it does by itself: adverts,
 * weather, "enter", the main tabs. Each screen is written to target/screens/ as a PNG and its
 * visible texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start extends AppTest {
	/**
	 * Numbers the shots in the order taken; JUnit makes a new instance for each test, so numbering
	 * starts at 1.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		Activity launcher = Robolectric.buildActivity(Splash_main.class).setup().get();
		screen(launcher, "launcher");
		Intent next = waitForStart(launcher);

		Activity adver = Robolectric.buildActivity(Splash_adver.class, next).setup().get();
		pause(1500);
		screen(adver, "adverts");
		next = waitForStart(adver);

		Activity weather = Robolectric.buildActivity(Splash_Weather.class, next).setup().get();
		pause(1000);
		screen(weather, "weather");
		weather.findViewById(R.id.in).performClick();
		next = waitForStart(weather);

		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		screen(index, "welcome");
		// The main screen's tabs come after 1 s of looper time, so the clock is advanced before
		// the tab bar is read.
		advance(1000);
		ViewGroup tabs = (ViewGroup) index.findViewById(R.id.bottom_tools);
		// Taps every tab the bar holds, naming the shots tab0, tab1 and so on.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
			pause(1000);
			screen(index, "tab" + i);
		}
	}

	static Intent waitForStart(Activity from) {
		final Intent[] started = new Intent[1];
		// Robolectric takes each started intent off its queue when it is read, so the lambda keeps
		// it in the array the first time it appears.
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		System.out.println("-> " + started[0].getComponent().getShortClassName());
		return started[0];
	}

	/** Lets requests and image loads finish. */
	static void pause(long millis) {
		// A wall-clock loop: pause(1500) runs settle with 50 ms sleeps for at least 1.5 s of real
		// time, longer if a settle call runs past the end.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			settle();
			sleep(50);
		}
	}

	void screen(Activity activity, String name) throws Exception {
		settle();
		View root = activity.getWindow().getDecorView();
		// The bitmap has the decor view's laid-out size; a view not laid out yet would give a zero
		// size, which createBitmap refuses.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example, the third shot, named weather, is saved as 03-weather.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== " + file + " (" + activity.getClass().getSimpleName() + ")\n   " + String.join(" | ", texts));
	}

	static void collect(View v, List<String> texts) {
		// isShown is false when the view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Newlines become spaces so that each text stays on the one printed line.
			texts.add(((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
