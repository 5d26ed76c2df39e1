package com.selsatia.golive.ui.customview.epg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.customview.epg.model.EpgItem;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.image.ImageDownloadManager;

/**
 * Adapter class for the EPG data grid.
 */

public class EpgAdapter extends RecyclerView.Adapter {
	private static final String TAG = "EpgAdapter";

	private LayoutInflater inflater;
	private EpgProvider epgProvider;
	int eventTextColorPrimary;
	int eventTextColorGrayPast;
	int eventTextColorGrayFuture;
	int eventTextColorSecondary;

	private OnEpgCellClickListener onEpgCellClickListener;
	private Settings.RemoteResources res;
	private final TimeFormat timeFormat;

	EpgAdapter(EpgProvider epgProvider, OnEpgCellClickListener onEpgCellClickListener, Context context) {
		this.epgProvider = epgProvider;
		this.onEpgCellClickListener = onEpgCellClickListener;
		res = Settings.getInstance(context).getRemoteResources();
		timeFormat = new TimeFormat(context);

		eventTextColorPrimary = res.getPrimaryColor();
		// Past and future both use the primary colour at alpha 128 (about 50%), so their text
		// looks the same.
		eventTextColorGrayPast = res.getPrimaryColorWithAlpha(128);
		eventTextColorGrayFuture = res.getPrimaryColorWithAlpha(128);
		eventTextColorSecondary = res.getSecondaryColorWithAlpha(128);

		inflater = LayoutInflater.from(context);
	}

	static int getItemAbsolutePosition(View view) {
		Integer absolutePosition = (Integer) view.getTag(R.id.epg_item_absolute_position);
		if (absolutePosition == null) {
			// Returns -1 when the tag is missing, and that -1 is then passed on to the provider
			// lookups.
			Log.e(TAG, "absolutePosition == null; check the code");
			absolutePosition = -1;
		}
		return absolutePosition;
	}

	static boolean getIsViewTypeProgramEmpty(View view) {
		return view.getTag(R.id.epg_item_view_type) != null
				&& ((Integer) view.getTag(R.id.epg_item_view_type)).intValue() == EpgProvider.VIEW_TYPE_PROGRAM_EMPTY;
	}

	/**
	 * Get if program event item can be selected
	 * (i.e. details dialog can be opened by clicking on this event item)
	 * @param eventItemView View of event item
	 * @return true if program item is clickable, false otherwise
	 */
	boolean getIsEventClickable(View eventItemView) {
		final int absPos = getItemAbsolutePosition(eventItemView);
		// Entitlement is checked first, so no cell on an unentitled channel is clickable, empty
		// cells included. An empty cell on an entitled channel is always clickable, because it has
		// no program to classify.
		if (!epgProvider.getChannelByEventAbsolutePosition(absPos).isEntitled()) {
			return false;
		} else if (getIsViewTypeProgramEmpty(eventItemView)) {
			return true;
		} else {
			EpgItem epgItem = epgProvider.getEventByAbsolutePosition(absPos);
			if (epgItem instanceof EpgItemProgram) {
				EpgItemProgram itemProgram = (EpgItemProgram) epgItem;
				return isEventClickable(itemProgram.getProgramType(epgProvider.getLivePointTime()), itemProgram.isProgramExpired(epgProvider.getLivePointTime()));
			} else {
				Log.e(TAG, "onProgramItemClick() failed: epgItem == null || epgItem !instanceof EpgItemProgram");
				return false;
			}
		}
	}

	/**
	 * @param programType type of program: past, live or future
	 * @param isEventExpired result of program.isProgramExpired() method at the moment of time returned by epgProvider.getLivePointTime()
	 * The method is used for getting EpgItemProgram clickability by its type.
	 *
	 * @return true if program can be clicked for: details dialog or player loading
	 */
	static boolean isEventClickable(EpgItemProgram.ProgramType programType, boolean isEventExpired) {
		// PRESENT is always clickable and FUTURE never is. PAST is clickable only while not
		// expired, e.g. (PAST, false) gives true and (PAST, true) gives false.
		return (programType == EpgItemProgram.ProgramType.PRESENT)                             // live program
				|| (programType == EpgItemProgram.ProgramType.PAST)  && !isEventExpired ;       // past catchup
	}

