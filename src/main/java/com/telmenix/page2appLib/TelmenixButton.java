/*
 * Button whose background drawable is tinted with SessionStore's pressed-background color using
 * SRC_ATOP, applied from every constructor. The color is read once, at construction, so buttons
 * created before preferences are restored get the initial 0.
 */
package com.telmenix.page2appLib;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class TelmenixButton extends Button {
    public TelmenixButton(Context context) {
        super(context);
        setImageColor();
    }

    public void setImageColor () {
        Drawable backgroundDrawable = this.getBackground();
        backgroundDrawable.setColorFilter(SessionStore.sSessionStoreAppPressedBackgroundColor, PorterDuff.Mode.SRC_ATOP);
    }

    public TelmenixButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageColor();
    }

    public TelmenixButton(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        setImageColor();
    }
}
