/*
 * Shared fragment for the grid of VOD titles in one category; subclasses only supply the presenter
 * through getPresenter. onCreateView reads the category id and name from the arguments, binds
 * views and listeners, then asks the presenter to load that category. The presenter answers
 * through the view methods: the first non-empty result builds the data provider, VodLayoutManager
 * and adapter in showVodList, later pages are appended by addToVodList, and the layout manager's
 * scroll callback asks for more. provider and layoutManager are shared by all of these and stay
 * null until that first list has been laid out.
 */
package com.selsatia.golive.ui.fragment.vod.categoryvods;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.vod.Category;
import com.selsatia.golive.ui.adapter.VodAdapter;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.fragment.search.SearchFragment;
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoFragment;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.ui.recyclerview.ItemClickSupport;
import com.selsatia.golive.utils.ViewUtils;
import com.selsatia.golive.utils.vod.VodLayoutManager;
import com.selsatia.golive.utils.vod.VodLayoutManagerDataProvider;

import dagger.android.support.DaggerFragment;

import java.util.Objects;

public abstract class BaseCategoryVodsFragment extends DaggerFragment implements CategoryVodsContract.View {

    private static final String TAG = BaseCategoryVodsFragment.class.getSimpleName();

    public static final String KEY_ARG_CATEGORY_ID = "KEY_ARG_CATEGORY_ID";
    public static final String KEY_ARG_CATEGORY_NAME = "KEY_ARG_CATEGORY_NAME";
    /**
     * Threshold for the scroll callback in showVodList. More items are requested when the last
     * visible position minus the first is below 5; for example, first 30 and last 33 gives 3, so a
     * load is requested.
     */
    private static final int LOAD_MORE_ROW_OFFSET = 5;

    VodLayoutManager layoutManager;

    VodLayoutManagerDataProvider provider;

    private String categoryId;
    private String categoryName;

    private ProgressBar pb;
    private View bgOverlay;
    private RecyclerView rvVods;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View btnSearch;
    private View btnBack;

