/*
 * Declares Retrofit endpoints that return RxJava 3 Observables: a form-encoded login that yields a
 * wrapped LoginBean, a login-image request, and two generic calls that send a form map or query
 * map to any relative path and return the raw response body for the caller to parse.
 */
package com.velmevo.xyaq.school_es.net;

import com.velmevo.xyaq.school_es.bean.LoginBean;
import com.velmevo.xyaq.school_es.model.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface APIService {

    @FormUrlEncoded
    @POST("user/login")
    Observable<Result<LoginBean>> login(@Field("username") String username,@Field("password") String password,@Field("deviceid") String deviceid,@Field("version") String version,@Field("platform") String platform);

    /**
     * The leading slash makes Retrofit resolve this path against the host root rather than under
     * the base URL's path.
     */
    @POST("/api/user/login_images")
    Observable<Result<String>> getLoginImage();


    @FormUrlEncoded
    @POST("{url}")
    Observable<ResponseBody> executePost(@Path("url") String url, @FieldMap Map<String, String> maps);

    @GET("{url}")
    Observable<ResponseBody> executeGet(@Path("url") String url, @QueryMap Map<String, String> maps);

}
