/*
 * Runs a search screen that lists live-guide and on-demand results, acting as the passive view for
 * SearchPresenter, which owns the query, the list type and paging. onCreate builds the presenter
 * and restores its state, then initUI wires the list, refresh, tab and search-field listeners,
 * each forwarding user actions to the presenter. The presenter calls back through
 * SearchContract.View methods to set the adapter, toggle progress, show dialogs and launch
 * players. Error dialogs depend on errorHandlerMsg, which exists only between onResume and
 * onPause.
 */
package com.selsatia.golive.fragment.search;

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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsatia.golive.SelsatiaFragmentActivity;
import com.selsatia.golive.GuideActivity;
import com.selsatia.golive.OnAuthErrorHandler;
import com.selsatia.golive.R;
import com.selsatia.golive.VideoPlayerActivity;
import com.selsatia.golive.VodCatchupPlayerActivity;
import com.selsatia.golive.adapter.SearchAdapter;
import com.selsatia.golive.data.FeatureConfig;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.data.model.search.SearchTypeResponse;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dialog.tvguide.catchuptimer.CatchupTimerDialog;
import com.selsatia.golive.dialog.tvguide.eventinfo.TvGuideEventInfoDialog;
import com.selsatia.golive.fragment.vod.iteminfo.VodItemInfoFragment;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.externalfont.ExternalFontRadioButton;
import com.selsatia.golive.ui.listener.EndlessScrollListener;
import com.selsatia.golive.ui.view.SelsatiaSearchView;
import com.selsatia.golive.utils.BasErrorHandler;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Also acts as the event-info dialog callback, so reminder changes made in a dialog shown from
 * this screen can be forwarded to the presenter and the parent fragment.
 */
public class SearchFragment extends Fragment implements SearchContract.View, TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback, SelsatiaFragmentActivity.OnBackPressedListener {

    private final static String TAG = SearchFragment.class.getSimpleName();

    private static final String SEARCH_TEXT_BUNDLE_KEY = "search_text_key";

    private static final String LIST_TYPE_BUNDLE_KEY   = "search_list_type_key";

    private static final int SCROLL_LOAD_MORE_VISIBLE_THRESHOLD = 2;

    /**
     * Created in onCreate before any view exists, so every UI callback below assumes it is
     * non-null.
     */
    private SearchPresenter                 presenter;

    /**
     * Progress row appended below the results, shown while the next page loads.
     */
    private View listFooterItem;

    /**
     * Non-null only while resumed, so anything posted through it while paused or stopped is
     * dropped.
     */
    @Nullable
    private BasErrorHandler                           errorHandlerMsg;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RadioGroup rgSearchListChooser;

    private SearchCursorSwitcher cursorSwitcher;

    private TextView                        tvTitle;

    private SelsatiaSearchView searchView;

    private TextView                        eventsDescription;

    private ListView                        eventsListView;

    private View                            btnBack;

    private View                            topDivider;

    /**
     * The parent fragment, if it implements the callback, told about reminder changes and asked to
     * refresh its UI when this screen stops.
     */
    private TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback  updateEpgCallback;



