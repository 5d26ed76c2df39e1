/*
 * Builds the EPG grid model from a loader response and the list of channels to show, reusing
 * programs from a previously cached grid where one exists. ResultConverter.convert drives the
 * work: getChannels turns each non-null channel into a grid channel, and getPrograms produces one
 * program list per non-null channel in the same order. This means channel i in the result pairs
 * with program list i. For each channel, cached programs are used first; otherwise getChannelById
 * finds the channel's response entry, and each of its programs is paired with the start time of
 * the next program.
 */
package com.selsatia.golive.utils.epg;

import com.selsatia.golive.data.model.EpgResponse;
import com.selsatia.golive.model.Channel;
import com.selsatia.golive.ui.customview.epg.model.Epg;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpgHelper {
    private static final String TAG = EpgHelper.class.getName();

    public static class ResultConverter {
        private List<Channel> channelsToLoadEpg;
        private EpgResponse loaderResponse;
        private Epg cachedEpg;

        public ResultConverter(EpgResponse loaderResponse, List<Channel> channelsToLoadEpg, Epg cachedEpg) {
            this.loaderResponse = loaderResponse;
            this.channelsToLoadEpg = channelsToLoadEpg;
            this.cachedEpg = cachedEpg;
        }

        public Epg convert() {
            Epg epg = new Epg();

            // Without a response, the returned Epg keeps the defaults from its constructor, and
            // cached programs are not used either.
            if (loaderResponse != null) {
                epg.setCacheExpirationTimeMins(loaderResponse.getEpgGridCacheTimeMins());
                epg.setChannels(getChannels(channelsToLoadEpg));
                epg.setPrograms(getPrograms(loaderResponse, channelsToLoadEpg, cachedEpg));
            }
            return epg;
        }

        List<EpgItemChannel> getChannels(List<Channel> channelsToLoadEpg) {
            // Null channels are skipped here exactly as in getPrograms, which keeps the two result
            // lists aligned by index.
            List<EpgItemChannel> channels = new ArrayList<>(channelsToLoadEpg.size());
            for (int i = 0; i < channelsToLoadEpg.size(); i++) {
                if (channelsToLoadEpg.get(i) != null) {
                    channels.add(new EpgItemChannel(channelsToLoadEpg.get(i).getId(),
                            channelsToLoadEpg.get(i).getName(),
                            channelsToLoadEpg.get(i).getLogoImageUrl(),
                            channelsToLoadEpg.get(i).isEntitled()));
                }
            }
            return channels;
        }

        List<List<EpgItemProgram>> getPrograms(EpgResponse loaderResponse, List<Channel> channelsToLoadEpg, Epg cachedEpg) {
            List<List<EpgItemProgram>> programs = new ArrayList<>(channelsToLoadEpg.size());
            for (int i = 0; i < channelsToLoadEpg.size(); i++) {
                if (channelsToLoadEpg.get(i) == null) {
                    continue;
                }

                List<EpgItemProgram> programsForChannel =
                        getCachedProgramsForChannel(channelsToLoadEpg.get(i).getId(), cachedEpg);
                // Null means the channel has no cache entry. An empty cached list is kept as it is
                // and does not fall back to the response.
                if (programsForChannel == null) {
                    EpgResponse.EpgResponseChannel channelEpg = loaderResponse == null ? null :
                            getChannelById(channelsToLoadEpg.get(i).getId(), i, loaderResponse.getChannels());
                    // A channel that is missing from the response, or has no programs, gets an
                    // immutable empty list, so there is still one entry per non-null channel.
                    if (channelEpg != null && channelEpg.getPrograms() != null && !channelEpg.getPrograms().isEmpty()) {
                        programsForChannel = new ArrayList<>(channelEpg.getPrograms().size());
                        // The last program is never the current one, because it has no following
                        // start time. A program is kept only if some later program has a start
                        // time.
                        for (int j = 0; j < channelEpg.getPrograms().size() - 1; j++) {
                            EpgResponse.EpgResponseProgram currentProgram = channelEpg.getPrograms().get(j);
                            if (currentProgram == null) {
                                Log.w(TAG, "Program from epg response is null : channelIndex=" + i + ", programIndex=" + j);
                                continue;
                            }

                            if (currentProgram.getStart() != null) {
                                // The search starts right after the current program and stops at
                                // the first one with a start time; after the loop, j becomes k -
                                // 1, so the outer j++ resumes at that program. For example, starts
                                // [A 10:00, B none, C 11:00, D 12:00] give A 10:00 to 11:00,
                                // skipping B, then C 11:00 to 12:00, and D is dropped as the last
                                // program.
                                int k = j + 1;
                                for (; k < channelEpg.getPrograms().size(); k++) {
                                    EpgResponse.EpgResponseProgram nextProgram = channelEpg.getPrograms().get(k);
                                    if (nextProgram == null) {
                                        Log.w(TAG, "Program from epg response is null : channelIndex=" + i + ", programIndex=" + k);
                                        continue;
                                    }
                                    if (nextProgram.getStart() != null) {
                                        programsForChannel.add(new EpgItemProgram(
                                                currentProgram.getId(), currentProgram.getStart(),
                                                nextProgram.getStart(), currentProgram.getExpiration(),
                                                currentProgram.getTitle())
                                        );
                                        break;
                                    } else {
                                        Log.w(TAG, "Start time is null in program item from epg response: "
                                                + "channelIndex=" + i + ", programIndex=" + k);
                                    }
                                }
                                // continue from the next program that has a start time, skipping the ones already checked
                                j = k - 1;
                            } else {
                                Log.w(TAG, "Start time is null in program item from epg response: "
                                        + "channelIndex=" + i + ", programIndex=" + j);
                            }
                        }
                    } else {
                        programsForChannel = Collections.emptyList();
                    }
                }
                programs.add(programsForChannel);
            }
            return programs;
        }

        EpgResponse.EpgResponseChannel getChannelById(String channelId, int index,
                                                      List<EpgResponse.EpgResponseChannel> loaderEpgResponse) {
            if (loaderEpgResponse == null) {
                return null;
            }
            // Checks the entry at the channel's own index first. If that slot is out of range,
            // null, or holds another id, it falls back to a linear scan of all entries. Null means
            // there is no match.
            if (index < loaderEpgResponse.size() && loaderEpgResponse.get(index) != null &&
                    loaderEpgResponse.get(index).getId().equals(channelId)) {
                return loaderEpgResponse.get(index);
            } else {
                for (EpgResponse.EpgResponseChannel channel : loaderEpgResponse) {
                    if (channel != null && channel.getId().equals(channelId)) {
                        return channel;
                    }
                }
                return null;
            }
        }

        private List<EpgItemProgram> getCachedProgramsForChannel(String channelId, Epg cache) {
            if (cache == null) {
                return null;
            }
            List<EpgItemProgram> programs = null;
            // Scans every cached channel without stopping, so when ids repeat the last match wins.
            // The program list is read at the same index, which relies on the cache keeping
            // channels and programs aligned.
            for (int i = 0; i < cache.getChannels().size(); i++) {
                if (cache.getChannels().get(i).getId().equals(channelId)) {
                    programs = cache.getPrograms().get(i);
                }
            }
            return programs;
        }
    }
}
