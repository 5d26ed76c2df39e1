/*
 * Fills BaseLoginFragment's injected fields for Dagger: first the DaggerFragment android injector,
 * then getFcmTopicsUseCase. It keeps providers and calls get on each one during every
 * injectMembers call, so each injection receives whatever the provider supplies at that moment.
 */
package com.selsatia.golive.ui.fragment.login;

import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class BaseLoginFragment_MembersInjector implements MembersInjector<BaseLoginFragment> {
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

    private final Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider;

    public BaseLoginFragment_MembersInjector(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.getFcmTopicsUseCaseProvider = getFcmTopicsUseCaseProvider;
    }

    public static MembersInjector<BaseLoginFragment> create(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<GetFcmTopicsUseCase> getFcmTopicsUseCaseProvider) {
        return new BaseLoginFragment_MembersInjector(androidInjectorProvider, getFcmTopicsUseCaseProvider);
    }

    @Override
    public void injectMembers(BaseLoginFragment instance) {
        // The base-class injector runs before this class's own field is set.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
        injectGetFcmTopicsUseCase(instance, getFcmTopicsUseCaseProvider.get());
    }

    public static void injectGetFcmTopicsUseCase(
            BaseLoginFragment instance, GetFcmTopicsUseCase getFcmTopicsUseCase) {
        // Writes the package-private field directly, which requires this class to live in the
        // fragment's package.
        instance.getFcmTopicsUseCase = getFcmTopicsUseCase;
    }
}
