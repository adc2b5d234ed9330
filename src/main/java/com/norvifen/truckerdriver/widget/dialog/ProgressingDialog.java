/*
 * Shows a non-cancelable progress dialog with a spinning image and a message. The constructor
 * inflates the layout, loads the rotation animation and starts it on the image, and the setMessage
 * overloads replace the text by string or by resource id.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class ProgressingDialog extends Dialog implements DialogInterface {

    private ImageView img;
    private TextView message;

    public ProgressingDialog(Context context) {
        super(context, R.style.ThemeDialogLoading);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_loading, null);
        img = (ImageView) view.findViewById(R.id.img);
        message = (TextView) view.findViewById(R.id.message);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // The animation starts when the dialog is built, not when it is shown.
        img.startAnimation(rotateAnimation);
        setContentView(view);
        // Back presses do not close it, so the caller must dismiss it once the work ends.
        setCancelable(false);
    }

    public void setMessage(String msg) {
        this.message.setText(msg);
    }

    public void setMessage(int resId) {
        this.message.setText(resId);
    }
}
