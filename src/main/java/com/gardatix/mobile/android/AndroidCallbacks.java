package com.gardatix.mobile.android;

public interface AndroidCallbacks  {

    void onProjectDownloadSucceded(boolean restored);

    void onProjectDownloadFailed(String errorMessage);

    void showMainSetupScreen();

    void showAlert(String message);

    /**
     * Checks the user option for updating to the
     * project uploaded to the console
     * @return True if the existing project should be
     * compared with the downloaded one and updated
     */
    boolean checkUpdateProjectSetting();

    /**
     * Process the project that was uploaded to the console
     * @param restored True if the app is starting normally
     */
    void processConsoleUploadedProject(boolean restored);

    /**
     * Compares the project settings with the project
     * uploaded to the console to determine if the content
     * has changed
     * @param projectSettings The current project settings
     * in memory
     * @param uploadedProject The current persisted uploaded project file
     * @return True if the uploaded project has changed
     */
    boolean hasConsoleUploadedProjectChanged(String projectSettings, String uploadedProject);
}
