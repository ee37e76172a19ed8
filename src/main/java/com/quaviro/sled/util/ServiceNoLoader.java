/*
 * Resolves a service account's model by id, first from the local ServiceNoModel store and
 * otherwise from the msgCenter/getServiceInfo request, saving what was fetched for later lookups.
 * The callback form answers a stored hit at once on the caller's thread and starts a new thread
 * for a miss. The blocking form serialises fetches per account id through a lock kept in a shared
 * map, so concurrent misses for one id make a single request and the rest find the saved copy.
 * setServiceNoIcon builds on the callback form to show the account's icon.
 */
package com.quaviro.sled.util;

import android.os.Looper;
import android.widget.ImageView;

import com.quaviro.BingoApplication;
import com.prinono.app.HttpExecutor;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.ServiceNoModel;
import com.prinono.app.Callbacks;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class ServiceNoLoader {
    protected static ServiceNoLoader instance;
    public static ServiceNoLoader getInstance(){
        if(instance == null)
            instance = new ServiceNoLoader();
        return instance;
    }

    /**
     * Per-account locks, looked up and created while synchronised on this map so two threads
     * asking for the same id receive the same lock.
     */
    private final Map<String, ReentrantLock> locks = new WeakHashMap<String, ReentrantLock>();

    /**
     * Display always happens on the main thread: directly when already there, otherwise posted
     * through BingoApplication.mainHandler. No fail callback is passed, so a failed fetch leaves the
     * view untouched.
     */
    public void setServiceNoIcon(final String accountId , final ImageView imageView){
        getServiceNoModel(accountId ,  new Callbacks.Consumer<ServiceNoModel>() {
            @Override
            public void invoke(final ServiceNoModel model) {
                if(Looper.myLooper() == Looper.getMainLooper())
                    ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getIcon()), imageView);
                else
                    BingoApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getIcon()), imageView);
                        }
                    });
            }
        } , null);
    }

    public void getServiceNoModel(final String accountId ,  final Callbacks.Consumer<ServiceNoModel> cbSuccess , final Callbacks.Action cbFail){
        ServiceNoModel model = ServiceNoModel.getById(accountId);
        if(model != null){
            if(cbSuccess != null)
                cbSuccess.invoke(model);
        }else {
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        ServiceNoModel model = getServiceNoModel(accountId);
                        if(cbSuccess != null)
                            cbSuccess.invoke(model);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Any failure in the fetch, including a failed save, reaches cbFail on the
                        // background thread rather than the caller's.
                        if(cbFail != null)
                            cbFail.invoke();
                    }
                }
            }.start();
        }
    }

    public ServiceNoModel getServiceNoModel(final String accountId) throws Throwable{
        ReentrantLock lock;
        synchronized (locks) {
            lock = locks.get(accountId);
            if(lock == null){
                lock = new ReentrantLock();
                locks.put(accountId, lock);
            }
        }
        lock.lock();
        try {
            // Checked again after taking the lock, so a thread that waited behind another fetch
            // for the same id finds the saved model and skips the request.
            ServiceNoModel model = ServiceNoModel.getById(accountId);
            if(model != null)
                return model;

            Map<String, String> params = new HashMap<String, String>();
            params.put("accountId", accountId);
            JSONObject d = HttpRequestClient.doRequest("msgCenter/getServiceInfo", HttpExecutor.HttpMethod.GET, params, null);
            ServiceNoModel model2 = new ServiceNoModel();
            model2.loadFromJSONObject(d);
            model2.save();
            return model2;
        } catch (Throwable e){
            e.printStackTrace();
            // The error is printed and rethrown to the caller, and the finally block still
            // releases the lock.
            throw e;
        }finally {
            lock.unlock();
        }
    }
}
