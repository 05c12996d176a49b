/*
 * Builds alert dialogs with one or two buttons whose clicks report to a listener, together with
 * the dialog id and the message; the returned dialog is created but not shown.
 */
package com.melrotia.fenbevio.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialogs of the login screens. The listener hears 1 for the first button and 2 for the
 * second.
 */
public class AlertDailogView {

    public interface OnCustPopUpDialogButoonClickListener {
        void OnButtonClick(int dialogueId, int which, String msg);
    }

    public static AlertDialog showAlert(Context context, String title, String message, String button, OnCustPopUpDialogButoonClickListener listener) {
        // The one-button form passes -1 as the dialog id.
        return showAlert(context, title, message, button, false, null, listener, -1);
    }

    public static AlertDialog showAlert(Context context, String title, String message, String button1, boolean showButton2, String button2, OnCustPopUpDialogButoonClickListener listener, int dialogueId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (showButton2) {
            // With two buttons, button1 sits in the negative slot and button2 in the positive one,
            // while the reported number follows argument order.
            builder.setNegativeButton(button1, report(listener, dialogueId, 1, message));
            builder.setPositiveButton(button2, report(listener, dialogueId, 2, message));
        } else {
            builder.setPositiveButton(button1, report(listener, dialogueId, 1, message));
        }
        return builder.create();
    }

    /**
     * Each button gets its own listener that ignores the platform's button code and reports the
     * fixed number given here.
     */
    private static DialogInterface.OnClickListener report(final OnCustPopUpDialogButoonClickListener listener, final int dialogueId, final int which, final String msg) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                // With a null listener a click just dismisses the dialog.
                if (listener != null) {
                    listener.OnButtonClick(dialogueId, which, msg);
                }
            }
        };
    }
}
