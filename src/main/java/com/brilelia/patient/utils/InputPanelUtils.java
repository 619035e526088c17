/*
 * Shows or hides the soft keyboard for a given view through InputMethodManager.
 */
package com.brilelia.patient.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 类描述：软键盘的显示与隐藏
 */
public class InputPanelUtils {

    public static void showInputPanel(Context context, View view) {
        // The view must hold focus before showSoftInput, or the keyboard has no target.
        // SHOW_IMPLICIT lets the system decline the request.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInputPanel(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so any attached view in the window works. A
        // detached view has a null token and nothing is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
