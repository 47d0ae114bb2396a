/*
 * Base fragment that records a creation event with the concrete class name, keeps the hosting
 * Activity, and turns pager visibility changes into show/hide hooks plus an abstract lazyLoad
 * call.
 */
package com.evrirex.counseloroa.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;

import java.util.HashMap;
import java.util.Map;

public  abstract class CRMFragment extends Fragment {
    /**
     * Fragment当前状态是否可见
     */
    protected boolean isVisible;
    protected Activity mActivity;
    public String tag;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // isVisible is updated before the hooks run so lazyLoad can read the new state;
            // lazyLoad runs on both transitions, after show() when becoming visible and before
            // hide() when hidden.
            isVisible = true;
            show();
            lazyLoad();
        } else {
            isVisible = false;
            lazyLoad();
            hide();
        }
    }

    public void show(){}

    public void hide(){}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity; any other host context makes this cast throw
        // ClassCastException.
        mActivity =(Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tag holds the runtime subclass name, e.g. a subclass MyFrag logs fragment=MyFrag, and is
        // left out of the event when empty.
        tag = getClass().getSimpleName();
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "oncreate");
        params.put("businessid", "oa_all");
        params.put("description", "fragment");
        if (!TextUtils.isEmpty(tag)) {
            params.put("fragment",tag);
        }
        params.put("submitTime", System.currentTimeMillis() + "");
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, params);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * 这个方法只有当使用viewpage管理对应的布局的时候，可以在这加入懒加载
     */
    public abstract void lazyLoad();
}
