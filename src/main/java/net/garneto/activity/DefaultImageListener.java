/*
 * Shows a placeholder drawable in an ImageView when an asynchronous image load starts, swaps in
 * the loaded bitmap on success, and records how far the load got in a State value that callers can
 * read or reset. The loader calls the four callbacks; failure and cancellation only change the
 * state, so the placeholder stays on screen in those cases.
 */
package net.garneto.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片异步加载默认的监听
 * 
 * 
 */
public class DefaultImageListener implements ImageLoadingListener {

	/**
	 * Starts at NOT_START, and each loader callback overwrites it with the latest outcome.
	 */
	public enum State {
		NOT_START, START, SUCCESS, FAIL, CANCEL
	}

	private Drawable mDrawable;

	private State mState = State.NOT_START;

	public DefaultImageListener(Drawable drawable) {
		mDrawable = drawable;
	}

	/**
	 * Wraps the bitmap in a BitmapDrawable so every constructor ends in the Drawable one.
	 */
	public DefaultImageListener(Bitmap bitmap) {
		this(new BitmapDrawable(bitmap));
	}

	public DefaultImageListener(Context context, int resId) {
		this(context.getResources().getDrawable(resId));
	}

	public DefaultImageListener(Resources resources, int resId) {
		this(resources.getDrawable(resId));
	}

	/**
	 * The view is cast to ImageView, so this listener only suits image views; the placeholder is
	 * set before the state changes.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		((ImageView) view).setImageDrawable(mDrawable);
		mState = State.START;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		mState = State.FAIL;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		((ImageView) view).setImageBitmap(loadedImage);
		mState = State.SUCCESS;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		mState = State.CANCEL;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	public void setDrawable(Drawable drawable) {
		this.mDrawable = drawable;
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
	}

}
