/*
 * Fills a BaseGuideFragment's injected fields from two providers: the Android injector used by the
 * DaggerFragment base, and the SaveNewChannelOrder use case. Each injectMembers call calls get()
 * on both providers, so whether instances are shared depends on how the providers are scoped. The
 * static setter writes the fragment's package-private field directly, which is why this class sits
 * in the same package.
 */
package com.selsatia.golive.ui.fragment.live;

import com.selsatia.golive.domain.usecase.SaveNewChannelOrder;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class BaseGuideFragment_MembersInjector implements MembersInjector<BaseGuideFragment> {
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
    private final Provider<SaveNewChannelOrder> saveNewChannelOrderProvider;

    public BaseGuideFragment_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<SaveNewChannelOrder> saveNewChannelOrderProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.saveNewChannelOrderProvider = saveNewChannelOrderProvider;
    }

    public static MembersInjector<BaseGuideFragment> create(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<SaveNewChannelOrder> saveNewChannelOrderProvider) {
        return new BaseGuideFragment_MembersInjector(androidInjectorProvider, saveNewChannelOrderProvider);
    }

    @Override
    public void injectMembers(BaseGuideFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
        injectSaveNewChannelOrder(instance, saveNewChannelOrderProvider.get());
    }

    public static void injectSaveNewChannelOrder(BaseGuideFragment instance, SaveNewChannelOrder saveNewChannelOrder) {
        instance.saveNewChannelOrder = saveNewChannelOrder;
    }
}
