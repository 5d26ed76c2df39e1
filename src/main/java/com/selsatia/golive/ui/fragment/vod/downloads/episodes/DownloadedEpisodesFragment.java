/*
 * Shows the downloaded episodes of one series in a vertical list and lets the user play, delete or
 * re-download them, on a full screen inside a generic fragment-hosting activity. Two presenters
 * drive it: the injected episodes presenter loads the list on every start and handles playback,
 * navigation and closing, while a download-state presenter built in onCreate tracks offline
 * progress and each row's download state. Row state is read back from the adapter that
 * showDownloads creates, so that adapter must exist before rows are clicked or states queried.
 * Colors come from the remote resources in Settings rather than from the theme.
 */
package com.selsatia.golive.ui.fragment.vod.downloads.episodes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.model.vod.downloads.DownloadedEpisode;
import com.selsatia.golive.model.vod.downloads.DownloadedItem;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.activity.GuideActivity;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.adapter.DownloadedEpisodesAdapter;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewContract;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewPresenter;
import com.selsatia.golive.ui.fragment.vod.iteminfo.series.TvSeriesFragment;
import com.selsatia.golive.ui.listener.GoToFullscreenControl;
import com.selsatia.golive.ui.recyclerview.ItemClickSupport;
import com.selsatia.golive.utils.ViewUtils;

import dagger.android.support.DaggerFragment;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Acts as the view for both presenters and as the fullscreen callback, so one instance receives
 * calls from the episodes presenter and from the download-state presenter.
 */