	/**
	 * @return true if the program is a past program that has not expired yet.
	 */
	static boolean isExpiredProgramEnabledForPlayback(EpgItemProgram.ProgramType programType, boolean isEventExpired) {
		return (programType == EpgItemProgram.ProgramType.PAST)  && !isEventExpired ;
	}

	/**
	 * Calculate the color of program start time.
	 * @param programType - past, live or future
	 * @param hasReminder - does the program has a reminder set?
	 * @param isEventExpired - is the program expired?
	 * @param isEntitled  - is the channel entitled?
	 * @return desired color in #AARRGGBB form (ARGB, where alpha in the most significant byte).
	 */
	int getProgramTimeColor(EpgItemProgram.ProgramType programType, boolean hasReminder, boolean isEventExpired, boolean isEntitled) {
		// Branch order matters. Expired or unentitled gray wins over the reminder colour, so a
		// future program with a reminder on an unentitled channel still shows gray.
		if ((programType == EpgItemProgram.ProgramType.PAST && isEventExpired)
				|| !isEntitled) {
			return eventTextColorGrayPast;
		} else if (hasReminder && programType == EpgItemProgram.ProgramType.FUTURE) {
			return eventTextColorSecondary;
		} else if (programType == EpgItemProgram.ProgramType.FUTURE) {
			return eventTextColorGrayFuture;
		} else  {
			return eventTextColorPrimary;
		}
	}

	// To make sure that program start time is set as expected, call programTime.setTypeface(null, ...)
	int getProgramTimeTypeface(EpgItemProgram.ProgramType programType, boolean hasReminder) {
		if (hasReminder && programType == EpgItemProgram.ProgramType.FUTURE) {
			return Typeface.BOLD;
		} else {
			return Typeface.NORMAL;
		}
	}

	//region event click processing
	private View probableLongTapView;
	private View clickedView;

