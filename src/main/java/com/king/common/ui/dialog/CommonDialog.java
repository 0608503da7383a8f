/*
 * Builds a dialog from the common_dialog layout with the given theme and holds its message, submit
 * and cancel text views. The setters can be chained: each one sets a text, and the button setters
 * also attach a click handler that passes this dialog to the listener. Nothing here dismisses the
 * dialog on a click, so the listeners close it themselves through the dialog they receive.
 */
package com.king.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.king.common.R;

/**
 * A message with a submit and a cancel button, each with its listener.
 */
public class CommonDialog extends Dialog {
    private final TextView messageView;
    private final TextView submitView;
    private final TextView cancelView;

    public interface SubmitListener {
        void onSubmit(Dialog dialog);
    }

    public interface CancelListener {
        void onCancel(Dialog dialog);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout is set in the constructor so the three views exist before any setter runs.
        setContentView(R.layout.common_dialog);
        messageView = findViewById(R.id.common_dialog_message);
        submitView = findViewById(R.id.common_dialog_submit);
        cancelView = findViewById(R.id.common_dialog_cancel);
    }

    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Calling this again replaces both the text and the click handler of the submit button.
     */
    public CommonDialog setSubmitButton(String text, final SubmitListener listener) {
        submitView.setText(text);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSubmit(CommonDialog.this);
            }
        });
        return this;
    }

    public CommonDialog setCancelButton(String text, final CancelListener listener) {
        cancelView.setText(text);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(CommonDialog.this);
            }
        });
        return this;
    }
}
