/*
 * Calls dialog.updateSubmitState on each text change, so the submit control follows the field's
 * contents as the user types; the before and after hooks do nothing.
 */
package tortetro.report;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 用于监听输入框内容的变化
 */
public final class InputWatcher implements TextWatcher {
    public final ReportDialog dialog;

    public InputWatcher(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        dialog.updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
