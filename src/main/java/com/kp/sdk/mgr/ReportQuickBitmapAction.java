/*
 * Sends a quick report whose evidence is a Bitmap. With no bitmap it posts the report parameters
 * directly with an empty url list. Otherwise it hands the bitmap, parameters and callback to a
 * BitmapUploadTask on the uploader's executor. Either way the given ReportQuickCallback receives
 * the outcome.
 */
package com.kp.sdk.mgr;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import tortetro.config.ServerUrl;

import app.util.SessionUtils;

import tortetro.request.BitmapUploadTask;
import tortetro.request.ReportUploader;
import tortetro.request.UploadResultHandler;

public final class ReportQuickBitmapAction implements KPHttpMgr.ReportQuickAction {

    public final ReportUploader uploader;
    public final Map params;
    public final Bitmap bitmap;

    public ReportQuickBitmapAction(ReportUploader uploader, HashMap params, Bitmap bitmap) {
        super();
        this.uploader = uploader;
        this.params = params;
        this.bitmap = bitmap;
    }

    @Override
    public final void request(ReportQuickCallback callback) {
        // A null bitmap skips the upload. params is copied so that adding url leaves the map held
        // by this action unchanged.
        if (bitmap == null) {
            uploader.getClass();

            HashMap<String, Object> mapParams = new HashMap<>();

            if (params != null) {
                mapParams.putAll(params);
            }

            // "[]" stands for no attached images.
            mapParams.put("url", "[]");

            String url = ServerUrl.buildUrl("/work/work-info/report-quick");

            SessionUtils.runInBackground(new UploadResultHandler(uploader, callback), url, mapParams);
        } else {
            BitmapUploadTask task = new BitmapUploadTask(uploader, bitmap, callback, params);
            // The task runs on the uploader's executor rather than the calling thread.
            uploader.executor.execute(task);
        }
    }
}
