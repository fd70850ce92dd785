/*
 * Tests DrawPadView by laying it out at 400 x 600, starting its event listener and posting
 * live-room events from a background thread. It then reads pixels from its layer bitmaps. Its
 * first child holds one group of four layers: whiteboard image, document image, text view and pen
 * view, in index order, while its second child is a picture overlay. The pad reads its state from
 * the EplayerSessionInfo singleton, which outlives each test, so release stops the listener and
 * clears the stored page drawings.
 */
package com.belroria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belroria.EplayerSetting;
import com.belroria.Idle;
import com.belroria.TestServer;
import com.belroria.example.WhiteboardExample;
import com.belroria.source.entity.SessionData.DrawMsgInfo;
import com.belroria.source.entity.SessionData.DrawPadInfo;
import com.belroria.source.entity.SessionData.EplayerSessionInfo;
import com.belroria.source.entity.SessionEmun.DrawMsgInfoType;
import com.belroria.source.entity.SessionEmun.DrawPadType;
import com.belroria.source.system.DocumentItem;
import com.belroria.ws.event.LiveRoomEvent.DrawMsgInfoEvent;
import com.belroria.ws.event.LiveRoomEvent.DrawPadInfoChangeEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawPadViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DrawPadView pad = new DrawPadView(activity);
    /**
     * Returned by the whiteboard switch listener; tests compare identity with assertSame, so its 4
     * x 4 size does not matter.
     */
    private final Bitmap board = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    /**
     * Counts onLoadingFailed calls; the document test waits for this to reach exactly one.
     */
    private int failures;

    @After
    public void release() {
        pad.stopEventListener();
        // The session singleton outlives the test instance, so page drawings left here would
        // reappear in the next test.
        EplayerSessionInfo.sharedSessionInfo().drawPageInfo.clearALL();
    }

    static DrawMsgInfo msg(DrawMsgInfoType type, int page, String drawMsg) {
        DrawMsgInfo info = WhiteboardExample.msg(type, Color.RED, drawMsg);
        info.page = page;
        return info;
    }

    static DrawPadInfo padInfo(DrawPadType type, int pptId, int page) {
        DrawPadInfo info = new DrawPadInfo();
        info.padType = type;
        info.pptId = pptId;
        info.page = page;
        info.userSwitch = true;
        return info;
    }

    /** Lays the pad out at 400 x 600 and starts it on the session's pad info. */
    private void start(DrawPadInfo info) throws Exception {
        // The comment above says start begins on the session's pad info, so it is set before
        // startEventListener.
        EplayerSessionInfo.sharedSessionInfo().drawPadInfo = info;
        pad.setWhiteBoardSwithListener(type -> board);
        pad.setDefaulteBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        pad.setWhiteBoardListener(new DrawPadView.WhiteBoardListener() {
            public void onClick(View view) {}
            public void onDownLoadAllPPT(DrawPadInfo dataInfo) {}
            public void onLoadingFailed() { failures++; }
            public void onResertCurrentppt() {}
        });
        // Exact 400 x 600 measure and layout give the layers real sizes, so pixel coordinates such
        // as (351, 222) fall inside their bitmaps.
        pad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 400, 600);
        pad.startEventListener();
        Idle.until(() -> true);
    }

    /** Posts as the live room's socket thread does, off the main thread. */
    static void post(Object event) throws Exception {
        // Joining the thread means the post has returned before the looper is drained, so whatever
        // the pad queued on the main thread has run by the time the method returns.
        Thread thread = new Thread(() -> EventBus.getDefault().post(event));
        thread.start();
        thread.join();
        Idle.until(() -> true);
    }

    private View layer(int index) {
        return ((ViewGroup) ((ViewGroup) pad.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    private int penPixel(int x, int y) {
        // Reads the pen view's own bitmap, so only strokes count, not the board or document layers
        // below.
        return ((DrawPenView) layer(3)).bitmap.getPixel(x, y);
    }

    private Bitmap documentBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) layer(1)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void lineDrawsInItsColourAlongItsSegmentsAndEraserClearsThem() throws Exception {
        start(padInfo(DrawPadType.DrawPadTypeWhiteBoard, 1, 1));
        // For the whiteboard type the bottom layer shows exactly the bitmap the switch listener
        // returned.
        assertSame(board, ((BitmapDrawable) ((ImageView) layer(0)).getDrawable()).getBitmap());
        post(new DrawMsgInfoEvent(msg(DrawMsgInfoType.DrawMsgInfoTypeLine, 1, WhiteboardExample.SAMPLE_LINE)));
        assertEquals(Color.RED, penPixel(351, 222));
        // (351, 222) lies on the sample line and (351, 260) does not, so the stroke is drawn only
        // along its segments.
        assertEquals(Color.TRANSPARENT, penPixel(351, 260));

        // The rectangle from (340, 210) to (360, 230) covers (351, 222) but not (393, 251), which
        // keeps the red of the line.
        post(new DrawMsgInfoEvent(msg(DrawMsgInfoType.DrawMsgInfoTypeEraser, 1, WhiteboardExample.payload("340,210,360,230"))));
        assertEquals(Color.TRANSPARENT, penPixel(351, 222));
        assertEquals(Color.RED, penPixel(393, 251));
    }

    @Test
    public void clearWipesLinesAndTexts() throws Exception {
        start(padInfo(DrawPadType.DrawPadTypeWhiteBoard, 1, 1));
        post(new DrawMsgInfoEvent(msg(DrawMsgInfoType.DrawMsgInfoTypeLine, 1, WhiteboardExample.SAMPLE_LINE)));
        post(new DrawMsgInfoEvent(msg(DrawMsgInfoType.DrawMsgInfoTypeText, 1, WhiteboardExample.payload("20,60,Hello, board"))));
        // The text layer's bitmap is kept before Clear, so the check below proves the same bitmap
        // is wiped.
        Bitmap text = ((DrawTextView) layer(2)).bitmap;
        assertTrue(countInk(text) > 20);

        post(new DrawMsgInfoEvent(msg(DrawMsgInfoType.DrawMsgInfoTypeClear, 1, null)));
        assertEquals(0, countInk(text));
        assertEquals(0, countInk(((DrawPenView) layer(3)).bitmap));
    }

    /**
     * Scans rows 20 to 119 and 150 to 249 across 400 columns, counting a position once if either
     * row has any alpha. Text at y = 60 falls in the first band.
     */
    static int countInk(Bitmap bitmap) {
        int ink = 0;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 400; x++) {
                ink += Color.alpha(bitmap.getPixel(x, y + 150)) > 0 || Color.alpha(bitmap.getPixel(x, y + 20)) > 0 ? 1 : 0;
            }
        }
        return ink;
    }

    @Test
    public void overlayShowsAnItemsPictureUntilReset() throws Exception {
        DocumentItem item = new DocumentItem();
        item.path = File.createTempFile("page", ".png").getPath();
        Files.write(Paths.get(item.path), TestServer.png(Color.GREEN, 8, 8));
        // The overlay is the pad's second child, outside the layer group, and works without start.
        View overlay = pad.getChildAt(1);
        pad.changeShowImageViewBg(item);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(Color.GREEN, ((BitmapDrawable) overlay.getBackground()).getBitmap().getPixel(1, 1));
        pad.resertShowImageViewBg();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void pageStrokesComeBackWithThePage() throws Exception {
        start(padInfo(DrawPadType.DrawPadTypeWhiteBoard, 1, 1));
        post(new DrawMsgInfoEvent(msg(DrawMsgInfoType.DrawMsgInfoTypeLine, 1, WhiteboardExample.SAMPLE_LINE)));
        // Switching to page 2 empties the pen layer, and switching back restores page 1's red
        // stroke.
        post(new DrawPadInfoChangeEvent(padInfo(DrawPadType.DrawPadTypeWhiteBoard, 1, 2)));
        assertEquals(Color.TRANSPARENT, penPixel(351, 222));
        post(new DrawPadInfoChangeEvent(padInfo(DrawPadType.DrawPadTypeWhiteBoard, 1, 1)));
        assertEquals(Color.RED, penPixel(351, 222));
    }

    @Test
    public void documentPageShowsItsImageTheDefaultOrReportsAFailure() throws Exception {
        try (TestServer server = new TestServer()) {
            // Each page's document is asked for at this base plus its pptId, so replies are
            // registered per pptId.
            EplayerSetting.documentListUrl = server.url("/ppt/");
            server.reply("/img/green.png", 200, TestServer.png(Color.GREEN, 200, 283));
            server.reply("/img/blue.png", 200, TestServer.png(Color.BLUE, 200, 283));
            server.reply("/ppt/1", "{\"data\":[{\"page\":\"1\",\"url\":\"" + server.url("/img/green.png") + "\"}]}");
            server.reply("/ppt/2", "{\"data\":[{\"page\":\"1\",\"url\":\"" + server.url("/img/blue.png") + "\"}]}");
            // pptId 3 lists a page with no picture URL, and pptId 4 points at a picture the server
            // does not have.
            server.reply("/ppt/3", "{\"data\":[{\"page\":\"1\"}]}");
            server.reply("/ppt/4", "{\"data\":[{\"page\":\"1\",\"url\":\"" + server.url("/img/none.png") + "\"}]}");

            start(padInfo(DrawPadType.DrawPadTypeDocument, 1, 1));
            Idle.until(() -> documentBitmap() != null && documentBitmap().getPixel(1, 1) == Color.GREEN);
            post(new DrawPadInfoChangeEvent(padInfo(DrawPadType.DrawPadTypeDocument, 2, 1)));
            Idle.until(() -> documentBitmap() != null && documentBitmap().getPixel(1, 1) == Color.BLUE);
            assertEquals(View.VISIBLE, layer(1).getVisibility());
            // A document pad shows the document layer and hides the whiteboard layer.
            assertEquals(View.INVISIBLE, layer(0).getVisibility());

            post(new DrawPadInfoChangeEvent(padInfo(DrawPadType.DrawPadTypeDocument, 3, 1)));
            // A page without a URL falls back to the bitmap set with setDefaulteBitmap.
            Idle.until(() -> documentBitmap() == pad.defaulteBitmap);
            post(new DrawPadInfoChangeEvent(padInfo(DrawPadType.DrawPadTypeDocument, 4, 1)));
            // A picture answered with 404 is reported through onLoadingFailed exactly once.
            Idle.until(() -> failures == 1);
        }
    }

    @Test
    public void releaseOrStopThenStartBuildsOneNewSetOfLayers() throws Exception {
        try (TestServer server = new TestServer()) {
            EplayerSetting.documentListUrl = server.url("/ppt/");
            server.reply("/ppt/3", "{\"data\":[{\"page\":\"1\"}]}");
            start(padInfo(DrawPadType.DrawPadTypeDocument, 3, 1));
            Idle.until(() -> documentBitmap() == pad.defaulteBitmap);
            // The group is kept before release, so the counts below show the same group reused
            // rather than replaced.
            ViewGroup layers = (ViewGroup) layer(0).getParent();
            Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));

            pad.releaseALL();
            // Drawing the document layer after releaseALL must complete without an exception.
            layer(1).draw(canvas);
            pad.startEventListener();
            Idle.until(() -> true);
            assertEquals(4, layers.getChildCount());
            pad.stopEventListener();
            pad.startEventListener();
            Idle.until(() -> true);
            // Restarting after releaseALL or after stopEventListener must leave exactly four
            // layers, not add a second set.
            assertEquals(4, layers.getChildCount());
            assertSame(board, ((BitmapDrawable) ((ImageView) layer(0)).getDrawable()).getBitmap());
        }
    }
}
