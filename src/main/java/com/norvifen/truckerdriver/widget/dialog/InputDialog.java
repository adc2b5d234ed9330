/*
 * Shows a non-cancelable dialog with a text field, a title that starts hidden, and a positive and
 * a negative button. The constructor sets the layout, hides the title and its divider line, and
 * wires both buttons to forward clicks to listeners stored by the setPositiveButton and
 * setNegativeButton overloads. If a button has no listener, a click only dismisses the dialog. The
 * click handlers read the listener fields at click time, so the setters work whether they are
 * called before or after show.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class InputDialog extends Dialog implements DialogInterface {

    private Context mContext;
    private TextView title;
    private TextView negative;
    private TextView positive;
    private EditText message;
    private View title_line;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public InputDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        mContext = context;
        setContentView(R.layout.dialog_input_search);
        // With back presses and outside touches both ignored, the two buttons are the only way to
        // close the dialog, unless the caller dismisses it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        // Captured so the anonymous click handlers can pass this dialog to the listeners and
        // dismiss it.
        final Dialog dialog = this;

        title = (TextView) findViewById(R.id.title);
        title_line = findViewById(R.id.title_line);
        title.setVisibility(View.GONE);
        title_line.setVisibility(View.GONE);
        message = (EditText) findViewById(R.id.message);
        negative = (TextView) findViewById(R.id.negative);
        negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once a listener is set, it receives BUTTON_NEGATIVE and the dialog stays open
                // unless that listener closes it.
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
            }
        });

        positive = (TextView) findViewById(R.id.positive);
        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as the negative button: a set listener gets BUTTON_POSITIVE and must
                // dismiss the dialog itself if it should close.
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title hides both the title and its divider line, so clearing the title
        // also removes the line.
        if (TextUtils.isEmpty(title)) {
            this.title.setVisibility(View.GONE);
            title_line.setVisibility(View.GONE);
        } else {
            this.title.setText(title);
            title_line.setVisibility(View.VISIBLE);
            this.title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int resid) {
        // This resource-id overload shows the title and divider with no empty check.
        title.setText(resid);
        title_line.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
    }

    public void getMessage() {
        message.getText();
    }

    public void setPositiveButton(int resid, OnClickListener listener) {
        positive.setText(resid);
        positiveListener = listener;
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        positive.setText(text);
        positiveListener = listener;
    }

    public void setNegativeButton(int resid, OnClickListener listener) {
        negative.setText(resid);
        negativeListener = listener;
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        negative.setText(text);
        negativeListener = listener;
    }

    public void requestFocus() {
        // Moves focus to the text field.
        message.requestFocus();
    }

}
