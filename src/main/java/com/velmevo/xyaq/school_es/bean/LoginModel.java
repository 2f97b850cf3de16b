/*
 * Implements the model side of the login contract. It has one method each for the login image, the
 * account list for a name, and login with a username and password, each typed as an Observable of
 * a Result.
 */
package com.velmevo.xyaq.school_es.bean;

import com.velmevo.xyaq.school_es.contract.LoginContract;
import com.velmevo.xyaq.school_es.model.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class LoginModel implements LoginContract.Model {

    @Override
    public Observable<Result<LoginBean.LoginImage>> loginImage(String name) {
        return null;
    }

    @Override
    public Observable<Result<List<LoginAccountBean>>> loginAccount(String name) {
        return null;
    }

    @Override
    public Observable<Result<LoginBean>> login(String username, String password) {
        return null;
    }

}
