/*
 * Saves a bitmap as a JPEG for sharing and builds a Uri for it. saveBitmapToFile writes to the
 * app's external files directory, or to internal storage when that is unavailable. It first
 * deletes earlier share_image_*.jpeg files there, then returns the new file or null. getShareUri
 * turns that file into a FileProvider content Uri on Android N and above, or a plain file Uri
 * otherwise.
 */
package sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享图片工具类
 */
public final class ShareImageUtil {

    public static ShareImageUtil instance;

    public static File saveBitmapToFile(Context context, Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                externalFilesDir = context.getFilesDir();
            }
            // Cleanup runs before writing, so the file created below is never removed by it.
            clearOldShareImages(externalFilesDir);
            // The timestamp in the name keeps successive shares from reusing one path.
            File file = new File(externalFilesDir, "share_image_" + System.currentTimeMillis() + ".jpeg");
            fileOutputStream = new FileOutputStream(file);
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            // flush pushes buffered bytes and sync forces them to storage, so the logged length
            // and any reader see the complete image.
            fileOutputStream.getFD().sync();
            System.out.println("KPShareMgr: 图片保存成功 " + file.getAbsolutePath() + " 压缩结果: " + compress);
            // A failed compress or an unreadable file yields null instead of the written file.
            if (compress && file.exists() && file.canRead()) {
                System.out.println("KPShareMgr: 文件验证成功,大小: " + file.length() + " bytes");
            } else {
                System.out.println("KPShareMgr: 文件验证失败");
                file = null;
            }
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("KPShareMgr: 图片保存失败 " + e.getMessage());
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
    }

    public static void clearOldShareImages(File file) {
        if (file == null) {
            return;
        }
        try {
            File[] listFiles = file.listFiles();
            // listFiles returns null when the path is not a readable directory.
            if (listFiles == null) {
                return;
            }
            for (File entry : listFiles) {
                String name = entry.getName();
                if (entry.isFile() && name.startsWith("share_image_") && name.endsWith(".jpeg")) {
                    if (!entry.delete()) {
                        System.out.println("KPShareMgr: 清理旧分享文件失败 " + entry.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static android.net.Uri getShareUri(Context context, File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // The authority is the package name plus ".fileprovider". getUriForFile throws
                    // IllegalArgumentException when no matching provider or path entry exists,
                    // which falls back to a file Uri.
                    return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    System.out.println("KPShareMgr: FileProvider 未配置,使用 Uri.fromFile 降级方案");
                    return android.net.Uri.fromFile(file);
                }
            }
            return android.net.Uri.fromFile(file);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }
}
