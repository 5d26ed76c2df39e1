/*
 * Binds an EPG grid of channel logos, program cells, empty-program cells and a loading footer to a
 * RecyclerView, reading every item, the live point time and channel entitlement from an
 * EpgProvider by absolute position. Each bound cell is tagged with its absolute position and view
 * type, and the touch, gesture, focus and click listeners read those tags back to decide whether a
 * cell is playable and to report taps and long taps to OnEpgCellClickListener. One shared touch
 * listener highlights a pressed cell, feeds the same events to a GestureDetector for long presses
 * and fires the click on release. On TV dongles, click, long-click and focus listeners are
 * attached as well. Press state lives in the touch listener and in probableLongTapView and
 * clickedView, so a press must begin with ACTION_DOWN on a cell before its release or long press
 * is handled.
 */
package com.selsatia.golive.ui.epg;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.epg.model.EpgItem;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.epg.model.EpgItemProgram.ProgramType;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.animation.AnimateUtil;
import com.selsatia.golive.utils.image.ImageDownloadManager;

/**
 * Adapter for the EPG grid. View types: 4 = loading footer, 5 = channel, 6 = program, 7 = empty program.
 */

public class EpgAdapter extends RecyclerView.Adapter {
    private static final String TAG = EpgAdapter.class.getSimpleName();
    private EpgProvider epgProvider;
    private OnEpgCellClickListener onEpgCellClickListener;
    private final TimeFormat timeFormat;
    /**
     * Remote resources supply the secondary color, which serves both as the time color of reminded
     * future programs and as the pressed-cell highlight.
     */
    private Settings.RemoteResources res;
    int eventTextColorWhite;
    int eventTextColorGray;
    int eventTextColorSecondary;
    private LayoutInflater inflater;
    /**
     * The view that received the latest ACTION_DOWN. The long-press callback acts on it because
     * GestureDetector hands onLongPress only a MotionEvent, not a view.
     */
    private View probableLongTapView;
    /**
     * Set just before onProgramItemClick runs, so that method can read the released view's
     * view-type tag.
     */
    private View clickedView;

    /**
     * For empty-program cells, onClick receives a null program and PRESENT. onLongClick also
     * receives the clickability flag so the listener can tell playable cells from others.
     */
    public interface OnEpgCellClickListener {
        void onClick(EpgItemChannel channel, EpgItemProgram program, ProgramType programType);
        void onLongClick(EpgItemChannel channel, EpgItemProgram program, ProgramType programType, boolean isEventClickable);
    }

    /**
     * The time color for reminded programs is copied once into eventTextColorSecondary here, while
     * the press highlight reads res again on every press.
     */
    EpgAdapter(EpgProvider epgProvider, OnEpgCellClickListener onEpgCellClickListener, Context context) {
        this.epgProvider = epgProvider;
        this.onEpgCellClickListener = onEpgCellClickListener;
        res = Settings.getInstance(context).getRemoteResources();
        timeFormat = new TimeFormat(context);
        eventTextColorWhite = ContextCompat.getColor(context, R.color.epg_event_layout_text_white);
        eventTextColorGray = ContextCompat.getColor(context, R.color.epg_event_layout_text_gray);
        eventTextColorSecondary = res.getSecondaryColor();
        inflater = LayoutInflater.from(context);
    }

    /**Take care: if getTag(R.id.epg_item_absolute_position) returns null, we reset it to -1.*/
    static int getItemAbsolutePosition(View v){
        Integer absolutePosition = (Integer)v.getTag(R.id.epg_item_absolute_position);
        if(absolutePosition == null) {
            Log.e(TAG, "absolutePosition == null; check the code");
            absolutePosition = -1;
        }
        return absolutePosition;
    }

    /**
     * True only when the view-type tag is 7. An untagged view, or one tagged with any other type,
     * gives false.
     */
    static boolean getIsViewTypeProgramEmpty(View v){
        Integer holder = (Integer) v.getTag(R.id.epg_item_view_type);
        return holder != null && holder == 7;
    }

