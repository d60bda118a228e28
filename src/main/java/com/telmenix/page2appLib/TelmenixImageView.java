/*
 * ImageView tinted with SessionStore.sMaterial500 through SRC_ATOP, applied by every constructor.
 * The static color is read only when the view is created, so later changes never reach existing
 * views.
 */
package com.telmenix.page2appLib;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TelmenixImageView extends ImageView {
    public TelmenixImageView(Context context) {
        super(context);
        setImageColor();
    }

    public void setImageColor () {
        this.setColorFilter(SessionStore.sMaterial500, PorterDuff.Mode.SRC_ATOP);
    }

    public TelmenixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageColor();
    }

    public TelmenixImageView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        setImageColor();
    }
}
