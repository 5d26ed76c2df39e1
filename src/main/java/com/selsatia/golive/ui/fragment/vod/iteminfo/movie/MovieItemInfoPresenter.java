/*
 * Loads a movie's details for the item info screen and drives the screen through
 * MovieItemInfoContract.View. loadVodDetails hides the content and shows a progress bar, then
 * fetches a VodDetailsResponse through GetMovieDetailsUseCase. It maps the response to a
 * VodItemInfo with a MovieMapper built from string and integer resources. On the main thread it
 * then either fills the view or reports an error code. Subscriptions are collected in one
 * CompositeDisposable, which onDestroyView disposes. Once that container is disposed, RxJava
 * disposes anything added to it right away, so a later loadVodDetails delivers nothing.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.movie;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selsatia.golive.R;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.mapper.MovieMapper;
import com.selsatia.golive.data.model.vod.VodDetailsResponse;
import com.selsatia.golive.domain.usecase.GetMovieDetailsUseCase;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.model.vod.downloads.DownloadedMovie;
import com.selsatia.golive.ui.mvp.BasePresenter;
import com.selsatia.golive.utils.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.inject.Inject;

public class MovieItemInfoPresenter extends BasePresenter<MovieItemInfoContract.View>
    implements MovieItemInfoContract.Presenter {

  private static final String TAG = MovieItemInfoPresenter.class.getSimpleName();

  private final GetMovieDetailsUseCase getMovieDetailsUseCase;
  private final CompositeDisposable compositeDisposable;

  @Inject
  public MovieItemInfoPresenter(MovieItemInfoContract.View view, GetMovieDetailsUseCase getMovieDetailsUseCase) {
    super(view);
    this.getMovieDetailsUseCase = getMovieDetailsUseCase;
    this.compositeDisposable = new CompositeDisposable();
  }

  @Override public void onDestroyView() {
    Log.d(TAG, "onDestroyView");
    // Cancels any load still in flight, so no callback reaches the view after it is destroyed.
    compositeDisposable.dispose();
  }

  @Override
  public void loadVodDetails(String movieId) {

    getMvpView().hideContent();
    getMvpView().showProgressBar();

    // The flatMap mapping runs before observeOn, so getMapData, and its getContext call, executes
    // on whatever scheduler the use case emits on. Only the success and error callbacks are moved
    // to the main thread.
    compositeDisposable.add(getMovieDetailsUseCase.loadMovieDetails(movieId)
        .flatMap(vodDetailsResponse -> Single.just(getMapData(vodDetailsResponse)))

        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            vodDetailsResponse -> onVodDetailsLoaded(vodDetailsResponse),
            throwable -> {
              // A LoadDataException carries its own Error.Codes value. Any other throwable is
              // logged and reported as UNSPECIFIED_ERROR, so the view always receives a code.
              if (throwable instanceof LoadDataException) {
                onLoadDataFailed(((LoadDataException) throwable).getError(), movieId);
              } else {
                Log.d(TAG, "loadVodDetails failed: " + throwable);
                onLoadDataFailed(Error.Codes.UNSPECIFIED_ERROR, movieId);
              }
            }));
  }

  private void onLoadDataFailed(Error.Codes error, String id) {
    getMvpView().hideProgressBar();

    // An authentication failure goes to onAuthError instead of an error dialog. In both cases the
    // content stays hidden, because only the progress bar is reverted here.
    if (error == Error.Codes.NOT_AUTHENTICATED) {
      getMvpView().onAuthError();
    } else {
      getMvpView().showErrorDialog(error);
    }
  }

  @Override
  public void showFullDescription() {
    // Hiding one description view before showing the other leaves exactly one of the pair visible
    // after each toggle.
    getMvpView().showShortDescription(View.GONE);
    getMvpView().showFullDescription(View.VISIBLE);
  }

  @Override
  public void showShortDescription() {
    getMvpView().showFullDescription(View.GONE);
    getMvpView().showShortDescription(View.VISIBLE);
  }

  @Override public void onBtnViewTrailerClick(VodItemInfo vodItemInfo, String trailerText) {
    EventItem eventItem = EventItem.getTrailerFromVod(vodItemInfo, 0, trailerText);
    getMvpView().playVodUrl(eventItem);
  }

  private VodItemInfo getMapData(VodDetailsResponse vodDetailsResponse) {
    Context context = getMvpView().getContext();
    // A new mapper is built for each response. It takes the "show more" and "show less" labels,
    // the letter count for the short description, and the hour and minute abbreviations, all read
    // from the view's Context resources.
    MovieMapper movieMapper = new MovieMapper(context.getString(R.string.vod_info_show_more_description),
        context.getString(R.string.vod_info_show_less_description),
        context.getResources().getInteger(R.integer.vod_info_short_description_letters_number),
        context.getString(R.string.vod_info_hours_shortcut),
        context.getString(R.string.vod_info_minutes_shortcut));
    return movieMapper.map(vodDetailsResponse);
  }

  private void onVodDetailsLoaded(VodItemInfo vodItemInfo) {
    getMvpView().showContent();
    getMvpView().hideProgressBar();
    // checkResponse only ever sets views to GONE and never back to VISIBLE. A field hidden for one
    // movie stays hidden if another movie is later loaded into the same view.
    checkResponse(vodItemInfo);
    DownloadedMovie downloadedMovie = toDownloadedMovie(vodItemInfo);
    // The single DownloadedMovie is wrapped in a new ArrayList, so the view receives a mutable
    // list rather than the immutable singleton.
    getMvpView().showVodDetails(vodItemInfo, new ArrayList<>(Collections.singletonList(downloadedMovie)));
    getMvpView().setPlayMovieBtnListener(vodItemInfo);

    // A null trailer list is treated the same as an empty one: the trailer button is hidden and
    // gets no listener.
    if (!(vodItemInfo.getTrailers() == null) && !vodItemInfo.getTrailers().isEmpty()) {
      getMvpView().setViewTrailerBtnListener(vodItemInfo);
    } else {
      getMvpView().showViewTrailerBtn(View.GONE);
    }
  }

  private void checkResponse(VodItemInfo vodItemInfo) {
    // TextUtils.isEmpty is true for both null and zero-length text, so either hides the row.
    if (TextUtils.isEmpty(vodItemInfo.getCountry())) {
      getMvpView().setOriginVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(vodItemInfo.getCast())) {
      getMvpView().setCastVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(vodItemInfo.getDirector())) {
      getMvpView().setDirectorVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(vodItemInfo.getProducer())) {
      getMvpView().setProducerVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(vodItemInfo.getWriter())) {
      getMvpView().setWriterVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(vodItemInfo.getRating())) {
      getMvpView().setRatingVisibility(View.GONE);
    }
  }

  private DownloadedMovie toDownloadedMovie(VodItemInfo item) {
    // A null full description becomes an empty string. Otherwise its CharSequence is flattened
    // with toString, so any spans are dropped.
    String description = item.getFullDescription() != null
        ? item.getFullDescription().toString()
        : "";
    // The fourth argument is passed as null, and the timestamp is the moment of mapping, not of
    // any download.
    return new DownloadedMovie(
        item.getId(),
        item.getTitle(),
        description,
        null,
        new Date());
  }
}
