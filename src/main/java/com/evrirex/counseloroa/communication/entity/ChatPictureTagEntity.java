/*
 * Describes one picture entry, or a title entry when isTitle is set, with its selection state and
 * fields taken from a chat message. It is not mapped to a table; it is passed between Android
 * components as a Parcelable, with writeToParcel and the Parcel constructor handling the same
 * fields in the same order, and it can be copied with clone. Every field is a primitive or a
 * String, so a clone shares nothing mutable with its original.
 */
package com.evrirex.counseloroa.communication.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片标签
 *
 */
public class ChatPictureTagEntity implements Cloneable, Parcelable {

    private boolean isTitle; // 是否标题

    private boolean isChecked; // 是否选中

    /**
     * Separate from isChecked: nothing in this class stops isChecked from being true while
     * canChecked is false, so callers must check both.
     */
    private boolean canChecked; // 是否可选

    private String date = ""; // 日期

    private String id = "";

    /**
     * A String here, while ChatMessageEntity.msg_id is a long, so copying between them needs
     * String.valueOf or Long.parseLong.
     */
    private String msg_id = "";

    private String msg_svr_id = "";

    private String talker_id = "";

    private int is_sender;

    /**
     * A long, matching ChatMessageEntity.create_time, so it can be copied across without
     * conversion.
     */
    private long create_time;

    private int msg_type;

    private int imgType;

    private String content = "";

    private String sender = "";

    private String full = "";

    private String thumb = "";

    private int mark_cnt;

    /**
     * An int like ChatStuBinderEntity.stu_id, so a binding's value can be copied across directly.
     */
    private int stu_id;

    private String visible_name = "";

    public String getVisible_name() {
        return visible_name;
    }

    public void setVisible_name(String visible_name) {
        this.visible_name = visible_name;
    }


    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isCanChecked() {
        return canChecked;
    }

    public void setCanChecked(boolean canChecked) {
        this.canChecked = canChecked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_svr_id() {
        return msg_svr_id;
    }

    public void setMsg_svr_id(String msg_svr_id) {
        this.msg_svr_id = msg_svr_id;
    }

    public String getTalker_id() {
        return talker_id;
    }

    public void setTalker_id(String talker_id) {
        this.talker_id = talker_id;
    }

    public int getIs_sender() {
        return is_sender;
    }

    public void setIs_sender(int is_sender) {
        this.is_sender = is_sender;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getMark_cnt() {
        return mark_cnt;
    }

    public void setMark_cnt(int mark_cnt) {
        this.mark_cnt = mark_cnt;
    }

    /**
     * Object.clone makes a field-by-field copy; since every field is a primitive or an immutable
     * String, changing the copy never affects the original. Adding a mutable field such as a list
     * would make both objects share it. If super.clone threw, the catch would leave null as the
     * result.
     */
    @Override
    public ChatPictureTagEntity clone() {
        ChatPictureTagEntity entity = null;
        try {
            entity = (ChatPictureTagEntity) super.clone();
        } catch (Exception ex) {
        }
        return entity;
    }

    /**
     * Returns 0 because only primitives and Strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one by one; the
     * two must stay in step, so a new field has to go at the same position in both, or every later
     * value is read from the wrong place. Each boolean goes out as one byte, 1 for true and 0 for
     * false.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (isTitle ? 1 : 0));
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeByte((byte) (canChecked ? 1 : 0));
        parcel.writeString(date);
        parcel.writeString(id);
        parcel.writeString(msg_id);
        parcel.writeString(msg_svr_id);
        parcel.writeString(talker_id);
        parcel.writeInt(is_sender);
        parcel.writeLong(create_time);
        parcel.writeInt(msg_type);
        parcel.writeInt(imgType);
        parcel.writeString(content);
        parcel.writeString(sender);
        parcel.writeString(full);
        parcel.writeString(thumb);
        parcel.writeInt(mark_cnt);
        parcel.writeInt(stu_id);
        parcel.writeString(visible_name);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: three flag bytes, where any nonzero byte
     * counts as true, then the strings and numbers. A string written as null comes back as null
     * and replaces the empty default.
     */
    protected ChatPictureTagEntity(Parcel in) {
        isTitle = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        canChecked = in.readByte() != 0;
        date = in.readString();
        id = in.readString();
        msg_id = in.readString();
        msg_svr_id = in.readString();
        talker_id = in.readString();
        is_sender = in.readInt();
        create_time = in.readLong();
        msg_type = in.readInt();
        imgType = in.readInt();
        content = in.readString();
        sender = in.readString();
        full = in.readString();
        thumb = in.readString();
        mark_cnt = in.readInt();
        stu_id = in.readInt();
        visible_name = in.readString();
    }

    /**
     * Lets the entity be built empty and filled through setters; strings then start empty and
     * numbers at zero.
     */
    public ChatPictureTagEntity() {
    }


    /**
     * Android looks up this public static CREATOR field by name when unparcelling;
     * createFromParcel hands off to the Parcel constructor and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<ChatPictureTagEntity> CREATOR = new Creator<ChatPictureTagEntity>() {
        @Override
        public ChatPictureTagEntity createFromParcel(Parcel in) {
            return new ChatPictureTagEntity(in);
        }

        @Override
        public ChatPictureTagEntity[] newArray(int size) {
            return new ChatPictureTagEntity[size];
        }
    };

}
