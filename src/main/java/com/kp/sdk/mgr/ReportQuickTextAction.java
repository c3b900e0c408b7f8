/*
 * Sends a quick report whose evidence is an image address. A blank address posts the parameters
 * directly with an empty url list. Otherwise the address, parameters and callback go to a
 * UrlImageLoadTask on the uploader's executor. The given ReportQuickCallback receives the outcome
 * either way.
 */
package com.kp.sdk.mgr;

import com.kp.sdk.utils.KPStrUtil;

import java.util.HashMap;
import java.util.Map;

import tortetro.config.ServerUrl;

import app.util.SessionUtils;

import tortetro.request.ReportUploader;
import tortetro.request.UploadResultHandler;
import tortetro.request.UrlImageLoadTask;

public final class ReportQuickTextAction implements KPHttpMgr.ReportQuickAction {

    public final ReportUploader uploader;
    public final Map params;
    public final String text;

    public ReportQuickTextAction(ReportUploader uploader, HashMap params, String text) {
        super();
        this.uploader = uploader;
        this.params = params;
        this.text = text;
    }

    @Override
    public final void request(ReportQuickCallback callback) {
        // Throws NullPointerException at once if uploader is null, before either path starts.
        uploader.getClass();

        // Null, empty or whitespace-only text, such as "  ", takes the direct path. Any other text
        // is treated as an image address.
        if (KPStrUtil.isEmpty(text) || KPStrUtil.isEmpty(text.trim())) {
            HashMap<String, Object> mapParams = new HashMap<>();

            if (params != null) {
                // Copying keeps the action's own map free of the url key.
                mapParams.putAll(params);
            }

            mapParams.put("url", "[]");

            String url = ServerUrl.buildUrl("/work/work-info/report-quick");

            SessionUtils.runInBackground(new UploadResultHandler(uploader, callback), url, mapParams);
        } else {
            UrlImageLoadTask task = new UrlImageLoadTask(uploader, text, callback, params);
            // Loading and uploading run on the uploader's executor.
            uploader.executor.execute(task);
        }
    }
}
