/*
 * Downloads one file from the project server over HTTP or HTTPS into a local folder, then hands
 * off to LoadProjectTask. run calls downloadProjectFile, which builds the URL from the
 * DownloadItem, registers the account for NTLM and Basic challenges and streams a 200 response to
 * disk; only if that succeeds does loadProject parse temp_manifest.xml. Both steps run
 * synchronously on the caller's thread, and each checked failure ends in
 * listener.onProjectDownloadFailed.
 */
package com.gardatix.mobile.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.StatusLine;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

public class DownloadProjectTask  implements Runnable {
    /**
     * tag for logging
     */
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("DownloadProjectTask");

    /**
     * number of bytes downloaded so far
     */
    protected int bytesDownloaded;

    /**
     * content length reported for the download
     */
    protected long contentLength;

    /**
     * common context
     */
    protected Context context;

    /**
     * callback when the task is complete
     */
    protected AndroidCallbacks listener;

    /**
     * contains the paths and the configuration information to download the zip
     */
    protected DownloadItem project;

    protected String manifestDownloadingMessage = "Downloading manifest";

    protected String manifestConnectedMessage = "Manifest connection established";

    protected String manifestConnectingMessage = "Connecting for manifest download";

    protected String manifestErrorMessage = "Unable to get manifest file. The application was unable " +
            "to download the manifest file. Please contact your installer. ";

    /**
     * Joined with "/" and the file name to form the output path; LoadProjectTask reads
     * temp_manifest.xml from project.getLocalDownloadPath(), so both must name the same folder.
     */
    protected String downloadFolder;

    /**
     * indicates if we are downloading the manifest
     */
    protected boolean downloadingManifest;

    /**
     * create a task that downloads the manifest file
     * @param context The activity context
     * @param listener The download listener
     * @param i_project  Your DownloadItem project
     * @param downloadFolder The target folder location for the downloaded file
     */
    public DownloadProjectTask(Context context, AndroidCallbacks listener, DownloadItem i_project, String downloadFolder) {
        this.listener = listener;
        this.context = context;
        this.project = i_project;
        // Only this constructor sets the flag, always to true, so run writes the response to
        // temp_manifest.xml rather than the item's local file name.
        this.downloadingManifest = true;
        this.downloadFolder = downloadFolder;
    }

