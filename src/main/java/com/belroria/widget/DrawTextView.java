package com.belroria.widget;

import android.content.Context;

import com.belroria.source.entity.SessionData.DrawMsgInfo;

/**
 * The text layer of the board: each text message is written at its x, y into the layer's bitmap.
 */
public class DrawTextView extends DrawPenView {
    private static final float TEXT_SIZE = 24;

    public DrawTextView(Context context, int width, int height) {
        // The pad type is passed as null because DrawPenView's constructor does not use it.
        super(context, width, height, null);
    }

    public synchronized void drawText(DrawMsgInfo msgInfo) {
        // Turns off any CLEAR mode left on the inherited paint, so the text is painted rather than
        // erased.
        paint.setXfermode(null);
        paint.setColor(msgInfo.color);
        paint.setTextSize(TEXT_SIZE);
        // y is the baseline of the text, not its top.
        canvas.drawText(msgInfo.text, msgInfo.x, msgInfo.y, paint);
    }
}
