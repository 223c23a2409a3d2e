/*
 * Stand-in for an obfuscated Glide entry point that RendererPresenterImpl calls under its short
 * names: ॱ(activity) is Glide.with, ʻ() is asBitmap, ˏ(model) is load, ॱ(options) is apply and
 * ॱ(target) is into. Every call is handed on to the real Glide.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.Target;

public final class if_ {
    private final RequestManager manager;

    private if_(RequestManager manager) {
        this.manager = manager;
    }

    public static if_ ॱ(Activity activity) {
        return new if_(Glide.with(activity));
    }

    public Bitmaps ʻ() {
        return new Bitmaps(manager.asBitmap());
    }

    public static final class Bitmaps {
        private RequestBuilder<Bitmap> builder;

        Bitmaps(RequestBuilder<Bitmap> builder) {
            this.builder = builder;
        }

        public Bitmaps ˏ(Object model) {
            builder = builder.load(model);
            return this;
        }

        public Bitmaps ॱ(BaseRequestOptions<?> options) {
            builder = builder.apply(options);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Target<Bitmap> ॱ(Target target) {
            return builder.into((Target<Bitmap>) target);
        }
    }
}
