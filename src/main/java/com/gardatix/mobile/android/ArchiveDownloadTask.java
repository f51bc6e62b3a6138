/*
 * Downloads an archive instead of a project manifest by reusing the DownloadProjectTask flow. The
 * constructor turns off manifest mode and swaps in archive-specific status and error messages.
 * loadProject then hands the archive layer and download folder to a LoadProjectZipTask.
 */
package com.gardatix.mobile.android;

import android.content.Context;

import com.gardatix.mobile.config.Layer;

public class ArchiveDownloadTask extends DownloadProjectTask {
    private Layer archive;
    private boolean forceDownload;

    public ArchiveDownloadTask(Context context, AndroidCallbacks listener, DownloadItem archiveDownloadItem, Layer archive2, boolean forceDownload, String localProjectPath) {
        super(context, listener, archiveDownloadItem, localProjectPath);
        downloadingManifest = false;
        archive = archive2;
        this.forceDownload = forceDownload;

        this.manifestDownloadingMessage = "Downloading archive";
        this.manifestConnectedMessage = "Archive connection established";
        this.manifestConnectingMessage = "Connecting for archive download";
        this.manifestErrorMessage = "Unable to get archive file. The application was unable to download the archive file. Please contact your installer. ";
    }

    @Override
    protected void loadProject() {
        // run() is called directly, so the zip load executes on whatever thread calls loadProject
        // rather than on a new thread.
        new LoadProjectZipTask(context, listener, archive, forceDownload, downloadFolder, forceDownload).run();
    }
}
