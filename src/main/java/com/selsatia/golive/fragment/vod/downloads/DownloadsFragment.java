/*
 * Shows the locally stored VOD items as a grid, acting as the view for DownloadsPresenter and
 * creating its repository and presenter in onCreate. Each onResume clears the adapter, provider
 * and layout manager and asks the presenter to reload; the repository answers synchronously
 * through showDownloads, which builds fresh list objects once the RecyclerView is laid out. Item
 * taps go to the presenter, which calls back showVodItemInfo. Inside GuideActivity the host's side
 * menu, header and player launches are used, while any other host gets the screen's own title and
 * back button.
 */
package com.selsatia.golive.fragment.vod.downloads;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsatia.golive.GuideActivity;
import com.selsatia.golive.MenuManager;
import com.selsatia.golive.R;
import com.selsatia.golive.VideoPlayerActivity;
import com.selsatia.golive.VodCatchupPlayerActivity;
import com.selsatia.golive.adapter.VodAdapter;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.fragment.GoToFullscreenControl;
import com.selsatia.golive.fragment.vod.iteminfo.VodItemInfoFragment;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.ui.ViewUtils;
import com.selsatia.golive.ui.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.recyclerview.ItemClickSupport;
import com.selsatia.golive.ui.vod.VodLayoutManager;
import com.selsatia.golive.ui.vod.VodLayoutManagerDataProvider;
import com.selsatia.golive.utils.Log;

import java.util.List;

public class DownloadsFragment extends Fragment implements DownloadsContract.View, GoToFullscreenControl, GuideActivity.BackButtonHandler {
    private static final String TAG = DownloadsFragment.class.getSimpleName();

    /**
     * Key for the authorization flag in both fragment arguments and saved state; a missing value
     * counts as authorized.
     */
    public static final String IS_USER_AUTHORIZED = "is_auth";

    private DownloadsPresenter presenter;

    private VodAdapter adapter;
    private VodLayoutManager layoutManager;
    private VodLayoutManagerDataProvider provider;

    /**
     * Tied to the thread that creates the fragment; used to defer error dialogs to a later turn of
     * its message loop.
     */
    private Handler handler = new Handler();

    private RecyclerView rvVods;
    private ExternalFontTextView tvVodMessage;

