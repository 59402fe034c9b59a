/*
 * Hides the soft keyboard for whichever view currently holds focus in an activity, and reports
 * through the input method service whether it was hidden.
 */
package com.fenneren.ddkd.uitls;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /**
     * 隐藏软键盘，返回是否已隐藏
     */
    public static boolean hideKeyboard(Activity context) {
        View view = context.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden and false is
        // returned.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }
}
