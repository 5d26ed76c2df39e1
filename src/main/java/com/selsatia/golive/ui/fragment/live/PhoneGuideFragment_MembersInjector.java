/*
 * Fills the injected fields of a PhoneGuideFragment from three providers. It sets the Android
 * injector through DaggerFragment_MembersInjector, then SaveNewChannelOrder through
 * BaseGuideFragment_MembersInjector, then the fragment's own channelService. Each injectMembers
 * call asks every provider for a value once.
 */
package com.selsatia.golive.ui.fragment.live;

import com.selsatia.golive.domain.service.ChannelService;
import com.selsatia.golive.domain.usecase.SaveNewChannelOrder;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class PhoneGuideFragment_MembersInjector implements MembersInjector<PhoneGuideFragment> {
  /**
   * Providers are held instead of values, so each injection resolves its dependencies anew.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SaveNewChannelOrder> saveNewChannelOrderProvider;

  private final Provider<ChannelService> channelServiceProvider;

  public PhoneGuideFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SaveNewChannelOrder> saveNewChannelOrderProvider,
      Provider<ChannelService> channelServiceProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.saveNewChannelOrderProvider = saveNewChannelOrderProvider;
    this.channelServiceProvider = channelServiceProvider;
  }

  public static MembersInjector<PhoneGuideFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SaveNewChannelOrder> saveNewChannelOrderProvider,
      Provider<ChannelService> channelServiceProvider) {
    return new PhoneGuideFragment_MembersInjector(
        androidInjectorProvider, saveNewChannelOrderProvider, channelServiceProvider);
  }

  @Override
  public void injectMembers(PhoneGuideFragment instance) {
    // Superclass members are set first and channelService last.
    DaggerFragment_MembersInjector.injectAndroidInjector(
        instance, androidInjectorProvider.get());
    BaseGuideFragment_MembersInjector.injectSaveNewChannelOrder(
        instance, saveNewChannelOrderProvider.get());
    injectChannelService(instance, channelServiceProvider.get());
  }

  /**
   * Writes the package-private field directly, with no null check.
   */
  public static void injectChannelService(
      PhoneGuideFragment instance, ChannelService channelService) {
    instance.channelService = channelService;
  }
}
