/*
 * Tests ImageDownloadManager against a local HttpServer on a free loopback port. Any path starting
 * with /img answers 200 with the PNG array as its body, anything else answers 404, and every
 * request is counted. Each callback adds an error, url and path triple to results, and
 * awaitResults polls that list while idling the Robolectric main looper. The tests cover first
 * downloads, cached answers, named files, clearing by prefix, a null url, and a missing image that
 * does not stall the queue.
 */
package com.baidu.appx.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadManagerTest {
    private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13 };
    private HttpServer server;
    private String base;
    /**
     * Counts every request, so a cache hit can be told apart from a fetch.
     */
    private int served;
    private final List<Object[]> results = new ArrayList<>();
    private final ImageDownloadManager.DownloadCallback record = new ImageDownloadManager.DownloadCallback() {
        @Override
        public void onResult(Error error, String url, String localPath) {
            results.add(new Object[] { error, url, localPath });
        }
    };

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free loopback port; base is built from the port it picked.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().startsWith("/img");
            served++;
            // A length of -1 sends no body, which the 404 case needs.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PNG.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(PNG);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void awaitResults(int count) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s, idling the main looper so anything posted to it
        // runs between checks.
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Demands exactly count results, so an extra callback fails the test too.
        assertEquals(count, results.size());
    }

    @Test
    public void downloadsThenAnswersFromCacheAndClears() throws Exception {
        ImageDownloadManager manager = ImageDownloadManager.getInstance();
        String url = base + "img/a.png";
        manager.download(url, record);
        // The same url again, with a prefix for the file name.
        manager.downloadNamed(url, "thumb_", record);
        awaitResults(2);
        String path = (String) results.get(0)[2];
        assertNull(results.get(0)[0]);
        assertEquals(url, results.get(0)[1]);
        assertTrue(path.endsWith(".png"));
        assertArrayEquals(PNG, Files.readAllBytes(new File(path).toPath()));
        String named = (String) results.get(1)[2];
        assertTrue(new File(named).getName().startsWith("thumb_"));

        // No wait here: the cached answer has already come back before the call returns, with the
        // same path and no new request.
        manager.download(url, record);
        assertEquals(3, results.size());
        assertEquals(path, results.get(2)[2]);
        assertEquals(2, served);

        // Only the prefixed file goes; the plain one stays.
        manager.clearCacheMatching("thumb_");
        assertFalse(new File(named).exists());
        assertTrue(new File(path).exists());

        // The only dots are in the host: the file gets no suffix.
        manager.download(base + "img", record);
        awaitResults(4);
        assertNull(results.get(3)[0]);
        assertTrue(new File((String) results.get(3)[2]).exists());
    }

    @Test
    public void nullUrlAndMissingImageCallBackWithErrorAndQueueGoesOn() throws Exception {
        ImageDownloadManager manager = ImageDownloadManager.getInstance();
        // A null url calls back before returning, with an error and no path.
        manager.download(null, record);
        assertEquals(1, results.size());
        assertNotNull(results.get(0)[0]);
        assertNull(results.get(0)[2]);

        manager.download(base + "missing.png", record);
        // Queued after the 404 to show that a failed download does not stop the next one.
        manager.download(base + "img/b.png", record);
        awaitResults(3);
        assertNotNull(results.get(1)[0]);
        assertEquals(base + "missing.png", results.get(1)[1]);
        assertNull(results.get(1)[2]);
        assertNull(results.get(2)[0]);
        assertTrue(new File((String) results.get(2)[2]).exists());
    }
}
