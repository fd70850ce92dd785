package com.belroria.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.belroria.source.entity.SessionData.DrawMsgInfo;
import com.belroria.source.entity.SessionEmun.DrawPadType;

/**
 * The pen layer of the board: lines and erasers are drawn into a transparent bitmap of the size it
 * is given, from any thread; the view shows the bitmap when it is invalidated.
 */
public class DrawPenView extends View {
    private static final float LINE_WIDTH = 3;
    private static final float ERASER_WIDTH = 20;
    /**
     * Static, so it is shared by every pen and text layer, and the layer created last sets it.
     */
    private static float sourceWidth;

    protected final Bitmap bitmap;
    protected final Canvas canvas;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawPenView(Context context, int width, int height, DrawPadType padType) {
        super(context);
        // At least 1 by 1, because createBitmap rejects a size of 0, which a view not yet laid out
        // would give.
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        sourceWidth = bitmap.getWidth();
        // Round caps let the segments of a stroke meet without gaps.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Width of the canvas that the drawing messages' coordinates refer to.
     */
    public static float getSourceWidth() {
        return sourceWidth;
    }

    /**
     * Nothing changes with the pad type: the layer is transparent, and an eraser clears it down to
     * whichever board or document lies below.
     */
    public void switchType(DrawPadType padType) {
    }

    public synchronized void drawLine(DrawMsgInfo msgInfo) {
        // Turns off the CLEAR mode that drawCleanLine leaves on the shared paint.
        paint.setXfermode(null);
        paint.setColor(msgInfo.color);
        paint.setStrokeWidth(LINE_WIDTH);
        drawSegments(msgInfo.points);
    }

    /**
     * Clears the pen layer along the eraser's segments.
     */
    public synchronized void drawCleanLine(DrawMsgInfo msgInfo) {
        // CLEAR makes the pixels transparent whatever the paint's colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(ERASER_WIDTH);
        drawSegments(msgInfo.points);
    }

    private void drawSegments(float[] points) {
        // Four values make one segment; 1 to 3 leftover values are skipped, so 10 values draw 2
        // segments.
        for (int i = 0; i + 3 < points.length; i += 4) {
            canvas.drawLine(points[i], points[i + 1], points[i + 2], points[i + 3], paint);
        }
    }

    public synchronized void clearAll() {
        // Transparent rather than white, so the layer below shows through.
        bitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * After this the bitmap must not be drawn into; onDraw checks for this.
     */
    public synchronized void release() {
        bitmap.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas viewCanvas) {
        if (!bitmap.isRecycled()) {
            viewCanvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
