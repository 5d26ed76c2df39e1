/*
 * Lists language names in a standard array adapter, reusing row views and coloring each row again
 * from the remote primary and secondary colors every time it is shown.
 */
package com.selsatia.golive.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.externalfont.ExternalFontCheckedTextView;

import java.util.List;

public class LanguageSelectorAdapter extends ArrayAdapter<String> {
    public LanguageSelectorAdapter(@NonNull Context context, List<String> languageList) {
        super(context, R.layout.row_language_selector, languageList);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates only when no recycled row is supplied; the child lookups and tinting below run
        // for both new and reused rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_language_selector, parent, false);
        }
        ExternalFontCheckedTextView textView = convertView.findViewById(R.id.tv_text);
        textView.setText(getItem(position));
        Settings.RemoteResources remoteResources = Settings.getInstance(convertView.getContext()).getRemoteResources();
        int primaryColor = remoteResources.getPrimaryColor();
        // The text background uses the primary color with alpha argument 128, while the divider
        // below uses 179.
        ViewCompat.setBackgroundTintList(textView, ColorStateList.valueOf(remoteResources.getPrimaryColorWithAlpha(128)));
        textView.setTextColor(primaryColor);
        ImageView checkMark = convertView.findViewById(R.id.image_language_check_mark);
        // The check mark image is tinted with the secondary color; whether it is visible is not
        // decided here.
        ImageViewCompat.setImageTintList(checkMark, ColorStateList.valueOf(remoteResources.getSecondaryColor()));
        View divider = convertView.findViewById(R.id.settings_language_divider);
        ViewCompat.setBackgroundTintList(divider, ColorStateList.valueOf(remoteResources.getPrimaryColorWithAlpha(179)));
        return convertView;
    }
}
