/*
 * An ImageView that plays a GIF by decoding it into a Movie and drawing the frame for the current
 * time on each draw. It loads from a raw resource id, a file path or a stream. Constructors that
 * take gifId load at once; the others leave no movie, so only the ImageView content shows. Each
 * draw that has a movie requests another, which keeps the animation running.
 */
package com.bridanor.android.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class GifView extends ImageView
{

    private int gifId;

    public GifView(Context context)
    {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * w and h are not used.
     */
    public GifView(Context context, int w, int h)
    {
        super(context);
    }

    public GifView(Context context, int gifId)
    {
        super(context);
        this.gifId = gifId;
        initializeView();
    }

    public GifView(Context context, AttributeSet attrs, int gifId)
    {
        super(context, attrs);
        this.gifId = gifId;
        initializeView();
    }

    public GifView(Context context, AttributeSet attrs, int defStyle, int gifId)
    {
        super(context, attrs, defStyle);
        this.gifId = gifId;
        initializeView();
    }

    private void initializeView()
    {
        loadFile(gifId);
        this.invalidate();
    }

    private Movie mMovie;
    /**
     * Uptime of the first draw after a resource load; 0 means the clock restarts on the next draw.
     */
    private long movieStart;

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();

        if (movieStart == 0)
        { // first time
            movieStart = now;
        }

        // A 1200 ms movie drawn 3500 ms after its start shows the frame at 3500 % 1200 = 1100 ms.
        if (mMovie != null)
        {

            // 取出动画的时长
            int dur = mMovie.duration();

            // a single-frame GIF has no duration
            int relTime = dur > 0 ? (int) ((now - movieStart) % dur) : 0;
            // 设置要显示的哪一帧
            mMovie.setTime(relTime);
            // The movie is painted at the view's top-left corner, over what ImageView drew.
            mMovie.draw(canvas, 0, 0);
            this.invalidate();
        }
    }

    /**
     * 设置Gif图片源
     */
    public void setGIFResource(int gifId)
    {
        this.gifId = gifId;
        initializeView();
    }

    public int getGIFResource()
    {
        return this.gifId;
    }

    public Movie getMovie()
    {
        return mMovie;
    }

    public void setMovie(Movie nMovie)
    {
        mMovie = nMovie;
    }

    /**
     * Null or empty paths are ignored; a missing file is only logged and leaves the current movie
     * in place.
     */
    public void loadFile(String strFile)
    {
        if (strFile == null || strFile.equals(""))
            return;
        try
        {
            loadFile(new FileInputStream(strFile));
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the resource loader, this keeps movieStart, so playback timing continues from the
     * earlier start.
     */
    public void loadFile(InputStream nIs)
    {
        if (nIs == null)
            return;
        mMovie = Movie.decodeStream(nIs);
    }

    public void loadFile(int nId)
    {
        InputStream is = getContext().getResources()
                .openRawResource(nId);
        if (is != null)
        {
            mMovie = Movie.decodeStream(is);
            if (mMovie != null)
                movieStart = 0;
        }
    }
}
