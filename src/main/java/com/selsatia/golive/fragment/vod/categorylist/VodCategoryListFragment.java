/*
 * Shows video-on-demand categories as stacked horizontal cover rows inside a pull-to-refresh
 * layout and forwards user actions to a presenter. onCreate builds the repository and presenter,
 * onCreateView binds the views and starts the first load, and the presenter calls back into the
 * View methods here to toggle indicators, clear and add rows, or open other screens. Each row gets
 * generated view IDs so D-pad focus can be chained from one row to the next through its show-all
 * container. onResume and onPause pair up to add and remove the reside-menu ignore view on the
 * menu manager.
 */
package com.selsatia.golive.fragment.vod.categorylist;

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

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsatia.golive.App;
import com.selsatia.golive.SelsatiaFragmentActivity;
import com.selsatia.golive.GuideActivity;
import com.selsatia.golive.MenuManager;
import com.selsatia.golive.OnAuthErrorHandler;
import com.selsatia.golive.R;
import com.selsatia.golive.VideoPlayerActivity;
import com.selsatia.golive.VodCatchupPlayerActivity;
import com.selsatia.golive.adapter.VodCoversListAdapter;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dpad.BaseDpadNavigation;
import com.selsatia.golive.dpad.VodCategoryListDpadNavigation;
import com.selsatia.golive.fragment.Focusable;
import com.selsatia.golive.fragment.GoToFullscreenControl;
import com.selsatia.golive.fragment.search.SearchFragment;
import com.selsatia.golive.fragment.vod.categoryvods.CategoryVodsFragment;
import com.selsatia.golive.fragment.vod.iteminfo.VodItemInfoFragment;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.ui.ViewUtils;
import com.selsatia.golive.ui.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.recyclerview.ItemClickSupport;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;

/**
 * VOD Category list fragment
 * Displays all categories and first vods in those categories with the ability to show all category vods.
 */
