// Stands in for LeanCloud IM (AVIMException): the error type its callbacks carry.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
}
