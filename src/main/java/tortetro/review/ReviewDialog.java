/*
 * Shows a five-star rating dialog with Later and Submit buttons. StarClickListener writes the
 * chosen star count into rating. On Submit, a rating of at least minRating starts the in-app
 * review flow, and a lower one offers a feedback prompt to logged-in users. Both Later and a rated
 * Submit remove the dialog and pass the rating to the app's registered review callback.
 */
package tortetro.review;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp.sdk.model.KPAppData;
import com.kp.sdk.response.KPReviewResponse;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.ResourceIdUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.Map;

import tortetro.banner.BaseDialog;
import tortetro.banner.BannerTips;
import tortetro.banner.CommonDialog;
import tortetro.config.SdkFlags;

import sdk.core.CallbackRegistry;
import sdk.core.ReviewHelper;
import sdk.core.ReviewHelperHolder;
import sdk.core.ViewStackManager;

/**
 * 评价窗口
 */
public final class ReviewDialog extends BaseDialog {
    public TextView title;
    public TextView subtitle;
    public Button laterButton;
    public Button submitButton;
    public ImageView[] stars;
    /**
     * 0 means no star has been picked yet. StarClickListener sets it to 1 through 5.
     */
    public int rating = 0; // 用户评分
    /**
     * Threshold for the in-app review. It stays 4 unless setData supplies a value, which is raised
     * to at least 3.
     */
    public int minRating = 4; //最小评分

    public Activity activity;

    @Override
    public final void setActivity(Activity activity) {
        super.activity = activity;
        KPLog.i("KPReview Show");
        this.activity = activity;
        int viewId = activity.getResources().getIdentifier("kp_dialog_review", "layout", activity.getPackageName());
        view = LayoutInflater.from(this.activity).inflate(viewId, null, true);
        // The layout is laid over the activity's content, filling it.
        this.activity.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int titleId = ResourceIdUtil.getViewId(this.activity, "kp_review_main_tx");
        int subtitleId = ResourceIdUtil.getViewId(this.activity, "kp_review_subtitle_tx");
        int starOneId = ResourceIdUtil.getViewId(this.activity, "kp_review_star1");
        int starTwoId = ResourceIdUtil.getViewId(this.activity, "kp_review_star2");
        int starThreeId = ResourceIdUtil.getViewId(this.activity, "kp_review_star3");
        int starFourId = ResourceIdUtil.getViewId(this.activity, "kp_review_star4");
        int starFiveId = ResourceIdUtil.getViewId(this.activity, "kp_review_star5");
        int laterButtonId = ResourceIdUtil.getViewId(this.activity, "kp_review_later_btn");
        int submitButtonId = ResourceIdUtil.getViewId(this.activity, "kp_review_submit_btn");
        title = view.findViewById(titleId);
        subtitle = view.findViewById(subtitleId);
        laterButton = view.findViewById(laterButtonId);
        submitButton = view.findViewById(submitButtonId);
        // 评分选项
        stars = new ImageView[5];
        // Index 0 holds the first star, so array position i is star i + 1.
        stars[0] = view.findViewById(starOneId);
        stars[1] = view.findViewById(starTwoId);
        stars[2] = view.findViewById(starThreeId);
        stars[3] = view.findViewById(starFourId);
        stars[4] = view.findViewById(starFiveId);

        title.setText(KPLangUtil.getLang("kp_review_main_title"));
        subtitle.setText(KPLangUtil.getLang("kp_review_subtitle"));
        laterButton.setText(KPLangUtil.getLang("kp_review_later"));
        submitButton.setText(KPLangUtil.getLang("kp_review_submit"));

        for (int i = 0; i < stars.length; i++) {
            // Star numbers passed are 1-based, so tapping the first star gives rating 1.
            stars[i].setOnClickListener(new StarClickListener(this, i + 1));
        }

        //监听事件
        laterButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public final void setData(Object data) {
        // With null data, minRating keeps its current value.
        if (data != null) {
            Map<String, Object> map = (Map<String, Object>) data;
            // The map must hold an Integer under "num". A missing key would fail when it is
            // unboxed.
            minRating = (int) map.get("num");
            // For example, a num of 2 becomes 3, while 5 stays 5.
            if (minRating < 3) {
                minRating = 3;
            }
        }
    }

    @Override
    public final void onViewClick(View view) {
        int clickViewId = view.getId();
        // 1 is Submit, 2 is Later, and 0 is any other view.
        int opType = 0;
        if (clickViewId == ResourceIdUtil.getViewId(this.activity, "kp_review_submit_btn")) {
            opType = 1;
        } else if (clickViewId == ResourceIdUtil.getViewId(this.activity, "kp_review_later_btn")) {
            opType = 2;
        }
        if (opType == 1){
            // Submit with no star shows a banner and returns before the dialog is removed or the
            // callback is called.
            if (rating <= 0) {
                String tips = KPLangUtil.getLang("kp_review_rate_us_tip");
                BannerTips.showBanner(this.activity, tips);
                return;
            }
        }
        // Removed for Later, or for Submit once a star is chosen.
        if (opType == 2 || (opType == 1 && rating > 0)) {
            ViewStackManager.getInstance().removeView(ReviewDialog.class);
        }

        if (opType == 1) {
            // With minRating 4, a rating of 4 or 5 goes to the in-app review, and 3 goes to the
            // feedback prompt.
            if (rating >= minRating) {
                /*评分达到最低分，调取应用内评论*/
                if (!SdkFlags.localServerEnabled) {
                    ReviewFinishCallback callback = new ReviewFinishCallback();
                    // The helper is created on first use and kept in the holder for later reviews.
                    if (ReviewHelperHolder.reviewHelper == null) {
                        ReviewHelperHolder.reviewHelper = new ReviewHelper();
                    }
                    ReviewHelperHolder.reviewHelper.requestReview(this.activity, callback);
                }
            } else {
                /*低于最低分，已登录时弹出反馈提示*/
                KPAppData appdata = KPAppData.getInstance();
                // When the user is not logged in, a low rating shows nothing more.
                if (appdata.isLogin) {
                    CommonDialog.getInstance().show(this.activity,
                            KPLangUtil.getLang("kp_dialog_title"),
                            KPLangUtil.getLang("kp_review_sorry"),
                            KPLangUtil.getLang("kp_review_feedback_title"),
                            KPLangUtil.getLang("kp_cancel_title"),
                            new ReviewDialogListener());
                }
            }
        }

        //加评论回调
        CallbackRegistry registry = CallbackRegistry.getInstance();
        // Called for both Later and Submit. Later passes the current rating, which is 0 if no star
        // was picked. The callback is not cleared here.
        if (registry.reviewCallback != null) {
            KPReviewResponse response = new KPReviewResponse();
            response.index = rating;
            response.setStatus(1);
            registry.reviewCallback.result(response);
        }
    }
}