public class VodCategoryListFragment extends Fragment implements VodCategoryListContract.View,
        GuideActivity.BackButtonHandler, GoToFullscreenControl, Focusable {
    public static final String TAG = VodCategoryListFragment.class.getSimpleName();

    /**
     * Created in onCreate and attached to the repository inside its own constructor, so it exists
     * before onCreateView asks it to load.
     */
    private VodCategoryListPresenter presenter;
    private VodCategoryListDpadNavigation dpadNavigation;

    // UI
    private ProgressBar pb;
    private View mainContent;
    private LinearLayout categoriesContainer;
    private ExternalFontTextView tvVodMessage;
    private View resideMenuIgnoreView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View btnHeaderSearch;

    /**
     * Bound to the looper of the thread that constructs the fragment, and used only to defer error
     * dialogs.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LoaderManager.getInstance(this) scopes the repository's loaders to this fragment's
        // lifecycle.
        VodCategoryListRepository repository = new VodCategoryListRepository(getContext(),
                LoaderManager.getInstance(this));
        presenter = new VodCategoryListPresenter(this, repository);
        dpadNavigation = new VodCategoryListDpadNavigation(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vod_category_list, container, false);

        // Must run before loadCategories, because the presenter immediately calls showProgressBar,
        // which needs pb to be bound.
        initViews(root);

        // Runs on every view creation, so a rebuilt view loads the categories again into its
        // freshly inflated, empty container.
        presenter.loadCategories();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the reside-menu ignore view to the menu manager's ignored views while this screen
        // is resumed; onPause removes it again.
        presenter.onShowView();

        ((GuideActivity) requireActivity()).setOnMenuBtnClickListener(view -> {
            Settings.getInstance(getContext()).getUserGuideSettings().setSlideMenuOpenedByClick(true);
            presenter.onOpenSideMenuBtnClick();
        });

        ((GuideActivity) requireActivity()).getMenuManager()
                .setMenuHeaderTitle(getString(R.string.menu_ondemand), btnHeaderSearch);
        ((GuideActivity) requireActivity()).getMenuManager().selectMenuItem(MenuManager.MenuItem.ON_DEMAND);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onHideView();
    }

    @Override
    public void disableSideMenuGestureForVodArea(boolean disable) {
        // The instanceof check also covers a null activity, so a detached fragment only logs and
        // returns.
        if (!(getActivity() instanceof GuideActivity)) {
            Log.w(TAG, "Activity is null or is not the instance of GuideActivity");
            return;
        }
        MenuManager menuManager = ((GuideActivity) getActivity()).getMenuManager();
        if (disable) {
            menuManager.addIgnoredView(resideMenuIgnoreView);
        } else {
            menuManager.removeIgnoredView(resideMenuIgnoreView);
        }
    }

    @Override
    public void openSideMenu() {
        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            MenuManager menuManager = ((GuideActivity) activity).getMenuManager();
            if (menuManager != null) {
                menuManager.openMenu();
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
        // Stops the pull-to-refresh spinner; the presenter calls this after a successful refresh
        // and after any failed load.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void cleanCategories() {
        // Called before rows are re-added on refresh, so a refresh does not duplicate the rows.
        categoriesContainer.removeAllViews();
    }

    @Override
    public void showCategories(ArrayList<Category> categories) {
        Settings.RemoteResources remoteResources = Settings.getInstance(categoriesContainer.getContext())
                .getRemoteResources();
        // Tracks the last row actually added, so focus links skip any category that got no row.
        RecyclerView previousRecyclerView = null;
        // One decoration instance is shared by every row; it keeps no state and computes offsets
        // from the parent on each call.
        VodItemDecoration decoration = new VodItemDecoration();
        // Uses the refresh layout's current height; if it has not been laid out the height is 0
        // and calculateCoverHeight falls back to its minimum.
        int coverSize = calculateCoverHeight(swipeRefreshLayout.getHeight(), getResources());
        for (int i = 0; i < categories.size(); i++) {
            final Category category = categories.get(i);
            // Categories with a null or empty VOD list get no row at all.
            if (category.getVods() != null && !category.getVods().isEmpty()) {
                View categoryView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_vod_category, categoriesContainer, false);
                ExternalFontTextView tvCategoryTitle = categoryView.findViewById(R.id.tv_category_title);
                tvCategoryTitle.setTextColor(remoteResources.getPrimaryColor());

                final View showAllButton = categoryView.findViewById(R.id.iv_show_all);
                // Every row inflates the same layout, so the show-all button, list and container
                // get generated IDs; otherwise the setNextFocus*Id links in linkFocuses would
                // point at an ID shared by all rows.
                showAllButton.setId(View.generateViewId());
                ViewCompat.setBackgroundTintList(showAllButton,
                        ColorStateList.valueOf(remoteResources.getPrimaryColor()));

                RecyclerView recyclerView = categoryView.findViewById(R.id.rv_category_vod_list);
                recyclerView.setId(View.generateViewId());

                tvCategoryTitle.setText(category.getName());

                recyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                // coverSize is computed once from the layout height, so every row uses the same
                // cover size.
                VodCoversListAdapter adapter = new VodCoversListAdapter(category.getVods(), coverSize, remoteResources);
                recyclerView.setAdapter(adapter);

                recyclerView.addItemDecoration(decoration);

                ItemClickSupport.addTo(recyclerView)
                        .setOnItemClickListener((recyclerView1, position, v) -> {
                            presenter.onItemClick(getString(R.string.vod_category_list_fragment_title),
                                    category, position);
                            ViewUtils.setViewDisabledTemporary(v);
                        });

                categoriesContainer.addView(categoryView);

                View showAllContainer = categoryView.findViewById(R.id.layout_show_all);
                showAllContainer.setId(View.generateViewId());
                // Starts a separate activity that hosts CategoryVodsFragment, passing this
                // category's name and ID.
                showAllContainer.setOnClickListener((view) -> {

                    showCategory(category);
                    ViewUtils.setViewDisabledTemporary(view);
                });
                ViewCompat.setBackgroundTintList(showAllContainer,
                        ColorStateList.valueOf(remoteResources.getPrimaryColor()));

                // For the first added row previousRecyclerView is still null, so linkFocuses takes
                // its header branch.
                linkFocuses(showAllContainer, recyclerView, previousRecyclerView);
                previousRecyclerView = recyclerView;
            }
        }
        // Hidden in initViews until rows are first shown; it becomes visible even if every
        // category was skipped.
        btnHeaderSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Gives each row about a third of the available height, so roughly three rows fit, then
     * subtracts the header and cover padding. With hypothetical dimensions header 40px, min cover
     * 100px, padding 8px: available 900 gives 300, which is at least 140, so the cover is 300 - 16
     * - 40 = 244; available 300 gives 100, below 140, so 140 is used and the cover is 140 - 16 -
     * 40 = 84.
     */
    private int calculateCoverHeight(int availableHeight, Resources resources) {
        int height = Math.round(availableHeight / 3f);
        int minCategoryHeaderHeight = resources.getDimensionPixelSize(R.dimen.item_vod_category_header_height);
        int minCoverHeight = resources.getDimensionPixelSize(R.dimen.vod_list_cover_min_size);
        if (height < minCategoryHeaderHeight + minCoverHeight) {
            return calculateCoverHeight(minCategoryHeaderHeight + minCoverHeight, minCategoryHeaderHeight, resources);
        }
        return calculateCoverHeight(height, minCategoryHeaderHeight, resources);
    }

    /**
     * Removes the cover padding on both sides plus the category header from the row height.
     */
    private int calculateCoverHeight(int height, int categoryHeaderHeight, Resources resources) {
        return height - (resources.getDimensionPixelSize(R.dimen.item_vod_cover_padding) * 2) - categoryHeaderHeight;
    }

    private void showCategory(Category category) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ARG_CATEGORY_NAME", category.getName());
        bundle.putString("KEY_ARG_CATEGORY_ID", category.getId());
        SelsatiaFragmentActivity.startActivityWithFragment(getActivity(), CategoryVodsFragment.class.getName(), bundle);
    }

    /**
     * current is this row's show-all container, first is this row's list and second is the
     * previous row's list. When current is visible, vertical focus runs previous list, show-all,
     * this list, and show-all also sends left to the previous list and right to this list;
     * otherwise the two lists link to each other directly. In both branches the adapters receive
     * the same vertical neighbour IDs as the RecyclerViews.
     */
    private void linkFocuses(View current, RecyclerView first, RecyclerView second) {
        if (second == null) {
            linkHeaderFocuses(current, first);
        } else {
            if (current.getVisibility() == View.VISIBLE) {
                current.setNextFocusDownId(first.getId());

                first.setNextFocusUpId(current.getId());
                ((VodCoversListAdapter) first.getAdapter()).setPreviousVerticalViewId(current.getId());

                current.setNextFocusUpId(second.getId());
                current.setNextFocusLeftId(second.getId());
                current.setNextFocusRightId(first.getId());

                second.setNextFocusDownId(current.getId());
                ((VodCoversListAdapter) second.getAdapter()).setNextVerticalViewId(current.getId());
            } else {
                first.setNextFocusUpId(second.getId());
                ((VodCoversListAdapter) first.getAdapter()).setPreviousVerticalViewId(second.getId());

                second.setNextFocusDownId(first.getId());
                ((VodCoversListAdapter) second.getAdapter()).setNextVerticalViewId(first.getId());
            }
        }
    }

    private void linkHeaderFocuses(View current, RecyclerView first) {
    }

    @Override
    public void showVodItemInfo(String categoryName, String vodId, float aspectRatio) {
        VodItemInfoFragment.showFragment(getActivity(), vodId, aspectRatio, true);
    }

    @Override
    public void showErrorDialog(Error.Codes errCode) {
        // Posting defers the dialog to a later pass of the handler's looper, by which time the
        // fragment may be detached; the null check covers that case.
        handler.post(() -> {
            if (getFragmentManager() == null) {
                return;
            }
            ErrorDialog.newInstance(errCode).showIfNeeded(getFragmentManager(), ErrorDialog.TAG);
        });
    }

    @Override
    public void onAuthError() {
        // Delegated only when the host activity implements OnAuthErrorHandler; otherwise nothing
        // happens.
        if (getActivity() instanceof OnAuthErrorHandler) {
            ((OnAuthErrorHandler) getActivity()).onAuthError();
        }
    }

    @Override
    public void setNoVodMessageVisibility(int visibility) {
        tvVodMessage.setVisibility(visibility);
    }

    @Override
    public void showSearchScreen() {
        // The search screen replaces the content of vod_search_container and is pushed on the back
        // stack under its class name, so Back pops it; the custom animations slide it in and out
        // on the right.
        Fragment fragment = Fragment.instantiate(getActivity(), SearchFragment.class.getName());
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                .replace(R.id.vod_search_container, fragment, SearchFragment.class.getName())
                .addToBackStack(SearchFragment.class.getName())
                .commit();

    }

    public boolean canOpenMenu() {
        return false;
    }

    @Override
    public boolean handleBackButtonPressed() {
        // Makes the menu header and the main content visible again.
        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            ((GuideActivity) activity).getMenuManager().setHeaderVisibility(View.VISIBLE);
        }
        mainContent.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void gotoFullscreenByDeviceRotation() {
        // The presenter chooses between the live and catchup fullscreen paths from the shared
        // player's state.
        presenter.gotoFullscreenByDeviceRotation();
    }

    @Override
    public void goToLiveFullscreen(String channelId, Settings settings, boolean useTimeshift) {
        FragmentActivity activity = getActivity();
        // Unlike the other activity checks in this class, this one throws instead of returning.
        if (!(activity instanceof GuideActivity)) {
            throw new IllegalStateException("Activity should be instance of GuideActivity");
        }
        Intent intent = VideoPlayerActivity.prepareIntent(activity, channelId, useTimeshift, true);
        // The live path also calls denyVersionCheck(true), which goToFullscreen does not; both
        // reset the error dialog counter before launching.
        settings.denyVersionCheck(true);
        settings.clearErrorMessageDialogCounter();
        getActivity().startActivity(intent);
    }

    @Override
    public void goToFullscreen(Parcelable eventItem, Settings settings) {
        FragmentActivity activity = getActivity();

        if (!(activity instanceof GuideActivity)) {
            throw new IllegalStateException("Activity should be instance of GuideActivity");
        }
        // The intent carries the parcelable event item and two flags set to true as string-keyed
        // extras.
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        settings.clearErrorMessageDialogCounter();
        getActivity().startActivity(intent);
    }

    @Override
    public void requestFocus() {

    }

    public MenuManager getMenuManager() {
        // requireActivity throws when the fragment is detached, and the cast fails if the host is
        // not a GuideActivity.
        return ((GuideActivity) requireActivity()).getMenuManager();
    }

    public BaseDpadNavigation getDpadNavigation() {
        return dpadNavigation;
    }

    private void initViews(View root) {
        pb = root.findViewById(R.id.pb_loading);
        mainContent = root.findViewById(R.id.vod_list_layout);
        categoriesContainer = root.findViewById(R.id.categories_container);
        tvVodMessage = root.findViewById(R.id.tv_bg_message);
        resideMenuIgnoreView = root.findViewById(R.id.reside_menu_ignore_view);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh);
        // These resource colours are replaced by bindRemoteResources at the end of initViews, so
        // the remote colours are the ones that show.
        swipeRefreshLayout.setColorSchemeResources(R.color.vod_refresh_arrow_color);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.vod_refresh_indicator_background);
        // Pull-to-refresh reloads without the central progress bar, relying on the layout's own
        // indicator.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.refreshCategories());

        btnHeaderSearch = root.findViewById(R.id.iv_btn_search);
        btnHeaderSearch.setOnClickListener(v -> {
            presenter.onSearchBtnClick();
            ViewUtils.setViewDisabledTemporary(v);
        });
        // INVISIBLE rather than GONE, so the button keeps its place in the layout until
        // showCategories reveals it.
        btnHeaderSearch.setVisibility(View.INVISIBLE);

        bindRemoteResources();
    }

    private void bindRemoteResources() {
        // Tints the search button, the refresh spinner and the empty message with the primary and
        // secondary colours from remote settings.
        Settings.RemoteResources resources = Settings.getInstance(getContext()).getRemoteResources();

        ImageViewCompat.setImageTintList(((ImageView) btnHeaderSearch),
                ColorStateList.valueOf(resources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnHeaderSearch,
                ColorStateList.valueOf(resources.getPrimaryColor()));

        swipeRefreshLayout.setColorSchemeColors(resources.getSecondaryColor());
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(resources.getPrimaryColor());

        tvVodMessage.setTextColor(resources.getPrimaryColor());
    }

    /**
     * Adds horizontal spacing around each cover, with wider side padding at both ends of a row.
     */
    static class VodItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childPosition = parent.getChildAdapterPosition(view);
            outRect.left = outRect.right = view.getContext().getResources().getDimensionPixelOffset(R.dimen.vod_item_padding);
            // The first item gets side padding on its left, the last on its right, and all others
            // item padding on both sides. A single-item list matches only the first branch, so its
            // right edge keeps the normal item padding.
            if (childPosition == 0) {
                outRect.left = view.getContext().getResources().getDimensionPixelOffset(R.dimen.vod_item_side_padding);
            } else if (childPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.right = view.getContext().getResources().getDimensionPixelOffset(R.dimen.vod_item_side_padding);
            }
        }
    }

}
