// Stand-in: the short name under which the widget sees Glide 3's GlideAnimation.
package com.a.a.h.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface c_2<R> extends GlideAnimation<R> {
}