	/**
	 * Touch listener for changing program background color to secondary color when program is clicked.
	 */
	private View.OnTouchListener colorBackgroundTouchListener = new View.OnTouchListener() {
		private int previousBg = -1;
		private View selectedView = null;

		private void handleActionPointerDown(View v) {
			// While one view is highlighted, further down events are ignored, so only one cell is
			// selected at a time.
			if (selectedView == null) {
				if (getIsEventClickable(v)) {
					Log.d("CLICK", "#handleActionPointerDown");
					// The cast works because onBindViewHolder always sets the wrap background with
					// setBackgroundColor. A -1 in previousBg means nothing is highlighted.
					previousBg = ((ColorDrawable) v.getBackground()).getColor();
					selectedView = v;
					v.setBackgroundColor(res.getSecondaryColor());
				} else {
					previousBg = -1;
				}
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int event_action = event.getAction();
			Log.d(TAG, "onTouch: event = " + event);
			switch (event_action & MotionEvent.ACTION_MASK) {
				// Returning true for ACTION_DOWN keeps this view receiving the rest of the
				// gesture. Otherwise ACTION_UP would never arrive and no click or background
				// restore would happen.
				case MotionEvent.ACTION_DOWN: {
					longPressDetector.onTouchEvent(event);
					// onLongPress only receives a MotionEvent, so the view from the last
					// ACTION_DOWN is kept here for the long-press handler.
					probableLongTapView = v;
					handleActionPointerDown(v);
					return true;
				}
				case MotionEvent.ACTION_MOVE: {
					longPressDetector.onTouchEvent(event);
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN: {
					// What if the user puts one finger onto the screen and holds it while
					// taps the screen with another finger? Different strategies possible, e.g.:
					// 1) lift-finger-always, the second finger must be lifted immediately
					// 2) lift-first-finger, the first finger must be lifted
					// 3) lift-finger-ignore, the same finger is taken as long as it's still on the screen
					handleActionPointerDown(v);
					return true;
				}

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP: {
					longPressDetector.onTouchEvent(event);
					// Only the view that was highlighted restores its colour and clicks. A touch
					// that started on a non-clickable cell leaves previousBg at -1 and does
					// nothing on release.
					if (selectedView == v && previousBg != -1) {
						v.setBackgroundColor(previousBg);
						// a cancelled touch only restores the background, no click is sent
						if (event_action != MotionEvent.ACTION_CANCEL) {
							final int absolutePosition = getItemAbsolutePosition(v);
							clickedView = v;
							onProgramItemClick(absolutePosition);
						}
						selectedView = null;
					}
					break;
				}
				default: {
					longPressDetector.onTouchEvent(event);
					break;
				}
			}
			// Returning false for move and up events lets the view's own touch handling still run.
			return false;
		}
	};

	/**
	 * Simple class for measuring a long tap delay.
	 */
	private final GestureDetector longPressDetector = new GestureDetector(App.getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public void onLongPress(MotionEvent event) {
			// Rewriting the event as ACTION_CANCEL and passing it to the touch listener restores
			// the highlighted background without firing a click, and it clears selectedView. When
			// the finger then lifts, ACTION_UP finds selectedView null, so a long press never also
			// produces a short click.
			event.setAction(MotionEvent.ACTION_CANCEL);
			colorBackgroundTouchListener.onTouch(probableLongTapView, event);
			final int absolutePosition = getItemAbsolutePosition(probableLongTapView);
			if (getIsViewTypeProgramEmpty(probableLongTapView)) {
				final EpgItemChannel epgItemChannel = epgProvider.getChannelByEventAbsolutePosition(absolutePosition);
				// A long press on an empty cell acts like a click on the channel's live slot, with
				// a null program, and only when the channel is entitled.
				if (onEpgCellClickListener != null && epgItemChannel.isEntitled()) {
					onEpgCellClickListener.onClick(epgItemChannel, null, EpgItemProgram.ProgramType.PRESENT);
				}
			} else {
				final boolean isEventClickable = getIsEventClickable(probableLongTapView);
				final EpgItem epgItem = epgProvider.getEventByAbsolutePosition(absolutePosition);
				final EpgItemChannel epgItemChannel = epgProvider.getChannelByEventAbsolutePosition(absolutePosition);
				final EpgItemProgram epgItemProgram = (EpgItemProgram) epgItem;
				final EpgItemProgram.ProgramType programType = epgItemProgram.getProgramType(epgProvider.getLivePointTime());
				if (onEpgCellClickListener != null) {
					onEpgCellClickListener.onLongClick(epgItemChannel, epgItemProgram, programType, isEventClickable);
				}
			}
		}
	});

	/**
	 * Processed event click event.
	 */
	private void onProgramItemClick(Integer absolutePosition) {
		final EpgItemChannel epgItemChannel = epgProvider.getChannelByEventAbsolutePosition(absolutePosition);
		if (!epgItemChannel.isEntitled()) {
			return;
		}
		if (getIsViewTypeProgramEmpty(clickedView)) {
			if (onEpgCellClickListener != null) {
				onEpgCellClickListener.onClick(epgItemChannel, null, EpgItemProgram.ProgramType.PRESENT);
			}
		} else {

			EpgItem epgItem = epgProvider.getEventByAbsolutePosition(absolutePosition);
			if (epgItem instanceof EpgItemProgram) {
				EpgItemProgram itemProgram = (EpgItemProgram) epgItem;
				EpgItemProgram.ProgramType programType = itemProgram.getProgramType(epgProvider.getLivePointTime());
				if (onEpgCellClickListener != null) {
					onEpgCellClickListener.onClick(epgItemChannel, itemProgram, programType);
				}
			} else {
				Log.e(TAG, "onProgramItemClick() failed: epgItem == null || epgItem !instanceof EpgItemProgram");
			}
		}
	}
	//endregion

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;

		// These view type numbers must match what epgProvider.getItemViewType returns and the
		// values written to the view-type tags in onBindViewHolder.
		switch (viewType) {
			case EpgProvider.VIEW_TYPE_FOOTER_LOADING:
				view = inflater.inflate(R.layout.epg_item_footer_loading, parent, false);
				return new RootViewHolder(view);

			case EpgProvider.VIEW_TYPE_CHANNEL:
				view = inflater.inflate(R.layout.epg_item_channel, parent, false);
				return new ChannelViewHolder(view);

			case EpgProvider.VIEW_TYPE_PROGRAM:
				view = inflater.inflate(R.layout.epg_item_program, parent, false);
				ProgramViewHolder programViewHolder = new ProgramViewHolder(view);
				// The play icon tint is set once per holder, because it does not depend on the
				// bound program.
				ImageViewCompat.setImageTintList(programViewHolder.ivPlayIcon, ColorStateList.valueOf(eventTextColorPrimary));
				// The holder is stored on its view so code that only has the view can reach its
				// child views.
				view.setTag(R.id.epg_item_holder, programViewHolder);
				return programViewHolder;

			case EpgProvider.VIEW_TYPE_PROGRAM_EMPTY:
				view = inflater.inflate(R.layout.epg_item_program_empty, parent, false);
				return new EmptyProgramViewHolder(view);
		}

		// Any other view type fails here instead of returning a holder.
		throw new IllegalArgumentException("there are no view holder for type: " + viewType);
	}

