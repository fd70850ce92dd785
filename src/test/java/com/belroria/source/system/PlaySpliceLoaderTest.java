/*
 * Tests SpliceInfo.fromJson and PlaySpliceLoader against a TestServer. The constructor points the
 * static base URLs in EplayerSetting at that server, so every URL that fromJson builds lands
 * there. fromJson turns the INDEX template into a list of splices, and load fetches them in order
 * into playSpliceMap. getPlaySpliceLocation then hands out each stored path once. stop closes the
 * loader before the server so no download outlives its server.
 */
package com.belroria.source.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belroria.EplayerSetting;
import com.belroria.Idle;
import com.belroria.TestServer;
import com.belroria.playback.entity.PlaySplice;
import com.belroria.playback.entity.SpliceInfo;
import com.belroria.source.common.util.StorageUtil;
import com.belroria.source.entity.SessionEmun.LiveRoomStreamType;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaySpliceLoaderTest {
    /**
     * The %s takes the zero4Thirteenth flag. The six items include a start of -1 and a last item
     * whose end is below its start.
     */
    private static final String INDEX = "{\"interval\":10,\"timestamp\":5,\"zero4Thirteenth\":%s,"
            + "\"timeIndexItems\":[{\"start\":0,\"end\":10},{\"start\":-1,\"end\":15},"
            + "{\"start\":10,\"end\":20},{\"start\":20,\"end\":30},{\"start\":30,\"end\":40},"
            + "{\"start\":40,\"end\":25}]}";

    private final TestServer server;

    public PlaySpliceLoaderTest() throws Exception {
        server = new TestServer();
        // The settings are static, so each test instance sets them again for its own server's
        // port.
        EplayerSetting.spliceVideoPlayBaseUrl = server.url("/video/");
        EplayerSetting.spliceAudioPlayBaseUrl = server.url("/audio/");
    }

    @After
    public void stop() {
        PlaySpliceLoader.close();
        server.close();
    }

    private static SpliceInfo index(boolean zero4Thirteenth, LiveRoomStreamType type) throws Exception {
        // The five other fromJson arguments are the same in every test, so entries differ only by
        // the flag and the stream type.
        return SpliceInfo.fromJson(new JSONObject(String.format(INDEX, zero4Thirteenth)), "a", "t", 30, 15, type);
    }

    @Test
    public void fromJsonKeepsTheItemsBetweenSeqAndEndAfterTheHeader() throws Exception {
        SpliceInfo info = index(false, LiveRoomStreamType.LiveRoomStreamTypeVideo);
        String dir = StorageUtil.getStorageDirectory();
        PlaySplice header = info.playSplicelist.get(0);
        // With the flag false the first entry is a header written to a local file rather than
        // downloaded, and the file must equal the 13-byte array below.
        assertFalse(header.needdownload);
        assertArrayEquals(new byte[] {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0},
                Files.readAllBytes(Paths.get(header.path)));
        // Only the header and files 3 and 4 remain, and the last entry's end is expected as 30,
        // the value passed to fromJson.
        assertEquals(3, info.playSplicelist.size());
        assertEquals(server.url("/video/a/a-t/3-5.flv"), info.playSplicelist.get(1).url);
        assertEquals(dir + "/a/a-t/3-5.flv", info.playSplicelist.get(1).path);
        assertEquals(dir + "/a/a-t/4-5.flv", info.playSplicelist.get(2).path);
        assertEquals(30, info.playSplicelist.get(2).end);

        // With the flag true the first entry is file 0 with start -1, and audio streams use the
        // audio base URL.
        info = index(true, LiveRoomStreamType.LiveRoomStreamTypeAudio);
        assertEquals(server.url("/audio/a/a-t/0-5.flv"), info.playSplicelist.get(0).url);
        assertEquals(-1, info.playSplicelist.get(0).start);
        assertEquals(server.url("/audio/a/a-t/4-5.flv"), info.playSplicelist.get(2).url);
    }

    @Test
    public void loadDownloadsEverySpliceInOrderRetryingAFailureThreeTimes() throws Exception {
        SpliceInfo info = index(true, LiveRoomStreamType.LiveRoomStreamTypeVideo);
        server.reply("/video/a/a-t/4-5.flv", 200, "splice 4".getBytes());
        server.failOnce("/video/a/a-t/3-5.flv", 503, "splice 3".getBytes());
        PlaySpliceLoader.load(info);
        // Waits for two stored splices. File 0 has no reply, so its three 404 tries leave it out,
        // while file 3 fails once with 503 and is stored on its second try.
        Idle.until(() -> PlaySpliceLoader.playSpliceMap.size() == 2);

        assertNull(PlaySpliceLoader.getPlaySpliceLocation("t_0"));
        for (int i = 1; i < 3; i++) {
            String location = PlaySpliceLoader.getPlaySpliceLocation("t_" + i);
            assertEquals(info.playSplicelist.get(i).path, location);
            assertEquals("splice " + (i + 2), new String(Files.readAllBytes(Paths.get(location))));
            // Each location is handed out only once; asking again for the same key returns null.
            assertNull(PlaySpliceLoader.getPlaySpliceLocation("t_" + i));
        }
        // Every try, including retries, is one request, and each file is fully retried before the
        // next starts.
        assertEquals(Arrays.asList("GET /video/a/a-t/0-5.flv", "GET /video/a/a-t/0-5.flv",
                "GET /video/a/a-t/0-5.flv", "GET /video/a/a-t/3-5.flv", "GET /video/a/a-t/3-5.flv",
                "GET /video/a/a-t/4-5.flv"), server.requests);
    }

    @Test
    public void aNewLoadDropsTheSplicesOfTheOneBefore() throws Exception {
        // This index uses "b" and "u" in place of "a" and "t", so its files sit under
        // /video/b/b-u/.
        SpliceInfo before = SpliceInfo.fromJson(new JSONObject(String.format(INDEX, true)), "b", "u", 30, 15,
                LiveRoomStreamType.LiveRoomStreamTypeVideo);
        for (int file : new int[] {0, 3, 4}) {
            server.reply("/video/a/a-t/" + file + "-5.flv", 200, ("splice " + file).getBytes());
        }
        PlaySpliceLoader.load(before);
        PlaySpliceLoader.load(index(true, LiveRoomStreamType.LiveRoomStreamTypeVideo));
        // All three files of the second index have replies, so the map reaching three means the
        // second load finished.
        Idle.until(() -> PlaySpliceLoader.playSpliceMap.size() == 3);

        // Files 3 and 4 of the first load must never be requested once the second load has
        // started.
        assertFalse(server.requests.contains("GET /video/b/b-u/3-5.flv"));
        assertFalse(server.requests.contains("GET /video/b/b-u/4-5.flv"));
    }
}
