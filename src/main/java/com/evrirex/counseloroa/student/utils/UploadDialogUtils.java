/*
 * Offers a dialog to upload the app's stored log files, chosen as the first file, the first few
 * files, or all files. getLogs reads the log file names from LogUtils and sorts them descending by
 * name, and buildLogs turns that count into one to three menu items while setting recentCount. The
 * click listener then uses the chosen index and recentCount to take a sublist, calls onAction with
 * true, and posts a log runnable built from that sublist to the Handler after 100 ms. setOnAction
 * should be called before showLogDialog if the caller wants the callback, since onAction is read
 * only when an item is clicked.
 */
package com.evrirex.counseloroa.student.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.evrirex.counseloroa.base.utils.LogUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.student.impl.ActionImpl;
import com.evrirex.counseloroa.student.runnable.MeituanLogRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UploadDialogUtils {

    private Context context;
    /**
     * Set only by buildLogs and read by the second menu item; it holds the size of that item's
     * sublist.
     */
    private int recentCount;
    private MeituanLogRunnable runnable;
    private ActionImpl onAction;
    /**
     * Created by the no-argument Handler constructor, so it binds to the Looper of the thread that
     * builds this object; construction must therefore happen on a thread that has a Looper, such
     * as the main thread.
     */
    private Handler mHandler = new Handler();

    public UploadDialogUtils(Context context) {
        this.context = context;
    }

    /**
     * 日志上传弹框
     */
    public void showLogDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The list is built before the dialog is shown and captured by the listener, so indexes
        // into it match the menu shown.
        final List<String> dates = getLogs();
        if (dates == null || dates.isEmpty()) {
            XESToastUtils.showToast(context, "没有发现日志");
            return;
        }
        String[] items = buildLogs(dates);
        builder.setTitle("是否上传日志(该功能用于查找手机问题，请在技术指导下使用)?")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is told true before the runnable is created, and the same
                        // onAction object is also handed to the runnable.
                        if (onAction != null) onAction.onAction(true);
                        switch (which) {
                            case 0:
                                runnable = new MeituanLogRunnable(context, onAction, dates.subList(0, 1));
                                break;
                            case 1:
                                // The item at index 1 exists only when there are at least two
                                // files. For example, with 3 files recentCount is 3 and this takes
                                // the first three names.
                                runnable = new MeituanLogRunnable(context, onAction, dates.subList(0, recentCount));
                                break;
                            case 2:
                                runnable = new MeituanLogRunnable(context, onAction, dates);
                                break;
                            default:
                                break;
                        }
                        LogUtils.logan_f();
                        // The runnable is delayed 100 ms on the handler's thread, after the
                        // LogUtils call above.
                        mHandler.postDelayed(runnable, 100);
                    }
                });
        builder.create().show();
    }

    // 构建Item日志
    private String[] buildLogs(List<String> dates) {
        // The number of items depends on the file count: 1 file gives one item, 2 to 5 files give
        // two, and 6 or more give three. For example, 7 files give the labels for today, the last
        // 5 days and all, with recentCount 5.
        List<String> items = new ArrayList<>();
        items.add("今天");
        if (dates.size() > 1) {
            if (dates.size() <= 5) {
                // Inside this branch the size is already at most 5, so the min always equals
                // dates.size().
                recentCount = Math.min(dates.size(), 5);
                items.add("最近" + recentCount + "天");
            } else {
                recentCount = 5;
                items.add("最近5天");
                items.add("全部");
            }
        }
        return items.toArray(new String[]{});
    }

    // 获取日志文件名字
    private List<String> getLogs() {
        // A null map makes this method return null, while an empty map returns an empty list;
        // showLogDialog treats both as having no logs.
        Map<String, Long> maps = LogUtils.logan_getAllFilesInfo();
        if (maps == null) return null;
        List<Map.Entry<String, Long>> entryList = new ArrayList<>(maps.entrySet());

        // 按文件名倒序排列
        Collections.sort(entryList, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                // Swapping o2 and o1 sorts the keys in descending String order; the Long values
                // are ignored. The first name in the list is therefore the one that sorts highest.
                return o2.getKey().compareTo(o1.getKey());
            }
        });
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < entryList.size(); i++) {
            // The day file's name, as ZipFolder picks the files by name; kept in sorted order.
            dates.add(entryList.get(i).getKey());
        }
        return dates;
    }

    /**
     * Stores the callback read by the dialog's click listener; it may be left null, in which case
     * the listener skips the callback.
     */
    public void setOnAction(ActionImpl onAction) {
        this.onAction = onAction;
    }
}
