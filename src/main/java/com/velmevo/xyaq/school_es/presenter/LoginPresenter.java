/*
 * Presenter that forwards login credentials to a LoginModel it creates itself, and only while a
 * view is attached; loginImage and loginAccount have empty bodies.
 */
package com.velmevo.xyaq.school_es.presenter;

import com.velmevo.xyaq.school_es.base.BasePresenter;
import com.velmevo.xyaq.school_es.bean.LoginModel;
import com.velmevo.xyaq.school_es.contract.LoginContract;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter{

    private LoginContract.Model model;
    public LoginPresenter(){
        // Built in the constructor, so model is never null when login runs.
        model=new LoginModel();
    }
    @Override
    public void loginImage() {

    }

    @Override
    public void login(String username,String password) {
        // Without an attached view the call is silently dropped.
        if(isViewAttached()){
            model.login(username, password);
        }
    }

    @Override
    public void loginAccount(String iphone) {

    }
}
