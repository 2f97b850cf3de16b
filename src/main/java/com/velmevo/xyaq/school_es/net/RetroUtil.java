/*
 * Turns a Result into an RxJava 1 Observable: status 1 emits the Result and completes, while every
 * other status fails with an ApiException built from that status and message.
 */
package com.velmevo.xyaq.school_es.net;

import com.velmevo.xyaq.school_es.model.Result;

import rx.Observable;
import rx.Subscriber;

public class RetroUtil {

    public static <T> Observable<T> flatResult(final Result<T> result) {
        return Observable.create(subscriber -> {
                switch (result.getStatus()) {
                    case 1:
                        ((Subscriber) subscriber).onNext(result);
                        subscriber.onCompleted();
                        break;
                    default:
                        subscriber.onError(new ApiException(result.getStatus(), result.getMsg()));
                        break;
                }
        });
    }
}
