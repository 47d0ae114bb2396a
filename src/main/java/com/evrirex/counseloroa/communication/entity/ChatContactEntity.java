/*
 * Holds one chat contact as a row of the chat_contact table, mapped by xUtils, with plain getters
 * and setters for the rest of the app. Each field with @Column is stored under the column name it
 * gives. Every stored column is a String and starts non-null, mostly as an empty string, so a
 * newly built contact can be saved or read without null checks unless a setter is handed null. The
 * username column is the primary key and is supplied by the caller, not generated. isChecked has
 * no @Column, so it lives only in the object and is never written to the table.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 聊天联系人
 *
 */
@Table(name = "chat_contact")
public class ChatContactEntity extends BaseEntity {

    //微信id
    @Column(name = "username", isId = true, autoGen = false)
    private String username = "";

    //微信别名
    @Column(name = "alias")
    private String alias = "";

    //聊天标志
    @Column(name = "chatroom_flag")
    private String chatroom_flag = "";

    //联系人标签
    @Column(name = "contact_label_ids")
    private String contact_label_ids = "";

    //创建时间
    @Column(name = "create_time")
    private String create_time = "";

    //时间
    @Column(name = "ctime_format")
    private String ctime_format = "";

    //删除标志
    @Column(name = "delete_flag")
    private String delete_flag = "";

    //描述数据id
    @Column(name = "desc_wording_id")
    private String desc_wording_id = "";

    /**
     * Kept as one text value like every column here; the table has no structure for several values
     * per row, so the code that writes it and the code that reads it must agree on its layout.
     */
    @Column(name = "domain_list")
    private String domain_list = "";

    //微信加密名
    @Column(name = "encrypt_username")
    private String encrypt_username = "";

    //群消息免打扰标志
    @Column(name = "is_mass_not_disturb")
    private String is_mass_not_disturb = "";

    /**
     * A separate column from is_mass_not_disturb above; each has its own accessor pair, and
     * setting one never changes the other.
     */
    @Column(name = "is_not_disturb")
    private String is_not_disturb = "";

    //置顶标志
    @Column(name = "is_top")
    private String is_top = "0";

    //微信昵称
    @Column(name = "nickname")
    private String nickname = "";

    //拼音首字母
    @Column(name = "pinyin_initial")
    private String pinyin_initial = "";

    //拼音全名
    @Column(name = "quanpin")
    private String quanpin = "";

    //备注名
    @Column(name = "remark_name")
    private String remark_name = "";

    //备注名拼音
    @Column(name = "remark_pinyin")
    private String remark_pinyin = "";

    //备注名拼音头
    @Column(name = "remark_pinyin_short")
    private String remark_pinyin_short = "";

    //显示标志
    @Column(name = "show_head")
    private String show_head = "";

    //联系人类型
    @Column(name = "contact_type")
    private String contact_type = "";

    //微信头像地址
    @Column(name = "head_img_url")
    private String head_img_url = "";

    //自定义微信名字
    @Column(name = "custom_name")
    private String custom_name = "";

    //显示名字
    @Column(name = "visiable_name")
    private String visiable_name = "";

    //首字母
    @Column(name = "alphabet")
    private String alphabet = "";

    //已读消息id
    @Column(name = "read_msg_id")
    private String read_msg_id = "";

    //联系人多选
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes only this object; a later save of the entity still skips this flag.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * The message id is held as text, so code that compares it with a numeric message id has to
     * convert one side first.
     */
    public String getRead_msg_id() {
        return read_msg_id;
    }

    public void setRead_msg_id(String read_msg_id) {
        this.read_msg_id = read_msg_id;
    }

    public String getCustom_name() {
        return custom_name;
    }
    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getChatroom_flag() {
        return chatroom_flag;
    }

    public void setChatroom_flag(String chatroom_flag) {
        this.chatroom_flag = chatroom_flag;
    }

    public String getContact_label_ids() {
        return contact_label_ids;
    }

    public void setContact_label_ids(String contact_label_ids) {
        this.contact_label_ids = contact_label_ids;
    }

    /**
     * Creation time is kept as text, so any ordering on this column in SQL compares strings
     * character by character (for example "9" sorts after "10"); parse it to a number before
     * comparing by time.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Held apart from create_time; setting one does not update the other, so a caller that changes
     * the time must set both if both are used.
     */
    public String getCtime_format() {
        return ctime_format;
    }

    public void setCtime_format(String ctime_format) {
        this.ctime_format = ctime_format;
    }

    public String getDelete_flag() {
        return delete_flag;
    }

    public void setDelete_flag(String delete_flag) {
        this.delete_flag = delete_flag;
    }

    public String getDesc_wording_id() {
        return desc_wording_id;
    }

    public void setDesc_wording_id(String desc_wording_id) {
        this.desc_wording_id = desc_wording_id;
    }

    public String getDomain_list() {
        return domain_list;
    }

    public void setDomain_list(String domain_list) {
        this.domain_list = domain_list;
    }

    public String getEncrypt_username() {
        return encrypt_username;
    }

    public void setEncrypt_username(String encrypt_username) {
        this.encrypt_username = encrypt_username;
    }

    public String getIs_mass_not_disturb() {
        return is_mass_not_disturb;
    }

    public void setIs_mass_not_disturb(String is_mass_not_disturb) {
        this.is_mass_not_disturb = is_mass_not_disturb;
    }

    public String getIs_not_disturb() {
        return is_not_disturb;
    }

    public void setIs_not_disturb(String is_not_disturb) {
        this.is_not_disturb = is_not_disturb;
    }

    /**
     * Unlike the other columns, this one starts as "0" rather than an empty string, so a contact
     * saved without a call to setIs_top stores "0".
     */
    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * pinyin_initial, quanpin and alphabet are stored independently; this class computes none of
     * them from a name, so whoever sets a name must fill them too.
     */
    public String getPinyin_initial() {
        return pinyin_initial;
    }

    public void setPinyin_initial(String pinyin_initial) {
        this.pinyin_initial = pinyin_initial;
    }

    public String getQuanpin() {
        return quanpin;
    }

    public void setQuanpin(String quanpin) {
        this.quanpin = quanpin;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public String getRemark_pinyin() {
        return remark_pinyin;
    }

    public void setRemark_pinyin(String remark_pinyin) {
        this.remark_pinyin = remark_pinyin;
    }

    public String getRemark_pinyin_short() {
        return remark_pinyin_short;
    }

    public void setRemark_pinyin_short(String remark_pinyin_short) {
        this.remark_pinyin_short = remark_pinyin_short;
    }

    public String getShow_head() {
        return show_head;
    }

    public void setShow_head(String show_head) {
        this.show_head = show_head;
    }

    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    /**
     * Primary key of chat_contact (isId with autoGen false): the table will not generate it, so it
     * must be set before saving, and two entities with the same username address the same row.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Changing the username of a loaded contact changes which row a later save targets; it does
     * not rename the row already stored.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    /**
     * Stored as its own column beside nickname, remark_name and custom_name; nothing here derives
     * it from them, so a caller that changes those must also set this one to keep them in step.
     */
    public String getVisiable_name() {
        return visiable_name;
    }

    public void setVisiable_name(String visiable_name) {
        this.visiable_name = visiable_name;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }
}
