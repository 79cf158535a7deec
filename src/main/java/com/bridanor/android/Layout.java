/*
 * Static helpers that shift a view by writing equal and opposite margins, which moves it without
 * changing its size, and convert between dip and pixels. Each move requires the view's parent to
 * be a RelativeLayout, because its layout params are cast to RelativeLayout.LayoutParams.
 */
package com.bridanor.android;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class Layout {

	public static void moveLayoutX(RelativeLayout r,int x)
	{
		RelativeLayout.LayoutParams rp=(RelativeLayout.LayoutParams)r.getLayoutParams();
		// Setting the right margin to -x keeps the width fixed. x = 30 moves the view 30 px to the
		// right.
		rp.leftMargin=x;
		rp.rightMargin=-x;
		r.setLayoutParams(rp);
	}

	public static void moveLayoutY(RelativeLayout r,int y)
	{
		RelativeLayout.LayoutParams rp=(RelativeLayout.LayoutParams)r.getLayoutParams();
		rp.topMargin=y;
		rp.bottomMargin=-y;
		r.setLayoutParams(rp);
	}


	public static void moveLayoutXY(View r,int x,int y)
	{
		// Takes any View, but its params must still be RelativeLayout.LayoutParams or the cast
		// fails.
		RelativeLayout.LayoutParams rp=(RelativeLayout.LayoutParams)r.getLayoutParams();
		rp.leftMargin=x;
		rp.rightMargin=-x;
		rp.topMargin=y;
		rp.bottomMargin=-y;
		r.setLayoutParams(rp);
	}

	// Dip转换为PX(像素)----------------------------
	public static int dip2px(Context context, float dpValue) {
		final float scale =context.getResources().getDisplayMetrics().density;
		// Same rounding as the activity's dip2px: at density 2, 10.3 dp gives 20.6 + 0.5 = 21.1,
		// so 21 px.
		return(int)( dpValue * scale + 0.5f);
	}

	// PX(像素) 转换为Dip----------------------------
	public static int px2dip(Context context,float pxValue) {
		final float scale =context.getResources().getDisplayMetrics().density;
		return(int)( pxValue / scale + 0.5f);
	}
}