    private View resideMenuIgnoreView;
    private TextView tvTitle;
    private View btnBack;
    private View btnSearch;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);

        // Saved state takes precedence over fragment arguments, so after recreation the value
        // written by onSaveInstanceState wins; with neither present the user is treated as
        // authorized.
        boolean isUserAuthorized = true;

        if (args == null) {
            if (getArguments() != null) {
                isUserAuthorized = getArguments().getBoolean(IS_USER_AUTHORIZED, true);
            }
        } else {
            isUserAuthorized = args.getBoolean(IS_USER_AUTHORIZED, true);
        }

        // The DownloadsPresenter constructor registers itself on this repository, which must
        // happen before any loadDownloads call.
        DownloadsRepository repository = new DownloadsRepository(getContext());

        presenter = new DownloadsPresenter(this, repository, isUserAuthorized);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_category_vods, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onShowView();

        FragmentActivity activity = requireActivity();

        if (activity instanceof GuideActivity) {
            GuideActivity guideActivity = (GuideActivity) activity;
            // Set again on every resume so the host's menu button reaches this fragment's
            // presenter.
            guideActivity.setOnMenuBtnClickListener(view -> {

                Settings.getInstance(getContext())
                        .getUserGuideSettings()
                        .setSlideMenuOpenedByClick(true);

                presenter.onOpenSideMenuBtnClick();
            });

            guideActivity.getMenuManager().setMenuHeaderTitle(getString(R.string.menu_downloads), btnSearch);
            guideActivity.getMenuManager().selectMenuItem(MenuManager.MenuItem.DOWNLOADS);
        } else {
            // Passes false to denyVersionCheck, the opposite of the true that goToLiveFullscreen
            // sets before opening the player.
            Settings.getInstance(requireContext()).denyVersionCheck(false);
        }

        // Drops the previous list before reloading; on the first resume these fields are still
        // null, hence the checks.
        if (adapter != null) {
            adapter.clean();
        }
        if (provider != null) {
            provider.getVodItems().clear();
        }
        if (layoutManager != null) {
            layoutManager.reset();
        }

        // The repository reads and calls showDownloads before this returns.
        presenter.loadDownloads();
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.onHideView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate, so the flag survives recreation of the fragment.
        outState.putBoolean(IS_USER_AUTHORIZED, presenter.isUserAuthorized());
        super.onSaveInstanceState(outState);
    }

    private void initViews(View root) {
        rvVods = root.findViewById(R.id.rv_vod_table);
        tvVodMessage = root.findViewById(R.id.tv_bg_message);

        resideMenuIgnoreView = root.findViewById(R.id.reside_menu_ignore_view);
        // This view is what the presenter adds to and removes from the menu manager's ignored
        // views on show and hide.
        resideMenuIgnoreView.setVisibility(View.VISIBLE);

        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.vod_refresh_arrow_color);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.vod_refresh_indicator_background);
        // A pull reloads without the clearing that onResume does first; showDownloads stops the
        // spinner afterwards.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.loadDownloads());

        tvTitle = root.findViewById(R.id.tv_fragment_title);
        btnBack = root.findViewById(R.id.iv_btn_back);

        // INVISIBLE hides the own title and back button but keeps their layout space.
        if (getActivity() instanceof GuideActivity) {
            tvTitle.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(R.string.menu_downloads);
            tvTitle.setAllCaps(true);

            btnBack.setOnClickListener(view -> requireActivity().finish());
        }

        btnSearch = root.findViewById(R.id.iv_btn_search);
        btnSearch.setVisibility(View.INVISIBLE);

        // Must run after every view above is found, since it tints the buttons, title, message and
        // refresh layout.
        bindRemoteResources();
    }

    private void bindRemoteResources() {
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();
        // Both casts require the search and back buttons in this layout to be ImageViews.
        ImageViewCompat.setImageTintList((ImageView) btnSearch, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnSearch, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        swipeRefreshLayout.setColorSchemeColors(remoteResources.getSecondaryColor());
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(remoteResources.getPrimaryColor());
        tvVodMessage.setTextColor(remoteResources.getPrimaryColor());

        ImageViewCompat.setImageTintList((ImageView) btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        tvTitle.setTextColor(remoteResources.getPrimaryColor());
    }

    @Override
    public void disableSideMenuGestureForVodArea(boolean disable) {
        // Hosts other than GuideActivity have no menu manager, so the request is logged and
        // ignored.
        if (getActivity() == null || !(getActivity() instanceof GuideActivity)) {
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
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode) {
        // Posted rather than shown at once, and skipped if the fragment has no fragment manager by
        // the time the message runs.
        handler.post(() -> {
            if (getFragmentManager() == null) {
                return;
            }
            ErrorDialog.newInstance(errorCode).showIfNeeded(getFragmentManager(), ErrorDialog.TAG);
        });
    }

    @Override
    public void showDownloads(List<VodShortcut> vods) {
        // Stops the pull-to-refresh spinner whether or not any items came back.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // An empty result keeps whatever adapter is already attached, hides its footer loader and
        // shows the background message instead.
        if (vods.isEmpty()) {
            if (layoutManager != null) {
                rvVods.post(() -> layoutManager.setFooterLoaderVisibility(false));
            }
            tvVodMessage.setVisibility(View.VISIBLE);
            return;
        }

        tvVodMessage.setVisibility(View.INVISIBLE);
        // Deferred until the RecyclerView is laid out, because the provider and layout manager are
        // sized from its width and height, which are zero before layout.
        rvVods.post(() -> {
            provider = new VodLayoutManagerDataProvider(getContext(), vods, rvVods.getWidth());
            layoutManager = new VodLayoutManager(provider, null, rvVods.getHeight());
            adapter = new VodAdapter(provider, Settings.getInstance(getContext()).getRemoteResources(), false);

            rvVods.setAdapter(adapter);
            rvVods.setLayoutManager(layoutManager);

            // The lambda reads the provider field when a tap happens, so it uses the most recently
            // built list.
            ItemClickSupport.addTo(rvVods).setOnItemClickListener(((recyclerView, position, v) -> {
                presenter.onVodItemClick(getString(R.string.menu_downloads), provider, position);
                ViewUtils.setViewDisabledTemporary(v);
            }));

            layoutManager.setFooterLoaderVisibility(false);
        });
    }

    @Override
    public void showVodItemInfo(String title, String vodId, float coverRatio, boolean isAuthorized) {
        VodItemInfoFragment.showFragment(getActivity(), vodId, coverRatio, isAuthorized);
    }

    @Override
    public void goToLiveFullscreen(String channelId, Settings settings, boolean isAuthorized) {
        FragmentActivity activity = getActivity();

        if (!(activity instanceof GuideActivity)) {
            // Player launches are only supported from GuideActivity; any other host throws.
            throw new IllegalStateException("Activity should be instance of GuideActivity");
        }

        Intent intent = VideoPlayerActivity.prepareIntent(activity, channelId, isAuthorized, true);

        settings.denyVersionCheck(true);
        settings.clearErrorMessageDialogCounter();
        getActivity().startActivity(intent);
    }

    @Override
    public void goToFullscreen(Parcelable eventItem, Settings settings) {
        if (!(getActivity() instanceof GuideActivity)) {
            throw new IllegalStateException("Activity should be instance of GuideActivity");
        }

        Intent intent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        // The player activity must read these extras under the same string keys.
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);

        settings.clearErrorMessageDialogCounter();
        getActivity().startActivity(intent);
    }

    @Override
    public boolean handleBackButtonPressed() {

        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            ((GuideActivity) activity).getMenuManager().setHeaderVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);


        // Returning false leaves the back press to the host, after the header and list have been
        // made visible again.
        return false;
    }

    @Override
    public void gotoFullscreenByDeviceRotation() {
        // The presenter chooses live or catch-up fullscreen from the player's current channel.
        presenter.gotoFullscreenByDeviceRotation();
    }
}
