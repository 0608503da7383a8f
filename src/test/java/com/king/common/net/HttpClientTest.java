/*
 * Tests HttpClient against the local API server that AppTestBase starts: a download split into
 * ranges, the mapping of failures to error codes, headers kept per request when two requests
 * overlap, and completion of get, postForm and postJson. Listener and observer callbacks write
 * into arrays or lists, and waitFor runs the main looper until those show the expected answers.
 */
package com.king.common.net;

import android.os.Looper;

import com.king.common.R;
import com.king.common.config.WeatherConfig;
import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.common.net.interior.DownloadListener;
import com.king.weather.AppTestBase;
import com.king.weather.Start;
import com.king.weather.net.request.ApiRequest;

import org.junit.Test;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HttpClientTest extends AppTestBase {

    @Test
    public void theTwoRangesWriteTheWholeFileInOrder() throws Exception {
        // 1001 bytes whose values change with position, so a chunk written at the wrong place
        // changes the saved file.
        final byte[] served = new byte[1001];
        for (int i = 0; i < served.length; i++) {
            served[i] = (byte) (i * 7 + i / 256);
        }
        server.setDownloadFile(served);
        File target = new File(WeatherConfig.apkDir, "ranges.apk");
        target.getParentFile().mkdirs();
        ApiRequest request = new ApiRequest(server.baseUrl() + "download/app.apk");
        request.setFilePath(target.getAbsolutePath());
        // One-element arrays let the anonymous listener hand results back to the test method.
        final byte[][] saved = new byte[1][];
        final long[] progress = new long[2];
        final boolean[] offMainThread = new boolean[1];
        // Requests and writes run at once on the thread that subscribes to them, so the first
        // range's chunks wait before the second range is subscribed on the computation thread.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        new HttpClient().download(request, new DownloadListener() {
            @Override
            public void onProgress(long total, long value) {
                progress[0] = total;
                progress[1] = value;
                // The |= keeps the flag set once any progress call runs off the main looper's
                // thread; the assert below expects none to.
                offMainThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }

            @Override
            public void onSuccess(File file, long size) {
                try {
                    saved[0] = Files.readAllBytes(file.toPath());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // An empty result also ends the wait, so a failed download shows up as a byte
                // mismatch instead of a timeout.
                saved[0] = new byte[0];
            }
        });
        waitFor(() -> saved[0] != null);
        // Restores the default schedulers so that later tests are not forced onto the trampoline.
        RxJavaPlugins.reset();

        assertArrayEquals(served, saved[0]);
        assertFalse(offMainThread[0]);
        // Both total and the last value equal the file length, so the final progress call reports
        // the whole file.
        assertEquals(1001, progress[0]);
        assertEquals(1001, progress[1]);
        // Expects one open-ended range request plus two requests that split the file at byte 500;
        // comparing sets ignores the order in which they arrive.
        assertEquals(new HashSet<>(Arrays.asList("GET download/app.apk {} bytes=0-",
                "GET download/app.apk {} bytes=0-499", "GET download/app.apk {} bytes=500-1001")), new HashSet<>(server.log()));
    }

    @Test
    public void failuresReachTheObserverAsApiErrorsWithTheirCodes() throws Exception {
        // The server's own error code and message reach the observer unchanged.
        assertEquals("404 未找到该城市", failure("weather/data"));
        // An unknown path maps to 1002 with the generic request-error text.
        assertEquals("1002 " + app.getString(R.string.common_request_error_tip), failure("no/such/path"));
        // Binding port 0 and then closing the socket leaves a port with nothing listening on it,
        // so the request cannot connect and maps to 1001.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Start.pointAt("http://127.0.0.1:" + closed.getLocalPort() + "/");
        assertEquals("1001 " + app.getString(R.string.common_network_error_tip), failure("weather/data"));
        // Any other exception type maps to -1 with the generic request-error text.
        ApiExceptions.ApiError other = ApiExceptions.toApiError(new IllegalStateException("x"));
        assertEquals("-1 " + app.getString(R.string.common_request_error_tip), other.code + " " + other.message);
    }

    @Test
    public void aRequestCarriesOnlyItsOwnConfigsHeaders() throws Exception {
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        final ApiRequest ranged = new ApiRequest(server.baseUrl() + "download/app.apk");
        ranged.getHeaders().put("Range", "bytes=0-9");
        // Building plain's headers starts ranged's request on a second thread and waits up to a
        // second for it, so the two requests overlap.
        ApiRequest plain = new ApiRequest(server.baseUrl() + "download/app.apk") {
            @Override
            public Map<String, String> getHeaders() {
                // another thread makes its request while this one is being made (or waits for it)
                Thread other = new Thread(() -> new HttpClient().get(ranged, answer(answers, "ranged")));
                other.start();
                try {
                    other.join(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return super.getHeaders();
            }
        };
        new HttpClient().get(plain, answer(answers, "plain"));
        waitFor(() -> answers.size() == 2);
        // Plain must carry no Range, and ranged must carry only its own, whichever request reaches
        // the server first.
        assertEquals(new HashSet<>(Arrays.asList("GET download/app.apk {}", "GET download/app.apk {} bytes=0-9")),
                new HashSet<>(server.log()));
    }

    @Test
    public void successfulAnswersComplete() throws Exception {
        List<String> answers = new ArrayList<>();
        // Each call should produce code 0 and then "done", two entries per request, six in all.
        new HttpClient().get(new ApiRequest("install/first").buildUrl(), answer(answers, "get"));
        new HttpClient().postForm(new ApiRequest("install/first").buildUrl(), answer(answers, "form"));
        new HttpClient().postJson(new ApiRequest("install/first").buildUrl(), answer(answers, "json"));
        waitFor(() -> answers.size() == 6);
        // Sorting removes any dependence on the order in which the three answers arrive.
        Collections.sort(answers);
        assertEquals(Arrays.asList("form 0", "form done", "get 0", "get done", "json 0", "json done"), answers);
    }

    /** Adds "name code" for each answer or error, and "name done" when the answer completes. */
    private static BaseObserver<BaseResponse<Object>> answer(final List<String> answers, final String name) {
        return new BaseObserver<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                answers.add(name + " " + response.getCode());
            }

            @Override
            public void onError(ApiExceptions.ApiError e) {
                answers.add(name + " " + e.code);
            }

            @Override
            public void onComplete() {
                answers.add(name + " done");
            }
        };
    }

    /**
     * Posts a form to path and returns the error as "code message"; if the request succeeds,
     * onSuccess records nothing and waitFor times out.
     */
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
