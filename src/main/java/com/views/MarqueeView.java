/*
 * Draws content with paint at offsetX. While scrolling, it moves the text left by speed each frame
 * and restarts it from the right edge once it has fully left. setContent resets the text and
 * starts the motion; stopScroll halts it where it is.
 */
package com.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One line of text that scrolls from right to left, again and again, until stopScroll.
 */
public class MarqueeView extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String content = "";
    public float speed = 1f;
    public float offsetX;
    public boolean scrolling;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
    }

    /** Pixels moved per frame. */
    public void setTextSpeed(float speed) {
        this.speed = speed;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        // The text starts just past the right edge; before layout getWidth() is 0, so it then
        // starts at the left.
        offsetX = getWidth();
        scrolling = true;
        invalidate();
    }

    public String getContent() {
        return content;
    }

    public void stopScroll() {
        scrolling = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically: with height 40, ascent -12 and descent 4, the baseline is
        // (40+12-4)/2 = 24.
        float y = (getHeight() - fm.ascent - fm.descent) / 2;
        canvas.drawText(content, offsetX, y, paint);
        if (!scrolling) return;
        offsetX -= speed;
        // Wraps only when the whole text width has passed the left edge.
        if (offsetX < -paint.measureText(content)) offsetX = getWidth();
        postInvalidateOnAnimation();
    }
}
