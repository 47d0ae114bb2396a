/*
 * Runs a task in three steps: preTask on the calling thread, then doInBack on a new thread or
 * inline, then postTask from a Handler message sent once doInBack returns. The Handler is bound to
 * the looper of the thread that constructs the object, so postTask runs on that thread.
 */
package com.evrirex.counseloroa.base.utils;

import android.os.Handler;
import android.os.Message;

public abstract class XSAsykTask {
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            postTask();
        }
        
    };
    
    public void execute(boolean isAsyncTask) {
        preTask();
        if (isAsyncTask) {
            new Thread() {
                public void run() {
                    doInBack();
                    // The empty message moves control back to the handler's thread, so postTask
                    // does not run on the worker thread.
                    handler.sendEmptyMessage(0);
                }
            }.start();
        } else {
            doInBack();
            handler.sendEmptyMessage(0);
        }
    }
    
    public abstract void doInBack();
    
    public abstract void preTask();
    
    public abstract void postTask();
}
