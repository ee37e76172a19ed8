/*
 * Downloads an image over HTTP and hands the decoded Bitmap to a callback. loadBitmap builds a
 * Handler on the calling thread and runs an AsyncTask whose background step opens the connection
 * and decodes the body. On completion the task posts a message with what 1 to that Handler, which
 * calls the callback. The callback also fires with null when the URL is malformed, the response is
 * not 200, decoding fails or an IOException occurs.
 */
package com.prinono.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader2 {
    /**
     * Created lazily by getInstance; the loader keeps no other state, so each loadBitmap call is
     * independent.
     */
    private static ImageLoader2 instance = null;

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public void loadBitmap(String imageUrl, final BitmapCallback callback) {
        // The no-argument Handler binds to the calling thread's Looper, so loadBitmap must be
        // called from a thread that has one, such as the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Bitmap resultBitmap = (Bitmap) msg.obj;
                        callback.onBitmapLoaded(resultBitmap);
                        break;
                    default:
                        break;
                }
            }

            ;
        };
        AsyncTask<String, Void, Bitmap> downloadTask = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... imgTasks) {
                HttpURLConnection conn = null;
                Bitmap bitmap = null;
                String imageUrl = imgTasks[0];
                try {
                    URL url = new URL(imageUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Only the connect phase is limited, to 6000 ms.
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    // Any other status leaves bitmap null, and that null is still delivered to the
                    // callback.
                    if (responseCode == 200) {
                        InputStream inputStream = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return bitmap;
            }

            // Wraps the result, null included, in a message with what 1 so that handleMessage
            // forwards it.
            protected void sendResult(Bitmap result) {
                super.onPostExecute(result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                sendResult(result);
            }

            ;
        };
        downloadTask.execute(imageUrl);
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
