/*
 * A Robolectric test that puts a DrawPadView in a plain activity, sends it one line and one text
 * message over the EventBus from a second thread, and saves what the pad draws as a PNG. payload
 * builds a message body the way DrawMsgInfo.loadDrawMsg reads one, and msg wraps that body in a
 * whiteboard message. The order matters: the session's pad info is set and the main looper idled
 * before startEventListener, and the looper is idled again after the post, before the pad is
 * drawn.
 */
package com.belroria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.belroria.source.entity.SessionData.DrawMsgInfo;
import com.belroria.source.entity.SessionData.DrawPadInfo;
import com.belroria.source.entity.SessionData.EplayerSessionInfo;
import com.belroria.source.entity.SessionEmun.DrawMsgInfoType;
import com.belroria.source.entity.SessionEmun.DrawPadType;
import com.belroria.widget.DrawPadView;
import com.belroria.ws.event.LiveRoomEvent.DrawMsgInfoEvent;
import com.jcraft.jzlib.Base64;
import com.jcraft.jzlib.DeflaterOutputStream;
import com.jcraft.jzlib.Deflater;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library's example: an activity holding the whiteboard, which draws the stroke of
 * DecompressTest's sample and a text message, written to target/whiteboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h800dp-mdpi")
public class WhiteboardExample {
    /**
     * Passed unchanged as the drawMsg of the red line message.
     */
    public static final String SAMPLE_LINE = "dc87EsMgDEXRyX6YN/oaaZ9ZcIRpbDmuuEcFgs9XggfPAPuQkMrceZkeg4N7poC8ZE8p0VZA"
            + "Our2wakQb6jDhjjjuLVRdS3wicO7OFGYgtkhE76Uf6R6KhzRYLm2EyPvvV9F8mg9W1/akN5hr/D1pa0f";

    /** A drawing message's payload: the string with its length, raw-deflated, in Base64. */
    public static String payload(String msg) throws Exception {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        // Level 9 with nowrap true writes raw deflate with no zlib header or trailer, which
        // matches the InflaterInputStream(..., true) in loadDrawMsg.
        DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(deflated,
                new Deflater(9, true)));
        // writeUTF puts a two-byte length before the modified UTF-8 bytes, as readUTF expects; a
        // string over 65535 encoded bytes throws.
        out.writeUTF(msg);
        // Closing finishes the deflate stream; reading deflated before this would miss its last
        // block.
        out.close();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        new Base64().encode(deflated.toByteArray(), 0, deflated.size(), text);
        // Base64 text holds only ASCII characters, so this charset loses nothing.
        return text.toString("US-ASCII");
    }

    /**
     * Every message built here is for the whiteboard pad, and its page stays 0.
     */
    public static DrawMsgInfo msg(DrawMsgInfoType type, int color, String drawMsg) {
        DrawMsgInfo info = new DrawMsgInfo();
        info.infoType = type;
        info.padType = DrawPadType.DrawPadTypeWhiteBoard;
        info.color = color;
        info.drawMsg = drawMsg;
        return info;
    }

    @Test
    public void drawTheBoard() throws Exception {
        // setup takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawPadView pad = new DrawPadView(activity);
        activity.setContentView(pad);
        final Bitmap white = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // Whatever type is asked for, the pad gets the same white 600 by 800 bitmap.
        pad.setWhiteBoardSwithListener(type -> white);
        // The session is a process-wide singleton, so this pad info stays set for any later test
        // in the same JVM.
        EplayerSessionInfo.sharedSessionInfo().drawPadInfo = new DrawPadInfo();
        shadowOf(Looper.getMainLooper()).idle(); // lays the activity out
        pad.startEventListener();
        // Runs whatever startEventListener posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // the live room's socket thread posts the messages
        final DrawMsgInfoEvent event = new DrawMsgInfoEvent(Arrays.asList(
                msg(DrawMsgInfoType.DrawMsgInfoTypeLine, Color.RED, SAMPLE_LINE),
                msg(DrawMsgInfoType.DrawMsgInfoTypeText, Color.BLUE, payload("280,340,Hello from the teacher"))));
        // Posts from a thread other than the main one, as the live room's socket thread does; join
        // makes sure post has returned before the looper is idled.
        Thread socket = new Thread(() -> EventBus.getDefault().post(event));
        socket.start();
        socket.join();
        // Runs anything that delivering the event posted to the main looper, so the messages are
        // drawn before the snapshot.
        shadowOf(Looper.getMainLooper()).idle();

        // The snapshot takes the pad's laid-out size, not the size of the white bitmap.
        Bitmap picture = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(picture));
        // The path is relative to the working directory, and target must already exist, or
        // FileOutputStream throws FileNotFoundException.
        try (OutputStream out = new FileOutputStream("target/whiteboard.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The board is in target/whiteboard.png");
        pad.stopEventListener();
    }
}
