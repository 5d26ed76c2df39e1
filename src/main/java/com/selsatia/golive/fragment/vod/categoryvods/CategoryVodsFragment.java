/*
 * Shows one category's VODs in a paged grid. onCreate builds the repository and presenter, and
 * onCreateView reads the category id and name from the arguments and asks the presenter for the
 * first page. The presenter then calls the view methods here. The first non-empty page builds the
 * data provider, layout manager and adapter, and later first-page results refill them. Appended
 * pages go into the same provider. Scrolling near the end asks for more through the layout manager
 * callback, and swipe-to-refresh starts again from page zero. Header buttons and d-pad navigation
 * share focus with the grid.
 */
package com.selsatia.golive.fragment.vod.categoryvods;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsatia.golive.OnAuthErrorHandler;
import com.selsatia.golive.R;
import com.selsatia.golive.adapter.VodAdapter;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dpad.BaseDpadNavigation;
import com.selsatia.golive.dpad.CategoryVodsDpadNavigation;
import com.selsatia.golive.dpad.DpadNavigable;
import com.selsatia.golive.fragment.search.SearchFragment;
import com.selsatia.golive.fragment.vod.iteminfo.VodItemInfoFragment;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.ui.ViewUtils;
import com.selsatia.golive.ui.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.recyclerview.ItemClickSupport;
import com.selsatia.golive.ui.vod.VodLayoutManager;
import com.selsatia.golive.ui.vod.VodLayoutManagerDataProvider;

/**
 * Implements the contract view for the presenter, and DpadNavigable so remote-control keys can be
 * routed to dpadNavigation.
 */
public class CategoryVodsFragment extends Fragment implements CategoryVodsContract.View, DpadNavigable {
    /**
     * Both keys must be in the arguments bundle before the view is created: onCreateView calls
     * getString on getArguments() directly, and a missing key gives a null id or title.
     */
    public static final String KEY_ARG_CATEGORY_ID = "KEY_ARG_CATEGORY_ID";
    public static final String KEY_ARG_CATEGORY_NAME = "KEY_ARG_CATEGORY_NAME";

    private static final String TAG = CategoryVodsFragment.class.getSimpleName();
    /**
     * Bound to the looper of the thread that constructs the fragment; showErrorDialog posts
     * through it.
     */
    private Handler handler = new Handler();
    private ProgressBar pb;
    private RecyclerView rvVods;
    private CategoryVodsPresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Load-more fires when the two positions reported by the layout manager are fewer than this
     * many apart.
     */
    private static final int LOAD_MORE_ROW_OFFSET = 5;
    private String categoryId;
    private String categoryName;

    private View btnBack;
    private View btnSearch;
    /**
     * provider and layoutManager stay null until the first non-empty page is shown. showVodList
     * uses provider == null to choose between building the grid and refilling it, and the footer
     * and focus code check layoutManager for null.
     */
    VodLayoutManagerDataProvider provider;
    VodLayoutManager layoutManager;
    private CategoryVodsDpadNavigation dpadNavigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository must exist before the presenter, because the presenter constructor
        // registers itself with it. The loader manager is scoped to this fragment.
        CategoryVodsRepository repository = new CategoryVodsRepository(getContext(), LoaderManager.getInstance(this));
        presenter = new CategoryVodsPresenter(this, repository);
        dpadNavigation = new CategoryVodsDpadNavigation(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_vods, container, false);
        categoryId = getArguments().getString(KEY_ARG_CATEGORY_ID);
        categoryName = getArguments().getString(KEY_ARG_CATEGORY_NAME);

        initViews(view);

        // Runs on every view creation; the presenter drops the call while another load is in
        // flight.
        presenter.loadCategoryVods(categoryId);

