/*
 * Builds a composite header bar: the constructors inflate a fixed layout into this LinearLayout,
 * and init stores the child views through the setters, makes this object the click handler for six
 * of them, then applies any XML attributes. onClick maps the clicked view's id to one callback on
 * the optional OnTitleBarClickListener, while menu buttons added at runtime go through a separate
 * handler that always reports a menu click. An extra strip (the "additional" bar) is shown and
 * hidden with vertical scale animations, and the title area and menu area can be replaced or
 * extended at runtime. The getters return null until init has run, so they are only usable after
 * construction.
 */
package com.bridanor.android.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridanor.android.event.OnTitleBarClickListener;

import net.garneto.activity.R;

/**
 * 标题栏布局设计
 * 左边用于做返回，抛出onBackClick
 * 标题，抛出onTitleClick
 * 菜单按钮，抛出onMenuClick
 * 扩展栏的背景、文字和按钮分别抛出onAdditBgClick、onAdditTitleClick、onAdditGoClick
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * 标题
     */
    protected TextView mTitle;

    /**
     * 返回按钮
     */
    protected Button mBack;

    /**
     * 菜单布局和菜单按钮
     */
    protected LinearLayout mLayoutMenu;
    protected Button mMenu;

    /**
     * 顶部加载进度条
     */
    protected ProgressBar mLoadingTop;
    /**
     * 右边的加载图标
     */
    protected ImageView mLoadingRight;

    /**
     * 进度条
     */
    protected ProgressBar mProgress;

    /**
     * 扩展栏，用于设置icon和标题
     */
    protected LinearLayout mAdditional;
    protected TextView mAdditionalText;
    protected ImageButton mAdditionalButton;

    /**
     * 标志扩展栏的显示状态
     */
    protected int mShowAdditionalFlag = 0;

    /**
     * 事件回调
     */
    protected OnTitleBarClickListener onTitleBarClick;

    public TitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The setters must run before the getters below, because setOnClickListener is called on what
     * the getters return and an unset field would throw NullPointerException. The inflated layout
     * must contain every id looked up here, with the view type each cast expects.
     */
    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this,
                true);
        setProgressBar((ProgressBar) findViewById(R.id.progress_top));
        setBackButton((Button) findViewById(R.id.back_btn));
        mLayoutMenu = (LinearLayout) findViewById(R.id.layout_menu);
        setMenuButton((Button) findViewById(R.id.menu_btn));
        mTitle = (TextView) findViewById(R.id.title);
        setLoadingTop((ProgressBar) findViewById(R.id.loading_top));
        setLoadingRight((ImageView) findViewById(R.id.loading_right));
        setAdditional((LinearLayout) findViewById(R.id.additional));
        setAdditionalText((TextView) findViewById(R.id.text_title));
        setAdditionalButton((ImageButton) findViewById(R.id.button_go));
        getTitle().setOnClickListener(this);
        getBackButton().setOnClickListener(this);
        getMenuButton().setOnClickListener(this);
        getAdditional().setOnClickListener(this);
        getAdditionalText().setOnClickListener(this);
        getAdditionalButton().setOnClickListener(this);

        //如果没有配置属性,则不进行默认属性设置
        if (attrs == null) {
            return;
        }

        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.TitleBar);
        // getIndexCount covers only attributes actually present in the XML, so an attribute that
        // is left out triggers no case and its child keeps the visibility, text and icons given by
        // the inflated layout.
        int count = typeArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typeArray.getIndex(i);
            switch (attr) {
                //基础属性
                case R.styleable.TitleBar_back_button_visibility: //后退按钮可见属性
                    // Only an explicit false changes anything; INVISIBLE hides the button but
                    // keeps its space in the row, and true does not force it visible.
                    if (!typeArray.getBoolean(R.styleable.TitleBar_back_button_visibility, true))
                        getBackButton().setVisibility(INVISIBLE);
                    break;
                case R.styleable.TitleBar_menu_button_visibility: //菜单按钮可见属性
                    // Any value other than true hides the menu button; the false default is never
                    // reached, because only attributes present in the XML reach this switch.
                    if (!typeArray.getBoolean(R.styleable.TitleBar_menu_button_visibility, false))
                        getMenuButton().setVisibility(INVISIBLE);
                    break;
                case R.styleable.TitleBar_loading_top_visibility: //顶部加载图标是否可见属性
                    // This case and the next only ever show a view; false leaves the layout's own
                    // visibility.
                    if (typeArray.getBoolean(R.styleable.TitleBar_loading_top_visibility, false))
                        getLoadingTop().setVisibility(VISIBLE);
                    break;
                case R.styleable.TitleBar_loading_right_visibility: //右侧加载图标是否可见属性
                    if (typeArray.getBoolean(R.styleable.TitleBar_loading_right_visibility, false))
                        getLoadingRight().setVisibility(VISIBLE);
                    break;
                case R.styleable.TitleBar_progress_visibility: //进度条是否可见属性
                    // true shows the progress bar; false leaves it as the layout set it.
                    if (typeArray.getBoolean(R.styleable.TitleBar_progress_visibility, true))
                        getProgressBar().setVisibility(VISIBLE);
                    break;
                //文字属性
                case R.styleable.TitleBar_back_button_text: //后退按钮文字属性
                    // getText keeps styled text, so spans from a string resource survive.
                    getBackButton().setText(typeArray.getText(R.styleable.TitleBar_back_button_text));
                    break;
                case R.styleable.TitleBar_menu_button_text: //菜单按钮文字属性
                    getMenuButton().setText(typeArray.getText(R.styleable.TitleBar_menu_button_text));
                    break;
                case R.styleable.TitleBar_additional_title: //扩展栏文字属性
                    getAdditionalText().setText(typeArray.getText(R.styleable.TitleBar_additional_title));
                    break;
                case R.styleable.TitleBar_title: //标题文字属性
                    setTitle(typeArray.getText(R.styleable.TitleBar_title));
                    break;
                //图标属性
                case R.styleable.TitleBar_back_button_drawableLeft: //后退按钮左侧图标
                    // getCompoundDrawables returns left, top, right, bottom in that order, and the
                    // three sides not named by the attribute are passed back unchanged. Example:
                    // with both drawableLeft and drawableRight in XML, whichever case runs second
                    // reads the icon the first set, so both icons remain in either order.
                    Drawable[] backDraws = getBackButton()
                            .getCompoundDrawables();
                    getBackButton().setCompoundDrawablesWithIntrinsicBounds(
                            typeArray.getDrawable(R.styleable.TitleBar_back_button_drawableLeft),
                            backDraws[1], backDraws[2], backDraws[3]);
                    break;
                case R.styleable.TitleBar_back_button_drawableRight: //后退按钮右侧图标
                    Drawable[] backDraws2 = getBackButton().getCompoundDrawables();
                    getBackButton().setCompoundDrawablesWithIntrinsicBounds(backDraws2[0],
                            backDraws2[1],
                            typeArray.getDrawable(R.styleable.TitleBar_back_button_drawableRight),
                            backDraws2[3]);
                    break;
                case R.styleable.TitleBar_back_button_drawableTop: //后退按钮顶部图标
                    Drawable[] backDraws3 = getBackButton().getCompoundDrawables();
                    getBackButton().setCompoundDrawablesWithIntrinsicBounds(backDraws3[0],
                            typeArray.getDrawable(R.styleable.TitleBar_back_button_drawableTop),
                            backDraws3[2], backDraws3[3]);
                    break;
                case R.styleable.TitleBar_back_button_drawableBottom: //后退按钮底部图标
                    Drawable[] backDraws4 = getBackButton().getCompoundDrawables();
                    getBackButton().setCompoundDrawablesWithIntrinsicBounds(backDraws4[0],
                            backDraws4[1], backDraws4[2],
                            typeArray.getDrawable(R.styleable.TitleBar_back_button_drawableBottom));
                    break;
                // Same replace-one-side pattern as the back button cases, applied to the menu
                // button.
                case R.styleable.TitleBar_menu_button_drawableLeft: //菜单按钮左侧图标
                    Drawable[] menuDraws = getMenuButton()
                            .getCompoundDrawables();
                    getMenuButton().setCompoundDrawablesWithIntrinsicBounds(
                            typeArray.getDrawable(R.styleable.TitleBar_menu_button_drawableLeft),
                            menuDraws[1], menuDraws[2], menuDraws[3]);
                    break;
                case R.styleable.TitleBar_menu_button_drawableRight: //菜单按钮右侧图标
                    Drawable[] menuDraws2 = getMenuButton().getCompoundDrawables();
                    getMenuButton().setCompoundDrawablesWithIntrinsicBounds(menuDraws2[0],
                            menuDraws2[1],
                            typeArray.getDrawable(R.styleable.TitleBar_menu_button_drawableRight),
                            menuDraws2[3]);
                    break;
                case R.styleable.TitleBar_menu_button_drawableTop: //菜单按钮顶部图标
                    Drawable[] menuDraws3 = getMenuButton().getCompoundDrawables();
                    getMenuButton().setCompoundDrawablesWithIntrinsicBounds(menuDraws3[0],
                            typeArray.getDrawable(R.styleable.TitleBar_menu_button_drawableTop),
                            menuDraws3[2], menuDraws3[3]);
                    break;
                case R.styleable.TitleBar_menu_button_drawableBottom: //菜单按钮底部图标
                    Drawable[] menuDraws4 = getMenuButton().getCompoundDrawables();
                    getMenuButton().setCompoundDrawablesWithIntrinsicBounds(menuDraws4[0],
                            menuDraws4[1], menuDraws4[2],
                            typeArray.getDrawable(R.styleable.TitleBar_menu_button_drawableBottom));
                    break;
            }
        }
        // Returns the TypedArray to the system; it must not be read after this.
        typeArray.recycle();

    }

    /**
     * Same effect as setTitle.
     */
    public void initTitleBar(CharSequence title) {
        getTitle().setText(title);
    }

    /**
     * false hides the back button while keeping its width; true does not make a hidden button
     * visible again.
     */
    public void initTitleBar(CharSequence title, boolean backVisble) {
        if (backVisble == false)
            getBackButton().setVisibility(INVISIBLE);
        initTitleBar(title);
    }

    public void initTitleBar(CharSequence title, boolean backVisble,
                             boolean menuVisble) {
        // Calls chain downward: menu visibility here, then back visibility, then the title text.
        if (menuVisble == false)
            getMenuButton().setVisibility(INVISIBLE);
        initTitleBar(title, backVisble);
    }

    @Override
    public void onClick(View v) {
        // Checks run in the order back, menu, title, strip background, strip text, strip button,
        // and the first id that matches wins; an id that matches none is ignored. Runtime menu
        // buttons use mMenuClick instead, so they never reach this method.
        if (onTitleBarClick != null) {
            if (v.getId() == getBackButton().getId()) {
                onTitleBarClick.onBackClick(v);
            } else if (v.getId() == getMenuButton().getId()) {
                onTitleBarClick.onMenuClick(v);
            } else if (v.getId() == getTitle().getId()) {
                onTitleBarClick.onTitleClick(v);
            } else if (v.getId() == getAdditional().getId()) {
                onTitleBarClick.onAdditBgClick(v);
            } else if (v.getId() == getAdditionalText().getId()) {
                onTitleBarClick.onAdditTitleClick(v);
            } else if (v.getId() == getAdditionalButton().getId()) {
                onTitleBarClick.onAdditGoClick(v);
            }
        }
    }

    public Button getBackButton() {
        return mBack;
    }

    public void setBackButton(Button back) {
        this.mBack = back;
    }

    public Button getMenuButton() {
        return mMenu;
    }

    public void setMenuButton(Button menu) {
        this.mMenu = menu;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        getTitle().setText(title);
    }

    public OnTitleBarClickListener getOnTitleBarClickListsner() {
        return onTitleBarClick;
    }

    public void setOnTitleBarClickListsner(OnTitleBarClickListener listener) {
        this.onTitleBarClick = listener;
    }

    /**
     * Returns this same instance, not a copy.
     */
    public TitleBar getTitleBar() {
        return this;
    }

    public ProgressBar getLoadingTop() {
        return mLoadingTop;
    }

    public void setLoadingTop(ProgressBar loading_top) {
        mLoadingTop = loading_top;
    }

    public ImageView getLoadingRight() {
        return mLoadingRight;
    }

    public void setLoadingRight(ImageView loading_right) {
        this.mLoadingRight = loading_right;
    }

    public ProgressBar getProgressBar() {
        return mProgress;
    }

    public void setProgressBar(ProgressBar progress) {
        this.mProgress = progress;
    }

    /**
     * Passing null keeps the text the strip already has, while the color is reset to white and the
     * background is cleared.
     */
    public void showAdditional() {
        showAdditional(null);
    }

    /**
     * A null text keeps the current text. The default color is opaque white.
     */
    public void showAdditional(CharSequence text) {
        showAdditional(text, Color.WHITE);
    }

    public void showAdditional(CharSequence text, int textColor) {
        showAdditional(text, textColor, null);
    }

    public void showAdditional(CharSequence text, int textColor, Drawable bg) {
        // The x scale stays at 1 while the height grows from 10% to full size over 100 ms, with
        // the default pivot at the top-left, so the strip unrolls downward.
        ScaleAnimation ani = new ScaleAnimation(1f, 1f, 0.1f, 1f);
        ani.setDuration(100);
        if (text != null)
            getAdditionalText().setText(text);
        // The color and the background are applied even when text is null; a null bg removes the
        // strip's background. setBackground needs API 16, which matches the class's TargetApi.
        getAdditionalText().setTextColor(textColor);
        getAdditional().setBackground(bg);
        mAdditional.setVisibility(VISIBLE);
        // Stopping any running animation first makes the new one start from its initial frame.
        mAdditional.clearAnimation();
        mAdditional.startAnimation(ani);
    }

    public int getShowAdditionalFlag() {
        return mShowAdditionalFlag;
    }

    public void setShowAdditionalFlag(int mShowAdditionalFlag) {
        this.mShowAdditionalFlag = mShowAdditionalFlag;
    }

    public void hideAdditional() {
        // The height shrinks from full to 0 over 300 ms. The strip keeps its space in the layout
        // while the animation runs and becomes GONE only when it ends.
        ScaleAnimation ani = new ScaleAnimation(1f, 1f, 1f, 0.0f);
        ani.setDuration(300);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text is cleared after the animation so it stays visible while the strip
                // collapses; a later showAdditional with null text will then show an empty label.
                getAdditionalText().setText("");
                mAdditional.setVisibility(GONE);
            }
        });

        mAdditional.clearAnimation();
        mAdditional.startAnimation(ani);
    }

    public LinearLayout getAdditional() {
        return mAdditional;
    }

    public TextView getAdditionalText() {
        return mAdditionalText;
    }

    public ImageButton getAdditionalButton() {
        return mAdditionalButton;
    }

    public void setAdditional(LinearLayout mAdditional) {
        this.mAdditional = mAdditional;
    }

    public void setAdditionalText(TextView mAdditionalText) {
        this.mAdditionalText = mAdditionalText;
    }

    public void setAdditionalButton(ImageButton mAdditionalButton) {
        this.mAdditionalButton = mAdditionalButton;
    }

    /**
     * Replaces the back button's whole background rather than adding a compound icon, so the
     * drawable is stretched to the button's size.
     */
    public void setIcon(Drawable drawable) {
        getBackButton().setBackground(drawable);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * GONE frees the bar's space in its parent, unlike INVISIBLE.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Shared by every menu view added at runtime and always reports onMenuClick, so the listener
     * tells buttons apart only by the View it is passed.
     */
    private OnClickListener mMenuClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (onTitleBarClick != null)
                onTitleBarClick.onMenuClick(v);
        }
    };

    /**
     * Example: children [c0, A] followed by a call with B gives [c0, B]; a call with null gives
     * [c0] and makes the title visible again. Each call therefore replaces the custom view from
     * the previous call.
     */
    public void setTitleLayout(View view) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_title);
        //保留下标0的子视图，移除其后的所有子视图
        layout.removeViews(1, layout.getChildCount() - 1);
        if (view == null) {
            getTitle().setVisibility(View.VISIBLE);
        } else {
            getTitle().setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout_title)).addView(view);
        }
    }

    public void addMenuButton(CharSequence btn) {
        // Inflated with mLayoutMenu as the parent so the button gets that container's layout
        // params, but with attachToRoot false so the View overload below does the attaching.
        Button button = (Button) LayoutInflater.from(getContext()).inflate(
                R.layout.button_menu, mLayoutMenu, false);
        // Clears any icons set in the button layout, leaving a text-only button.
        button.setCompoundDrawables(null, null, null, null);
        button.setText(btn);
        addMenuButton(button);
    }

    public void addMenuButton(View view) {
        // Overwrites any click listener the view already had.
        view.setOnClickListener(mMenuClick);
        mLayoutMenu.addView(view);
    }

    /**
     * A ViewGroup argument selects this overload at compile time; the group itself is never added,
     * only its children are moved. The loop always takes index 0 because each removal shifts the
     * rest left (3 children means 3 passes). Each child has to leave its old parent first, since
     * addView throws for a view that still has one. Each child is typed as View here, so it goes
     * to the View overload even if it is a ViewGroup itself.
     */
    public void addMenuButton(ViewGroup button) {
        while (button.getChildCount() != 0) {
            View view = button.getChildAt(0);
            button.removeViewAt(0);
            addMenuButton(view);
        }
    }

    /**
     * The index counts every child of layout_menu, including any that came from the inflated
     * layout, not only the buttons added at runtime.
     */
    public void removeMenuButton(int index) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_menu);
        layout.removeViewAt(index);
    }

    public void removeMenuButton(Button button) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_menu);
        layout.removeView(button);
    }

    /**
     * Empties layout_menu completely, including any children that came from the inflated layout.
     */
    public void removeAllsMenuButton() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_menu);
        layout.removeAllViews();
    }

    public LinearLayout getLayoutMenu() {
        return mLayoutMenu;
    }

}