	@Override
	public int getItemViewType(int position) {
		return epgProvider.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return epgProvider.getAdapterItemsAmount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (holder.getItemViewType()) {
			case EpgProvider.VIEW_TYPE_FOOTER_LOADING:
				RootViewHolder rootViewHolder = (RootViewHolder) holder;
				rootViewHolder.itemView.setTag(R.id.epg_item_absolute_position, EpgProvider.RESERVED_POSITION_FOOTER_LOADING);
				rootViewHolder.itemView.setTag(R.id.epg_item_view_type, EpgProvider.VIEW_TYPE_FOOTER_LOADING);
				break;
			case EpgProvider.VIEW_TYPE_CHANNEL:
				EpgItemChannel epgChannel = (EpgItemChannel) epgProvider.getEventByAbsolutePosition(position);
				ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
				ImageDownloadManager.showChannelLogoWithTransparent(App.getContext(), channelViewHolder.channelLogo, epgChannel.getImageUrl());
				channelViewHolder.itemView.setTag(R.id.epg_item_absolute_position, epgChannel.getAbsolutePosition());
				channelViewHolder.itemView.setTag(R.id.epg_item_view_type, EpgProvider.VIEW_TYPE_CHANNEL);

				ViewCompat.setBackgroundTintList(channelViewHolder.itemView, ColorStateList.valueOf(res.getPrimaryColor()));
				channelViewHolder.wrap.setBackgroundColor(res.getTertiaryColorWithAlpha(0xcc));
				channelViewHolder.channelLogo.setContentDescription(String.valueOf(epgChannel.getId()));
				break;
			case EpgProvider.VIEW_TYPE_PROGRAM:
				EpgItemProgram epgProgram = (EpgItemProgram) epgProvider.getEventByAbsolutePosition(position);
				// Entitlement comes from the channel owning this adapter position, not from the
				// program item.
				boolean isChannelEntitled = epgProvider.getChannelByEventAbsolutePosition(position).isEntitled();
				ProgramViewHolder programViewHolder = (ProgramViewHolder) holder;
				// This value helps to avoid calling the method several times
				EpgItemProgram.ProgramType programType = epgProgram.getProgramType(epgProvider.getLivePointTime());
				boolean isProgramExpired = epgProgram.isProgramExpired(epgProvider.getLivePointTime());

				programViewHolder.programTime.setText(timeFormat.format(epgProgram.getStart()));

				// Set color for the program time
				programViewHolder.programTime.setTextColor(
						 getProgramTimeColor(programType, epgProgram.isHasReminder(), isProgramExpired, isChannelEntitled)
				);
				// Set text style (bold/normal) for the program time
				programViewHolder.programTime.setTypeface(
						null,
						getProgramTimeTypeface(programType, epgProgram.isHasReminder())
				);

				programViewHolder.programTitle.setText(epgProgram.getTitle());
				// Title colour and play icon follow the same rules as the start time, without the
				// reminder case. The icon shows only for present and unexpired past programs on
				// entitled channels.
				if ((programType == EpgItemProgram.ProgramType.PAST && isProgramExpired)
						|| !isChannelEntitled) {
					programViewHolder.programTitle.setTextColor(eventTextColorGrayPast);
					programViewHolder.ivPlayIcon.setVisibility(View.GONE);
				} else if (programType == EpgItemProgram.ProgramType.FUTURE) {
					programViewHolder.programTitle.setTextColor(eventTextColorGrayFuture);
					programViewHolder.ivPlayIcon.setVisibility(View.GONE);
				} else {
					programViewHolder.programTitle.setTextColor(eventTextColorPrimary);
					programViewHolder.ivPlayIcon.setVisibility(View.VISIBLE);
				}

				// Set event bg-color
				if (programType == EpgItemProgram.ProgramType.PRESENT && isChannelEntitled) {
					// live
					programViewHolder.wrap.setBackgroundColor(res.getSecondaryColorWithAlpha(0x80));
				} else {
					programViewHolder.wrap.setBackgroundColor(res.getTertiaryColorWithAlpha(0xcc));
				}
				// Set on every bind because holders are recycled between positions.
				programViewHolder.wrap.setOnTouchListener(colorBackgroundTouchListener);

				ViewCompat.setBackgroundTintList(programViewHolder.itemView, ColorStateList.valueOf(res.getPrimaryColor()));
				// This tag reflects program type only. Entitlement is checked again at touch time
				// by getIsEventClickable.
				boolean isClickable = isEventClickable (programType, isProgramExpired);
				programViewHolder.wrap.setTag(R.id.epg_item_program_clickable, isClickable);
				// The touch listener is attached to the wrap rather than itemView, so the wrap
				// needs its own position tag. The program wrap gets no view-type tag, so
				// getIsViewTypeProgramEmpty returns false for it.
				programViewHolder.wrap.setTag(R.id.epg_item_absolute_position, epgProgram.getAbsolutePosition());

				setProgramTypeContentDescription(programViewHolder.wrap, programType, isClickable);

				programViewHolder.itemView.setTag(R.id.epg_item_absolute_position, epgProgram.getAbsolutePosition());
				programViewHolder.itemView.setTag(R.id.epg_item_view_type, EpgProvider.VIEW_TYPE_PROGRAM);
				break;
			case EpgProvider.VIEW_TYPE_PROGRAM_EMPTY:
				final boolean isChannelEntitledEmpty = epgProvider.getChannelByEventAbsolutePosition(position).isEntitled();
				EmptyProgramViewHolder epgProgramEmptyViewHolder = (EmptyProgramViewHolder) holder;
				if (isChannelEntitledEmpty) {
					epgProgramEmptyViewHolder.programTitle.setTextColor(eventTextColorPrimary);
				} else {
					epgProgramEmptyViewHolder.programTitle.setTextColor(eventTextColorGrayPast);
				}
				epgProgramEmptyViewHolder.wrap.setBackgroundColor(res.getTertiaryColorWithAlpha(0xcc));
				// Empty cells share the same touch listener, so a tap on an empty cell of an
				// entitled channel highlights and clicks it like a program.
				epgProgramEmptyViewHolder.wrap.setOnTouchListener(colorBackgroundTouchListener);
				ViewCompat.setBackgroundTintList(epgProgramEmptyViewHolder.itemView, ColorStateList.valueOf(res.getPrimaryColor()));

				// Empty cells store the adapter position as their absolute position, while program
				// cells use the position held by the program item.
				epgProgramEmptyViewHolder.wrap.setTag(R.id.epg_item_absolute_position, position);
				epgProgramEmptyViewHolder.wrap.setTag(R.id.epg_item_view_type, EpgProvider.VIEW_TYPE_PROGRAM_EMPTY);
				epgProgramEmptyViewHolder.wrap.setContentDescription("noEpg");

				epgProgramEmptyViewHolder.itemView.setTag(R.id.epg_item_absolute_position, position);
				epgProgramEmptyViewHolder.itemView.setTag(R.id.epg_item_view_type, EpgProvider.VIEW_TYPE_PROGRAM_EMPTY);
				break;
			default:
				break;
		}

	}

