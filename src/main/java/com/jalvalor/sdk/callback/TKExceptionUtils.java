/*
 * Maps an AVException code to the user-facing Chinese message passed on by the TK callback
 * classes. Most codes get a fixed text, and only codes 601 and 9999 pass the raw message through.
 */
package com.jalvalor.sdk.callback;

import android.util.Log;

import com.avos.avoscloud.AVException;

public class TKExceptionUtils {

    public static String convertExceptionMsg(int code, String rawMsg) {
        String rs = "";
        switch (code) {
            case AVException.CONNECTION_FAILED:
                rs = "网络连接异常";
                break;
            case AVException.OBJECT_NOT_FOUND:
                rs = "对象不存在";
                break;
            case AVException.INVALID_QUERY:
                rs = "无效的查询";
                break;
            case AVException.INVALID_CLASS_NAME:
                rs = "无效的类名";
                break;
            case AVException.MISSING_OBJECT_ID:
                rs = "objectId 为空";
                break;
            case 109:
                rs = "TKCloud未初始化";
                break;
            case 119:
                rs = "未经允许的操作";
                break;
            case AVException.TIMEOUT:
                rs = "连接超时";
                break;
            case 127:
                rs = "无效手机号";
                break;
            case 202:
                rs = "用户已存在";
                break;
            case 210:
                rs = "用户名或密码错误";
                break;
            case 211:
                rs = "用户不存在";
                break;
            // For 601 and 9999 the result is rawMsg itself, which may be null or, when called from
            // TKCallback, the server's "error" field.
            case 601:
                rs = rawMsg;
                break;
            case 9999:
                rs = rawMsg;
                break;
            // Unlisted codes are logged under tag "TK" and then reported with the same text as
            // CONNECTION_FAILED, so code 12345 reaches the user as a connection problem.
            default:
                Log.d("TK", "未知错误 code： "+ code + " msg: "+ rawMsg);
                rs = "网络连接异常";
                break;
        }
        return rs;
    }
}
