/*
 * Shows the user's downloaded movies and series in a RecyclerView and connects the list to two
 * presenters. DownloadsPresenter, injected by Dagger, loads the list in onStart and answers with
 * showDownloads or showEmptyDownloadsMessage; it also handles series clicks, side-menu actions and
 * item removal. DownloadViewPresenter, built in onCreate from the injected use cases, owns
 * download state, progress, deletion and playback; it calls back into setD2gUiState,
 * setDownloadProgress, playVodUrl and the fullscreen methods. Inside GuideActivity the fragment
 * uses the side menu and hides its own title and back button; in any other host it shows them and
 * the back button finishes the activity.
 */
package com.selsatia.golive.ui.fragment.vod.downloads;

import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.downloads.DownloadedItem;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.adapter.DownloadsAdapter;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.ui.fragment.vod.downloads.episodes.DownloadedEpisodesFragment;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewContract;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewPresenter;
import com.selsatia.golive.ui.listener.GoToFullscreenControl;
import com.selsatia.golive.ui.recyclerview.ItemClickSupport;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.MenuManager;
import com.selsatia.golive.utils.ViewUtils;

import dagger.android.support.DaggerFragment;

import java.util.ArrayList;

import javax.inject.Inject;

public class DownloadsFragment extends DaggerFragment implements
        DownloadsContract.View,
        DownloadViewContract.View,
        GoToFullscreenControl,
        GuideActivity.BackButtonHandler {

    private static final String TAG = "DownloadsFragment";

    @Inject
    DownloadsPresenter presenter;

    @Inject
    D2gFactory d2gFactory;

    @Inject
    StartContentDownloadUseCase startContentDownloadUseCase;

    @Inject
    UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase;

    @Inject
    IsAuthorizedUseCase isAuthorizedUseCase;

    /**
     * Created by hand in onCreate instead of being injected, because it takes this fragment as its
     * view.
     */
    private DownloadViewContract.Presenter downloadViewPresenter;

    private RecyclerView rvDownloads;
    private DownloadsAdapter adapter;
    private ExternalFontTextView tvEmptyDownloadsMessage;
    private View resideMenuIgnoreView;
    private TextView tvTitle;
    private View btnBack;
    private LinearLayoutManager layoutManager;
    private View bgOverlay;

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to defer error
     * dialogs.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected use cases and factory are already set here, since dagger.android's
        // DaggerFragment injects in onAttach, which runs before onCreate.
        downloadViewPresenter = new DownloadViewPresenter(this, d2gFactory,
                startContentDownloadUseCase, updateOfflineLicenseUseCase, isAuthorizedUseCase,
                Settings.getInstance(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        initViews(view);
        downloadViewPresenter.onCreateView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is reloaded on every start, so the fragment shows downloads that changed while
        // it was stopped.
        presenter.loadDownloads();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onShowView();

        FragmentActivity activity = requireActivity();
        if (activity instanceof GuideActivity) {
            GuideActivity guideActivity = (GuideActivity) activity;
            guideActivity.setOnMenuBtnClickListener(v -> presenter.onOpenSideMenuBtnClick());
            guideActivity.getMenuManager().setMenuHeaderTitle(getString(R.string.menu_downloads), null);
            guideActivity.getMenuManager().selectMenuItem(MenuManager.MenuItem.DOWNLOADS);
        } else {
            // Outside GuideActivity the flag is reset to false; goToLiveFullscreen sets it to true
            // before it launches the live player.
            Settings.getInstance(requireContext()).denyVersionCheck(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onHideView();
        downloadViewPresenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        downloadViewPresenter.onDestroyView();
    }

    private void initViews(View view) {
        rvDownloads = view.findViewById(R.id.rv_downloads);
        tvEmptyDownloadsMessage = view.findViewById(R.id.tv_bg_message);
        resideMenuIgnoreView = view.findViewById(R.id.reside_menu_ignore_view);
        resideMenuIgnoreView.setVisibility(View.VISIBLE);
        tvTitle = view.findViewById(R.id.tv_fragment_title);
        btnBack = view.findViewById(R.id.iv_btn_back);
        // INVISIBLE, unlike GONE, keeps the title and back button's space in the layout when the
        // side menu header replaces them.
        if (getActivity() instanceof GuideActivity) {
            tvTitle.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(R.string.menu_downloads);
            tvTitle.setAllCaps(true);
            btnBack.setOnClickListener(v -> requireActivity().finish());
        }
        layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        rvDownloads.setLayoutManager(layoutManager);
        Settings.RemoteResources res = Settings.getInstance(getContext()).getRemoteResources();
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.downloads_item_divider));
        // The divider is tinted with the remote primary colour, so it follows the same theme as
        // the text and back button.
        itemDecoration.getDrawable().setTint(res.getPrimaryColor());

        rvDownloads.addItemDecoration(itemDecoration);

        ItemClickSupport.addTo(rvDownloads).setOnItemClickListener((rv, position, itemView) -> {
            // A movie is a single downloaded item and goes to the download presenter with its
            // current state. Any other type is a series.
            if (adapter.getItemViewType(position) == DownloadsAdapter.TYPE_MOVIE) {
                downloadViewPresenter.onBtnDownloadStateClick(((DownloadedItem) adapter.getDownloads().get(position)).getId(), getD2gUiState(position));
            } else {
                presenter.onTvSeriesClick(position);
            }
            // Runs after either branch, so a movie row and a series row are both disabled for a
            // short time after a tap.
            ViewUtils.setViewDisabledTemporary(itemView);
        });
        bgOverlay = view.findViewById(R.id.bg_overlay);
        bindRemoteResources();
    }

    private void bindRemoteResources() {
        Settings.RemoteResources res = Settings.getInstance(getContext()).getRemoteResources();
        ViewCompat.setBackgroundTintList(bgOverlay, ColorStateList.valueOf(res.getTertiaryColor()));
        tvEmptyDownloadsMessage.setTextColor(res.getPrimaryColor());
        // The cast means iv_btn_back must be an ImageView; its icon and background both get the
        // primary colour.
        ImageViewCompat.setImageTintList((ImageView) btnBack, ColorStateList.valueOf(res.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(res.getPrimaryColor()));
        tvTitle.setTextColor(res.getPrimaryColor());
    }

    @Override
    public void disableSideMenuGestureForVodArea(boolean disable) {
        // Only GuideActivity has a MenuManager, so in any other host the call logs a warning and
        // does nothing.
        if (getActivity() == null || !(getActivity() instanceof GuideActivity)) {
            Log.w(TAG, "Activity is null or is not the instance of GuideActivity");
            return;
        }

        GuideActivity activity = (GuideActivity) getActivity();
        MenuManager menuManager = activity.getMenuManager();
        if (disable) {
            // Registering the view with the menu's ignored views while disable is true keeps
            // side-menu swipes from starting over the list area.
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
    public void showErrorDialog(Error.Codes error) {
        // The dialog is shown on a later pass of the handler's looper, and it is skipped if the
        // fragment has lost its fragment manager by then.
        handler.post(() -> {
            if (getFragmentManager() == null) {
                return;
            }
            ErrorDialog.newInstance(error).showIfNeeded(getParentFragmentManager(), ErrorDialog.TAG);
        });
    }

    @Override
    public void showEmptyDownloadsMessage() {
        tvEmptyDownloadsMessage.setVisibility(View.VISIBLE);
        rvDownloads.setVisibility(View.GONE);
    }

    @Override
    public void showDownloads(ArrayList<DownloadedItem> downloads) {
        // Returns early when the fragment is detached, since the adapter needs a context for
        // colours and dimensions.
        if (getContext() == null) return;
        tvEmptyDownloadsMessage.setVisibility(View.GONE);
        rvDownloads.setVisibility(View.VISIBLE);
        // A new adapter is built on each call; its delegate sends progress queries and deletes to
        // downloadViewPresenter and removal notices to presenter.
        adapter = new DownloadsAdapter(downloads, new DownloadsAdapter.DownloadsAdapterDelegate() {
            @Override
            public float getCurrentProgress(String downloadId) {
                return downloadViewPresenter.getCurrentProgress(downloadId);
            }

            @Override
            public void deleteDownload(String downloadId) {
                downloadViewPresenter.onDeleteD2gSourceClick(downloadId);
            }

            @Override
            public void itemWasRemoved() {
                presenter.itemWasRemoved();
            }
        }, Settings.getInstance(getContext()).getRemoteResources(),
                getResources().getDimensionPixelSize(R.dimen.downloads_preview_frame_width),
                getResources().getDimensionPixelSize(R.dimen.downloads_preview_frame_height),
                getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));
        rvDownloads.setAdapter(adapter);
        // Posted to the RecyclerView so that download state is set up after the new adapter is
        // attached, when view holders can be found by position.
        rvDownloads.post(() -> downloadViewPresenter.initD2gState(downloads, true));
    }

    @Override
    public void goToLiveFullscreen(String channelId, Settings settings, boolean maybeForceToLivePoint) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof GuideActivity)) {
            throw new IllegalStateException("Activity should be instance of GuideActivity");
        }
        // Sets the version-check denial before it leaves for the player; onResume clears it again
        // only when the host is not GuideActivity.
        Intent intent = VideoPlayerActivity.prepareIntent(activity, channelId, maybeForceToLivePoint, true);
        settings.denyVersionCheck(true);
        getActivity().startActivity(intent);
    }

    @Override
    public void goToFullscreen(Parcelable playerItem, Settings settings) {
        // Requires GuideActivity like goToLiveFullscreen, and starts the same player with the same
        // three extras as playVodUrl.
        if (!(getActivity() instanceof GuideActivity)) {
            throw new IllegalStateException("Activity should be instance of GuideActivity");
        }
        Intent vodPlayerIntent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        vodPlayerIntent.putExtra("event_item", playerItem);
        vodPlayerIntent.putExtra("should_rotation_been_handled", true);
        vodPlayerIntent.putExtra("extra_start_playback", true);

        getActivity().startActivity(vodPlayerIntent);
    }

    @Override
    public boolean handleBackButtonPressed() {
        FragmentActivity activity = getActivity();
        // Shows the menu header again when hosted by GuideActivity; the result is false in every
        // case.
        if (activity instanceof GuideActivity) {
            ((GuideActivity) activity).getMenuManager().setHeaderVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public void gotoFullscreenByDeviceRotation() {
        presenter.gotoFullscreenByDeviceRotation();
    }

    @Override
    public void showConfirmDialog(int messageResId, int btnConfirmTextResId, int btnCancelTextResId, DialogInterface.OnClickListener onClickListener) {
        Context context = getContext();
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(messageResId)
                    .setPositiveButton(btnConfirmTextResId, onClickListener)
                    .setNegativeButton(btnCancelTextResId, onClickListener)
                    .create();
            new GoLiveAlertDialogWrapper(dialog).apply(null).show();
        }
    }

    @Override
    public void setDownloadProgress(int position, float progress) {
        // The holder is null when the row is not on screen, and the cast assumes the row at this
        // position is a movie.
        RecyclerView.ViewHolder viewHolder = rvDownloads.findViewHolderForAdapterPosition(position);
        adapter.setDownloadProgress(progress, (DownloadsAdapter.MovieViewHolder)viewHolder);
    }

    @Override
    public void setD2gUiVisibility(int visibility) {
    }

    @Override
    public void setD2gUiState(int position, int d2gUiState) {
        RecyclerView.ViewHolder viewHolder = rvDownloads.findViewHolderForAdapterPosition(position);
        // The adapter receives both the position and the holder, which may be null for rows that
        // are off screen.
        adapter.setD2gUiState(position, d2gUiState, viewHolder);
    }

    @Override
    public int getD2gUiState(int position) {
        // The adapter keeps the state for each position; the item click listener reads it before
        // it hands a movie to downloadViewPresenter.
        return adapter.getD2gUiState(position);
    }

    @Override
    public void playVodUrl(Parcelable playerItem) {
        // Unlike goToFullscreen, this does not check the host activity and is started from the
        // fragment itself.
        Intent intent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", playerItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        startActivity(intent);
    }

    @Override
    public void goToEpisodeList(String seriesId, String seriesName) {
        DownloadedEpisodesFragment.showFragment(getActivity(), seriesId, seriesName);
    }
}
