/*
 * RxJava 1 function, typically used in flatMap, that passes each Result to RetroUtil.flatResult so
 * non-1 statuses become errors.
 */
package com.velmevo.xyaq.school_es.net;

import com.velmevo.xyaq.school_es.model.Result;

import rx.Observable;
import rx.functions.Func1;

public class RxFunc1<T extends Result> implements Func1<Result<T>, Observable<?>> {

    @Override
    public Observable<?> call(Result<T> tResultBean) {
        return RetroUtil.flatResult(tResultBean);
    }
}
