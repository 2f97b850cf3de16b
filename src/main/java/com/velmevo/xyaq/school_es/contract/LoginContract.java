/*
 * Declares the three roles of the login flow. Model returns RxJava Observables that wrap each
 * server reply in Result. Presenter exposes the actions a login screen triggers, and View adds
 * nothing to BaseView.
 */
package com.velmevo.xyaq.school_es.contract;

import com.velmevo.xyaq.school_es.base.BaseView;
import com.velmevo.xyaq.school_es.bean.LoginAccountBean;
import com.velmevo.xyaq.school_es.bean.LoginBean;
import com.velmevo.xyaq.school_es.model.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * Login MVP contract: the model's calls, the presenter's actions and the view.
 */
public interface LoginContract {

    interface Model {
        Observable<Result<LoginBean.LoginImage>> loginImage(String name);

        Observable<Result<List<LoginAccountBean>>> loginAccount(String name);

        Observable<Result<LoginBean>> login(String username, String password);
    }

    interface View extends BaseView {
    }

    interface Presenter {
        void loginImage();

        void login(String username, String password);

        void loginAccount(String iphone);
    }
}
