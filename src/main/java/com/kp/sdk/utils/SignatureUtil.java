/*
 * Computes the MD5 of the app's first signing certificate as a 32-character lowercase hex string.
 * On Android 9 and later it reads the APK content signers from signingInfo; below that, the legacy
 * signatures array. It returns an empty string when there is no signer or the package is not
 * found, and null if MD5 is unavailable. The digest is logged only on the older path.
 */
package com.kp.sdk.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.kp.sdk.utils.log.KPLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tortetro.banner.PushInitializer;

public final class SignatureUtil {
    public static String getSignatureMd5() {
        String signatureMd5 = "";
        try {
            String packageName = PushInitializer.appContext.getPackageName();
            PackageManager pm = PushInitializer.appContext.getPackageManager();
            byte[] data = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo sigsPackageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                Signature[] signatures = sigsPackageInfo.signingInfo.getApkContentsSigners();
                if (signatures.length > 0) {
                    data = signatures[0].toByteArray();
                } else {
                    return "";
                }
            } else {
                PackageInfo sigsPackageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = sigsPackageInfo.signatures;
                if (signatures.length > 0) {
                    data = signatures[0].toByteArray();
                } else {
                    return "";
                }
            }
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] digest = md5.digest(data);
                StringBuilder stringBuilder = new StringBuilder();
                for (byte b : digest) {
                    // Masking with 0xff maps a negative byte to 0..255, so byte -1 becomes 255 and
                    // prints "ff" instead of the sign-extended "ffffffff".
                    int i = b & 0xff;
                    String hexString = Integer.toHexString(i);
                    // Single-digit values are padded, so 0x0a gives "0a"; two characters per byte
                    // turn the 16 digest bytes into 32 characters.
                    if (hexString.length() == 1) {
                        stringBuilder.append('0');
                    }
                    stringBuilder.append(hexString);
                }
                signatureMd5 = stringBuilder.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                signatureMd5 = null;
            }
            // 仅旧版签名方式输出日志
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                KPLog.i("KPSignUtil", "MD5: " + signatureMd5);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signatureMd5;
    }
}
