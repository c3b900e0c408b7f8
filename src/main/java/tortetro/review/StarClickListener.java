/*
 * Handles a tap on one rating star. It stores that star's 1-based number as the dialog's rating
 * and redraws every star: the checked image up to that number, the normal image after it.
 */
package tortetro.review;

import android.view.View;

import com.kp.sdk.utils.ResourceIdUtil;

/**
 * 评价五星按钮点击事件
 */
public final class StarClickListener implements View.OnClickListener {
    public final ReviewDialog dialog;
    public final int starIndex;

    public StarClickListener(ReviewDialog dialog, int starIndex) {
        this.dialog = dialog;
        this.starIndex = starIndex;
    }

    @Override
    public final void onClick(View view) {
        dialog.rating = starIndex;

        int drawableId = ResourceIdUtil.getDrawableId(dialog.activity, "kp_review_star_check");
        int normalDrawableId = ResourceIdUtil.getDrawableId(dialog.activity, "kp_review_star_normal");
        for (int i = 0; i < dialog.stars.length; i++) {
            // Tapping star 3 sets rating 3, so stars[0] to stars[2] show checked and stars[3] and
            // stars[4] show normal.
            if (i < dialog.rating) {
                //选中
                dialog.stars[i].setImageResource(drawableId);
            } else {
                //未选中
                dialog.stars[i].setImageResource(normalDrawableId);
            }
        }
    }
}
