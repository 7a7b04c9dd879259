package com.galvafen.travelcontract.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a remote image into an ImageView through Glide.
 */
public class GlideUtil {
    public static void setImageUrl(Context context, String url, ImageView imageView) {
        // When context is an Activity, Glide ties the request to its lifecycle.
        Glide.with(context).load(url).into(imageView);
    }
}
