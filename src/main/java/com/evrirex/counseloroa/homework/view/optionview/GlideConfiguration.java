package com.evrirex.counseloroa.homework.view.optionview;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Overrides nothing, so Glide keeps its default configuration.
 */
public class GlideConfiguration extends AppGlideModule {

}
