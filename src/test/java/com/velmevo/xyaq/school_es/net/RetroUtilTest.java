package com.velmevo.xyaq.school_es.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.velmevo.xyaq.school_es.model.Result;

import org.junit.Test;

import java.util.List;

import rx.observers.TestSubscriber;

public class RetroUtilTest {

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
        assertSame(ok, events.get(0));
        subscriber.assertCompleted();
    }

    @Test
    public void otherStatusEndsInApiException() {
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        RetroUtil.flatResult(result(0, "密码错误")).subscribe(subscriber);
        subscriber.assertNoValues();
        ApiException error = (ApiException) subscriber.getOnErrorEvents().get(0);
        assertEquals(0, error.getReturnCode());
        assertEquals("密码错误", error.getMsg());
    }
}
