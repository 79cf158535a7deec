package com.bridanor.android.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewEx extends ImageView{

    /**
     * Public constant for callers; nothing in this class reads it. In the three-argument
     * constructor, w and h are ignored.
     */
    public static  final  int TAG_LOAD_BITMAP=100;


    public ImageViewEx(Context context) {
        super(context);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewEx(Context context, int w, int h) {
        super(context);
    }
}
