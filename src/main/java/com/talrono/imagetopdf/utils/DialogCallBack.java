/*
 * Declares a single callback to run when a dialog's positive button is clicked.
 */
package com.talrono.imagetopdf.utils;

public interface DialogCallBack {
    public void onPositiveButtonClicked();
}
