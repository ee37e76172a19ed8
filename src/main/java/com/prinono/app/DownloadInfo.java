/*
 * Plain holder for one download's URL, size, file name, finished flag and the notification that
 * shows its progress.
 */
package com.prinono.app;

public class DownloadInfo {
    public String url;
    public Long size;
    public String fileName;
    public boolean finished;

    protected DownloadNotification notification;

    public DownloadNotification getNotification() {
        return notification;
    }

    public void setNotification(DownloadNotification notification) {
        this.notification = notification;
    }
}
