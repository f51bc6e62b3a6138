/*
 * Starts the CresnetService on a loopback port before each test and calls restart on it
 * afterwards, then talks to it over plain HttpURLConnection. One test POSTs a hand-built multipart
 * upload and checks where the file lands and what the reply says. The other writes the file named
 * by AndrosImpl.getLogFileName and fetches it back from /DownloadLog as an attachment.
 */
package com.gardatix.mobile.net.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gardatix.mobile.core3.AndrosImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service's web server: console uploads and the log download, on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {

    private Application app;
    private CresnetService service;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AndrosImpl.setAndroidContext(app);
        service = Robolectric.buildService(CresnetService.class).create().get();
        service.start();
    }

    @After
    public void stopServer() throws Exception {
        service.restart();
    }

    /**
     * Reads in 4096-byte chunks until read returns -1, closes the stream, and decodes the whole
     * body as UTF-8.
     */
    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Writes a single-part multipart body by hand: the opening boundary, the part headers, a blank
     * line, the content "<File/>", and then the closing boundary with its trailing "--".
     */
    private String upload() throws Exception {
        String boundary = "----upload";
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + service.getPort() + "/").openConnection();
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = post.getOutputStream()) {
            // The filename is sent as a full Windows path, but the test later finds the file under
            // its last segment alone, "local_Manifest.xml", with its case kept.
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"C:\\projects\\local_Manifest.xml\"\r\n"
                    + "Content-Type: text/xml\r\n\r\n"
                    + "<File/>\r\n"
                    + "--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }

        // Both the success reply and the failure reply come back as 200, so the outcome is told
        // apart only by the body text.
        assertEquals(200, post.getResponseCode());
        return read(post.getInputStream());
    }

    @Test
    public void aMultipartPostLandsInTheTempUploadFolder() throws Exception {
        assertTrue(upload().contains("File successfully uploaded."));
        File landed = new File(app.getFilesDir(), "temptoolboxupload/local_Manifest.xml");
        assertEquals("<File/>", new String(Files.readAllBytes(landed.toPath()), StandardCharsets.UTF_8));

        // with the upload folder gone the file cannot be moved there, and the reply says so
        landed.delete();
        landed.getParentFile().delete();
        // Deleting the file and then its now-empty folder leaves nowhere to move the upload, and
        // the reply is that message with one newline.
        assertEquals("File could not be moved to the upload folder\n", upload());
    }

    @Test
    public void downloadLogReturnsTheLogFile() throws Exception {
        try (FileOutputStream log = new FileOutputStream(AndrosImpl.getLogFileName())) {
            log.write("first line\nsecond line\n".getBytes(StandardCharsets.UTF_8));
        }

        HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:" + service.getPort() + "/DownloadLog").openConnection();

        assertEquals(200, get.getResponseCode());
        // The server names the download gardatix-app.log whatever the local log file is called.
        assertEquals("attachment; filename=\"gardatix-app.log\"", get.getHeaderField("Content-Disposition"));
        assertEquals("first line\nsecond line\n", read(get.getInputStream()));
    }
}
