package com.belroria.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image layer of the board: the white board or the document page.
 */
public class DrawImageView extends ImageView {
    /**
     * There is only the context constructor, so this view is created in code and cannot be
     * inflated from layout XML.
     */
    public DrawImageView(Context context) {
        super(context);
    }
}
