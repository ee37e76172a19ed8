/*
 * Fetches an app package zip, either from a raw resource or over HTTP, writes it to a temp file,
 * and unpacks it into a directory keyed by app code and version. A static lock makes installs run
 * one at a time across all instances. Progress and cancellation go through the ProgressTracker and
 * the isCancel flag, which another thread can set while install is copying.
 */
package com.quaviro.sled;

import android.content.res.Resources;

import bingo.touch.link.DecompressZip;

import com.quaviro.BingoApplication;
import com.prinono.app.HttpExecutor;
import com.prinono.app.HttpResponse2;
import com.prinono.app.NoOpProgressListener;
import com.prinono.app.ProgressTracker;
import com.prinono.app.RequestParams;
import com.quaviro.io.ExternalStorage;
import com.quaviro.io.FileUtil;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BTInstaller {

    protected AppModel appModel;
    protected ProgressTracker progressListener = NoOpProgressListener.INSTANCE;
    protected boolean isCancel;
    protected static final Object LOCK = new Object();

    public BTInstaller(AppModel appModel){
        this.appModel = appModel;
    }

    /**
     * For appCode "news" and version 3 this is "apps/news/3" under the SD cache dir; BTExecuter
     * uses the same path to locate start pages.
     */
    public static File getAppDir(AppModel appModel){
        File appDir = ExternalStorage.getSDCacheDir(BingoApplication.getInstance(),"apps/" + appModel.getAppCode() + File.separator + appModel.getVersionCode());
        return appDir;
    }

    public void install() throws Exception{
        synchronized (LOCK) {
            File appDir = BTInstaller.getAppDir(appModel);
            try {
                File zipDir = ExternalStorage.getSDCacheDir(BingoApplication.getInstance(), "temp");
                String zipFilePath = zipDir.getPath() + File.separator + appModel.getAppCode() + "_" + appModel.getVersionCode() + ".zip";
                File zipFile = new File(zipFilePath);

                // The old contents of this version's folder are removed before the download, so a
                // failed or cancelled install leaves no earlier copy there.
                FileUtil.deleteFileRecursion(appDir);

                InputStream is = null;
                String url = HttpRequestClient.getFileUrl(appModel.getDownloadPath());
                //下载地址内置在raw中时从资源读取，否则通过HTTP下载
                if (url.startsWith("raw://")) {
                    Resources res = BingoApplication.getInstance().getResources();
                    String fileName = url.substring("raw://".length());
                    // getIdentifier returns 0 for an unknown name, and openRawResource then
                    // throws, which the outer catch turns into a cleanup and rethrow.
                    int rawId = res.getIdentifier(fileName, "raw", BingoApplication.getInstance().getPackageName());
                    is = res.openRawResource(rawId);
                } else {
                    RequestParams requestContext = new RequestParams();
                    requestContext.setUrl(url);
                    HttpResponse2 responseContext = new HttpExecutor().execute(requestContext);
                    if (responseContext.isSuccess())
                        is = responseContext.getInputStream();
                    else
                        throw new Exception("http statusCode:" + responseContext.getStatusCode());
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(zipFile);
                    byte[] bytes = new byte[1024];
                    int len;
                    int total = appModel.getSize();
                    // The read happens before the cancel check, so a chunk read after cancelling
                    // is dropped. Progress, and the short sleep per 1024-byte chunk, happen only
                    // when the model gives a positive size.
                    while ((len = is.read(bytes)) != -1 && !isCancel) {
                        fos.write(bytes, 0, len);
                        if(total > 0){
                            progressListener.advance(len,total);
                            Thread.sleep(3);
                        }
                    }
                } finally {
                    // The nested finally makes the output stream close even when closing the input
                    // throws.
                    try {
                        is.close();
                    } finally {
                        if (fos != null)
                            fos.close();
                    }
                }

                // A cancel returns without calling onStart and leaves the temp zip in place.
                if(isCancel) {
                    progressListener.onCancel();
                    return;
                }

                DecompressZip unziper = new DecompressZip(zipFile.getPath(), appDir + File.separator);
                unziper.unzip();

                // An archive that unpacks to nothing is treated as a failure.
                if(appDir.list().length == 0)
                    throw new Exception("zip content is empty");

            }catch (Exception e){
                e.printStackTrace();
                // Any failure deletes the partly filled app folder before the exception is passed
                // on.
                FileUtil.deleteFileRecursion(appDir);
                throw e;
            }
        }
        // Runs after the lock is released and only when install finished without cancel or
        // exception.
        progressListener.onStart();
    }

    public void setProgressListener(ProgressTracker progressListener) {
        this.progressListener = progressListener;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
