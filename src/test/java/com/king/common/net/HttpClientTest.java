package com.king.common.net;

import com.king.common.R;
import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.weather.AppTestBase;
import com.king.weather.net.request.ApiRequest;

import org.junit.Test;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;

public class HttpClientTest extends AppTestBase {

    @Test
    public void failuresReachTheObserverAsApiErrorsWithTheirCodes() throws Exception {
        assertEquals("404 未找到该城市", failure("weather/data"));
        assertEquals("1002 " + app.getString(R.string.common_request_error_tip), failure("no/such/path"));
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        pointAt("http://127.0.0.1:" + closed.getLocalPort() + "/");
        assertEquals("1001 " + app.getString(R.string.common_network_error_tip), failure("weather/data"));
        ApiExceptions.ApiError other = ApiExceptions.toApiError(new IllegalStateException("x"));
        assertEquals("-1 " + app.getString(R.string.common_request_error_tip), other.code + " " + other.message);
    }

    private static String failure(String path) throws Exception {
        final ApiExceptions.ApiError[] error = new ApiExceptions.ApiError[1];
        new HttpClient().postForm(new ApiRequest(path).buildUrl(), new BaseObserver<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
            }

            @Override
            public void onError(ApiExceptions.ApiError e) {
                error[0] = e;
            }
        });
        waitFor(() -> error[0] != null);
        return error[0].code + " " + error[0].message;
    }
}
