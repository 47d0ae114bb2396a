/*
 * Drives the main student list: each loaded StuEntity becomes a card row, followed by one footer
 * row that shows a loading bar until the loaded count equals AppStaticData.StuALlTab. Binding a
 * row builds an ordered label-to-value map of rates and statuses for a FlowLayout, picks a badge
 * icon, and sets a renewal or conversion line. It then attaches click handlers: tapping a row
 * opens StuDetailActivity, and tapping the phone icon shows it as pressed and passes the student
 * to the StuCategoryImpl given through setStuCategoryImpl. The constructor inflates a popup view
 * once per adapter; its copy button copies one student's name, id and class name to the clipboard.
 */
package com.evrirex.counseloroa.student.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.FlowLayout;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.student.activity.StuActivity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;
import com.evrirex.counseloroa.student.utils.TextColorUtils;
import com.evrirex.counseloroa.student.utils.TextViewUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener{
    /**
     * Typed as StuActivity, so the constructor's cast throws ClassCastException when it is given
     * any other Context.
     */
    private StuActivity context;
    private List<StuEntity> datas = new ArrayList<>();
    private StuCategoryImpl impl;
    private LayoutInflater inflater;
    /**
     * Holds the phone icon of the last row whose call button was tapped; click() stores it here so
     * outside code can reach it through getImageView.
     */
    private ImageView imageView;

    private PopupWindowHelper popupWindowHelper;
    private ClipboardManager clipboardManager;
    /**
     * Popup content inflated once in the constructor without a parent; listcopy is its copy
     * button, and this adapter's onClick handles it.
     */
    private View popView;
    private View listcopy;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Inflates the popup and registers this adapter as the copy button's listener; here datas
     * stays an empty list and clipboardManager stays null.
     */
    public StuListAdapter(Context context){
        this.context = (StuActivity) context;
        inflater = LayoutInflater.from(context);
        popView = inflater.inflate(R.layout.layout_stuactivity_popupwindow_list,null);
        popupWindowHelper=new PopupWindowHelper();
        listcopy = popView.findViewById(R.id.list_copy);
        listcopy.setOnClickListener(this);
    }
    /**
     * Runs the one-argument constructor first for the popup setup. It then adopts the given list
     * and fetches the clipboard service that the copy action in onClick writes to.
     */
    public StuListAdapter(ArrayList<StuEntity> datas, Context context){
        this(context);
        this.datas=datas;
        inflater = LayoutInflater.from(context);
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Row index that the copy action reads; onClick calls datas.get with it, so it must be a valid
     * index into datas when the copy button is pressed.
     */
    private int mposition;

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Joins the name, id and AppStaticData.currentClassName with commas, so a student A with
        // id 7 in class C becomes "A,7,C". The toast shows the ClipData's string form, and then
        // the popup is closed.
        if (i == R.id.list_copy) {ClipData clipData = ClipData.newPlainText("text",datas.get(mposition).getStu_name()+","+datas.get(mposition).getStu_id()+","+AppStaticData.currentClassName);
            clipboardManager.setPrimaryClip(clipData);
            XESToastUtils.showToast(context,"复制成功："+clipData);
            popupWindowHelper.dismiss();
        }
    }

    /**
     * View types: TYPE_NORMAL for student rows, TYPE_END for the single footer row that follows
     * them.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_END = 1;

    /**
     * The cast assumes the stored list is an ArrayList; if setDatas was given any other List type,
     * it throws ClassCastException.
     */
    public ArrayList<StuEntity> getDatas() {
        return (ArrayList) datas;
    }

    /**
     * Keeps the given list reference without copying it and triggers a full rebind.
     */
    public void setDatas(List<StuEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    private int classId;
    private int Tabposition;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }


    public void setStuCategoryImpl(StuCategoryImpl impl){
        this.impl = impl;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only type 0 inflates a student card; every other view type gets the loading footer
        // layout.
        if (viewType == TYPE_NORMAL){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stulist_d_item,parent,false);
            return new ViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_loading_bg,parent,false);
            return new EndHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EndHolder){
            LinearLayout  progressll = ((EndHolder) holder).progressll;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) progressll.getLayoutParams();
            // Hides the footer once the loaded count equals AppStaticData.StuALlTab: 20 loaded of
            // 20 hides it, while 20 loaded of 45 shows it at full width and wrapped height.
            // Shrinking the layout params to 0x0 as well as hiding the view stops the hidden
            // footer from taking up space.
            if (AppStaticData.StuALlTab == datas.size()){
                progressll.setVisibility(View.GONE);
                layoutParams.height= 0;
                layoutParams.width = 0;
            }else {
                progressll.setVisibility(View.VISIBLE);
                layoutParams.height= LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            progressll.setLayoutParams(layoutParams);

        }else {
            ViewHolder holder1 = (ViewHolder) holder;
            StuEntity stuEntity = datas.get(position);
            holder1.realName.setText(stuEntity.getStu_name()+ "");
            holder1.stuId.setText("(" + stuEntity.getStu_id()+ ")");
            // LinkedHashMap keeps insertion order, so the FlowLayout shows the entries as they are
            // put: completion, interaction, optional keqing, optional homework, WeChat binding,
            // optional morning reading.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            //添加展示行数据
            map.put("完课率 ", Math.round(stuEntity.getFinish_rate() * 100) + "%");
            // Rates are fractions turned into whole percentages; 0.456 * 100 = 45.6 rounds to 46
            // and shows as "46%".
            map.put("互动参与 ", Math.round(stuEntity.getInteract_join_rate() * 100) + "%");
            // The keqing entry appears only when keqing_status is 1; the homework entry below
            // appears for every homework_status except 8.
            if (datas.get(position).getKeqing_status()==1){
                map.put("课清完成 ", Math.round(stuEntity.getKeqing_finish_rate() * 100) + "%");
            }
            if(datas.get(position).getHomework_status()!= 8){
                map.put("作业完成 ", Math.round(stuEntity.getHomework_finish_rate() * 100) + "%");
            }
            if (stuEntity.getIs_wechat() == 1) {
                map.put("微信 ", "已绑定");
            } else {
                map.put("微信 ", "未绑定");
            }
            // The morning-reading entry appears only when the global AppStaticData.mornread is
            // non-zero. It shows done/needed plus the rounded rate, for example 3/4(75%).
            if (AppStaticData.mornread != 0) {
                map.put("晨读 ", stuEntity.getMornread_finish_num() + "/" + stuEntity.getMornread_finish_need() + "(" + Math.round(stuEntity.getMornread_finish_rate() * 100) + "%)");
            }
            // The two colors are passed to TextViewUtil for labels and values while it fills the
            // FlowLayout from the map.
            TextViewUtil.setAllChild(context, holder1.mContent, map, Color.parseColor("#666666"), Color.parseColor("#333333"));

            // is_mid takes precedence over is_new. Every branch sets visibility explicitly because
            // a recycled holder keeps the previous row's badge state.
            if (stuEntity.getIs_mid() == 1) {
                holder1.newMark.setVisibility(View.VISIBLE);
                holder1.newMark.setImageResource(R.drawable.icon_pic_label_mid);
            } else {
                if (stuEntity.getIs_new() == 1) {
                    holder1.newMark.setVisibility(View.VISIBLE);
                    //按new_note选择标签：1老师标 2学科标 3学校标
                    if (stuEntity.getNew_note() == 1) {
                        holder1.newMark.setImageResource(R.drawable.icon_pic_label_teacher);
                    } else if (stuEntity.getNew_note() == 2) {
                        holder1.newMark.setImageResource(R.drawable.icon_pic_label_subject);
                    } else if (stuEntity.getNew_note() == 3) {
                        holder1.newMark.setImageResource(R.drawable.icon_pic_label_school);
                    } else {
                        holder1.newMark.setVisibility(View.GONE);
                    }
                } else {
                    holder1.newMark.setVisibility(View.GONE);
                }
            }

            // Short-class rows show transform_ratio, in red when it is 0 and in blue otherwise.
            // Other rows hand both text and color to TextColorUtils, using the two renewal answers
            // and flags.
            if (stuEntity.getShort_class_type() == 1) {
                //短课显示转化
                if (stuEntity.getTransform_ratio() == 0) {
                    holder1.isRenew.setTextColor(0xffff0000);
                    holder1.isRenew.setText("转化：" + 0);
                } else {
                    holder1.isRenew.setTextColor(0xff1cadf6);
                    holder1.isRenew.setText("转化：" + stuEntity.getTransform_ratio());
                }
            } else {
                TextColorUtils.setRenewColorList(stuEntity.getRenew_1_ans(),stuEntity.getRenew_2_ans(),stuEntity.getIs_renew_1(),stuEntity.getIs_renew_2(), holder1.isRenew);
            }
            // Restores the icon and background captured in the ViewHolder constructor, which
            // removes the pressed look that the phone click handler may have left on this recycled
            // view.
            holder1.callphoneImg.setImageDrawable(holder1.phoneIcon);
            holder1.callphoneImg.setBackgroundDrawable(holder1.phoneBg);
            click(holder1,position);
        }
    }

    /**
     * Both listeners are created again on every bind and capture the bind-time position; they read
     * datas.get(position) when clicked.
     */
    private void click(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with source 2, the student's name and id, and the class
                // id from AppStaticData.classId.
                Intent intent = new Intent(context, StuDetailActivity.class);
                intent.putExtra("source", 2);
                intent.putExtra("stuName", datas.get(position).getStu_name());
                intent.putExtra("classId", AppStaticData.classId);
                intent.putExtra("stuId", datas.get(position).getStu_id());
                context.startActivity(intent);
            }
        });
        holder.callphoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an impl the tap does nothing, not even the pressed styling.
                if (impl != null) {
                    holder.callphoneImg.setImageResource(R.mipmap.class_label_phone_btn_pressed);
                    holder.callphoneImg.setBackgroundColor(Color.parseColor("#fff8fbff"));
                    setImageView(holder.callphoneImg);
                    impl.onPhoneCall(datas.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no items at all, footer included; otherwise one footer
        // follows the students, so 3 students give 4 items.
        if (datas == null||datas.size()==0){
            return 0;
        }else {
        return datas.size()+1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to datas.size() is the footer; with 3 students, positions 0 to 2 are
        // rows and 3 is the footer.
        if (datas.size()==0){
            return TYPE_NORMAL;
        }
        if (position == datas.size()) {
            return TYPE_END;
        }
        return TYPE_NORMAL;
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView callphoneImg;
        Drawable phoneIcon;
        Drawable phoneBg;
        TextView realName;
        TextView isRenew;
        ImageView newMark;

        TextView stuId;
        FlowLayout mContent;

        public ViewHolder(View view) {
            super(view);
            callphoneImg = (ImageView) view.findViewById(R.id.iv_stulist_callphone);
            // The layout's original drawable and background are saved so onBindViewHolder can
            // reset the icon after it was shown as pressed.
            phoneIcon = callphoneImg.getDrawable();
            phoneBg = callphoneImg.getBackground();
            realName= (TextView) view.findViewById(R.id.stu_d_name);
            isRenew = (TextView) view.findViewById(R.id.tv_stulist_renew);
            newMark= (ImageView) view.findViewById(R.id.tv_stulist_newmark);
            stuId = (TextView) view.findViewById(R.id.tv_stulist_stuid);
            mContent= (FlowLayout) view.findViewById(R.id.fl_stulist_content);

        }
    }

    public class EndHolder extends  RecyclerView.ViewHolder{
        LinearLayout progressll;
        public EndHolder(View view) {
            super(view);
            progressll = (LinearLayout) view.findViewById(R.id.ll_load);
        }
    }
}
