/*
 * Sends HTTP requests to a configured base address and returns the response body as text.
 * `request` resolves a relative path against BASE_URL through `buildUrl` and hands off to
 * `execute`. `execute` fills a RequestParams2, sends it with a new HttpRequest2 and reads the
 * body. It reports failures as HttpException. Calls must run off the Android main thread, because
 * `execute` refuses the main looper's thread.
 */
package com.prinono.app;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class ApiClient2 {

    public static String TAG = "HttpRequestClient";

    /**
     * Read once when the class loads, from the "push" entry of the app config; every relative path
     * passed to `request` is joined onto it.
     */
    private static String BASE_URL = AppConfig2.getInstance().getString("push");

    private static HttpRequest2 createRequest() throws Exception {
        HttpRequest2 request = new HttpRequest2();
        return request;
    }

    public static String request(String url, HttpMethod httpMethod, Object param) throws Exception {
        // The retry count of 3 goes into the params, so HttpRequest2 can resend after failed
        // statuses before `execute` sees the result. No init callback, progress callback or
        // response file is used on this path.
        return execute(buildUrl(BASE_URL, url), httpMethod, param, null, 3, null, false, null, null);
    }

    private static String execute(String url, HttpMethod httpMethod, Object param,
                                  Callbacks.ThrowingConsumer<RequestParams2> initCallback, int retryCount,
                                  String responseFilePath, boolean loadFromCache, Callbacks.Consumer<HttpResponse2> progressEntityCallback,
                                  Boolean isZip) throws HttpException {

        try {

            // MainThreadException is caught by the outer handler below and rethrown wrapped in an
            // HttpException.
            if (Looper.myLooper() == Looper.getMainLooper())
                throw new MainThreadException();

            if (param != null) {

                Log.w(TAG, "PARAM:" + param.toString());

            }

            HttpRequest2 request = createRequest();

            RequestParams2 params = new RequestParams2();
            params.setRetryCount(retryCount);
            params.setUrl(url);
            params.setMethod(httpMethod);
            params.setBody(param);

            // PUT and POST always get a JSON Content-Type. Other methods get text/json only when
            // no Content-Type is set yet.
            if (httpMethod == HttpMethod.PUT || httpMethod == HttpMethod.POST) {

                params.putHeader("Content-Type", "application/json");

            } else if (!params.getHeaders().has("Content-Type")) {

                params.putHeader("Content-Type", "text/json");

            }

            // The callback runs after the defaults, so it can replace any header or setting,
            // including the Content-Type just chosen.
            if (initCallback != null)
                initCallback.accept(params);

            HttpResponse2 response3;
            try {
                response3 = request.send(params);

            } catch (Exception ex) {

                // one more attempt if retries are left
                if (params.getRetryCount() > 0) {
                    // The lowered count is also what HttpRequest2 reads for its own status-based
                    // retries during this second send.
                    params.setRetryCount(params.getRetryCount() - 1);
                    response3 = request.send(params);

                } else
                    throw ex;

            }

            if (progressEntityCallback != null)
                progressEntityCallback.invoke(response3);

            int status_code = response3.getStatusCode();
            Log.d(TAG, "STATUS_CODE:" + status_code);

            String responseText = null;
            // A failed body read on a successful status is rethrown; otherwise it is logged and leaves
            // responseText null, so the status check alone decides the outcome.
            try {
                responseText = response3.readBody();
            } catch (Exception ex) {
                if (response3.isSuccess())
                    throw ex;
                ex.printStackTrace();
            }

            if (!TextUtils.isEmpty(responseText)) {
                Log.d(TAG, "RESPONSE:" + responseText);
            }

            // Any status other than 2xx or 304 becomes an HttpException carrying the status code
            // and whatever body was read, which may be null.
            if (!response3.isSuccess())
                throw new HttpException(status_code, responseText, new Exception("返回代码：" + status_code + "，请联系管理员。"));

            return responseText;

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ToastUtils.showToast("内存不足，请关闭其他应用再试...", Toast.LENGTH_LONG);
            // Out-of-memory is shown to the user as a long toast and then reported like any other
            // failure.
            throw new HttpException(new Exception("内存不足，请关闭其他应用再试..."));

        } catch (Exception ex) {
            ex.printStackTrace();
            // HttpExceptions pass through unchanged so their status code and body survive;
            // anything else is wrapped.
            if (ex instanceof HttpException)
                throw (HttpException) ex;
            else
                throw new HttpException(ex);
        }

    }


    private static String buildUrl(String baseUrl, String url) {

        // A leading slash is dropped before joining, e.g. "/api/x" becomes "api/x". An empty url
        // throws StringIndexOutOfBoundsException here, since charAt(0) has no character to read.
        if (url.charAt(0) == '/') {

            url = url.substring(1, url.length());

        }

        // Absolute http or https addresses are kept as given; anything else is joined onto the
        // base.
        if (!isHttpUrl(url)) {
            url = PathUtil.join(baseUrl, url);
        }

        // Backslashes become forward slashes, e.g. "a\b" gives "a/b".
        url = url.replace("\\", "/");

        return url;

    }

    private static boolean isHttpUrl(String url) {

        return url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://");

    }
}
