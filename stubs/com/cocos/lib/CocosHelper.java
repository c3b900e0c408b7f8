// Stand-in for the Cocos engine: vibrates through the Vibrator service of the app the engine was started in.
package com.cocos.lib;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.cocos.service.SDKWrapper;

/** The context is the application of the activity given to SDKWrapper.init. */
public final class CocosHelper {
    private CocosHelper() {
    }

    public static void vibrate(float seconds) {
        Context context = SDKWrapper.shared().getActivity().getApplicationContext();
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        long millis = (long) (seconds * 1000);
        if (vibrator == null || !vibrator.hasVibrator() || millis <= 0) {
            return;
        }
        vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
    }
}
