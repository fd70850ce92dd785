package com.belroria.source.entity.SessionData;

import com.belroria.source.common.util.LogUtil;
import com.belroria.source.entity.SessionEmun.DrawMsgInfoType;
import com.belroria.source.entity.SessionEmun.DrawPadType;
import com.jcraft.jzlib.Base64;
import com.jcraft.jzlib.InflaterInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * One drawing message of a page. drawMsg is the payload as received: Base64 of a raw deflate
 * stream of a string with its two-byte length before it. For a line or an eraser the string is
 * numbers, four to a segment (x1,y1,x2,y2); for a text it is x,y,text. A clear has none.
 */
public class DrawMsgInfo {
    public DrawMsgInfoType infoType;
    public DrawPadType padType;
    public int page;
    public int color;
    public String drawMsg;

    /** A line's or an eraser's segments, as loadDrawMsg decodes them. */
    public float[] points = new float[0];
    /** A text's place and words, as loadDrawMsg decodes them. */
    public float x;
    public float y;
    public String text = "";

    /**
     * Fills points, or x, y and text, from drawMsg. A payload that fails to decode or parse is
     * only logged, and the fields keep their values: an empty line, or an empty text at 0,0.
     */
    public void loadDrawMsg() {
        try {
            // in-memory streams: nothing to close
            String msg = new DataInputStream(new InflaterInputStream(
                    new ByteArrayInputStream(Base64.decode(drawMsg)), true)).readUTF();
            if (infoType == DrawMsgInfoType.DrawMsgInfoTypeText) {
                // The limit of 3 keeps commas inside the text: "5,6,a,b" gives the text "a,b".
                String[] values = msg.split(",", 3);
                x = Float.parseFloat(values[0]);
                y = Float.parseFloat(values[1]);
                text = values[2];
            } else {
                // If the count is not a multiple of four, drawSegments skips the values left over.
                String[] values = msg.split(",");
                points = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    points[i] = Float.parseFloat(values[i]);
                }
            }
        } catch (Exception e) {
            LogUtil.d("DrawMsgInfo", "bad draw message: " + e.getMessage());
        }
    }
}
