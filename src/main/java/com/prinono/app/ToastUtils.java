/*
 * Shows a toast from any thread with MessageUtils.appContext: directly on the main thread,
 * elsewhere by posting to a main-looper Handler, because toasts need the main looper.
 */
package com.prinono.app;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static Handler mainHandler=new Handler(Looper.getMainLooper());

    public static void showToast(final String message, final int duration) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            Toast.makeText(MessageUtils.appContext, message, duration).show();
        }else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MessageUtils.appContext, message, duration).show();
                }
            });
        }
    }
}
