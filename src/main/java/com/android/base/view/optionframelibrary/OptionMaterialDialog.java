/*
 * Wraps an AlertDialog.Builder in a chained builder. The setters fill the builder and the
 * outside-touch flag, show creates and displays a dialog, and dismiss closes the last one shown.
 * Button listeners receive a null View, so they cannot use their argument.
 */
package com.android.base.view.optionframelibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * A plain material-style prompt: title, message and two buttons, shown as an AlertDialog.
 * The buttons run the caller's listener; the caller dismisses.
 */
public class OptionMaterialDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Kept until show applies it to the created dialog; true lets a tap outside close it.
     */
    private boolean cancelOutside = true;

    public OptionMaterialDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public OptionMaterialDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public OptionMaterialDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public OptionMaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        cancelOutside = cancel;
        return this;
    }

    public OptionMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, (d, which) -> listener.onClick(null));
        return this;
    }

    public OptionMaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, (d, which) -> listener.onClick(null));
        return this;
    }

    public void show() {
        // Each call builds a new dialog from the builder, and dismiss reaches only the latest one.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
