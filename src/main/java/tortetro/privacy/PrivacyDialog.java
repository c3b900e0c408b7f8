/*
 * Shows the privacy consent screen over the host activity and reports the user's choice. setData
 * stores the agreement models and must run before setActivity, which inflates the layout and sets
 * the localised button and title text. It also builds a description that names every agreement
 * twice, each occurrence coloured and made clickable with AgreementClickSpan. OK reports status 1
 * through the registered privacy callback, saves the consent flag and pops the view. Cancel hides
 * this dialog and opens a confirm dialog whose answer is handled by PrivacyResultListener.
 */
package tortetro.privacy;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kp.sdk.model.KPAgreementModel;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.response.KPPrivacyResponse;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;
import java.util.HashMap;

import tortetro.banner.BaseDialog;
import tortetro.banner.CommonDialog;
import sdk.core.CallbackRegistry;
import sdk.core.ViewStackManager;

public final class PrivacyDialog extends BaseDialog {
    /**
     * Set in setActivity; AgreementClickSpan and PrivacyResultListener also read it, to open links
     * and to save the consent flag.
     */
    public Activity hostActivity;

    /**
     * Agreement models from setData; their names are used both to build the description and to
     * locate the clickable text in it.
     */
    public ArrayList<KPAgreementModel> agreements;

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        KPLog.i("KPPrivacy show");
        hostActivity = activity;

        // Unlike the permission dialog, the orientation here comes from the activity's current
        // configuration. The portrait id is resolved with getIdentifier and the landscape one
        // through ResourceIdUtil.
        int portId = activity.getResources().getIdentifier("kp_privacy_port", "layout", activity.getPackageName());
        int id_privacy = ResourceIdUtil.getLayoutId(hostActivity, "kp_privacy");
        if (hostActivity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            view = LayoutInflater.from(hostActivity).inflate(portId, null, true);
        } else {
            //横屏
            view = LayoutInflater.from(hostActivity).inflate(id_privacy, null, true);
        }
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The layout is added over the activity's existing content and fills it in both
        // dimensions.
        hostActivity.addContentView(view, params);

        int kp_id_privacy_title = ResourceIdUtil.getViewId(hostActivity, "kp_id_privacy_title");
        int kp_id_privacy_desc = ResourceIdUtil.getViewId(hostActivity, "kp_id_privacy_desc");
        int kp_id_ok = ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        int kp_id_cancel = ResourceIdUtil.getViewId(hostActivity, "kp_id_cancel");

        TextView tv_privacy_title = (TextView) view.findViewById(kp_id_privacy_title);
        TextView tv_privacy_desc = (TextView) view.findViewById(kp_id_privacy_desc);
        Button btn_ok = (Button) view.findViewById(kp_id_ok);
        Button btn_cancel = (Button) view.findViewById(kp_id_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_ok.setText(KPLangUtil.getLang("kp_privacy_ok"));
        btn_cancel.setText(KPLangUtil.getLang("kp_privacy_deny"));
        tv_privacy_title.setText(KPLangUtil.getLang("kp_login_privacy_title_tip"));

        // Builds the joined name list. With names A and B it becomes 《A》、《B》，, each name in
        // book-title marks, joined by 、 and ending with ，. With no agreements it stays empty and
        // no spans are added.
        int size = agreements.size();
        String agreementNames = "";
        for (int i = 0; i < size; i++) {
            KPAgreementModel agreement = agreements.get(i);
            if (i < (size - 1)) {
                // 加入、
                agreementNames = agreementNames + "《" + agreement.name + "》、";
            } else {
                // 加入，
                agreementNames = agreementNames + "《" + agreement.name + "》，";
            }
        }

        // agreementNames appears twice, once after part 1 and once after part 3. That is what lets
        // indexOf and lastIndexOf below find two separate occurrences of each name.
        String agreementContent = KPLangUtil.getLang("kp_privacy_desc_1") +
                agreementNames +
                KPLangUtil.getLang("kp_privacy_desc_2") +
                KPLangUtil.getLang("kp_privacy_desc_3") +
                agreementNames +
                KPLangUtil.getLang("kp_privacy_desc_4");
        // 生成支持匹配内容的字符串
        SpannableString spannableString = new SpannableString(agreementContent);
        // 获取超链接的样式
        int id_color = hostActivity.getResources().getIdentifier("kp_btn_privacy_color", "color", hostActivity.getPackageName());
        // One colour is shared by the highlight span and the click span's draw state.
        int color = ContextCompat.getColor(hostActivity, id_color);
        for (int i = 0; i < size; i++) {
            KPAgreementModel agreement = agreements.get(i);
            //开始标记 + 协议名称+结束标记
            int start = agreementContent.indexOf("《" + agreement.name + "》");
            int end = agreementContent.lastIndexOf("《" + agreement.name + "》");
            int[] agreementIndex = {start, end};
            // Each occurrence gets a colour span and a click span covering the name plus its two
            // marks, so for a 3-character name both spans are 5 characters long.
            for (int j = 0; j < 2; j++) {
                ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(color);
                //设置高亮样式
                spannableString.setSpan(linkColorSpan, agreementIndex[j],
                        agreementIndex[j] + agreement.name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                AgreementClickSpan agreementSpan = new AgreementClickSpan(this, agreement, color);
                //处理富文本点击事件
                spannableString.setSpan(agreementSpan, agreementIndex[j],
                        agreementIndex[j] + agreement.name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        tv_privacy_desc.setText(spannableString);
        // 如果不这么设置，那么点击事件无效
        // 设置TextView可点击
        tv_privacy_desc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setData(Object data) {
        agreements = (ArrayList<KPAgreementModel>) data;
    }

    @Override
    public void onViewClick(View view) {
        int id_ok = ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        int id_cancel = ResourceIdUtil.getViewId(hostActivity, "kp_id_cancel");
        // Accepting reports status 1 only when a privacy callback is registered, but the consent
        // flag is saved and the view popped either way.
        if (view.getId() == id_ok) {
            CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
            if (callbackRegistry.privacyCallback != null) {
                KPPrivacyResponse response = new KPPrivacyResponse();
                response.setStatus(1);
                callbackRegistry.privacyCallback.privacyCallback(response);
            }
            KPSharedPreferencesUtil.setBooleanPrivacy(hostActivity,
                    "SharedPreferences_Privacy_Init", true);
            ViewStackManager.getInstance().popTopView();
        } else if (view.getId() == id_cancel) {
            // Declining hides this dialog and asks for confirmation instead of reporting at once;
            // PrivacyResultListener delivers the final result.
            hide();
            // Links are keyed by their localised label, and each is added only when its agreement
            // model exists in KPAppData.
            HashMap<String, String> links = new HashMap<>();
            if (KPAppData.getInstance().termsOfServiceAgreementModel != null) {
                links.put(KPLangUtil.getLang("kp_login_termsofservice_text"),
                        KPAppData.getInstance().termsOfServiceAgreementModel.url);
            }
            if (KPAppData.getInstance().privacyAgreementModel != null) {
                links.put(KPLangUtil.getLang("kp_login_privacy_text"),
                        KPAppData.getInstance().privacyAgreementModel.url);
            }
            CommonDialog.getInstance().showWithLinks(hostActivity,
                    KPLangUtil.getLang("kp_login_privacy_title"),
                    KPLangUtil.getLang("kp_login_privacy_agree"),
                    KPLangUtil.getLang("kp_privacy_deny_continue"),
                    KPLangUtil.getLang("kp_privacy_deny_exit"),
                    links, new PrivacyResultListener(this));

        }
    }

}
