// Stand-in: Glide 3's GlideAnimation under the widget's short name.
package com.a.a.h.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface c_2<R> extends GlideAnimation<R> {
}
