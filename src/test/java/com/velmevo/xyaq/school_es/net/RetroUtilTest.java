/*
 * Unit tests for RetroUtil.flatResult and the APIService Retrofit interface, run without a device.
 * flatResult's output is watched with an RxJava 1 TestSubscriber. APIService is built with a call
 * adapter that never executes a call and only hands back its Request, so the form body each method
 * would send can be read directly.
 */
package com.velmevo.xyaq.school_es.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.velmevo.xyaq.school_es.model.Result;

import org.junit.Test;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import rx.observers.TestSubscriber;

public class RetroUtilTest {

    /**
     * Builds a Result whose data is fixed, so only the status and message vary between tests.
     */
    private static Result<String> result(int status, String msg) {
        Result<String> result = new Result<>();
        result.setStatus(status);
        result.setMsg(msg);
        result.setData("payload");
        return result;
    }

    @Test
    public void statusOnePassesTheResultOn() {
        Result<String> ok = result(1, "ok");
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        RetroUtil.flatResult(ok).subscribe(subscriber);
        subscriber.assertNoErrors();
        List<Object> events = subscriber.getOnNextEvents();
        assertEquals(1, events.size());
        // assertSame shows the very Result object is emitted, not a copy of it or its data field.
        assertSame(ok, events.get(0));
        subscriber.assertCompleted();
    }

    @Test
    public void otherStatusEndsInApiException() {
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        // Status 0 gives no value, and an ApiException carrying the status as its return code and
        // the message unchanged.
        RetroUtil.flatResult(result(0, "密码错误")).subscribe(subscriber);
        subscriber.assertNoValues();
        ApiException error = (ApiException) subscriber.getOnErrorEvents().get(0);
        assertEquals(0, error.getReturnCode());
        assertEquals("密码错误", error.getMsg());
    }

    @Test
    public void apiServicePostsItsFieldsAsAForm() {
        // Retrofit gives every method this adapter whatever its declared type; it wraps
        // call.request() in an RxJava 3 Observable instead of running the call. responseType is
        // required to pick a converter, but no body is ever read.
        CallAdapter.Factory requests = new CallAdapter.Factory() {
            @Override
            public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                return new CallAdapter<ResponseBody, Observable<Request>>() {
                    @Override
                    public Type responseType() {
                        return ResponseBody.class;
                    }

                    @Override
                    public Observable<Request> adapt(Call<ResponseBody> call) {
                        return Observable.just(call.request());
                    }
                };
            }
        };
        APIService api = new Retrofit.Builder().baseUrl("http://127.0.0.1/api/").addCallAdapterFactory(requests).build()
                .create(APIService.class);
        Observable<?> login = api.login("zhangsan", "pwd", "d1", "1.0", "1");
        // login sends username as its first form field, with the given name as the value.
        FormBody form = (FormBody) ((Request) login.blockingFirst()).body();
        assertEquals("username", form.name(0));
        assertEquals("zhangsan", form.value(0));
        // executePost takes a path and a field map; the one-entry map produces a one-field form
        // whose value is the phone number.
        Observable<?> post = api.executePost("tool/sendSms", Collections.singletonMap("iphone", "13700137000"));
        form = (FormBody) ((Request) post.blockingFirst()).body();
        assertEquals("13700137000", form.value(0));
    }
}
