package com.evrirex.counseloroa.base.business;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.LoginImp;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.base.utils.LittleUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：用保存的或输入的用户名密码登录 CRM。
 * The password is kept as typed, so the login screen can fill it in again; the server gets its
 * MD5 hex.
 */
public class LoginBll extends BaseBll {

    public LoginBll(CRMBaseApplication application) {
        super(application);
    }

    /**
     * 保存的用户名，没有时为 ""
     */
    public String getUserName() {
        return shareDataManager.getAppInfoEntity().getLoginUserName();
    }

    /**
     * 保存的密码（明文），没有时为 ""
     */
    public String getPassWord() {
        return shareDataManager.getAppInfoEntity().getPassWord();
    }

    /**
     * The parser saves the teacher's data (apiKey, teacherId, teacher_type ...). On success the
     * credentials are saved, the teacher's database is opened and the login flag is set;
     * loginSucess gets the teacher_type. A refused login goes to loginFail with the server's
     * message, a failed request to loginError.
     */
    public void CRMLogin(final String userName, final String passWord, final LoginImp loginImp) {
        // The parser stores the teacher's fields under the saved login name, so that name is set
        // first.
        shareDataManager.saveUserName(userName);
        Map<String, String> params = new HashMap<>();
        params.put("password", LittleUtils.pwd2md5(passWord));
        params.put("username", userName);
        httpManager.CRMRequest("https://crm.example/api/oas/login/login", params, ResponseCallBack.LOGIN, new ResponseCallBack() {
            @Override
            public void responseImpCallBack(ResponseEntity resEntity) {
                if (loginImp == null) {
                    return;
                }
                if (resEntity.isSucess()) {
                    if (resEntity.getStatus()) {
                        shareDataManager.saveUserLoginInfo(userName, passWord);
                        dbManager.createDataBase(userName);
                        shareDataManager.setIsAlreadyLogin(true);
                        loginImp.loginSucess("登录成功", shareDataManager.getTeacherType());
                    } else {
                        loginImp.loginFail(resEntity.getErrorMsg());
                    }
                } else {
                    loginImp.loginError(resEntity.getErrorMsg());
                }
            }
        });
    }
}
