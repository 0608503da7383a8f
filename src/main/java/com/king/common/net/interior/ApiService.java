package com.king.common.net.interior;

import a.a.f_2;

import b.ab;
import b.ad;

import d.b.o;
import d.b.u;
import d.b.w;
import d.b.x;

import java.util.Map;

public interface ApiService {

    @d.b.f
    f_2<BaseResponse> get(
            @x String url,
            @u Map<String, Object> params);

    @d.b.e
    @o
    f_2<BaseResponse> postForm(
            @x String url,
            @d.b.d_2 Map<String, Object> params);

    @o
    f_2<BaseResponse> postJson(
            @x String url,
            @d.b.a_2 ab body);

    /**
     * The range parameter carries strings in the form "bytes=start-end" built by HttpClient.
     */
    @d.b.f
    @w
    f_2<ad> download(@d.b.i(a = "RANGE") String range, @x String url);
}
