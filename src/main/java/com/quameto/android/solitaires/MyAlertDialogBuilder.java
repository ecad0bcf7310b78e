/*
 * An AppCompat alert-dialog builder that sets a title only when one is given, so a null title
 * leaves the dialog untitled.
 */
package com.quameto.android.solitaires;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class MyAlertDialogBuilder extends AlertDialog.Builder {
    public MyAlertDialogBuilder(Context context, CharSequence title) {
        super(context);
        if (title != null) {
            setTitle(title);
        }
    }
}
