/*
 * Shows one of four student lists as selectable rows, and the integer type picks which list
 * getCount, getItem, getView and the click handler read. Each setter replaces one list, sets type
 * and requests a redraw, so the most recent setter decides what is shown. Tapping a row flips the
 * entity's selected flag and adds it to, or removes it from, the matching static selection
 * collection in AppStaticData, so the selection is kept outside the adapter. Rows whose position
 * is in searchPosition get a grey background. Type 2 rows also show a class name and a coloured
 * status line.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.AssignmentNewEntity;
import com.evrirex.counseloroa.assignment.entity.OfflineStuListEntity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.student.entity.PlanstuEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;

import java.util.ArrayList;
import java.util.List;

public class SendMsgAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<StuEntity> datas;
    private List<AssignmentNewEntity> assignmentNewEntities;
    private List<OfflineStuListEntity> offlineStuListEntities;
    /**
     * Positions to highlight, indexed against whichever list the current type shows.
     */
    private ArrayList<Integer> searchPosition = new ArrayList<Integer>();
    /**
     * This list starts empty while the other three start null; getCount treats null as zero for
     * all of them.
     */
    private ArrayList<PlanstuEntity> planstuEntities = new ArrayList<PlanstuEntity>();
    // 0: datas, 1: planstuEntities, 2: assignmentNewEntities, 3: offlineStuListEntities
    private int type = 0;

    public SendMsgAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Any type other than 1, 2 or 3 falls through to the StuEntity list, so the same fallback
        // applies in getItem, getView's click handler and here.
        if (type == 1) {
            return planstuEntities != null ? planstuEntities.size() : 0;
        } else if (type == 2) {
            return assignmentNewEntities != null ? assignmentNewEntities.size() : 0;
        } else if (type == 3) {
            return offlineStuListEntities != null ? offlineStuListEntities.size() : 0;
        } else {
            return datas != null ? datas.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (type == 1) {
            return planstuEntities.get(position);
        } else if (type == 2) {
            return assignmentNewEntities.get(position);
        } else if (type == 3) {
            return offlineStuListEntities.get(position);
        } else {
            return datas.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The row layout is inflated only when no recycled view is given; otherwise the holder
        // comes back from the view's tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_sendmsg_selectitem, null);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_sendmsgitem_select);
            holder.name = (TextView) convertView.findViewById(R.id.tv_sendmsgitem_name);
            holder.attendance = (TextView) convertView.findViewById(R.id.tv_sendmsgitem_attendance);
            holder.submit = (TextView) convertView.findViewById(R.id.tv_sendmsgitem_submit);
            holder.renew1 = (TextView) convertView.findViewById(R.id.tv_sendmsgitem_renew1);
            holder.renew2 = (TextView) convertView.findViewById(R.id.tv_sendmsgitem_renew2);
            holder.id = (TextView) convertView.findViewById(R.id.tv_sendmsgitem_id);
            holder.center = (TextView) convertView.findViewById(R.id.tv_sendmsgitem_center);
            holder.bc = (ViewGroup) convertView.findViewById(R.id.rl_sendmsgitem_bc);
            holder.mainbottom = (ViewGroup) convertView.findViewById(R.id.li_sendmsgitem_mainbottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Grey marks positions listed in searchPosition, which index the current type's list.
        // Other rows get the light colour. The loop stops at the first match, and an empty
        // searchPosition leaves every row light.
        holder.bc.setBackgroundColor(Color.parseColor("#f9f9f9"));
        for (int i = 0; i < searchPosition.size(); i++) {
            if (position == searchPosition.get(i)) {
                holder.bc.setBackgroundColor(Color.parseColor("#dcdcdc"));
                break;
            } else {
                holder.bc.setBackgroundColor(Color.parseColor("#f9f9f9"));
            }
        }


        // Attendance and class text are kept to one line and cut with an ellipsis at the end.
        holder.attendance.setSingleLine();
        holder.attendance.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        holder.center.setSingleLine();
        holder.center.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        // The class line is cleared and hidden first because a recycled row may have shown it for
        // type 2; only the type 2 branch turns it back on.
        holder.center.setText("");
        holder.center.setVisibility(View.GONE);

        // Each branch blanks the text fields it does not use, so text from a recycled row of
        // another type never leaks into this one.
        if (type == 0) {
            holder.name.setText("" + datas.get(position).getStu_name());
            holder.id.setText("(" + datas.get(position).getStu_id() + ")");
            holder.mainbottom.setVisibility(View.GONE);
            holder.attendance.setText("");
            holder.submit.setText("");
            holder.renew2.setText("");
            holder.renew1.setText("");
            if (datas.get(position).isSelected()) {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
            } else {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
            }
        } else if (type == 2) {
            holder.mainbottom.setVisibility(View.VISIBLE);
            holder.center.setVisibility(View.VISIBLE);
            holder.center.setText("" + assignmentNewEntities.get(position).getClass_name());
            holder.name.setText("" + assignmentNewEntities.get(position).getStu_name());
            holder.id.setText("(" + assignmentNewEntities.get(position).getStu_id() + ")");
            // The status text is the formatted time, the warning text and the call text joined by
            // single spaces. The spans below are counted back from the end of this string.
            SpannableString spannableString = new SpannableString(assignmentNewEntities.get(position).getCtime_format()
                    + " " + LittleUtils.warningToText(assignmentNewEntities.get(position).getWarning()) + " "
                    + LittleUtils.is_callToText(assignmentNewEntities.get(position).getIs_call()));
            //红色字体 颜色值  
            int textColor = Color.parseColor("#FF5A84");
            int callColor = Color.parseColor("#50D2C2");
            // Warning 1 colours the range from length-7 to length-4 red and the last four
            // characters in the call colour. For a 20-character string, that is red on 13 to 16
            // and call colour on 16 to 20.
            if (assignmentNewEntities.get(position).getWarning() == 1) {
                spannableString.setSpan(new ForegroundColorSpan(textColor),
                        spannableString.length() - 7, spannableString.length() - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(callColor),
                        spannableString.length() - 4, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (assignmentNewEntities.get(position).getWarning() == 2) {
                spannableString.setSpan(new ForegroundColorSpan(textColor),
                        spannableString.length() - 8, spannableString.length() - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(callColor),
                        spannableString.length() - 4, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (assignmentNewEntities.get(position).getWarning() == 3) {
                spannableString.setSpan(new ForegroundColorSpan(callColor),
                        spannableString.length() - 4, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.attendance.setText(spannableString);
            if (assignmentNewEntities.get(position).isSelected()) {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
            } else {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
            }
            holder.submit.setText("");
            holder.renew2.setText("");
            holder.renew1.setText("");
        } else if (type == 3) {
            holder.mainbottom.setVisibility(View.VISIBLE);
            holder.name.setText("" + offlineStuListEntities.get(position).getStu_name());
            holder.id.setText("(" + offlineStuListEntities.get(position).getStu_id() + ")");
            holder.attendance.setText("");
            holder.submit.setText("");
            holder.renew2.setText("");
            holder.renew1.setText("");
            if (offlineStuListEntities.get(position).isSelected()) {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
            } else {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
            }
        } else if (type == 1) {
            // Type 1 hides the bottom area like type 0, showing only name, id and the selection
            // icon.
            holder.mainbottom.setVisibility(View.GONE);
            holder.name.setText("" + planstuEntities.get(position).getStu_name());
            holder.id.setText("(" + planstuEntities.get(position).getStu_id() + ")");
            holder.attendance.setText("");
            holder.submit.setText("");
            holder.renew2.setText("");
            holder.renew1.setText("");
            if (planstuEntities.get(position).isSelected()) {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
            } else {
                holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
            }
        }


        // The click handler updates the entity flag, the AppStaticData collection and the icon
        // directly, without notifyDataSetChanged. The flag and the collection stay in step only if
        // every change goes through this handler. The captured position and holder come from this
        // bind, and a rebind attaches a fresh listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (type == 2) {
                    if (assignmentNewEntities.get(position).isSelected()) {
                        assignmentNewEntities.get(position).setIsSelected(false);
                        AppStaticData.selectedAssNew.remove(assignmentNewEntities.get(position));
                        holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
                    } else {
                        assignmentNewEntities.get(position).setIsSelected(true);
                        AppStaticData.selectedAssNew.add(assignmentNewEntities.get(position));
                        holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
                    }
                } else if (type == 3) {
                    if (offlineStuListEntities.get(position).isSelected()) {
                        offlineStuListEntities.get(position).setIsSelected(false);
                        AppStaticData.selectedOffline.remove(offlineStuListEntities.get(position));
                        holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
                    } else {
                        offlineStuListEntities.get(position).setIsSelected(true);
                        AppStaticData.selectedOffline.add(offlineStuListEntities.get(position));
                        holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
                    }
                } else if (type == 1) {
                    if (planstuEntities.get(position).isSelected()) {
                        planstuEntities.get(position).setIsSelected(false);
                        AppStaticData.selectedPlanStus.remove(planstuEntities.get(position));
                        holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
                    } else {
                        planstuEntities.get(position).setIsSelected(true);
                        AppStaticData.selectedPlanStus.add(planstuEntities.get(position));
                        holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
                    }
                } else {
                    // The StuEntity branch also serves any unrecognised type value.
                    if (datas.get(position).isSelected()) {
                        datas.get(position).setIsSelected(false);
                        AppStaticData.selectedStus.remove(datas.get(position));
                        holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan);
                    } else {
                        datas.get(position).setIsSelected(true);
                        AppStaticData.selectedStus.add(datas.get(position));
                        holder.selectIcon.setImageResource(R.mipmap.icon_biaodan_fuxuan_xz);
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Holds one row's child views, attached to the row as its tag.
     */
    class ViewHolder {
        private ImageView selectIcon;
        private TextView name;
        private TextView attendance;
        private TextView submit;
        private TextView renew2;
        private TextView renew1;
        private TextView id;
        private TextView center;
        private ViewGroup bc;
        private ViewGroup mainbottom;
    }

    /**
     * Each setter replaces only its own list and leaves the others in place. The type argument
     * alone decides which list is read, so it must match the list passed: 0 for StuEntity, 1 for
     * plan students, 2 for assignments and 3 for offline students.
     */
    public void setAssNewDatas(List<AssignmentNewEntity> list, int type) {
        assignmentNewEntities = list;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setofflineDatas(List<OfflineStuListEntity> list, int type) {
        offlineStuListEntities = list;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setDatas(ArrayList<StuEntity> list, int type) {
        datas = list;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setPlanStuDatas(ArrayList<PlanstuEntity> list, int type) {
        planstuEntities = list;
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made to it apply the next time rows are drawn.
     */
    public ArrayList<Integer> getSearchPosition() {
        return searchPosition;
    }

    /**
     * Does not request a redraw, so the new highlight appears only when rows are next bound.
     */
    public void setSearchPosition(ArrayList<Integer> searchPosition) {
        this.searchPosition = searchPosition;
    }
}
