/*
 * Lists system message entities in a RecyclerView, choosing each row's holder from the entity's
 * notice_msg_type. One extra end row is appended after the data. Message rows pass their entity to
 * the matching holder's bindListener, while the end row gets the stored base_num. A null or empty
 * list shows nothing at all, not even the end row. Both setters only store values, so callers must
 * refresh the adapter afterwards.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.WxSystemMessageEntity;

import java.util.List;

/**
 * 微信系统消息adapter
 *
 */
public class WxSystemMessageAdapter extends RecyclerView.Adapter<WxSystemMessageAdapterHolder> {

    private Context context;

    /**
     * View type codes returned by getItemViewType. TYPE_END uses Integer.MAX_VALUE to stay apart
     * from the small message type codes.
     */
    private static final int TYPE_MEDIA = 1;
    private static final int TYPE_MASS_TEXT = 2;
    private static final int TYPE_MASS_MEDIA = 3;
    private static final int TYPE_OTHER = 4;
    private static final int TYPE_END = Integer.MAX_VALUE;

    private List<WxSystemMessageEntity> mData ;
    private long base_num;

    public WxSystemMessageAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public WxSystemMessageAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_OTHER falls through to default, so any unrecognised view type also gets the "other"
        // layout.
        switch (viewType){
            case TYPE_MEDIA:
                return new WxSystemMessageAdapterHolder.MediaCommunicateHolder(LayoutInflater.from(context).inflate(R.layout.item_wxsystem_media,
                        parent, false), context);
            case TYPE_MASS_MEDIA:
                return new WxSystemMessageAdapterHolder.MassMediaHolder(LayoutInflater.from(context).inflate(R.layout.item_wxsystem_mass_media,
                        parent, false), context);
            // The end row is inflated from class_loading_bg and is built only at position
            // mData.size().
            case TYPE_END:
                return new WxSystemMessageAdapterHolder.EndHolder(LayoutInflater.from(context).inflate(R.layout.class_loading_bg,
                        parent, false), context);
            case TYPE_OTHER:

            default:
                return new WxSystemMessageAdapterHolder.OtherHolder(LayoutInflater.from(context).inflate(R.layout.item_wxsystem_other,
                        parent, false), context);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull WxSystemMessageAdapterHolder holder, int position) {
        // Dispatch is by holder class. Message holders receive the entity at this position, while
        // the end holder has no entity there and receives base_num instead.
        if(holder instanceof WxSystemMessageAdapterHolder.MediaCommunicateHolder){
            ((WxSystemMessageAdapterHolder.MediaCommunicateHolder) holder).bindListener(mData.get(position));
        }else if(holder instanceof WxSystemMessageAdapterHolder.MassMediaHolder){
            ((WxSystemMessageAdapterHolder.MassMediaHolder) holder).bindListener(mData.get(position));
        }else if(holder instanceof WxSystemMessageAdapterHolder.OtherHolder){
            ((WxSystemMessageAdapterHolder.OtherHolder) holder).bindListener(mData.get(position));
        } else if(holder instanceof WxSystemMessageAdapterHolder.EndHolder){
            //底部item
            ((WxSystemMessageAdapterHolder.EndHolder) holder).bindListener(base_num);
        }
    }

    @Override
    public int getItemCount() {
        // The end row is added only when there is at least one message. For 4 messages the count
        // is 5, and an empty list gives 0.
        return mData != null && mData.size() != 0 ? mData.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the data is the end row. This assumes mData is non-null, which
        // holds whenever getItemCount returned a positive count.
        if(position == mData.size()){
            return TYPE_END;
        }else{
            // Maps type 1 to media and types 2 and 3 to mass media. Any other value maps to the
            // other type. For example, notice_msg_type 3 yields TYPE_MASS_MEDIA and a
            // MassMediaHolder.
            switch (mData.get(position).getNotice_msg_type()){
                case 1:
                    return TYPE_MEDIA;
                case 2:
                    return TYPE_MASS_MEDIA;
                case 3:
                    return TYPE_MASS_MEDIA;
                default: return TYPE_OTHER;
            }
        }
    }

    /**
     * Stores the list reference only, so the caller must call a notify method for the change to
     * show.
     */
    public void setmData(List<WxSystemMessageEntity> mData) {
        this.mData = mData;
    }

    /**
     * The value is read when the end row is next bound, so set it before refreshing the adapter.
     */
    public void setBase_num(long base_num) {
        this.base_num = base_num;
    }
}
