// Stand-in for PictureSelector 2.2's PictureMimeType: the media kinds openGallery accepts.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** 图片和视频 */
    public static int ofAll() {
        return 0;
    }

    /** 只选图片 */
    public static int ofImage() {
        return 1;
    }

    private PictureMimeType() {
    }
}
