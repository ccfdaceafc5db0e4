/*
 * Static helpers over Glide's load chain, one per mix of source (URL string or file), GIF
 * decoding, placeholder and error drawables, and target size. Each call starts from
 * Glide.with(context), tying the request to that context's lifecycle, and ends with
 * into(imageView), which replaces any request the view already had.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Loads pictures into image views through Glide, the context first.
 */
public class ImageLoader2 {

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void displayGif(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).asGif().into(imageView);
    }

    public static void displayFile(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    /**
     * With fullSize the picture keeps its own pixel size (for zooming) instead of the view's.
     */
    public static void displayUrl(Context context, String url, ImageView imageView, boolean fullSize) {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        if (fullSize) {
            // override changes the request in place, so it still applies at into; without it Glide
            // sizes the picture to the view once measured.
            request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
        request.into(imageView);
    }

    public static void loadImage(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        // placeholderRes shows while the picture loads, errorRes when the load fails.
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    public static void loadGif(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        Glide.with(context).load(url).asGif().placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    public static void loadImageWithSize(Context context, String url, int placeholderRes, int errorRes,
                                         int width, int height, ImageView imageView) {
        // width and height are pixels; the picture is decoded to them whatever the view's size.
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).override(width, height).into(imageView);
    }
}
