/*
 * Shows video-on-demand categories as a vertical stack of rows, each with a title bar and a
 * horizontal list of covers, and acts as the passive view for a VodCategoryListPresenter that
 * subclasses supply through getPresenter. Creating the view inflates the layout, wires listeners
 * and remote colors, then asks the presenter to load; from then on the presenter drives the screen
 * through the contract methods (progress, clearing, showing rows, errors, navigation). Lifecycle
 * callbacks are forwarded in pairs: resume and pause become onShowView and onHideView, and view
 * destruction is reported before the superclass tears the view down. Subclasses also supply
 * showCategory and showVodItemInfo, which is declared by the contract but not implemented here.
 */
package com.selsatia.golive.ui.fragment.vod.categorylist;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.adapter.VodCoversListAdapter;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.fragment.search.SearchFragment;
import com.selsatia.golive.ui.listener.GoToFullscreenControl;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.ui.recyclerview.ItemClickSupport;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.MenuManager;
import com.selsatia.golive.utils.ViewUtils;

import dagger.android.support.DaggerFragment;

import java.util.ArrayList;

/**
 * Must be hosted by GuideActivity: onResume casts to it, and both fullscreen methods throw
 * IllegalStateException otherwise.
 */
public abstract class BaseVodCategoryListFragment extends DaggerFragment
        implements VodCategoryListContract.View, GuideActivity.BackButtonHandler, GoToFullscreenControl {

    public static final String TAG = "BaseVodCategoryListFragment";

    /**
     * Number of cover slots per screen span: rows across the height on tablets, covers across the
     * width on phones; the fraction leaves part of one more slot in view.
     */
    private final float SUPPOSED_ROWS_COUNT_ON_SCREEN = 2.9f;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout categoriesContainer;
    private ProgressBar pb;
    private View mainContent;
    protected View btnHeaderSearch;
    private ExternalFontTextView tvVodMessage;
    private View resideMenuIgnoreView;

    /**
     * Created together with the fragment, so it posts to that thread's looper; it is used only to
     * defer error dialogs.
     */
    private Handler handler = new Handler();

    protected abstract VodCategoryListPresenter getPresenter();

    protected abstract void showCategory(Category category);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod_category_list, container, false);

        // Views are bound first so that any view method the presenter calls from onCreateView or
        // loadCategories finds its fields already set.
        initViews(view);

        getPresenter().onCreateView();
        getPresenter().loadCategories();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is registered again on every resume so that GuideActivity's shared menu
        // button routes to this fragment's presenter; the cast requires the host to be
        // GuideActivity.
        getPresenter().onShowView();

        ((GuideActivity) requireActivity()).setOnMenuBtnClickListener(view -> getPresenter().onOpenSideMenuBtnClick());
    }

    @Override
    public void onPause() {
        super.onPause();

        getPresenter().onHideView();
    }

    @Override
    public void onDestroyView() {
        // The presenter is notified while the views still exist, before the superclass destroys
        // them.
        getPresenter().onDestroyView();

        super.onDestroyView();
    }

    private void initViews(View root) {
        pb = root.findViewById(R.id.pb_loading);
        mainContent = root.findViewById(R.id.vod_list_layout);
        categoriesContainer = root.findViewById(R.id.categories_container);
        tvVodMessage = root.findViewById(R.id.tv_bg_message);
        resideMenuIgnoreView = root.findViewById(R.id.reside_menu_ignore_view);

        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.vod_refresh_arrow_color);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.vod_refresh_indicator_background);
        swipeRefreshLayout.setOnRefreshListener(() -> getPresenter().refreshCategories());

        btnHeaderSearch = root.findViewById(R.id.iv_btn_search);

        btnHeaderSearch.setOnClickListener(view -> {
            getPresenter().onSearchBtnClick();
            ViewUtils.setViewDisabledTemporary(view);
        });
        // Hidden until showCategories finishes, so search is offered only after a category list
        // has been rendered.
        btnHeaderSearch.setVisibility(View.INVISIBLE);

        // Runs after the XML color resources set above, so the remote colors replace them.
        bindRemoteResources();
    }

    private void bindRemoteResources() {
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();

        ImageViewCompat.setImageTintList((ImageView) btnHeaderSearch, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnHeaderSearch, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        swipeRefreshLayout.setColorSchemeColors(remoteResources.getSecondaryColor());
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(remoteResources.getPrimaryColor());
        tvVodMessage.setTextColor(remoteResources.getPrimaryColor());
    }

    @Override
    public void disableSideMenuGestureForVodArea(boolean shouldIgnored) {
        // Adds the VOD area to the menu manager's ignored views, or removes it; with any other
        // host it only logs a warning.
        if (getActivity() instanceof GuideActivity) {
            MenuManager manager = ((GuideActivity) getActivity()).getMenuManager();

            if (shouldIgnored) {
                manager.addIgnoredView(resideMenuIgnoreView);
            } else {
                manager.removeIgnoredView(resideMenuIgnoreView);
            }
        } else {
            Log.w(TAG, "Activity is null or is not the instance of GuideActivity");
        }
    }

    @Override
    public void openSideMenu() {
        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            MenuManager manager = ((GuideActivity) activity).getMenuManager();
            // Does nothing if the host is not GuideActivity or has no menu manager.
            if (manager != null) {
                manager.openMenu();
            }
        }
    }

    @Override
    public void showProgressBar() {
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        pb.setVisibility(View.GONE);
    }

    @Override
    public void hideRefreshIndicator() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void cleanCategories() {
        // showCategories only appends rows, so this must run before a fresh list is shown, or the
        // rows would be duplicated.
        categoriesContainer.removeAllViews();
    }

    @Override
    public void showCategories(ArrayList<Category> categories) {
        Context context = categoriesContainer.getContext();
        Settings.RemoteResources remoteResources = Settings.getInstance(context).getRemoteResources();
        // One stateless decoration instance is shared by every row's list.
        RecyclerView.ItemDecoration itemDecoration = new VodItemDecoration();
        // The cover height is computed once for all rows from the swipe layout's current size, so
        // that layout must already be measured; phones use its width and tablets its height,
        // chosen by the device_is_phone boolean resource.
        int coverHeight = context.getResources().getBoolean(R.bool.device_is_phone)
                ? calculateCoverHeightForMobile(swipeRefreshLayout.getWidth(), getResources())
                : calculateCoverHeightForTablet(swipeRefreshLayout.getHeight(), getResources());

        for (int i = 0; i < categories.size(); i++) {
            final Category category = categories.get(i);

            // Categories with no videos get no row at all.
            if (!category.getVods().isEmpty()) {
                View categoryListItem = LayoutInflater.from(getContext()).inflate(R.layout.item_list_category, categoriesContainer, false);

                View categoryBg = categoryListItem.findViewById(R.id.bg_category);
                ViewCompat.setBackgroundTintList(categoryBg, ColorStateList.valueOf(remoteResources.getTertiaryColor()));

                ExternalFontTextView tvTitle = categoryListItem.findViewById(R.id.tv_category_title);
                tvTitle.setTextColor(remoteResources.getPrimaryColor());

                View ivShowAll = categoryListItem.findViewById(R.id.iv_show_all);
                // Every row inflates the same layout, so these child ids are replaced with fresh
                // ones; otherwise rows in one container would share ids, and their saved view
                // state, such as list scroll position, would collide.
                ivShowAll.setId(View.generateViewId());
                ViewCompat.setBackgroundTintList(ivShowAll, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

                RecyclerView rvVodList = categoryListItem.findViewById(R.id.rv_category_vod_list);
                rvVodList.setId(View.generateViewId());

                tvTitle.setText(category.getName());

                rvVodList.setHasFixedSize(true);
                rvVodList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                rvVodList.setAdapter(new VodCoversListAdapter(category.getVods(), coverHeight, remoteResources));
                rvVodList.addItemDecoration(itemDecoration);
                // The category and the adapter position are passed so the presenter can find the
                // clicked item within that category's list.
                ItemClickSupport.addTo(rvVodList).setOnItemClickListener((recyclerView, position, v) -> {
                    getPresenter().onItemClick(category, position);
                    ViewUtils.setViewDisabledTemporary(v);
                });
                categoriesContainer.addView(categoryListItem);

                // After addView the params are the container's LinearLayout params; the bottom
                // margin spaces the rows apart.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryListItem.getLayoutParams();
                params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.vod_category_bottom_margin));
                categoryListItem.setLayoutParams(params);

                View categoryTitleLayout = categoryListItem.findViewById(R.id.layout_show_all);

                categoryTitleLayout.setId(View.generateViewId());
                // Tapping the title bar opens the whole category through the subclass's
                // showCategory, not through the presenter.
                categoryTitleLayout.setOnClickListener(v -> {
                    showCategory(category);
                    ViewUtils.setViewDisabledTemporary(v);
                });

                ViewCompat.setBackgroundTintList(categoryTitleLayout, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
            }
        }

        btnHeaderSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Calculates the cover height on tablets so that about {@code SUPPOSED_ROWS_COUNT_ON_SCREEN} category rows
     * fit into the container height, but never less than the minimal cover size.
     */
    private int calculateCoverHeightForTablet(int rootHeight, Resources resources) {
        // An int divided by the float constant gives float division: a 1000 px height gives
        // round(344.8) = 345 px per row; with a 40 px header and a 200 px minimum cover the
        // minimum row is 240 px, so 345 is kept.
        int supposedCoverHeight = Math.round(rootHeight / SUPPOSED_ROWS_COUNT_ON_SCREEN);
        int headerHeight = resources.getDimensionPixelSize(R.dimen.item_vod_category_header_height);
        int itemMinHeight = resources.getDimensionPixelSize(R.dimen.vod_list_cover_min_size) + headerHeight;

        if (supposedCoverHeight < itemMinHeight) {
            return calculateCoverHeight(itemMinHeight, headerHeight, resources);
        } else {
            return calculateCoverHeight(supposedCoverHeight, headerHeight, resources);
        }
    }

    private int calculateCoverHeight(int itemHeight, int headerHeight, Resources resources) {
        int marginTop = resources.getDimensionPixelSize(R.dimen.vod_list_category_recycler_margin_top);
        int marginBottom = resources.getDimensionPixelSize(R.dimen.vod_list_category_recycler_margin_bottom);
        // With 8 px top and bottom margins and a 40 px header, a 345 px row leaves 345 - 16 - 40 =
        // 289 px for the cover.
        return itemHeight - (marginTop + marginBottom) - headerHeight;
    }

    /**
     * Calculates the cover height on phones from the container width: the cover width is the padded width
     * divided by {@code SUPPOSED_ROWS_COUNT_ON_SCREEN}, the height is 3/2 of it.
     */
    private int calculateCoverHeightForMobile(int rootWidth, Resources resources) {
        int sidePadding = resources.getDimensionPixelSize(R.dimen.vod_item_side_padding);
        // Three side paddings are subtracted: a 1080 px width with 16 px padding gives 1032, 1032
        // / 2.9 rounds to 356 px wide, and (356 * 3) / 2 = 534 px high, the integer division
        // dropping any half pixel.
        int itemsFullSize = rootWidth - (sidePadding * 3);
        int itemWidth = Math.round(itemsFullSize / SUPPOSED_ROWS_COUNT_ON_SCREEN);

        return (itemWidth * 3) / 2;
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode) {
        // The dialog is posted, not shown directly, so it runs later on the handler's looper; the
        // fragment-manager check happens at that later time, and if the fragment is no longer
        // attached nothing is shown.
        handler.post(() -> {
            if (getFragmentManager() != null) {
                ErrorDialog.newInstance(errorCode)
                        .showIfNeeded(getParentFragmentManager(), ErrorDialog.TAG);
            }
        });
    }

    @Override
    public void onAuthError() {
        // Delegates only if the host implements OnAuthErrorHandlerListener; otherwise the error
        // goes no further.
        if (getActivity() instanceof OnAuthErrorHandlerListener) {
            ((OnAuthErrorHandlerListener) getActivity()).onAuthError();
        }
    }

    @Override
    public void showSearchScreen() {
        Fragment fragment = Fragment.instantiate(getActivity(), SearchFragment.class.getName());
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // The pop pair repeats the enter and exit animations, so a popped search screen slides out
        // to the right, the way it came in.
        fragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_right,
                R.anim.enter_from_right,
                R.anim.exit_to_right);
        // Added to the back stack under the class name, so Back pops the search screen from its
        // own container.
        fragmentTransaction.replace(R.id.vod_search_container, fragment, SearchFragment.class.getName())
                .addToBackStack(SearchFragment.class.getName())
                .commit();
    }

    /**
     * Handles onBackPressed from {@link GuideActivity}.
     *
     * @return always returns false, this handler shouldn't manage the backPressed
     */
    @Override
    public boolean handleBackButtonPressed() {
        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            ((GuideActivity) activity).getMenuManager().setHeaderVisibility(View.VISIBLE);
        }
        // The header and the list content are made visible each time Back reaches this handler,
        // even though the activity then goes on with its own handling.
        mainContent.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void gotoFullscreenByDeviceRotation() {
        getPresenter().gotoFullscreenByDeviceRotation();
    }

    @Override
    public void goToLiveFullscreen(String channelId, Settings settings, boolean maybeForceToLivePoint) {
        FragmentActivity activity = getActivity();
        // Both fullscreen paths require the GuideActivity host; the live path also calls
        // denyVersionCheck(true) on the passed settings before launching the player.
        if (!(activity instanceof GuideActivity)) {
            throw new IllegalStateException("Activity should be instance of GuideActivity");
        }
        Intent intent = VideoPlayerActivity.prepareIntent(activity, channelId, maybeForceToLivePoint, true);
        settings.denyVersionCheck(true);
        getActivity().startActivity(intent);
    }

    @Override
    public void goToFullscreen(Parcelable eventItem, Settings settings) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof GuideActivity)) {
            throw new IllegalStateException("Activity should be instance of GuideActivity");
        }
        // The catch-up player gets the item, with rotation handling and immediate playback both
        // set to true, under plain string keys that the receiving side has to match.
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        getActivity().startActivity(intent);
    }

    @Override
    public void setNoVodMessageVisibility(int visibility) {
        // Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) unchanged.
        tvVodMessage.setVisibility(visibility);
    }

    /**
     * Adds spacing between covers, with the side padding at the row edges.
     */
    static class VodItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every cover gets the inner padding on both sides, and the first cover's left edge or
            // the last cover's right edge is widened to the side padding; the checks are
            // exclusive, so with a single cover only its left edge is widened.
            int position = parent.getChildAdapterPosition(view);

            outRect.left = outRect.right = view.getContext().getResources().getDimensionPixelOffset(R.dimen.vod_item_padding);
            if (position == 0) {
                outRect.left = view.getContext().getResources().getDimensionPixelOffset(R.dimen.vod_item_side_padding);
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.right = view.getContext().getResources().getDimensionPixelOffset(R.dimen.vod_item_side_padding);
            }
        }
    }
}
