/*
 * Loads one page of TV-guide data. It cuts a slice out of the channel list chosen by the saved
 * guide filter, reads whatever programme grid is still cached for those channels, and asks the
 * server only for the channels the cache lacks. ResultConverter merges the cached and fetched data
 * into one Epg whose channel list and per-channel programme lists share indexes. Newly fetched
 * channels are then written back to the cache with an expiry time, expired reminders are deleted,
 * and reminders are scheduled for the merged result. All of this runs under one class-wide lock,
 * so concurrent loaders never interleave their cache reads and writes.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.db.epg.DbEpgHelper;
import com.selsatia.golive.data.model.EpgResponse;
import com.selsatia.golive.fragment.tvguide.TvGuideMenuFilterItems;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.ui.epg.model.Epg;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.EpgReminderManager;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpgLoader extends BaseAuthLoader<Epg> {

    private static final String TAG = EpgLoader.class.getName();

    /**
     * Index of the first channel in the filtered list that this page covers, that is, how many
     * channels earlier pages already loaded.
     */
    private int loadedChannelsNumber;
    /**
     * Largest number of channels in this page; near the end of the list fewer are taken.
     */
    private int channelsCountToLoad;
    /**
     * When true, the whole EPG cache is dropped before this load reads from it.
     */
    private boolean dropEpgCache;

    public EpgLoader(Context ctx, int loadedChannelsNumber, int channelsCountToLoad, boolean dropEpgCache) {
        super(ctx);
        this.loadedChannelsNumber = loadedChannelsNumber;
        this.channelsCountToLoad = channelsCountToLoad;
        this.dropEpgCache = dropEpgCache;
    }

    @Override
    public LoadingResult<Epg> performAuthorizedLoad() throws LoadDataException {
        // The lock is the class object, which every EpgLoader instance shares. Two pages loading
        // at once therefore cannot clear, read and refill the cache in between each other's steps.
        synchronized (EpgLoader.class) {
            if (dropEpgCache) {
                DbEpgHelper.getInstance(getContext()).dropEpgCache();
            }
            // The page is cut from the list returned for the filter id saved in Settings, so a
            // different filter changes which channel each index points to.
            List<Channel> channels = getChannelsToLoadEpg(getChannels(Settings.getInstance(getContext()).getTvGuideMenuFilterSelectedItemId()));

            // Clearing runs with the current time before the read, so the cached Epg read next
            // reflects the cleared state.
            DbEpgHelper.getInstance(getContext()).clearCachedEpg(channels, System.currentTimeMillis());
            Epg oldEpg = DbEpgHelper.getInstance(getContext()).getCachedEpg(channels, System.currentTimeMillis());

            // Only channels of this page that have no entry among the cached channels are
            // requested from the server.
            List<String> channelIds = getChannelIdsToLoadEpg(channels, oldEpg.getChannels());

            // When every channel is already cached, no request is made; the empty response still
            // lets the converter build the result from the cache alone.
            EpgResponse epgResponse = channelIds.isEmpty() ? new EpgResponse() : DataManager.getInstance(getContext()).getEpg(channelIds);
            Epg epg = new ResultConverter(epgResponse, channels, oldEpg).convert();

            // The response is passed as well because its cache time sets the expiry of what gets
            // stored.
            putLoadedEpgToCache(epg, oldEpg, epgResponse);
            DbEpgHelper.getInstance(getContext()).deleteExpiredReminders(System.currentTimeMillis());

            // Reminders are scheduled from the merged result, so cached channels are included as
            // well as fetched ones.
            EpgReminderManager.setReminders(getContext(), epg);

            return new LoadingResult<>(epg);
        }
    }

    /**
     * Worked example: loadedChannelsNumber 20, channelsCountToLoad 10 and 25 channels give start
     * 20 and end 25, so channels 20 to 24 are returned. With loadedChannelsNumber 30, both indexes
     * clamp to 25 and the list is empty.
     */
    List<Channel> getChannelsToLoadEpg(List<Channel> allChannels) {
        List<Channel> channelsToLoad = new ArrayList<>();

        int startIndex = Math.min(loadedChannelsNumber, allChannels.size());
        int endIndex = Math.min(loadedChannelsNumber + channelsCountToLoad, allChannels.size());
        // A negative start, or an end that went negative because the int sum overflowed, yields an
        // empty page instead of an exception from get(). A negative count only makes end smaller
        // than start, which leaves the loop empty.
        if (startIndex < 0 || endIndex < 0) {
            Log.e(TAG, "#getChannelsToLoadEpg startIndex or endIndex is negative");
            return channelsToLoad;
        }

        for (int i = startIndex; i < endIndex; i++) {
            channelsToLoad.add(allChannels.get(i));
        }

        return channelsToLoad;
    }

    /**
     * The subscription filter gets entitled channels only. Every other filter id gets entitled
     * channels followed by non-entitled ones, so the same page index can point to different
     * channels under different filters.
     */
    List<Channel> getChannels(int filterId) throws LoadDataException {
        if (filterId == TvGuideMenuFilterItems.SUBSCRIPTION_CHANNELS.getId()) {
            return DataManager.getInstance(getContext()).getChannels(false);
        }

        // The result is copied into a new list, so addAll works on a list this method owns.
        List<Channel> allChannels = new ArrayList<>(DataManager.getInstance(getContext()).getChannels(false));
        allChannels.addAll(DataManager.getInstance(getContext()).getNonEntitledChannels(false));

        return allChannels;
    }

    /**
     * Returns ids for all channels that are present in allChannels but which don't have any epg info in cachedChannels (cachedEpg.getChannels())
     */
    List<String> getChannelIdsToLoadEpg(List<Channel> allChannels, List<EpgItemChannel> channelsToLoadEpgList) {
        List<String> channelsToLoadIds = new ArrayList<>();

        // Ids are compared with equals, and every channel of the page is checked against every
        // cached channel. The returned ids keep the page order.
        for (Channel channel : allChannels) {
            boolean isChannelCached = false;
            for (EpgItemChannel channelToLoadEpg : channelsToLoadEpgList) {
                if (channel.getId().equals(channelToLoadEpg.getId())) {
                    isChannelCached = true;
                }
            }

            if (isChannelCached) {
                continue;
            }

            channelsToLoadIds.add(channel.getId());
        }

        return channelsToLoadIds;
    }

    /**
     * Puts loaded channels that are not yet in the old cached epg into the cache.
     */
    private void putLoadedEpgToCache(Epg epg, Epg oldEpg, EpgResponse epgResponse) {
        // A null response means nothing was fetched, so nothing is stored.
        if(epgResponse == null) {
            return;
        }

        // Expiry is now plus the response's cache time, converted from minutes to milliseconds.
        // For 30 minutes that is now + 1,800,000 ms.
        long expDate = System.currentTimeMillis() + epgResponse.getEpgGridCacheTimeMins() * 60 * 1000;
        for (int position = 0; position < epg.getChannels().size(); position++) {
            EpgItemChannel channelItem = epg.getChannels().get(position);
            // Channels that came from the old cache are skipped, so their stored entry is not
            // rewritten. Whether an item matches depends on EpgItemChannel's equals.
            if(oldEpg.getChannels().contains(channelItem)) {
                continue;
            }

            // Programmes are read at the same position as the channel, which relies on the
            // converter keeping the two lists index-aligned.
            DbEpgHelper.getInstance(getContext()).putChannelEpg(channelItem, epg.getPrograms().get(position), expDate);
        }
    }

    /**
     * Builds an Epg from the page's channels, the server response and the cached Epg. For the same
     * channel id, cached programmes take precedence over fetched ones.
     */
    static class ResultConverter {
        private List<Channel> channelsToLoadEpg;
        private EpgResponse loaderResponse;
        private Epg cachedEpg;

        ResultConverter(EpgResponse loaderResponse, List<Channel> channelsToLoadEpg, Epg cachedEpg) {
            this.loaderResponse = loaderResponse;
            this.channelsToLoadEpg = channelsToLoadEpg;
            this.cachedEpg = cachedEpg;
        }

        Epg convert() {
            Epg epg = new Epg();

            // With a null response, the Epg keeps its default state and the cached data is not
            // used either.
            if (loaderResponse != null) {
                epg.setCacheExpirationTimeMins(loaderResponse.getEpgGridCacheTimeMins());
                epg.setChannels(getChannels(channelsToLoadEpg));
                epg.setPrograms(getPrograms(loaderResponse, channelsToLoadEpg, cachedEpg));
            }

            return epg;
        }

        List<EpgItemChannel> getChannels(List<Channel> channels) {
            List<EpgItemChannel> result = new ArrayList<>(channels.size());
            for (int position = 0; position < channels.size(); position++) {
                Channel responseChannel = channels.get(position);
                // Null channels are skipped here and in getPrograms alike, which keeps the channel
                // list and the programme list aligned by index.
                if (responseChannel != null) {
                    EpgItemChannel channel = new EpgItemChannel(responseChannel.getId(), responseChannel.getName(),
                            responseChannel.getLogoImageUrl(), responseChannel.isEntitled());
                    result.add(channel);
                }
            }

            return result;
        }

        List<List<EpgItemProgram>> getPrograms(EpgResponse epgResponse, List<Channel> channelsToLoadEpg, Epg cachedEpg) {
            List<List<EpgItemProgram>> result = new ArrayList<>(channelsToLoadEpg.size());
            for (int channelPosition = 0; channelPosition < channelsToLoadEpg.size(); channelPosition++) {
                if (channelsToLoadEpg.get(channelPosition) != null) {
                    // Cached programmes are reused unchanged; the response is consulted only for
                    // channels that have no cache entry.
                    List<EpgItemProgram> channelPrograms = getCachedProgramsForChannel(channelsToLoadEpg.get(channelPosition).getId(), cachedEpg);
                    if (channelPrograms == null) {
                        EpgResponse.EpgResponseChannel epgResponseChannel = epgResponse == null ? null : getChannelById(channelsToLoadEpg.get(channelPosition).getId(), channelPosition, epgResponse.getChannels());
                        if (epgResponseChannel != null && epgResponseChannel.getPrograms() != null &&
                                !epgResponseChannel.getPrograms().isEmpty()) {
                            channelPrograms = new ArrayList<>(epgResponseChannel.getPrograms().size());
                            // The loop stops before the last entry because each programme's end is
                            // taken from the next programme's start. The last entry only supplies
                            // the end time of the one before it.
                            for (int programPosition = 0; programPosition < epgResponseChannel.getPrograms().size() - 1; programPosition++) {
                                EpgResponse.EpgResponseProgram epgResponseProgram = epgResponseChannel.getPrograms().get(programPosition);
                                if (epgResponseProgram == null) {
                                    Log.w(TAG, "Program from epg response is null : channelIndex=" + channelPosition + ", programIndex=" + programPosition);
                                } else {
                                    if (epgResponseProgram.getStart() != null) {
                                        int nextProgramPosition;
                                        // Searches forward for the nearest programme that has a
                                        // start time, skipping nulls and start-less entries with a
                                        // warning. Example: starts A=10, B=null, C=30 produce one
                                        // item, A running from 10 to 30; the outer loop then
                                        // resumes at C, the last entry, and stops. If no later
                                        // start exists, the search runs to the end and the
                                        // programme is dropped.
                                        for (nextProgramPosition = programPosition + 1; nextProgramPosition < epgResponseChannel.getPrograms().size(); nextProgramPosition++) {
                                            EpgResponse.EpgResponseProgram nextEpgResponseProgram = epgResponseChannel.getPrograms().get(nextProgramPosition);
                                            if (nextEpgResponseProgram == null) {
                                                Log.w(TAG, "Program from epg response is null : channelIndex=" + channelPosition + ", programIndex=" + nextProgramPosition);
                                                continue;
                                            }
                                            if (nextEpgResponseProgram.getStart() != null) {
                                                EpgItemProgram item = new EpgItemProgram(epgResponseProgram.getId(), epgResponseProgram.getStart(),
                                                        nextEpgResponseProgram.getStart(), epgResponseProgram.getExpiration(), epgResponseProgram.getTitle());
                                                channelPrograms.add(item);
                                                break;
                                            } else {
                                                Log.w(TAG, "Start time is null in program item from epg response: channelIndex=" + channelPosition + ", programIndex=" + nextProgramPosition);
                                            }
                                        }
                                        // continue from the next program with a start time, skipping the ones already checked
                                        programPosition = nextProgramPosition - 1;
                                    } else {
                                        Log.w(TAG, "Start time is null in program item from epg response: channelIndex=" + channelPosition + ", programIndex=" + programPosition);
                                    }
                                }
                            }
                        } else {
                            // A channel with no usable response data gets an empty immutable list,
                            // so the programme list still has exactly one entry per non-null
                            // channel.
                            channelPrograms = Collections.emptyList();
                        }
                    }

                    result.add(channelPrograms);
                }
            }

            return result;
        }

        /**
         * First checks the response entry at the channel's own page position, then falls back to a
         * linear scan by id. A response in another order, or one with entries missing, still
         * matches.
         */
        EpgResponse.EpgResponseChannel getChannelById(String id, int channelPosition, List<EpgResponse.EpgResponseChannel> epgResponseChannels) {
            if (epgResponseChannels == null) {
                return null;
            }

            if (channelPosition < epgResponseChannels.size() && epgResponseChannels.get(channelPosition) != null
                    && epgResponseChannels.get(channelPosition).getId().equals(id)) {
                return epgResponseChannels.get(channelPosition);
            }

            for (EpgResponse.EpgResponseChannel responseChannel : epgResponseChannels) {
                if (responseChannel != null && responseChannel.getId().equals(id)) {
                    return responseChannel;
                }
            }

            return null;
        }

        /**
         * Returns the programmes of the last cached channel whose id matches. It returns null when
         * cachedEpg is null or holds no such channel, and that null, not an empty list, is what
         * tells getPrograms to build the programmes from the response.
         */
        private List<EpgItemProgram> getCachedProgramsForChannel(String channelId, Epg cachedEpg) {
            if (cachedEpg == null) {
                return null;
            }
            int channelPosition = 0;
            List<EpgItemProgram> channelPrograms = null;
            for (channelPosition = 0; channelPosition < cachedEpg.getChannels().size(); channelPosition++) {
                if(cachedEpg.getChannels().get(channelPosition).getId().equals(channelId)) {
                    channelPrograms = cachedEpg.getPrograms().get(channelPosition);
                }
            }

            return channelPrograms;
        }
    }
}
