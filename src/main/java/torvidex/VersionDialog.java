/*
 * Builds a full-window update prompt from a version-check response and acts on its buttons. The
 * setData call must come before setActivity, because setActivity inflates the layout, binds the
 * buttons and fills the texts from the stored response in one pass; with no response, the layout's
 * own texts stay. OK opens the download link in a viewing activity. Close or cancel removes the
 * dialog through the view stack manager, and so does OK on an optional update.
 */
package torvidex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Map;

import app.response.model.CheckResponse;
import tortetro.banner.BaseDialog;
import sdk.core.ViewStackManager;

public final class VersionDialog extends BaseDialog {
    public Activity hostActivity;
    /**
     * Null until setData receives a CheckResponse; it is read both when the texts are filled and
     * on each click.
     */
    public CheckResponse versionInfo;

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
        this.hostActivity = activity;
        int resId = activity.getResources().getIdentifier("kp_version_dialog", "layout", activity.getPackageName());
        this.view = LayoutInflater.from(hostActivity).inflate(resId, null,  true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The dialog is laid over the host's content at MATCH_PARENT in both directions, so
        // it covers the whole window.
        hostActivity.addContentView(view, params);
        int title_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_version_title");
        int head_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_dialog_desc");
        int cancel_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_cancel");
        int ok_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        TextView titleLabel = view.findViewById(title_id);
        TextView headLabel = view.findViewById(head_id);
        Button cancelBtn = view.findViewById(cancel_id);
        Button okBtn = view.findViewById(ok_id);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        if (versionInfo != null) {
            String versionTitle = versionInfo.title;
            String messageText = versionInfo.desc;
            String okText = versionInfo.okText;
            String cancelText = versionInfo.cancelText;

            //有当前语言的文本时替换默认文本
            if (versionInfo.localizedTexts != null && !versionInfo.localizedTexts.isEmpty()) {
                // The app's language code is mapped through this four-entry table to a key of
                // localizedTexts. For example, "en" becomes "en-US", and a code not in the table
                // gives a null key.
                Map<String, String> oldTags = new HashMap();
                oldTags.put("zh-cn", "zh-CN");
                oldTags.put("zh-tw", "zh-TW");
                oldTags.put("en", "en-US");
                oldTags.put("jp", "ja-JP");
                String languageCode = oldTags.get(KPAppData.getInstance().language != null ? KPAppData.getInstance().language.getLanguage() : "");
                CheckResponse.LocalizedText localizedText = versionInfo.localizedTexts.get(languageCode);
                // Each localized field replaces its default only when non-empty, so a partial
                // translation falls back to the default texts field by field.
                if (localizedText != null) {
                    if (!TextUtils.isEmpty(localizedText.title)) {
                        versionTitle = localizedText.title;
                    }

                    if (!TextUtils.isEmpty(localizedText.desc)) {
                        messageText = localizedText.desc;
                    }

                    if (!TextUtils.isEmpty(localizedText.okText)) {
                        okText = localizedText.okText;
                    }

                    if (!TextUtils.isEmpty(localizedText.cancelText)) {
                        cancelText = localizedText.cancelText;
                    }
                }
            }

            if (!TextUtils.isEmpty(versionTitle)) {
                titleLabel.setText(versionTitle);
            }

            if (!TextUtils.isEmpty(messageText)) {
                // The description may carry a literal backslash followed by n, and each such pair
                // becomes a real line break.
                headLabel.setText(messageText.replace("\\n", "\n"));
            }

            if (!TextUtils.isEmpty(okText)) {
                okBtn.setText(okText);
            }

            if (!TextUtils.isEmpty(cancelText)) {
                cancelBtn.setText(cancelText);
            }

            // A forced update leaves no cancel button, and onViewClick then keeps the dialog up
            // after OK.
            if (this.versionInfo.forced) {
                cancelBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void setData(Object data) {
        try {
            // Any other data type is ignored and leaves the previous response in place.
            if (data instanceof CheckResponse) {
                versionInfo = (CheckResponse)data;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onViewClick(View v) {
        int id = v.getId();
        int close_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_close_img");
        int cancel_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_cancel");
        int ok_id = ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        // Close and cancel both remove the dialog by its class through the view stack manager.
        if (id == close_id || id == cancel_id) {
            ViewStackManager.getInstance().removeView(VersionDialog.class);
        } else if (id == ok_id) {
            // A missing or empty download link skips the launch, but the dismissal rule below
            // still applies. A launch failure, such as no app to handle the link, is only logged.
            if (versionInfo != null && !TextUtils.isEmpty(versionInfo.downloadUrl)) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(versionInfo.downloadUrl));
                    this.hostActivity.startActivity(intent);
                } catch (Exception e) {
                    KPLog.e("打开下载链接失败: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // Dismissal needs a response that is not forced; with no response at all, OK leaves
            // the dialog open.
            if (versionInfo != null && versionInfo.forced == false) {
                ViewStackManager.getInstance().removeView(VersionDialog.class);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Only logs; no state is released here.
        KPLog.i("被销毁了");
        KPLog.i("KPVersion 销毁了");
    }
}
