/*
 * Holds one chat message as a row of the chat_message table, mapped by xUtils, plus extra state
 * kept only in the object. Fields with @Column are stored under the column names given; fields
 * without it (voiceUrl, VoiceIsplay, voiceComeItem, show_name, show_time, show_robotmsg,
 * curr_robot_msg) are skipped on save and hold their defaults on an object read back from the
 * table. The text id is the primary key and must be set by the caller. MessageViewType gives the
 * int codes for the ways a message can be displayed, and text fields start empty so their getters
 * return non-null unless a setter was given null.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;
import com.evrirex.counseloroa.communication.item.VoiceComeItem;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 聊天信息
 *
 */
@Table(name = "chat_message")
public class ChatMessageEntity extends BaseEntity {

    /**
     * Primary key, text and supplied by the caller (autoGen false); it is separate from the
     * numeric msg_id and the text msg_svr_id below, and only this field decides which row a save
     * targets.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id = "";

    /**
     * Int codes for the display kinds of a message: GROUP at 0, then pairs of an incoming (COME_)
     * and own (SELF_) variant for text, image, voice, video, mention and the SPEC kind. The values
     * run without gaps from 0 to 12, so a new kind should take 13 to keep them distinct and
     * contiguous. Although the class is not static, its fields are compile-time constants and can
     * be read as ChatMessageEntity.MessageViewType.X without an instance.
     */
    public class MessageViewType {
        public static final int GROUP = 0;
        public static final int COME_TEXT = 1;
        public static final int SELF_TEXT = 2;
        public static final int COME_IMG = 3;
        public static final int SELF_IMG = 4;
        public static final int COME_VOICE = 5;
        public static final int SELF_VOICE = 6;
        public static final int COME_VIDEO = 7;
        public static final int SELF_VIDEO = 8;
        public static final int COME_AT = 9;
        public static final int SELF_AT = 10;
        public static final int MESSAGE_COMESPEC = 11;
        public static final int MESSAGE_SELFSPEC = 12;
    }

    @Column(name = "talker_id")
    private String talker_id = "";

    //聊天内容
    @Column(name = "content")
    private String content = "";

    /**
     * Status is stored as text, while is_success below is an int column; the two are set
     * independently and this class never derives one from the other.
     */
    @Column(name = "status")
    private String status = "";

    @Column(name = "msg_svr_id")
    private String msg_svr_id = "";

    @Column(name = "nick_name")
    private String nick_name = "";

    @Column(name = "group_user_name")
    private String group_user_name = "";

    /**
     * One of two time-display flags: this persisted text column and the in-memory boolean
     * show_time further down; neither setter touches the other.
     */
    @Column(name = "is_show_time")
    private String is_show_time = "";

    @Column(name = "from_user")
    private String from_user = "";

    @Column(name = "to_user")
    private String to_user = "";

    @Column(name = "to_alias")
    private String to_alias = "";

    @Column(name = "to_conRemark")
    private String to_conRemark = "";

    @Column(name = "head_img_url")
    private String head_img_url = "";

    @Column(name = "custom_name")
    private String custom_name = "";

    @Column(name = "avtime")
    private String avtime = "";

    /**
     * Unlike the contact table, message creation time is a long, so ordering by this column in SQL
     * is numeric.
     */
    @Column(name = "create_time")
    private long create_time;

    /**
     * msg_id is a long here while msg_svr_id above is text; code that matches messages must
     * compare the same kind of id.
     */
    @Column(name = "msg_id")
    private long msg_id;

    @Column(name = "msg_type")
    private int msg_type;

    /**
     * is_sender (int) and is_send (boolean, below) are different columns with different types;
     * each has its own accessor pair and this class never keeps them in step.
     */
    @Column(name = "is_sender")
    private int is_sender;

    @Column(name = "at_success")
    private int at_success;

    @Column(name = "is_group")
    private boolean is_group;

    @Column(name = "is_send")
    private boolean is_send;

    @Column(name = "is_success")
    private int is_success;

    private String voiceUrl = "";

    //图片md5
    @Column(name = "md5")
    private String md5 = "";

    //图片大小
    @Column(name = "size")
    private long size;

    //播放标志
    private boolean VoiceIsplay;

    //语音
    public VoiceComeItem voiceComeItem;

    /**
     * Not persisted; filled in memory and lost once the message is reloaded.
     */
    private String show_name = "";//显示名字

    /**
     * Not persisted, unlike the text column is_show_time above; a reloaded message starts with
     * false here.
     */
    private boolean show_time;//显示时间

    /**
     * Stored as text; this class gives no meaning to its values.
     */
    @Column(name = "img_repeat")
    private String img_repeat = "";//图片重复发送标志

