/*
 * Shows a paged user guide inside the base dialog's sized window and records that the guide has
 * been seen. onCreateView binds the pager, indicator and buttons, tints the next button from
 * remote settings and fills the pager with slides built from resources. Next moves one page at a
 * time and finishes on the last page, while skip finishes at once. Finishing, cancelling and
 * dismissing all set the seen flag, and dismissal also notifies a weakly held listener.
 */
package com.selsatia.golive.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.adapter.SlidesAdapter;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Slide;
import com.selsatia.golive.utils.SlidesManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class UserGuideDialog extends BaseDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {
	public static final String TAG = "user_guide";
	/**
	 * Formatted with the 1-based page number and the slide count to give accessibility text such
	 * as Page 2 of 5.
	 */
	private static final String CONTENT_DESC_FOR_INDICATOR = "Page %d of %d";

	private ViewPager slidesPager;
	private CirclePageIndicator slidesPagerIndicator;
	private Button nextSlideButton;
	private Button skipButton;
	private SlidesAdapter slidesAdapter;
	private WeakReference<OnUserGuideHasBeenSeenListener> hasBeenSeenListenerReference;
	/**
	 * Cached at setup so that page announcements do not query the adapter.
	 */
	private int slidesCount;

	public static UserGuideDialog newInstance() {
		return new UserGuideDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_user_guide, container, false);

		slidesPager = view.findViewById(R.id.user_guide_slides_pager);
		slidesPagerIndicator = view.findViewById(R.id.user_guide_slides_inidcator);

		nextSlideButton = view.findViewById(R.id.user_guide_next);
		nextSlideButton.setOnClickListener(this);
		// Starting focus on next lets key and D-pad navigation advance at once.
		nextSlideButton.requestFocus();

		skipButton = view.findViewById(R.id.user_guide_skip);
		skipButton.setOnClickListener(this);

		boolean isPhone = getResources().getBoolean(R.bool.device_is_phone);
		// Skip shows only on phones that are not TV dongles; everywhere else the guide has to be
		// paged to the end.
		skipButton.setVisibility(isPhone && !App.isTvDongle() ? View.VISIBLE : View.GONE);

		bindRemoteResources(view.getContext());

		initSlides();

		return view;
	}

	private void bindRemoteResources(Context context) {
		Settings.RemoteResources resources = Settings.getInstance(context).getRemoteResources();
		ViewCompat.setBackgroundTintList(nextSlideButton, ColorStateList.valueOf(resources.getThirdColor()));
	}

	private void initSlides() {
		FragmentActivity activity = getActivity();

		// Without an activity no adapter is set, so slidesAdapter stays null and onPageSelected
		// falls back to the finish label.
		if (activity == null) {
			return;
		}

		Slide[] slidesData = SlidesManager.createSlidesFromResources(activity);

		slidesAdapter = new SlidesAdapter(activity, slidesData);
		slidesPager.setAdapter(slidesAdapter);
		slidesPagerIndicator.setFillColor(0xFFFFFFFF);
		slidesPagerIndicator.setViewPager(slidesPager);
		// setViewPager registers the indicator with the pager, so page changes reach this class
		// through the indicator's listener.
		slidesPagerIndicator.setOnPageChangeListener(this);

		slidesCount = slidesAdapter.getCount();
		// The pager starts on its first page, so the description starts at page 1.
		slidesPagerIndicator.setContentDescription(String.format(Locale.US, CONTENT_DESC_FOR_INDICATOR, 1, slidesCount));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.user_guide_next:
				// With 4 slides the last index is 3. Pressing next on index 3 finishes, and on any
				// earlier page it scrolls one page forward with animation.
				if (slidesPager.getCurrentItem() == slidesAdapter.getCount() - 1) {
					finishShowSlides();
				} else {
					slidesPager.setCurrentItem(slidesPager.getCurrentItem() + 1, true);
				}
				break;

			case R.id.user_guide_skip:
				finishShowSlides();
				break;
		}
	}

	private void saveGuideHasSeenFlag() {
		if (getActivity() != null)
			Settings.getInstance(getActivity()).setGuideSeenFlag(true);
	}

	/**
	 * The flag is saved here as well as in onDismiss, and both write true.
	 */
	private void finishShowSlides() {
		dismissAllowingStateLoss();
		saveGuideHasSeenFlag();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling, for example with back, is followed by dismissal, so onDismiss writes the
		// flag again.
		super.onCancel(dialog);
		saveGuideHasSeenFlag();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		saveGuideHasSeenFlag();
		notifyHasBeenSeen();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// do nothing
	}

	@Override
	public void onPageSelected(int position) {
		if (slidesAdapter != null) {
			// position is 0-based. With 5 slides, position 4 gives Page 5 of 5 and the finish
			// label, and any other position gives the next label.
			slidesPagerIndicator.setContentDescription(String.format(Locale.US, CONTENT_DESC_FOR_INDICATOR,
					position + 1, slidesCount));

			if (position == slidesAdapter.getCount() - 1) {
				nextSlideButton.setText(R.string.user_guide_finish);
			} else {
				nextSlideButton.setText(R.string.user_guide_next_slide);
			}
		} else {
			nextSlideButton.setText(R.string.user_guide_finish);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// do nothing
	}

	/**
	 * The listener is held weakly, so it can be garbage-collected, and notifyHasBeenSeen then
	 * skips it.
	 */
	public void setExternalDismissListener(OnUserGuideHasBeenSeenListener listener) {
		hasBeenSeenListenerReference = new WeakReference<>(listener);
	}

	/**
	 * onDismiss calls this after saving the flag, so the listener sees the guide already marked as
	 * seen.
	 */
	public void notifyHasBeenSeen() {
		if (hasBeenSeenListenerReference != null) {
			OnUserGuideHasBeenSeenListener listener = hasBeenSeenListenerReference.get();

			if (listener != null) {
				listener.onUserGuideHasBeenSeen();
			}
		}
	}

	public interface OnUserGuideHasBeenSeenListener {
		void onUserGuideHasBeenSeen();
	}
}
