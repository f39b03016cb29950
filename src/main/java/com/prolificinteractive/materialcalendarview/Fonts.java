/*
 * Sets a TextView's typeface to one of two font files, resolved by file name through the inherited
 * getFont using the view's own context; a null view is left alone.
 */
package com.prolificinteractive.materialcalendarview;

import android.widget.TextView;

import com.cyvaria.tools.FontsHelperBase;

/**
 * Helper that makes easy use of fonts
 */
public class Fonts extends FontsHelperBase{

    /**
     * File names passed to getFont as the font key.
     */
    public static final String CB_FONT_HELVETICA_THIN = "HelveticaNeueCyrThin.otf";
    public static final String CB_FONT_HELVETICA_LIGHT = "HelveticaNeueCyrLight.otf";

    public static void setHelveticaLightFontToView(final TextView view) {
        if(view == null) {
            return;
        }
        // The view supplies the context, so callers need not pass one.
        view.setTypeface(Fonts.getFont(view.getContext(), CB_FONT_HELVETICA_LIGHT));
    }

    public static void setHelveticaThinFontToView(final TextView view) {
        if(view == null) {
            return;
        }
        view.setTypeface(Fonts.getFont(view.getContext(), CB_FONT_HELVETICA_THIN));
    }

}
