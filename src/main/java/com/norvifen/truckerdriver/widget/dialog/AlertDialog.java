/*
 * Two-button message dialog built on the platform Dialog, using the ThemeDialogCustom style and
 * the dialog_alert layout. The constructor wires both buttons to forward clicks to whatever
 * listeners the setters store later, so the setters can be called before or after show. Back press
 * and outside touches do not cancel it, so closing is left to the buttons or to code that calls
 * dismiss.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class AlertDialog extends Dialog implements DialogInterface {
    private TextView title;
    private View title_line;
    private TextView message;
    private TextView negative;
    private TextView positive;

    private OnClickListener negativeListener;
    private OnClickListener positiveListener;

    public AlertDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        setContentView(R.layout.dialog_alert);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        AlertDialog dialog = this;

        title = (TextView) findViewById(R.id.title);
        title_line = findViewById(R.id.title_line);
        // The title and its divider start hidden. They appear only once setTitle is given
        // non-empty text or a resource id.
        title.setVisibility(View.GONE);
        title_line.setVisibility(View.GONE);

        message = (TextView) findViewById(R.id.message);

        negative = (TextView) findViewById(R.id.negative);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the negative button just dismisses the dialog. With one,
                // dismissing is up to the listener.
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
            }
        });
        positive = (TextView) findViewById(R.id.positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button has no fallback: when no listener is set, tapping it does
                // nothing and the dialog stays open.
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, BUTTON_POSITIVE);
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty text hides the title and its divider again.
        if (TextUtils.isEmpty(title)) {
            this.title.setVisibility(View.GONE);
            this.title_line.setVisibility(View.GONE);
        } else {
            this.title.setText(title);
            this.title_line.setVisibility(View.VISIBLE);
            this.title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int resid) {
        // The resource overload always shows the title, even when the resource text is empty.
        this.title.setText(resid);
        this.title_line.setVisibility(View.VISIBLE);
        this.title.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        this.message.setText(message);

    }

    public void setMessage(int id) {
        message.setText(id);
    }


    public void setPositiveButton(int id, OnClickListener listener) {
        this.positive.setText(id);
        positiveListener = listener;
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        this.positive.setText(text);
        positiveListener = listener;
    }

    public void setNegativeButton(int id, OnClickListener listener) {
        this.negative.setText(id);
        negativeListener = listener;
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        this.negative.setText(text);
        negativeListener = listener;
    }

}
