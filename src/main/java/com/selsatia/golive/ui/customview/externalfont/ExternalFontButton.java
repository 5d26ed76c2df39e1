/*
 * Gives a Button a typeface named by a font path in layout XML: the constructors that get an
 * attribute set pass it to initFont, which reads the path and applies the Typeface that
 * FontsManager returns for it.
 */
package com.selsatia.golive.ui.customview.externalfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.selsatia.golive.R;
import com.selsatia.golive.utils.FontsManager;

public class ExternalFontButton extends AppCompatButton
{
    public ExternalFontButton(final Context context)
    {
        super(context);
        initFont(context, null);
    }

    public ExternalFontButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initFont(context, attrs);
    }

    public ExternalFontButton(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initFont(context, attrs);
    }

    private void initFont(final Context context, final AttributeSet attrs)
    {
        // A null set (from the context-only constructor) or a layout editor preview leaves the
        // default typeface in place.
        if (attrs != null && !isInEditMode())
        {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExternFontView, 0, 0);
            // Index 0 is the first ExternFontView attribute; it is null when the XML omits it.
            final String fontPath = array.getString(0);

            if (fontPath != null)
            {
                Typeface font = FontsManager.getInstance().getFont(fontPath);
                setTypeface(font);
            }

            array.recycle();
        }
    }
}
