/*
 * Holds one Application in a static singleton so code without a Context can reach it; initContext
 * must run before either getter, and calling it again replaces the held instance.
 */
package com.evrirex.counseloroa.base.activity;

import android.app.Application;
import android.content.Context;

public class ContextManager {

    private static ContextManager sInstance;

    private Application context;

    private ContextManager(Application application) {
        context = application;  
    }  
  
    public static void initContext(Application application) {
        sInstance = new ContextManager(application);
    } 
  
    public static synchronized Context getContext() {  
        return sInstance.context;  
    }
  
    public static synchronized Application getApplication(){
        return sInstance.context;  
    }
}
