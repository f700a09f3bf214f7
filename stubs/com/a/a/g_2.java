// Stand-in: Glide 3 calls under the short names that the widget uses, each handed on to Glide.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

public final class g_2 {
    private final RequestManager manager;
    private DrawableTypeRequest<?> request;
    private BitmapRequestBuilder<?, Bitmap> bitmap;

    private g_2(RequestManager manager) {
        this.manager = manager;
    }

    public static g_2 b(Context context) {
        return new g_2(Glide.with(context));
    }

    public <T> g_2 a(T model) {
        request = manager.load(model);
        return this;
    }

    public g_2 j() {
        bitmap = request.asBitmap();
        return this;
    }

    public g_2 a() {
        bitmap.centerCrop();
        return this;
    }

    public g_2 a(int width, int height) {
        bitmap.override(width, height);
        return this;
    }

    public <Y extends Target<Bitmap>> Y a(Y target) {
        return bitmap.into(target);
    }
}
