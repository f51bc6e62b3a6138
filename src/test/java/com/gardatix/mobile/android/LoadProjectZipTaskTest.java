/*
 * Runs the project-archive loading task against a temporary folder and checks both the files it
 * leaves and what it reports to its listener. Each test writes the archive named in a one-project
 * manifest, calls run directly, and reads the result from a listener stub that records the two
 * download callbacks.
 */
package com.gardatix.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardatix.mobile.config.Layer;
import com.gardatix.mobile.config.model.LayerParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class LoadProjectZipTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What the task tells its listener. */
    static class Outcome implements AndroidCallbacks {
        /**
         * Stays null unless the success callback fires, so a null after run means success was
         * never reported; it otherwise holds the restored flag the task passed.
         */
        Boolean succeeded;
        String failure;
        public void onProjectDownloadSucceded(boolean restored) { succeeded = restored; }
        public void onProjectDownloadFailed(String errorMessage) { failure = errorMessage; }
        public void showMainSetupScreen() { }
        public void showAlert(String message) { }
        public boolean checkUpdateProjectSetting() { return false; }
        public void processConsoleUploadedProject(boolean restored) { }
        public boolean hasConsoleUploadedProjectChanged(String a, String b) { return false; }
    }

    /**
     * names and contents must have the same length, with names[i] holding contents[i]. The stream
     * is closed before the bytes are taken because closing the zip writes its central directory;
     * without it the archive would not read back.
     */
    static byte[] zip(String[] names, byte[][] contents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static Layer manifest(String fileName) throws Exception {
        // manifest("house.zip") points the task at house.zip inside the project folder it is
        // given.
        String xml = "<File><Project Build=\"1\" FileName=\"" + fileName + "\" Size=\"1\"><Sources/></Project></File>";
        return new LayerParser(new InputSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))).parse();
    }

    @Test
    public void extractsTheProjectAndItsNestedArchive() throws Exception {
        File project = folder.newFolder("project");
        byte[] nested = zip(new String[] {"Images/logo.png"}, new byte[][] {{1, 2, 3}});
        // The nested zip is under Sub/, so its entry Images/logo.png is expected at
        // Sub/Images/logo.png and the nested zip itself is expected to be gone afterwards.
        byte[] archive = zip(new String[] {"Environment.xml", "Sub/assets.zip"},
                new byte[][] {"<Environment/>".getBytes(StandardCharsets.UTF_8), nested});
        try (FileOutputStream out = new FileOutputStream(new File(project, "house.zip"))) {
            out.write(archive);
        }
        Outcome outcome = new Outcome();

        // run is called on the test thread, so the work and the callbacks are done before the
        // assertions.
        new LoadProjectZipTask(RuntimeEnvironment.getApplication(), outcome, manifest("house.zip"), true,
                project.getAbsolutePath(), true).run();

        assertEquals(Boolean.TRUE, outcome.succeeded);
        assertEquals("<Environment/>", new String(Files.readAllBytes(new File(project, "Environment.xml").toPath()), StandardCharsets.UTF_8));
        // 3 is the three bytes written into the nested entry, so the file was extracted with its
        // content.
        assertEquals(3, new File(project, "Sub/Images/logo.png").length());
        assertFalse(new File(project, "Sub/assets.zip").exists());
    }

    @Test
    public void anArchiveThatIsNotAZipIsReportedInvalid() throws Exception {
        File project = folder.newFolder("broken");
        Files.write(new File(project, "house.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        Outcome outcome = new Outcome();

        new LoadProjectZipTask(RuntimeEnvironment.getApplication(), outcome, manifest("house.zip"), true,
                project.getAbsolutePath(), true).run();

        // A failed load must not report success, must name the archive in its message and must
        // leave the bad archive on disk.
        assertNull(outcome.succeeded);
        assertEquals("Project file <house.zip> is not valid.", outcome.failure);
        assertTrue(new File(project, "house.zip").exists());
    }
}
