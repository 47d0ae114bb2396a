/*
 * Login screen that prefills the saved user name and password, checks that both fields are
 * non-empty, and calls LoginBll.CRMLogin while a non-cancelable loading dialog is shown. On
 * success the returned role code is stored and a home screen is opened, the part-time home for
 * codes 6 and 10; on failure or error the message is shown as a toast and the button label is
 * restored.
 */
package com.evrirex.counseloroa.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.business.LoginBll;
import com.evrirex.counseloroa.base.impl.LoginImp;
import com.evrirex.counseloroa.base.utils.PermissionUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.communication.business.MyMessageBll;

public class LoginActivity extends FragmentActivity {

    private static final String TAG = "LoginActivity";
    private LoginBll loginBll;
    private TextView loginBtn;
    private Activity activity;
    private EditText usernameEditext;
    private EditText passwordEditext;
    private LoadingDialog dialog;
    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The label switches to the in-progress text before validation, so every exit path,
            // including both empty-field branches, resets it to the normal label.
            loginBtn.setText("登录中...");
            String userName = usernameEditext.getText().toString();
            String passWord = passwordEditext.getText().toString();
            // Checks run on the raw text; only the values passed to CRMLogin are trimmed, so a
            // field holding only spaces passes these checks.
            if (userName != null && !"".equals(userName)) {
                if (passWord != null && !"".equals(passWord)) {
                    if(!activity.isFinishing() && !isFinishing())
                        dialog.dialogShow();
                    loginBll.CRMLogin(userName.trim(), passWord.trim(), new LoginImp() {
                        @Override
                        public void loginSucess(String message, int teacher_type) {
                            loginBtn.setText("登录");
                            dialog.dialogCancle();
                            if (message != null || !"".equals(message)) {
                                // The role code must be stored before permissionsTask, which reads
                                // it to choose the home screen.
                                LoginActivity.this.teacher_type = teacher_type;
                                permissionsTask();
                            }
                        }

                        @Override
                        public void loginFail(String message) {
                            loginBtn.setText("登录");
                            dialog.dialogCancle();
                            Toast.makeText(LoginActivity.this,message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void loginError(String error) {
                            loginBtn.setText("登录");
                            dialog.dialogCancle();
                            Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    loginBtn.setText("登录");
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }
            } else {
                loginBtn.setText("登录");
                dialog.dismiss();
                Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Role code from the last successful login; it stays 0 until then, which routes to
     * HomeActivity.
     */
    private int teacher_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        // Non-cancelable so the back key cannot dismiss it while a login request is pending.
        dialog = LoadingDialog.createDialog(this);
        dialog.setCancelable(false);
        MyMessageBll.clearMessageBll();
        loginBll = new LoginBll((CRMBaseApplication) getApplication());
        initView();
        setListener();
    }

    private void initView() {
        loginBtn = (TextView) findViewById(R.id.login_btn);
        usernameEditext = (EditText) findViewById(R.id.username_editext);
        passwordEditext = (EditText) findViewById(R.id.passworld_editext);
        // Each field is prefilled only when LoginBll returns a stored non-null value, so a
        // returning user can log in with one tap.
        if (loginBll.getUserName() != null) {
            usernameEditext.setText(loginBll.getUserName());
        }

        if (loginBll.getPassWord() != null) {
            passwordEditext.setText(loginBll.getPassWord());
        }
    }

    private void setListener() {
        loginBtn.setOnClickListener(loginListener);
        usernameEditext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Full-opacity white while the user name field has focus and half-transparent
                    // white (alpha 0x88) otherwise.
                    usernameEditext.setTextColor(0xffffffff);
                } else {
                    usernameEditext.setTextColor(0x88ffffff);
                }
            }
        });
    }

    /**
     * The home screen starts either way; without all permissions it asks for the missing ones
     * itself, as a PermissionBaseActivity.
     */
    public void permissionsTask(){
        //判断是否已经获取权限
        if(PermissionUtils.hasAllPermissions(this)){
            Toast.makeText(this, "已经获取所有权限", Toast.LENGTH_LONG).show();
        }
        // finish() removes the login screen from the back stack, so Back from the home screen does
        // not return here.
        Intent intent;
        if (teacher_type ==6 || teacher_type ==10){
            intent = new Intent(LoginActivity.this, PartTimeHomeActivity.class);
        }else{
            intent = new Intent(LoginActivity.this, HomeActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
