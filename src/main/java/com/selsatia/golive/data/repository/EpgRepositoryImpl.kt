/*
 * Supplies channel lists and programme-guide (EPG) data as RxJava Singles, with network calls
 * subscribed on the io scheduler and wrapped in withErrorHandler and withRefreshToken. Channel
 * lists come from Cache while valid, or are fetched from MainApi, normalised, preloaded with logos
 * and saved back into Cache. An EPG page is built by slicing the channel list, reusing EPG rows
 * still held by DbEpgHelper and requesting only the missing channels from the server. The merged
 * result is then written to the database, expired reminders are removed and new reminders are
 * scheduled.
 */
package com.selsatia.golive.data.repository

import android.content.Context
import com.selsatia.golive.App
import com.selsatia.golive.data.Cache
import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.db.epg.DbEpgHelper
import com.selsatia.golive.data.model.ChannelsResponse
import com.selsatia.golive.data.model.EpgEventResponse
import com.selsatia.golive.data.model.EpgRequest
import com.selsatia.golive.data.model.EpgResponse
import com.selsatia.golive.data.model.NonEntitledChannelResponse
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.domain.repository.EpgRepository
import com.selsatia.golive.extension.withErrorHandler
import com.selsatia.golive.extension.withRefreshToken
import com.selsatia.golive.model.Channel
import com.selsatia.golive.model.PlayerMode
import com.selsatia.golive.model.StartoverBehavior
import com.selsatia.golive.ui.customview.epg.model.Epg
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel
import com.selsatia.golive.ui.fragment.tvguide.TvGuideMenuFilterItems
import com.selsatia.golive.utils.EpgReminderManager
import com.selsatia.golive.utils.Log
import com.selsatia.golive.utils.epg.EpgHelper
import com.selsatia.golive.utils.image.ImageDownloadManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.math.min