    /**
     * Bound to the looper of the thread that constructs the fragment. showErrorDialog posts
     * through it, so the dialog is shown from a later message rather than inside the caller.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_vods, container, false);
        // requireNonNull throws if the fragment was created without arguments. The name is read
        // unchecked and may be null, which leaves the title empty.
        categoryId = Objects.requireNonNull(getArguments()).getString(KEY_ARG_CATEGORY_ID);
        categoryName = getArguments().getString(KEY_ARG_CATEGORY_NAME);
        // Views are bound before the presenter is called because its callbacks use these fields.
        initViews(view);

        getPresenter().onCreateView();
        getPresenter().loadCategoryVods(categoryId);
        return view;
    }

    @Override
    public void onDestroyView() {
        getPresenter().onDestroyView();
        super.onDestroyView();
    }

    private void initViews(View view) {
        pb = view.findViewById(R.id.pb_loading);
        bgOverlay = view.findViewById(R.id.bg_overlay);
        rvVods = view.findViewById(R.id.rv_vod_table);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.vod_refresh_arrow_color);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.vod_refresh_indicator_background);
        // Pull-to-refresh reloads the same category id. These colour resources are overwritten
        // with remote colours in bindRemoteResources.
        swipeRefreshLayout.setOnRefreshListener(() -> getPresenter().refreshVods(categoryId));

        ExternalFontTextView tvFragmentTitle = view.findViewById(R.id.tv_fragment_title);
        tvFragmentTitle.setText(categoryName);

        btnBack = view.findViewById(R.id.iv_btn_back);
        // Back finishes the whole host activity rather than popping a fragment.
        btnBack.setOnClickListener((view1) -> Objects.requireNonNull(getActivity()).finish());
        btnBack.setOnFocusChangeListener(onHeaderBtnsFocusChangeListener);

        btnSearch = view.findViewById(R.id.iv_btn_search);
        btnSearch.setOnClickListener((view12) -> getPresenter().onSearchBtnClick());
        btnSearch.setOnFocusChangeListener(onHeaderBtnsFocusChangeListener);

        bindRemoteResources(tvFragmentTitle);
    }

    private void bindRemoteResources(ExternalFontTextView tvFragmentTitle) {
        Settings settings = Settings.getInstance(getContext());
        Settings.RemoteResources remoteResources = settings.getRemoteResources();
        ViewCompat.setBackgroundTintList(bgOverlay, ColorStateList.valueOf(remoteResources.getTertiaryColor()));
        // Both header buttons are cast to ImageView, so the layout must declare them as
        // ImageViews.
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
        // An empty page returns before anything is posted, so a refresh that brings no items
        // leaves the earlier list and footer as they were.
        if (category.getVods().isEmpty()) {
            return;
        }

        // Posted so it runs after layout, when rvVods has a real width and height; those sizes are
        // passed to the provider and the layout manager.
        rvVods.post(() -> {
            // On a refresh the provider already exists. Its items are replaced in place, the
            // layout manager is reset and the footer loader is shown again, while the adapter and
            // click listener from the first call stay in use.
            if (provider != null) {
                provider.getVodItems().clear();
                provider.add(category.getVods());
                layoutManager.reset();
                rvVods.getAdapter().notifyDataSetChanged();
                showFooterLoader();
            } else {
                provider = new VodLayoutManagerDataProvider(getContext(), category.getVods(), rvVods.getWidth());
                layoutManager = new VodLayoutManager(
                        provider,
                        (firstVisibleItemPosition, lastVisibleItemPosition) -> {
                            if (lastVisibleItemPosition - firstVisibleItemPosition < LOAD_MORE_ROW_OFFSET) {
                                // Passes the number of items already held as the offset for the
                                // next page.
                                getPresenter().onLoadMoreVods(categoryId, provider.getVodItems().size());
                            }
                        },
                        rvVods.getHeight()
                );

                rvVods.setAdapter(new VodAdapter(provider, Settings.getInstance(getContext()).getRemoteResources()));
                rvVods.setLayoutManager(layoutManager);
                ItemClickSupport.addTo(rvVods).setOnItemClickListener((parent, position, v) -> {
                    // The clicked view is disabled for a while through ViewUtils, so repeat clicks
                    // on it are not delivered during that time.
                    getPresenter().onVodItemClick(categoryName, provider, position);
                    ViewUtils.setViewDisabledTemporary(v);
                });
            }
        });
    }

    @Override
    public void addToVodList(Category category) {
        // Uses the adapter count from before the add as the insert start: with 20 shown and 10
        // new, positions 20 to 29 are announced. provider must already exist, so this relies on a
        // posted showVodList having run first.
        int insertStart = rvVods.getAdapter().getItemCount();
        provider.add(category.getVods());
        rvVods.getAdapter().notifyItemRangeInserted(
                insertStart, category.getVods().size());
    }

    @Override
    public void showFooterLoader() {
        // The layout manager keeps the footer state for rows laid out later. The footer view is
        // also updated after pending layout if it is currently attached; findViewById returns null
        // when it is not.
        if (layoutManager != null) {
            layoutManager.setFooterLoaderVisibility(true);
        }
        rvVods.post(() -> {
            View view = rvVods.findViewById(R.id.pb_footer_loader);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideFooterLoader() {
        if (layoutManager != null) {
            layoutManager.setFooterLoaderVisibility(false);
        }
        rvVods.post(() -> {
            View view = rvVods.findViewById(R.id.pb_footer_loader);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showVodItemInfo(String contentsId, String providerId) {
        MovieItemInfoFragment.showFragment(getActivity(), providerId, true);
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes code) {
        handler.post(() -> {
            // Checked inside the posted task because the fragment may detach before the task runs.
            if (getFragmentManager() != null) {
                ErrorDialog.newInstance(code).showIfNeeded(getFragmentManager(), ErrorDialog.TAG);
            }
        });
    }

    @Override
    public void onAuthError() {
        // Handled only when the host activity implements OnAuthErrorHandlerListener; otherwise
        // nothing happens.
        if (getActivity() instanceof OnAuthErrorHandlerListener) {
            ((OnAuthErrorHandlerListener) getActivity()).onAuthError();
        }
    }

    @Override
    public void showSearchScreen() {
        showSearchFragment();
    }

    private void showSearchFragment() {
        // Replaces the search container with a new SearchFragment and adds the transaction to the
        // back stack, so Back returns to this grid. The same slide animations are used for
        // entering and for popping.
        Fragment fragment = Fragment.instantiate(getActivity(), SearchFragment.class.getName());
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_right,
                        R.anim.enter_from_right,
                        R.anim.exit_to_right)
                .replace(
                        R.id.category_search_container,
                        fragment,
                        SearchFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Initialised when the fragment is constructed, so it exists before initViews attaches it.
     * Focusing a header button clears the layout manager's remembered focus position.
     */
    private View.OnFocusChangeListener onHeaderBtnsFocusChangeListener = (view, hasFocus) -> {
        if (hasFocus && layoutManager != null) {
            layoutManager.resetPreviousFocusedPosition();
        }
    };

    /**
     * True whenever neither header button holds focus; the grid itself is not checked.
     */
    public boolean isGridItemFocused() {
        return !(btnSearch.isFocused() || btnBack.isFocused());
    }

    public void moveFocusToBtnBack() {
        btnBack.requestFocus();
    }

    protected abstract CategoryVodsPresenter getPresenter();
}
