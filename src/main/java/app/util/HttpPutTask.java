/*
 * Runs on a background thread, sends a raw byte body by HTTP PUT to a given URL with the caller's
 * content type, and reports the result on the main thread. Status 200, 201 or 204 posts
 * SuccessCallbackTask with the fixed text "{}". Any other status posts FailureCallbackTask with a
 * RuntimeException, and so do exceptions. The constructor takes a FileUploadCallback and stores it
 * as a SessionUtils.Callback.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.kp.sdk.utils.log.KPLog;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tortetro.config.SdkFlags;
import tortetro.request.FileUploadCallback;

/**
 * APP => HTTP PUT
 */

public final class HttpPutTask implements Runnable {
    public final String url;
    public final String contentType;
    public final byte[] body;
    public final SessionUtils.Callback callback;

    public HttpPutTask(FileUploadCallback callback, String url, String contentType, byte[] body) {
        this.url = url;
        this.contentType = contentType;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Accept", "application/json");
            conn.setInstanceFollowRedirects(false);


            // A null or empty body is not written, so the PUT goes out with no content.
            if (body != null && body.length > 0) {
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(body);
                out.flush();
                out.close();
            }

            conn.connect();

            int responseCode = conn.getResponseCode();
            // The reply body is never read; all three success codes reach the callback as the same
            // "{}" string.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                new Handler(Looper.getMainLooper()).post(new SuccessCallbackTask(callback, "{}"));
            }else {
                // The exception message carries the status, for example "put request failed: 403".
                new Handler(Looper.getMainLooper()).post(new FailureCallbackTask(callback, new RuntimeException("put request failed: " + responseCode)));
            }
        } catch (Exception e) {
            if (SdkFlags.logEnabled) {
                KPLog.i("文件上传失败了");
            }
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new FailureCallbackTask(callback, e));
        } finally {
            if (conn != null) {
                // The connection is disconnected on every path, success or failure.
                conn.disconnect();
            }
        }
    }
}
