/*
 * Each SDK callback type used by the tests has a holder here. The holder records the outcome when
 * the callback fires and blocks only when the test reads it, so a test can start several calls
 * before waiting on any of them. Blocking goes through await, which drives the Robolectric main
 * looper so queued callbacks run on the test thread. Sign-up reads its code from Robolectric's
 * captured log, and the admin helpers write rows with the blocking AVObject.save instead of
 * through the SDK.
 */
package com.jalvalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKCountCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the SDK tests: waiting for callbacks, reading the logged SMS code, signing up
 * and logging in, and writing rows as the administrator does.
 */
public class Cloud {
    /**
     * The password every helper signs up and logs in with.
     */
    public static final String PASSWORD = "secret1";

    /** Runs the main looper until finished answers true. */
    public static void await(Callable<Boolean> finished) {
        try {
            // At most 500 rounds of idling the main looper, checking, then sleeping 10 ms: about 5
            // s of sleep before giving up.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (finished.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("no callback");
    }

    public static class Done extends TKCallback {
        /**
         * Set by either outcome; error stays null on success.
         */
        boolean finished;
        String error;

        @Override
        public void onSuccess() {
            finished = true;
        }

        @Override
        public void onFail(String msg) {
            finished = true;
            error = msg;
        }

        /** Waits and answers true on success. */
        public boolean ok() {
            await(() -> finished);
            // Returns false on failure instead of failing the test, so a test can assert an
            // expected failure with !ok().
            return error == null;
        }

        /** Waits for a failure and answers its message. */
        String failure() {
            await(() -> finished);
            assertTrue("expected a failure", error != null);
            return error;
        }
    }

    public static class Got<T> extends TKGetCallback<T> {
        boolean finished;
        T result;
        String error;

        @Override
        public void onSuccess(T result) {
            finished = true;
            this.result = result;
        }

        @Override
        public void onFail(String msg) {
            finished = true;
            error = msg;
        }

        public T get() {
            await(() -> finished);
            // Any error fails the test here; a success that delivered null returns null.
            assertEquals(null, error);
            return result;
        }

        String failure() {
            await(() -> finished);
            assertTrue("expected a failure", error != null);
            return error;
        }
    }

    public static class Found<T> extends TKQueryCallback<T> {
        /**
         * Null until onSuccess, and this null check is the wait condition, so a success that
         * delivers null never ends the wait.
         */
        List<T> results;

        @Override
        public void onSuccess(List<T> results) {
            this.results = results;
        }

        @Override
        public void onFail(String msg) {
            // A failed query fails the test at once instead of storing the message.
            fail(msg);
        }

        public List<T> get() {
            await(() -> results != null);
            return results;
        }
    }

    public static class Counted extends TKCountCallback {
        /**
         * Boxed so that null can mean no answer yet; unboxed on return.
         */
        Integer count;

        @Override
        public void onSuccess(int count) {
            this.count = count;
        }

        @Override
        public void onFail(String msg) {
            fail(msg);
        }

        int get() {
            await(() -> count != null);
            return count;
        }
    }

    /** The last code the SMS stand-in logged for the phone. */
    public static String smsCode(String phone) {
        String prefix = "SMS code for " + phone + ": ";
        String code = null;
        // Scans every captured log line with the tag and keeps the last match, so after a second
        // request the newest code wins.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AVOSCloud")) {
            if (item.msg.startsWith(prefix)) {
                // The code is everything after the prefix.
                code = item.msg.substring(prefix.length());
            }
        }
        assertTrue("no SMS code logged for " + phone, code != null);
        return code;
    }

    /** Signs up the phone with the code sent to it; the new user is then the current one. */
    public static TKUser signUp(String phone, TKUser.TKRole role) {
        Done sent = new Done();
        TKCloud.requestSMSCodeInBackground(phone, sent);
        // A code must be requested before sign-up; smsCode then reads it from the log.
        assertTrue(sent.ok());
        Got<TKUser> user = new Got<>();
        TKUser.signUpOrLoginByMobilePhoneInBackground(phone, PASSWORD, "", role, smsCode(phone), user);
        // The returned user must carry the requested role; the second get() finds the callback
        // already finished and returns the stored result at once.
        assertEquals(role, user.get().getRole());
        return user.get();
    }

    public static TKUser logIn(String phone) {
        Got<TKUser> user = new Got<>();
        TKUser.logInInBackground(phone, PASSWORD, user);
        return user.get();
    }

    /** Sets fields of a user as the administrator does. */
    public static void adminUpdateUser(TKUser user, Object... keyValues) throws Exception {
        AVObject row = AVObject.createWithoutData("_User", user.getObjectId());
        // Fetched first so that the save writes onto the row's current fields.
        row.fetch();
        adminSave(row, keyValues);
    }

    /** Writes a row as the administrator does and answers it. */
    public static AVObject adminSave(AVObject row, Object... keyValues) throws Exception {
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException,
        // and a non-string key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        row.save();
        return row;
    }

    public static AVObject pointer(String className, String objectId) {
        // An object holding only class and id, used as a pointer value in adminSave.
        return AVObject.createWithoutData(className, objectId);
    }
}
