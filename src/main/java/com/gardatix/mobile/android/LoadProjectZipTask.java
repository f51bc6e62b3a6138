package com.gardatix.mobile.android;

import android.content.Context;

import com.gardatix.mobile.config.Layer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the project archive into the project folder and notifies the listener when done
 */
public class LoadProjectZipTask implements Runnable {

    /**
     * tag for logging
     */
    private final static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("LoadProjectZipTask");
    private static final String tag = LoadProjectZipTask.class.getSimpleName();

    private boolean notifySuccess = true;

    /**
     * callback when the download is complete
     */
    private AndroidCallbacks listener;
    /**
     * common context
     */
    private Context context;
    private ZipFile zipFile;
    private Layer manifest;
    private Stack<String> nestedArchives = new Stack<>();
    private String projectFolder;
    private String archivePath;
    private boolean notifyOnSuccess;

    private static int BUFFER_SIZE = 8192;

    /**
     * create the task that extracts the project archive
     * @param listener The download listener
     */
    public LoadProjectZipTask(Context context, AndroidCallbacks listener, Layer manifest, boolean loadProject, String projectFolder, boolean notifyOnSuccess) {
        this.listener = listener;
        this.context = context;
        this.manifest = manifest;
        this.projectFolder = projectFolder;
        this.archivePath =  this.projectFolder + "/" + this.manifest.getProject().getFileName().replaceAll("\\s", "_20");
        this.notifyOnSuccess = notifyOnSuccess;
    }

    private void copyStream(InputStream is, File outFile) throws IOException {
        BufferedOutputStream out;
        BufferedInputStream in = null;

        int len;
        byte[] buf = new byte[BUFFER_SIZE];
        File dirs = outFile.getParentFile();

        dirs.mkdirs();
        out = new BufferedOutputStream(new FileOutputStream(outFile));

        try {
            in = new BufferedInputStream(is, buf.length);
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) try { in.close(); } catch (Exception e) {}
            if (out != null) try { out.close(); } catch (Exception e) {}
        }
    }

    /**
     * Resolve an archive entry name against the extraction directory,
     * making sure the result stays inside that directory
     * @param extractTo The directory to extract the file
     * @param name The name of the archive entry
     * @return The destination file of the entry
     * @throws IOException if the entry resolves outside the directory
     */
    private static File resolveEntry(String extractTo, String name) throws IOException {
        String basePath = new File(extractTo, ".").getCanonicalPath();
        File destFile = new File(extractTo, name);
        String destPath = destFile.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!destPath.equals(basePath) && !destPath.startsWith(prefix))
            throw new IOException("Archive entry " + name + " is outside of the extraction folder");
        return destFile;
    }

    /**
     * Extract the zipfile. Includes logic to
     * only extract nested zip archives one level deep
     * @param zipfile The full path of the file to extract
     * @param extractTo The directory to extract the file
     * @throws IOException
     */
    private void extractZip(String zipfile, String extractTo) throws IOException {

        ZipFile zipFile = new ZipFile(zipfile);
        Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

        // Process each entry
        while (zipFileEntries.hasMoreElements()) {
            // grab a zip file entry
            ZipEntry entry = zipFileEntries.nextElement();

            File destFile = resolveEntry(extractTo, entry.getName());

            if (entry.isDirectory()) {
                destFile.mkdirs();
            } else {
                copyStream(zipFile.getInputStream(entry), destFile);
            }

            if (entry.getName().endsWith(".zip")) {
                File parent = destFile.getParentFile();

                nestedArchives.push(entry.getName());

                // extract one level of nested .zip archives
                if (nestedArchives.size() < 2) {
                    log.debug("performing nested extraction on file " + entry.getName());
                    extractZip(destFile.getAbsolutePath(), parent.getAbsolutePath());
                    destFile.delete();
                }

                nestedArchives.pop();
            }
        }
        zipFile.close();
    }

    private void extract() throws IOException {

        if (archivePath == null)
            throw new IllegalStateException("no file was specified");

        File env  = new File(this.projectFolder, "Environment.xml");
        File file = new File(archivePath);
        boolean fileIsSame = env.exists() && file.exists() && env.lastModified() > file.lastModified();
        if (fileIsSame) {
            // the environment.xml file is newer than the archive,
            // so the archive is not extracted again
            log.debug( "The Environmen.xml file is newer than the archive, skipping extraction");
        } else {
            if (this.zipFile == null)
                this.zipFile = new ZipFile(archivePath);

            try {
                extractZip(archivePath, this.projectFolder);
            } finally {
                this.zipFile.close();
                this.zipFile = null;
            }
        }
    }

    /**
     * Notify the listener that the project archive has been updated
     */
    protected void notifyProjectSucceeded()  {
        try {
           this.listener.onProjectDownloadSucceded(this.notifyOnSuccess);
        } catch(Throwable t) {
            this.listener.showMainSetupScreen();
            this.listener.showAlert(t.getMessage());
        }
    }

    public void setNotifySuccess(boolean notifySuccess) {
        this.notifySuccess = notifySuccess;
    }
    @Override
    public void run() {
        try {
            extract();
            if (notifySuccess)
                notifyProjectSucceeded();
        } catch (IOException e) {
            log.debug(e.getMessage());
            String errorMessage = "Project file <" + this.manifest.getProject().getFileName() +"> is not valid.";
            listener.onProjectDownloadFailed(errorMessage);
        }
    }

}
