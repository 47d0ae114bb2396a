/*
 * Displays a bitmap in either a PhotoView or a SubsamplingScaleImageView, showing one and hiding
 * the other. areaLoadImage first shrinks images whose longer side exceeds the limit from
 * getMaxTextureSize. setImage then picks the long-image view for tall images and the PhotoView
 * otherwise.
 */
package com.evrirex.counseloroa.communication.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ImageVisionHelper {
    private PhotoView normalImageView;
    private SubsamplingScaleImageView longImageView;

    public ImageVisionHelper(PhotoView normalImageView, SubsamplingScaleImageView longImageView) {
        this.normalImageView = normalImageView;
        this.longImageView = longImageView;
    }

    /**
     * 加载图片，超过最大尺寸时先缩小
     */
    public void areaLoadImage(final BitmapDrawable bitmapDrawable) {
        int imageWidth = bitmapDrawable.getIntrinsicWidth();
        int imageHeight = bitmapDrawable.getIntrinsicHeight();

        int maxValue = Math.max(imageWidth, imageHeight);
        int maxTextureSize = getMaxTextureSize();
        if (maxValue > maxTextureSize) {
            // Integer divisor chosen so the longer side ends below the limit; e.g. 9000 x 3000
            // with a 4096 limit gives s = 2 + 1 = 3 and a 3000 x 1000 bitmap. Both sides use the
            // same divisor, so the aspect ratio holds apart from rounding.
            int s = maxValue / maxTextureSize + 1;
            Bitmap bitmap = Bitmap.createScaledBitmap(
                    bitmapDrawable.getBitmap(), imageWidth / s, imageHeight / s, true);
            setImage(bitmap.getWidth(), bitmap.getHeight(), bitmap);
        } else {
            setImage(imageWidth, imageHeight, bitmapDrawable.getBitmap());
        }
    }

    /**
     * 高度不小于宽度3倍时用长图控件显示，否则用普通控件显示
     */
    private void setImage(int imageWidth, int imageHeight, Bitmap bitmap) {
        // Uses the dimensions after any scaling; e.g. 1000 x 3000 goes to the long view, while
        // 1000 x 2999 goes to the PhotoView.
        if (imageHeight >= (imageWidth * 3)) {
            longImageView.setVisibility(View.VISIBLE);
            normalImageView.setVisibility(View.GONE);
            longImageView.setImage(ImageSource.bitmap(bitmap));
        } else {
            longImageView.setVisibility(View.GONE);
            normalImageView.setVisibility(View.VISIBLE);
            normalImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 取所有EGL配置中最大的EGL_MAX_PBUFFER_WIDTH，至少为2048
     */
    public static int getMaxTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        //获取默认的
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        //version长度为2
        int[] version = new int[2];
        //初始化EGL
        egl.eglInitialize(display, version);

        //配置数量
        int[] totalConfigurations = new int[1];
        // Two passes: the first call, with a null array, only fetches the config count, which
        // sizes the array for the second call.
        egl.eglGetConfigs(display, null, 0, totalConfigurations);
        EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);

        //记录对应属性的值
        int[] textureSize = new int[1];
        // Starts at 0, so with no configurations the 2048 floor decides the result.
        int maximumTextureSize = 0;
        for (int i = 0; i < totalConfigurations[0]; i++) {
            //读取该配置的最大pbuffer宽度
            egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);
            if (maximumTextureSize < textureSize[0]) {
                maximumTextureSize = textureSize[0];
            }
        }
        //关闭 egl
        egl.eglTerminate(display);
        return Math.max(maximumTextureSize, 2048);
    }

}