    /**
     * Decides in this order: a channel that is not entitled gives false, an empty cell gives true,
     * and otherwise the program must be PRESENT or a non-expired PAST. For example, a FUTURE
     * program on an entitled channel gives false, so pressing it produces no highlight and no
     * click.
     */
    boolean getIsEventClickable(View v){
        Integer absolutePosition = getItemAbsolutePosition(v);

        //check if channel is entitled:
        EpgItemChannel channel = epgProvider.getChannelByEventAbsolutePosition(absolutePosition);
        if(!channel.isEntitled()) {
            return false;
        }

        //check if it's an empty program:
        if(getIsViewTypeProgramEmpty(v)){
            return true;
        }

        //check if isEventClickable (program is PRESENT or a non-expired PAST program)
        EpgItem epgItem = epgProvider.getEventByAbsolutePosition(absolutePosition);
        if(epgItem != null && epgItem instanceof EpgItemProgram) {
            EpgItemProgram epgItemProgram = (EpgItemProgram) epgItem;
            ProgramType programType = epgItemProgram.getProgramType(epgProvider.getLivePointTime());
            boolean isExpired = epgItemProgram.isProgramExpired(epgProvider.getLivePointTime());
            boolean isEventClickable = isEventClickable(programType, isExpired);
            return isEventClickable;
        } else {
            Log.e(TAG, "onProgramItemClick() failed: epgItem == null || epgItem !instanceof EpgItemProgram");
            return false;
        }
    }

    /**
     * Entitlement plays no part here. Examples: PAST and not expired gives true, PAST and expired
     * gives false, and FUTURE gives false whatever the expiry flag says.
     */
    static boolean isEventClickable(ProgramType programType, boolean isExpired){
        return programType == ProgramType.PRESENT || (programType == ProgramType.PAST && !isExpired);
    }

    /**
     * Only the PAST branch of isEventClickable counts here, so a PRESENT program gives false.
     */
    static boolean isExpiredProgramEnabledForPlayback(ProgramType programType, boolean isExpired){
        return programType == ProgramType.PAST && !isExpired;
    }

    /**
     * The provider must return 4, 5, 6 or 7; any other value makes onCreateViewHolder throw.
     */
    @Override
    public int getItemViewType(int position) {
        return epgProvider.getItemViewType(position);
    }