	private void setProgramTypeContentDescription(View programWrap, EpgItemProgram.ProgramType programType, boolean isClickable) {
		if (programType == EpgItemProgram.ProgramType.FUTURE) {
			programWrap.setContentDescription("future");
		} else if (programType == EpgItemProgram.ProgramType.PRESENT) {
			programWrap.setContentDescription("current");
		} else if (programType == EpgItemProgram.ProgramType.PAST && isClickable) {
			programWrap.setContentDescription("pastCatchup");
		} else if (programType == EpgItemProgram.ProgramType.PAST) {
			programWrap.setContentDescription("past");
		}
	}


	private class RootViewHolder extends RecyclerView.ViewHolder {

		RootViewHolder(View itemView) {
			super(itemView);
		}
	}

	private class ChannelViewHolder extends RecyclerView.ViewHolder {
		private final ImageView channelLogo;
		final View wrap;

		ChannelViewHolder(View itemView) {
			super(itemView);
			channelLogo = itemView.findViewById(R.id.epg_item_channel_logo);
			wrap = itemView.findViewById(R.id.program_wrap);
		}
	}

	static class ProgramViewHolder extends RecyclerView.ViewHolder {
		final TextView programTime;
		final TextView programTitle;
		final View wrap;
		final ImageView ivPlayIcon;

