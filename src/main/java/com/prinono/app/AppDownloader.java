/*
 * Installs a downloadable app package. download() signals start, then, under a lock shared by
 * every instance, clears the target folder, copies the package stream into a temp zip with
 * progress, unpacks it and checks the folder is not empty. Any failure deletes the folder and
 * rethrows. setCancelled stops the copy between chunks, and then onCancel is reported instead of
 * onFinish.
 */
package com.prinono.app;

import android.content.res.Resources;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Fetches a type 2 app's zip into temp/<appCode>_<versionCode>.zip and unpacks it into the app's
 * folder apps/<appCode>/<versionCode>. A "raw://name" download address reads res/raw/name.
 */
public class AppDownloader {

    /**
     * Static, so two downloads, even of different apps, never run their file work at the same
     * time.
     */
    protected static final Object LOCK = new Object();

    protected AppModel appModel;
    /**
     * Starts as a no-op tracker so download can report progress without null checks.
     */
    protected ProgressTracker progressListener = NoOpProgressListener.INSTANCE;
    /**
     * Volatile so a value set from another thread is seen by the copy loop.
     */
    protected volatile boolean cancelled;

    public AppDownloader(AppModel appModel) {
        this.appModel = appModel;
    }

    public static File getAppDir(AppModel appModel) {
        return DirUtils.getDir(BingoApplication.getInstance(), "apps/" + appModel.getAppCode() + File.separator + appModel.getVersionCode());
    }

    public void download() throws Exception {
        progressListener.onStart();
        synchronized (LOCK) {
            File appDir = getAppDir(appModel);
            try {
                File zipFile = new File(DirUtils.getDir(BingoApplication.getInstance(), "temp"),
                        appModel.getAppCode() + "_" + appModel.getVersionCode() + ".zip");
                // The old contents go before anything is fetched, so a failed download leaves no
                // folder rather than a stale one.
                deleteRecursively(appDir);

                InputStream is;
                long total = appModel.getSize();
                String url = ApiClient.buildFileUrl(appModel.getDownloadPath());
                if (url.startsWith("raw://")) {
                    Resources res = BingoApplication.getInstance().getResources();
                    int rawId = res.getIdentifier(url.substring("raw://".length()), "raw", BingoApplication.getInstance().getPackageName());
                    is = res.openRawResource(rawId);
                } else {
                    RequestParams request = new RequestParams();
                    request.setUrl(url);
                    HttpResponse2 response = new HttpExecutor().execute(request);
                    if (!response.isSuccess())
                        throw new Exception("http statusCode:" + response.getStatusCode());
                    // Falls back to the response length when the model has no size; if both are 0
                    // or less, no progress is reported.
                    if (total <= 0)
                        total = response.getContentLength();
                    is = response.getInputStream();
                }

                FileOutputStream fos = new FileOutputStream(zipFile);
                try {
                    byte[] bytes = new byte[8192];
                    int len;
                    // Cancellation is checked before each read of up to 8192 bytes; with total
                    // 20000 and full reads, advance gets 8192, 8192 and 3616.
                    while (!cancelled && (len = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                        if (total > 0)
                            progressListener.advance(len, total);
                    }
                } finally {
                    is.close();
                    fos.close();
                }

                if (cancelled) {
                    progressListener.onCancel();
                    return;
                }

                new ZipExtractor(zipFile.getPath(), appDir + File.separator).extract();

                String[] entries = appDir.list();
                if (entries == null || entries.length == 0)
                    throw new Exception("zip content is empty");
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an empty archive, removes the half-built folder before
                // the exception goes to the caller.
                deleteRecursively(appDir);
                throw e;
            }
        }
        progressListener.onFinish();
    }

    public void setProgressListener(ProgressTracker progressListener) {
        this.progressListener = progressListener;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or a missing path, so recursion stops there and
        // only delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteRecursively(child);
        }
        file.delete();
    }
}
