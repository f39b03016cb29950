/*
 * Applies one of three Helvetica Neue Cyr font files (light, thin or medium) to a TextView. Each
 * setter loads the Typeface by file name through the inherited getFont, using the view's own
 * context. A null view is ignored.
 */
package com.fenvoza.lite.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import com.cyvaria.tools.FontsHelperBase;

public class FontHelper extends FontsHelperBase {

    /**
     * Names passed to getFont; renaming a font file means changing the matching name here.
     */
    private static final String CB_FONT_HELVETICA_LIGHT = "HelveticaNeueCyrLight.otf";
    private static final String CB_FONT_HELVETICA_THIN = "HelveticaNeueCyrThin.otf";
    private static final String CB_FONT_HELVETICA_MEDIUM = "HelveticaNeueCyrMedium.otf";

    public static void setHelveticaLightFontToView(TextView textView) {
        if (textView == null) {
            return;
        }
        Typeface typeFace = getFont(textView.getContext(), CB_FONT_HELVETICA_LIGHT);
        textView.setTypeface(typeFace);
    }

    public static void setHelveticaThinFontToView(TextView textView) {
        if (textView == null) {
            return;
        }
        Typeface typeFace = getFont(textView.getContext(), CB_FONT_HELVETICA_THIN);
        textView.setTypeface(typeFace);
    }

    public static void setHelveticaMediumFontToView(TextView textView) {
        if (textView == null) {
            return;
        }
        Typeface typeFace = getFont(textView.getContext(), CB_FONT_HELVETICA_MEDIUM);
        textView.setTypeface(typeFace);
    }

}
