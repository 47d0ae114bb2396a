/*
 * Login outcome listener; success passes the response text and an int type.
 */
package com.evrirex.counseloroa.base.impl;

public interface LoginImp {
    void loginSucess(String response, int type);

    void loginFail(String error);

    void loginError(String msg);
}
