package com.rallerel.news.us.pageCurl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page whose turned part curls over: the page shows only up to the fold, and the back of the
 * curl is drawn as a shaded strip at the fold, wider the further the page is turned.
 */
public class PageCurlFrameLayout extends FrameLayout implements PageCurl {

    private final Paint curlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float curlFactor;

    public PageCurlFrameLayout(Context context) {
        super(context);
    }

    public PageCurlFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurlFactor(float curlFactor) {
        this.curlFactor = curlFactor;
        invalidate();
    }

    public float getCurlFactor() {
        return curlFactor;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float width = getWidth();
        if (curlFactor == 0 || width == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The fold moves across the page with the factor: a page turning away to the left keeps
        // its left part, one turning to the right keeps its right part.
        float fold = curlFactor < 0 ? width * (1 + curlFactor) : width * curlFactor;
        float curl = Math.min(width - fold, fold) / 2 + Math.abs(curlFactor) * width / 4;
        canvas.save();
        if (curlFactor < 0)
            canvas.clipRect(0, 0, fold, getHeight());
        else
            canvas.clipRect(fold, 0, width, getHeight());
        super.dispatchDraw(canvas);
        canvas.restore();

        float start = curlFactor < 0 ? fold - curl : fold;
        float end = curlFactor < 0 ? fold : fold + curl;
        curlPaint.setShader(new LinearGradient(start, 0, end, 0,
                curlFactor < 0 ? Color.LTGRAY : Color.DKGRAY,
                curlFactor < 0 ? Color.DKGRAY : Color.LTGRAY, Shader.TileMode.CLAMP));
        canvas.drawRect(start, 0, end, getHeight(), curlPaint);
    }
}
