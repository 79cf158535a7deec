package com.bridanor.android.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bridanor.android.Layout;
import com.bridanor.android.Selector;
import com.bridanor.android.event.OnPullToRefresh;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import support.AppTest;

public class WidgetsTest extends AppTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Shared by the recorder and the assertions; it is cleared before each list so the two lists'
	 * entries do not mix.
	 */
	final List<String> pulls = new ArrayList<String>();

	/** A menu from a layout lists the adapter's items in the list it shows and reports a tapped item. */
	@Test
	public void menuExFromLayout() {
		MenuEx menu = new MenuEx(activity, R.layout.dialog_earning, 300, 400);
		menu.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "day", "month" }));
		int[] chosen = { -1 };
		menu.setMenuEventListener((parent, view, position, id) -> {
			chosen[0] = position;
			return true;
		});
		menu.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		advance(100);
		// The list lives in the inflated content view, so it is found there by id.
		ListView shown = (ListView) menu.getContentView().findViewById(R.id.earning_list);
		assertEquals(2, shown.getCount());
		// Item 1 is month, so the listener should receive position 1.
		shown.performItemClick(shown.getChildAt(1), 1, 1);
		assertEquals(1, chosen[0]);
		// After the handled tap, the menu has been dismissed.
		assertFalse(menu.isShowing());
	}

	/** Pulled down at the top, each list stretches by half the drag, springs back on release and reports the pull. */
	@Test
	public void elasticListsPullToRefresh() {
		for (ListView list : elasticLists()) {
			pulls.clear();
			// The finger goes from y 20 to y 220, a 200 px drag. The list stretches by half, so
			// the scroll is -100 while the finger is still down.
			assertEquals(-100, pullDown(list));
			assertEquals(0, list.getScrollY());
			// Only ElasticListView2 springs back with a TranslateAnimation.
			assertEquals(list instanceof ElasticListView2, list.getAnimation() instanceof TranslateAnimation);
			// Moves are reported as half the drag below the down point: 100 px gives -50 and 200
			// px gives -100. Because -100 is at most -80, the release reports a refresh.
			assertEquals(Arrays.asList("move -50", "move -100", "release true top"), pulls);
		}
	}

	/** After a refreshing pull, a tap reports nothing and a short pull reports no refresh. */
	@Test
	public void elasticListsReportOnlyTheReleasedPull() {
		for (ListView list : elasticLists()) {
			pulls.clear();
			pullDown(list);
			long t = SystemClock.uptimeMillis();
			touch(list, t, 0, MotionEvent.ACTION_DOWN, 20);
			// A tap without a move adds nothing to pulls.
			touch(list, t, 100, MotionEvent.ACTION_UP, 20);
			advance(500);
			t = SystemClock.uptimeMillis();
			touch(list, t, 0, MotionEvent.ACTION_DOWN, 20);
			// A 30 px drag is 15 px of stretch, short of the 80 px threshold, so the release
			// reports false and no move entry appears for it.
			touch(list, t, 100, MotionEvent.ACTION_MOVE, 50);
			touch(list, t, 200, MotionEvent.ACTION_UP, 50);
			assertEquals(Arrays.asList("move -50", "move -100", "release true top", "release false top"), pulls);
		}
	}

	/** An ElasticListView and an ElasticListView2 whose listener records into pulls; it asks for a refresh from 80 px. */
	ListView[] elasticLists() {
		OnPullToRefresh recorder = new OnPullToRefresh() {
			public void isPullToRefresh(boolean isRefresh, boolean isTop) {
				pulls.add("release " + isRefresh + (isTop ? " top" : " bottom"));
			}

			public boolean moveTopOrBottom(int y) {
				pulls.add("move " + y);
				// Asks for a refresh once y is -80 or less: -100 asks, -50 does not.
				return y <= -80;
			}
		};
		ElasticListView list = new ElasticListView(activity);
		ElasticListView2 list2 = new ElasticListView2(activity);
		list.setOnPulltorefreshListener(recorder);
		list2.setOnPulltorefreshListener(recorder);
		return new ListView[] { list, list2 };
	}

	/** A finger on the first of three rows pulls down 200 px; returns the scroll while stretched. */
	int pullDown(ListView list) {
		// Three short rows fit on screen, so the list is at its top and a downward pull stretches
		// it.
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		activity.setContentView(list);
		advance(100);
		long t = SystemClock.uptimeMillis();
		touch(list, t, 0, MotionEvent.ACTION_DOWN, 20);
		touch(list, t, 100, MotionEvent.ACTION_MOVE, 60);
		touch(list, t, 200, MotionEvent.ACTION_MOVE, 120);
		touch(list, t, 300, MotionEvent.ACTION_MOVE, 220);
		// Sampled before ACTION_UP, because the release springs the list back to 0.
		int stretched = list.getScrollY();
		touch(list, t, 400, MotionEvent.ACTION_UP, 220);
		return stretched;
	}

	/** A finger at x 50, y on the list; down at t, this event dt ms later. */
	static void touch(View list, long t, long dt, int action, int y) {
		// MotionEvent.obtain(downTime, eventTime, action, x, y, metaState): every event of one
		// gesture shares t as its down time.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, 50, y, 0));
	}

	/** The GIF's frames play in the view's own corner, over the image drawn once. */
	@Test
	@Config(shadows = ShadowGifMovie.class)
	public void gifViewPlaysMovie() throws IOException {
		int[] imageDraws = { 0 };
		GifView gif = new GifView(activity);
		// A 20 by 20 image whose draw only counts calls, so the test can see the image drawn under
		// each frame.
		gif.setImageDrawable(new ColorDrawable(0xFF0000FF) {
			public int getIntrinsicWidth() {
				return 20;
			}

			public int getIntrinsicHeight() {
				return 20;
			}

			public void draw(Canvas canvas) {
				imageDraws[0]++;
			}
		});
		gif.loadFile(new ByteArrayInputStream(twoFrameGif()));
		FrameLayout frame = new FrameLayout(activity);
		// The padding puts the GifView at 30,40 inside the frame, yet frames are expected at 0,0,
		// in the view's own coordinates.
		frame.setPadding(30, 40, 0, 0);
		frame.addView(gif, 20, 20);
		activity.setContentView(frame);
		advance(100);
		// Layout has already drawn the view, so the counters restart and only the two explicit
		// draws are checked.
		imageDraws[0] = 0;
		ShadowGifMovie.draws.clear();
		Canvas canvas = new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		gif.draw(canvas);
		// 100 ms is one frame at the shadow's rate, so the second draw shows frame 1.
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		gif.draw(canvas);
		assertEquals(2, imageDraws[0]);
		assertEquals(Arrays.asList("frame 0 at 0,0", "frame 1 at 0,0"), ShadowGifMovie.draws);
	}

	static byte[] twoFrameGif() throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(out);
			// No stream metadata is given; each writeToSequence call then appends one frame.
			writer.prepareWriteSequence(null);
			for (int rgb : new int[] { 0xFF0000, 0x00FF00 }) {
				BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
				// Only pixel 0,0 differs between the two 4 by 4 frames; the shadow uses only the
				// frame count.
				image.setRGB(0, 0, rgb);
				writer.writeToSequence(new IIOImage(image, null, null), null);
			}
			writer.endWriteSequence();
		}
		return bytes.toByteArray();
	}

	/** Robolectric has no Movie natives: this decodes the GIF with javax.imageio (100 ms a frame) and records draws. */
	@Implements(Movie.class)
	public static class ShadowGifMovie {
		/**
		 * Static because Robolectric creates a shadow per Movie, and the test reads draws without
		 * holding the movie.
		 */
		static final List<String> draws = new ArrayList<String>();
		int frames;
		int time;

		@Implementation
		protected static Movie decodeStream(InputStream is) {
			try {
				ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
				reader.setInput(ImageIO.createImageInputStream(is));
				// Builds a Movie through its constructor by reflection without native decoding;
				// its shadow then takes the frame count from the reader.
				Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
				((ShadowGifMovie) Shadow.extract(movie)).frames = reader.getNumImages(true);
				return movie;
			} catch (IOException e) {
				return null;
			}
		}

		@Implementation
		protected int duration() {
			// Two frames give 200 ms.
			return frames * 100;
		}

		@Implementation
		protected boolean setTime(int relativeMilliseconds) {
			time = relativeMilliseconds;
			return true;
		}

		@Implementation
		protected void draw(Canvas canvas, float x, float y) {
			// time/100 picks the frame: setTime(0) gives frame 0 and setTime(100) gives frame 1.
			draws.add("frame " + time / 100 + " at " + (int) x + "," + (int) y);
		}
	}

	/** Backgrounds and text colours follow the view's state. */
	@Test
	public void selectorByState() {
		Resources res = activity.getResources();
		StateListDrawable bg = Selector.addStateDrawable(res, R.color.white, R.color.black, R.color.danger);
		bg.setState(new int[] { Selector.pressed, Selector.enabled });
		// Pressed and enabled selects the second colour, black; enabled alone falls back to the
		// first colour, white.
		assertEquals(res.getColor(R.color.black), ((ColorDrawable) bg.getCurrent()).getColor());
		bg.setState(new int[] { Selector.enabled });
		assertEquals(res.getColor(R.color.white), ((ColorDrawable) bg.getCurrent()).getColor());
		ColorStateList text = Selector.createColorStateList(0xFF000001, 0xFF000002, 0xFF000003, 0xFF000004);
		// Pressed plus enabled gives the second colour, enabled alone the first, and
		// window_focused alone the fourth; these states never reach the third.
		assertEquals(0xFF000002, text.getColorForState(new int[] { Selector.pressed, Selector.enabled }, 0));
		assertEquals(0xFF000001, text.getColorForState(new int[] { Selector.enabled }, 0));
		assertEquals(0xFF000004, text.getColorForState(new int[] { Selector.window_focused }, 0));
	}

	/** moveLayoutXY shifts a view in a RelativeLayout without resizing it. */
	@Test
	public void layoutMovesView() {
		RelativeLayout parent = new RelativeLayout(activity);
		View view = new View(activity);
		parent.addView(view, new RelativeLayout.LayoutParams(50, 50));
		activity.setContentView(parent);
		Layout.moveLayoutXY(view, 20, 30);
		advance(100);
		// After layout, the view sits at 20,30 and keeps its 50 px width.
		assertEquals(20, view.getLeft());
		assertEquals(30, view.getTop());
		assertEquals(50, view.getWidth());
		// dip2px followed by px2dip returns 15, so the round trip keeps the value at this density.
		assertEquals(15, Layout.px2dip(activity, Layout.dip2px(activity, 15)));
	}
}
