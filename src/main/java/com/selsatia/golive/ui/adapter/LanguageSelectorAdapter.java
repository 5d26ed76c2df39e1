/*
 * Renders language names in a list, reusing a recycled row when one is given and otherwise
 * inflating row_language_selector. Every getView call recolors the row from the remote resources
 * in Settings. The text gets the primary color with a translucent primary tint behind it, the
 * check mark image gets the secondary color, and the divider gets another translucent primary
 * tint.
 */
package com.selsatia.golive.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontCheckedTextView;

import java.util.List;

public class LanguageSelectorAdapter extends ArrayAdapter<String> {

    public LanguageSelectorAdapter(@NonNull Context context, @NonNull List<String> options) {
        super(context, R.layout.row_language_selector, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row reuse: inflation happens only when convertView is null.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_language_selector, parent, false);
        }

        ExternalFontCheckedTextView textView = view.findViewById(R.id.tv_text);

        String language = getItem(position);
        textView.setText(language);

        // Colors are reapplied on each call rather than only at inflation, so a reused row picks
        // up the remote resources as they are now.
        Settings.RemoteResources remoteResources = Settings.getInstance(view.getContext()).getRemoteResources();

        int primaryColor = remoteResources.getPrimaryColor();
        // getPrimaryColorWithAlpha takes the alpha value; 128 here and 179 for the divider give
        // two different levels of translucency.
        ColorStateList primaryColorWithAlpha = ColorStateList.valueOf(remoteResources.getPrimaryColorWithAlpha(128));
        ViewCompat.setBackgroundTintList(textView, primaryColorWithAlpha);

        textView.setTextColor(primaryColor);

        ImageView checkImage = view.findViewById(R.id.image_language_check_mark);
        ImageViewCompat.setImageTintList(checkImage, ColorStateList.valueOf(remoteResources.getSecondaryColor()));

        View divider = view.findViewById(R.id.settings_language_divider);
        ColorStateList dividerColor = ColorStateList.valueOf(remoteResources.getPrimaryColorWithAlpha(179));
        ViewCompat.setBackgroundTintList(divider, dividerColor);

        return view;
    }
}
