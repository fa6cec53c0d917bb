package net.zalbeto.android.inme.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alerts titled INME.
 */
public class AlertHelper {

    public static void show(Context context, String message) {
        show(context, message, null);
    }

    /**
     * The listener runs when OK is tapped; it may be null.
     */
    public static void show(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("INME")
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .show();
    }

    /**
     * The listener runs only when the user answers yes.
     */
    public static void confirm(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("INME")
                .setMessage(message)
                .setPositiveButton("Sim", listener)
                .setNegativeButton("Não", null)
                .show();
    }
}