public class DownloadedEpisodesFragment extends DaggerFragment implements DownloadedEpisodesContract.View,
        DownloadViewContract.View, GoToFullscreenControl {


    /**
     * Bundle keys under which showFragment stores the series title and id, and under which
     * onCreate reads them back.
     */
    private static final String KEY_ARG_SERIES_TITLE = "KEY_ARG_SERIES_TITLE";
    private static final String KEY_ARG_SERIES_ID = "KEY_ARG_SERIES_ID";

    @Inject
    DownloadedEpisodesPresenter presenter;
    @Inject
    D2gFactory d2gFactory;
    @Inject
    StartContentDownloadUseCase startContentDownloadUseCase;
    @Inject
    UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase;
    @Inject
    IsAuthorizedUseCase isAuthorizedUseCase;

    /**
     * Bound to the looper of the thread that constructs the fragment, normally the main thread, so
     * showErrorDialog can be called from any thread and still show its dialog there.
     */
    private Handler handler = new Handler();

    private String seriesId;
    private String seriesTitle;

    private View bgOverlay;
    private View btnBack;
    private DownloadedEpisodesAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView rvDownloads;
    private ExternalFontTextView btnViewMoreEpisodes;
    private TextView tvTitle;
    /**
     * Not injected: onCreate builds it from this fragment as its view, the four injected download
     * dependencies and the Settings singleton.
     */
    private DownloadViewContract.Presenter downloadViewPresenter;


    /**
     * Starts a new host activity that carries this fragment's class name plus the series id and
     * title; onCreate reads both arguments back, so both must be set here.
     */
    public static void showFragment(Activity activity, String seriesId, String seriesTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ARG_SERIES_ID, seriesId);
        bundle.putString(KEY_ARG_SERIES_TITLE, seriesTitle);
        SelsatiaFragmentActivity.startActivityWithFragment(activity, DownloadedEpisodesFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has already run in DaggerFragment's onAttach, so the injected fields passed
        // below are set by now; the arguments bundle must exist, as showFragment provides it.
        seriesId = getArguments().getString(KEY_ARG_SERIES_ID);
        seriesTitle = getArguments().getString(KEY_ARG_SERIES_TITLE);
        downloadViewPresenter = new DownloadViewPresenter(this, d2gFactory, startContentDownloadUseCase, updateOfflineLicenseUseCase, isAuthorizedUseCase, Settings.getInstance(getContext()));

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded_episodes, container, false);
        initViews(view);
        // initViews must run first because the presenters' callbacks, such as
        // setShowMoreEpisodesBtnVisibility, use the view fields it assigns.
        downloadViewPresenter.onCreateView();
        presenter.onCreateView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so coming back from the player or another screen refreshes the
        // list; the result arrives through showDownloads.
        presenter.loadDownloads(seriesId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the version-check block that goToLiveFullscreen sets just before it leaves for
        // the player, so checks resume once this screen is back in front.
        Settings.getInstance(requireContext()).denyVersionCheck(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        downloadViewPresenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both presenters are released when the view goes, pairing with their onCreateView calls.
        downloadViewPresenter.onDestroyView();
        presenter.onDestroyView();
    }

    private void initViews(View view) {
        bgOverlay = view.findViewById(R.id.bg_overlay);
        rvDownloads = view.findViewById(R.id.rv_downloads);
        tvTitle = view.findViewById(R.id.tv_fragment_title);
        tvTitle.setText(seriesTitle);
        btnViewMoreEpisodes = view.findViewById(R.id.btn_view_more_episodes);
        btnViewMoreEpisodes.setOnClickListener(view1 -> presenter.onShowTvSeriesClick());
        btnBack = view.findViewById(R.id.iv_btn_back);
        // Back finishes the whole host activity, not just this fragment.
        btnBack.setOnClickListener(v -> requireActivity().finish());
        layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        rvDownloads.setLayoutManager(layoutManager);
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.downloads_item_divider);
        itemDecoration.setDrawable(divider);
        // The divider is tinted with the remote primary color through the decoration's own
        // reference to the drawable.
        itemDecoration.getDrawable().setTint(remoteResources.getPrimaryColor());
        rvDownloads.addItemDecoration(itemDecoration);
        // A row tap goes to both presenters in turn, each with the row's current download-state
        // code read from the adapter. The item is cast to DownloadedEpisode for the first call and
        // to DownloadedItem for the second, so every list item must be a DownloadedEpisode or the
        // tap throws. The tapped view is then disabled for a while.
        ItemClickSupport.addTo(rvDownloads).setOnItemClickListener((recyclerView, position, v) -> {
            presenter.onPlayBtnClick(seriesId, (DownloadedEpisode)adapter.getDownloads().get(position), getD2gUiState(position));
            downloadViewPresenter.onBtnDownloadStateClick(((DownloadedItem)adapter.getDownloads().get(position)).getId(), getD2gUiState(position));
            ViewUtils.setViewDisabledTemporary(v);
        });
        bindRemoteResources();
    }

    private void bindRemoteResources() {
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();

        ViewCompat.setBackgroundTintList(bgOverlay, ColorStateList.valueOf(remoteResources.getTertiaryColor()));

        // btnBack is cast to ImageView, so the view with id iv_btn_back in the layout must be one;
        // it takes the primary color as both image tint and background tint.
        ImageViewCompat.setImageTintList((ImageView) btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(btnViewMoreEpisodes, ColorStateList.valueOf(remoteResources.getSecondaryColor()));
        btnViewMoreEpisodes.setTextColor(remoteResources.getPrimaryColor());
        tvTitle.setTextColor(remoteResources.getPrimaryColor());
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes code) {
        // Posting moves the work onto the handler's thread, and the fragment-manager check runs at
        // that later moment, so if the fragment was detached in the meantime nothing is shown.
        handler.post(() -> {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            ErrorDialog.newInstance(code).showIfNeeded(fragmentManager, ErrorDialog.TAG);
        });
    }

    @Override
    public void showDownloads(ArrayList<DownloadedItem> downloadsList) {
        // No context means the fragment is detached and the result came in late; it is dropped.
        if (getContext() == null) {
            return;
        }
        // Each load builds a new adapter that replaces the previous one, so row states held by the
        // old adapter are discarded before initD2gState runs below.
        adapter = new DownloadedEpisodesAdapter(downloadsList,
                new DownloadedEpisodesAdapter.DownloadsAdapterDelegate() {
                    @Override
                    public float getCurrentProgress(String id) {
                        return downloadViewPresenter.getCurrentProgress(id);
                    }

                    @Override
                    public void deleteDownload(String id) {
                        downloadViewPresenter.onDeleteD2gSourceClick(id);
                    }

                    @Override
                    public void itemWasRemoved() {
                        presenter.itemWasRemoved();
                    }
                },
                Settings.getInstance(getContext()).getRemoteResources(),
                getResources().getDimensionPixelSize(R.dimen.downloads_preview_frame_width),
                getResources().getDimensionPixelSize(R.dimen.downloads_preview_frame_height),
                getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));
        rvDownloads.setAdapter(adapter);

        // Posted so it runs after setAdapter has returned and the list can lay out its rows; state
        // updates look up view holders by position and find none for rows not yet laid out.
        rvDownloads.post(() -> downloadViewPresenter.initD2gState(downloadsList, true));
    }

    @Override
    public void goToLiveFullscreen(String channelId, Settings settings, boolean maybeForceToLivePoint) {
        // Live playback may only start from a GuideActivity host, and any other host throws. The
        // version check is blocked here before the player starts and unblocked again in onResume.
        FragmentActivity activity = getActivity();
        if (activity instanceof GuideActivity) {
            Intent intent = VideoPlayerActivity.prepareIntent(activity, channelId, maybeForceToLivePoint, true);
            settings.denyVersionCheck(true);
            getActivity().startActivity(intent);
        } else {
            throw new IllegalStateException("Activity should be instance of GuideActivity");
        }
    }

    @Override
    public void goToFullscreen(Parcelable eventItem, Settings settings) {
        // Uses the same extras as playVodUrl, but this path requires a GuideActivity host and
        // throws otherwise.
        if (getActivity() instanceof GuideActivity) {
            Intent intent = new Intent(getContext(), VodCatchupPlayerActivity.class);
            intent.putExtra("event_item", eventItem);
            intent.putExtra("should_rotation_been_handled", true);
            intent.putExtra("extra_start_playback", true);
            getActivity().startActivity(intent);
        } else {
            throw new IllegalStateException("Activity should be instance of GuideActivity");
        }
    }

    @Override
    public void gotoFullscreenByDeviceRotation() {
        presenter.gotoFullscreenByDeviceRotation();
    }

    @Override
    public void showConfirmDialog(int message, int accept, int cancel,
                                  DialogInterface.OnClickListener listener) {
        Context context = getContext();
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(accept, listener)
                    .setNegativeButton(cancel, listener)
                    .create();
            // Both buttons share one listener, which tells them apart by the button argument it
            // receives.
            new GoLiveAlertDialogWrapper(dialog).apply(null).show();
        }
    }

    @Override
    public void setDownloadProgress(int position, float progress) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, such as
        // rows scrolled off screen, and that null is passed to the adapter unchanged.
        RecyclerView.ViewHolder holder = rvDownloads.findViewHolderForAdapterPosition(position);
        adapter.setDownloadProgress(progress, (DownloadedEpisodesAdapter.EpisodeViewHolder) holder);
    }

    @Override
    public void setD2gUiVisibility(int visibility) {

    }

    @Override
    public void setD2gUiState(int position, int state) {
        RecyclerView.ViewHolder holder = rvDownloads.findViewHolderForAdapterPosition(position);
        adapter.setD2gUiState(position, state, holder);
    }

    @Override
    public int getD2gUiState(int position) {
        // Reads from the adapter, so it works only after showDownloads has set one; the int state
        // code it returns is what a row tap passes to both presenters.
        return adapter.getD2gUiState(position);
    }

    @Override
    public void playVodUrl(Parcelable eventItem) {
        Intent intent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        // Unlike goToFullscreen, this starts the player from the fragment and does not check the
        // type of the host activity.
        this.startActivity(intent);
    }



    @Override
    public void showMoreEpisodes() {
        // Opens the full series screen for the same series id this screen was shown with.
        TvSeriesFragment.showFragment(getActivity(), seriesId);
    }

    @Override
    public void setShowMoreEpisodesBtnVisibility(int visibility) {
        btnViewMoreEpisodes.setVisibility(visibility);
    }

    @Override
    public void closeScreen() {
        // Closes through the host activity's back handling rather than finish(), so whatever that
        // back press does in the host applies here.
        getActivity().onBackPressed();
    }
}
