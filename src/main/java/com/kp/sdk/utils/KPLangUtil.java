/*
 * Loads localized strings from a JSON asset into a static map, where each key maps to a
 * KPLanguageModel with en, cn, tr and jp fields. getLang returns the variant that matches
 * KPAppData's current language. getDefaultLang returns the language stored by setDefaultLang, or a
 * default chosen from SdkFlags.localServerEnabled.
 */
package com.kp.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kp.sdk.constant.KPELanguage;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPLanguageModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Map;

import tortetro.banner.PushInitializer;
import tortetro.config.SdkFlags;

public class KPLangUtil {
    private static Map<String,KPLanguageModel> langMap;
    private static KPELanguage type;

    /**
     * Reads lang.json through PushInitializer.appContext only while no map is loaded, so repeated
     * calls do nothing.
     */
    public static void loadWithJson(Context context){
        if(null == langMap) {
            loadWithJson(PushInitializer.appContext,"lang.json");
        }
    }
    public static void loadWithJson(Context context,String filePath) {
        StringBuilder builder = new StringBuilder();
        //设置当前行格式为utf8显示汉字
        AssetManager assetManager = context.getAssets();
        // readLine strips line breaks, so lines are joined directly; JSON still parses because
        // whitespace between tokens is optional.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(filePath), "utf-8"))) {
            String line = "";
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try{
            Gson gson = new Gson();
            Type langMapType = new TypeToken<Map<String,KPLanguageModel>>(){}.getType();
            // Replaces any map already loaded; if parsing throws, the earlier map is kept.
            langMap = gson.fromJson(builder.toString(),langMapType);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static KPELanguage getDefaultLang(){
        if(SdkFlags.localServerEnabled){
            // A language set through setDefaultLang wins; otherwise the default is CN when the
            // local server flag is on and EN when it is off.
            return type!=null?type:KPELanguage.CN;
        }else {
            return type!=null?type:KPELanguage.EN;
        }
    }

    public static String getLang(String key){
        // Before loading, the key itself is returned; after loading, a key missing from the map
        // yields an empty string.
        if (null == langMap) return key;
        KPLanguageModel model = langMap.get(key);
        String res = "";
        if(model != null){
            // JA and JP both read jp, CN_TR reads tr, and every other language, including
            // null-free defaults such as EN, falls back to en.
            switch (KPAppData.getInstance().language){
                case JA:
                case JP:
                    res = model.jp;
                    break;
                case CN:
                    res = model.cn;
                    break;
                case CN_TR:
                    res = model.tr;
                    break;
                default:
                    res = model.en;
                    break;
            }
        }
        return res;
    }

    public static void setDefaultLang(KPELanguage type){
        KPLangUtil.type = type;
    }

}
