/*
 * Decides whether the custom regular font renders text as Unicode by measuring text in a view that
 * is never shown. init must run before isUnicode, which returns false until then.
 */
package com.selsatia.golive.utils.language;

import android.content.Context;
import android.view.ViewGroup;

import com.selsatia.golive.R;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.utils.FontsManager;

public class BurmeseLanguageDetector {

    private boolean isUnicode;

    /**
     * The view is only measured, twice: once with one character, once with a stacked sequence of
     * that character.
     */
    public void init(Context context) {
        ExternalFontTextView textView = new ExternalFontTextView(context, null);
        final String typefaceFileName = context.getString(R.string.custom_font_regular);
        textView.setTypeface(FontsManager.getInstance().getFont(typefaceFileName));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView.setText("\u1000");
        textView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int unicodeCharWidth = textView.getMeasuredWidth();

        // A stacked consonant keeps the single-consonant width when the font renders Unicode
        textView.setText("\u1000\u1039\u1000");
        textView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Equal widths give true; any difference, for example 20 against 40 pixels, gives false.
        isUnicode = unicodeCharWidth == textView.getMeasuredWidth();
    }

    public boolean isUnicode() {
        return isUnicode;
    }
}
