package com.gardatix.mobile.android;

import android.content.Context;

import com.gardatix.mobile.config.Layer;
import com.gardatix.mobile.config.model.LayerParseException;
import com.gardatix.mobile.config.model.LayerParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.zip.ZipFile;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Loads the downloaded manifest file and discovers the project file for the final load task stage
 */
public class LoadProjectTask  implements Runnable {

    /**
     * tag for logging
     */
    private final static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("LoadProjectTask");
    private static final String tag = LoadProjectTask.class.getSimpleName();

    /**
     * name of the manifest file in the project folder
     */
    private String manifestFile;

    /**
     * name of the project archive file in the project folder
     */
    private String archiveFileName;
    private boolean suppressCallback = false;
    private boolean notifyOnSuccess = false;
    private Hashtable cache;

    private boolean loaded;

    private Layer localManifest;

    private Layer extractedManifest;

    /**
     * contains the manifest values parsed from the downloaded manifest file
     */
    private Layer manifest;

    /**
     * contains the paths and configuration information to download the zip.
     */
    private DownloadItem projectSettings;

    /**
     * callback when the download is complete
     */
    private AndroidCallbacks listener;

    private String manifestFileName;

    /**
     * common context
     */
    private Context context;

    private ZipFile zipFile;
    private boolean compareExisting;
    private String projectFolder;

    /**
     * parse the manifest from the xml document
     * @param in  The ByteArrayInputStream
     * @return The parsed Layer
     * @throws IOException
     * @throws SAXException
     */
    private Layer parseManifest(ByteArrayInputStream in, boolean isManifest) throws IOException, SAXException {
        Layer layer = null;
        LayerParser parser = new LayerParser( new InputSource(in) );
        try {
            parser.setInputSource(new InputSource(in));
            layer = parser.parse();
        } catch (SAXException ex) {
            // reset and try windows-1252 because it is likely not utf8
            in.reset();
            InputSource inSource = new InputSource(new InputStreamReader(in, "windows-1252"));
            inSource.setEncoding("windows-1252");
            parser.setInputSource(inSource);
            try {
                layer = parser.parse();
            } catch (LayerParseException xmlException) {
                throw new SAXException(xmlException);
            }
         } catch (LayerParseException xmlException) {
               throw new SAXException(xmlException);
         }

        return layer;
    }

