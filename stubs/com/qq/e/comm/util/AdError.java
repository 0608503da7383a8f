// Stand-in for the Tencent GDT ad SDK, which no registry serves: an error handed to the no-ad
// callbacks, carrying only a code and a message.
package com.qq.e.comm.util;

/**
 * The reason an ad request gave no ad.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
