/*
 * Shows a centred loading dialog with a frame animation, a tip text and a title bar carrying the
 * host activity's title. The constructor only stores the tip and the drawable id; onCreate
 * inflates the layout and then fills it, so the views exist only after the dialog's first show. A
 * back click on the title bar finishes the host activity, not just the dialog.
 */
package com.bridanor.android.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanor.android.event.OnTitleBarClickListener;

import net.garneto.activity.R;

public class CustomProgressDialog extends ProgressDialog implements
        OnTitleBarClickListener {

    protected TitleBar title;
    private Activity mActivity;
    private TextView mLoadingTv;
    private ImageView mImageView;
    private AnimationDrawable mAnimation;
    private String mLoadingTip;
    private int mResid;

    @SuppressLint("InlinedApi")
    public CustomProgressDialog(Activity context, String content, int resid) {
        super(context, R.style.EITheme);
        this.getWindow().setGravity(Gravity.CENTER);
        this.mActivity = context;
        this.mLoadingTip = content;
        this.mResid = resid;
        // Touching outside the dialog cancels it.
        this.setCanceledOnTouchOutside(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);
        initView();
        initData();
    }

    private void initData() {
        mImageView.setBackgroundResource(mResid);

        // The resid drawable must be an animation list, or this cast throws.
        mAnimation = (AnimationDrawable) mImageView
                .getBackground();
        // Posted so that the animation starts after the view is attached to the window.
        mImageView.post(new Runnable() {

            @Override
            public void run() {
                mAnimation.start();
            }
        });

        mLoadingTv.setText(this.mLoadingTip);
        this.initTitle(mActivity.getTitle(), true, false);
    }

    /**
     * Works only after onCreate; before the first show the text view is still null.
     */
    public void setContent(String content) {
        mLoadingTv.setText(content);
    }

    private void initView() {
        setContentView(R.layout.layout_public_page);
        mLoadingTv = (TextView) findViewById(R.id.public_title);
        mImageView = (ImageView) findViewById(R.id.public_image);
    }

    public void initTitle(CharSequence Title, boolean left, boolean right) {
        this.getTitleBar().initTitleBar(Title, left, right);
        this.getTitleBar().setOnTitleBarClickListsner(this);
        this.getTitleBar().setTitle(Title);
    }

    public TitleBar getTitleBar() {
        return (TitleBar) this.findViewById(R.id.title_bar);
    }

    @Override
    public void onTitleClick(View titleButton) {
    }

    /**
     * Returns true once the host activity is finished, and false when no activity is held.
     */
    @Override
    public boolean onBackClick(View backButton) {
        if (mActivity != null) {
            mActivity.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onMenuClick(View menuButton) {
        return false;
    }

    @Override
    public void onAdditTitleClick(View view) {
    }

    @Override
    public void onAdditGoClick(View view) {
    }

    @Override
    public void onAdditBgClick(View view) {
    }

    /**
     * The new tip is read by onCreate, which runs on the first show only; after that, use
     * setContent to change the visible text.
     */
    public void show(String Title) {
        this.mLoadingTip = Title;
        show();
    }

}