    /**
     * The id is the adapter position itself, so an item that moves to another position gets a
     * different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rootView;
        switch (viewType){
            case 6: // program
                rootView = inflater.inflate(R.layout.epg_item_program, parent, false);
                final ProgramViewHolder baseEpgViewHolder = new ProgramViewHolder(rootView);
                // The program root keeps a reference to its holder under epg_item_holder, so code
                // that has only the view can reach the holder.
                rootView.setTag(R.id.epg_item_holder, baseEpgViewHolder);
                return baseEpgViewHolder;
            case 4: // loading footer
                rootView = inflater.inflate(R.layout.epg_item_footer_loading, parent, false);
                return new RootViewHolder(rootView);
            case 5: // channel
                rootView = inflater.inflate(R.layout.epg_item_channel, parent, false);
                return new ChannelViewHolder(rootView);
            case 7: // empty program
                rootView = inflater.inflate(R.layout.epg_item_program_empty, parent, false);
                return new EmptyProgramViewHolder(rootView);
        }

        // Reached only for view types outside 4 to 7.
        throw new IllegalArgumentException("there are no view holder for type: " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case 7: {
                // Here entitlement only chooses the title color: white when the channel is
                // entitled, gray otherwise.
                boolean channelEntitled = epgProvider.getChannelByEventAbsolutePosition(position).isEntitled();
                EmptyProgramViewHolder emptyProgramViewHolder = (EmptyProgramViewHolder) holder;

                if (channelEntitled) {
                    emptyProgramViewHolder.programTitle.setTextColor(eventTextColorWhite);
                } else {
                    emptyProgramViewHolder.programTitle.setTextColor(eventTextColorGray);
                }

                emptyProgramViewHolder.wrap.setBackgroundResource(R.drawable.back_epg_item_program);
                // For empty cells the touch listener sits on wrap, while the TV click listener
                // sits on itemView, so both views are tagged below.
                emptyProgramViewHolder.wrap.setOnTouchListener(colorBackgroundTouchListener);

                emptyProgramViewHolder.wrap.setTag(R.id.epg_item_absolute_position, position);
                emptyProgramViewHolder.wrap.setTag(R.id.epg_item_view_type, 7);
                emptyProgramViewHolder.wrap.setContentDescription("noEpg");

                if (App.isTvDongle()){
                    emptyProgramViewHolder.itemView.setOnClickListener(tvOnClickListener);
                }
                emptyProgramViewHolder.itemView.setTag(R.id.epg_item_absolute_position, position);
                emptyProgramViewHolder.itemView.setTag(R.id.epg_item_view_type, 7);
                break;
            }
            case 6: {
                EpgItemProgram epgItemProgram = (EpgItemProgram) epgProvider.getEventByAbsolutePosition(position);
                boolean channelEntitled = epgProvider.getChannelByEventAbsolutePosition(position).isEntitled();

                ProgramViewHolder baseEpgViewHolder = (ProgramViewHolder) holder;

                // Both the type and the expiry are judged against the same live point time from
                // the provider.
                ProgramType programType = epgItemProgram.getProgramType(epgProvider.getLivePointTime());
                boolean isExpired = epgItemProgram.isProgramExpired(epgProvider.getLivePointTime());

                baseEpgViewHolder.programTime.setText(timeFormat.format(epgItemProgram.getStart()));


                //time color
                int color = getProgramTimeColor(programType, epgItemProgram.isHasReminder(), isExpired, channelEntitled);
                baseEpgViewHolder.programTime.setTextColor(color);
                int textStyle = getProgramTimeTypeface(programType, epgItemProgram.isHasReminder());
                baseEpgViewHolder.programTime.setTypeface(null, textStyle);

                baseEpgViewHolder.programTitle.setText(epgItemProgram.getTitle());
                // Because && binds tighter than ||, the title is gray when the program is PAST and
                // expired, or when the channel is not entitled.
                if (programType == ProgramType.PAST && isExpired || !channelEntitled) {
                    baseEpgViewHolder.programTitle.setTextColor(eventTextColorGray);
                } else {
                    baseEpgViewHolder.programTitle.setTextColor(eventTextColorWhite);
                }

                int resId;
                // The highlighted background is used only for the currently airing program on an
                // entitled channel.
                if(programType == ProgramType.PRESENT && channelEntitled){
                    resId = R.drawable.back_epg_item_program_current;
                } else {
                    resId = R.drawable.back_epg_item_program;
                }

                baseEpgViewHolder.wrap.setBackgroundResource(resId);
                // Unlike empty cells, program cells attach the touch listener to itemView. The
                // listener reads the position and view-type tags set on itemView below.
                baseEpgViewHolder.itemView.setOnTouchListener(colorBackgroundTouchListener);

                // This flag ignores entitlement, unlike getIsEventClickable, which the touch path
                // uses.
                boolean clickable = isEventClickable(programType, isExpired);

                if (App.isTvDongle()){
                    // The focus listener calls View.setZ, which exists only from API 21.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        baseEpgViewHolder.itemView.setOnFocusChangeListener(onProgramFocusChangeListener);
                    }
                    baseEpgViewHolder.itemView.setOnLongClickListener(tvOnLongClickListener);
                    baseEpgViewHolder.itemView.setOnClickListener(tvOnClickListener);
                }

                baseEpgViewHolder.wrap.setTag(R.id.epg_item_program_clickable, clickable);
                baseEpgViewHolder.wrap.setTag(R.id.epg_item_absolute_position, epgItemProgram.getAbsolutePosition());
                // The clickable flag is passed into the parameter named isEntitled and picks
                // between "pastCatchup" and "past".
                setProgramTypeContentDescription(baseEpgViewHolder.wrap, programType, clickable);

                baseEpgViewHolder.itemView.setTag(R.id.epg_item_absolute_position, epgItemProgram.getAbsolutePosition());
                baseEpgViewHolder.itemView.setTag(R.id.epg_item_view_type, 6);
                break;
            }
            case 4: {
                RootViewHolder rootViewHolder = (RootViewHolder) holder;
                // The footer is tagged with position 1 and type 4, so getIsViewTypeProgramEmpty
                // gives false for it.
                rootViewHolder.itemView.setTag(R.id.epg_item_absolute_position, 1);
                rootViewHolder.itemView.setTag(R.id.epg_item_view_type, 4);
                break;
            }
            case 5: {
                EpgItemChannel channel = (EpgItemChannel) epgProvider.getEventByAbsolutePosition(position);
                ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
                ImageDownloadManager.showChannelLogoWithTransparent(App.getContext(), channelViewHolder.channelLogo, channel.getImageUrl());

                channelViewHolder.itemView.setTag(R.id.epg_item_absolute_position, channel.getAbsolutePosition());
                channelViewHolder.itemView.setTag(R.id.epg_item_view_type, 5);

                // The logo's content description holds the channel id as text.
                channelViewHolder.channelLogo.setContentDescription(String.valueOf(channel.getId()));
                break;
            }
        }
    }

    /**
     * The gray test comes first. Otherwise the result is white unless the program is FUTURE with a
     * reminder, which is the only case that gets the secondary color. Example: FUTURE, reminder
     * set, entitled gives secondary. PAST and expired gives gray even with a reminder.
     */
    int getProgramTimeColor(ProgramType programType, boolean hasReminder, boolean isProgramExpired, boolean channelEntitled){
        if((programType == ProgramType.PAST && isProgramExpired) || !channelEntitled){
            return eventTextColorGray;
        } else if (!hasReminder || programType != ProgramType.FUTURE) {
            return eventTextColorWhite;
        } else {
            return eventTextColorSecondary;
        }
    }

