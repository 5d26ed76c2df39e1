/*
 * An EditText that takes its font from layout XML, as the other external-font views do, and
 * reports key events that end typing to the one KeyboardListener set with setOnKeyboardListener.
 * Back or Enter released before the input method sees it, and Enter released on the view with id
 * login_userpass, trigger onKeyboardHide; every key is then passed on to the default handling.
 */
package com.selsatia.golive.ui.customview.externalfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.selsatia.golive.R;
import com.selsatia.golive.utils.FontsManager;

public class ExternalFontEditText extends AppCompatEditText
{
    private final static String TAG = "ExternalFontEditText";

    /**
     * Null until setOnKeyboardListener is called; each call site checks for null.
     */
    KeyboardListener listener;

    public ExternalFontEditText(final Context context)
    {
        super(context);
        initFont(context, null);
    }

    public ExternalFontEditText(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initFont(context, attrs);
    }

    public ExternalFontEditText(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initFont(context, attrs);
    }

    private void initFont(final Context context, final AttributeSet attrs)
    {
        if (attrs != null && !isInEditMode())
        {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExternFontView, 0, 0);

            String fontPath = array.getString(0);
            if (fontPath != null)
            {
                Typeface font = FontsManager.getInstance().getFont(fontPath);
                setTypeface(font);
            }
            array.recycle();
        }
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event)
    {
        // && binds tighter than ||, so this reads as (Back and up) or (up and Enter); key-down
        // events do not notify here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                || event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
        )
        {
            if (listener != null)
                listener.onKeyboardHide();
        }
        // The listener is told before super runs and the event is not consumed here, so the
        // default handling still gets the key.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Only the view with this id notifies from onKeyUp, and only for Enter.
        if (getId() == R.id.login_userpass)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                if (listener != null)
                    listener.onKeyboardHide();
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setOnKeyboardListener(KeyboardListener listener)
    {
        this.listener = listener;
    }

    public interface KeyboardListener
    {
        void onKeyboardHide();
    }
}
