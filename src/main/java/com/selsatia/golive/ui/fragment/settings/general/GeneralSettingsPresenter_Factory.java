/*
 * Dagger factory for GeneralSettingsPresenter. It stores one provider for each constructor
 * argument (the view and three use cases) and, on each get(), pulls a value from every provider
 * and passes them to the constructor through newInstance. create() only wraps the providers
 * without building anything.
 */
package com.selsatia.golive.ui.fragment.settings.general;

import com.selsatia.golive.domain.usecase.DeleteDeviceUseCase;
import com.selsatia.golive.domain.usecase.GetDevicesUseCase;
import com.selsatia.golive.domain.usecase.SetVideoQualityForMobileNetworkUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeneralSettingsPresenter_Factory implements Factory<GeneralSettingsPresenter> {
  /**
   * Supplies the view that the presenter hands to BasePresenter and later calls back through
   * getMvpView().
   */
  private final Provider<GeneralSettingsContract.View> mvpViewProvider;

  private final Provider<GetDevicesUseCase> getDevicesUseCaseProvider;

  private final Provider<DeleteDeviceUseCase> deleteDeviceUseCaseProvider;

  private final Provider<SetVideoQualityForMobileNetworkUseCase> setVideoQualityForMobileNetworkUseCaseProvider;

  public GeneralSettingsPresenter_Factory(
      Provider<GeneralSettingsContract.View> mvpViewProvider,
      Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<DeleteDeviceUseCase> deleteDeviceUseCaseProvider,
      Provider<SetVideoQualityForMobileNetworkUseCase> setVideoQualityForMobileNetworkUseCaseProvider) {
    this.mvpViewProvider = mvpViewProvider;
    this.getDevicesUseCaseProvider = getDevicesUseCaseProvider;
    this.deleteDeviceUseCaseProvider = deleteDeviceUseCaseProvider;
    this.setVideoQualityForMobileNetworkUseCaseProvider = setVideoQualityForMobileNetworkUseCaseProvider;
  }

  @Override
  public GeneralSettingsPresenter get() {
    // Every call asks all four providers again, so each get() returns a new presenter built from
    // whatever those providers return at that moment.
    return newInstance(mvpViewProvider.get(), getDevicesUseCaseProvider.get(), deleteDeviceUseCaseProvider.get(), setVideoQualityForMobileNetworkUseCaseProvider.get());
  }

  public static GeneralSettingsPresenter_Factory create(
      Provider<GeneralSettingsContract.View> mvpViewProvider,
      Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<DeleteDeviceUseCase> deleteDeviceUseCaseProvider,
      Provider<SetVideoQualityForMobileNetworkUseCase> setVideoQualityForMobileNetworkUseCaseProvider) {
    // Only stores the providers; no provider is called until get().
    return new GeneralSettingsPresenter_Factory(mvpViewProvider, getDevicesUseCaseProvider, deleteDeviceUseCaseProvider, setVideoQualityForMobileNetworkUseCaseProvider);
  }

  /**
   * Builds a presenter directly from ready values, skipping providers. The argument order (view,
   * device loading, device deleting, video quality) must match the presenter constructor, since
   * the two device use cases differ only in type.
   */
  public static GeneralSettingsPresenter newInstance(GeneralSettingsContract.View mvpView,
      GetDevicesUseCase getDevicesUseCase, DeleteDeviceUseCase deleteDeviceUseCase,
      SetVideoQualityForMobileNetworkUseCase setVideoQualityForMobileNetworkUseCase) {
    // Passes the arguments straight through in the constructor's order; no validation happens
    // here.
    return new GeneralSettingsPresenter(mvpView, getDevicesUseCase, deleteDeviceUseCase, setVideoQualityForMobileNetworkUseCase);
  }
}
