/*
 * Keeps the saved user accounts as one JSON array string in shared preferences, with entries
 * matched by uid. removeUserModel deletes the first entry that matches. saveUserModel updates a
 * matching entry in place or appends a new one. Both methods write the whole array back.
 */
package sdk.core;

import android.app.Activity;
import android.content.Context;

import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPSharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserModelStore {
    public static void removeUserModel(Context _context, KPUserModel userModel) {
        JSONArray array = new JSONArray();
        String info = KPSharedPreferencesUtil.getString(_context, "SharedPreferences_User_Model", "");
        // Stored text that is empty or can't be parsed leaves the array empty, so the write below
        // replaces a corrupt value with an empty list.
        if (info.length() > 0) {
            try {
                array = new JSONArray(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Only the first entry with this uid is removed; any later duplicates stay.
                if (userModel.uid.equals(item.optString("uid"))) {
                    array.remove(i);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KPSharedPreferencesUtil.setString(_context, "SharedPreferences_User_Model", array.toString());
    }

    public static void saveUserModel(Activity _activity, KPUserModel userModel) {
        JSONArray array = new JSONArray();
        String info = KPSharedPreferencesUtil.getString(_activity, "SharedPreferences_User_Model", "");
        // As in removeUserModel, text that can't be parsed starts a fresh list that then replaces
        // the stored one.
        if (info.length() > 0) {
            try {
                array = new JSONArray(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject item = new JSONObject();
        try {
            boolean isHasItem = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject tempItem = array.getJSONObject(i);
                if (userModel.uid.equals(tempItem.optString("uid"))) {
                    isHasItem = true;
                    // item now refers to the stored object, so the puts below edit the array in
                    // place and no re-insert is needed.
                    item = tempItem;
                    break;
                }
            }
            // putOpt skips null values, so a null field keeps the older stored value of an
            // existing entry rather than erasing it.
            item.putOpt("loginType", userModel.loginType.getIndex());
            if (!isHasItem) {
                // uid is written only for new entries; an existing entry already carries a
                // matching uid.
                item.putOpt("uid", userModel.uid);
            }
            item.putOpt("account", userModel.account);
            item.putOpt("nickName", userModel.nickName);
            item.putOpt("psd", userModel.psd);
            item.putOpt("token", userModel.token);
            item.putOpt("timestamp", userModel.timestamp);
            item.putOpt("ageRange", userModel.ageRange);
            if (!isHasItem) {
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KPSharedPreferencesUtil.setString(_activity, "SharedPreferences_User_Model", array.toString());
    }
}
