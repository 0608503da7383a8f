/*
 * Converts any Throwable from the network layer into an ApiError with a numeric code and a
 * user-facing message. For some server codes it also starts an activity as a side effect.
 * HttpClient raises ServerException for a non-success BaseResponse, and ApiError wraps whatever
 * was caught. BaseObserver and HttpClient.download both pass errors through toApiError before
 * reporting them.
 */
package com.king.common.net.interior;

import android.content.Intent;

import com.king.common.R;
import com.king.common.base.application.BaseApplication;
import com.king.common.util.ErrorReporter;

import java.net.ConnectException;

public class ApiExceptions {
    /**
     * Unchecked so it can travel through RxJava error channels; toApiError copies its code into
     * the ApiError.
     */
    public static class ServerException extends RuntimeException {
        public int code;
        public String message;
        public ServerException(String message, int code) {
            super(message);
            this.code = code;
            this.message = message;
        }
    }

    public static class ApiError extends Exception {
        public Throwable cause;
        public int code;
        public String message;

        /**
         * message starts as the cause's message, and toApiError overwrites it in every branch.
         */
        public ApiError(Throwable throwable, int code) {
            super(throwable);
            this.cause = throwable;
            this.code = code;
            this.message = throwable.getMessage();
        }
    }

    public static ApiError toApiError(Throwable throwable) {
        // HTTP errors (retrofit2.HttpException) get code 1002 and the generic request error text.
        if (throwable instanceof retrofit2.HttpException) {
            ApiError apiError = new ApiError(throwable, 1002);
            apiError.message = BaseApplication.getApplication().getString(R.string.common_request_error_tip);
            return apiError;
        } else if (throwable instanceof ServerException) {
            ServerException serverException = (ServerException) throwable;
            ApiError apiError = new ApiError(serverException, serverException.code);
            apiError.message = serverException.message;
            Intent intent;
            // Codes 13 to 16 start an activity from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK. Code 13 starts one intent action with an isTokenError extra
            // and reports the token error text. Codes 14 to 16 start another action with
            // ERROR_CODE and ERROR_TIP extras. Any other code only returns the ApiError.
            switch (serverException.code) {
                case 13:
                    intent = new Intent("xxf.gemini.login");
                    intent.putExtra("isTokenError", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getApplication().startActivity(intent);
                    ErrorReporter.report(BaseApplication.getApplication().getString(R.string.token_error_tip));
                    break;
                case 14:
                    intent = new Intent("xxf.gemini.dialog");
                    intent.putExtra("ERROR_CODE", serverException.code);
                    intent.putExtra("ERROR_TIP", apiError.message);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getApplication().startActivity(intent);
                    break;
                case 15:
                    intent = new Intent("xxf.gemini.dialog");
                    intent.putExtra("ERROR_CODE", serverException.code);
                    intent.putExtra("ERROR_TIP", apiError.message);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getApplication().startActivity(intent);
                    break;
                case 16:
                    intent = new Intent("xxf.gemini.dialog");
                    intent.putExtra("ERROR_CODE", serverException.code);
                    intent.putExtra("ERROR_TIP", apiError.message);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getApplication().startActivity(intent);
                    break;
                default:
                    break;
            }

            return apiError;
        } else if (throwable instanceof ConnectException) {
            ApiError apiError = new ApiError(throwable, 1001);
            apiError.message = BaseApplication.getApplication().getString(R.string.common_network_error_tip);
            return apiError;
        } else {
            ApiError apiError = new ApiError(throwable, -1);
            apiError.message = BaseApplication.getApplication().getString(R.string.common_request_error_tip);
            return apiError;
        }
    }
}
