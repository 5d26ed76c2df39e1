/*
 * Connects the use case interfaces that other classes inject to their implementation classes. All
 * bindings are unscoped @Binds, so each request builds a new use case instance unless its class
 * has its own scope. The repositories and services these use cases depend on come from
 * RepositoryModule and ServiceBindsModule. The last four bindings differ from the rest: they bind
 * generic authorization use case types, one per login variant, and Dagger treats each type
 * argument as a separate key. Use cases that need a qualifier to tell two bindings of one type
 * apart are provided in UseCaseProvidesModule instead.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.domain.usecase.BaseAuthorizationUseCase
import com.selsatia.golive.domain.usecase.ChangePasswordUseCase
import com.selsatia.golive.domain.usecase.CheckAppVersionUseCase
import com.selsatia.golive.domain.usecase.DeleteDeviceUseCase
import com.selsatia.golive.domain.usecase.GetChannelEpgUseCase
import com.selsatia.golive.domain.usecase.GetChannelsUseCase
import com.selsatia.golive.domain.usecase.GetConnectedAppsUseCase
import com.selsatia.golive.domain.usecase.GetDevicesUseCase
import com.selsatia.golive.domain.usecase.GetEpgEventUseCase
import com.selsatia.golive.domain.usecase.GetEpgUseCase
import com.selsatia.golive.domain.usecase.GetFcmTopicsUseCase
import com.selsatia.golive.domain.usecase.GetMovieDetailsUseCase
import com.selsatia.golive.domain.usecase.GetPreviewUseCase
import com.selsatia.golive.domain.usecase.GetThumbUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase
import com.selsatia.golive.domain.usecase.GetVoucherRegistrationLinkUseCase
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase
import com.selsatia.golive.domain.usecase.IsInitDeviceUseCase
import com.selsatia.golive.domain.usecase.LoadDownloadedEpisodesUseCase
import com.selsatia.golive.domain.usecase.LoadDownloadsUseCase
import com.selsatia.golive.domain.usecase.LogoutUseCase
import com.selsatia.golive.domain.usecase.OtpUseCase
import com.selsatia.golive.domain.usecase.RefreshTokenUseCase
import com.selsatia.golive.domain.usecase.ReplaceDeviceUseCase
import com.selsatia.golive.domain.usecase.SaveNewChannelOrder
import com.selsatia.golive.domain.usecase.ServerSearchRequestUseCase
import com.selsatia.golive.domain.usecase.SetInitDeviceUseCase
import com.selsatia.golive.domain.usecase.SetVideoQualityForMobileNetworkUseCase
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase
import com.selsatia.golive.domain.usecase.impl.ChangePasswordUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.CheckAppVersionUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.CredentialUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.DeleteDeviceUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetChannelEpgUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetChannelsUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetConnectedAppsUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetDevicesUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetEpgEventUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetEpgUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetFcmTopicsUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetMovieDetailsUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetPreviewUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetThumbUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetTvSeriesEpisodesUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetTvSeriesInfoUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.GetVoucherRegistrationLinkUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.IsAuthorizedUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.IsInitDeviceUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.IspUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.LoadDownloadedEpisodesUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.LoadDownloadsUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.LoginCredential
import com.selsatia.golive.domain.usecase.impl.LoginIsp
import com.selsatia.golive.domain.usecase.impl.LoginOtp
import com.selsatia.golive.domain.usecase.impl.LoginVoucher
import com.selsatia.golive.domain.usecase.impl.LogoutUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.OtpUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.RefreshTokenUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.ReplaceDeviceUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.SaveNewChannelOrderImpl
import com.selsatia.golive.domain.usecase.impl.ServerSearchRequestUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.SetInitDeviceUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.SetVideoQualityForMobileNetworkUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.StartContentDownloadUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.UpdateOfflineLicenseUseCaseImpl
import com.selsatia.golive.domain.usecase.impl.VoucherUseCaseImpl

import dagger.Binds
import dagger.Module

@Module
interface UseCaseBindsModule {
    /**
     * Each implementation's constructor dependencies must also be bound, for example repositories
     * from RepositoryModule. If one is missing, the build fails with an error whose dependency
     * path runs through this binding.
     */
    @Binds fun bindChangePasswordUseCase(useCase: ChangePasswordUseCaseImpl): ChangePasswordUseCase
    @Binds fun bindDeleteDeviceUseCase(useCase: DeleteDeviceUseCaseImpl): DeleteDeviceUseCase
    @Binds fun bindCheckAppVersionUseCase(useCase: CheckAppVersionUseCaseImpl): CheckAppVersionUseCase
    @Binds fun bindGetChannelEpgUseCase(useCase: GetChannelEpgUseCaseImpl): GetChannelEpgUseCase
    @Binds fun bindGetChannelsUseCase(useCase: GetChannelsUseCaseImpl): GetChannelsUseCase
    @Binds fun bindGetConnectedAppsUseCase(useCase: GetConnectedAppsUseCaseImpl): GetConnectedAppsUseCase
    /**
     * The key is GetDevicesUseCase, whatever the method is called; method names only need to be
     * unique within the module.
     */
    @Binds fun bindGetDeviceUseCase(useCase: GetDevicesUseCaseImpl): GetDevicesUseCase
    @Binds fun bindGetEpgUseCase(useCase: GetEpgUseCaseImpl): GetEpgUseCase
    @Binds fun bindGetEpgEventUseCase(useCase: GetEpgEventUseCaseImpl): GetEpgEventUseCase
    @Binds fun bindGetFcmTopicsUseCase(useCase: GetFcmTopicsUseCaseImpl): GetFcmTopicsUseCase
    @Binds fun bindGetMovieDetailsUseCase(useCase: GetMovieDetailsUseCaseImpl): GetMovieDetailsUseCase
    @Binds fun bindGetPreviewUseCase(useCase: GetPreviewUseCaseImpl): GetPreviewUseCase
    @Binds fun bindGetThumbUseCase(useCase: GetThumbUseCaseImpl): GetThumbUseCase
    @Binds fun bindGetTvSeriesEpisodesUseCase(useCase: GetTvSeriesEpisodesUseCaseImpl): GetTvSeriesEpisodesUseCase
    @Binds fun bindGetTvSeriesInfoUseCase(useCase: GetTvSeriesInfoUseCaseImpl): GetTvSeriesInfoUseCase
    @Binds fun bindGetVoucherRegistrationLinkUseCase(useCase: GetVoucherRegistrationLinkUseCaseImpl): GetVoucherRegistrationLinkUseCase
    @Binds fun bindIsAuthorizedUseCase(useCase: IsAuthorizedUseCaseImpl): IsAuthorizedUseCase
    @Binds fun bindIsInitDeviceUseCase(useCase: IsInitDeviceUseCaseImpl): IsInitDeviceUseCase
    @Binds fun bindLoadDownloadedEpisodesUseCase(useCase: LoadDownloadedEpisodesUseCaseImpl): LoadDownloadedEpisodesUseCase
    @Binds fun bindLoadDownloadsUseCase(useCase: LoadDownloadsUseCaseImpl): LoadDownloadsUseCase
    @Binds fun bindLogoutUseCase(useCase: LogoutUseCaseImpl): LogoutUseCase
    @Binds fun bindRefreshTokenUseCase(useCase: RefreshTokenUseCaseImpl): RefreshTokenUseCase
    @Binds fun bindReplaceDeviceUseCase(useCase: ReplaceDeviceUseCaseImpl): ReplaceDeviceUseCase
    @Binds fun bindSaveNewChannelOrder(useCase: SaveNewChannelOrderImpl): SaveNewChannelOrder
    @Binds fun bindServerSearchRequestUseCase(useCase: ServerSearchRequestUseCaseImpl): ServerSearchRequestUseCase
    @Binds fun bindSetInitDeviceUseCase(useCase: SetInitDeviceUseCaseImpl): SetInitDeviceUseCase
    @Binds fun bindSetVideoQualityForMobileNetworkUseCase(useCase: SetVideoQualityForMobileNetworkUseCaseImpl): SetVideoQualityForMobileNetworkUseCase
    @Binds fun bindStartContentDownloadUseCase(useCase: StartContentDownloadUseCaseImpl): StartContentDownloadUseCase
    @Binds fun bindUpdateOfflineLicenseUseCase(useCase: UpdateOfflineLicenseUseCaseImpl): UpdateOfflineLicenseUseCase

    /**
     * The key is the full parameterized type, so an injection site must ask for
     * BaseAuthorizationUseCase<LoginIsp> exactly. A request with a different type argument matches
     * one of the other bindings or none at all.
     */
    @Binds fun bindIspUseCase(useCase: IspUseCaseImpl): BaseAuthorizationUseCase<LoginIsp>
    /**
     * The OTP flow is bound under its own OtpUseCase interface rather than the shared base type.
     * It is reached only by injecting OtpUseCase<LoginOtp>; no BaseAuthorizationUseCase<LoginOtp>
     * binding exists here.
     */
    @Binds fun bindOtpUseCase(useCase: OtpUseCaseImpl): OtpUseCase<LoginOtp>
    /**
     * Voucher and credential share the base interface with ISP but use different type arguments,
     * which keeps the three keys distinct. Binding a second implementation to any one of them
     * would be a duplicate-binding error.
     */
    @Binds fun bindVoucherUseCase(useCase: VoucherUseCaseImpl): BaseAuthorizationUseCase<LoginVoucher>
    @Binds fun bindCredentialUseCase(useCase: CredentialUseCaseImpl): BaseAuthorizationUseCase<LoginCredential>
}
