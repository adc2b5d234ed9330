/*
 * Factory helpers for the app's dialogs. The make* methods return a configured ConfirmDialog or
 * ProgressingDialog that the caller still has to show, while the show* methods build and display
 * one at once. Every confirm dialog built here gets its button label from a string resource. The
 * progress dialogs are returned so the caller can dismiss them when the work ends.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.view.WindowManager;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.widget.dialog.ConfirmDialog;
import com.norvifen.truckerdriver.widget.dialog.InputDialog;
import com.norvifen.truckerdriver.widget.dialog.ProgressingDialog;

public class DialogUtil {

    /**
     * Only the button is set; the caller supplies the title or message before showing the dialog.
     */
    public static ConfirmDialog makeConfirmDialog(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setConfirmButton(R.string.btn_confirm);
        return dialog;
    }

    public static ConfirmDialog makeConfirmDialog(Context context, int resId) {
        // Resolves the string resource and delegates to the String overload, so both overloads
        // produce identical dialogs.
        return makeConfirmDialog(context, context.getResources().getString(resId));
    }

    public static ConfirmDialog makeConfirmDialog(Context context, String message) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setConfirmButton(R.string.btn_confirm);
        return dialog;
    }


    public static void showConfirmDialog(Context context, int resId) {
        showConfirmDialog(context, context.getResources().getString(resId));
    }

    public static void showConfirmDialog(Context context, String message) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setConfirmButton(R.string.btn_confirm);
        dialog.show();
    }

    /**
     * Shows a fixed help text for a missing SMS verification code. It tells the user to check that
     * they are using the entered phone number and whether security software blocked the message.
     */
    public static void showNotReceiveSMSDialog(Context context) {

        ConfirmDialog dialog = new ConfirmDialog(context);

        String title = "收不到验证码？";
        dialog.setTitle(title);

        String message = "验证码发送至你填写的手机号\n" +
                "\n" +
                "1.请确认当前是否使用填写的手机号码。\n" +
                "2.请查看短信是否被手机安全软件拦截。";
        dialog.setMessage(message);

        dialog.setConfirmButton(R.string.btn_confirm);

        dialog.show();
    }

    /**
     * 加载
     */
    public static ProgressingDialog showLoadingDialog(Context context) {
        ProgressingDialog progressingDialog = new ProgressingDialog(context);
        progressingDialog.show();
        return progressingDialog;
    }

    /**
     * Unlike showLoadingDialog, this leaves the dialog hidden for callers that show it later.
     */
    public static ProgressingDialog makeLoadingDialog(Context context) {
        ProgressingDialog progressingDialog = new ProgressingDialog(context);
        return progressingDialog;
    }

    /**
     * 下载
     */
    public static ProgressingDialog showDownLoadingDialog(Context context) {
        ProgressingDialog progressingDialog = new ProgressingDialog(context);
        String message = "正在下载";
        progressingDialog.setMessage(message);
        progressingDialog.show();
        return progressingDialog;
    }

    /**
     * 保存成功
     */
    public static ConfirmDialog makeSaveSuccessDialog(Context context) {

        ConfirmDialog dialog = new ConfirmDialog(context);
        // The leading newline starts the text one line down; the button uses btn_known instead of
        // btn_confirm.
        String message = "\n" +
                "保存成功！";
        dialog.setMessage(message);
        dialog.setConfirmButton(R.string.btn_known);

        return dialog;
    }

    /**
     * 输入手机号
     */
    public static void showInputSearchDialog(Context context) {
        InputDialog inputDialog = new InputDialog(context);
        inputDialog.setTitle("客户手机号");
        inputDialog.requestFocus();
        inputDialog.show();
        // Keeps the soft keyboard visible so the customer's phone number can be typed straight
        // away.
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
