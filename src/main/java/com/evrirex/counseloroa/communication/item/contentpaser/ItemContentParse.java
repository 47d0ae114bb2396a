/*
 * Static helpers that turn JSON message content into display text for the contact list. One fills
 * a group notice template with member display names. Another splits a special message into a
 * four-element array of text, link, size label and file extension. A third reads a robot reply as
 * a list of strings, and a fourth maps a type code to a label. The group and special parsers
 * return the raw content if parsing fails.
 */
package com.evrirex.counseloroa.communication.item.contentpaser;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.SpecialGroupMsgEntity;
import com.evrirex.counseloroa.communication.entity.SpecialMessageEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表特殊内容解析
 */

public class ItemContentParse {


    /**
     * 群提示信息解析
     */
    public static String getGroupMsgFromContent(String content, ChatBll chatBll, String login_userId) {
        // Each $Username$ token in Tmpl is replaced by that member's visible name from the contact
        // lookup, or by their Nickname when the lookup gives nothing. For example, Tmpl "$u1$
        // joined" with member u1 nicknamed Amy and no contact gives "Amy joined". Any exception
        // during parsing or lookup returns the raw content unchanged.
        SpecialGroupMsgEntity mGroupMsgEntity = new SpecialGroupMsgEntity();
        try {
            JSONObject contentObject = new JSONObject(content);
            mGroupMsgEntity.setPlain(contentObject.optString("Plain"));
            mGroupMsgEntity.setTmpl(contentObject.optString("Tmpl"));
            JSONArray member = contentObject.optJSONArray("Member");
            List<String[]> mList = new ArrayList<>();
            if (member != null) {
                for (int i = 0; i < member.length(); i++) {
                    // Each pair is stored as [Username, Nickname], and the loop below relies on
                    // that order.
                    mList.add(new String[]{member.optJSONObject(i).optString("Username"), member.optJSONObject(i).optString("Nickname")});
                }
            }
            mGroupMsgEntity.setShowNames(mList);

            //进行提示消息地内容转化
            String STempl = mGroupMsgEntity.getTmpl();
            for (String[] userInfo : mGroupMsgEntity.getShowNames()) {
                ChatContactEntity chatContactEntity = chatBll.findContactBinderGroupById(userInfo[0], login_userId);
                String disPlayName = "";
                if (chatContactEntity != null) {
                    disPlayName = chatContactEntity.getVisiable_name();
                }
                if (disPlayName.equals("")) {
                    disPlayName = userInfo[1];
                }
                Log.e("tag", "getGroupMsgFromContent: " + disPlayName);
                // String.replace substitutes every occurrence, so a member named twice in the
                // template is replaced both times.
                STempl = STempl.replace("$" + userInfo[0] + "$", disPlayName);
            }
            return STempl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * 特殊消息内容解析
     */
    public static String[] getDetailsFromContent(String content) {
        SpecialMessageEntity specialEntity = new SpecialMessageEntity();

        // The slots are [0] display text, [1] click link, [2] size label and [3] file extension.
        // If the JSON does not parse, the raw content is returned as both the text and the link.
        String[] valueStr = new String[]{content, content, "", ""};
        try {
            JSONObject contentObject = new JSONObject(content);
            specialEntity.setType(contentObject.optString("Type"));
            specialEntity.setTitle(contentObject.optString("Title"));
            specialEntity.setDes(contentObject.optString("Des"));
            specialEntity.setUrl(contentObject.optString("Url"));
            specialEntity.setDataUrl(contentObject.optString("DataUrl"));
            specialEntity.setThumb(contentObject.optString("Thumb"));
            specialEntity.setFileSize(contentObject.optString("FileSize"));
            specialEntity.setFileext(contentObject.optString("Fileext"));
            specialEntity.setAttachid(contentObject.optString("Attachid"));
            specialEntity.setMD5(contentObject.optString("MD5"));
            specialEntity.setAppname(contentObject.optString("Appname"));
            specialEntity.setOrigin(contentObject.optString("Origin"));
        } catch (Exception e) {
            e.printStackTrace();
            return valueStr;
        }
        //特殊消息展示的标题
        if (TextUtils.isEmpty(specialEntity.getTitle())) {
            if (TextUtils.isEmpty(specialEntity.getDes())) {
                valueStr[0] = "【特殊消息】";
            } else {
                valueStr[0] = specialEntity.getDes();
            }
        } else {
            if (TextUtils.isEmpty(specialEntity.getDes())) {
                valueStr[0] = specialEntity.getTitle();
            } else {
                valueStr[0] = specialEntity.getTitle() + "\n" + specialEntity.getDes();
            }
        }

        //解析点击跳转的链接
        if (!TextUtils.isEmpty(specialEntity.getUrl())) {
            valueStr[1] = specialEntity.getUrl();
        } else if (specialEntity.getDes().startsWith("http://") || specialEntity.getDes().startsWith("https://")) {
            valueStr[1] = specialEntity.getDes();
        } else {
            valueStr[1] = "";
        }

        //解析显示文件大小
        if (!TextUtils.isEmpty(specialEntity.getFileSize()) && LittleUtils.isNumeric(specialEntity.getFileSize())) {
            if (!specialEntity.getFileSize().equals("0")) {
                // The 1.0 factor forces double division. For 2621440 bytes temp is 2.5, giving
                // "2.5M". For 2048 bytes temp is under 1 and temp2 is 2.0, giving "2.0K". For 512
                // bytes the result is "512.0B". Exactly 1048576 is not greater than 1 MB, so it
                // shows as "1024.0K".
                double temp = Double.parseDouble(specialEntity.getFileSize()) / (1024 * 1024 * 1.0);
                double temp2 = Double.parseDouble(specialEntity.getFileSize()) / (1024 * 1.0);
                double size = Double.parseDouble(specialEntity.getFileSize());
                // DecimalFormat rounds with HALF_EVEN by default.
                DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留一位小数

                if (temp > 1) {
                    valueStr[2] = decimalFormat.format(temp) + "M";
                } else if (temp2 > 1) {
                    valueStr[2] = decimalFormat.format(temp2) + "K";
                } else {
                    valueStr[2] = decimalFormat.format(size) + "B";
                }
            } else {
                valueStr[2] = "";
            }
        } else {
            valueStr[2] = "";
        }

        if (!TextUtils.isEmpty(specialEntity.getFileext())) {
            valueStr[3] = specialEntity.getFileext();
        } else {
            valueStr[3] = "";
        }


        return valueStr;
    }


    /**
     * 获取机器人内容
     */
    public static List<String> getRobotMsg(String content) {
        // Empty or null input gives null. Malformed JSON gives an empty list, not null. Elements
        // that are not strings are converted by optString.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        List<String> mList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                mList.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }


    /**
     * 根据不同的状态来选值
     */
    private static String selectType(String msgType) {
        // Codes that are not listed fall through and give an empty string.
        String content = "";
        switch (msgType) {
            case "1":
                content = "[文字]";
                break;
            case "2":
                content = "[图片]";
                break;
            case "3":
                content = "[音频]";
                break;
            case "4":
                content = "[视频]";
                break;
            case "5":
                content = "[链接]";
                break;
            case "6":
                content = "[支付]";
                break;
            case "7":
                content = "APPMSGTYPE_OPEN: 7";
                break;
            case "8":
                content = "APPMSGTYPE_EMOJI: 8";
                break;
            case "9":
                content = "APPMSGTYPE_VOICE_REMIND: 9";
                break;
            case "10":
                content = "APPMSGTYPE_SCAN_GOOD: 10";
                break;
            case "13":
                content = "APPMSGTYPE_GOOD: 13";
                break;
            case "15":
                content = "APPMSGTYPE_EMOTION: 15";
                break;
            case "16":
                content = "APPMSGTYPE_CARD_TICKET: 16";
                break;
            case "17":
                content = "APPMSGTYPE_REALTIME_SHARE_LOCATION: 17";
                break;
            case "19":
                content = "[聊天记录]";
                break;
            case "23":
                content = "APPMSGTYPE_TRANSFERS: 2e3";
                break;
            case "2001":
                content = "APPMSGTYPE_RED_ENVELOPES: 2001";
                break;
            case "100001":
                content = "APPMSGTYPE_READER_TYPE: 100001";
                break;
            case "33":
                content = "[小程序]";
                break;
        }
        return content;
    }


}
