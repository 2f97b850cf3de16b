/*
 * Holds one account entry (user name, login name, PID, account name and type) as string
 * properties, each with a getter and setter. LoginModel.loginAccount declares a Result wrapping a
 * list of these.
 */
package com.velmevo.xyaq.school_es.bean;

public class LoginAccountBean {

    private String UserName;
    private String LoginName;
    private String PID;
    private String AccountName;
    private String type;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
