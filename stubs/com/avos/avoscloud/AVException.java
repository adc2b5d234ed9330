// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud) and, in process, its server.
package com.avos.avoscloud;

/**
 * Declares only a few of the library's error codes.
 */
public class AVException extends Exception {
    public static final int CONNECTION_FAILED = 100;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int INVALID_QUERY = 102;
    public static final int INVALID_CLASS_NAME = 103;
    public static final int MISSING_OBJECT_ID = 104;
    public static final int NOT_INITIALIZED = 109;
    public static final int OPERATION_FORBIDDEN = 119;
    public static final int TIMEOUT = 124;
    public static final int INVALID_PHONE_NUMBER = 127;
    public static final int USERNAME_PASSWORD_MISMATCH = 210;
    public static final int USER_DOESNOT_EXIST = 211;
    public static final int OTHER_CAUSE = 9999;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
