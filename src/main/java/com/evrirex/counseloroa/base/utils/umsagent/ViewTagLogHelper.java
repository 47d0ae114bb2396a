/*
 * Tags a View with a list of description strings under a fixed tag key and reports the view's
 * details to UmsAgent when asked. InputViewTagInfo stores the descriptions on the view, and
 * getViewTagInfo reads them back as one string. uploadLogInfo gathers three things: the view's
 * resource entry name, its visible text, and the tag text. It passes them with a type to
 * UmsAgent.onBehaviorTrack. The tag text is empty unless InputViewTagInfo ran on that view first.
 */
package com.evrirex.counseloroa.base.utils.umsagent;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ViewTagLogHelper {
    /**
     * Tag key shared by InputViewTagInfo and getViewTagInfo, so both must use this same value.
     */
    private static final int BEGIN_TAG_INDEX = 8785;//保存描述信息所用的tag key
    /**
     * InputViewTagInfo 保存当前view所需要的描述信息，空的信息被忽略
     * @param v
     * @param info
     */

    public static void InputViewTagInfo(View v, String... info) {
        // Null and empty entries are dropped, so ("a", "", null, "b") stores [a, b]. A new list
        // replaces whatever the view held before.
        List<String> desc = new ArrayList<>();
        int i = 0;
        for (; i < info.length; i++) {
            if (!TextUtils.isEmpty(info[i])) {
                desc.add(info[i]);
            }
        }
        v.setTag(BEGIN_TAG_INDEX, desc);
    }
    public static String getViewTagInfo(View v){
        StringBuilder data=new StringBuilder();
        Object o= v.getTag(BEGIN_TAG_INDEX);
        // Anything other than a List under the key gives "". Stored strings are joined with no
        // separator, so [a, b] becomes "ab".
        if(o!=null&&o instanceof List){
            for (String s:(List<String>)o){
                data.append(s);
            }
        }
        return data.toString();
    }

    public static void uploadLogInfo(View v, String type){
        String resourceName = null;
        String attachInfo = null;
        String viewTagInfo = null;
        //1.resourceName
        try {
            // getResourceName returns "package:type/entry", and only the part after the last "/"
            // is kept, so "pkg:id/btn_ok" becomes "btn_ok". If the lookup throws, resourceName
            // stays null and the event is still sent.
            resourceName = v.getContext().getResources().getResourceName(v.getId());
            if (!TextUtils.isEmpty(resourceName)) {
                int startIndex = resourceName.lastIndexOf("/");
                resourceName = resourceName.substring(startIndex + 1);
            }
        } catch (Exception e) {

        }
        // Any exception from here on, including one from the tracking call, is printed and the
        // event is not sent.
        try {
            //2.text
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                attachInfo = tv.getText().toString();
            } else if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                // Starts from "", and each text found adds " - " in front of it, so the result
                // begins with " - ".
                attachInfo = getViewGroupTextInfo(vg, "");
            }
            //3.viewTagInfo
            viewTagInfo=getViewTagInfo(v);

            UmsAgent.onBehaviorTrack(v.getContext(), resourceName, attachInfo, viewTagInfo, type);
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * Walks children depth-first in child order and skips empty texts. A layout holding TextView
     * "A" and a nested group with "B" gives " - A - B". Views that are neither TextView nor
     * ViewGroup are skipped.
     */
    private static  String getViewGroupTextInfo(ViewGroup vg, String attachInfo) {
        String des = attachInfo;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View itemView = vg.getChildAt(i);
            if (itemView instanceof TextView) {
                TextView tv = (TextView) itemView;
                String childInfo = tv.getText().toString();
                if (!TextUtils.isEmpty(childInfo)) {
                    des = des + " - " + childInfo;
                }
            } else if (itemView instanceof ViewGroup) {
                ViewGroup itemChildView = (ViewGroup) itemView;
                des = getViewGroupTextInfo(itemChildView, des);
            }
        }
        return des;
    }
}
