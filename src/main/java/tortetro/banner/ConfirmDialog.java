/*
 * Shows a prompt from the kp_dialog layout over the given activity and reports which button was
 * tapped. showDetailed inflates and attaches the view, fills in the text, and hides the cancel
 * button and its spacer when cancel is empty. show is a one-button shortcut that reads the title
 * and ok label from string resources. Taps go through BaseDialog.onClick's throttle to
 * onViewClick, which matches the id, calls the listener and detaches the view.
 */
package tortetro.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

/**
 * 提示 Dialog
 * 注意 ---> 這裡使用的是單例
 *
 */
final public class ConfirmDialog extends BaseDialog {

    /**
     * Shared by all callers. Each showDetailed replaces hostActivity, listener and view, so clicks
     * act on the most recently shown view.
     */
    public static ConfirmDialog instance = null;

    /**
     * Set by showDetailed, and it has to be set before any click, because onViewClick resolves ids
     * against it.
     */
    public Activity hostActivity;
    public KPDialogListener listener;

    @Override
    final public void onViewClick( final View v ){
        // Button IDs are looked up by name in hostActivity on every click. The listener is called
        // before the view is detached.
        int id = v.getId();
        if(id==ResourceIdUtil.getViewId(this.hostActivity, "kp_id_ok")){

            if(listener!=null)
                listener.ok();
            //切換成之前的畫面
            ViewGroup parent= (ViewGroup) view.getParent();
            if(parent!=null&&view!=null)
                parent.removeView(view);

        }else if(id== ResourceIdUtil.getViewId(this.hostActivity, "kp_id_cancel")){

            if(listener!=null)
                listener.cancel();
            //切換成之前的畫面
            ViewGroup parent= (ViewGroup) view.getParent();
            if(parent!=null&&view!=null)
                parent.removeView(view);

        }else if(id== ResourceIdUtil.getViewId(this.hostActivity, "kp_id_close_btn")){

            if(listener!=null)
                listener.close();
            //切換成之前的畫面
            ViewGroup parent= (ViewGroup) view.getParent();
            if(parent!=null&&view!=null)
                parent.removeView(view);

        }
    } //-- onViewClick() --//

    /**
     * 最小簡易版
     */
    final public void show(Activity activity, String desc, KPDialogListener l){
        // Reads the string resources kp_dialog_title and kp_ok_title from the host package. It
        // passes an empty cancel and titleType 0, so the result has one button and a text title.
        int titleID=activity.getResources().getIdentifier("kp_dialog_title","string",activity.getPackageName());
        int okID=activity.getResources().getIdentifier("kp_ok_title","string",activity.getPackageName());
        String title=activity.getString(titleID);
        String ok=activity.getString(okID);
        showDetailed(activity,title,desc,ok,"",l,0);
    }

    /**
     * titleType 0 shows the text title, 1 shows the ok image instead, and any other value hides
     * both.
     */
    final public void showDetailed(Activity activity,String title, String desc, String ok, String cancel, KPDialogListener l, int titleType){
        KPLog.i("Dialog Show");
        this.hostActivity=activity;
        listener=l;
        if(cancel==null)
            cancel="";
        int layoutID=activity.getResources().getIdentifier("kp_dialog","layout",activity.getPackageName());
        // A new view is inflated on every call and this field is pointed at it. A click removes
        // only the view the field holds at that moment.
        view= LayoutInflater.from(hostActivity).inflate(layoutID,null,true);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hostActivity.addContentView(view,params);

        int titleviewID= ResourceIdUtil.getViewId(hostActivity, "kp_id_dialog_title");
        int okimgID=ResourceIdUtil.getViewId(hostActivity,"kp_id_dialog_ok_img");
        int descviewID=ResourceIdUtil.getViewId(hostActivity,"kp_id_dialog_desc");
        int okID= ResourceIdUtil.getViewId(hostActivity, "kp_id_ok");
        int cancelID=ResourceIdUtil.getViewId(hostActivity, "kp_id_cancel");
        int closeID=ResourceIdUtil.getViewId(hostActivity,"kp_id_close_btn");
        TextView titleTV= (TextView) view.findViewById(titleviewID);
        ImageView okIMG= (ImageView) view.findViewById(okimgID);
        TextView descTV= (TextView) view.findViewById(descviewID);
        Button okBtn= (Button) view.findViewById(okID);
        Button cancelBtn= (Button) view.findViewById(cancelID);
        Button closeBtn=(Button)view.findViewById(closeID);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        titleTV.setText(title);
        descTV.setText(desc);
        okBtn.setText(ok);
        cancelBtn.setText(cancel);

        int spaceID=ResourceIdUtil.getViewId(hostActivity,"kp_id_space");
        TextView spaceTV= (TextView) view.findViewById(spaceID);
        // The spacer and the cancel button follow the same rule: both are gone when cancel is
        // empty, for example after show or a null cancel.
        spaceTV.setVisibility(cancel.length()==0?View.GONE:View.VISIBLE);
        cancelBtn.setVisibility(cancel.length()==0?View.GONE:View.VISIBLE);

        titleTV.setVisibility(titleType==0?View.VISIBLE:View.GONE);
        okIMG.setVisibility(titleType==1?View.VISIBLE:View.GONE);
    }

    /**
     *  單例取得實體
     */
    public static ConfirmDialog getInstance() {
        //----------
        if(ConfirmDialog.instance == null ) {
            // Created on the first call, then the same object is returned afterward.
            ConfirmDialog.instance = new ConfirmDialog();
        }
        return ConfirmDialog.instance;
    }

}