    /**
     * Asks the presenter for the next page once the user scrolls within two rows of the end; the
     * second argument is the starting page index.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener(SCROLL_LOAD_MORE_VISIBLE_THRESHOLD, 0) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            presenter.loadMore(page);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SearchPresenter(this,
                new SearchRepository(getContext(), LoaderManager.getInstance(this)));

        Fragment parent = getParentFragment();
        if  (parent instanceof TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback) {
            updateEpgCallback = (TvGuideEventInfoDialog.TvGuideEventInfoDialogCallback) parent;
        }

        // Restores the presenter before the view exists; ALL is saved as an empty string, which
        // equalsIgnoreCase still matches, and an unrecognised value leaves the presenter's
        // default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(LIST_TYPE_BUNDLE_KEY)) {
                String type = savedInstanceState.getString(LIST_TYPE_BUNDLE_KEY);
                if (type != null) {
                    if (type.equalsIgnoreCase(SearchListType.ALL.toString())) {
                        presenter.setListType(SearchListType.ALL);
                    } else if (type.equalsIgnoreCase(SearchListType.EPG.toString())) {
                        presenter.setListType(SearchListType.EPG);
                    } else if (type.equalsIgnoreCase(SearchListType.VOD.toString())) {
                        presenter.setListType(SearchListType.VOD);
                    }
                }
            }
            if (savedInstanceState.containsKey(SEARCH_TEXT_BUNDLE_KEY)) {
                String search = savedInstanceState.getString(SEARCH_TEXT_BUNDLE_KEY);
                presenter.setSearchText(search);
            }
        }

        // Runs after the restore so that, with only one feature enabled, the saved type is
        // overridden by the single list that can be shown; with both or neither enabled the
        // restored or default type stays.
        if (FeatureConfig.isFeatureLiveEnabled() && !FeatureConfig.isFeatureVodEnabled()) {
            presenter.setListType(SearchListType.EPG);
        } else if (!FeatureConfig.isFeatureLiveEnabled() && FeatureConfig.isFeatureVodEnabled()) {
            presenter.setListType(SearchListType.VOD);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        initUI(root);

        // Inflated with no parent because ListView supplies footer layout params; the footer is
        // added here, before the presenter sets any adapter.
        listFooterItem = LayoutInflater.from(getContext()).inflate(R.layout.footer_list_progress_item, null);
        eventsListView.setOnScrollListener(scrollListener);
        eventsListView.addFooterView(listFooterItem);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SEARCH_TEXT_BUNDLE_KEY, presenter.getSearchText());
        // ALL is written as an empty string by its toString, which onCreate reads back.
        outState.putString(LIST_TYPE_BUNDLE_KEY, presenter.getListType().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        // Disables the host's menu while search is visible; onStop turns it back on.
        if (activity instanceof GuideActivity) {
            ((GuideActivity) activity).getMenuManager().setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreated on every resume because onPause clears and drops it, releasing the activity
        // reference while paused.
        errorHandlerMsg = new BasErrorHandler(getActivity());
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
            // Posted on the current thread's looper so the parent's updateUi runs after this stop
            // callback returns.
            new Handler().post(() -> updateEpgCallback.updateUi());
        }
        Activity activity = getActivity();
        if (activity instanceof GuideActivity) {
            ((GuideActivity) activity).getMenuManager().setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Lets the presenter release its view work while the views still exist, before super tears
        // them down.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void updateUi() {
    }

    @Override
    public void removeViewSelection() {
        eventsListView.clearChoices();
    }

    /**
     * Get and configure item click listener
     * @return item click listener
     */
    private AdapterView.OnItemClickListener getOnItemClickListener() {
        // Taps are ignored until an adapter is set; tapping the footer row yields a null item and
        // returns early.
        return (parentView, itemView, position, id) -> {
            if (eventsListView == null || eventsListView.getAdapter() == null) {
                return;
            }

            itemView.setSelected(true);
            eventsListView.clearChoices();
            EventItem eventItem = (EventItem) eventsListView.getAdapter().getItem(position);
            if (eventItem == null) {
                return;
            }

            // On-demand items always open; guide events open only if not yet expired at this
            // moment, otherwise an error is posted, and only while resumed.
            if (eventItem.getType() == SearchTypeResponse.VOD || eventItem.isUnexpired(System.currentTimeMillis())) {
                ImageView posterImage = itemView.findViewById(R.id.search_item_preview);
                Drawable drawable = posterImage.getDrawable();
                presenter.onItemClick(getContext(), eventItem, getRatio(drawable));
            } else {
                if (errorHandlerMsg != null) {
                    errorHandlerMsg.post(() -> showErrorDialog(Error.Codes.EVENT_NO_LONGER_AVAILABLE));
                }
            }
        };
    }

    private float getRatio(Drawable drawable) {
        // Height divided by width of the poster's bounds, cast to float first; e.g. bounds 200
        // wide and 300 high give 1.5. A zero width gives Infinity or NaN rather than an exception.
        return (float)drawable.getBounds().height() / drawable.getBounds().width();
    }

    @Override
    public void showVodItemInfo(String eventItemId, float aspectRatio) {
        VodItemInfoFragment.showFragment(getActivity(), eventItemId, aspectRatio, true);
    }

