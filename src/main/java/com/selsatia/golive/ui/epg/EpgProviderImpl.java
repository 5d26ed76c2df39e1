/*
 * Keeps the guide data as a list of channels and a parallel list of per-channel program lists,
 * where index i of one matches index i of the other. Each add or clear runs calculateProviderData,
 * which renumbers every channel, empty slot and program with absolute adapter positions and
 * recomputes the time bounds. The lookup methods then turn an absolute position back into a
 * channel, a program or a view type. They rely on positions rising in list order, one channel
 * after another.
 */
package com.selsatia.golive.ui.epg;

import android.util.Pair;

import com.selsatia.golive.ui.epg.model.Epg;
import com.selsatia.golive.ui.epg.model.EpgItem;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class EpgProviderImpl implements EpgProvider {

    private static final String TAG = EpgProviderImpl.class.getSimpleName();

    private List<EpgItemChannel>             channels     = new ArrayList<>();
    private List<List<EpgItemProgram>>       programsLists = new ArrayList<>();
    private int                              programsAmount;
    private long                             epgStart;
    private long                             epgEnd;
    private long                             epgDuration;
    private long                             epgStartOffset;
    /**
     * Channel positions and empty-slot positions are spaced by this value, not by the number of
     * channels actually held.
     */
    private int                              targetChannelsAmount;
    private int                              focusedItemPosition = DEFAULT_FOCUSED_POSITION;

    public EpgProviderImpl(int targetChannelsAmount) {
        this.targetChannelsAmount = targetChannelsAmount;
    }

    /**
     * The lists are taken from the Epg object as they are, so later add calls append to those same
     * list objects.
     */
    public EpgProviderImpl(Epg epg, int targetChannelsAmount) {
        this(targetChannelsAmount);
        channels         = epg.getChannels();
        programsLists    = epg.getPrograms();
        calculateProviderData();
    }

    @Override
    public void add(Epg epg) {
        Log.d(TAG, "#add()");
        channels.addAll(epg.getChannels());
        programsLists.addAll(epg.getPrograms());
        calculateProviderData();

        checkEpgNonNull();
        logEpgInfo();
    }

    @Override
    public void removeAllData() {
        Log.d(TAG, "#removeAllData()");
        channels = new ArrayList<>();
        programsLists = new ArrayList<>();

        calculateProviderData();

        checkEpgNonNull();
        logEpgInfo();
    }

    /**
     * The first call compares against epgStart = 0, so its offset equals the start itself. After
     * that, the offset is the shift of the start: a start moving from 1000 to 400 gives -600.
     */
    void calculateProviderData() {
        programsAmount  = calculateProgramsAmount(programsLists);
        setAbsoluteChannelPositions(CHANNELS_ID_SHIFT, channels, targetChannelsAmount);
        setAbsoluteProgramPositions(getProgramsIdOffset(), programsLists);

        // The current time is passed in so an empty guide gets a zero-length range at now instead
        // of the sentinel values.
        Pair<Long, Long> epgBorders = calculateEpgTimeBounds(programsLists, System.currentTimeMillis());
        long prevEpgStart = epgStart;
        epgStart    = epgBorders.first;
        epgEnd      = epgBorders.second;
        epgDuration = epgEnd - epgStart;
        epgStartOffset = epgStart - prevEpgStart;
    }

    private void logEpgInfo() {
        Log.i(TAG, "#logEpgInfo: [channel_list_size: " + channels.size()
                + "; target_channels_amount: " + targetChannelsAmount
                + "; programs_list_size: " + programsLists.size()
                + "; programs_amount: " + programsAmount
                + "; epg_start: " + epgStart
                + "; epg_end: " + epgEnd
                + "; epg_duration: " + epgDuration + "]");

    }

    private void checkEpgNonNull() {
        // This only logs null entries; they are not removed.
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i) == null) {
                Log.e(TAG, "#checkEpgNonNull() channel is null i = " + i);
            }
        }
        for (int i = 0; i < programsLists.size(); i++) {
            for (int j = 0; j < programsLists.get(i).size(); j++) {
                if (programsLists.get(i).get(j) == null) {
                    Log.e(TAG, "#checkEpgNonNull() program is null i=" + i + "; j=" + j);
                }
            }
        }
    }

    private int getProgramsIdOffset() {
        // With 100 channels this is max(202, 50000) = 50000; with 30000 channels it is max(60002,
        // 50000) = 60002.
        return Math.max(targetChannelsAmount * 2 + CHANNELS_ID_SHIFT, PROGRAMS_ID_SHIFT);
    }

    int calculateProgramsAmount(List<List<EpgItemProgram>> programs) {
        int amount = 0;
        for (List<EpgItemProgram> programsList : programs) {
            amount += programsList.size();
        }
        return amount;
    }

    /** return epg earliest start time and latest end time */
    Pair<Long, Long> calculateEpgTimeBounds(List<List<EpgItemProgram>> programsLists, long now) {
        long minStart = Long.MAX_VALUE;
        long maxEnd = Long.MIN_VALUE;
        for (List<EpgItemProgram> programs : programsLists) {
            // Only the first start and the last end of each channel are read, so each list is
            // expected in time order. Empty lists are skipped.
            if (programs.size() > 0 && programs.get(0).getStartMillis() < minStart) {
                minStart = programs.get(0).getStartMillis();
            }
            if (programs.size() > 0 && programs.get(programs.size() - 1).getEndMillis() > maxEnd) {
                maxEnd = programs.get(programs.size() - 1).getEndMillis();
            }
        }
        // Both sentinels remain only when every list is empty, because the first non-empty list
        // sets both at once.
        if (minStart == Long.MAX_VALUE && maxEnd == Long.MIN_VALUE) {
            minStart = now;
            maxEnd = minStart;
        }
        return new Pair<>(minStart, maxEnd);
    }

    /**
     * With a target of 10, channel 0 gets position 2 and its empty slot 12, channel 1 gets 3 and
     * 13, and so on. The returned value is the next free channel position.
     */
    int setAbsoluteChannelPositions(int absolutePos, List<EpgItemChannel> epgChannelList, int targetChannelsAmount) {
        for (EpgItemChannel epgChannel : epgChannelList) {
            epgChannel.setAbsolutePosition(absolutePos);
            epgChannel.setEmptyProgramsViewAbsolutePosition(absolutePos + targetChannelsAmount);
            absolutePos++;
        }
        return absolutePos;
    }

    /**
     * Programs are numbered consecutively across all channels in list order, so one channel's
     * positions form a contiguous block above the previous one's.
     */
    int setAbsoluteProgramPositions(int absolutePos, List<List<EpgItemProgram>> programsLists) {
        for (List<EpgItemProgram> programs : programsLists) {
            for (EpgItemProgram program : programs) {
                program.setAbsolutePosition(absolutePos);
                absolutePos++;
            }
        }
        return absolutePos;
    }

    /** Returns the total amount of programs of all channels */
    @Override
    public int getProgramItemsAmount() {
          return programsAmount;
    }

    @Override
    public int getAdapterItemsAmount() {
        // With an offset of 50000 and 10 programs, this gives 50000 + 1 + 10 = 50011.
        return getProgramsIdOffset() + 1 + getProgramItemsAmount();
    }

    /** Returns total EPG start time in millis */
    @Override
    public long getEpgStart() {
        return epgStart;
    }

    /** Returns EPG start time offset in millis */
    @Override
    public long getEpgStartOffset() {
        return epgStartOffset;
    }

    /** Returns total EPG duration in millis */
    @Override
    public long getTotalDuration() {
        return epgDuration;
    }

    @Override
    public EpgItemChannel getChannel(int channelPos) {
        // An index at or past the number of channels returns null rather than throwing.
        return channelPos < channels.size() ? channels.get(channelPos) : null;
    }

    @Override
    public List<EpgItemProgram> getEvents(int channelPos) {
        // No bounds check is done here; an index outside the list throws
        // IndexOutOfBoundsException.
        return programsLists.get(channelPos);
    }

    @Override
    public long getLivePointTime() {
        // Read from the system clock on every call, so the live point moves with real time.
        return System.currentTimeMillis();
    }

    /** Returns EPG event according to the position inside the channel */
    @Override
    public EpgItemProgram getEvent(int channelPos, int itemPos) {
        return programsLists.get(channelPos).get(itemPos);
    }

    @Override
    public EpgItemProgram getEventById(String channelId, String eventId) {
        // programsLists.size() serves as the not-found marker. If no channel id matches, or the
        // match has no program list, the result is null.
        int channelIndex = programsLists.size();
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getId().equals(channelId)) {
                channelIndex = i;
                break;
            }
        }
        if (channelIndex >= programsLists.size()) {
            return null;
        }
        List<EpgItemProgram> channelEvents = programsLists.get(channelIndex);
        for (int i = 0; i < channelEvents.size(); i++) {
            if (eventId.equals(channelEvents.get(i).getId())) {
                return channelEvents.get(i);
            }
        }
        return null;
    }

    @Override
    public int getChannelCount() {
        return channels.size();
    }

    @Override
    public boolean hasData() {
        return !channels.isEmpty();
    }

    /** Returns EPG event from channel according to the absolute position in RecyclerView grid */
    @Override
    public EpgItem getEventByAbsolutePosition(int absolutePos) {
        // Positions below CHANNELS_ID_SHIFT are the footer or unused, and return null.
        if (absolutePos < CHANNELS_ID_SHIFT) {
            Log.e(TAG, "#getEventByAbsolutePosition: absolutePos < EpgProvider.CHANNELS_ID_SHIFT absolutePosition=" + absolutePos);
            return null;
        } else if (absolutePos < targetChannelsAmount + CHANNELS_ID_SHIFT) {
            return getChannel(absolutePos - CHANNELS_ID_SHIFT);
        } else {
            // This is a linear scan over channels. Because blocks rise in list order, a position
            // below a block's first item means no later block holds it, so the loop stops. With a
            // target of 10 and program blocks at 50000–50004 and 50005–50009, position 50007
            // returns the item at index 2 of the second list. Empty-slot positions such as 15 fall
            // here too and end with null.
            for (List<EpgItemProgram> programList : programsLists) {
                if (programList.isEmpty()) {
                    continue;
                } else if (absolutePos < programList.get(0).getAbsolutePosition()) {
                    break;
                } else if (absolutePos <= programList.get(programList.size() - 1).getAbsolutePosition()) {
                    return programList.get(absolutePos - programList.get(0).getAbsolutePosition());
                }
            }
        }
        Log.e(TAG, "#getEventByAbsolutePosition can not find item; absolutePosition=" + absolutePos);
        return null;
    }

    /** Returns EPG channel according to the absolute position of EPG event in RecyclerView grid */
    @Override
    public EpgItemChannel getChannelByEventAbsolutePosition(int absolutePos) {
        if (absolutePos < CHANNELS_ID_SHIFT) {
            Log.e(TAG, "#getChannelByEventAbsolutePosition absolutePosition < EpgProvider.CHANNELS_ID_SHIFT; absolutePosition=" + absolutePos);
            return null;
        } else {
            // Both a channel position and its empty-slot position map back to the same channel:
            // with a target of 10, both 4 and 14 give channel 2.
            if (absolutePos < targetChannelsAmount + CHANNELS_ID_SHIFT) {
                return getChannel(absolutePos - CHANNELS_ID_SHIFT);
            } else if (absolutePos < targetChannelsAmount * 2 + CHANNELS_ID_SHIFT) {
                return getChannel(absolutePos - CHANNELS_ID_SHIFT - targetChannelsAmount);
            } else {
                for (int channelIndex = 0; channelIndex < programsLists.size(); channelIndex++) {
                    List<EpgItemProgram> programList = programsLists.get(channelIndex);
                    if (programList.isEmpty()) {
                        continue;
                    } else if (absolutePos < programList.get(0).getAbsolutePosition()) {
                        break;
                    } else if (absolutePos <= programList.get(programList.size() - 1).getAbsolutePosition()) {
                        return getChannel(channelIndex);
                    }
                }
            }
        }
        Log.e(TAG, "#getChannelByEventAbsolutePosition can not find channel; absolutePosition=" + absolutePos);
        return null;
    }

    /** Returns {@link EpgProvider} View Type on position */
    @Override
    public int getItemViewType(int position) {
        // With a target of 10: 0 throws, 1 is the footer, 2–11 are channels, 12–21 are empty slots
        // and 22 and up are programs.
        if (position >= targetChannelsAmount * 2 + CHANNELS_ID_SHIFT) {
            return VIEW_TYPE_PROGRAM;

        } else if (position >= targetChannelsAmount + CHANNELS_ID_SHIFT) {
            return VIEW_TYPE_PROGRAM_EMPTY;

        } else if (position >= CHANNELS_ID_SHIFT) {
            return VIEW_TYPE_CHANNEL;

        } else if (position == RESERVED_POSITION_FOOTER_LOADING) {
            return VIEW_TYPE_FOOTER_LOADING;

        } else {
            throw new IllegalArgumentException("there are no view type for position: " + position);
        }
    }

    @Override
    public void setFocusedItemPosition(int position) {
        focusedItemPosition = position;
    }

    @Override
    public int getFocusedItemPosition() {
        return focusedItemPosition;
    }

}
