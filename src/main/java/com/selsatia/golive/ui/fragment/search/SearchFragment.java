/*
 * Search screen view in an MVP pair. The fragment owns the widgets (search field, tab radio group,
 * swipe-refresh list with a footer progress row) and forwards user actions to the injected
 * presenter: IME search, tab change, pull-to-refresh, item click and long click, and scrolling
 * near the end. The presenter answers through the SearchContract.View methods below to set the
 * adapter, progress, description text, tabs and navigation. The query and list type are saved in
 * onSaveInstanceState and restored in onCreate before initListType runs. errorHandlerMsg lives
 * only from onResume to onPause, so error dialogs requested outside that window are dropped.
 */
package com.selsatia.golive.ui.fragment.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.adapter.SearchAdapter;
import com.selsatia.golive.ui.customview.SelsatiaSearchView;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontRadioButton;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.tvguide.catchuptimer.CatchupTimerDialog;
import com.selsatia.golive.ui.dialog.tvguide.eventinfo.TvGuideEventInfoDialog;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment;
import com.selsatia.golive.ui.listener.EndlessScrollListener;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.utils.BasErrorHandler;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import dagger.android.support.DaggerFragment;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

public class SearchFragment extends DaggerFragment
        implements SearchContract.View, TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback,
        SelsatiaFragmentActivity.OnBackPressedListener {

    private static final String TAG = "SearchFragment";
    private static final String LIST_TYPE_BUNDLE_KEY = "search_list_type_key";
    private static final String SEARCH_TEXT_BUNDLE_KEY = "search_text_key";

    /**
     * Filled by DaggerFragment's injection in onAttach, so it is usable from onCreate onward.
     */
    @Inject
    SearchContract.Presenter presenter;

    private static final int SCROLL_LOAD_MORE_VISIBLE_THRESHOLD = 2;

    private View listFooterItem;
    private TextView eventsDescription;
    private ListView eventsListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SelsatiaSearchView searchView;
    private RadioGroup rgSearchListChooser;
    private TextView tvTitle;
    private View btnBack;
    private View topDivider;
    private View rootView;
    private SearchCursorSwitcher cursorSwitcher;
    /**
     * Set only when the parent fragment implements the callback; stays null otherwise, so every
     * use checks for null.
     */
    private TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback updateEpgCallback;
    private BasErrorHandler errorHandlerMsg;

    /**
     * Each page the listener reports goes straight to presenter.loadMore. The presenter restarts
     * the count after a new result set through resetListScrollListener and pauses it through
     * setScrollListenerEnabled.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener(SCROLL_LOAD_MORE_VISIBLE_THRESHOLD, 0) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            presenter.loadMore(page);
        }
    };

    /**
     * Attached only in initTabsSwitcher, after cursorSwitcher exists, because every case calls it.
     * Any id other than the three tab buttons throws, so a new radio button in the group needs its
     * own case here.
     */
    private RadioGroup.OnCheckedChangeListener onListChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId) {
                case R.id.rbtn_movies:
                    cursorSwitcher.onMovieBtnClick();
                    topDivider.setVisibility(View.INVISIBLE);
                    presenter.changeChecked(SearchListType.MOVIES);
                    break;
                case R.id.rbtn_epg:
                    cursorSwitcher.onEpgBtnClick();
                    topDivider.setVisibility(View.INVISIBLE);
                    presenter.changeChecked(SearchListType.EPG);
                    break;
                case R.id.rbtn_series:
                    cursorSwitcher.onSeriesBtnClick();
                    topDivider.setVisibility(View.INVISIBLE);
                    presenter.changeChecked(SearchListType.SERIES);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown checkedId: " + checkedId);
            }
        }
    };

    /**
     * Marks the pressed row and clears the single-choice state so no earlier highlight stays. The
     * footer progress row was added with null data, so a long press on it yields a null item and
     * returns false, leaving the press unhandled.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, View itemView, int position, long id) {
            itemView.setSelected(true);
            eventsListView.clearChoices();

            EventItem eventItem = (EventItem) eventsListView.getAdapter().getItem(position);
            if (eventItem == null) {
                return false;
            }
            presenter.onItemLongClick(itemView.getContext(), eventItem);
            return true;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getParentFragment();
        if (fragment instanceof TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback){
            updateEpgCallback = (TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback) fragment;
        }
        // The saved list type is matched case-insensitively against the enum names. For example, a
        // saved "EPG" leads to setListType(EPG). A null or unknown string leaves the presenter's
        // list type as it was.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(LIST_TYPE_BUNDLE_KEY)) {
                String listType = savedInstanceState.getString(LIST_TYPE_BUNDLE_KEY);
                if (listType != null) {
                    if (listType.equalsIgnoreCase(SearchListType.EPG.toString())) {
                        presenter.setListType(SearchListType.EPG);
                    } else if (listType.equalsIgnoreCase(SearchListType.MOVIES.toString())) {
                        presenter.setListType(SearchListType.MOVIES);
                    } else if (listType.equalsIgnoreCase(SearchListType.SERIES.toString())){
                        presenter.setListType(SearchListType.SERIES);
                    }
                }
            }
            if (savedInstanceState.containsKey(SEARCH_TEXT_BUNDLE_KEY)) {
                String seacrhText = savedInstanceState.getString(SEARCH_TEXT_BUNDLE_KEY);
                presenter.setSearchText(seacrhText);
            }
        }
        // Runs after the restore above, so the presenter starts from the saved list type when
        // there is one.
        presenter.initListType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // Must run before the listeners below are attached, because it assigns eventsListView and
        // searchView.
        initUI(rootView);
        listFooterItem = LayoutInflater.from(getContext())
                .inflate(R.layout.footer_list_progress_item, null);

        eventsListView.setOnScrollListener(scrollListener);
        // Added here, before the presenter supplies the adapter through setListAdapter.
        eventsListView.addFooterView(listFooterItem);

        // Waits for the first layout pass so the search field is attached and can take focus. The
        // listener then removes itself, so the keyboard is forced open only once per view
        // creation.
        searchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                     searchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                     showSoftKeyboard(searchView);
            }
        });
        return rootView;
    }

    public void showSoftKeyboard(View view) {
        // If the view refuses focus, the keyboard is not shown.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after onCreateView has built every widget, so the presenter's callbacks find
        // their views.
        presenter.onViewCreated();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SEARCH_TEXT_BUNDLE_KEY, presenter.getSearchText());
        // Stored as the enum's string form, which onCreate matches back to a SearchListType.
        outState.putString(LIST_TYPE_BUNDLE_KEY, presenter.getListType().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity)
            ((GuideActivity) activity).getMenuManager().setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler is bound to the current activity on each resume. onPause clears and
        // drops it.
        errorHandlerMsg = new BasErrorHandler(getActivity());
        if (cursorSwitcher != null) {
            cursorSwitcher.initView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (errorHandlerMsg != null) {
            errorHandlerMsg.clearContext();
            errorHandlerMsg = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();

        if (updateEpgCallback != null) {
            // Posted rather than called directly, so the parent's updateUi runs after this stop
            // callback has returned.
            new Handler().post(() -> updateEpgCallback.updateUi());
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity)
            ((GuideActivity) activity).getMenuManager().setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // The presenter is told first, while the fragment's views still exist.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void removeViewSelection(){
        eventsListView.clearChoices();
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        // VOD and SERIES items always open. Any other type opens only while isUnexpired(now)
        // holds. For example, an event item whose isUnexpired check fails brings up
        // EVENT_NO_LONGER_AVAILABLE instead, and only while the fragment is resumed.
        return (parent, view, position, id) -> {
            if (eventsListView == null) {
                return;
            }
            final ListAdapter adapter = eventsListView.getAdapter();
            if (adapter == null) {
                return;
            }
            // Highlights the tapped row and clears the list's single-choice state.
            view.setSelected(true);
            eventsListView.clearChoices();

            EventItem eventItem = (EventItem) eventsListView.getAdapter().getItem(position);
            if (eventItem == null) {
                return;
            }
            boolean isContained = eventItem.isUnexpired(System.currentTimeMillis());
            if (eventItem.getType() == SearchTypeResponse.VOD || isContained || eventItem.getType() == SearchTypeResponse.SERIES) {
                presenter.onItemClick(getContext(), eventItem);
            } else {
               if ( errorHandlerMsg != null){
                   errorHandlerMsg.post(() -> showErrorDialog(com.selsatia.golive.model.Error.Codes.EVENT_NO_LONGER_AVAILABLE));
               }
            }
        };
    }

    @Override
    public void showVodItemInfo(String itemId){
        MovieItemInfoFragment.showFragment(getActivity(), itemId, true);
    }

    @Override
    public void showSeriesInfo(String itemId){
        TvSeriesFragment.showFragment(getActivity(), itemId);
    }

    private SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return () -> {
            topDivider.setVisibility(View.INVISIBLE);
            presenter.refreshList();
        };
    }

    private void initUI(View view) {
        eventsListView = view.findViewById(R.id.search_list);
        eventsListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        eventsListView.setItemsCanFocus(true);
        eventsListView.setOnItemClickListener(getOnItemClickListener());
        // Keeps a key-selected row on screen. With rows 3 to 8 visible, selecting 9 calls
        // setSelection(9), which scrolls it into view.
        eventsListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final int visiblePosition = parent.getFirstVisiblePosition();
                final int lastVisiblePosition = parent.getLastVisiblePosition();

                if (position < visiblePosition || position > lastVisiblePosition)
                    parent.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        eventsDescription = view.findViewById(R.id.events_description);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.events_refresh_arrow_color_1,
                R.color.events_refresh_arrow_color_2,
                R.color.events_refresh_arrow_color_3,
                R.color.events_refresh_arrow_color_4);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.events_refresh_indicator_background);
        swipeRefreshLayout.setOnRefreshListener(getOnRefreshListener());

        // Resolves the theme's action bar height so the refresh spinner starts below that bar.
        TypedValue typedValue = new TypedValue();
        requireActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        swipeRefreshLayout.setProgressViewOffset(false, 0, getResources()
                .getDimensionPixelSize(typedValue.resourceId));
        tvTitle = view.findViewById(R.id.search_title_tv);
        eventsListView.setOnItemLongClickListener(onItemLongClickListener);
        rgSearchListChooser = view.findViewById(R.id.rgroup_search);
        searchView = view.findViewById(R.id.selsatia_search_field);
        initSearchView();

        // Called once rgSearchListChooser and searchView are assigned. The presenter's callbacks
        // (setHint, switchOffTab, initTabsSwitcher) use them.
        presenter.initTabsConfig();

        searchView.setClearSearchQueryListener(() -> {
            presenter.searchClearBtnClicked();
        });
        btnBack = view.findViewById(R.id.search_back_btn);
        // Hides the keyboard and drops focus from the search field before handing the back action
        // to the activity.
        btnBack.setOnClickListener((v) -> {
            hideKeyboard();
            Activity activity = requireActivity();
            searchView.clearFocus();
            activity.onBackPressed();
        });
        topDivider = view.findViewById(R.id.search_top_divider);

        bindRemoteResources(view);
    }

    /**
     * Applies server-supplied colours. The primary colour goes to texts, tints, tabs and the
     * spinner background. The secondary colour goes to the spinner arrow and the list selector.
     * Running after the setup above, it replaces the colour resources set there.
     */
    private void bindRemoteResources(View view) {
        Context context = getContext();
        Settings.RemoteResources remoteResources = Settings.getInstance(context).getRemoteResources();
        ImageDownloadManager.loadBackground((ImageView) view.findViewById(R.id.iv_background), remoteResources);
        tvTitle.setTextColor(remoteResources.getPrimaryColor());
        eventsDescription.setTextColor(remoteResources.getPrimaryColor());
        ImageViewCompat.setImageTintList((ImageView) btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        ExternalFontRadioButton btnMovies = rgSearchListChooser.findViewById(R.id.rbtn_movies);
        btnMovies.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnMovies, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        ExternalFontRadioButton btnEpg = rgSearchListChooser.findViewById(R.id.rbtn_epg);
        btnEpg.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnEpg, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        ExternalFontRadioButton btnSeries = rgSearchListChooser.findViewById(R.id.rbtn_series);
        btnSeries.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnSeries, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        swipeRefreshLayout.setColorSchemeColors(remoteResources.getSecondaryColor());
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(remoteResources.getPrimaryColor());
        Drawable wrappedEventListViewDrawable = DrawableCompat.wrap(eventsListView.getSelector());
        DrawableCompat.setTint(wrappedEventListViewDrawable, remoteResources.getSecondaryColor());
        searchView.bindRemoteResources(remoteResources);

        ViewCompat.setBackgroundTintList(topDivider, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
    }

    private void initSearchView() {
        // Only the keyboard's search action starts a query. Any other action returns false so
        // default handling continues.
        searchView.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                topDivider.setVisibility(View.INVISIBLE);
                presenter.searchFirstItems(searchView.getQuery());
                hideKeyboard();
                return true;
            }
            return false;
        });
    }

    private void hideKeyboard() {
        // getContext is null once the fragment is detached; the keyboard is then left alone.
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    @Override
    public void initTabsSwitcher() {
        // rootView is already assigned in onCreateView before initUI, so these lookups succeed
        // when the presenter calls this during initTabsConfig.
        cursorSwitcher = new SearchCursorSwitcher(rgSearchListChooser, (LinearLayout) rootView.findViewById(R.id.search_wrap));
        cursorSwitcher.initScrollListener((HorizontalScrollView) rootView.findViewById(R.id.horizontal_scroll_view));
        rgSearchListChooser.setOnCheckedChangeListener(onListChangedListener);
    }

    @Override
    public void setHint(int resId) {
        searchView.setHint(resId);
    }

    @Override
    public void switchOffTab(int resId) {
        // Hides a single tab button; switchOffTabs below hides the whole tab group.
        View v = rgSearchListChooser.findViewById(resId);
        v.setVisibility(View.GONE);
    }

    @Override
    public void switchOffTabs() {
        rgSearchListChooser.setVisibility(View.GONE);
    }

    @Override
    public void goToLiveFullscreen(String channelId, Settings settings) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = VideoPlayerActivity.prepareIntent(activity, channelId, true, true);
            // Version checking is turned off in settings before the live player starts.
            settings.denyVersionCheck(true);
            getActivity().startActivity(intent);
        } else {
            Log.e(TAG, "start Live Playback Activity failed: activity is null");
        }
    }

    @Override
    public void goToCatchupFullscreen(EventItem item, Settings settings) {
        startActivity(goToFullscreenIntent(getContext(), item));
    }

    /**
     * The extra keys are the ones VodCatchupPlayerActivity reads. The item travels as a Parcelable
     * and playback is asked to start at once.
     */
    private Intent goToFullscreenIntent(final Context context, Parcelable parcelable) {
        Intent i = new Intent(context, VodCatchupPlayerActivity.class);
        i.putExtra("event_item", parcelable);
        i.putExtra("should_rotation_been_handled", true);
        i.putExtra("extra_start_playback", true);
        return i;
    }

    @Override
    public void resetListScrollListener(int totalItemCount, int currentPage) {
        scrollListener.reset(totalItemCount, currentPage);
    }

    @Override
    public void setScrollListenerEnabled(boolean isEnabled) {
        scrollListener.setEnabled(isEnabled);
    }

    @Override
    public void checkTab(SearchListType listType) {
        // RadioGroup.check fires onListChangedListener when the checked id changes, so this also
        // reaches presenter.changeChecked. Checking the tab that is already checked fires nothing.
        switch (listType) {
            case MOVIES:
                rgSearchListChooser.check(R.id.rbtn_movies);
                break;
            case EPG:
                rgSearchListChooser.check(R.id.rbtn_epg);
                break;
            case SERIES:
                rgSearchListChooser.check(R.id.rbtn_series);
                break;
            default:// a list type is not supported by a client
                break;
        }
    }

    @Override
    public void enableRefreshView(boolean isEnable) {
        swipeRefreshLayout.setEnabled(isEnable);
    }

    @Override
    public void showProgress() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showListFooterProgress() {
        // The footer row stays in the list and is only shown or hidden, so the list never needs
        // re-wrapping.
        listFooterItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideListFooterProgress() {
        listFooterItem.setVisibility(View.GONE);
    }

    @Override
    public void showThatQueryNotValidMessage() {
        eventsDescription.setText(R.string.error_msg_add_more_for_search);
    }

    @Override
    public void updateTopDividerVisibility(boolean showDivider) {
        if (showDivider) {
            topDivider.setVisibility(View.VISIBLE);
        } else {
            topDivider.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setListAdapter(ArrayAdapter<EventItem> listAdapter) {
        eventsListView.setAdapter(listAdapter);
    }

    @Override
    public void setListDescription(String searchQuery, int eventsCount) {
        // The template is lower-cased before formatting, so the query keeps its own case.
        // Formatting uses Locale.US so the count is written the same way on every device. The span
        // bolds the text between the first and last double quote. For a formatted string ending in
        // "cat", start points just after the first quote and end at the last quote, so only cat is
        // bold.
        String source = getString(R.string.search_description_success).toLowerCase();
        String formattedString = String.format(Locale.US, source, eventsCount, searchQuery);
        int start = formattedString.indexOf('"') + 1;
        int end = formattedString.lastIndexOf('"');
        Spannable boldText = new SpannableString(formattedString);
        boldText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        eventsDescription.setText(boldText);
    }

    @Override
    public void cleanListDescription() {
        eventsDescription.setText(null);
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes code) {
        // Nothing is shown while the fragment is paused. NOT_AUTHENTICATED goes to the activity's
        // auth handler, which requires the host activity to implement OnAuthErrorHandlerListener.
        // Every other code opens an ErrorDialog.
        if (errorHandlerMsg != null) {
            errorHandlerMsg.post(() -> {
                if (code == com.selsatia.golive.model.Error.Codes.NOT_AUTHENTICATED) {
                    ((OnAuthErrorHandlerListener) requireActivity()).onAuthError();
                } else {
                    ErrorDialog dialog = ErrorDialog.newInstance(code);
                    dialog.show(requireActivity().getSupportFragmentManager(), SearchFragment.class.getName());
                }
            });
        }
    }

    @Override
    public void showEventInfoDialog(final EpgItemChannel epgChannel, final EpgItemProgram epgEvent,
                                    final EpgEventResponse epgEventResponse, int dialogType,final boolean isUsePreviewLoader) {
        TvGuideEventInfoDialog dialogWindow = TvGuideEventInfoDialog
                .newInstance(epgChannel, epgEvent, epgEventResponse, dialogType, isUsePreviewLoader);
        // Shown with the child fragment manager, so this fragment is the dialog's parent.
        dialogWindow.show(getChildFragmentManager(), TAG);
    }

    @Override
    public void showCatchupTimer(EpgItemChannel channelItem,
                                 EpgItemProgram eventItem,
                                 EpgEventResponse eventItemResponse) {
        // Unlike the event info dialog, this one is shown with this fragment's own fragment
        // manager.
        CatchupTimerDialog.newInstance(channelItem, eventItem, eventItemResponse)
                .show(requireFragmentManager(), CatchupTimerDialog.TAG);
    }

    @Override
    public void updateProgramReminder(EpgItemChannel channelItem, EpgItemProgram programItem) {
        // Reminder changes from the dialog go to the presenter, which may call back through
        // updateItemViewReminder and updateEpgReminder.
        presenter.updateEventReminder(channelItem, programItem);
    }

    @Override
    public void updateEpgReminder(EpgItemChannel channelItem, EpgItemProgram programItem) {
        // Passes the reminder change up to the parent screen when it listens.
        if (updateEpgCallback != null) {
            updateEpgCallback.updateProgramReminder(channelItem, programItem);
        }
    }

    @Override
    public void updateItemViewReminder(int itemPosition, EventItem item) {
        // Only rows currently on screen have a view; for off-screen rows this method does nothing.
        View listItemView = getViewByPosition(itemPosition, eventsListView);
        if (item == null || listItemView == null)
            return;
        SearchAdapter.setReminder(listItemView, item.isHasReminder());
    }

    @Override
    public SearchAdapter createSearchAdapter(ArrayList<EventItem> viewList) {
        // The preview image height is the row height minus the preview's top and bottom margins.
        // For example, a 100px row with 8px margins gives 84px.
        SearchAdapter searchAdapter = new SearchAdapter(getContext(),
                viewList,
                getResources().getDimensionPixelSize(R.dimen.search_item_preview_width),
                getResources().getDimensionPixelSize(R.dimen.search_item_height)
                        - getResources().getDimensionPixelSize(R.dimen.search_item_preview_top_margin)
                        - getResources().getDimensionPixelSize(R.dimen.search_item_preview_bottom_margin),
                getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));

        return searchAdapter;
    }

    private View getViewByPosition(int position, ListView listView) {
        // ListView keeps child views only for visible rows, so the child index is position minus
        // the first visible position. With row 10 first and 6 children, positions 10 to 15 map to
        // children 0 to 5, and 16 returns null.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return null;
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void setOnDemandParams() {
        // Relabels the movies tab as on-demand; its id and list type stay MOVIES.
        final ExternalFontRadioButton btnOnDemand = rgSearchListChooser.findViewById(R.id.rbtn_movies);
        btnOnDemand.setText(R.string.search_on_demand);
    }

    @Override
    public void updateUi() {

    }
}
