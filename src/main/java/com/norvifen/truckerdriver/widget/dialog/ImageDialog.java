/*
 * Shows a cancelable dialog holding one image; the constructor inflates the layout and keeps its
 * ImageView, so setImage can swap the picture by drawable resource id before or after the dialog
 * is shown.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norvifen.truckerdriver.R;

public class ImageDialog extends Dialog implements DialogInterface {

    private ImageView mImageView;

    public ImageDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_image, null);
        mImageView = (ImageView) view.findViewById(R.id.img);
        setContentView(view);
        setCancelable(true);
    }

    public void setImage(int drawableId) {
        mImageView.setImageResource(drawableId);
    }
}
