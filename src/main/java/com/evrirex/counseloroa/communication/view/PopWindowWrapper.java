/*
 * Shows a one-row popup menu of text items with a small arrow pointing at a screen point, through
 * one shared instance built on the application context. Callers set the anchor view and labels,
 * optionally styling and a click listener, then call show(x, y). show hides any open window,
 * rebuilds the items inside the same inflated root, measures it, and places a fresh PopupWindow of
 * that size above or below y. Tapping an item reports its index and dismisses the window.
 */
package com.evrirex.counseloroa.communication.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.SizeUtils;

import java.util.Arrays;
import java.util.List;

public class PopWindowWrapper {
    private View mLocationView;
    private List<String> mItemData;
    private PopupWindow mPopupWindow;

    private Context mContext;

    private static PopWindowWrapper instance;
    private View mRootView;
    private int statusHeight = 0;
    private int mDeviceWidth;
    private int mDeviceHeight;

    @DrawableRes
    private int arrowViewBackground = R.mipmap.ic_chat_popview_triangle;
    @DrawableRes
    private int contentBackground = R.drawable.chat_pop_view_content;
    @DrawableRes
    private int itemBackground = R.drawable.selector_chat_popview_touch;
    @DrawableRes
    private int itemBackgroundLeft = R.drawable.selector_chat_popview_touch_left;
    @DrawableRes
    private int itemBackgroundRight = R.drawable.selector_chat_popview_touch_right;
    @DrawableRes
    private int itemBackgroundSingle = R.drawable.selector_chat_popview_touch_single;

    private float textSize;
    private int[] itemPadding = new int[4];

    private ImageView topView;
    private ImageView bottomView;
    private LinearLayout mLayout;

