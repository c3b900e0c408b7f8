/*
 * Base for view-backed dialogs that act as their own click listener. onClick throttles taps and
 * forwards them to the subclass's onViewClick, and hide and show toggle the view's visibility.
 */
package tortetro.banner;

import android.app.Activity;
import android.view.View;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.utils.log.KPLog;

/**
 * Dialog Base Class
 *
 */
abstract public class BaseDialog implements View.OnClickListener {


    public String tag = "";
    public Activity activity;

    /**
     * This field is static, so the throttle window is shared by every dialog: a tap on one dialog
     * blocks taps on any other for 500 ms.
     */
    public static long lastClickTime;

    public KPCommonCallback callback = null;

    public View view;


    /**
     * 隱藏 view (GONE)。
     */
    public final void hide(){
        // Before view is set, hide and show do nothing.
        if( this.view != null ) {
            this.view.setVisibility( View.GONE );
        }
    }//-- hide() --//

    /**
     * 顯示 view (VISIBLE)。
     */
    public final void show(){
        if( this.view != null ) {
            this.view.setVisibility( View.VISIBLE );
        }
    }//-- show() --//

    abstract public void onViewClick( final View v );

    public void setActivity( Activity activity){
        this.activity = activity;
    }

    public void setData( Object data ){

    }

    /**
     * 500 毫秒內的重複點擊會被忽略。
     */
    @Override
    public final void onClick( final View v ){

        long now=System.currentTimeMillis();
        // Example: a tap at 1000 ms passes and records 1000, a tap at 1400 is dropped, and one at
        // 1500 passes.
        if(now-this.lastClickTime>=500){
            this.lastClickTime=now;
            this.onViewClick( v );
        }
    }

    public void onDestroy(){
        KPLog.i("被销毁了");
    }//-- onDestroy() --//

} // -- BaseDialog --//
