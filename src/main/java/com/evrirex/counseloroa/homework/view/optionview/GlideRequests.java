/*
 * Extends Glide's RequestManager so that every request-starting call returns the typed
 * GlideRequest, and every options call returns GlideRequests, which keeps chained calls on those
 * types. The class adds no state of its own. Each override delegates to the base class and only
 * narrows the static return type with a cast. Requests are created in as(), and stored default
 * options are converted to GlideOptions in setRequestOptions.
 */
package com.evrirex.counseloroa.homework.view.optionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    /**
     * Passes every argument straight to RequestManager and keeps nothing extra.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {

        super(glide, lifecycle, treeNode, context);

    }

    @CheckResult

    @NonNull

    @Override

    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {

        // This is the factory for all typed requests here. The base class builds its bitmap, GIF,
        // drawable, file and load requests through as(), so the casts in the overrides below
        // receive a GlideRequest.
        return new GlideRequest<>(glide, this, resourceClass, context);

    }



    @NonNull

    @Override

    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {

        // The base merges the options into its defaults and returns this manager. The cast changes
        // only the declared type, so callers can keep chaining on GlideRequests.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);

    }



    @NonNull

    @Override

    public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {

        // Unlike applyDefaultRequestOptions, this replaces the stored defaults rather than merging
        // into them. It also returns this same manager.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);

    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<Bitmap> asBitmap() {

        // The request comes from as(Bitmap.class), so the cast narrows the type without changing
        // the object.
        return (GlideRequest<Bitmap>) super.asBitmap();

    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<GifDrawable> asGif() {

        return (GlideRequest<GifDrawable>) super.asGif();

    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<Drawable> asDrawable() {

        return (GlideRequest<Drawable>) super.asDrawable();

    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // The base starts a drawable request and then sets the bitmap as its model. For that
        // reason each load overload returns GlideRequest<Drawable>.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @CheckResult

    @Override

    @Deprecated
    public GlideRequest<Drawable> load(@Nullable URL url) {
        // The base method is deprecated, so this override carries the same marking.
        return (GlideRequest<Drawable>) super.load(url);
    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // This is the catch-all for model types that have no dedicated overload, such as a custom
        // model class.
        return (GlideRequest<Drawable>) super.load(model);
    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<File> downloadOnly() {
        // The request yields the downloaded File instead of a decoded image.
        return (GlideRequest<File>) super.downloadOnly();
    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }



    @NonNull

    @CheckResult

    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already GlideOptions are stored unchanged.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Plain RequestOptions are applied onto a fresh GlideOptions, so both branches store a
            // GlideOptions instance.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
