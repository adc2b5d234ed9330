/*
 * Watches the SMS content provider and, on each change, reads the newest inbox message. It can
 * filter that message by sender address and by a bracketed signature, then extracts a code with a
 * regex and hands it to a listener. Callers set filters and the listener through the chained
 * setters, call register to start observing and unregister to stop. Both the observer and the
 * delivery use the one Handler created in register, so the inbox query and the listener callback
 * run on the thread that called register. That thread must have a Looper.
 */
package com.norvifen.truckerdriver.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 监听短信变化，按发件号码和签名过滤后从最新一条收件短信中提取验证码
public class SmsValidateCodeUtils {

    private static final int MSG_RECEIVED_CODE = 1;

    /**
     * Empty disables the signature check; otherwise the matched bracketed signature must contain
     * this text.
     */
    private String mValidateName = ""; //查找的验证名称

    /**
     * 由于各号码规则可能有差异，可能发生冲突，建议在此填上收件方的号码
     */
    private String mAddress = "";
    /**
     * Pattern for the code itself. find takes the first 4 to 6 consecutive digits: a body
     * containing "码 123456" yields "123456", and an 8-digit run yields its first 6 digits.
     */
    private String mRegex_address = "\\d{4,6}"; //验证码
    /**
     * Matches the first text enclosed in 【】 brackets, with the brackets included; that match is
     * then searched for mValidateName.
     */
    private String mRegex_validateName = "【(([\\u4e00-\\u9fa5]+|\\S+|[\\u4e00-\\u9fa5]+)|([\\u4e00-\\u9fa5]+|\\w+)|([\\u4e00-\\u9fa5]+\\w+)|(\\w+[\\u4e00-\\u9fa5]+))】"; //签名

    private Context mContext;
    private Handler mHandler;
    private OnValidateCodeListener mOnValidateCodeListener;
    private SmsObserver1 mObserver;

    public SmsValidateCodeUtils(Context context) {
        mContext = context;
    }

    public SmsValidateCodeUtils setOnValidateCodeListener(OnValidateCodeListener onValidateCodeListener) {
        mOnValidateCodeListener = onValidateCodeListener;
        return this;
    }

    public SmsValidateCodeUtils register() {
        // Created here so it binds to the calling thread's Looper. The listener is read at
        // delivery time, so it may be set or replaced after register.
        mHandler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_RECEIVED_CODE) {
                    String code = (String)msg.obj;
                    Dlog.e("mHandler ","code received");
                    if(mOnValidateCodeListener!=null) {
                        mOnValidateCodeListener.resultValidateCode(code);
                        Dlog.e("resultValidateCode ","code delivered");
                    }
                }
            }
        };
        //注册短信变化监听
        Uri uri = Uri.parse("content://sms");
        mObserver = new SmsObserver1(mHandler);
        ContentResolver resolver = mContext.getContentResolver();
        // Passing true for descendants means changes under any sms sub-URI, such as inbox or raw,
        // reach the observer.
        resolver.registerContentObserver(uri, true, mObserver);
        return this;
    }

    public void unregister(){
        try {
            // A second call finds mContext null and does nothing. Clearing the fields also makes a
            // late onChange return early.
            if(mContext!=null) {
                mContext.getContentResolver().unregisterContentObserver(mObserver);
                mContext = null;
                mHandler = null;
                mObserver = null;
                mOnValidateCodeListener = null;
            }
        }catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     *  查找的验证名称
     */
    public String getmValidateName() {
        return mValidateName;
    }

    public SmsValidateCodeUtils setmValidateName(String mValidateName) {
        this.mValidateName = mValidateName;
        return this;
    }

    public String getmRegex_address() {
        return mRegex_address;
    }

    public SmsValidateCodeUtils setmRegex_address(String mRegex_address) {
        this.mRegex_address = mRegex_address;
        return this;
    }

    public String getmRegex_validateName() {
        return mRegex_validateName;
    }

    public SmsValidateCodeUtils setmRegex_validateName(String mRegex_validateName) {
        this.mRegex_validateName = mRegex_validateName;
        return this;
    }

    public String getmAddress() {
        return mAddress;
    }

    /**
     *  由于各号码规则可能有差异，可能发生冲突，建议在此填上收件方的号码
     */
    public SmsValidateCodeUtils setmAddress(String mAddress) {
        this.mAddress = mAddress;
        return this;
    }

    public interface OnValidateCodeListener {
        void resultValidateCode(String code);
    }

    private class SmsObserver1 extends ContentObserver {
        public SmsObserver1(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Dlog.e("DEBUG", "SMS has changed!");
            Dlog.e("DEBUG", uri.toString());
            String code = "";
            // 接收到短信或者短信变化时从短信中过滤指定字符
            if (!uri.toString().equals("content://sms/raw")){
                Uri inboxUri = Uri.parse("content://sms/inbox");
                Context context = mContext;
                // The fields are copied to locals and checked because unregister may have nulled
                // them.
                Handler handler = mHandler;
                if (context == null || handler == null) {
                    return;
                }
                // Sorting by date descending puts the newest inbox message first, and only that
                // one row is examined.
                Cursor c = context.getContentResolver().query(inboxUri, null, null, null, "date desc");
                if (c != null) {
                    if (c.moveToFirst()) {
                        String tempaddress = c.getString(c.getColumnIndex("address"));
                        String body = c.getString(c.getColumnIndex("body"));
                        Dlog.e("DEBUG","发件人为："+ tempaddress);
                        Dlog.e("address ","".equals(mAddress)+" : " + mAddress);
                        // 指定了发件号码且与当前短信不一致则退出
                        // 由于各号码规则可能有差异，可能发生冲突，建议在此填上收件方的号码
                        if ( !"".equals(mAddress) && !tempaddress.equals(mAddress)){
                            // Each early return closes the cursor itself, because the close at the
                            // end is skipped on that path.
                            c.close();
                            return;
                        }
                        Dlog.e("tempaddress "," : "+tempaddress);
                        Dlog.e("validateName"," : "+mValidateName);
                        // 正则表达式通过短信内容提取验证名
                        if (!"".equals(mValidateName)) {
                            Pattern pattern_name = Pattern.compile(mRegex_validateName);
                            Matcher matcher_name = pattern_name.matcher(body);
                            if (matcher_name.find()) {
                                code = matcher_name.group(0);
                                Dlog.e("DEBUG","name is " + code);
                            }
                            Dlog.e("validateName"," : "+mValidateName);
                            // If the signature regex found nothing, code is still empty and this
                            // check fails, so the message is dropped.
                            if ( !code.contains(mValidateName) ){
                                c.close();
                                return;
                            }

                        }


                        // 正则表达式通过短信内容提取验证码
                        Pattern pattern = Pattern.compile(mRegex_address);
                        Matcher matcher = pattern.matcher(body);
                        if (matcher.find()) {
                            code = matcher.group(0);
                            Dlog.e("DEBUG","code found");
                            // The code travels as the message's obj to the handler, which passes
                            // it to the listener. Without a digit match, nothing is sent.
                            handler.obtainMessage(MSG_RECEIVED_CODE, code).sendToTarget();
                        }
                    }
                    c.close();
                }

            }
        }
    }
}
