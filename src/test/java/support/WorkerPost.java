package support;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextView;

/**
 * Under Robolectric the stand-in answers before a screen's first frame, so a worker thread can post
 * to a text view (Infor_infor's article body) while the main looper is attaching it. View keeps such
 * a post in a queue that it hands over at attach without guarding against other threads, and on a
 * busy machine the post was lost. A post made off the main thread to a view not attached yet goes
 * to the main looper, which makes the same post there; on a device the view is attached by then.
 */
@Implements(TextView.class)
public class WorkerPost extends ShadowTextView {
	@RealObject
	private TextView view;

	@Implementation
	@Override
	protected boolean post(Runnable action) {
		if (Looper.myLooper() != Looper.getMainLooper() && !view.isAttachedToWindow()) {
			return new Handler(Looper.getMainLooper()).post(() -> view.post(action));
		}
		return super.post(action);
	}
}