    private PopWindowWrapper(@NonNull Context context) {
        mContext = context;
        setHeightWidth();
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_chat_pop_view, null);
        topView = (ImageView) mRootView.findViewById(R.id.iv_popup_top_triangle);
        bottomView = (ImageView) mRootView.findViewById(R.id.iv_popup_bottom_triangle);
        mLayout = (LinearLayout) mRootView.findViewById(R.id.ll_list_layout);
    }

    /**
     * Only the first call's context is used, turned into the application context; later calls
     * return the same object whatever context they pass.
     */
    public static PopWindowWrapper getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new PopWindowWrapper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 屏幕宽度，高度减去了状态栏高度
     */
    private void setHeightWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Looks up the platform's status_bar_height dimension by name; a result of 0 means it was
        // not found, which leaves statusHeight at 0.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        if (point.x != 0) {
            mDeviceWidth = point.x;
        }
        if (point.y != 0) {
            mDeviceHeight = point.y - statusHeight;
        }
    }

    public PopWindowWrapper setLocationView(@Nullable View view) {
        mLocationView = view;
        return this;
    }

    public PopWindowWrapper setItemData(String[] data) {
        // Arrays.asList keeps a fixed-size view backed by the given array, so later writes to that
        // array change the labels the next show builds.
        mItemData = Arrays.asList(data);
        return this;
    }

    private boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void hide() {
        if (isShowing())
            mPopupWindow.dismiss();
    }


    /**====================================================================
     /**==============================外部接口==============================
     /**====================================================================*/


    public PopWindowWrapper setArrowViewBackground(@DrawableRes int arrowViewBackground) {
        this.arrowViewBackground = arrowViewBackground;
        return this;
    }

    public PopWindowWrapper setContentBackground(@DrawableRes int contentBackground) {
        this.contentBackground = contentBackground;
        return this;
    }

    public PopWindowWrapper setItemBackground(@DrawableRes int itemBackground) {
        this.itemBackground = itemBackground;
        return this;
    }

    public PopWindowWrapper setItemPadding(int left, int top, int right, int bottom) {
        // Stored in left, top, right, bottom order to match the setPadding call in initPopView,
        // each value passed through SizeUtils.Dp2Px.
        itemPadding[0] = SizeUtils.Dp2Px(mContext, left);
        itemPadding[1] = SizeUtils.Dp2Px(mContext, top);
        itemPadding[2] = SizeUtils.Dp2Px(mContext, right);
        itemPadding[3] = SizeUtils.Dp2Px(mContext, bottom);
        return this;
    }

    public PopWindowWrapper setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public PopWindowWrapper setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Only reaches a window that already exists; each show creates a new PopupWindow.
        if (mPopupWindow != null)
            mPopupWindow.setOnDismissListener(listener);
        return this;
    }

    public PopWindowWrapper setmItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    private OnItemClickListener mItemClickListener;

    public PopWindowWrapper show(int x, int y) {

        // Both the anchor and the item list must be set first; the anchor supplies the window that
        // showAtLocation attaches to.
        if (mLocationView == null)
            throw new IllegalArgumentException("location view can not be null");
        if (mItemData == null)
            throw new IllegalArgumentException("please fill Data");

        // Dismisses any window still open before the shared root view is handed to a new one.
        hide();

        initPopView();

        // Unspecified specs let the root take its natural size, which becomes the window size and
        // also fills in the arrows' measured widths used below.
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        int w = mRootView.getMeasuredWidth();
        int h = mRootView.getMeasuredHeight();

        mPopupWindow = new PopupWindow(mRootView, w, h);
        mPopupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= 21)
            mPopupWindow.setElevation(10);
        mPopupWindow.setFocusable(true);


        // 处理小三角的位置
        int popupWidth = 0;
        int halfW = w / 2;

        // popupWidth is the arrow centre's distance from the popup's left edge. Near the right
        // edge it is x minus the left edge the popup has when flush with the screen's right side:
        // w 300, screen 1080 and x 1000 give 300 - 80 = 220, which equals 1000 - 780.
        if (x + halfW > mDeviceWidth) {
            popupWidth = w - (mDeviceWidth - x);
        } else if (x < halfW) {
            popupWidth = x;
        } else {
            popupWidth = halfW;
        }

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        param.leftMargin = popupWidth - topView.getMeasuredWidth() / 2;
        topView.setLayoutParams(param);

        param = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        param.leftMargin = popupWidth - bottomView.getMeasuredWidth() / 2;
        bottomView.setLayoutParams(param);
        // caculate the height from statusBattom to locationView top
        int noStatusHeight = y - statusHeight;
        // If the space between the status bar and y is no taller than the popup, it opens below y
        // with the upper arrow. For example, bar 60, h 150 and y 180 leave 120, so it opens below.
        // Otherwise y moves up by h so the popup ends at y.
        if (noStatusHeight <= h) {
            topView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of both arrows, so the measured h stays
            // valid whichever arrow shows.
            bottomView.setVisibility(View.INVISIBLE);
        } else {
            y -= h;
            topView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        // The left edge is placed halfW left of x, so an unshifted popup is centred on x.
        mPopupWindow.showAtLocation(mLocationView, Gravity.NO_GRAVITY, x - halfW, y);
        return this;
    }

    private void initPopView() {
        topView.setImageResource(arrowViewBackground);
        bottomView.setImageResource(arrowViewBackground);
        mLayout.setBackgroundResource(contentBackground);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clears items from the previous show, since mRootView is reused.
        mLayout.removeAllViews();
        for (int i = 0; i < mItemData.size(); i++) {

            TextView view = new TextView(mContext);
            view.setText(mItemData.get(i));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setPadding(itemPadding[0], itemPadding[1], itemPadding[2], itemPadding[3]);
            view.setTextSize(textSize);

            int index = i;
            // A lone item uses the single background. Otherwise the first and last items use the
            // left and right end backgrounds and the rest use the middle one.
            if (mItemData.size() == 1) {
                view.setBackgroundResource(itemBackgroundSingle);
            } else if (i == 0) {
                view.setBackgroundResource(itemBackgroundLeft);
            } else if (i == mItemData.size() - 1) {
                view.setBackgroundResource(itemBackgroundRight);
            } else {
                view.setBackgroundResource(itemBackground);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.itemClick(index);
                    }
                    hide();
                }
            });
            mLayout.addView(view, layoutParams);
        }
    }

    public interface OnItemClickListener {
        void itemClick(int position);
    }
}
