/*
 * Fills the injected fields of a VideoPlayerActivity from seven Dagger providers. The constructor
 * and create only store the providers, and nothing is resolved until injectMembers runs. At that
 * point it calls get() on each provider and passes the results to static injectors: the Android
 * injector goes through DaggerAppCompatActivity's injector, four use cases go through
 * BaseContentActivity's injector, and the last two go through the static methods in this class.
 */
package com.selsatia.golive.ui.activity;

import com.selsatia.golive.domain.service.ChannelService;
import com.selsatia.golive.domain.usecase.CheckAppVersionUseCase;
import com.selsatia.golive.domain.usecase.GetChannelsUseCase;
import com.selsatia.golive.domain.usecase.GetPreviewUseCase;
import com.selsatia.golive.domain.usecase.GetThumbUseCase;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class VideoPlayerActivity_MembersInjector implements MembersInjector<VideoPlayerActivity> {
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;
    private final Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider;
    private final Provider<GetChannelsUseCase> getChannelsUseCaseProvider;
    private final Provider<GetPreviewUseCase> getPreviewUseCaseProvider;
    private final Provider<GetThumbUseCase> getThumbUseCaseProvider;
    /**
     * This is a second GetChannelsUseCase provider, separate from the one used at the base-class
     * level. It feeds the field declared on VideoPlayerActivity itself, not the one
     * BaseContentActivity receives.
     */
    private final Provider<GetChannelsUseCase> getChannelsUseCaseProvider2;
    private final Provider<ChannelService> channelServiceProvider;

    public VideoPlayerActivity_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider, Provider<GetChannelsUseCase> getChannelsUseCaseProvider, Provider<GetPreviewUseCase> getPreviewUseCaseProvider, Provider<GetThumbUseCase> getThumbUseCaseProvider, Provider<GetChannelsUseCase> getChannelsUseCaseProvider2, Provider<ChannelService> channelServiceProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.checkAppVersionUseCaseProvider = checkAppVersionUseCaseProvider;
        this.getChannelsUseCaseProvider = getChannelsUseCaseProvider;
        this.getPreviewUseCaseProvider = getPreviewUseCaseProvider;
        this.getThumbUseCaseProvider = getThumbUseCaseProvider;
        this.getChannelsUseCaseProvider2 = getChannelsUseCaseProvider2;
        this.channelServiceProvider = channelServiceProvider;
    }

    /**
     * Argument order must match the constructor's. The two GetChannelsUseCase providers share a
     * type, so swapping them would still compile and quietly feed the wrong field.
     */
    public static MembersInjector<VideoPlayerActivity> create(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider2, Provider<CheckAppVersionUseCase> checkAppVersionUseCaseProvider2, Provider<GetChannelsUseCase> getChannelsUseCaseProvider2, Provider<GetPreviewUseCase> getPreviewUseCaseProvider2, Provider<GetThumbUseCase> getThumbUseCaseProvider2, Provider<GetChannelsUseCase> getChannelsUseCaseProvider3, Provider<ChannelService> channelServiceProvider2) {
        return new VideoPlayerActivity_MembersInjector(androidInjectorProvider2, checkAppVersionUseCaseProvider2, getChannelsUseCaseProvider2, getPreviewUseCaseProvider2, getThumbUseCaseProvider2, getChannelsUseCaseProvider3, channelServiceProvider2);
    }

    @Override
    public void injectMembers(VideoPlayerActivity instance) {
        // Superclass fields are set first: the Android injector, then BaseContentActivity's four
        // use cases, then the subclass's own two fields.
        DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, this.androidInjectorProvider.get());
        BaseContentActivity_MembersInjector.injectCheckAppVersionUseCase(instance, this.checkAppVersionUseCaseProvider.get());
        BaseContentActivity_MembersInjector.injectGetChannelsUseCase(instance, this.getChannelsUseCaseProvider.get());
        BaseContentActivity_MembersInjector.injectGetPreviewUseCase(instance, this.getPreviewUseCaseProvider.get());
        BaseContentActivity_MembersInjector.injectGetThumbUseCase(instance, this.getThumbUseCaseProvider.get());
        // This uses this class's static injector, so the value lands on VideoPlayerActivity's own
        // getChannelsUseCase field rather than on the base-class field set above.
        injectGetChannelsUseCase(instance, this.getChannelsUseCaseProvider2.get());
        injectChannelService(instance, this.channelServiceProvider.get());
    }

    /**
     * This method is public and static, so a caller can set this one field without going through
     * injectMembers. It writes the value as given, with no null check.
     */
    public static void injectGetChannelsUseCase(VideoPlayerActivity instance, GetChannelsUseCase getChannelsUseCase) {
        instance.getChannelsUseCase = getChannelsUseCase;
    }

    public static void injectChannelService(VideoPlayerActivity instance, ChannelService channelService) {
        instance.channelService = channelService;
    }
}
