/*
 * Builds a title-less dialog from the custom_dialog layout. It keeps the layout's title and
 * message views, routes setTitle and setMessage to them, and lets the OK button dismiss the
 * dialog.
 */
package com.pelrivan.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nuapp.easyspelling.R;

/**
 * A note dialog with a title, a message and an OK button that closes it.
 */
public class CustomDialog extends Dialog {

    private TextView titleView, messageView;

    public CustomDialog(Context context) {
        super(context);
        // This must run before setContentView, which Android requires of window features; it hides
        // the window's own title bar, so the layout's title view is the only title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        titleView = (TextView) findViewById(R.id.custom_dialog_title);
        messageView = (TextView) findViewById(R.id.custom_dialog_message);
        findViewById(R.id.custom_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The window title is hidden, so the text goes to the layout's view instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
