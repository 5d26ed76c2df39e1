/*
 * A search field built in code as a horizontal row: a search icon, an edit text that takes the
 * remaining width, and a clear (cross) icon. The view is its own TextWatcher. Together with the
 * edit text's focus listener, it switches between the search icon and the clear icon depending on
 * whether a query is typed, and swaps the row background between focused and default drawables.
 * The cross empties the text, refocuses the field and notifies ClearSearchQueryListener. Text,
 * hint and icon colors can be themed later from remote settings.
 */
package com.selsatia.golive.ui.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontEditText;

public class SelsatiaSearchView extends LinearLayout implements TextWatcher {

    /**
     * SPACE_ICON_PX is multiplied by display density before use. TEXT_SIZE goes to
     * setTextSize(float), which treats it as sp.
     */
    private static final int SPACE_ICON_PX = 10;
    private static final int TEXT_SIZE = 14;

    private ExternalFontEditText editText;
    private ImageView removeIcon;
    private ImageView searchIcon;

    public SelsatiaSearchView(Context context) {
        super(context);
        // The edit text is created before init because init's helpers configure it and add it to
        // the row. Each constructor also passes its attrs on to the edit text.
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

    @FunctionalInterface
    public interface ClearSearchQueryListener {
        void searchQueryCleared();
    }

    private ClearSearchQueryListener clearSearchQueryListener;

    public void setClearSearchQueryListener(ClearSearchQueryListener clearSearchQueryListener) {
        this.clearSearchQueryListener = clearSearchQueryListener;
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // FOCUS_AFTER_DESCENDANTS lets the edit text or the clear icon take focus before the row
        // itself does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // The call order sets the left-to-right order in the horizontal layout: search icon, text,
        // clear icon.
        addSearchIcon();
        addEditText();
        addRemoveIcon();
    }

    private void addEditText() {
        // Duplicating parent state lets the child follow the row's drawable states.
        editText.setDuplicateParentStateEnabled(true);
        editText.addTextChangedListener(this);
        editText.setBackgroundResource(android.R.color.transparent);
        editText.setImeActionLabel("Search action", EditorInfo.IME_ACTION_SEARCH);

        // A zero width with weight 1 makes the text fill whatever space the two icons leave.
        editText.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        editText.setTextSize(TEXT_SIZE);

        // On focus, the clear icon appears only if there is text; on blur with text, it is hidden.
        // The handler uses removeIcon, which exists by then because init adds it right after this
        // method.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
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

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // End padding of 10 dp, which is 20 px at density 2, keeps the text away from the clear
        // icon.
        editText.setPaddingRelative(0, 0, (int) (metrics.density * SPACE_ICON_PX), 0);
        // A generated id lets the framework save and restore the edit text's state.
        editText.setId(generateViewId());

        addView(editText);
    }

    private void addRemoveIcon() {
        removeIcon = new ImageView(getContext());

        removeIcon.setDuplicateParentStateEnabled(true);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginStart((int) (metrics.density * SPACE_ICON_PX));
        removeIcon.setLayoutParams(layoutParams);
        removeIcon.setImageResource(R.drawable.ic_password_field_cross);
        removeIcon.setVisibility(GONE);
        // setText triggers onTextChanged, which updates the icons only if the field has focus;
        // requestFocus then moves focus back to the field before the listener is told.
        removeIcon.setOnClickListener(view -> {
            editText.setText("");
            editText.requestFocus();
            if (clearSearchQueryListener != null) {
                clearSearchQueryListener.searchQueryCleared();
            }
        });

        addView(removeIcon);
    }

    private void addSearchIcon() {
        searchIcon = new ImageView(getContext());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float width = 14;
        // The icon is 14 dp wide with a 6 dp end margin, both scaled to pixels by density.
        android.widget.LinearLayout.LayoutParams layoutParams = new LayoutParams((int) (width * metrics.density), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginEnd((int) (metrics.density * 6));
        searchIcon.setLayoutParams(layoutParams);
        searchIcon.setImageResource(R.drawable.ic_search_text_input);

        addView(searchIcon);
    }

    @Override
    public boolean hasFocus() {
        return editText.hasFocus() || removeIcon.hasFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence query, int start, int before, int count) {
        // Icons change only while the field has focus, so a setQuery from code while unfocused
        // leaves them as they are.
        if(editText.hasFocus()) {
            updateIconsVisibility(query);
        }
    }

    private void updateIconsVisibility(CharSequence query) {
        if(TextUtils.isEmpty(query)) {
            removeIcon.setVisibility(GONE);
            searchIcon.setVisibility(VISIBLE);
        } else {
            // These checks skip redundant visibility calls on every keystroke.
            if (removeIcon.getVisibility() != VISIBLE) {
                removeIcon.setVisibility(VISIBLE);
            }

            if (searchIcon.getVisibility() != GONE) {
                searchIcon.setVisibility(GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public void setQuery(String query) {
        editText.setText(query);
    }

    public String getQuery() {
        return editText.getText().toString();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    public void bindRemoteResources(Settings.RemoteResources remoteResources) {
        int primaryColor = remoteResources.getPrimaryColor();
        // The hint uses the primary color with alpha 128, about half opaque. The text and both
        // icon tints use the full primary color.
        editText.setHintTextColor(remoteResources.getPrimaryColorWithAlpha(128));
        editText.setTextColor(primaryColor);
        ImageViewCompat.setImageTintList(removeIcon, ColorStateList.valueOf(primaryColor));
        ImageViewCompat.setImageTintList(searchIcon, ColorStateList.valueOf(primaryColor));
    }

    public void setHint(int hintRes) {
        editText.setHint(hintRes);
    }
}
