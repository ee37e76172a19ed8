package com.quaviro.sled;

import android.content.res.Resources;

import bingo.touch.link.DecompressZip;

import com.quaviro.BingoApplication;
import com.quaviro.empty.listener.EmptyProgressListener;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;
import com.quaviro.io.ExternalStorage;
import com.quaviro.io.FileUtil;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.quaviro.util.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BTInstaller {

    protected AppModel appModel;
    protected ProgressListener progressListener = EmptyProgressListener.INSTANCE;
    protected boolean isCancel;
    protected static final Object LOCK = new Object();

    public BTInstaller(AppModel appModel){
        this.appModel = appModel;
    }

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

                FileUtil.deleteFileRecursion(appDir);

                InputStream is = null;
                String url = HttpRequestClient.getFileUrl(appModel.getDownloadPath());
                //下载地址内置在raw中时从资源读取，否则通过HTTP下载
                if (url.startsWith("raw://")) {
                    Resources res = BingoApplication.getInstance().getResources();
                    String fileName = url.substring("raw://".length());
                    int rawId = res.getIdentifier(fileName, "raw", BingoApplication.getInstance().getPackageName());
                    is = res.openRawResource(rawId);
                } else {
                    HttpRequest httpRequest = new HttpRequest();
                    RequestContext requestContext = new RequestContext();
                    requestContext.setUrl(url);
                    ResponseContext responseContext = httpRequest.request(requestContext);
                    if (responseContext.isSuccess())
                        is = responseContext.getData();
                    else
                        throw new Exception("http statusCode:" + responseContext.getStatusCode());
                }

                FileOutputStream fos = new FileOutputStream(zipFile);
                byte[] bytes = new byte[1024];
                int len;
                int total = appModel.getSize();
                while ((len = is.read(bytes)) != -1 && !isCancel) {
                    fos.write(bytes, 0, len);
                    if(total > 0){
                        progressListener.progress(len,total);
                        Thread.sleep(3);
                    }
                }
                is.close();
                fos.close();

                if(isCancel) {
                    progressListener.onCancel();
                    return;
                }

                DecompressZip unziper = new DecompressZip(zipFile.getPath(), appDir + File.separator);
                unziper.unzip();

                if(appDir.list().length == 0)
                    throw new Exception("zip content is empty");

            }catch (Exception e){
                e.printStackTrace();
                FileUtil.deleteFileRecursion(appDir);
                throw e;
            }
        }
        progressListener.onSuccess();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
