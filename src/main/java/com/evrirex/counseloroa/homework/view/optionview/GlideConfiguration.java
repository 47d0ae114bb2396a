/*
 * Registers an empty AppGlideModule with @GlideModule so Glide's annotation processor generates
 * the application's typed request API.
 */
package com.evrirex.counseloroa.homework.view.optionview;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideConfiguration extends AppGlideModule {

}