		ProgramViewHolder(View itemView) {
			super(itemView);
			programTime = itemView.findViewById(R.id.epg_item_program_time);
			programTitle = itemView.findViewById(R.id.epg_item_program_title);
			wrap = itemView.findViewById(R.id.program_wrap);
			ivPlayIcon = itemView.findViewById(R.id.epg_item_play_icon);
		}
	}

	static class EmptyProgramViewHolder extends RecyclerView.ViewHolder {
		final ViewGroup wrap;
		final TextView programTitle;

		EmptyProgramViewHolder(View itemView) {
			super(itemView);
			wrap = itemView.findViewById(R.id.program_wrap);
			programTitle = itemView.findViewById(R.id.epg_item_program_title);
		}
	}

	public interface OnEpgCellClickListener {

		/**
		 * Programs item click listener.
		 * @param channel EPG item channel
		 * @param program EPG item program
		 * @param programType type of program: past, live or future
		 */
		void onClick(EpgItemChannel channel, EpgItemProgram program, EpgItemProgram.ProgramType programType);

		/**
		 * Programs item long click listener.
		 * @param channel EPG item channel
		 * @param program EPG item program
		 * @param programType type of program: past, live or future
		 * @param isEventClickable result of EpgAdapter.isEventClickable() method
		 */
		void onLongClick(EpgItemChannel channel, EpgItemProgram program, EpgItemProgram.ProgramType programType, boolean isEventClickable);
	}

}
