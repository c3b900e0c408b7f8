/*
 * Counts down the delete dialog's OK button once per second, keeping the button disabled and
 * showing the seconds left. When the countdown ends, it re-enables the button, restores its plain
 * label and blue background, and sets the dialog's countdownFinished flag.
 */
package tortetro.delete;

import android.os.CountDownTimer;

import com.kp.sdk.utils.ResourceIdUtil;

/** 删除倒计时 */
public final class DeleteCountDownTimer extends CountDownTimer {
    public final DeleteDialog dialog;
    public final String buttonText;

    public DeleteCountDownTimer(DeleteDialog dialog, long millisInFuture, String buttonText) {
        super(millisInFuture, 1000);
        this.dialog = dialog;
        this.buttonText = buttonText;
    }

    @Override
    public final void onFinish() {
        dialog.countdownFinished = true;
        dialog.okButton.setEnabled(true);
        dialog.okButton.setText(this.buttonText);
        //恢复蓝色按钮
        int drawableId = ResourceIdUtil.getDrawableId(dialog.activity, "kp_round_btn_blue_solid");
        dialog.okButton.setBackgroundResource(drawableId);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        dialog.okButton.setEnabled(false);
        // Shows whole seconds rounded up: just under 15000 ms left shows 15s, and 999 ms left
        // shows 1s, so the label never reaches 0s.
        dialog.okButton.setText(this.buttonText + "(" + (millisUntilFinished / 1000 + 1) + "s)");
        dialog.countdownFinished = false;
    }
}
