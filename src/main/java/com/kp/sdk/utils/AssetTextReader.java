/*
 * Reads an asset file as UTF-8 text and returns it as one string.
 */
package com.kp.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class AssetTextReader {
    public static String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and none are added back, so an asset holding
                // "a", newline, "b" comes back as "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            // A missing or unreadable asset yields null rather than an empty string, so callers
            // must check for null.
            return null;
        }
        return sb.toString();
    }
}
