/*
 * Builds a horizontal search field in code from a search icon, an edit text and a clear icon, in
 * that start-to-end order. The view registers itself as the edit text's TextWatcher and uses focus
 * and text changes to swap which icon is shown and which background drawable the row uses. Callers
 * read and write the query, attach an editor action listener, set the hint and apply remote theme
 * colours.
 */
package com.selsatia.golive.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.externalfont.ExternalFontEditText;

/**
 * SearchView implementation for toolbars without default search view
 */
public class SelsatiaSearchView extends LinearLayout implements TextWatcher {
    /**
     * TEXT_SIZE also sets the search icon width, and SPACE_ICON_PX is multiplied by density
     * wherever it is used, so both act as density-independent values.
     */
    private static final int TEXT_SIZE = 14; //sp
    private static final int SPACE_ICON_PX = 10; //dp

    private ImageView removeIcon;
    private ImageView searchIcon;
    private ExternalFontEditText editText;

    public SelsatiaSearchView(Context context) {
        super(context);
        // The edit text is created before init, because init configures and adds it; the other
        // constructors also pass attrs, so XML attributes apply to the edit text too.
        editText = new ExternalFontEditText(context);
        init();
    }

    public SelsatiaSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new ExternalFontEditText(context, attrs);
        init();
    }

    public SelsatiaSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        editText = new ExternalFontEditText(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // The row takes focus only if no child wants it, so focus normally lands in the edit text.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        addSearchIcon();
        addEditText();
        addRemoveIcon();
    }

    private void addEditText() {
        editText.setDuplicateParentStateEnabled(true);
        editText.addTextChangedListener(this);
        editText.setBackgroundResource(android.R.color.transparent);
        editText.setImeActionLabel("Search action", EditorInfo.IME_ACTION_SEARCH);
        // Zero width with weight 1 lets the edit text fill whatever space the two icons leave.
        editText.setLayoutParams(
                new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        editText.setTextSize(TEXT_SIZE);
        // On focus the clear icon appears only if there is text, and on blur it is hidden under
        // the same condition; the background drawable switches both ways, and the search icon is
        // not touched here.
        editText.setOnFocusChangeListener((view, focused) -> {
            if (focused) {
                if (!TextUtils.isEmpty(editText.getText())) {
                    removeIcon.setVisibility(VISIBLE);
                }
                setBackground(getResources().getDrawable(R.drawable.edit_focused));
            } else {
                if (!TextUtils.isEmpty(editText.getText())) {
                    removeIcon.setVisibility(GONE);
                }
                setBackgroundResource(R.drawable.edit_default);
            }
        });

        // 10 dp of end padding: at density 2.0 this is 20 px, keeping the text clear of the clear
        // icon.
        int iconSpace = (int) (SPACE_ICON_PX * getResources().getDisplayMetrics().density);
        editText.setPaddingRelative(0, 0, iconSpace, 0);
        editText.setId(generateViewId());
        addView(editText);
    }

    private void addRemoveIcon() {
        removeIcon = new ImageView(getContext());
        removeIcon.setDuplicateParentStateEnabled(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        float density = getResources().getDisplayMetrics().density;
        int space2 = (int) (SPACE_ICON_PX * density);
        params.setMarginStart(space2);
        removeIcon.setLayoutParams(params);
        removeIcon.setImageResource(R.drawable.ic_password_field_cross);
        removeIcon.setVisibility(GONE);
        // Clearing fires onTextChanged, which swaps the icons back only if the edit text already
        // has focus; requestFocus then moves focus into it.
        removeIcon.setOnClickListener(view -> {
            editText.setText("");
            editText.requestFocus();
        });
        addView(removeIcon);
    }

    private void addSearchIcon() {
        searchIcon = new ImageView(getContext());
        float density = getResources().getDisplayMetrics().density;
        LayoutParams params = new LayoutParams(
                (int) (TEXT_SIZE * density), LayoutParams.MATCH_PARENT);
        // At density 2.0 the icon is 28 px wide with a 12 px end margin, from (10 - 4) × 2.
        int space1 = (int) ((SPACE_ICON_PX - 4) * density);
        params.setMarginEnd(space1);
        searchIcon.setLayoutParams(params);
        searchIcon.setImageResource(R.drawable.ic_search_text_input);
        addView(searchIcon);
    }

    @Override
    public boolean hasFocus() {
        return editText.hasFocus() || removeIcon.hasFocus();
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while the field is unfocused, as by setQuery, leaves the icons as they are.
        if (editText.hasFocus()) {
            updateIconsVisibility(s);
        }
    }

    private void updateIconsVisibility(CharSequence query) {
        // Empty text shows the search icon and hides the clear icon; any text does the reverse, so
        // only one of the two icons is visible while typing.
        if (TextUtils.isEmpty(query)) {
            removeIcon.setVisibility(GONE);
            searchIcon.setVisibility(VISIBLE);
        } else {
            if (removeIcon.getVisibility() != VISIBLE) {
                removeIcon.setVisibility(VISIBLE);
            }
            if (searchIcon.getVisibility() != GONE) {
                searchIcon.setVisibility(GONE);
            }
        }
    }

    public void setQuery(String query) {
        editText.setText(query);
    }

    public String getQuery() {
        return editText.getText().toString();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void bindRemoteResources(Settings.RemoteResources resources) {
        int primaryColor = resources.getPrimaryColor();
        // The hint and the text take different colours from the remote resources, and both icons
        // are tinted with the primary colour through ImageViewCompat, which also works on older
        // platform versions.
        int alphaColor = resources.getPrimaryColorWithAlpha(128);
        editText.setHintTextColor(alphaColor);
        editText.setTextColor(primaryColor);

        ImageViewCompat.setImageTintList(removeIcon, ColorStateList.valueOf(primaryColor));
        ImageViewCompat.setImageTintList(searchIcon, ColorStateList.valueOf(primaryColor));
    }

    public void setHint(int hintResId) {
        editText.setHint(hintResId);
    }
}
