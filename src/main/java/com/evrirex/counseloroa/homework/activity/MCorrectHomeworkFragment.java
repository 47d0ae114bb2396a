/*
 * Shows one homework picture for correction, turns the user's handwriting and typed text into
 * stickers on it, and saves the combined image. The picture comes from the saved local file when
 * one is recorded and the last load was not from the network; otherwise it comes from the remote
 * URL, and imgLoadedFrom records which source succeeded. A control view receives every touch and
 * routes each gesture to either the handwriting surface or the sticker view. A one-second hold
 * opens a text box whose text becomes a sticker once typing pauses or the keyboard closes.
 * applyOption commits pending marks before saving, and the save callback records the file path and
 * notifies the ApplyComplete listener.
 */
package com.evrirex.counseloroa.homework.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.impl.KeyboardChangeListener;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.homework.business.CorrectBll;
import com.evrirex.counseloroa.homework.entity.PictureEntity;
import com.evrirex.counseloroa.homework.impl.ApplyComplete;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;
import com.evrirex.counseloroa.homework.view.optionview.MIntegrationView;
import com.evrirex.counseloroa.homework.view.optionview.WriteSurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MCorrectHomeworkFragment extends CRMFragment {

    private View contentView;
    private WriteSurfaceView writeSurfaceView;
    private View controlView;
    private MIntegrationView integrationView;
    /**
     * Index of this picture in the activity's list. setPosition has to run before onCreateView,
     * which reads it to fetch the entity. It also names the saved file and keys the remote image
     * cache.
     */
    private int position=0;

    private HomeWorkBaseActivity baseActivity;
    private CorrectBll correctBll;
    /**
     * Replaced in onCreateView by the activity's entity for this position.
     */
    private PictureEntity entity=new PictureEntity();

    private boolean isCreate;

    private EditText editText;

    private LoadingDialog loadingDialog;
    private InputMethodManager inputMethodManager;

    /**
     * Fires once, one second after the last text change while the keyboard is not active for the
     * text box, and commits the text as a sticker. Every text change cancels it first.
     */
    private CountDownTimer countDownTimer=new CountDownTimer(1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            addInputBitmap2Sticker();
        }
    };
    /**
     * Long-press detector. It starts on ACTION_DOWN and is cancelled on lift, on a second finger,
     * or on a move beyond 10 px, so only a still one-second hold opens the text box.
     */
    private CountDownTimer longClickCountDownTimer=new CountDownTimer(1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            showInputEdit();
        }
    };

    /**
     * curTime is stamped on every touch and copied to oldOpTime when a load starts, which limits
     * retry loads to one per second of touching.
     */
    private long curTime;
    private long oldOpTime;

    private ApplyComplete applyComplete;

    /**
     * 0 while nothing is shown, either before a load finishes or after it fails; 1 means the
     * remote picture is shown, 2 the saved local file. A value of 0 makes a later touch retry the
     * load.
     */
    private int imgLoadedFrom;

    private String imgPath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The entity is fetched before loadImg reads it, and isCreate is set last so lazyLoad
        // waits for the complete setup.
        contentView = inflater.inflate(R.layout.fragment_correct_picture, null);

        baseActivity= (HomeWorkBaseActivity) getActivity();
        correctBll=baseActivity.getCurCorrectBll();
        entity = baseActivity.getCurrentPictureEntity(position);


        initView();

        setLinseners();
        loadImg();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        isCreate=true;

        return contentView;
    }


    private void initView(){
        loadingDialog=new LoadingDialog(getActivity());

        writeSurfaceView = (WriteSurfaceView) contentView.findViewById(R.id.sf_correctpicture_write);
        editText = (EditText) contentView.findViewById(R.id.et_correct_input);
        controlView = contentView.findViewById(R.id.view_correct_control);
        integrationView = (MIntegrationView) contentView.findViewById(R.id.miv_correct_integrationview);

        integrationView.setSaveBitmapSuccess(new MIntegrationView.SaveBitmapSuccess() {
            @Override
            public void onSuccess(boolean success) {
                // With no listener set, the save result is ignored and local_url is not updated.
                if (applyComplete!=null) {
                    if (success) {
                        // Rebuilds the same directory and file name that saveSticker passes to
                        // saveBitmap, so the two must stay in sync. For example, unionId u7 at
                        // position 2 gives u7img_2.jpg.
                        entity.setLocal_url(FileConfig.getDefaultImageSavePathDir()+File.separator+entity.getUnionId()+"img_"+position+".jpg");
                        correctBll.updatePictureEntity(entity,"local_url");
                        applyComplete.complete();
                    }else {
                        XESToastUtils.showToast(getActivity(),"第"+(position+1)+"张图片保存失败，请不要操作过快!");
                    }
                }
            }
        });
    }

    private void setLinseners(){
        writeSurfaceView.setCountDownTimerFinished(new WriteSurfaceView.CountDownTimerFinished() {
            @Override
            public void onFinish() {
                // When the handwriting surface's own timer finishes, the stroke drawn so far
                // becomes a sticker.
                addWriteBitmap2sticker();
            }

            @Override
            public void onMove() {

            }
        });

        // All gestures enter through the control view and are routed by MControlEvent, not by the
        // views underneath.
        controlView.setOnTouchListener(new MControlEvent());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countDownTimer.cancel();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pause timer restarts only when the keyboard is not active for this box. With
                // the keyboard open, the keyboard-hide branch below commits the text instead.
                if (!inputMethodManager.isActive(editText)) {
                    countDownTimer.start();
                }
            }
        });


        KeyboardChangeListener keyboardChangeListener=new KeyboardChangeListener(getActivity());
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (applyComplete!=null) {
                    if(editText.getVisibility()==View.VISIBLE)
                    applyComplete.inputMethodStatus(isShow,true);
                    else
                        applyComplete.inputMethodStatus(isShow,false);
                }
                // Closing the keyboard while the text box is shown commits its text as a sticker.
                if (!isShow) {
                    if (editText.getVisibility() == View.VISIBLE)
                        addInputBitmap2Sticker();
                }
            }
        });
    }
    private void loadImg(){
        // isVisible comes from the base fragment. Each load callback cancels the dialog.
        if(loadingDialog!=null&&isVisible)
            loadingDialog.show();
        if (entity==null)return;
        // Marks this load attempt with the latest touch time, which MControlEvent uses for its
        // one-second retry check.
        oldOpTime=curTime;
        // Once imgLoadedFrom is 1, as after deleteCorrect, reloads keep using the remote URL even
        // when a local file is recorded.
        if (!TextUtils.isEmpty(entity.getLocal_url())&&(imgLoadedFrom!=1)){
            getBitmapFromDisk();
        }else {
            // The position signature keys Glide's cache by picture slot, and DATA keeps the
            // downloaded bytes on disk for later loads.
            GlideApp.with(this).asBitmap().load(entity.getImg_url()).diskCacheStrategy(DiskCacheStrategy.DATA).signature(new ObjectKey(position)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    loadingDialog.cancel();
                    imgLoadedFrom=1;
                    integrationView.setViewBitmap(resource,imgLoadedFrom);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    loadingDialog.cancel();
                    XESToastUtils.showToast(getActivity(),"网络出错！");
                    imgLoadedFrom=0;
                }
            });
        }
    }

    @Override
    public void show() {
        if (isCreate) {

        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void lazyLoad() {
        // Reloads only after the view exists and the page is visible.
        if (isCreate&&isVisible)loadImg();
    }


    /**
     * dispatch chooses where moves go: 1 sends them to the sticker view, 2 to the handwriting
     * surface, and 0 means no gesture is in progress.
     */
    class MControlEvent implements View.OnTouchListener {
        int dispatch=0;
        float downX=0;
        float downY=0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            curTime=System.currentTimeMillis();
            // While no picture is shown, including while the first load is still running, a touch
            // more than a second after the last attempt reloads and is not consumed. For example,
            // after an attempt at 5000 ms, a touch at 5800 ms is handled normally and one at 6200
            // ms reloads.
            if (imgLoadedFrom==0&&((curTime-oldOpTime)>1000)){
                loadImg();
                return false;
            }

            switch (event.getActionMasked()){
                case MotionEvent.ACTION_DOWN:
                    // Both views see the down event. The sticker view's status afterwards shows
                    // whether it claimed the gesture.
                    integrationView.onTouchEvent(event);
                    writeSurfaceView.onTouchEvent(event);
                    dispatch=integrationView.getCurrentStatus()!=MIntegrationView.STATUS_IDLE?1:2;
                    downX=event.getX(0);
                    downY=event.getY(0);
                    longClickCountDownTimer.start();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(downX-event.getX(0))>10||Math.abs(downY-event.getY(0))>10||event.getPointerCount()>1){
                        longClickCountDownTimer.cancel();
                    }
                    // While the text box is visible, moves are dropped, so neither view changes
                    // during typing.
                    if(!isEdittextVisible()) {
                        if (dispatch == 1)
                            integrationView.onTouchEvent(event);
                        else
                            writeSurfaceView.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    longClickCountDownTimer.cancel();

                    // Both views get the up event, since either may have seen the down.
                    integrationView.onTouchEvent(event);
                    writeSurfaceView.onTouchEvent(event);
                    dispatch=0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    longClickCountDownTimer.cancel();
                    // A quick second finger discards the current stroke, otherwise it becomes a sticker
                    if (event.getEventTime()-event.getDownTime()<200){
                        writeSurfaceView.clear();
                    }else {
                        addWriteBitmap2sticker();
                    }
                    // From here on the gesture belongs to the sticker view, so later two-finger
                    // moves go to it.
                    dispatch=1;
                    integrationView.onTouchEvent(event);

                    break;
            }
            // Every action is consumed, including those not handled above, so the views beneath
            // never receive touches directly.
            return true;
        }
    }

    /**
     * Returns true as soon as the file exists, before the asynchronous decode runs. The sticker
     * appears later in the callback, or never if decoding fails. The timestamp signature and the
     * NONE strategy force a fresh read, so a file rewritten at the same path is not served from
     * cache.
     */
    public boolean addBitmap2Sticker(String path){
        try {
            File file=new File(path);
            if(file.exists()){
                GlideApp.with(this).asBitmap().load(file).diskCacheStrategy(DiskCacheStrategy.NONE).signature(new ObjectKey(System.currentTimeMillis())).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        integrationView.addStickerBitmap(resource);
                    }
                });
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * The box stays visible until its text is committed as a sticker.
     */
    public void showInputEdit(){
        editText.setVisibility(View.VISIBLE);
        editText.setCursorVisible(true);
        editText.setBackgroundResource(R.drawable.bg_correct_edittext);
        editText.setFocusable(true);
        editText.requestFocus();
        writeSurfaceView.clipWrite();
        inputMethodManager.showSoftInput(editText,0);
    }

    public void addSealBitmap(String assetseffect){
        if(assetseffect!=null){
            integrationView.addStickerBitmap(getImageFromAssetsFile(assetseffect));
        }
    }

    private void addWriteBitmap2sticker(){
        // The stroke bitmap is added with its rectangle, and only once something has been drawn.
        if(writeSurfaceView!=null&&writeSurfaceView.writedBitmap!=null){
            integrationView.addStickerBitmap(writeSurfaceView.getSticketBitmap(),writeSurfaceView.getRect());
        }
    }

    private void addInputBitmap2Sticker(){
        // Empty text is left alone, so the timer restarted when the text is cleared below does
        // nothing when it fires. The background and cursor are removed first so the snapshot holds
        // only the text.
        if (editText!=null&&!TextUtils.isEmpty(editText.getText())) {
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setCursorVisible(false);
            integrationView.addStickerBitmap(loadBitmapFromView(editText));
            editText.setText("");
            editText.setVisibility(View.GONE);
        }
    }
    /*
    转换一个View为bitmap
     */
    public static Bitmap loadBitmapFromView(View view) {

        // Renders the view at its current size into a new ARGB_8888 bitmap. Bitmap.createBitmap
        // throws for a zero width or height, so the view must already be laid out.
        if (view == null) {
            return null;
        }
        //计算view绘制的范围
        Rect rect = new Rect();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        view.getDrawingRect(rect);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private Bitmap getImageFromAssetsFile(String fileName)
    {
        // Stays null if the asset cannot be opened or decoded.
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void rotate(int rotate){
        if(integrationView!=null){
            integrationView.rotate(rotate);
        }
    }

    /**
     * Pending handwriting and text are committed first so the saved image includes them. The
     * result arrives through the SaveBitmapSuccess callback set in initView.
     */
    private void saveSticker(){
        addWriteBitmap2sticker();
        addInputBitmap2Sticker();
        if(integrationView!=null){
            integrationView.saveBitmap(FileConfig.getDefaultImageSavePathDir(), entity.getUnionId()+"img_"+position+".jpg");
        }
    }

    public void applyOption(){
        saveSticker();
    }

    private void getBitmapFromDisk(){
        // The file's last-modified time is the cache signature, so re-saving the image invalidates
        // Glide's copy.
        GlideApp.with(this).asBitmap().load(entity.getLocal_url()).diskCacheStrategy(DiskCacheStrategy.DATA).signature(new ObjectKey(new File(entity.getLocal_url()).lastModified())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                imgLoadedFrom=2;
                loadingDialog.cancel();
                integrationView.setViewBitmap(resource,imgLoadedFrom);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                imgLoadedFrom=0;
                loadingDialog.cancel();
                // A failed disk load falls back to the remote URL with the same cache settings
                // that loadImg uses.
                GlideApp.with(getContext()).asBitmap().load(entity.getImg_url()).diskCacheStrategy(DiskCacheStrategy.DATA).signature(new ObjectKey(position)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imgLoadedFrom=1;
                        loadingDialog.cancel();
                        integrationView.setViewBitmap(resource,imgLoadedFrom);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // After both sources fail, the value is 0, so a later touch retries.
                        // A later loadImg starts from disk again.
                        imgLoadedFrom=0;
                        loadingDialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Discards all corrections by reloading the original remote picture and clearing every
     * sticker. The fresh timestamp signature bypasses the cached decode. Setting imgLoadedFrom to
     * 1 makes later loads skip the saved local file. On failure, the stickers are kept.
     */
    public void deleteCorrect(){
        loadingDialog.show();
        GlideApp.with(this).asBitmap().load(entity.getImg_url()).diskCacheStrategy(DiskCacheStrategy.DATA).signature(new ObjectKey(System.currentTimeMillis())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    imgLoadedFrom = 1;
                    integrationView.setFreshBitmap(resource,imgLoadedFrom);
                    integrationView.clearStickerAll();
                    loadingDialog.cancel();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                imgLoadedFrom = 0;
                loadingDialog.cancel();
                XESToastUtils.showToast(getActivity(),"清空失败，请重试");
            }
        });
    }

    public void setApplyComplete(ApplyComplete applyComplete) {
        this.applyComplete = applyComplete;
    }

    /**
     * Returns false before the view is created.
     */
    public boolean isEdittextVisible(){
        if (editText!=null){
            return editText.getVisibility()==View.VISIBLE?true:false;
        }
        return false;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("====fragment",position+" destroy");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void resumeImage() {
        loadImg();
    }
}
