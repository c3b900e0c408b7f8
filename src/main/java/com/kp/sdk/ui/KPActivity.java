/*
 * Base activity for SDK screens. onCreate inflates the kp_activity_base layout, looked up by name,
 * and registers the instance as ViewStackManager's kpActivity so other code can reach the live
 * screen. The show* methods are empty hooks. Back presses are ignored, each focus gain hides the
 * status and navigation bars again, and onActivityResult creates the shared ConfigHolder if it is
 * missing.
 */
package com.kp.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.kp.sdk.utils.log.KPLog;

import java.lang.reflect.Method;

import sdk.core.ConfigHolder;
import sdk.core.ViewStackManager;

/**
 * KPSDK的Activity父类
 */
public class KPActivity extends Activity
{
    private static String TAG = KPActivity.class.getName();

    /**
     * Empty bodies, so calling any of these on a plain KPActivity does nothing.
     */
    public void showAnti(){}
    public void showPay(){}
    public void showLogin(){};
    public void showUserInfo(){};
    public void showPrivacy(){};
    public void showPermission(){};

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never finishes the activity.
        KPLog.i("KPSDK 的activity 处理,默认先禁用这个功能");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        KPLog.i("移除了KPActivity");
    }

    public void setOrientation(int requestedOrientation)
    {
        setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guarantees ConfigHolder.instance is non-null once any started activity returns a result.
        if(ConfigHolder.instance == null) {
            ConfigHolder.instance = new ConfigHolder();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the host package has no such layout, and setContentView
        // then throws.
        setContentView(getResources().getIdentifier("kp_activity_base", "layout", getPackageName()));
        KPLog.i("onCreate");
        // Overwrites any earlier registration, so only the most recently created instance is held;
        // onDestroy does not clear it.
        ViewStackManager.getInstance().kpActivity = KPActivity.this;
    }

    /**
     * Asks a vendor utility class, loaded by name through reflection, whether the screen has a
     * notch; any lookup or invocation failure is logged and yields false.
     */
    private boolean hasNotchInScreen() {
        try {
            ClassLoader cl = this.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchInScreen Exception");
        }
        return false;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);        
        // Reapplied on every focus gain because the system clears these non-sticky flags after
        // user interaction.
        if (hasFocus) 
        { 
            View     decorView        = getWindow().getDecorView();                                          
            int      uiOptions        = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                         | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);  
        }   
    }
}
