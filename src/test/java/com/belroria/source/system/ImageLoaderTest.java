/*
 * Checks ImageLoader against pictures served by a TestServer. NATIVE graphics mode gives real
 * Bitmap pixels to read. Downloads run off the main thread while Idle.until keeps running the main
 * looper, where callbacks and bitmap setting arrive. Cases cover the callback thread and path,
 * scaling to the view's layout width, skipping a view whose ImageViewExt token changed, and the
 * MD5-based file names in PicUrl.
 */
package com.belroria.source.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belroria.Idle;
import com.belroria.TestServer;
import com.belroria.source.common.util.EncodeUtil;
import com.belroria.source.entity.PicUrl;
import com.belroria.widget.ImageViewExt;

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
public class ImageLoaderTest {
    private final TestServer server;
    /**
     * setup() takes the activity through create, start and resume, so views built from it have a
     * live context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public ImageLoaderTest() throws Exception {
        server = new TestServer();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void handsTheDownloadedPathToTheCallbackOnTheUiThread() throws Exception {
        byte[] picture = TestServer.png(Color.RED, 8, 8);
        server.reply("/a.png", 200, picture);
        PicUrl picUrl = new PicUrl(server.url("/a.png"));
        // Slot 0 receives the path and slot 1 the thread; an array lets the lambda write results
        // the test reads afterwards.
        String[] got = new String[2];
        ImageLoader.load(picUrl, new ImageView(activity), activity, (path, iv) -> {
            got[0] = path;
            got[1] = Looper.myLooper() == Looper.getMainLooper() ? "ui" : "other";
        });
        Idle.until(() -> got[0] != null);
        // The callback's path must be PicUrl's local path, and the file there must hold the served
        // bytes unchanged.
        assertEquals(picUrl.getLocalPicPath(), got[0]);
        assertEquals("ui", got[1]);
        assertArrayEquals(picture, Files.readAllBytes(Paths.get(got[0])));
    }

    @Test
    public void setsTheBitmapOnlyWhileTheViewKeepsItsToken() throws Exception {
        // A 40 x 20 picture loaded into a 20 x 20 view is expected to come out 20 pixels wide.
        server.reply("/b.png", 200, TestServer.png(Color.BLUE, 40, 20));
        ImageViewExt kept = new ImageViewExt(activity);
        kept.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
        ImageLoader.load(new PicUrl(server.url("/b.png")), kept, activity, null);
        Idle.until(() -> kept.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) kept.getDrawable()).getBitmap();
        assertEquals(20, bitmap.getWidth());
        assertEquals(Color.BLUE, bitmap.getPixel(5, 5));

        ImageViewExt reused = new ImageViewExt(activity);
        reused.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
        ImageLoader.load(new PicUrl(server.url("/b.png")), reused, activity, null);
        // The token changes right after load and before the main looper runs, so by the time the
        // result arrives the view counts as reused.
        reused.token++;
        // Gives the download time to finish, so the looper pass below would set the bitmap if the
        // token check were not applied.
        Thread.sleep(500);
        Idle.until(() -> true);
        assertNull(reused.getDrawable());
    }

    @Test
    public void instanceLoadSetsTheBitmapOnAPlainImageView() throws Exception {
        server.reply("/c.png", 200, TestServer.png(Color.GREEN, 64, 32));
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 32));
        // The instance method takes no callback and works on a plain ImageView, which has no
        // token.
        new ImageLoader().load(new PicUrl(server.url("/c.png")), view);
        Idle.until(() -> view.getDrawable() != null);
        assertEquals(Color.GREEN, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void picturesAreNamedByTheirUrlsMd5() {
        String url = "http://127.0.0.1/docs/page.1.png";
        // The picture name is the 32-character MD5 of the URL plus ".png", while the local path
        // ends in the MD5 without an extension.
        assertEquals(EncodeUtil.encodeByMD5(url) + ".png", PicUrl.getPicName(url));
        assertEquals(32, EncodeUtil.encodeByMD5(url).length());
        assertTrue(new PicUrl(url).getLocalPicPath().endsWith("/" + EncodeUtil.encodeByMD5(url)));
    }
}
