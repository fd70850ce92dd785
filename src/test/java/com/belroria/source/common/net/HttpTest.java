/*
 * Tests the HTTP layer against a TestServer that each test instance starts and stopServer closes.
 * JsonProtocol is the smallest Protocol subclass and keeps the parsed reply in result. Cases cover
 * whether params make a request a POST or a GET, how many requests HttpHelper's tries make and
 * what status they return, the minimum body size that download and DownloadProtocol accept, and
 * that upload posts the file as a zip.
 */
package com.belroria.source.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belroria.TestServer;
import com.belroria.source.protocol.DownloadProtocol;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * Sixteen bytes, enough to be kept by download; "tiny" at four bytes is below the ten-byte
     * floor.
     */
    private static final byte[] PICTURE = "0123456789abcdef".getBytes();

    private final TestServer server;
    /**
     * Under Robolectric this is the test application's cache directory, so written files stay out
     * of the project tree.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    public HttpTest() throws Exception {
        server = new TestServer();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * result stays null unless Protocol calls handleJSON, which lets tests tell a handled reply
     * from a failed one.
     */
    static class JsonProtocol extends Protocol {
        final String url;
        final JSONObject params;
        JSONObject result;

        JsonProtocol(String url, JSONObject params) {
            this.url = url;
            this.params = params;
        }

        @Override
        protected void handleJSON(JSONObject jsonResult) {
            result = jsonResult;
        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected JSONObject getParams() {
            return params;
        }
    }

    @Test
    public void protocolPostsItsParamsOrGetsWithoutThemAndHandsOnTheReply() throws Exception {
        server.reply("/api", "{\"code\":0,\"data\":\"ok\"}");
        // Non-null params make the request a POST whose body is the params' JSON text, as the
        // assertion after execute checks.
        JsonProtocol post = new JsonProtocol(server.url("/api"), new JSONObject().put("room", 7));
        post.execute();
        assertEquals("ok", post.result.getString("data"));
        assertEquals("{\"room\":7}", new String(server.bodies.get("/api")));

        // With null params the same URL is fetched by GET, shown by the second entry in
        // server.requests.
        JsonProtocol get = new JsonProtocol(server.url("/api"), null);
        get.execute();
        assertEquals("ok", get.result.getString("data"));
        assertEquals(Arrays.asList("POST /api", "GET /api"), server.requests);
    }

    @Test
    public void retriesEndInMinusOneUnlessATryGives200() throws Exception {
        HttpHelper helper = new HttpHelper();
        // Two tries against a 404 path give status -1, and each try is one request, so the two
        // calls make four.
        assertEquals(-1, helper.sendGet(server.url("/missing"), 2).status);
        assertEquals(-1, helper.sendPost(server.url("/missing"), new byte[] {1}, 2).status);
        assertEquals(4, server.requests.size());

        // 503 on the first try and 200 after it: with three tries allowed, the second try
        // succeeds.
        server.failOnce("/busy", 503, PICTURE);
        assertEquals(200, helper.sendGet(server.url("/busy"), 3).status);
        JsonProtocol failed = new JsonProtocol(server.url("/missing"), null);
        failed.execute();
        // A 404 reply never reaches handleJSON.
        assertEquals(null, failed.result);
    }

    @Test
    public void downloadKeepsOnlyBodiesOfTenBytesOrMore() throws Exception {
        server.reply("/pic.png", 200, PICTURE).reply("/short", 200, "tiny".getBytes());
        File file = new File(dir, "pic.png");
        assertTrue(Protocol.download(server.url("/pic.png"), file.getPath()));
        assertArrayEquals(PICTURE, Files.readAllBytes(file.toPath()));
        // The 4-byte body is rejected even with status 200.
        assertFalse(Protocol.download(server.url("/short"), file.getPath()));
        assertFalse(Protocol.download(server.url("/missing"), file.getPath()));
    }

    @Test
    public void uploadPostsTheFileZippedAndDeletesTheZip() throws Exception {
        server.reply("/upload", "{}");
        File file = new File(dir, "stat.log");
        Files.write(file.toPath(), PICTURE);
        assertTrue(Protocol.upload(file, server.url("/upload")));

        // The upload body must be a zip archive whose first entry is named after the file and
        // holds its bytes.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.bodies.get("/upload")));
        ZipEntry entry = zip.getNextEntry();
        assertEquals("stat.log", entry.getName());
        assertArrayEquals(PICTURE, zip.readAllBytes());
        // The temporary archive is the file path plus ".zip", and upload must delete it before
        // returning.
        assertFalse(new File(file.getPath() + ".zip").exists());
        assertFalse(Protocol.upload(file, server.url("/missing")));
    }

    @Test
    public void downloadProtocolStoresTheFileOrTellsWhatFailed() throws Exception {
        server.reply("/pic.png", 200, PICTURE).reply("/short", 200, "tiny".getBytes());
        String path = new File(dir, "pages/1.png").getPath();
        DownloadProtocol protocol = new DownloadProtocol();
        // On success onDownload returns the target path, and isDownloadOk accepts that path.
        assertEquals(path, protocol.onDownload(server.url("/pic.png"), path));
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(path).toPath()));
        assertTrue(DownloadProtocol.isDownloadOk(path));

        // A too-short body yields an empty string, and a 404 yields RESOURCE_NO_EXIST;
        // isDownloadOk rejects both and null.
        assertEquals("", protocol.onDownload(server.url("/short"), path));
        assertEquals(DownloadProtocol.RESOURCE_NO_EXIST, protocol.onDownload(server.url("/missing"), path));
        assertFalse(DownloadProtocol.isDownloadOk(DownloadProtocol.RESOURCE_NO_EXIST));
        assertFalse(DownloadProtocol.isDownloadOk(""));
        assertFalse(DownloadProtocol.isDownloadOk(null));
    }
}