    /**
     * Bold goes exactly to the reminded FUTURE case, which also gets the secondary color on an
     * entitled channel.
     */
    int getProgramTimeTypeface(ProgramType programType, boolean hasReminder){
        int textStyle;
        if(hasReminder && programType == ProgramType.FUTURE){
            textStyle = Typeface.BOLD;
        } else {
            textStyle = Typeface.NORMAL;
        }
        return textStyle;
    }

    /**
     * A PAST program gets "pastCatchup" when the flag is true and "past" otherwise. A program type
     * outside FUTURE, PRESENT and PAST leaves the description from the previous bind in place.
     */
    private void setProgramTypeContentDescription(@NonNull ViewGroup wrap, ProgramType programType, boolean isEntitled) {
        if (programType == ProgramType.FUTURE)
            wrap.setContentDescription("future");
        else if (programType == ProgramType.PRESENT)
            wrap.setContentDescription("current");
        else if (programType == ProgramType.PAST && isEntitled)
            wrap.setContentDescription("pastCatchup");
        else if (programType == ProgramType.PAST)
            wrap.setContentDescription("past");
    }

    @Override
    public int getItemCount() {
        return epgProvider.getAdapterItemsAmount();
    }

    /**
     * Looks up the wrap and title views once per holder, so binds reuse them.
     */
    static class EmptyProgramViewHolder extends RecyclerView.ViewHolder{
        final ViewGroup wrap;
        final TextView programTitle;

        EmptyProgramViewHolder(View itemView) {
            super(itemView);
            wrap = (ViewGroup) itemView.findViewById(R.id.program_wrap);
            programTitle = (TextView) itemView.findViewById(R.id.epg_item_program_title);
        }
    }

    /**
     * Caches the time, title and wrap views that onBindViewHolder restyles on every bind.
     */
    static class ProgramViewHolder extends RecyclerView.ViewHolder {
        final TextView programTime;
        final TextView programTitle;
        final ViewGroup wrap;

        ProgramViewHolder(View rootView) {
            super(rootView);
            programTime  = (TextView)  rootView.findViewById(R.id.epg_item_program_time);
            programTitle = (TextView)  rootView.findViewById(R.id.epg_item_program_title);
            wrap         = (ViewGroup) rootView.findViewById(R.id.program_wrap);
        }
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {
        private final ImageView channelLogo;

        ChannelViewHolder(View rootView) {
            super(rootView);
            channelLogo = (ImageView) rootView.findViewById(R.id.epg_item_channel_logo);
        }
    }

