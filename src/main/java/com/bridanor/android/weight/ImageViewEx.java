package com.bridanor.android.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageViewEx extends ImageView{

    /**
     * Message code with which setNetworkBitmap hands a loaded bitmap to the UI thread. In the
     * three-argument constructor, w and h are ignored.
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

    /**
     * Loads the image at url on a worker thread, then shows it on the UI thread.
     */
    public void setNetworkBitmap(final String url) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == TAG_LOAD_BITMAP && msg.obj != null) {
                    setImageBitmap((Bitmap) msg.obj);
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(TAG_LOAD_BITMAP, bitmap).sendToTarget();
            }
        }.start();
    }
}
