package com.evrirex.counseloroa;

import com.evrirex.counseloroa.communication.helper.ImageVisionHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The graphics driver's answer to the picture viewers' texture-size query (EGL), which Robolectric
 * cannot give: a phone that reports no pbuffer sizes, so the viewers take their floor of 2048 px.
 * Part of the host for every run, the start included (robolectric.properties, with the helper's
 * class among the instrumented packages).
 */
@Implements(ImageVisionHelper.class)
public class ShadowTextureSize {
    @Implementation
    protected static int getMaxTextureSize() {
        return 2048;
    }
}
