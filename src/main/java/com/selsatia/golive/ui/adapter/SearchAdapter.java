/*
 * Builds rows for a search results list, showing each EventItem according to its
 * SearchTypeResponse. EPG entries get a bold live label with an optional start time, a channel
 * logo and a thumbnail preview. VOD entries get a bold movies label with a fixed icon, and any
 * other type gets a bold series label. Rows reuse a ViewHolder stored as the view's tag, and tints
 * that are the same for every row are applied only when a row is first inflated. setReminder
 * recolors the part of a subtitle after its first '-' and works on the subtitle text built in
 * getView, so it must run after the row is bound.
 */
package com.selsatia.golive.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchAdapter extends ArrayAdapter<EventItem> {

    /**
     * The preview size and corner radius are passed unchanged to ImageDownloadManager.showPreview
     * for every row.
     */
    private final int previewWidth;
    private final int previewHeight;
    private final int cornerRadiusPreviewImg;

    public SearchAdapter(Context context, List<EventItem> list, int previewWidth, int previewHeight, int cornerRadiusPreviewImg) {
        super(context, R.layout.search_item, list);
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.cornerRadiusPreviewImg = cornerRadiusPreviewImg;
    }

    /**
     * Fetched anew for each start time that is formatted; the object from TimeFormat's getter is
     * unwrapped with get() and cast.
     */
    private SimpleDateFormat getDateFormat() {
        return (SimpleDateFormat) TimeFormat.getSearchPageDateFormat(getContext()).get();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventItem event = getItem(position);
        Settings.RemoteResources remoteResources =
                Settings.getInstance(parent.getContext()).getRemoteResources();
        ViewHolder holder;
        // Only a freshly inflated row gets a new holder plus the overlay and divider tints.
        // Recycled rows take their holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.search_item, null);
            holder = new ViewHolder(convertView);

            ViewCompat.setBackgroundTintList(
                    holder.bgOverlay,
                    ColorStateList.valueOf(remoteResources.getTertiaryColor())
            );
            ViewCompat.setBackgroundTintList(
                    holder.divider,
                    ColorStateList.valueOf(remoteResources.getPrimaryColor())
            );
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row gets the same fixed content description.
        convertView.setContentDescription("search_item");

        if (position < getCount()) {

            String description = event.getDescription();
            // A null description becomes a single space rather than empty text.
            holder.tvDescription.setText(description == null ? " " : description);
            holder.tvTitle.setText(event.getTitle());

            SearchTypeResponse type = event.getType();
            // Base colors are reset on every bind, before the EPG branch may dim them, so a
            // recycled row doesn't keep faded text.
            holder.tvTitle.setTextColor(remoteResources.getPrimaryColor());
            holder.tvSubTitle.setTextColor(remoteResources.getPrimaryColor());
            holder.tvDescription.setTextColor(remoteResources.getPrimaryColor());

            if (SearchTypeResponse.EPG == type) {
                // The subtitle becomes "<label> - <start time>" with only the label in bold.
                // Without a start time it is just the label and contains no '-'.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                SpannableString spannableLiveIndicator = new SpannableString(
                        convertView.getContext().getString(R.string.search_live).toUpperCase()
                );
                spannableLiveIndicator.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        0, spannableLiveIndicator.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableStringBuilder.append(spannableLiveIndicator);
                if (event.getStart() != null) {
                    SpannableString spannableStartTime = new SpannableString(
                            " - " + getDateFormat().format(event.getStart()));
                    spannableStartTime.setSpan(
                            new StyleSpan(Typeface.NORMAL),
                            0, spannableStartTime.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    );
                    spannableStringBuilder.append(spannableStartTime);
                }
                holder.tvSubTitle.setText(spannableStringBuilder);

                // The logo tint is cleared because a recycled row may still carry the
                // primary-color tint set in the VOD branch.
                ImageViewCompat.setImageTintList(holder.ivLogo, null);
                ImageDownloadManager.showChannelLogoWithTransparent(getContext(), holder.ivLogo, event.getLogo());

                String thumbUrl = event.getThumbUrl();

                ImageDownloadManager.showPreview(
                        getContext(),
                        holder.ivPreview,
                        thumbUrl,
                        false,
                        previewWidth,
                        previewHeight,
                        cornerRadiusPreviewImg
                );

                // isUnexpired is checked against the current time. When it returns false, the
                // title, subtitle and description are redrawn with the primary color at alpha 128.
                boolean isEventAired = event.isUnexpired(System.currentTimeMillis());
                if (!isEventAired) {
                    holder.tvTitle.setTextColor(remoteResources.getPrimaryColorWithAlpha(128));
                    holder.tvSubTitle.setTextColor(remoteResources.getPrimaryColorWithAlpha(128));
                    holder.tvDescription.setTextColor(remoteResources.getPrimaryColorWithAlpha(128));
                }
                // Runs after the subtitle is set, because setReminder wraps the current text. With
                // a start time, only the part after '-' turns the secondary color. Without one the
                // whole label does, because indexOf returns -1 and the span starts at 0.
                if (event.isHasReminder()) {
                    setReminder(holder.tvSubTitle, true);
                }
            } else if (SearchTypeResponse.VOD == type) {
                SpannableString spannableMovies =
                        new SpannableString(convertView.getResources().getString(R.string.search_movies).toUpperCase());
                spannableMovies.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableMovies.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tvSubTitle.setText(spannableMovies);

                // VOD rows load the preview from the event's logo URL rather than a thumbnail, and
                // put the fixed VOD icon, tinted with the primary color, in the logo slot.
                ImageDownloadManager.showPreview(getContext(), holder.ivPreview, event.getLogo(), false, previewWidth, previewHeight, cornerRadiusPreviewImg);
                holder.ivLogo.setImageDrawable(null);
                holder.ivLogo.setImageResource(R.drawable.ic_search_vod);
                ImageViewCompat.setImageTintList(holder.ivLogo, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
            } else {
                SpannableString spannableTvSeries =
                        new SpannableString(convertView.getResources().getString(R.string.search_tv_series).toUpperCase());
                spannableTvSeries.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableTvSeries.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tvSubTitle.setText(spannableTvSeries);

                // Other types also use the logo URL for the preview and leave the logo slot empty.
                ImageDownloadManager.showPreview(getContext(), holder.ivPreview, event.getLogo(), false, previewWidth, previewHeight, cornerRadiusPreviewImg);
                holder.ivLogo.setImageDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Entry point for callers holding a whole row view: it looks up the row's subtitle and
     * delegates to the TextView overload.
     */
    public static void setReminder(View itemView, boolean isReminderOn) {
        TextView itemSubtitle = itemView.findViewById(R.id.search_item_subtitle);
        setReminder(itemSubtitle, isReminderOn);
    }

    private static void setReminder(@NonNull TextView view, boolean isReminderOn) {
        // Builds on the subtitle's current text, so its existing bold spans are carried into the
        // new SpannableString.
        SpannableString subTitlePart = new SpannableString(view.getText());

        Settings.RemoteResources remoteResources =
                Settings.getInstance(view.getContext()).getRemoteResources();

        // Worked example: for "LIVE - 20:00" the '-' is at index 5, so the color span covers index
        // 6 to the end, " 20:00", and the label keeps its color. The off branch puts the primary
        // color on the same range.
        if (isReminderOn) {
            subTitlePart.setSpan(
                    new ForegroundColorSpan(remoteResources.getSecondaryColor()),
                    subTitlePart.toString().indexOf('-') + 1,
                    subTitlePart.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            subTitlePart.setSpan(
                    new ForegroundColorSpan(remoteResources.getPrimaryColor()),
                    subTitlePart.toString().indexOf('-') + 1,
                    subTitlePart.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        view.setText(subTitlePart);
    }

    /**
     * Caches the row's child views, so a reused row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView ivLogo;
        ImageView ivPreview;

        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvDescription;

        View bgOverlay;
        View divider;

        ViewHolder(View v) {
            ivLogo = v.findViewById(R.id.search_item_logo);
            ivPreview = v.findViewById(R.id.search_item_preview);
            tvTitle = v.findViewById(R.id.search_item_title);
            tvSubTitle = v.findViewById(R.id.search_item_subtitle);
            tvDescription = v.findViewById(R.id.search_item_description);
            bgOverlay = v.findViewById(R.id.bg_overlay);
            divider = v.findViewById(R.id.divider);
        }
    }
}