        return view;
    }

    private void initViews(View view) {
        pb = view.findViewById(R.id.pb_loading);
        rvVods = view.findViewById(R.id.rv_vod_table);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setColorSchemeResources(R.color.vod_refresh_arrow_color);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.vod_refresh_indicator_background);
        // Refresh reloads page zero; if a load is already running, the presenter only hides the
        // indicator.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.refreshVods(categoryId));

        ExternalFontTextView tvFragmentTitle = view.findViewById(R.id.tv_fragment_title);
        tvFragmentTitle.setText(categoryName);

        btnBack = view.findViewById(R.id.iv_btn_back);
        // Back closes the whole host activity, not just this fragment.
        btnBack.setOnClickListener(v -> getActivity().finish());
        // The shared listener is a field initialised with the instance, so it is already set when
        // this runs.
        btnBack.setOnFocusChangeListener(onHeaderBtnsFocusChangeListener);

        btnSearch = view.findViewById(R.id.iv_btn_search);
        btnSearch.setOnClickListener(v -> presenter.onSearchBtnClick());
        btnSearch.setOnFocusChangeListener(onHeaderBtnsFocusChangeListener);

        // Runs last, so the remote primary and secondary colours replace the resource colours set
        // on the refresh layout above.
        bindRemoteResources(tvFragmentTitle);
    }

    private void bindRemoteResources(ExternalFontTextView tvFragmentTitle) {
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();

        // The casts require both header views to be ImageViews in the layout.
        ImageViewCompat.setImageTintList((ImageView) btnSearch, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ImageViewCompat.setImageTintList((ImageView) btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnSearch, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        tvFragmentTitle.setTextColor(remoteResources.getPrimaryColor());
        swipeRefreshLayout.setColorSchemeColors(remoteResources.getSecondaryColor());
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(remoteResources.getPrimaryColor());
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
    public void showVodList(Category category) {
        // An empty or null page returns early and leaves any items already shown, for example when
        // a refresh comes back empty.
        if (category.getVods() == null || category.getVods().isEmpty()) {
            return;
        }

        // Posted to the view's queue so it runs after pending work such as layout, when the width
        // and height read below are available.
        rvVods.post(() -> {
            if (provider != null) {
                // A repeat first page, such as a refresh, replaces the items in the existing
                // provider and resets the layout manager instead of building new objects.
                provider.getVodItems().clear();
                provider.add(category.getVods());

                layoutManager.reset();

                rvVods.getAdapter().notifyDataSetChanged();
                showFooterLoader();
            } else {
                provider = new VodLayoutManagerDataProvider(getContext(), category.getVods(), rvVods.getWidth());

                layoutManager = new VodLayoutManager(provider, (minPosition, maxPosition) -> {
                    // For example, minPosition 40 and maxPosition 43 differ by 3, which is below
                    // 5, so the presenter is asked for more with the current item count. With 40
                    // items it then requests page 40 / 20 = 2.
                    if (LOAD_MORE_ROW_OFFSET > maxPosition - minPosition) {
                        presenter.onLoadMoreVods(categoryId, provider.getVodItems().size());
                    }
                }, rvVods.getHeight());

                rvVods.setAdapter(new VodAdapter(provider, Settings.getInstance(getContext()).getRemoteResources()));
                rvVods.setLayoutManager(layoutManager);

                // The adapter position goes to the presenter, which ignores position 0 and reads
                // the item at position - 1.
                ItemClickSupport.addTo(rvVods).setOnItemClickListener((recyclerView, position, v) -> {
                    presenter.onVodItemClick(categoryName, provider, position);

                    ViewUtils.setViewDisabledTemporary(v);
                });
            }
        });
    }

    @Override
    public void addToVodList(Category category) {
        // The adapter count is read before provider.add so the inserted range covers only the new
        // items. This is only reached for pages after the first, which come from load-more
        // triggered by the layout manager, so the adapter and provider already exist.
        int insertStart = rvVods.getAdapter().getItemCount();
        provider.add(category.getVods());
        rvVods.getAdapter().notifyItemRangeInserted(insertStart, category.getVods().size());
    }

    @Override
    public void showFooterLoader() {
        // The footer state is kept on the layout manager and also applied to the footer view if it
        // is currently bound. Otherwise findViewById returns null and only the flag is set.
        if (layoutManager != null) {
            layoutManager.setFooterLoaderVisibility(true);
        }
        // Posted so the lookup runs after pending layout, when a newly bound footer view can be
        // found.
        rvVods.post(() -> {
            View pbFooterLoader = rvVods.findViewById(R.id.pb_footer_loader);
            if (pbFooterLoader != null) {
                pbFooterLoader.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideFooterLoader() {
        if (layoutManager != null) {
            layoutManager.setFooterLoaderVisibility(false);
        }
        rvVods.post(() -> {
            View pbFooterLoader = rvVods.findViewById(R.id.pb_footer_loader);
            if (pbFooterLoader != null) {
                pbFooterLoader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showVodItemInfo(String categoryName, String vodId, float coverHWRatio) {
        VodItemInfoFragment.showFragment(getActivity(), vodId, coverHWRatio, true);
    }

    @Override
    public void showErrorDialog(Error.Codes errorCode) {
        // By the time the post runs, the fragment may be detached, and then getFragmentManager()
        // is null and no dialog is shown.
        handler.post(() -> {
            if (getFragmentManager() == null) {
                return;
            }

            ErrorDialog.newInstance(errorCode)
                    .showIfNeeded(getFragmentManager(), ErrorDialog.TAG);
        });
    }

    /**
     * When focus moves to a header button, the layout manager forgets its last focused grid
     * position. Before the grid exists, focus changes do nothing.
     */
    private final View.OnFocusChangeListener onHeaderBtnsFocusChangeListener = (v, hasFocus) -> {
        if (hasFocus && layoutManager != null) {
            layoutManager.resetPreviousFocusedPosition();
        }
    };

    @Override
    public void onAuthError() {
        // An auth error is ignored unless the host activity implements OnAuthErrorHandler.
        if(getActivity() instanceof OnAuthErrorHandler){
            ((OnAuthErrorHandler)getActivity()).onAuthError();
        }
    }

    @Override
    public void showSearchScreen() {
        showSearchFragment();
    }

    private void showSearchFragment() {
        Fragment searchFragment = Fragment.instantiate(getActivity(), SearchFragment.class.getName());

        // The back-stack entry lets Back pop the search screen and return to this grid; the same
        // animations are used for entering and popping.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right,
                        R.anim.enter_from_right, R.anim.exit_to_right)
                .replace(R.id.category_search_container, searchFragment, SearchFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Focus counts as being in the grid whenever neither header button holds it.
     */
    public boolean isGridItemFocused() {
        return !btnSearch.isFocused() && !btnBack.isFocused();
    }

    public void moveFocusToBtnBack() {
        btnBack.requestFocus();
    }

    @Override
    public BaseDpadNavigation getDpadNavigation() {
        return dpadNavigation;
    }
}
