/*
 * Builds an ApiRequest and checks its URL. Common AppConfig values, location values and params
 * join the path sorted by key, while extras stay out of the URL and become the form params.
 */
package com.king.weather.net.request;

import android.os.Build;

import com.king.common.config.AppConfig;
import com.king.common.net.interior.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    public void queryValuesAndCommonParamsGoSortedIntoTheUrlAndExtrasIntoTheForm() {
        AppConfig.guid = "g1";
        AppConfig.version = "2.1";
        AppConfig.bundleId = "b";
        AppConfig.language = "zh";
        // Null locale and zone and an empty network do not appear in the expected URL, so such
        // values are left out.
        AppConfig.locale = null;
        AppConfig.zone = null;
        AppConfig.network = "";
        ApiRequest request = new ApiRequest("weather/data");
        request.addExtra("address", "{\"sid\":102}");
        request.addParam("tag", "uv");
        // These four values become latitude, longitude, location, mt and sequence in the URL;
        // latitude prints as 31.25.
        request.setLocation(31.25, 121.5, 1, 2);
        request.buildUrl();
        assertEquals("weather/data?bid=b&channel=official&chl=android&device=" + Build.MODEL + "&guid=g1&language=zh"
                + "&latitude=31.25&location=1&longitude=121.5&mt=2&sequence=2&systemver=" + Build.VERSION.RELEASE
                + "&tag=uv&ver=2.1", request.getPath());
        // The address extra appears only here, never in the query string.
        assertEquals(Collections.singletonMap("address", "{\"sid\":102}"), request.getParams());
        // A query already in the path keeps only well-formed pairs, with lower-case keys.
        assertEquals("p?a=1&d=4", new UrlBuilder("p?A=1&b=2=3&c").addParam("D", "4").build());
        assertEquals("?d=4", new UrlBuilder().addParam("D", "4").build());
        // AppConfig fields are static and outlive the test, so they are reloaded from the
        // application afterwards.
        AppConfig.init(RuntimeEnvironment.getApplication());
    }
}
