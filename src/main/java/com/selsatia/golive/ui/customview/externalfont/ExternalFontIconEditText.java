/*
 * A horizontal row that wraps an ExternalFontEditText with an optional eye icon, which toggles
 * between masked and plain text, and a cross icon, which clears the text. This layout is the edit
 * text's TextWatcher: icons are shown only while there is text, and each change is passed on to
 * one optional watcher. hasFocus merges the focus of the children, and onFocusChange acts only
 * when that merged state flips, swapping the background, re-masking a revealed password and
 * calling the stored focus listener.
 */
package com.selsatia.golive.ui.customview.externalfont;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;

public class ExternalFontIconEditText extends LinearLayout implements TextWatcher
{
    /**
     * Despite the suffix this is scaled by display density before use, e.g. 14 × 2.0 gives 28 px.
     */
    private static final int SPACE_ICON_PX = 14;

    private ColorStateList iconColorStateList;
    private ExternalFontEditText editText;
    private ImageView passwordIcon;
    private ImageView removeIcon;
    /**
     * Merged focus state last acted upon; onFocusChange compares against it so each gain or loss
     * is handled once.
     */
    private boolean layoutFocused;
    private android.view.View.OnFocusChangeListener listener;
    private TextWatcher watcher;

    /**
     * True while the password is shown as plain text; it can only become true from a click on the
     * eye icon, so passwordIcon exists whenever it is set.
     */
    private boolean passwordShowed = false;
    /**
     * showedPasswordMethod masks the characters and is in force while passwordShowed is false;
     * hiddenPasswordMethod shows them as plain single-line text.
     */
    private TransformationMethod showedPasswordMethod = new PasswordTransformationMethod();
    private TransformationMethod hiddenPasswordMethod = new SingleLineTransformationMethod();

    public ExternalFontIconEditText(final Context context)
    {
        super(context);
        this.editText = new ExternalFontEditText(context);
        init(null);
    }

    public ExternalFontIconEditText(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // Given the same attributes as this layout, so its font and other XML settings apply to
        // the inner edit text; it must exist before init runs.
        this.editText = new ExternalFontEditText(context, attrs);
        init(attrs);
    }

    public ExternalFontIconEditText(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        this.editText = new ExternalFontEditText(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        boolean showPasswordIcon = false;
        if (attrs != null)
        {
            final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ExternalFontIconEditText, 0, 0);
            // Index 0 is the first ExternalFontIconEditText attribute; without it only the cross
            // icon is added.
            showPasswordIcon = array.getBoolean(0, false);
            array.recycle();
        }

        setOrientation(HORIZONTAL);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // One colour for every state, taken from the remote resources' primary colour and used to
        // tint both icons.
        iconColorStateList = ColorStateList.valueOf(Settings.getInstance(getContext()).getRemoteResources().getPrimaryColor());

        addEditText();

        if (showPasswordIcon)
            addPasswordIcon();

        addRemoveIcon();
        // Must come after addRemoveIcon, since hasFocus reads removeIcon.
        layoutFocused = hasFocus();
    }

    private void addEditText()
    {
        editText.setDuplicateParentStateEnabled(true);
        editText.addTextChangedListener(this);
        editText.setBackgroundResource(android.R.color.transparent);

        // Zero width with weight 1 lets the text fill whatever space the icons leave.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        editText.setLayoutParams(params);

        int dp14 = (int) (SPACE_ICON_PX * getResources().getDisplayMetrics().density);
        editText.setPaddingRelative(0, 0, dp14, 0);

        editText.setOnFocusChangeListener((v, hasFocus) -> onFocusChange());
        addView(editText);
    }

    private void addPasswordIcon()
    {
        passwordIcon = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        passwordIcon.setLayoutParams(params);
        passwordIcon.setDuplicateParentStateEnabled(true);

        passwordIcon.setImageResource(R.drawable.ic_reveal_pass_eye);
        ImageViewCompat.setImageTintList(passwordIcon, iconColorStateList);
        passwordIcon.setVisibility(View.GONE);

        passwordIcon.setOnClickListener(view ->
        {
            // The flag flips first, then switchPasswordIconState applies the icon and
            // transformation for the new state.
            passwordShowed = !passwordShowed;
            switchPasswordIconState();
        });

        // Picks the focused or plain eye drawable for the current password state, then rechecks
        // merged focus.
        passwordIcon.setOnFocusChangeListener((v, hasFocus) ->
        {
            if (hasFocus)
            {
                if (passwordShowed)
                    passwordIcon.setImageResource(R.drawable.ic_non_secure_pass_eye_focused);
                else
                    passwordIcon.setImageResource(R.drawable.ic_reveal_pass_eye_focused);
            }
            else
            {
                if (passwordShowed)
                    passwordIcon.setImageResource(R.drawable.ic_non_secure_pass_eye);
                else
                    passwordIcon.setImageResource(R.drawable.ic_reveal_pass_eye);
            }
            ImageViewCompat.setImageTintList(passwordIcon, iconColorStateList);
            onFocusChange();
        });

        addView(passwordIcon);
    }

