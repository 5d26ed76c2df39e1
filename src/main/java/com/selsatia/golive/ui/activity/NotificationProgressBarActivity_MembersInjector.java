/*
 * Fills a NotificationProgressBarActivity's two injected fields: first the base
 * DispatchingAndroidInjector, then the StartPlayContract presenter bound under the name
 * NotificationProgressBarActivity.
 */
package com.selsatia.golive.ui.activity;

import com.selsatia.golive.ui.activity.startplay.StartPlayContract;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class NotificationProgressBarActivity_MembersInjector
    implements MembersInjector<NotificationProgressBarActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<StartPlayContract.Presenter> presenterProvider;

  public NotificationProgressBarActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<StartPlayContract.Presenter> presenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NotificationProgressBarActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<StartPlayContract.Presenter> presenterProvider) {
    return new NotificationProgressBarActivity_MembersInjector(
        androidInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(NotificationProgressBarActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
        instance, androidInjectorProvider.get());
    // get() runs once per injection, and the activity sets this field to null in onDestroy;
    // nothing here refills it.
    injectPresenter(instance, presenterProvider.get());
  }

  @Named("NotificationProgressBarActivity")
  public static void injectPresenter(
      NotificationProgressBarActivity instance, StartPlayContract.Presenter presenter) {
    // A direct write to the package-visible field, so the field cannot become private without
    // breaking this line.
    instance.presenter = presenter;
  }
}
