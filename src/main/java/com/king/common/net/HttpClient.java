package com.king.common.net;

import a.a.d.d_2;
import a.a.f_2;
import a.a.g_2;
import a.a.h_2;
import a.a.i;
import a.a.j;
import a.a.k;

import b.ab;
import b.ad;
import b.v;
import b.x;

import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.ApiService;
import com.king.common.net.interior.BaseResponse;
import com.king.common.net.interior.DownloadListener;
import com.king.common.net.interior.DownloadObserver;
import com.king.common.net.interior.HeaderInterceptor;
import com.king.common.net.interior.JsonUtils;
import com.king.common.net.interior.gson.GsonConverterFactory;

import d.a.a.h;
import d.n;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

/**
 * Runs requests built from a RequestConfig. Normal calls deliver a BaseResponse to the subscriber,
 * and downloads write to the config's file path.
 */
public class HttpClient {
    /**
     * Both builders are static, so every HttpClient instance shares them; buildRetrofit re-sets
     * them from each config before building.
     */
    private static n.a_2 retrofitBuilder = new n.a_2()
            .a(GsonConverterFactory.create())
            .a(h.a());
    private static x.a_2 okHttpBuilder = new x.a_2()
            .b(new b.b.a_2()
                    .a(b.b.a_2.a_3.HEADERS))
            .a(30L, TimeUnit.SECONDS);

    private n buildRetrofit(RequestConfig config) {
        // This clear runs before this config's HeaderInterceptor is added, so calls do not pile up
        // one interceptor per request.
        okHttpBuilder.a().clear();
        okHttpBuilder.a(new HeaderInterceptor(config.getHeaders()));
        retrofitBuilder.a(okHttpBuilder.b()).a(config.getBaseUrl());
        return retrofitBuilder.a();
    }

    /**
     * The path and params from the config are passed to ApiService.get.
     */
    public <T> void get(RequestConfig config, k<BaseResponse<T>> subscriber) {
        n retrofit = buildRetrofit(config);
        retrofit.a(ApiService.class)
                .get(config.getPath(), config.getParams())
                .a(getSchedulerTransformer())
                .a(getResponseTransformer())
                .a(subscriber);
    }

    /**
     * Like get, but the params are passed to ApiService.postForm.
     */
    public <T> void postForm(RequestConfig config, k<BaseResponse<T>> subscriber) {
        n retrofit = buildRetrofit(config);
        retrofit.a(ApiService.class)
                .postForm(config.getPath(), config.getParams())
                .a(getSchedulerTransformer())
                .a(getResponseTransformer())
                .a(subscriber);

    }

    /**
     * Params are serialized to a JSON body instead of being sent as form or query values.
     */
    public <T> void postJson(RequestConfig config, k<BaseResponse<T>> subscriber) {
        n retrofit = buildRetrofit(config);
        retrofit.a(ApiService.class)
                .postJson(config.getPath(), buildJsonBody(config))
                .a(getSchedulerTransformer())
                .a(getResponseTransformer())
                .a(subscriber);
    }

    /**
     * Set only by cancel() and never cleared here. Once set, it stops chunk writes and silences
     * download failures for this instance.
     */
    private boolean cancelled;
    private DownloadObserver downloadObserver;

