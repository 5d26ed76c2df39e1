/*
 * Shows search results as rows with logo, preview, title, subtitle and description, reusing row
 * views through a holder kept in the view's tag. Program-guide results get a bold live label with
 * an optional start time, a channel logo, and a preview that falls back to a remote default image.
 * They turn gray when isUnexpired returns false, and the part of the subtitle after the dash is
 * colored when a reminder is set. Other results get a bold on-demand label, the item logo as
 * preview and a fixed icon. setReminder can also be called from outside to recolor a shown row's
 * subtitle.
 */
package com.selsatia.golive.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchAdapter extends ArrayAdapter<EventItem> {

    public SearchAdapter(Context context, List<EventItem> items) {
        super(context, R.layout.search_item, items);
    }

    /**
     * Fetched on each call from the per-context holder that TimeFormat returns.
     */
    private SimpleDateFormat getDateFormat() {
        return TimeFormat.getSearchPageDateFormat(getContext()).get();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        EventItem item = getItem(position);
        ViewHolder viewHolder;
        // New rows get a holder stored as the tag, so reused rows skip the view lookups.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.search_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        convertView.setContentDescription("search_item");
        if (position < getCount()) {
            String description = item.getDescription();
            // A null description becomes a single space rather than leaving a recycled row's old
            // text.
            if (description == null) {
                description = " ";
            }
            viewHolder.tvDescription.setText(description);
            viewHolder.tvTitle.setText(item.getTitle());
            SearchTypeResponse type = item.getType();
            // Colors are reset to white on every bind because a reused row may still be gray from
            // an earlier guide item.
            int white = ContextCompat.getColor(getContext(), R.color.white);
            viewHolder.tvTitle.setTextColor(white);
            viewHolder.tvSubTitle.setTextColor(white);
            viewHolder.tvDescription.setTextColor(white);
            if (SearchTypeResponse.EPG == type) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                Spannable live = new SpannableString(convertView.getContext().getString(R.string.search_live).toUpperCase());
                live.setSpan(new StyleSpan(Typeface.BOLD), 0, live.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sb.append(live);
                // Without a start time the subtitle holds only the live label, with no dash.
                if (item.getStart() != null) {
                    Spannable date = new SpannableString(" - " + getDateFormat().format(item.getStart()));
                    date.setSpan(new StyleSpan(Typeface.NORMAL), 0, date.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    sb.append(date);
                }

                viewHolder.tvSubTitle.setText(sb);
                ImageDownloadManager.showChannelLogoWithTransparent(getContext(), viewHolder.ivLogo, item.getLogo());

                String thumbUrl = item.getThumbUrl();
                // Empty or null thumbnail URLs fall back to the remote event preview image.
                if (TextUtils.isEmpty(thumbUrl)) {
                    thumbUrl = Settings.getInstance(convertView.getContext()).getRemoteResources().getEventPreviewImageUrl();
                }
                ImageDownloadManager.showPreview(getContext(), viewHolder.ivPreview, thumbUrl, false);

                // When isUnexpired returns false for the current time, all three texts are grayed.
                boolean gone = item.isUnexpired(System.currentTimeMillis());

                if (!gone) {
                    int gray = ContextCompat.getColor(getContext(), R.color.epg_event_layout_text_gray);
                    viewHolder.tvTitle.setTextColor(gray);
                    viewHolder.tvSubTitle.setTextColor(gray);
                    viewHolder.tvDescription.setTextColor(gray);
                }
                // The reminder color is only ever added here; the subtitle was just rebuilt from
                // fresh spans, so a recycled row keeps no old reminder color.
                if (item.isHasReminder()) {
                    setReminder(viewHolder.tvSubTitle, true);
                }

            } else {
                Spannable demand = new SpannableString(convertView.getResources().getString(R.string.search_on_demand).toUpperCase());
                demand.setSpan(new StyleSpan(Typeface.BOLD), 0, demand.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.tvSubTitle.setText(demand);
                ImageDownloadManager.showPreview(getContext(), viewHolder.ivPreview, item.getLogo(), false);
                // Clears any channel logo left by a reused row before setting the on-demand icon.
                viewHolder.ivLogo.setImageDrawable(null); // clean ImageView
                viewHolder.ivLogo.setImageResource(R.drawable.ic_search_vod);
            }
        }
        return convertView;
    }

    /**
     * Entry point for callers that hold a row view; it finds the subtitle by id and delegates.
     */
    public static void setReminder(View convertView, boolean reminder) {
        TextView tvSubTitle = convertView.findViewById(R.id.search_item_subtitle);
        setReminder(tvSubTitle, reminder);
    }

    private static void setReminder(TextView tvSubTitle, boolean reminder) {
        SpannableString ss = new SpannableString(tvSubTitle.getText());
        int secondaryColor = Settings.getInstance(tvSubTitle.getContext()).getRemoteResources().getSecondaryColor();
        if (reminder) {
            // The span starts just after the first dash, so for "<label> - <time>" it covers "
            // <time>"; with no dash, indexOf gives -1 and the whole subtitle is colored.
            ss.setSpan(new ForegroundColorSpan(secondaryColor), ss.toString().indexOf('-') + 1, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            int white = ContextCompat.getColor(tvSubTitle.getContext(), R.color.white);
            ss.setSpan(new ForegroundColorSpan(white), ss.toString().indexOf('-') + 1, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tvSubTitle.setText(ss);
    }

    private class ViewHolder {
        ImageView ivLogo;
        ImageView ivPreview;
        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvDescription;

        ViewHolder(View convertView) {
            ivLogo = convertView.findViewById(R.id.search_item_logo);
            ivPreview = convertView.findViewById(R.id.search_item_preview);
            tvTitle = convertView.findViewById(R.id.search_item_title);
            tvSubTitle = convertView.findViewById(R.id.search_item_subtitle);
            tvDescription = convertView.findViewById(R.id.search_item_description);
        }
    }
}
