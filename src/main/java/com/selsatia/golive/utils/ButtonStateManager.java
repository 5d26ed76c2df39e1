/*
 * Enables a button only while a set of text fields are all valid. Each field, or a pair of fields
 * that must match, owns one slot in enableStates. Watchers update their slot and call process,
 * which enables and focuses the button only when every slot is true. The Builder picks between
 * plain fields that only need text and a pair that must hold equal non-empty text plus one more
 * field.
 */
package com.selsatia.golive.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.selsatia.golive.ui.customview.externalfont.ExternalFontIconEditText;

public class ButtonStateManager {
    private boolean[] enableStates;
    private Button button;

    /**
     * Slot i belongs to editTexts[i]; with no fields the array is empty and process enables the
     * button at once.
     */
    private ButtonStateManager(Button button, ExternalFontIconEditText... editTexts) {
        this.button = button;
        this.enableStates = new boolean[editTexts.length];
        for (int i = 0; i < editTexts.length; ++i) {
            editTexts[i].setWatcher(new CustomTextWatcher(i));
        }

        // With at least one field, slots start false, so this first call disables the button until
        // a watcher reports text.
        process();
    }

    private ButtonStateManager(Button button, ExternalFontIconEditText connectedEditText1,
                               ExternalFontIconEditText connectedEditText2,
                               ExternalFontIconEditText editText) {
        this.button = button;
        // Slot 0 is the matching pair and slot 1 is the extra field.
        this.enableStates = new boolean[2];
        new DiffText(0, connectedEditText1, connectedEditText2);

        editText.setWatcher(new CustomTextWatcher(1));

        process();
    }

    /**
     * Example: slots [true, false, true] disable the button at the second entry; once that field
     * gets text the loop finishes and the button is enabled.
     */
    private void process() {
        for (boolean item : enableStates) {
            if (!item) {
                button.setEnabled(false);
                button.setFocusable(false);
                return;
            }
        }

        button.setEnabled(true);
        button.setFocusable(true);
    }

    public static class Builder {
        private Button button;
        private ExternalFontIconEditText connectedEditText1;
        private ExternalFontIconEditText connectedEditText2;
        private ExternalFontIconEditText[] editTexts;

        public Builder(Button button) {
            this.button = button;
        }

        public Builder setConnectedEditTexts(ExternalFontIconEditText connectedEditText1,
                                             ExternalFontIconEditText connectedEditText2) {
            this.connectedEditText1 = connectedEditText1;
            this.connectedEditText2 = connectedEditText2;
            return this;
        }

        public Builder setEditText(ExternalFontIconEditText editText) {
            this.editTexts = new ExternalFontIconEditText[1];
            this.editTexts[0] = editText;
            return this;
        }

        public Builder setEditTexts(ExternalFontIconEditText... editTexts) {
            this.editTexts = editTexts;
            return this;
        }

        /**
         * A connected pair is used only with exactly one other field. With several fields the pair
         * is ignored and the plain constructor runs, and with no fields at all the build fails.
         */
        public ButtonStateManager build() {
            if (connectedEditText1 != null && connectedEditText2 != null && editTexts != null && editTexts.length == 1) {
                // The two connected fields are the pair checked for equality, and editTexts[0]
                // only needs text.
                return new ButtonStateManager(button, connectedEditText1, connectedEditText2, editTexts[0]);
            } else if (editTexts != null) {
                return new ButtonStateManager(button, editTexts);
            } else {
                throw new IllegalStateException("Incorrect params to build manager");
            }
        }
    }


    private class CustomTextWatcher implements TextWatcher {

        private int id;

        private CustomTextWatcher(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Calls process only when the field switches between empty and non-empty, so ordinary
            // typing does nothing.
            if (enableStates[id] != (s.length() > 0)) {
                enableStates[id] = s.length() > 0;
                process();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private class DiffText {

        private DiffText(int id, ExternalFontIconEditText editText1, ExternalFontIconEditText editText2) {
            editText1.setWatcher(new DiffTextWatcher(editText2, id));
            editText2.setWatcher(new DiffTextWatcher(editText1, id));
        }
    }

    private class DiffTextWatcher implements TextWatcher {

        private ExternalFontIconEditText connectedEditText;
        private int id;

        private DiffTextWatcher(ExternalFontIconEditText connectedEditText, int id) {
            this.connectedEditText = connectedEditText;
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CharSequence otherText = connectedEditText.getText();

            // Recomputed on every change, because editing one side can make the pair equal or
            // unequal without either becoming empty; for example abc against ab gives false, and
            // abc against abc gives true.
            enableStates[id] = isEnabled(s.toString(), otherText.toString());
            process();
        }

        private boolean isEnabled(String text1, String text2) {
            return !TextUtils.isEmpty(text1) && !TextUtils.isEmpty(text2) && text1.equals(text2);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
