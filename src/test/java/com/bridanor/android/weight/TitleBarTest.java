package com.bridanor.android.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridanor.android.event.OnTitleBarClickListener;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.AppTest;

/**
 * Tests TitleBar and CustomProgressDialog on a plain Robolectric activity: a menu button added at
 * run time and its click routed through OnTitleBarClickListener; XML attributes, given through a
 * built AttributeSet, that toggle visibility and attach bounded compound drawables; and the
 * loading dialog's tip, frame animation, title and back behaviour.
 */
public class TitleBarTest extends AppTest {
	/**
	 * JUnit makes a new test instance for each method, so each test gets a fresh activity.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** addMenuButton(text) puts a button with that text into the menu; its click reaches onMenuClick. */
	@Test
	public void addMenuButtonWithText() {
		TitleBar bar = new TitleBar(activity);
		View[] clicked = new View[1];
		bar.setOnTitleBarClickListsner(new OnTitleBarClickListener() {
			public void onTitleClick(View v) {
			}

			public boolean onBackClick(View v) {
				return false;
			}

			public boolean onMenuClick(View v) {
				clicked[0] = v;
				// Records the view that reached the listener; only onMenuClick matters here, and
				// the other callbacks are empty.
				return true;
			}

			public void onAdditTitleClick(View v) {
			}

			public void onAdditGoClick(View v) {
			}

			public void onAdditBgClick(View v) {
			}
		});
		bar.addMenuButton("Share");
		// The menu layout starts with one child, so the new button is the second child and sits at
		// index 1.
		assertEquals(2, bar.getLayoutMenu().getChildCount());
		Button added = (Button) bar.getLayoutMenu().getChildAt(1);
		assertEquals("Share", added.getText().toString());
		added.performClick();
		assertSame(added, clicked[0]);
	}

	/** true shows the right loading icon and the progress bar; drawable attributes show (have bounds). */
	@Test
	public void attributesShowViewsAndDrawables() {
		// Attributes are given as strings, the way a layout file gives them, including drawable
		// references.
		TitleBar bar = new TitleBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.loading_right_visibility, "true")
				.addAttribute(R.attr.progress_visibility, "true")
				.addAttribute(R.attr.back_button_drawableLeft, "@drawable/icon")
				.addAttribute(R.attr.menu_button_drawableTop, "@drawable/icon_search").build());
		assertEquals(View.VISIBLE, bar.getLoadingRight().getVisibility());
		assertEquals(View.VISIBLE, bar.getProgressBar().getVisibility());
		Drawable left = bar.getBackButton().getCompoundDrawables()[0];
		// A width equal to the intrinsic width means the drawable was bounded at its own size; a
		// compound drawable without bounds has zero size.
		assertEquals(left.getIntrinsicWidth(), left.getBounds().width());
		assertTrue(left.getBounds().height() > 0);
		// Index 1 of getCompoundDrawables is the top drawable.
		assertTrue(bar.getMenuButton().getCompoundDrawables()[1].getBounds().width() > 0);
	}

	/** The loading dialog shows its tip and running animation under the activity's title; back finishes the activity. */
	@Test
	public void customProgressDialog() {
		activity.setTitle("Page");
		CustomProgressDialog dialog = new CustomProgressDialog(activity, "Loading", R.anim.frame_meituan);
		dialog.show();
		settle();
		assertEquals("Loading", ((TextView) dialog.findViewById(R.id.public_title)).getText().toString());
		assertTrue(((AnimationDrawable) dialog.findViewById(R.id.public_image).getBackground()).isRunning());
		// The dialog's own title bar shows the activity title that was set above.
		assertEquals("Page", dialog.getTitleBar().getTitle().getText().toString());
		dialog.setContent("Still loading");
		assertEquals("Still loading", ((TextView) dialog.findViewById(R.id.public_title)).getText().toString());
		dialog.getTitleBar().getBackButton().performClick();
		assertTrue(activity.isFinishing());
	}
}
