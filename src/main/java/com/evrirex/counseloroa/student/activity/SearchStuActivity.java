/*
 * Runs a student search screen: a query typed into the search field is validated when the
 * keyboard's search action fires, then sent through StuListBll either as a number search (status
 * 1) or a name search (status 2), and the returned list is shown through SearchAdapter. The
 * integer "source" extra read from the launching intent is handed to the adapter. onCreate must
 * read the intent before initView, which passes that value to the adapter, and initView must run
 * before watchSearch, which uses the search field. A single loading dialog is shown for each
 * request and cancelled by whichever callback answers.
 */
package com.evrirex.counseloroa.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.student.adapter.SearchAdapter;
import com.evrirex.counseloroa.student.business.StuListBll;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;

import java.util.ArrayList;

/**
 * 学生搜索界面
 */
public class SearchStuActivity extends CRMBaseActivity implements View.OnClickListener {
    private static final String TAG = "SearchStuActivity";
    private LinearLayout searchLayout;
    private ListView searchListview;
    private TextView searchCancleTv;
    private EditText searchFilter;
    /**
     * Last query accepted as a number search.
     */
    private String stu_phone;
    /**
     * Last query accepted as a name search.
     */
    private String stu_name;
    private SearchAdapter searchAdapter;
    private StuListBll stuListBll;
    private LoadingDialog loadingDialog;
    private Intent intent;
    /**
     * Value of the "source" extra, 0 when absent; forwarded to the adapter in initView.
     */
    private int intentSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stu);
        stuListBll = new StuListBll(getApplication());
        // Runs before initView so the adapter receives the real source value rather than the
        // default 0.
        IntentData();
        initView();
        // Needs searchFilter, which initView assigns, so it must come after it.
        watchSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page name for analytics; paired with onPageEnd in onPause so each visit is timed.
        MobclickAgent.onPageStart("SearchStuActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchStuActivity");
        MobclickAgent.onPause(this);
    }

    private void IntentData() {
        intent = getIntent();
        intentSource = intent.getIntExtra("source",0);
    }

    private void watchSearch() {
        searchFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions lets the
                // field handle them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) searchFilter.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the query runs so the result list is not
                    // covered.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Trimmed first, so input of only spaces counts as empty and clears the list
                    // instead of searching.
                    checkEdittext(searchFilter.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        //顶部search
        searchLayout = (LinearLayout) findViewById(R.id.ll_search_layout);
        //返回
        searchCancleTv = (TextView) findViewById(R.id.iv_classlist_searchcancle);
        searchFilter = (EditText) findViewById(R.id.sv_classlist_search);
        searchListview = (ListView) findViewById(R.id.lv_classlist_search);
        //返回
        searchCancleTv.setOnClickListener(this);
        // The adapter starts empty and is filled only by search results or cleared by an empty
        // query.
        searchAdapter = new SearchAdapter(this);
        searchListview.setAdapter(searchAdapter);
        searchAdapter.setIntentSource(intentSource);

        // One dialog is reused across searches.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_classlist_searchcancle:
                finish();
                break;
        }
    }

    /**
     * Checks run in a fixed order: empty input clears the list with no request; more than 20
     * characters is rejected; input LittleUtils.isNumeric accepts must also pass isFiveToEleven
     * (the toast asks for 5 to 11 digits); other input is rejected when isNumberAndLetter1 is true
     * and otherwise searched as a name. Example: "13800" goes out as a number search with status
     * 1, while "1234" only gets the digit-count toast.
     */
    public void checkEdittext(String str) {
        if (TextUtils.isEmpty(str)) {
            // A fresh empty list replaces the earlier results so nothing stale stays on screen.
            searchAdapter.setDatas(new ArrayList<SearchStuEntity>());
            searchAdapter.notifyDataSetChanged();
            return;
        }
        // Length is checked before the number test, so a 25-digit string gets the length message,
        // not the digit-count one; exactly 20 characters passes.
        if (str.length() > 20) {
            XESToastUtils.showToast(SearchStuActivity.this, "搜索内容需小于20个字符");
            return;
        }
        if (LittleUtils.isNumeric(str)) {
            //数字搜索，要在5-11位数
            if (LittleUtils.isFiveToEleven(str)) {
                stu_phone = str;
                getDatas(stu_phone, 1);
            } else {
                XESToastUtils.showToast(SearchStuActivity.this, "数字搜索需要5-11位数");
            }
        } else {
            if (LittleUtils.isNumberAndLetter1(str)) {
                XESToastUtils.showToast(SearchStuActivity.this, "请输入至少1位的汉字或2位以上中英文");
                return;
            }
            stu_name = str;
            getDatas(stu_name, 2);
        }
    }

    /**
     * @param suggest 号码或姓名
     * @param status  1表示phone,2表示姓名
     */
    public void getDatas(String suggest, int status) {
        // Shown before the request; each of the three callbacks cancels it.
        loadingDialog.show();
        stuListBll.CRMResponseSearchStudent(suggest, status, new CRMResponseCallBack<SearchStuEntity>() {
            @Override
            public void onSuccess(ArrayList<SearchStuEntity> mData) {
                loadingDialog.cancel();
                // The response list replaces the adapter's data rather than being appended.
                searchAdapter.setDatas(mData);
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String error) {
                loadingDialog.cancel();
                // On failure the earlier results stay in the list; only the message is shown.
                XESToastUtils.showToast(SearchStuActivity.this, error);
            }

            @Override
            public void onError(String error) {
                loadingDialog.cancel();
                XESToastUtils.showToast(SearchStuActivity.this, error);
            }
        });
    }
}
