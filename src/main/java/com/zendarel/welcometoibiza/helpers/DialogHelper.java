/*
 * Builds and shows an alert dialog with a title, a message, a positive button and an optional
 * negative button.
 */
package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    public static void showDialog(Context context, String title, String text, String buttonText1, String buttonText2, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(buttonText1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The positive button finishes the given activity when one is passed; with null it
                // only dismisses the dialog.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // A null second label omits the negative button; when present, its listener does nothing
        // beyond the dialog's own dismissal.
        if (buttonText2 != null) {
            builder.setNegativeButton(buttonText2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        builder.create().show();
    }
}