    /**
     * The loading footer needs no child views, only its root for tagging.
     */
    private class RootViewHolder extends RecyclerView.ViewHolder {
        RootViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Touch-release path. It checks entitlement first, then reports an empty cell as a PRESENT
     * click with a null program, and otherwise reports the program with its current type. It is
     * reached only after a press was highlighted, and highlighting already required
     * getIsEventClickable to be true.
     */
    private void onProgramItemClick(Integer absolutePosition){

        EpgItemChannel channel = epgProvider.getChannelByEventAbsolutePosition(absolutePosition);
        if(!channel.isEntitled()) {
            return;
        }

        // The empty-cell check reads the released view, recorded just before this call.
        if(getIsViewTypeProgramEmpty(clickedView)){
            if (onEpgCellClickListener != null) {
                onEpgCellClickListener.onClick(channel, null, ProgramType.PRESENT);
            }
            return;
        }

        EpgItem epgItem = epgProvider.getEventByAbsolutePosition(absolutePosition);
        if(epgItem != null && epgItem instanceof EpgItemProgram) {
            EpgItemProgram epgItemProgram = (EpgItemProgram) epgItem;
            ProgramType programType = epgItemProgram.getProgramType(epgProvider.getLivePointTime());

            if (onEpgCellClickListener != null) {
                onEpgCellClickListener.onClick(channel, epgItemProgram, programType);
            }
        } else {
            Log.e(TAG, "onProgramItemClick() failed: epgItem == null || epgItem !instanceof EpgItemProgram");
        }
    }

    /**
     * A single instance is set on every cell, so selectedView and previousBackground are shared by
     * all cells, and only one cell can be highlighted at a time.
     */
    private View.OnTouchListener colorBackgroundTouchListener = new View.OnTouchListener() {

        private View selectedView = null;
        private Drawable previousBackground = null;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "onTouch: event = " + event);
            // Masking strips the pointer-index bits, so secondary-pointer actions match the
            // POINTER_DOWN and POINTER_UP cases.
            int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;

            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    // The detector must see ACTION_DOWN to start timing a long press. The view is
                    // recorded because onLongPress has no other way to learn it.
                    longPressDetector.onTouchEvent(event);
                    probableLongTapView = v;
                    // falls through
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Returning true keeps this view receiving the rest of the gesture, including
                    // the UP that fires the click.
                    handleActionPointerDown(v);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // MOVE is forwarded so the detector can drop a pending long press once the
                    // finger wanders off.
                    longPressDetector.onTouchEvent(event);
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL: {
                    longPressDetector.onTouchEvent(event);
                    // Only the highlighted view restores its background and may click. A press
                    // that was never highlighted does nothing on release.
                    if(selectedView == v && previousBackground != null){
                        v.setBackground(previousBackground);
                        // CANCEL restores the background without a click. onLongPress sends a
                        // synthetic CANCEL that clears selectedView, so the later real UP finds no
                        // selection and no click follows a long press.
                        if (actionMasked != MotionEvent.ACTION_CANCEL) {
                            Integer absolutePosition = getItemAbsolutePosition(v);
                            // Must be set before onProgramItemClick, which reads it for the
                            // empty-cell check.
                            clickedView = v;
                            onProgramItemClick(absolutePosition);
                        }
                        selectedView = null;
                    }
                    return false;
                }

                default:
                    longPressDetector.onTouchEvent(event);
                    return false;
            }
        }