class EpgRepositoryImpl @Inject constructor(
    private val mainService: MainApi,
    private val cache: Cache,
    private val dbEpgHelper: DbEpgHelper,
    private val settings: Settings,
    private val context: Context

) : EpgRepository {

    companion object {
        val TAG: String = EpgRepositoryImpl::class.java.name
    }

    /**
     * The cache is used only when it is valid and no refresh is forced. Otherwise the fetched list
     * goes through prepareChannels, and the caller gets the list that Cache holds after saving.
     */
    override fun getChannels(forcedUpdate: Boolean): Single<List<Channel>> {
        return if (cache.isContainValidChannels && !forcedUpdate) {
            Single.just(cache.channels)
        } else {
            mainService.channels()
                .subscribeOn(Schedulers.io())
                .withErrorHandler()
                .withRefreshToken()
                .flatMap { channelResponse: ChannelsResponse ->
                    Single.just(prepareChannels(channelResponse))
                }
        }
    }

    /**
     * Unlike getChannels, a non-forced call returns the cached list without checking whether it is
     * valid.
     */
    override fun getNonEntitledChannels(forcedUpdate: Boolean): Single<List<Channel>> {
        return if (forcedUpdate) {
            mainService.nonEntitledChannels()
                .subscribeOn(Schedulers.io())
                .withErrorHandler()
                .withRefreshToken()
                .flatMap { nonEntitledChannelResponse: ArrayList<NonEntitledChannelResponse> ->
                    Single.just(prepareNonEntitledChannels(nonEntitledChannelResponse))
                }
        } else {
            Single.just(cache.nonEntitledChannels)
        }
    }

    override fun getEpgEvent(channelId: String, programId: String): Single<EpgEventResponse> {
        return mainService.getEpgEvent(channelId, programId)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()
    }

    /**
     * Single.merge emits both results, and toList gathers them in emission order. Each element is
     * then identified by its type, not by its position.
     */
    override fun getChannelEpg(channelId: String): Single<Epg> {
        return Single.merge(
            getChannelFromCache(channelId),
            getEpgFromServer(EpgRequest(listOf(channelId)))
        )
            .toList()
            .flatMap {
                // If Cache has no channels, the Channel here is the blank placeholder from
                // getChannelFromCache.
                val (channel, epgResponse) = if (it[0] is Channel) {
                    it[0] as Channel to it[1] as EpgResponse
                } else {
                    it[1] as Channel to it[0] as EpgResponse
                }

                Single.just(
                    EpgHelper.ResultConverter(epgResponse, mutableListOf(channel), null).convert()
                )
            }
    }

    override fun getEpg(
        loadedChannelsNumber: Int,
        channelsCountToLoad: Int,
        dropEpgCache: Boolean
    ): Single<Epg> {
        // The cache drop runs inside fromCallable, so it happens at subscription on the io
        // scheduler, before any channel or cache lookup below.
        return Single.fromCallable {
            if (dropEpgCache) {
                dbEpgHelper.dropEpgCache()
            }
        }
            .flatMap {
                // The saved TV-guide filter id selects the Int overload below, which decides
                // whether non-entitled channels are appended.
                getChannels(settings.tvGuideMenuFilterSelectedItemId)
                    .flatMap { subscribedChannels ->
                        val channelsToLoadEpg = getChannelsToLoadEpg(
                            subscribedChannels,
                            loadedChannelsNumber,
                            channelsCountToLoad
                        )

                        // Clearing is given the current time and runs before the read, so
                        // getCachedEpg sees the store as it is after clearing.
                        dbEpgHelper.clearCachedEpg(channelsToLoadEpg, System.currentTimeMillis())

                        val cachedEpg = dbEpgHelper
                            .getCachedEpg(channelsToLoadEpg, System.currentTimeMillis())

                        // Only channels that have no entry in cachedEpg are requested from the
                        // server.
                        val channelIdsToLoad = getChannelIdsToLoadEpg(
                            channelsToLoadEpg,
                            cachedEpg.channels
                        )

                        val epgResponseSingle: Single<EpgResponse> =
                            if (channelIdsToLoad.isEmpty()) {
                                // When every channel is cached, the network call is skipped, and
                                // an empty response lets the converter build the page from
                                // cachedEpg alone.
                                Single.just(EpgResponse())
                            } else {
                                getEpgFromServer(EpgRequest(channelIdsToLoad))
                            }

                        epgResponseSingle.flatMap { epgResponse ->
                            val epg = EpgHelper
                                .ResultConverter(epgResponse, channelsToLoadEpg, cachedEpg)
                                .convert()

                            // Only channels that came from the server are written, because cached
                            // ones are skipped inside putLoadedEpgToCache.
                            putLoadedEpgToCache(epg, cachedEpg, epgResponse)
                            dbEpgHelper.deleteExpiredReminders(System.currentTimeMillis())

                            EpgReminderManager.setReminders(context, epg)

                            Single.just(epg)
                        }
                    }
            }
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()
    }

    /**
     * Returns null rather than querying Cache when it holds no channels.
     */
    override fun getChannel(channelId: String): Channel? {
        return if (cache.isContainNotnullChannels) cache.getChannel(channelId) else null
    }

    override fun containUnexpiredChannels(): Boolean = cache.isContainValidChannels

    /**
     * Stores the new order in Cache and sets the reordered flag in Settings, both on the io
     * scheduler when subscribed.
     */
    override fun saveChannelsReorder(channels: ArrayList<Channel>): Completable {
        return Completable.fromAction {
            cache.channelsPositionsUpdated(channels)
            settings.setReorderedChannelsFlag(true)
        }
            .subscribeOn(Schedulers.io()).withErrorHandler()
    }

    private fun getChannelFromCache(channelId: String): Single<Channel> {
        return if (cache.isContainNotnullChannels) {
            Single.just(cache.getChannel(channelId))
        } else {
            // A blank Channel keeps the merge in getChannelEpg at exactly two elements when Cache
            // has no channels.
            Single.just(Channel())
        }
    }

    private fun getEpgFromServer(epgRequest: EpgRequest): Single<EpgResponse> {
        return mainService.getEpg(epgRequest)
            .subscribeOn(Schedulers.io())
            .withErrorHandler()
            .withRefreshToken()
    }

    /**
     * Entries are stored with an expiry of now plus epgGridCacheTimeMins. For example, 30 minutes
     * gives 30 * 60 * 1000 = 1,800,000 ms. channels[i] is paired with programs[i], so the two
     * lists are read as parallel by index.
     */
    private fun putLoadedEpgToCache(
        epg: Epg?,
        cachedEpg: Epg,
        epgResponse: EpgResponse
    ) {
        if (epg != null) {
            val cacheExpirationTime =
                System.currentTimeMillis() + epgResponse.epgGridCacheTimeMins * 60 * 1000
            for (i in 0 until epg.channels.size) {
                // The containment check relies on EpgItemChannel equality, which keeps channels
                // already in the database from being written twice.
                if (!cachedEpg.channels.contains(epg.channels[i])) {
                    dbEpgHelper.putChannelEpg(
                        epg.channels[i],
                        epg.programs[i],
                        cacheExpirationTime
                    )
                }
            }
        }
    }

    /**
     * Builds a Channel from each id and logo pair, filling the remaining fields with placeholder
     * values. The result is saved to Cache, and the list returned is the one Cache holds
     * afterwards.
     */
    private fun prepareNonEntitledChannels(listNonEntitledChannelResponse: ArrayList<NonEntitledChannelResponse>): List<Channel> {
        val nonEntitledChannels: ArrayList<Channel> =
            ArrayList(listNonEntitledChannelResponse.size)

        listNonEntitledChannelResponse.forEach { (channelId, channelLogoUrl) ->
            val channel = Channel().apply {
                id = channelId
                logoImageUrl = channelLogoUrl
                name = "stubName"
                dashUrl = "stubUrl"
                description = "stubDescription"
                playerMode = PlayerMode.BASIC
                startoverBehavior = StartoverBehavior.NONE
            }
            nonEntitledChannels.add(channel)
            // Setting the flag after add is fine, because the list holds the same object.
            channel.isEntitled = false
        }

        // An empty response leaves the previously stored non-entitled count unchanged.
        if (nonEntitledChannels.isNotEmpty()) {
            Settings.getInstance(App.getContext()).nonEntitledChannelCount = nonEntitledChannels.size
        }

        nonEntitledChannels.forEach {
            ImageDownloadManager.preloadChannelLogo(App.getContext(), it.logoImageUrl)
        }

        cache.saveNonEntitledChannels(nonEntitledChannels)
        return cache.nonEntitledChannels

    }

    /**
     * Normalises fetched channels before caching them. CATCHUP becomes STARTOVER, and any
     * STARTOVER channel whose behaviour is neither INCREASING nor CONSTANT gets INCREASING.
     */
    private fun prepareChannels(channelResponse: ChannelsResponse): List<Channel> {
        val data = channelResponse.channels
        removeNullsOnDateFields(data)

        Settings.getInstance(App.getContext()).channelCount = data.size

        for (channel in data) {
            val playerMode = channel.playerMode
            if (PlayerMode.CATCHUP == playerMode) {
                channel.playerMode = PlayerMode.STARTOVER
            }
            // This reads the possibly updated playerMode. So a CATCHUP channel with behaviour NONE
            // ends up as STARTOVER with INCREASING.
            if (PlayerMode.STARTOVER == channel.playerMode) {
                val behavior = channel.startoverBehavior

                if (StartoverBehavior.INCREASING != behavior && StartoverBehavior.CONSTANT != behavior) {
                    channel.startoverBehavior = StartoverBehavior.INCREASING
                }
            }
            ImageDownloadManager.preloadChannelLogo(App.getContext(), channel.logoImageUrl)
            channel.isEntitled = true
        }

        cache.saveChannels(data)
        return cache.channels
    }

    /**
     * Both branches use cached data when it is valid. The second branch zips in the non-entitled
     * list, appending those channels after the entitled ones.
     */
    private fun getChannels(channelsSubscriptionFilterItemId: Int): Single<List<Channel>> {
        return if (channelsSubscriptionFilterItemId == TvGuideMenuFilterItems.SUBSCRIPTION_CHANNELS.id) {
            getChannels(false)
        } else {
            getChannels(false)
                .zipWith(getNonEntitledChannels(false),
                    BiFunction { channels: List<Channel>, nonEntitledChannels: List<Channel> ->
                        channels + nonEntitledChannels
                    })
        }
    }

    /**
     * Returns the slice [loadedChannelsNumber, loadedChannelsNumber + channelsCountToLoad) clamped
     * to the list size. For example, with loaded 20, count 10 and size 25, indices 20 to 24 give 5
     * channels. With loaded 30, both bounds become 25 and the slice is empty.
     */
    private fun getChannelsToLoadEpg(
        subscribedChannels: List<Channel>,
        loadedChannelsNumber: Int,
        channelsCountToLoad: Int
    ): List<Channel> {
        val channelsToLoadEpg: MutableList<Channel> = ArrayList()
        val startIndex = min(loadedChannelsNumber, subscribedChannels.size)
        val endIndex = (loadedChannelsNumber + channelsCountToLoad).coerceAtMost(subscribedChannels.size)
        // A negative loadedChannelsNumber or sum is logged and yields an empty list instead of
        // indexing out of range.
        if (startIndex < 0 || endIndex < 0) {
            Log.e(TAG, "#getChannelsToLoadEpg startIndex or endIndex is negative")
        } else {
            for (i in startIndex until endIndex) {
                channelsToLoadEpg.add(subscribedChannels[i])
            }
        }
        return channelsToLoadEpg
    }

    /**
     * Matches by id with a nested scan, so cost grows with the product of the two list sizes.
     * Order follows channelsToLoadEpg.
     */
    private fun getChannelIdsToLoadEpg(
        channelsToLoadEpg: List<Channel>,
        cachedChannels: List<EpgItemChannel>
    ): List<String> {
        val channelIdsToLoad: MutableList<String> = ArrayList()

        for (channel in channelsToLoadEpg) {
            // Set when the channel's EPG is already cached, so it is skipped
            var isChannelCached = false
            for (cachedChannel in cachedChannels) {
                if (channel.id == cachedChannel.id) {
                    isChannelCached = true
                }
            }

            if (!isChannelCached) {
                channelIdsToLoad.add(channel.id)
            }
        }

        return channelIdsToLoad
    }

    /**
     * Runs fixNullFields on each channel and each of its programs before the list is counted,
     * adjusted and cached.
     */
    private fun removeNullsOnDateFields(data: ArrayList<Channel>) {
        for (channel in data) {
            channel.fixNullFields()
            for (program in channel.programs) {
                program.fixNullFields()
            }
        }
    }

}