    protected void loadProject() {
        // The remote file name becomes the archive name and temp_manifest.xml the manifest to
        // read, while checkUpdateProjectSetting decides whether an existing project is compared
        // with the new one.
        LoadProjectTask loadProject = new LoadProjectTask(context, listener, project, project.getRemoteFileName(), "temp_manifest.xml", project.getLocalDownloadPath(), listener.checkUpdateProjectSetting());
        loadProject.run();
    }
    /**
     * download ONLY the manifest or the item's file, depending on downloadingManifest
     * @param downloadItem The item whose local file name is used when not downloading the manifest
     * @throws java.io.IOException
     * @throws java.net.URISyntaxException
     */
    protected void downloadProjectFile(DownloadItem downloadItem) throws IOException, URISyntaxException {
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        int localBytesDownloaded;
        byte[] buffer = new byte[262144];
        // Reset per call so the count covers only this download; after a successful loop it equals
        // the bytes written to disk.
        bytesDownloaded = 0;
        URI uri;
        org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager cm = null;
        try {
            log.debug("Downloading files to folder = " + downloadFolder);
            // The target file is opened, truncating any previous copy, before the URL is built or
            // the network checked, so a later failure leaves it empty or partly written.
            if (downloadingManifest)
                fos = new FileOutputStream(downloadFolder+"/" + "temp_manifest.xml");
            else
                fos = new FileOutputStream(downloadFolder+"/"+downloadItem.getLocalFileName());

            String uriString = "";

            // Generate a project download URI
            String path = project.getRemoteFileName();
            int port;
            // Without a web path the URL path is just the remote name; with web path "p" and
            // remote name "m.xml" it becomes "p/m.xml".
            if (project.getWebPath() != null)
                path = project.getWebPath() + "/" + project.getRemoteFileName();

            // Generate a project download URI and specify port
            if (project.isUseSSL()) {
                // use HTTPS
                uriString = project.getProtocol() + project.getHostName() + ":" + project.getHttpsPort() + "/" + path;
                port = project.getHttpsPort();
            } else {
                // use HTTP
                uriString = project.getProtocol() + project.getHostName() + ":" + project.getHttpPort() + "/" + path;
                port = project.getHttpPort();
            }

            log.debug(uriString);
            uri = new URI(uriString);

            // Passes if any network interface reports CONNECTED; otherwise this IOException
            // message reaches the listener unchanged through run.
            if (!isNetworkAvailable(this.context))
                throw new IOException("Unable to connect to network");

            // request the page
            org.apache.http.client.methods.HttpGet request =  new org.apache.http.client.methods.HttpGet( uri );
            org.apache.http.params.BasicHttpParams httpParams = new org.apache.http.params.BasicHttpParams();

            // connection and socket timeouts
            org.apache.http.params.HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            // Connect timeout 15 s, socket read timeout 60 s; a stalled read surfaces as
            // SocketTimeoutException, which run maps to a fixed message.
            org.apache.http.params.HttpConnectionParams.setSoTimeout(httpParams, 60000);

            // create the http client
            cm = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(httpParams, NetUtils.schemeRegistry);

            org.apache.http.impl.client.DefaultHttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient(cm, httpParams);

            // The same account is registered under three scopes; the provider picks the
            // best-matching scope for a challenge, so the host-and-port NTLM and Basic entries
            // below outrank this one, which matches any host on the HTTPS port.
            org.apache.http.auth.AuthScope authScope = new org.apache.http.auth.AuthScope(null, project.getHttpsPort());
            org.apache.http.auth.NTCredentials credentials = new org.apache.http.auth.NTCredentials(project.getUserName(), project.getPassword(), null, null);

            httpClient.getCredentialsProvider().setCredentials(authScope, credentials);

            // setup ntlm authentication
            credentials = new org.apache.http.auth.NTCredentials(project.getUserName(), project.getPassword(), "", "");
            authScope = new org.apache.http.auth.AuthScope(project.getHostName(), port, null, "ntlm");
            httpClient.getCredentialsProvider().setCredentials(authScope, credentials);

            // setup basic authentication
            org.apache.http.auth.UsernamePasswordCredentials basicCredentials = new org.apache.http.auth.UsernamePasswordCredentials(project.getUserName(), project.getPassword());
            authScope = new org.apache.http.auth.AuthScope(project.getHostName(), port, null, "basic");
            httpClient.getCredentialsProvider().setCredentials(authScope, basicCredentials);

            // The execution context carries authentication state through the request's
            // challenge-and-retry exchange.
            org.apache.http.protocol.BasicHttpContext localContext = new org.apache.http.protocol.BasicHttpContext();
            new org.apache.http.impl.auth.NTLMSchemeFactory();
            HttpResponse response = httpClient.execute(request, localContext);
            StatusLine statusLine = response.getStatusLine();
            // Only status 200 is saved; other codes throw an IOException whose message run passes
            // straight to the listener.
            if (statusLine.getStatusCode() == 200) {
            	HttpEntity httpEntity = response.getEntity();
            	contentLength = httpEntity.getContentLength();
            	InputStream is = httpEntity.getContent();

                bis = new BufferedInputStream(is, buffer.length);
                localBytesDownloaded =0;
                // Copies until end of stream, writing only the bytes each read returned, so a
                // short final chunk is not padded.
                while((localBytesDownloaded = bis.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, localBytesDownloaded);
                    bytesDownloaded += localBytesDownloaded ;
                }
                fos.flush();
            } else {
                log.debug("Unable to download file " + project.getRemoteFileName() + ". Received HTTP response code " + statusLine.getStatusCode());
                // 404 gets its own not-found message; every other non-200 code shares the
                // could-not-be-downloaded one.
                if (statusLine.getStatusCode() == 404)
                    throw new IOException("Project file <" + project.getRemoteFileName() +"> was not found.");
                else
                    // report it to the user
                    throw new IOException("Project file <" + project.getRemoteFileName() +"> could not be downloaded.");
            }
        } finally {
            // Each close swallows its own error so a failing close cannot skip the remaining
            // cleanup; shutting down the manager releases its connections.
            if (fos != null) try { fos.close(); fos = null; } catch (Exception e) {}
            if (bis != null) try { bis.close(); bis = null; } catch (Exception e) {}
            if (cm != null) cm.shutdown();
        }
    }


    /**
     * Determine if the network is available
     * @param context The common context
     * @return True if there is at least one interface available
     */
    public boolean isNetworkAvailable(Context context) {
        // Starts false and becomes true once any interface is CONNECTED; an empty array leaves it
        // false.
        boolean connected = false;

        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = conMan.getAllNetworkInfo();
        for (int i = 0; i < netInfo.length; i++) {
            if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                connected = true;
        }

        return connected;
    }
    @Override
    public void run() {
        // Unchecked exceptions are not caught here and propagate to the caller of run.
        try {
        	
        	// first download the project file
        	downloadProjectFile(project);
            loadProject();
        } catch (MalformedURLException ex) {
            // MalformedURLException and SocketTimeoutException are IOException subclasses, so
            // their catches sit before the general IOException one to give fixed messages instead
            // of the raw exception text.
            log.debug(ex.getMessage());
            String errorMessage = "Project file <" + project.getRemoteFileName() +"> could not be downloaded.";
            listener.onProjectDownloadFailed(errorMessage);

        } catch (SocketTimeoutException ex) {
            log.debug(ex.getMessage());
            listener.onProjectDownloadFailed("Problem communicating with system.");
        } catch (IOException ex) {
            log.debug(ex.getMessage());
            listener.onProjectDownloadFailed(ex.getMessage());
        } catch (URISyntaxException ex) {
            log.debug(ex.getMessage());
            String errorMessage = "Project file <" + project.getRemoteFileName() +"> could not be downloaded.";
            listener.onProjectDownloadFailed(errorMessage);
        }

    }
}
