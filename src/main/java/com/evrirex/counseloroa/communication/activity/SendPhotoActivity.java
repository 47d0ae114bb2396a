/*
 * Previews a photo whose path comes in the "photoPath" intent extra and hands that path back to
 * the caller with RESULT_OK when Send is tapped. Photos larger than 4,000,000 bytes are first
 * compressed with Luban into the app's compress directory. On success, mPhotoPath is swapped for
 * the compressed file, so the path returned depends on whether compression finished before Send
 * was tapped. A loading dialog covers the compression.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.io.ByteArrayOutputStream;
import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SendPhotoActivity extends ChatBaseActivity {
    private static final String TAG = "SendPhotoActivity";
    private Button btnSend;
    private LoadingDialog dialog;
    private String mPhotoPath;
    private ImageView ivSendPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_photo);
        // The extra must be present; initCompress builds a File from this path.
        mPhotoPath = getIntent().getStringExtra("photoPath");
        initView();
        initCompress(mPhotoPath);
        initListener();
    }

    private void initView() {
        btnSend = findViewById(R.id.btn_chat_send_photo);
        ivSendPhoto = findViewById(R.id.pv_chat_photo_send_img);
        dialog = LoadingDialog.createDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Skipping both caches and using a timestamp signature makes Glide read the file fresh
        // each time rather than reuse a cached image for the same path. The preview shows the
        // original file, since it loads before any compression result.
        GlideApp.with(this)
                .load(mPhotoPath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .into(ivSendPhoto);
    }

    private void initListener() {
        findViewById(R.id.btn_chat_send_photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendPhotoActivity.this.finish();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("photoPath", mPhotoPath);
                // Returns whatever mPhotoPath holds at this moment: the compressed file if
                // compression succeeded, otherwise the original path.
                setResult(RESULT_OK, mIntent);
                SendPhotoActivity.this.finish();
            }
        });
    }

    private void initCompress(String mPhotoPath) {
        // The size check uses the file's byte length. For example, a 5,000,000-byte photo is
        // compressed and a 3,000,000-byte one is sent as is; a missing file reports length 0 and
        // is skipped.
        if (new File(mPhotoPath).length() > 4000000L) {
            Luban.with(this)
                    .load(mPhotoPath)
                    .ignoreBy(100)
                    .setTargetDir(FileConfig.getCompressDir().getAbsolutePath())
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIF files are excluded from compression and keep
                            // their original path.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            dialog.dialogShow();
                        }

                        @Override
                        public void onSuccess(File file) {
                            dialog.dialogCancle();
                            String path = file.getAbsolutePath();
                            if (!TextUtils.isEmpty(path)) {
                                // An empty path from the result is ignored so the original stays
                                // usable.
                                SendPhotoActivity.this.mPhotoPath = path;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only the dialog is closed; mPhotoPath keeps the original
                            // file.
                            dialog.dialogCancle();
                        }
                    }).launch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SendPhotoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SendPhotoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Encodes the bitmap as JPEG at quality 50 into an in-memory byte array.
     */
    private byte[] bitmap2Bytes(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        return baos.toByteArray();

    }
}
