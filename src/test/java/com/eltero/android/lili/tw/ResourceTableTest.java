/*
 * Checks that every layout the SDK code reads by name exists in the merged resources, that each
 * listed id is found in it, and that the found view is an instance of the class the code casts it
 * to. The LAYOUTS table drives the loop. inflate and find look names up with getIdentifier and
 * fail on 0, and viewClass turns a simple class name into an android class. A few parent,
 * background and style checks follow that the table cannot express.
 */
package com.eltero.android.lili.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The resource table is the one the code looks up by name: each layout it inflates, each view id
 * it finds there with the class it casts the view to, and the style it reads from com.kp.ad.R.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceTableTest {

    /** Layout names (variants separated by a space), then "view id:class cast to". */
    private static final String[][] LAYOUTS = {
        {"kp_activity_base"},
        {"kp_activity_feedback", "kp_id_feedback_top:View", "kp_id_webview_close_img:ImageView",
            "kp_feedback_title:TextView", "kp_id_webview:WebView", "kp_id_webview_msg:TextView",
            "kp_progress_bar:ProgressBar"},
        {"kp_webview", "kp_id_webview:WebView", "kp_id_webview_msg:TextView", "kp_progress_bar:ProgressBar",
            "kp_id_webview_close_img:ImageView"},
        {"kp_loading", "kp_id_loading_progressBar:ProgressBar", "kp_id_loading_relativelayout:RelativeLayout"},
        {"kp_banner_tip", "kp_sdk_banner_text:TextView", "kp_sdk_banner_linearlayout:LinearLayout",
            "kp_sdk_banner_content_layout:View"},
        {"kp_dialog", "kp_id_dialog_title:TextView", "kp_id_dialog_ok_img:ImageView", "kp_id_dialog_desc:TextView",
            "kp_id_ok:Button", "kp_id_cancel:Button", "kp_id_close_btn:Button", "kp_id_space:TextView"},
        {"kp_dialog_mid", "kp_id_dialog_title:TextView", "kp_id_dialog_desc:TextView", "kp_id_ok:Button",
            "kp_id_cancel:Button", "kp_id_close_btn:Button"},
        {"kp_anti_dialog", "kp_id_dialog_title:TextView", "kp_id_dialog_desc:TextView", "kp_id_ok:Button",
            "kp_id_switch_account:Button"},
        {"kp_anti_jp", "kp_id_anti_jp_title:TextView", "kp_id_anti_jp_info_tx:TextView", "kp_id_close_img:View",
            "kp_id_anti_jp_age_list:ListView"},
        {"kp_anti_jp_list_item", "kp_id_anti_jp_item_title:TextView"},
        {"kp_anti_real_name kp_anti_real_name_port", "kp_id_root_layout:View", "kp_id_ok:Button",
            "kp_id_realname_back:View", "kp_id_identify_name_tx:EditText", "kp_id_identify_id_tx:EditText"},
        {"kp_dialog_blacklist", "kp_id_dialog_blacklist_title:TextView", "kp_id_dialog_blacklist_content:TextView",
            "kp_id__blacklist_feedback:Button", "kp_id_blacklist_ok:Button"},
        {"kp_version_dialog", "kp_id_version_title:TextView", "kp_id_dialog_desc:TextView", "kp_id_cancel:Button",
            "kp_id_ok:Button"},
        {"kp_privacy kp_privacy_port", "kp_id_privacy_title:TextView", "kp_id_privacy_desc:TextView",
            "kp_id_ok:Button", "kp_id_cancel:Button"},
        {"kp_permission kp_permission_port", "kp_id_permission_title:TextView", "kp_id_permission_desc:TextView",
            "kp_id_ok:View", "kp_id_permission_list:ListView", "kp_id_permission_scroll:ScrollView"},
        {"kp_permission_list_item", "kp_id_permission_item_title:TextView", "kp_id_permission_item_desc:TextView"},
        {"kp_delete_dialog", "kp_id_delete_title:TextView", "kp_id_dialog_desc:TextView", "kp_id_ok:Button",
            "kp_id_cancel:Button", "kp_id_close_img:ImageView"},
        {"kp_delete_dialog_confirm", "kp_id_delete_title:TextView", "kp_id_delete_box_desc:TextView",
            "kp_id_dialog_desc:TextView", "kp_id_delete_box:RelativeLayout", "kp_id_delete_box_img:ImageView",
            "kp_id_close_img:ImageView", "kp_id_cancel:Button", "kp_id_ok:Button"},
        {"kp_dialog_review", "kp_review_main_tx:TextView", "kp_review_subtitle_tx:TextView",
            "kp_review_star1:ImageView", "kp_review_star2:ImageView", "kp_review_star3:ImageView",
            "kp_review_star4:ImageView", "kp_review_star5:ImageView", "kp_review_later_btn:Button",
            "kp_review_submit_btn:Button"},
        {"kp_report_quick_view kp_report_quick_view_port", "kp_id_report_screenshot_confirm:View",
            "kp_id_report_screenshot:ImageView", "kp_id_report_screenshot_desc:TextView",
            "kp_id_report_screenshot_cancel:Button", "kp_id_report_screenshot_ok:Button", "kp_id_report_form:View",
            "kp_id_report_form_title:TextView", "kp_id_report_reason_title:TextView",
            "kp_id_report_reason_political_text:TextView", "kp_id_report_reason_pornography_text:TextView",
            "kp_id_report_reason_abuse_text:TextView", "kp_id_report_reason_other_text:TextView",
            "kp_id_report_content_title:TextView", "kp_id_report_close:View",
            "kp_id_report_reason_political_item:View", "kp_id_report_reason_pornography_item:View",
            "kp_id_report_reason_abuse_item:View", "kp_id_report_reason_other_item:View",
            "kp_id_report_reason_political:CheckBox", "kp_id_report_reason_pornography:CheckBox",
            "kp_id_report_reason_abuse:CheckBox", "kp_id_report_reason_other:CheckBox",
            "kp_id_report_content:EditText", "kp_id_report_submit:Button"},
        {"kp_login_2_hw", "kp_id_login_privacy_desc:TextView", "kp_id_login_box:RelativeLayout",
            "kp_id_login_box_img:ImageView", "kp_id_close_img:ImageView", "kp_id_hw_login_other_line:LinearLayout",
            "kp_id_hw_login_other_btn:LinearLayout", "kp_login_title_text:TextView", "kp_id_login_grid_hw:GridView"},
        {"kp_login_2_grid_item_text_hw", "kp_id_login_type_img:ImageView", "kp_id_login_type_text:TextView"},
        {"kp_login_history", "kp_id_login_history_layout:RelativeLayout", "kp_id_login_history_btn:Button",
            "kp_id_login_history_other_btn:Button", "kp_id_close_img:ImageView",
            "kp_id_login_history_add_text:TextView", "kp_id_login_history_delete_text:TextView",
            "kp_id_login_history_list_edit_done_text:TextView", "kp_id_login_history_arrow:ImageView",
            "kp_id_login_history_type_icon:ImageView", "kp_id_login_history_account_text:TextView",
            "kp_id_login_history_list_layout:LinearLayout", "kp_id_login_history_list_view:ListView",
            "kp_id_login_history_add:LinearLayout", "kp_id_login_history_delete:LinearLayout",
            "kp_id_login_history_list_edit:LinearLayout", "kp_id_login_history_list_edit_done:LinearLayout"},
        {"kp_login_history_list_item", "kp_id_login_history_item_img:ImageView",
            "kp_id_login_history_item_account:TextView", "kp_id_login_history_item_delete_img:ImageView"},
        {"kp_login_queue", "kp_id_queue_close_img:ImageView", "kp_id_queue_title:TextView",
            "kp_id_queue_desc:TextView", "kp_id_queue_desc_time:TextView", "kp_id_queue_loading:ImageView"},
        {"kp_account_login", "kp_id_root_account_layout:View", "kp_id_account_login_btn:Button",
            "kp_id_phone_close_img:ImageView", "kp_id_account_name_tx:EditText", "kp_id_account_psd_tx:EditText"},
    };

    /**
     * Set at the start of the test so that inflate and find use its resources and package name;
     * they must not be called before it is built.
     */
    private Activity activity;

    @Test
    public void layoutsIdsCastsAndStyleResolveByName() throws Exception {
        // A bare Activity is enough, since only its resources and inflater are used; the
        // application is the plain Application named in @Config.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        int layouts = 0;
        for (String[] row : LAYOUTS) {
            // A row with variants, such as "kp_privacy kp_privacy_port", inflates each name and
            // checks the same ids in each, so both orientations must carry every id.
            for (String layout : row[0].split(" ")) {
                View root = inflate(layout);
                layouts++;
                for (int i = 1; i < row.length; i++) {
                    // Each entry splits at the colon into id and class, e.g.
                    // "kp_id_webview:WebView" gives the id kp_id_webview and the class
                    // android.webkit.WebView.
                    String[] idAndClass = row[i].split(":");
                    View view = find(root, idAndClass[0]);
                    // isInstance also accepts subclasses of the listed class; on failure the
                    // message names the class that was actually inflated.
                    assertTrue(layout + "/" + row[i] + " is " + view.getClass().getName(),
                        viewClass(idAndClass[1]).isInstance(view));
                }
            }
        }
        // 26 rows, four of which carry a _port variant, make 30 inflations; the count fails if a
        // row or a variant name is lost from the table.
        assertEquals(30, layouts);

        // LayoutParams and background casts
        assertTrue(find(inflate("kp_webview"), "kp_id_webview_close_img").getParent() instanceof RelativeLayout);
        // In both web view layouts the close image must sit directly in a RelativeLayout.
        assertTrue(find(inflate("kp_activity_feedback"), "kp_id_webview_close_img").getParent()
            instanceof RelativeLayout);
        // The queue loading image's background must be an AnimationDrawable, so it has to be an
        // animation-list drawable rather than a plain image.
        assertTrue(find(inflate("kp_login_queue"), "kp_id_queue_loading").getBackground()
            instanceof AnimationDrawable);

        // The style is read through com.kp.ad.R; the checks below prove that this id resolves in
        // the app's resource table with the expected type, entry name and package.
        int style = com.kp.ad.R.style.KPFallbackAdFadeDialogAnimation;
        Resources res = activity.getResources();
        assertEquals("style", res.getResourceTypeName(style));
        assertEquals("KPFallbackAdFadeDialogAnimation", res.getResourceEntryName(style));
        assertEquals(activity.getPackageName(), res.getResourcePackageName(style));
    }

    /**
     * getIdentifier returns 0 for a name with no resource, which fails here with the layout name
     * as the message. Inflating with a null parent returns the layout's root view without
     * attaching it anywhere.
     */
    private View inflate(String layout) {
        int id = activity.getResources().getIdentifier(layout, "layout", activity.getPackageName());
        assertNotEquals(layout, 0, id);
        return LayoutInflater.from(activity).inflate(id, null);
    }

    /**
     * The id must both exist in the resources and occur inside this layout's tree; findViewById
     * also matches the root itself when the root carries that id.
     */
    private View find(View root, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        assertNotEquals(name, 0, id);
        View view = root.findViewById(id);
        assertNotNull(name, view);
        return view;
    }

    /**
     * Tries android.widget, then android.view, then android.webkit, and returns the first class
     * that loads: "View" misses android.widget.View and resolves to android.view.View, and
     * "WebView" reaches android.webkit.WebView. A name found in none of them throws
     * ClassNotFoundException and fails the test.
     */
    private static Class<?> viewClass(String simpleName) throws ClassNotFoundException {
        for (String pkg : new String[] {"android.widget.", "android.view.", "android.webkit."}) {
            try {
                return Class.forName(pkg + simpleName);
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(simpleName);
    }
}