    @Column(name = "small_img")
    private String small_img = "";//缩略图地址

    @Column(name = "video_url")
    private String video_url = "";//视频地址

    @Column(name = "local_url")
    private String local_url = "";//本地地址

    @Column(name = "web_id")
    private String web_id = "";

    /**
     * In-memory only, so every message read from the table starts with false.
     */
    private boolean show_robotmsg;//机器人是否显示

    /**
     * The list of mentioned users is held in one text column; the writer and reader must agree on
     * how entries are separated.
     */
    @Column(name = "user_list")
    private String user_list = "";//用户@列表

    @Column(name = "robot_msg")
    private String robot_msg = "";//机器人对话

    @Column(name = "attach_content")
    private String attach_content = "";//消息的附加内容

    /**
     * In-memory counterpart to the persisted robot_msg; saving the message stores robot_msg but
     * drops this value.
     */
    private String curr_robot_msg = "";//对应答案

    public String getCurr_robot_msg() {
        return curr_robot_msg;
    }

    public void setCurr_robot_msg(String curr_robot_msg) {
        this.curr_robot_msg = curr_robot_msg;
    }

    public boolean isShow_robotmsg() {
        return show_robotmsg;
    }

    public void setShow_robotmsg(boolean show_robotmsg) {
        this.show_robotmsg = show_robotmsg;
    }

    public String getRobot_msg() {
        return robot_msg;
    }

    public void setRobot_msg(String robot_msg) {
        this.robot_msg = robot_msg;
    }

    public boolean isShow_time() {
        return show_time;
    }

    public void setShow_time(boolean show_time) {
        this.show_time = show_time;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getVideo_url() {

        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    public String getImg_repeat() {
        return img_repeat;
    }

    public void setImg_repeat(String img_repeat) {
        this.img_repeat = img_repeat;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    /**
     * The play state lives only in this object, so it resets to false whenever messages are read
     * back from the table.
     */
    public boolean isVoiceIsplay() {
        return VoiceIsplay;
    }

    public void setVoiceIsplay(boolean voiceIsplay) {
        VoiceIsplay = voiceIsplay;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getMsg_svr_id() {
        return msg_svr_id;
    }

    public void setMsg_svr_id(String msg_svr_id) {
        this.msg_svr_id = msg_svr_id;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public String getTalker_id() {
        return talker_id;
    }

    public void setTalker_id(String talker_id) {
        this.talker_id = talker_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public boolean isIs_group() {
        return is_group;
    }

    public void setIs_group(boolean is_group) {
        this.is_group = is_group;
    }

    public int getIs_sender() {
        return is_sender;
    }

    public void setIs_sender(int is_sender) {
        this.is_sender = is_sender;
    }

    public String getIs_show_time() {
        return is_show_time;
    }

    public void setIs_show_time(String is_show_time) {
        this.is_show_time = is_show_time;
    }

    public String getGroup_user_name() {
        return group_user_name;
    }

    public void setGroup_user_name(String group_user_name) {
        this.group_user_name = group_user_name;
    }

    public boolean isIs_send() {
        return is_send;
    }

    public void setIs_send(boolean is_send) {
        this.is_send = is_send;
    }

    public int getIs_success() {
        return is_success;
    }

    public void setIs_success(int is_success) {
        this.is_success = is_success;
    }

    public String getFrom_user() {
        return from_user;
    }

    public void setFrom_user(String from_user) {
        this.from_user = from_user;
    }

    public String getTo_user() {
        return to_user;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }

    public String getTo_alias() {
        return to_alias;
    }

    public void setTo_alias(String to_alias) {
        this.to_alias = to_alias;
    }

    public String getTo_conRemark() {
        return to_conRemark;
    }

    public void setTo_conRemark(String to_conRemark) {
        this.to_conRemark = to_conRemark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }

    public String getAvtime() {
        return avtime;
    }

    public void setAvtime(String avtime) {
        this.avtime = avtime;
    }

    /**
     * Size is kept as a long, so values beyond the int range are held exactly.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getWeb_id() {
        return web_id;
    }

    public void setWeb_id(String web_id) {
        this.web_id = web_id;
    }

    public String getUser_list() {
        return user_list;
    }

    public void setUser_list(String user_list) {
        this.user_list = user_list;
    }

    public String getAttach_content() {
        return attach_content;
    }

    public void setAttach_content(String attach_content) {
        this.attach_content = attach_content;
    }

    public int getAt_success() {
        return at_success;
    }

    public void setAt_success(int at_success) {
        this.at_success = at_success;
    }
}