    /**
     * Get and configure refresh listener
     * @return SwipeRefreshLayout refresh listener
     */
    private SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return () -> {
            // Hides the divider before reloading; the presenter can show it again via
            // updateTopDividerVisibility.
            topDivider.setVisibility(View.INVISIBLE);
            presenter.refreshList();
        };
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Init UI components and add listener
     */
    private void initUI(View view) {

        eventsListView = view.findViewById(R.id.search_list);
        eventsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        eventsListView.setItemsCanFocus(true);
        eventsListView.setOnItemClickListener(getOnItemClickListener());
        eventsListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Scrolls the list when key navigation selects a row outside the visible range,
                // keeping the selection on screen.
                int firstVisible = parent.getFirstVisiblePosition();
                int lastVisible = parent.getLastVisiblePosition();

                if (position < firstVisible || position > lastVisible) {
                    parent.setSelection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        eventsDescription = view.findViewById(R.id.events_description);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // These colours are replaced by the remote theme colours in bindRemoteResources, which
        // runs later in this method.
        swipeRefreshLayout.setColorSchemeResources(R.color.events_refresh_arrow_color_1, R.color.events_refresh_arrow_color_2, R.color.events_refresh_arrow_color_3, R.color.events_refresh_arrow_color_4);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.events_refresh_indicator_background);
        swipeRefreshLayout.setOnRefreshListener(getOnRefreshListener());
        TypedValue typedValue = new TypedValue();
        // Places the refresh spinner's end position one action-bar height down so it is not hidden
        // under the top bar.
        requireActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        swipeRefreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typedValue.resourceId));

        tvTitle = view.findViewById(R.id.search_title_tv);
        eventsListView.setOnItemLongClickListener(onEpgLongClickListener);

        rgSearchListChooser = view.findViewById(R.id.rgroup_search);
        LinearLayout search_wrap = view.findViewById(R.id.search_wrap);
        searchView = view.findViewById(R.id.selsatia_search_field);
        initSearchView();

        // Tabs appear only when both live and on-demand are enabled; the change listener is
        // attached after checkCurrentTab, so a tab checked during that call does not reach
        // onListChangedListener, and cursorSwitcher exists before the listener can use it.
        if (FeatureConfig.isFeatureLiveEnabled() && FeatureConfig.isFeatureVodEnabled()) {
            presenter.checkCurrentTab();
            cursorSwitcher = new SearchCursorSwitcher(rgSearchListChooser, search_wrap);
            rgSearchListChooser.setOnCheckedChangeListener(onListChangedListener);
        } else {
            rgSearchListChooser.setVisibility(View.GONE);
            // With a single feature the hint names that list; with neither, the layout's hint is
            // kept.
            if (FeatureConfig.isFeatureLiveEnabled()) {
                searchView.setHint(R.string.search_live_query_hint);
            } else if (FeatureConfig.isFeatureVodEnabled()) {
                searchView.setHint(R.string.search_vod_query_hint);
            }
        }

        btnBack = view.findViewById(R.id.search_back_btn);
        // Hides the keyboard and clears focus first so the input method does not outlive this
        // screen's window.
        btnBack.setOnClickListener(v -> {
            hideKeyboard();
            Activity activity = requireActivity();
            searchView.clearFocus();
            activity.onBackPressed();
        });

        topDivider = view.findViewById(R.id.search_top_divider);

        bindRemoteResources(view);
    }

    @Override
    public void checkTab(SearchListType type) {
        // Checking a button here fires onListChangedListener once it has been attached, which
        // forwards the change to the presenter.
        switch (type) {
            case ALL:
                rgSearchListChooser.check(R.id.rbtn_search_left);
                break;
            case VOD:
                rgSearchListChooser.check(R.id.rbtn_search_center);
                break;
            case EPG:
                rgSearchListChooser.check(R.id.rbtn_search_right);
                break;
        }
    }

    private void bindRemoteResources(View view) {
        // Applies colours from remote settings: primary for text, tints and the spinner
        // background, secondary for the spinner arrow and the list selector.
        Settings.RemoteResources resources = Settings.getInstance(getContext()).getRemoteResources();
        ImageDownloadManager.loadBackground(view.findViewById(R.id.iv_background), resources);
        tvTitle.setTextColor(resources.getPrimaryColor());
        eventsDescription.setTextColor(resources.getPrimaryColor());
        ImageViewCompat.setImageTintList((ImageView) btnBack, ColorStateList.valueOf(resources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(resources.getPrimaryColor()));

        ExternalFontRadioButton leftTab = rgSearchListChooser.findViewById(R.id.rbtn_search_left);
        leftTab.setTextColor(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(leftTab, ColorStateList.valueOf(resources.getPrimaryColor()));

        ExternalFontRadioButton rightTab = rgSearchListChooser.findViewById(R.id.rbtn_search_right);
        rightTab.setTextColor(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(rightTab, ColorStateList.valueOf(resources.getPrimaryColor()));

        ExternalFontRadioButton centerTab = rgSearchListChooser.findViewById(R.id.rbtn_search_center);
        centerTab.setTextColor(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(centerTab, ColorStateList.valueOf(resources.getPrimaryColor()));

        swipeRefreshLayout.setColorSchemeColors(resources.getSecondaryColor());
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(resources.getPrimaryColor());

        // Wraps the list's selector so a tint can be applied to it on all API levels.
        Drawable d = DrawableCompat.wrap(eventsListView.getSelector());
        DrawableCompat.setTint(d, resources.getSecondaryColor());

        searchView.bindRemoteResources(resources);
    }

    private void initSearchView() {
        // Only the keyboard's search action starts a new query; other actions return false so
        // default handling continues.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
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

        // Skipped when detached, since there is no context to get the input method service from.
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    private RadioGroup.OnCheckedChangeListener onListChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Moves the tab cursor, hides the divider and passes the new list type to the
            // presenter; an id outside the three tab buttons throws.
            switch(checkedId) {
                case R.id.rbtn_search_left:
                    cursorSwitcher.onLeftButtonClick();
                    topDivider.setVisibility(View.INVISIBLE);
                    presenter.changeChecked(SearchListType.ALL);
                    break;
                case R.id.rbtn_search_right:
                    cursorSwitcher.onRightButtonClick();
                    topDivider.setVisibility(View.INVISIBLE);
                    presenter.changeChecked(SearchListType.VOD);
                    break;
                case R.id.rbtn_search_center:
                    cursorSwitcher.onCenterButtonClick();
                    topDivider.setVisibility(View.INVISIBLE);
                    presenter.changeChecked(SearchListType.EPG);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown checkedId: " + checkedId);
            }
        }
    };

    @Override
    public void goToLiveFullscreen(String url, Settings settings) {
        FragmentActivity activity = getActivity();
        if  (activity != null) {
            Intent playbackIntent = VideoPlayerActivity.prepareIntent(activity, url, true, true);
            // Suppresses the version check and resets the error-dialog counter before the player
            // starts.
            settings.denyVersionCheck(true);
            settings.clearErrorMessageDialogCounter();
            getActivity().startActivity(playbackIntent);
        } else {
            Log.e(TAG, "start Live Playback Activity failed: activity is null");
        }
    }

    @Override
    public void goToCatchupFullscreen(EventItem event, Settings settings) {
        // The settings argument is not used; the singleton from Settings.getInstance is reset
        // instead.
        Intent intent = goToFullscreenIntent(getContext(), event);
        Settings.getInstance(getActivity()).clearErrorMessageDialogCounter();
        startActivity(intent);
    }

    private Intent goToFullscreenIntent(Context context, Parcelable item) {
        // Builds a player intent carrying the item and two boolean flags under string keys.
        Intent intent = new Intent(context, VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", item);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        return intent;
    }

    @Override
    public void resetListScrollListener(int page, int totalItemsCount) {
        // Syncs the endless-scroll counters with the presenter's page state, e.g. after a new
        // search starts from the first page.
        scrollListener.reset(page, totalItemsCount);
    }

    @Override
    public void setScrollListenerEnabled(boolean enabled) {
        scrollListener.setEnabled(enabled);
    }

    @Override
    public void setQuery(String query) {
        searchView.setQuery(query);
    }

    @Override
    public void enableRefreshView(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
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
        listFooterItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideListFooterProgress() {
        listFooterItem.setVisibility(View.GONE);
    }

    @Override
    public void clearSearchFocus() {
        searchView.clearFocus();
    }

    @Override
    public void requestTabFocus() {
        if (getView() != null) {
            // Focuses the currently checked tab button, looked up by its id in the fragment's root
            // view.
            getView().findViewById(rgSearchListChooser.getCheckedRadioButtonId()).requestFocus();
        }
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
    public void setListAdapter(ArrayAdapter<EventItem> adapter) {
        eventsListView.setAdapter(adapter);
    }

    @Override
    public void setListDescription(String query, int size) {
        // The template is lowercased before formatting, so the query keeps its own case; Locale.US
        // fixes the digits used for the count.
        String eventsDescriptionText = String.format(Locale.US, getString(R.string.search_description_success).toLowerCase(),
                size,
                query);
        // Bolds the text between the first and last double quote; if the text were 5 results for
        // "news", the span would cover indexes 15 to 19, the word news. The formatted text must
        // contain a quote, or the span's end falls before its start and setSpan throws.
        int firstNamePosition =  eventsDescriptionText.indexOf('"') + 1;
        int lastNamePosition =  eventsDescriptionText.lastIndexOf('"');
        Spannable spanText = new SpannableString(eventsDescriptionText);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(bss, firstNamePosition, lastNamePosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        eventsDescription.setText(spanText);
    }

    @Override
    public void cleanListDescription() {
        eventsDescription.setText(null);
    }

    @Override
    public void showErrorDialog(Error.Codes error) {
        if (errorHandlerMsg != null) {
            // Posted through the handler so it runs only while resumed; an authentication error
            // goes to the host activity, which must implement OnAuthErrorHandler, instead of a
            // dialog.
            errorHandlerMsg.post(() -> {
                if (error == Error.Codes.NOT_AUTHENTICATED) {
                    ((OnAuthErrorHandler)requireActivity()).onAuthError();
                    return;
                }
                ErrorDialog.newInstance(error).show(requireActivity().getSupportFragmentManager(), SearchFragment.class.getName());
            });
        }
    }

    @Override
    public void showEventInfoDialog(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse, int requestType, boolean isAddtionalVOD) {
        // Shown with the child fragment manager, making this fragment the dialog's parent.
        TvGuideEventInfoDialog.newInstance(channel, program, eventResponse, requestType, isAddtionalVOD)
                .show(getChildFragmentManager(), TAG);
    }

    @Override
    public void showCatchupTimer(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse) {
        CatchupTimerDialog.newInstance(channel, program, eventResponse)
                .show(requireFragmentManager(), CatchupTimerDialog.TAG);
    }

    @Override
    public void updateProgramReminder(EpgItemChannel channel, EpgItemProgram program) {
        // Invoked from the event-info dialog; the presenter then decides how to update the item
        // and whether to notify the parent.
        presenter.updateEventReminder(channel, program);
    }

    @Override
    public void updateEpgReminder(EpgItemChannel channel, EpgItemProgram program) {
        // Forwards the change to the parent fragment, if any, so its guide shows the same
        // reminder.
        if (null != updateEpgCallback) {
            updateEpgCallback.updateProgramReminder(channel, program);
        }
    }

    @Override
    public void updateItemViewReminder(int position, EventItem item) {
        // Only a row currently on screen is redrawn; for a row scrolled out, the lookup returns
        // null and nothing happens.
        View view = getViewByPosition(position, eventsListView);
        if (item != null && view !=null) {
            SearchAdapter.setReminder(view, item.isHasReminder());
        }
    }

    @Override
    public SearchAdapter createSearchAdapter(ArrayList<EventItem> list) {
        return new SearchAdapter(getContext(), list);
    }

    /**
     * Helper method that return view from ListView by position
     * @param pos ListView item position
     * @param listView ListView
     * @return View  to return or null if item with position is not in ListView
     */
    private View getViewByPosition(int pos, ListView listView) {
        // Child views are numbered from the first visible row; e.g. first visible 10 with 5
        // children covers positions 10 to 14, and position 12 is child 2.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return null;
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private AdapterView.OnItemLongClickListener onEpgLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // Returns false for a null item, such as the footer, so the long press is not
            // consumed; otherwise hands the item and poster ratio to the presenter and returns
            // true.
            view.setSelected(true);
            eventsListView.clearChoices();

            EventItem event = (EventItem) eventsListView.getAdapter().getItem(position);
            if (event == null) {
                return false;
            } else {
                ImageView posterImage = view.findViewById(R.id.search_item_preview);
                Drawable drawable = posterImage.getDrawable();
                presenter.onItemLongClick(view.getContext(), event, getRatio(drawable));
            }
            return true;
        }
    };

}