    private void switchPasswordIconState()
    {
        // Four cases: focus picks the focused drawable, and passwordShowed picks either the
        // plain-text method with the non-secure eye image or the masking method with the reveal
        // image.
        if (passwordIcon.hasFocus())
        {
            if (passwordShowed)
            {
                passwordIcon.setImageResource(R.drawable.ic_non_secure_pass_eye_focused);
                editText.setTransformationMethod(hiddenPasswordMethod);
            }
            else
            {
                passwordIcon.setImageResource(R.drawable.ic_reveal_pass_eye_focused);
                editText.setTransformationMethod(showedPasswordMethod);
            }
        }
        else
        {
            if (passwordShowed)
            {
                passwordIcon.setImageResource(R.drawable.ic_non_secure_pass_eye);
                editText.setTransformationMethod(hiddenPasswordMethod);
            }
            else
            {
                passwordIcon.setImageResource(R.drawable.ic_reveal_pass_eye);
                editText.setTransformationMethod(showedPasswordMethod);
            }
        }
        // The tint is set again after every image swap so the new drawable is drawn in the primary
        // colour.
        ImageViewCompat.setImageTintList(passwordIcon, iconColorStateList);
    }

    private void addRemoveIcon()
    {
        removeIcon = new ImageView(getContext());
        removeIcon.setDuplicateParentStateEnabled(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int dp14 = (int) (SPACE_ICON_PX * getResources().getDisplayMetrics().density);
        params.setMarginStart(dp14);
        removeIcon.setLayoutParams(params);

        removeIcon.setImageResource(R.drawable.ic_password_field_cross);
        ImageViewCompat.setImageTintList(removeIcon, iconColorStateList);
        removeIcon.setVisibility(View.GONE);

        removeIcon.setOnClickListener(view ->
        {
            // Clearing the text fires onTextChanged with an empty string, which hides both icons;
            // focus then returns to the text.
            editText.setText("");
            editText.requestFocus();
        });

        removeIcon.setOnFocusChangeListener((v, hasFocus) ->
        {
            if (hasFocus)
                removeIcon.setImageResource(R.drawable.ic_password_field_cross_focused);
            else
                removeIcon.setImageResource(R.drawable.ic_password_field_cross);

            ImageViewCompat.setImageTintList(removeIcon, iconColorStateList);
            onFocusChange();
        });

        addView(removeIcon);
    }

    /**
     * Holds a single watcher, replacing any earlier one; it is called after the icon update in
     * onTextChanged, whereas addTextChangedListener registers directly on the inner edit text.
     */
    public void setWatcher(TextWatcher watcher)
    {
        this.watcher = watcher;
    }

    @Override
    public boolean hasFocus()
    {
        // True when the text, the cross or, if present, the eye has focus; this override makes
        // focus on any child count as focus of the whole row.
        boolean result = false;
        if (editText.hasFocus() || removeIcon.hasFocus())
            result = true;

        if (passwordIcon != null)
            if (result || passwordIcon.hasFocus())
                result = true;
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        if (watcher != null)
            watcher.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Visibility follows text length regardless of focus: typing the first character shows the
        // icons, deleting the last hides them.
        if (s.length() > 0)
            showIcons();
        else
            hideIcons();
        if (watcher != null)
            watcher.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        if (watcher != null)
            watcher.afterTextChanged(s);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l)
    {
        // Stored rather than passed to View, so callers hear about the children's merged focus
        // from onLayoutFocusChange.
        this.listener = l;
    }

    private void onFocusChange()
    {
        boolean layoutOnFocus = this.hasFocus();

        // Moves that leave the merged state unchanged do nothing.
        if (layoutFocused != layoutOnFocus)
        {
            onLayoutFocusChange(layoutOnFocus);
            layoutFocused = layoutOnFocus;
        }
    }

    private void onLayoutFocusChange(boolean layoutOnFocus)
    {
        if (layoutOnFocus)
        {
            setBackground(getResources().getDrawable(R.drawable.edit_focused));
            if (editText.getText().toString().length() > 0)
                showIcons();
        }
        else
        {
            setBackground(getResources().getDrawable(R.drawable.edit_default));
            // On loss with text present, a revealed password goes back to masked, the eye resets
            // to its reveal image, and both icons hide; with empty text onTextChanged has already
            // hidden them.
            if (editText.getText().toString().length() > 0)
            {
                if (passwordShowed)
                {
                    passwordIcon.setImageResource(R.drawable.ic_reveal_pass_eye);
                    editText.setTransformationMethod(showedPasswordMethod);
                    passwordShowed = false;
                }
                hideIcons();
            }
        }

        if (listener != null)
            listener.onFocusChange(this, layoutOnFocus);
    }

    private void hideIcons()
    {
        setVisibilityIcons(View.GONE);
    }

    private void showIcons()
    {
        setVisibilityIcons(View.VISIBLE);
    }

    private void setVisibilityIcons(int visibility)
    {
        removeIcon.setVisibility(visibility);
        // The eye icon is optional, so it is skipped when it was never created.
        if (passwordIcon != null)
            passwordIcon.setVisibility(visibility);
    }

    public void setFilters(InputFilter[] filters)
    {
        editText.setFilters(filters);
    }

    public void setOnKeyboardListener(ExternalFontEditText.KeyboardListener keyboardListener)
    {
        editText.setOnKeyboardListener(keyboardListener);
    }

    public Editable getText()
    {
        return editText.getText();
    }

    public void setText(String passwordText)
    {
        editText.setText(passwordText);
    }

    public void setTextColor(int pureWhite)
    {
        editText.setTextColor(pureWhite);
    }

    public void setHintTextColor(int prefix_text_color)
    {
        editText.setHintTextColor(prefix_text_color);
    }

    public void setHint(int error_empty_user)
    {
        editText.setHint(error_empty_user);
    }

    public void addTextChangedListener(TextWatcher watcher)
    {
        editText.addTextChangedListener(watcher);
    }

}
