package com.evrirex.counseloroa.pictures;

import com.evrirex.counseloroa.communication.helper.ImageVisionHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The graphics driver's answer to the picture viewers' texture-size query (EGL), which Robolectric
 * cannot give: a phone that reports no pbuffer sizes, so the viewers take their floor of 2048 px.
 */
@Implements(ImageVisionHelper.class)
public class ShadowTextureSize {
    /** The class to instrument for this shadow (@Config instrumentedPackages). */
    public static final String VIEWER_HELPER = "com.evrirex.counseloroa.communication.helper.ImageVisionHelper";

    @Implementation
    protected static int getMaxTextureSize() {
        return 2048;
    }
}