    /**
     * Makes a first request with range "bytes=0-" and uses its responseBody.b() value as the total
     * size. It then fetches the file again as two ranges split at half.
     */
    public a.a.b.b_2 download(final RequestConfig config, final DownloadListener listener) {
        n retrofit = buildRetrofit(config);
        return retrofit.a(ApiService.class)
                .download("bytes=0-", config.getPath())
                .b(a.a.g.a_2.c())
                .a(a.a.g.a_2.a())
                .a(new d_2<ad>() {
                    @Override
                    public void accept(ad responseBody) throws Exception {
                        handleResponse(responseBody);
                    }

                    public void handleResponse(ad responseBody) {
                        try {
                            // Sets the file to full length first, so each range can seek to its
                            // own offset and write into the same file.
                            new RandomAccessFile(config.getFilePath(), "rw").setLength(responseBody.b());
                            // Integer division rounds down; for example, 1001 gives half = 500.
                            long half = responseBody.b() / 2;
                            // One observer gets progress from both ranges, so it counts bytes from
                            // both writers.
                            downloadObserver = new DownloadObserver(config.getFilePath(), responseBody.b(), listener);
                            // the file is fetched in two ranges written in parallel
                            downloadRange(0, half, config)
                                    .b(downloadRange(half, responseBody.b(), config))
                                    .a(downloadObserver);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        ApiExceptions.ApiError apiError = ApiExceptions.toApiError(throwable);
                        // Failures that arrive after cancel() are dropped, not reported.
                        if (!cancelled)
                            listener.onFailure(apiError);
                    }
                });
    }

    /**
     * The range string is "bytes=" + start + "-" + end. Each range gets its own client from the
     * same config.
     */
    private f_2<Integer> downloadRange(final long start, final long end, final RequestConfig config) {
        n retrofit = buildRetrofit(config);
        return retrofit.a(ApiService.class)
                .download("bytes=" + start + "-" + end, config.getPath())
                .b(a.a.g.a_2.c())
                .a(a.a.g.a_2.b())
                .a(new a.a.d.e<ad, i<Integer>>() {
                    @Override
                    public i<Integer> a(ad body) throws Exception {
                        return HttpClient.this.writeChunk(start, body, config);
                    }
                })
                .a(a.a.a.b.a_2.a());
    }

    /**
     * Writes the body at offset and emits the count of each read, up to 2048 bytes, for progress.
     * It completes only after the stream ends.
     */
    private f_2<Integer> writeChunk(final long offset, final ad body, final RequestConfig config) {
        return f_2.a(new h_2<Integer>() {
            @Override
            public void a(g_2<Integer> emitter) throws Exception {
                try {
                    // Each chunk opens its own RandomAccessFile, so the two ranges never share a
                    // file pointer.
                    RandomAccessFile raf = new RandomAccessFile(config.getFilePath(), "rw");
                    raf.seek(offset);

                    InputStream in = body.c();
                    int len;
                    byte[] buffer = new byte[2048];
                    while ((len = in.read(buffer)) != -1) {
                        raf.write(buffer, 0, len);
                        emitter.a(len);
                        // Cancel is checked after each buffer is written. The write stops and
                        // returns without completing or signalling an error.
                        if (cancelled) {
                            raf.close();
                            return;
                        }
                    }

                    raf.close();
                    emitter.d_();
                } catch (Exception e) {
                    // Exceptions go to the emitter, so DownloadObserver reports them as failures.
                    emitter.a(e);
                    e.printStackTrace();
                }
            }
        });
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * The same scheduler calls are applied to get, postForm and postJson.
     */
    private j getSchedulerTransformer() {
        return new j() {
            @Override
            public i a(f_2 upstream) {
                return upstream
                        .b(a.a.g.a_2.b())
                        .c(a.a.g.a_2.b())
                        .a(a.a.a.b.a_2.a());
            }
        };
    }

    /**
     * Passes successful responses on unchanged. Any other response becomes a ServerException,
     * which toApiError maps later.
     */
    private <T> j<BaseResponse<T>, BaseResponse<T>> getResponseTransformer() {
        return new j<BaseResponse<T>, BaseResponse<T>>() {
            @Override
            public i a(f_2<BaseResponse<T>> upstream) {
                return checkResponse(upstream);
            }

            public f_2<BaseResponse<T>> checkResponse(f_2<BaseResponse<T>> upstream) {
                return upstream.a(new a.a.d.e<BaseResponse<T>, f_2<BaseResponse<T>>>() {
                    @Override
                    public f_2<BaseResponse<T>> a(BaseResponse<T> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return just(baseResponse);
                        } else {
                            // A null message becomes "", and the server code is carried through to
                            // ApiError.
                            return f_2.b(new ApiExceptions.ServerException(baseResponse.getMsg() != null ? baseResponse.getMsg() : "", baseResponse.getCode()));
                        }
                    }
                }).b(a.a.g.a_2.b()).c(a.a.g.a_2.b()).b(a.a.a.b.a_2.a()).a(a.a.a.b.a_2.a());
            }
        };
    }

    /**
     * 构建参数
     */
    private ab buildJsonBody(RequestConfig config) {
        // If serialization throws, the JSON-typed body is sent with empty content.
        String json = "";
        try {
            json = JsonUtils.toJson(config.getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ab.a(v.a("application/json; charset=utf-8"), json);
    }

    /**
     * Emits the value once; the shown code signals no completion.
     */
    private <T> f_2<T> just(final T value) {
        return f_2.a(new h_2<T>() {
            @Override
            public void a(g_2<T> emitter) throws Exception {
                try {
                    emitter.a(value);
                } catch (Exception e) {
                    emitter.a((Throwable) e);
                }
            }
        });
    }
}
