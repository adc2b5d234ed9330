/*
 * Single-button notice dialog with an optional title, an optional image and a message, using the
 * dialog_confirm layout. Back press and outside touches do not cancel it. The confirm button
 * forwards to the stored listener with DialogInterface.BUTTON3 as the button id, or dismisses the
 * dialog when no listener is set. The setters only change views and the listener, so they can be
 * called before or after show.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class ConfirmDialog extends Dialog implements DialogInterface {
    private TextView title;
    private View title_line;
    private TextView message;
    private ImageView messageImg;
    private TextView confirm;
    private DialogInterface.OnClickListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        setContentView(R.layout.dialog_confirm);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ConfirmDialog dialog = this;

        this.message = (TextView) this.findViewById(R.id.message);
        this.messageImg = (ImageView) this.findViewById(R.id.message_img);
        // The image, and the title with its divider, start hidden. setMessageImg and a non-empty
        // setTitle reveal them.
        this.messageImg.setVisibility(View.GONE);

        this.title = (TextView) this.findViewById(R.id.title);
        this.title_line = this.findViewById(R.id.title_line);
        this.title.setVisibility(View.GONE);
        this.title_line.setVisibility(View.GONE);

        confirm = (TextView) this.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, dismissing the dialog is left to it.
                if (listener != null) {
                    listener.onClick(dialog, BUTTON3);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    public void setMessageImg(int resid) {
        this.messageImg.setVisibility(View.VISIBLE);
        this.messageImg.setImageResource(resid);
    }

    public void setMessage(CharSequence message) {
        this.message.setText(message);
        // Spannable text gets LinkMovementMethod so that clickable spans in it respond to taps.
        // Plain text and the resource overload keep the default movement.
        if (message instanceof Spannable)
            this.message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setConfirmButton(int resid, DialogInterface.OnClickListener listener) {
        this.confirm.setText(resid);
        this.listener = listener;
    }

    public void setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.confirm.setText(text);
        this.listener = listener;
    }

    public void setMessage(int resid) {
        this.message.setText(resid);
    }

    /**
     * These overloads change only the label and keep any listener set before.
     */
    public void setConfirmButton(CharSequence confirmText) {
        this.confirm.setText(confirmText);
    }

    public void setConfirmButton(int confirmText) {
        this.confirm.setText(confirmText);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            this.title.setVisibility(View.GONE);
            this.title_line.setVisibility(View.GONE);
        } else {
            this.title.setVisibility(View.VISIBLE);
            this.title_line.setVisibility(View.VISIBLE);
            this.title.setText(title);
        }
    }
}
