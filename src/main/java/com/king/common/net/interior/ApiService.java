/*
 * Declares the Retrofit endpoints that HttpClient calls. Each takes its path through @Url,
 * resolved against the base URL the Retrofit was built with.
 */
package com.king.common.net.interior;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.Map;

public interface ApiService {

    @GET
    Observable<BaseResponse> get(
            @Url String url,
            @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse> postForm(
            @Url String url,
            @FieldMap Map<String, Object> params);

    @POST
    Observable<BaseResponse> postJson(
            @Url String url,
            @Body RequestBody body);

    @GET
    @Streaming
    Observable<ResponseBody> download(@Header("RANGE") String range, @Url String url);
}
