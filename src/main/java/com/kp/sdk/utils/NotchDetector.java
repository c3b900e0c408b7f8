/*
 * Decides whether the screen has a notch. On Android 9 and later it returns true as soon as the
 * decor view's display cutout has any bounding rect. Otherwise, or when that finds none, it falls
 * back to a check chosen by Build.MANUFACTURER: a Huawei helper class, a MIUI system property, an
 * OPPO system feature, or a vivo feature query, all through reflection except OPPO. Any other
 * manufacturer, an empty one, or a failing vendor check gives false. notchHeight is not written
 * here.
 */
package com.kp.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class NotchDetector {
    public static int notchHeight;

    public static boolean hasNotch(Activity activity) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // getRootWindowInsets is null until the view is attached, so an early call skips the
            // cutout check and relies only on the vendor checks.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();

            if (windowInsets != null) {

                DisplayCutout displayCutout = windowInsets.getDisplayCutout();

                if (displayCutout != null) {

                    // 判断刘海屏幕的依据：只要boundingRects不为空就说明是刘海屏幕

                    List<Rect> rects = displayCutout.getBoundingRects();

                    if (rects != null && rects.size() > 0) {
                        return true;
                    }
                }
            }
        }
        String manufacturer = Build.MANUFACTURER;
        if (KPStrUtil.isEmpty(manufacturer)) {
            return false;
        }
        if (manufacturer.equalsIgnoreCase("HUAWEI")) { // 判断华为
            //读 : com.huawei.android.util.HwNotchSizeUtil
            try {
                ClassLoader cl = activity.getClassLoader();
                Class clz = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method method = clz.getMethod("hasNotchInScreen");
                // hasNotchInScreen is called as a static method, so the receiver argument is
                // ignored; any failure gives false.
                return (Boolean) method.invoke(clz);
            } catch (Exception e) {
                return false;
            }
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) { // 判断小米
            //读 : android.os.SystemProperties -> getInt("ro.miui.notch")
            int result = 0;
            try {
                ClassLoader classLoader = activity.getClassLoader();
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //1:是刘海，0:非刘海
                Method method = SystemProperties.getMethod("getInt", String.class, int.class);//读
                // Any failure leaves result at 0, so the method returns false.
                result = (Integer) method.invoke(SystemProperties, "ro.miui.notch", 0);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result == 1;
        } else if (manufacturer.equalsIgnoreCase("oppo")) { // 判断OPPO
            // 读："com.oppo.feature.screen.heteromorphism"
            return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } else if (manufacturer.equalsIgnoreCase("vivo")) { // 判断Vivo
            //读 : android.util.FtFeature -> isFeatureSupport
            try {
                Class FtFeature = Class.forName("android.util.FtFeature");//反射类，得到Class对象
                Method method = FtFeature.getMethod("isFeatureSupport", int.class);//取读方法
                // Any failure leaves ret false, so this branch returns false.
                ret = (Boolean) method.invoke(FtFeature, 32);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
        return false;
    }
}
