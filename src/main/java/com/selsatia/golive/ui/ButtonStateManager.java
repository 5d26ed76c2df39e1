/*
 * Enables the button only while every watched text condition holds, and disables it and makes it
 * unfocusable otherwise. The Builder picks one of two modes. In the first, each field has one slot
 * that is true while that field is non-empty. In the second, slot 0 is true while two connected
 * fields hold equal non-empty text, and slot 1 is true while a third field is non-empty. Every
 * watcher writes its own slot in the shared enableStates array and then calls process(), which
 * recomputes the button state from all slots.
 */
package com.selsatia.golive.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.selsatia.golive.ui.externalfont.ExternalFontIconEditText;

public class ButtonStateManager {
    private Button button;
    /**
     * One flag per condition, indexed by the id each watcher was given; all slots start false.
     */
    private boolean[] enableStates;

    /**
     * Gives watcher i slot i, so the array length equals the number of fields; with zero fields
     * the array is empty and process() enables the button.
     */
    private ButtonStateManager(Button button, ExternalFontIconEditText... editTexts) {
        this.button = button;
        enableStates = new boolean[editTexts.length];
        for (int i = 0; i < editTexts.length; i++) {
            editTexts[i].setWatcher(new CustomTextWatcher(i));
        }
        // Applies the all-false starting state at once, so the button starts disabled until the
        // watchers fire.
        process();
    }

    /**
     * Uses exactly two slots: DiffText registers a watcher on each connected field, both writing
     * slot 0, and the third field's watcher writes slot 1.
     */
    private ButtonStateManager(Button button,
                               ExternalFontIconEditText connectedEditText1, ExternalFontIconEditText connectedEditText2,
                               ExternalFontIconEditText editText) {
        this.button = button;
        enableStates = new boolean[2];
        new DiffText(0, connectedEditText1, connectedEditText2);
        editText.setWatcher(new CustomTextWatcher(1));
        process();
    }

    /**
     * Stops at the first false slot, so the button is enabled only when every slot is true.
     */
    private void process() {
        for (boolean state : enableStates) {
            if (!state) {
                button.setEnabled(false);
                button.setFocusable(false);
                return;
            }
        }
        button.setEnabled(true);
        button.setFocusable(true);
    }

    private class DiffText {

        private DiffText(int index, ExternalFontIconEditText textView1, ExternalFontIconEditText textView2) {
            textView1.setWatcher(new DiffTextWatcher(textView2, index));
            textView2.setWatcher(new DiffTextWatcher(textView1, index));
        }
    }

    /**
     * Registered on both fields of a pair, each instance holding the other field, so either
     * field's edits re-run the same comparison.
     */
    private class DiffTextWatcher implements TextWatcher {
        private int id;
        private ExternalFontIconEditText connectedEditText;

        private DiffTextWatcher(ExternalFontIconEditText connectedEditText, int id) {
            this.connectedEditText = connectedEditText;
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the text of the field being edited; the other field's text is read fresh on
            // every change.
            CharSequence text = connectedEditText.getText();
            enableStates[id] = isEnabled(s.toString(), text.toString());
            // Calls process() on every keystroke, even when the slot value did not change.
            process();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * "abc" against "abc" gives true; "" against "" gives false because both must be
         * non-empty.
         */
        private boolean isEnabled(String s1, String s2) {
            return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && s1.equals(s2);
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
            // Updates the slot and calls process() only when emptiness flips, e.g. on going from
            // "" to "a" but not from "a" to "ab".
            if (enableStates[id] != (s.length() > 0)) {
                enableStates[id] = s.length() > 0;
                process();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public static class Builder {
        private Button button;
        private ExternalFontIconEditText[] editTexts;
        private ExternalFontIconEditText connectedEditText1, connectedEditText2;

        public Builder(Button button) {
            this.button = button;
        }

        public Builder setConnectedEditTexts(ExternalFontIconEditText et1, ExternalFontIconEditText et2) {
            connectedEditText1 = et1;
            connectedEditText2 = et2;
            return this;
        }

        /**
         * Replaces any array set earlier with a single-element array.
         */
        public Builder setEditText(ExternalFontIconEditText et) {
            editTexts = new ExternalFontIconEditText[1];
            editTexts[0] = et;
            return this;
        }

        public Builder setEditTexts(ExternalFontIconEditText... editTexts) {
            this.editTexts = editTexts;
            return this;
        }

        public ButtonStateManager build() {
            // The connected mode needs both connected fields and exactly one plain field;
            // connected fields set alongside several plain fields are ignored and the plain mode
            // is built instead.
            if (connectedEditText1 != null && connectedEditText2 != null && editTexts != null && editTexts.length == 1) {
                return new ButtonStateManager(button, connectedEditText1, connectedEditText2, editTexts[0]);
            }

            if (editTexts != null) {
                return new ButtonStateManager(button, editTexts);
            }

            // Reached when no plain field was set, whether or not connected fields were given.
            throw new IllegalStateException("Incorrect params to build manager");
        }
    }
}
