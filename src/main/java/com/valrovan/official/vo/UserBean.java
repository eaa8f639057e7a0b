/*
 * Holds the three login values that CallbackHelper.onLogin sends under the same names. Every field
 * is null until it is set, and a null one is left out of that JSON.
 */
package com.valrovan.official.vo;

public class UserBean {
    private String account;
    private String union_uid;
    private String login_token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUnion_uid() {
        return union_uid;
    }

    public void setUnion_uid(String union_uid) {
        this.union_uid = union_uid;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }
}