        // Does nothing while another cell is highlighted. It saves the current background so
        // release or cancel can restore it.
        private void handleActionPointerDown(View v){
            if(selectedView == null){
                if(getIsEventClickable(v)){
                    previousBackground = v.getBackground();
                    selectedView = v;
                    v.setBackgroundColor(res.getSecondaryColor());
                } else {
                    // Clearing previousBackground stops the release branch from clicking on a cell
                    // that is not clickable.
                    previousBackground = null;
                }
            }
        }
    };

    /**
     * Fed the same events as the touch listener, it handles long presses on probableLongTapView.
     */
    private final GestureDetector longPressDetector = new GestureDetector(App.getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
            // Turns the event into CANCEL and replays it through the touch listener, so the
            // highlight is removed and the selection is cleared before the long-tap callbacks run.
            e.setAction(MotionEvent.ACTION_CANCEL);
            colorBackgroundTouchListener.onTouch(probableLongTapView, e);

            Integer absolutePosition = getItemAbsolutePosition(probableLongTapView);

            // A long press on an empty cell is reported as an ordinary PRESENT click, and only for
            // entitled channels.
            if(getIsViewTypeProgramEmpty(probableLongTapView)){
                EpgItemChannel channel = epgProvider.getChannelByEventAbsolutePosition(absolutePosition);
                if (onEpgCellClickListener != null && channel.isEntitled()) {
                    onEpgCellClickListener.onClick(channel, null, ProgramType.PRESENT);
                }
                return;
            }

            // The long click is reported even for cells that are not playable or not entitled. The
            // flag tells the listener which case it got.
            boolean isEventClickable = getIsEventClickable(probableLongTapView);
            EpgItem epgItem = epgProvider.getEventByAbsolutePosition(absolutePosition);
            EpgItemChannel channel = epgProvider.getChannelByEventAbsolutePosition(absolutePosition);
            EpgItemProgram epgItemProgram = (EpgItemProgram) epgItem;
            ProgramType programType = epgItemProgram.getProgramType(epgProvider.getLivePointTime());

            if (onEpgCellClickListener != null) {
                onEpgCellClickListener.onLongClick(channel, epgItemProgram, programType, isEventClickable);
            }
        }
    });

    /**
     * Used on TV dongles. A focused cell is raised with Z so it draws above its neighbors, and the
     * provider is told its position, or -1 on blur. Each change posts one layout request, first
     * removing any request still pending.
     */
    private View.OnFocusChangeListener onProgramFocusChangeListener = new View.OnFocusChangeListener() {
        private View currentView;
        private Handler handler = new Handler();
        // The runnable reads currentView when it runs, so it relays out the view from the most
        // recent focus change.
        private Runnable requestLayoutCommand = () -> currentView.requestLayout();

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            currentView = v;
            if (hasFocus) {
                int absolutePosition = (int) v.getTag(R.id.epg_item_absolute_position);
                epgProvider.setFocusedItemPosition(absolutePosition);
                v.setZ(1f);
                handler.removeCallbacks(requestLayoutCommand);
                handler.post(requestLayoutCommand);
            } else {
                epgProvider.setFocusedItemPosition(-1);
                handler.removeCallbacks(requestLayoutCommand);
                handler.post(requestLayoutCommand);
                AnimateUtil.animateEpgCellOut(v);
                v.setZ(0f);
            }
        }
    };

    /**
     * Reports every long click with the clickability flag and returns true to consume it, so no
     * click follows.
     */
    private View.OnLongClickListener tvOnLongClickListener = v -> {
        int absolutePosition = (int) v.getTag(R.id.epg_item_absolute_position);
        EpgItemProgram epgItem = (EpgItemProgram) epgProvider.getEventByAbsolutePosition(absolutePosition);
        EpgItemChannel channel = epgProvider.getChannelByEventAbsolutePosition(absolutePosition);
        ProgramType programType = epgItem.getProgramType(epgProvider.getLivePointTime());
        boolean isExpired = epgItem.isProgramExpired(epgProvider.getLivePointTime());
        boolean isEventClickable = isEventClickable(programType, isExpired);
        onEpgCellClickListener.onLongClick(channel, epgItem, programType, isEventClickable);
        return true;
    };

    /**
     * Follows the same order as onProgramItemClick, but checks isEventClickable itself because no
     * press-highlight step filters TV clicks first.
     */
    private View.OnClickListener tvOnClickListener = v -> {
        int absolutePosition = (int) v.getTag(R.id.epg_item_absolute_position);
        EpgItemChannel channel = epgProvider.getChannelByEventAbsolutePosition(absolutePosition);

        if(!channel.isEntitled()) {
            return;
        }

        if(getIsViewTypeProgramEmpty(v)){
            onEpgCellClickListener.onClick(channel, null, ProgramType.PRESENT);
            return;
        }

        EpgItemProgram epgItem = (EpgItemProgram) epgProvider.getEventByAbsolutePosition(absolutePosition);
        ProgramType programType = epgItem.getProgramType(epgProvider.getLivePointTime());
        boolean isExpired = epgItem.isProgramExpired(epgProvider.getLivePointTime());
        boolean isEventClickable = isEventClickable(programType, isExpired);

        if (isEventClickable){
            onEpgCellClickListener.onClick(channel, epgItem, programType);
        }
    };

}
