/*
 * Fetches a file by URL into a local cache, where files are stored decrypted and named by a hash
 * of the URL, then runs the registered callback. On a cache hit, load calls the callback at once.
 * Otherwise it requests the URL, follows up to five redirects, retries once without the
 * Authorization header on a 401, and decrypts the body into the cache path. decryptAndSave reads
 * the URL of the latest load from a field, so the shared instance holds only one URL at a time.
 */
package com.prinono.app;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileFetcher
{
    private static FileFetcher instance = null;
    private Callback callback;
    private String url;

    /**
     * A 401 on the first attempt triggers one more request with the Authorization header removed.
     * Any other status, including a second 401, is returned unchanged.
     */
    private HttpResponse2 requestWithAuthRetry(String url, Object data) throws IOException {
        HttpResponse2 response = request(url, data, true);

        if (response != null && response.getStatusCode() == 401) {
            response = request(url, data, false);

        }

        return response;
    }

    /**
     * Every failure is printed and rethrown as an IOException, so callers only have to handle one
     * exception type.
     */
    private HttpResponse2 request(String url, Object data, boolean autoAuth) throws IOException {
        HttpResponse2 response = null;

        try {
            RequestParams params = new RequestParams();
            params.setUrl(url);

            params.getHeaders().put("User-Agent", "linkmessage");

            if (!autoAuth)
            {
                params.getHeaders().remove("Authorization");
            }

            response = new HttpExecutor().execute(params);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }

        return response;
    }

    public interface Callback
    {
        void call();
    }

    /**
     * Creates the shared instance lazily, checking again inside the lock so that two first callers
     * do not both create one.
     */
    public static FileFetcher getInstance() {
        if (instance == null) {
            synchronized (FileFetcher.class) {
                if (instance == null) {
                    instance = new FileFetcher();
                }
            }
        }
        return instance;
    }

    /**
     * 解密保存图片
     */
    private void decryptAndSave(InputStream response)
    {
        try
        {
            // On any decryption error the partly written cache file is deleted and the callback is
            // skipped, so a failed fetch never looks cached to isCached.
            AesDecryptor decryptor = new AesDecryptor();
            String path = AppConfig.imagesPath + new StringHasher().hash(url);
            decryptor.decryptToFile(response, path, "REPLACE_WITH_KEY");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            new File(AppConfig.imagesPath + new StringHasher().hash(url)).delete();
            return;
        }

        callback.call();
    }

    /**
     * 判断图片是否在本地缓存过
     */
    private boolean isCached(String url)
    {
        String path = AppConfig.imagesPath + new StringHasher().hash(url);
        File file = new File(path);

        return file.exists();
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    public void load(String url) throws IOException
    {
        this.url=url;

        if (isCached(url))
        {
            callback.call();
        }
        else
        {
            HttpResponse2 response = requestWithAuthRetry(url, null);
            int redirectCount = 0;

            // Follows 3xx responses through their Location header, at most five times; after the
            // fifth, the last response is decrypted whatever its status.
            while (response.getStatusCode() / 100 == 3 && redirectCount < 5) {
                String newUrl = JsonHelper.getString(response.getHeaders(), "Location");
                response = requestWithAuthRetry(newUrl, null);

                redirectCount++;
            }

            decryptAndSave(response.getInputStream());
        }
    }
}
