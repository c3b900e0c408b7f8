/*
 * Holds a parsed version-check answer on top of the common server fields. The top-level texts and
 * each LocalizedText carry the same four dialog strings, and the map holds one such entry per
 * language tag.
 */
package app.response.model;

import com.kp.sdk.http.model.HttpBaseModel;

import java.util.HashMap;

/**
 * Version check result: update flags, dialog texts, the download link and localized texts keyed
 * by language tag.
 */
public final class CheckResponse extends HttpBaseModel {
    public boolean shouldUpdate;
    public boolean forced;
    public String title;
    public String desc;
    public String okText;
    public String cancelText;
    public String downloadUrl;
    public HashMap<String, LocalizedText> localizedTexts;

    /**
     * Dialog texts for one language.
     */
    public static final class LocalizedText {
        public String title;
        public String desc;
        public String okText;
        public String cancelText;
    }
}