    /**
     * Read the manifest file from the project folder and parse it.
     *
     * @param fileName  Filename of the manifest in the project folder
     * @return The manifest layer
     * @throws IOException
     * @throws SAXException
     *
     */
    private Layer readManifest(String fileName, boolean isManifest) throws IOException, SAXException {
        FileInputStream fis = null;
        int bytesRead;
        // use a greater buffer size
        byte[] buffer = new byte[8192];
        Layer layer = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            File file  =new File(this.projectFolder +"/"+fileName);

            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis, buffer.length);
            while((bytesRead = bis.read(buffer)) != -1)
                baos.write(buffer, 0, bytesRead);
        } finally {
            if (fis != null) try {fis.close(); fis = null;} catch (Exception e) {}
            if (bis != null) try {bis.close(); bis = null;} catch (Exception e) {}
            if (baos != null) try {baos.close();} catch (Exception e) {}
        }
        layer = parseManifest(new ByteArrayInputStream(baos.toByteArray()), isManifest);

        return layer;
    }
    /**
     * create the task that loads the downloaded manifest
     * @param listener The download listener
     */
    public LoadProjectTask(Context context, AndroidCallbacks listener, DownloadItem i_projectSettings, String archiveFileName, String manifestFile, String projectFolder, boolean compareExisting) {
        this.listener = listener;
        this.projectSettings = i_projectSettings;
        this.loaded = false;
        this.archiveFileName = archiveFileName;
        this.manifestFile = manifestFile;
        this.context = context;
        cache = new Hashtable();
        this.projectFolder = projectFolder;
        this.compareExisting = compareExisting;
    }

    private void copyArchiveFile() throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
           in  = new FileInputStream(this.projectFolder+"/"+ manifestFile);
            out = new FileOutputStream(this.projectFolder+"/"+archiveFileName);
            while ((len = in.read(buf)) != -1){
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            if (in != null) try { in.close(); } catch (Exception e) {}
            if (out != null) try { out.close(); } catch (Exception e) {}
        }
    }

    private void validateManifest() throws IOException {
        if (manifest == null) {
            log.debug("No manifest file was found");
            throw new IOException("Manifest Error. There was a problem with the downloaded manifest. " +
                    "Please close the application and try again. If this error persists, please contact your installer.");
        }
        else if (manifest.getProject() == null) {
            log.debug("No project was found in the manifest file");
            throw new IOException("Manifest Error. There was a problem with the downloaded manifest. " +
                    "Please close the application and try again. If this error persists, please contact your installer.");
        }
        else if (manifest.getProject().getSources() == null) {
            log.debug("No sources were found in the project");
            throw new IOException("Manifest Error. There was a problem with the downloaded manifest. " +
                    "Please close the application and try again. If this error persists, please contact your installer.");
        }
        else if (manifest.getProject().getFileName() == null) {
            log.debug("No project file was specified in the manifest file");
            throw new IOException("Manifest Error. There was a problem with the downloaded manifest. " +
                    "Please close the application and try again. If this error persists, please contact your installer.");
        }
    }
    protected void updateAndLoad() {
        boolean downloadNewProjectZip;

        Layer extractedManifest = null;
        try {
            extractedManifest = readManifest(this.archiveFileName, false);
        } catch (FileNotFoundException e) {
            extractedManifest = null;
        } catch (IOException | SAXException e) {
            extractedManifest = null;
        }

        // if the lengths do not match, update and load the downloaded project
        String zipFileName = this.projectFolder+"/" + this.manifest.getProject().getFileName().replaceAll("\\s", "_20");

        File zip = new File(zipFileName);

        downloadNewProjectZip = false;
        // identify if an update is necessary based on the download item settings
        // save project file upon successful download and set flag so
        // the project can be loaded after it is saved
        String archivePath = this.projectFolder+"/"+ this.archiveFileName;
        if (compareExisting && extractedManifest != null && extractedManifest.getProject() != null &&
                this.manifest.getProject() != null && extractedManifest.getProject().getChecksum() !=
                this.manifest.getProject() .getChecksum())  {
            try {
                // the project checksum has changed
                copyArchiveFile();
                downloadNewProjectZip = true;
            } catch (IOException ioe) {
                listener.showMainSetupScreen();
                listener.showAlert(ioe.getMessage());
                this.reset();
                return;
            }
        }

        if (zip != null && ((zip.exists() && zip.length() != this.manifest.getProject().getFileSize() && compareExisting) || !zip.exists()) )
            downloadNewProjectZip = true;

        log.debug("Setting downloadNewProjectZip = " + downloadNewProjectZip);

        // if the file was no longer available
        if (downloadNewProjectZip && this.projectSettings == null) {
            // a local project has nowhere to download its archive from
            listener.onProjectDownloadFailed("Project file <" + this.manifest.getProject().getFileName() + "> was not found.");
        } else if (downloadNewProjectZip)  {
            DownloadItem item = new DownloadItem(this.projectSettings, this.manifest.getProject() .getFileName(), manifest.getProject().getFileName());
            // download the file from the project archive
            ArchiveDownloadTask archiveDownloadTask = new ArchiveDownloadTask(context, this.listener, item, manifest, downloadNewProjectZip ,item.getLocalDownloadPath());
            archiveDownloadTask.run();
        } else {
            // load the project using the previous project raw zip file
            LoadProjectZipTask loadProjectZipTask;
            if (notifyOnSuccess)
                loadProjectZipTask = new LoadProjectZipTask(this.context, this.listener, this.manifest, downloadNewProjectZip, this.projectFolder, this.notifyOnSuccess);
            else
                loadProjectZipTask = new LoadProjectZipTask(this.context, this.listener, this.manifest, downloadNewProjectZip, this.projectFolder, downloadNewProjectZip);

            // isolate the notified event
            if (suppressCallback) {
                loadProjectZipTask.setNotifySuccess(false);
            }

            loadProjectZipTask.run();
        }

    }

    public void setSuppressCallback(boolean suppressCallback) {
        this.suppressCallback = suppressCallback;
    }

    protected void reset() {
        this.manifest = null;
        this.localManifest = null;
        this.extractedManifest = null;
        this.cache = null;
        this.listener = null;
        this.archiveFileName = null;
        this.manifestFileName = null;
        this.zipFile = null;
    }

    public void setNotifyOnSuccess(boolean notifyOnSuccess) {
        this.notifyOnSuccess = notifyOnSuccess;
    }

    @Override
    public void run() {
        try {
            manifest = readManifest(this.manifestFile, true);
            validateManifest();
            updateAndLoad();
        } catch (IOException e) {
            log.debug(e.getMessage());
            String errorMessage = "Project file <" + (projectSettings != null ? projectSettings.getRemoteFileName() : manifestFile) +"> is not valid.";
            listener.onProjectDownloadFailed(errorMessage);
        } catch (SAXException e) {
            log.debug(e.getMessage());
            String errorMessage = "Project file <" + (projectSettings != null ? projectSettings.getRemoteFileName() : manifestFile) +"> is not valid.";
            listener.onProjectDownloadFailed(errorMessage);
        }
    }

}
