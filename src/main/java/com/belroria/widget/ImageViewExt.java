package com.belroria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that carries a token: a view reused for another picture gets a new token, so a
 * load for the old one is dropped.
 */
public class ImageViewExt extends ImageView {
    /**
     * Compare it before showing a loaded picture; it is 0 until it is first set.
     */
    public long token;

    public ImageViewExt(Context context) {
        super(context);
    }

    public ImageViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
