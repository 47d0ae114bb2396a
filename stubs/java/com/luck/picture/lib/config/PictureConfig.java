// Stand-in for PictureSelector 2.2's PictureConfig: the selection modes, the usual request code and
// the result extra the picker returns its selection under.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** 单选 */
    public static final int SINGLE = 1;
    /** 多选 */
    public static final int MULTIPLE = 2;
    /** 选择结果的请求码 */
    public static final int CHOOSE_REQUEST = 188;
    /** 结果 Intent 里选中媒体列表（ArrayList<LocalMedia>）的键 */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
