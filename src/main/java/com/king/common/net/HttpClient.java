/*
 * Sends GET, form POST and JSON POST requests through Retrofit and RxJava, and downloads a file as
 * two parallel byte ranges. Every call first gets a Retrofit from buildRetrofit, which re-sets the
 * shared static builders with the config's headers and base URL. Request streams pass through
 * getSchedulerTransformer (network work on io, results on the Android main thread) and then
 * getResponseTransformer, which turns a non-success BaseResponse into a ServerException error.
 * download probes the size, preallocates the file, then merges two downloadRange streams into one
 * DownloadObserver. The cancelled flag stops the writeChunk loops and suppresses failure
 * callbacks.
 */
package com.king.common.net;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.ApiService;
import com.king.common.net.interior.BaseResponse;
import com.king.common.net.interior.DownloadListener;
import com.king.common.net.interior.DownloadObserver;
import com.king.common.net.interior.HeaderInterceptor;
import com.king.common.net.interior.JsonUtils;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

public class HttpClient {
    /**
     * Both builders are static, so every HttpClient instance shares them; buildRetrofit re-sets
     * them from each config before building, one call at a time.
     */
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    private static OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
            .addNetworkInterceptor(new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.HEADERS))
            .connectTimeout(30L, TimeUnit.SECONDS);

    /**
     * Synchronized because it mutates the two static builders that every caller shares. Clearing
     * interceptors first drops the previous config's HeaderInterceptor, so headers don't pile up
     * across calls. The logging interceptor stays because it is in the separate
     * network-interceptor list.
     */
    private static synchronized Retrofit buildRetrofit(RequestConfig config) {
        okHttpBuilder.interceptors().clear();
        okHttpBuilder.addInterceptor(new HeaderInterceptor(config.getHeaders()));
        retrofitBuilder.client(okHttpBuilder.build()).baseUrl(config.getBaseUrl());
        return retrofitBuilder.build();
    }

    /**
     * The ApiService methods return a raw Observable<BaseResponse>. The raw-typed scheduler
     * transformer is what lets an Observer<BaseResponse<T>> subscribe without a cast. Params go
     * into the query string.
     */
    public <T> void get(RequestConfig config, Observer<BaseResponse<T>> subscriber) {
        Retrofit retrofit = buildRetrofit(config);
        retrofit.create(ApiService.class)
                .get(config.getPath(), config.getParams())
                .compose(getSchedulerTransformer())
                .compose(getResponseTransformer())
                .subscribe(subscriber);
    }

    /**
     * Same pipeline as get, but params are sent as a form-encoded body.
     */
    public <T> void postForm(RequestConfig config, Observer<BaseResponse<T>> subscriber) {
        Retrofit retrofit = buildRetrofit(config);
        retrofit.create(ApiService.class)
                .postForm(config.getPath(), config.getParams())
                .compose(getSchedulerTransformer())
                .compose(getResponseTransformer())
                .subscribe(subscriber);

    }

    /**
     * Same pipeline, with params serialized to a JSON body by buildJsonBody.
     */
    public <T> void postJson(RequestConfig config, Observer<BaseResponse<T>> subscriber) {
        Retrofit retrofit = buildRetrofit(config);
        retrofit.create(ApiService.class)
                .postJson(config.getPath(), buildJsonBody(config))
                .compose(getSchedulerTransformer())
                .compose(getResponseTransformer())
                .subscribe(subscriber);
    }

    /**
     * Volatile because cancel runs on the caller's thread, while writeChunk reads the flag on io
     * threads and the failure callbacks read it on the computation thread. Only cancel writes it,
     * and this class never sets it back to false.
     */
    private volatile boolean cancelled;
    /**
     * Replaced by each download call; it sums progress across both ranges.
     */
    private DownloadObserver downloadObserver;

    /**
     * Makes a first request with range "bytes=0-" and uses its responseBody.contentLength() value as the total
     * size. It then fetches the file again as two ranges split at half.
     */
    public Disposable download(final RequestConfig config, final DownloadListener listener) {
        Retrofit retrofit = buildRetrofit(config);
        return retrofit.create(ApiService.class)
                .download("bytes=0-", config.getPath())
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.computation())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        handleResponse(responseBody);
                    }

                    public void handleResponse(ResponseBody responseBody) {
                        try {
                            // Opening in rw mode creates the file if it is absent. setLength
                            // preallocates the full size so both ranges can seek to their own
                            // offsets and write independently.
                            RandomAccessFile file = new RandomAccessFile(config.getFilePath(), "rw");
                            file.setLength(responseBody.contentLength());
                            file.close();
                            // The probe body is closed without being read; only its length is
                            // used, and the two range requests fetch the content.
                            responseBody.close();
                            // Worked case: a length of 1000 gives half 500, so the ranges
                            // requested are bytes=0-499 and bytes=500-1000, written from offsets 0
                            // and 500.
                            long half = responseBody.contentLength() / 2;
                            downloadObserver = new DownloadObserver(config.getFilePath(), responseBody.contentLength(), listener);
                            // the file is fetched in two ranges written in parallel
                            downloadRange(0, half - 1, config)
                                    .mergeWith(downloadRange(half, responseBody.contentLength(), config))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(downloadObserver);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The listener hears of the failure only if cancel has not been
                            // called.
                            if (!cancelled)
                                listener.onFailure(ApiExceptions.toApiError(e));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        ApiExceptions.ApiError apiError = ApiExceptions.toApiError(throwable);
                        if (!cancelled)
                            listener.onFailure(apiError);
                    }
                });
    }

    /**
     * Each range is a separate request with its own RANGE header, and writeChunk streams its body
     * to disk starting at start. The final observeOn moves results to the main thread, so
     * DownloadObserver callbacks run there.
     */
    private Observable<Integer> downloadRange(final long start, final long end, final RequestConfig config) {
        Retrofit retrofit = buildRetrofit(config);
        return retrofit.create(ApiService.class)
                .download("bytes=" + start + "-" + end, config.getPath())
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(ResponseBody body) throws Exception {
                        return HttpClient.this.writeChunk(start, body, config);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies the body into the file from offset using 2048-byte reads, and emits the byte count of
     * each write so DownloadObserver can add them up. A 5000-byte range read in full buffers emits
     * 2048, 2048, 904.
     */
    private Observable<Integer> writeChunk(final long offset, final ResponseBody body, final RequestConfig config) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                try {
                    RandomAccessFile raf = new RandomAccessFile(config.getFilePath(), "rw");
                    raf.seek(offset);

                    InputStream in = body.byteStream();
                    int len;
                    byte[] buffer = new byte[2048];
                    while ((len = in.read(buffer)) != -1) {
                        raf.write(buffer, 0, len);
                        emitter.onNext(len);
                        // Checked after each write. On cancel the file is closed and the emitter
                        // gets neither onComplete nor onError, so the merged stream never
                        // terminates and the listener hears nothing more.
                        if (cancelled) {
                            raf.close();
                            return;
                        }
                    }

                    raf.close();
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                    e.printStackTrace();
                } finally {
                    body.close();
                }
            }
        });
    }

    /**
     * Running writeChunk loops stop at their next write, and later failure callbacks on this
     * instance are silenced.
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Raw-typed so it fits any element type. Subscription and disposal happen on io, and delivery
     * on the Android main thread.
     */
    private ObservableTransformer getSchedulerTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> getResponseTransformer() {
        return new ObservableTransformer<BaseResponse<T>, BaseResponse<T>>() {
            @Override
            public ObservableSource apply(Observable<BaseResponse<T>> upstream) {
                return checkResponse(upstream);
            }

            public Observable<BaseResponse<T>> checkResponse(Observable<BaseResponse<T>> upstream) {
                return upstream.flatMap(new Function<BaseResponse<T>, Observable<BaseResponse<T>>>() {
                    @Override
                    public Observable<BaseResponse<T>> apply(BaseResponse<T> baseResponse) throws Exception {
                        // isSuccess decides the outcome. A failing response becomes a
                        // ServerException carrying the server's code and message, with a null
                        // message turned into an empty string, so the observer gets onError
                        // instead of onNext.
                        if (baseResponse.isSuccess()) {
                            return just(baseResponse);
                        } else {
                            return Observable.error(new ApiExceptions.ServerException(baseResponse.getMsg() != null ? baseResponse.getMsg() : "", baseResponse.getCode()));
                        }
                    }
                }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 构建参数
     */
    private RequestBody buildJsonBody(RequestConfig config) {
        // If JSON serialization throws, the body falls back to this empty string and the request
        // is still sent.
        String json = "";
        try {
            json = JsonUtils.toJson(config.getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * Emits the value once, then completes.
     */
    private <T> Observable<T> just(final T value) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                // An exception thrown by the downstream onNext goes to onError instead of escaping
                // subscribe.
                try {
                    emitter.onNext(value);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }
}
