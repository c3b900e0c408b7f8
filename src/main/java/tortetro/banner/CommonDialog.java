/*
 * Shows a full-screen prompt from the kp_dialog_mid layout on top of the caller's activity. The
 * description is either plain text or has keyed phrases turned into colored tappable links. The
 * six button listener classes keep a reference to this object and read its fields when tapped. So
 * after a later show, an older button acts on the newest view and listener. Callers take the
 * object from getInstance, and nothing appears until show or showWithLinks runs.
 */
package tortetro.banner;

import android.app.Activity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Map;

/**
 *  普通長提示 Dialog
 *  注意 ---> 這裡使用的是單例
 */
final public class CommonDialog {

    /**
     * Singleton. Each show takes down the earlier dialog and replaces activity, listener and view,
     * and the button listeners read these fields when clicked.
     */
    public static CommonDialog instance = null;
    /**
     * Host activity of the latest show; PrivacyLinkSpan opens link pages from it.
     */
    public Activity activity;
    /**
     * Root of the latest inflated dialog; the ok and cancel listeners detach exactly this view.
     */
    public View view;
    public KPDialogListener listener;



    /**
     *  單例取得實體
     */
    public static CommonDialog getInstance() {
        //----------
        if(CommonDialog.instance == null ) {
            CommonDialog.instance = new CommonDialog();
        }
        return CommonDialog.instance;
    }

    /**
     * Fills the title, text and button labels, and wires ok, cancel and close to DialogOkListener,
     * DialogCancelListener and DialogCloseListener. A null cancel becomes empty, which hides the
     * cancel button, so passing null or "" gives a single-button dialog.
     */
    public final void show(Activity activity, String title, String desc, String ok, String cancel, KPDialogListener l){
        KPLog.i("Dialog Show");
        this.activity=activity;
        listener=l;
        if(cancel==null)
            cancel="";
        // The layout is looked up by name at run time in the host package, so the host app has to
        // provide a layout called kp_dialog_mid.
        int layoutID=activity.getResources().getIdentifier("kp_dialog_mid","layout",activity.getPackageName());
        // One dialog at a time: an earlier one still on screen is taken down before the fields
        // move on.
        if(view!=null && view.getParent()!=null)
            ((ViewGroup)view.getParent()).removeView(view);
        // Inflated without a parent, then attached with addContentView at match-parent size so it
        // covers the activity content.
        view= LayoutInflater.from(this.activity).inflate(layoutID,null,true);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity.addContentView(view,params);
        int titleviewID=ResourceIdUtil.getViewId(this.activity,"kp_id_dialog_title");
        int descviewID=ResourceIdUtil.getViewId(this.activity,"kp_id_dialog_desc");
        int okID=ResourceIdUtil.getViewId(this.activity,"kp_id_ok");
        int cancelID=ResourceIdUtil.getViewId(this.activity,"kp_id_cancel");
        int closeID=ResourceIdUtil.getViewId(this.activity,"kp_id_close_btn");
        TextView titleTV=(TextView)view.findViewById(titleviewID);
        TextView descTV=(TextView)view.findViewById(descviewID);
        Button okBtn=(Button)view.findViewById(okID);
        Button cancelBtn=(Button)view.findViewById(cancelID);
        final Button closeBtn=(Button)view.findViewById(closeID);
        okBtn.setOnClickListener(new DialogOkListener(this));
        cancelBtn.setOnClickListener(new DialogCancelListener(this));
        closeBtn.setOnClickListener(new DialogCloseListener(this));


        titleTV.setText(title);
        descTV.setText(desc);
        okBtn.setText(ok);
        cancelBtn.setText(cancel);
        if(cancel.length()==0)
            cancelBtn.setVisibility(View.GONE);
    }

    /**
     * Shows the same screen as show, but the buttons get the Mid listener classes. Each key of
     * links that appears in desc becomes a link to its mapped URL.
     */
    public final void showWithLinks(Activity activity,String title, String desc,String ok,String cancel,HashMap<String,String> links,KPDialogListener l){
        this.activity=activity;
        listener=l;
        if(cancel==null) cancel="";
        int layoutID=activity.getResources().getIdentifier("kp_dialog_mid","layout",activity.getPackageName());
        // One dialog at a time: an earlier one still on screen is taken down before the fields
        // move on.
        if(view!=null && view.getParent()!=null)
            ((ViewGroup)view.getParent()).removeView(view);
        view= LayoutInflater.from(this.activity).inflate(layoutID,null,true);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity.addContentView(view,params);
        int titleviewID=ResourceIdUtil.getViewId(this.activity,"kp_id_dialog_title");
        int descviewID=ResourceIdUtil.getViewId(this.activity,"kp_id_dialog_desc");
        int okID=ResourceIdUtil.getViewId(this.activity,"kp_id_ok");
        int cancelID=ResourceIdUtil.getViewId(this.activity,"kp_id_cancel");
        int closeID=ResourceIdUtil.getViewId(this.activity,"kp_id_close_btn");
        TextView titleTV=(TextView)view.findViewById(titleviewID);
        TextView descTV=(TextView)view.findViewById(descviewID);
        Button okBtn=(Button)view.findViewById(okID);
        Button cancelBtn=(Button)view.findViewById(cancelID);
        final Button closeBtn=(Button)view.findViewById(closeID);
        okBtn.setOnClickListener(new MidOkListener(this));
        cancelBtn.setOnClickListener(new MidCancelListener(this));
        closeBtn.setOnClickListener(new MidCloseListener(this));

        titleTV.setText(title);
        okBtn.setText(ok);
        cancelBtn.setText(cancel);

        // indexOf finds only the first place a key occurs, so a phrase repeated in desc is linked
        // once. Keys not found in desc are skipped.
        StringBuilder descBuilder = new StringBuilder(desc);
        SpannableString descSp = new SpannableString(descBuilder.toString());
        // The color resource kp_btn_privacy_color is used both by the plain color span and by
        // PrivacyLinkSpan when it draws.
        int sepColorID=this.activity.getResources().getIdentifier("kp_btn_privacy_color","color",this.activity.getPackageName());
        int sepColor= ContextCompat.getColor(this.activity, sepColorID);
        for (Map.Entry<String, String> entry : links.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            int sIdx = descBuilder.indexOf(key);
            if (sIdx < 0) continue;
            // Example: for desc "Read Terms now" and the key "Terms", the start is 5 and the
            // exclusive end is 10, so both spans cover characters 5 to 9.
            descSp.setSpan(new ForegroundColorSpan(sepColor), sIdx, sIdx + key.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            descSp.setSpan(new PrivacyLinkSpan(this,value,sepColor), sIdx, sIdx + key.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        descTV.setText(descSp);
        // LinkMovementMethod routes taps on the text to the click spans; without it the phrases
        // would be colored but not clickable.
        descTV.setMovementMethod(LinkMovementMethod.getInstance());

        if(cancel.length()==0)
            cancelBtn.setVisibility(View.GONE);
    }


}
