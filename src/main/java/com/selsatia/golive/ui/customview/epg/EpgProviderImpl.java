/*
 * Holds the EPG channels and their per-channel program lists, and maps them onto one adapter
 * position space for the grid. Every add or removeAllData call goes through calculateProviderData,
 * which renumbers the absolute position of every channel and program and recomputes the time
 * bounds, so lookups by absolute position depend on that renumbering having run after each change.
 * The channels list and programsLists are kept in step: list i holds the programs of channel i.
 * Position 1 is the loading footer, channels and their empty-program placeholders follow from
 * CHANNELS_ID_SHIFT, and programs start at getProgramsIdOffset.
 */
package com.selsatia.golive.ui.customview.epg;

import android.util.Pair;

import com.selsatia.golive.ui.customview.epg.model.Epg;
import com.selsatia.golive.ui.customview.epg.model.EpgItem;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class EpgProviderImpl implements EpgProvider {

    private static final String TAG = EpgProviderImpl.class.getSimpleName();

    /**
     * Indexed in parallel with programsLists, and this index is what getChannel and getEvents
     * take.
     */
    private List<EpgItemChannel> channels = new ArrayList<>();

    /**
     * One program list per channel, in channel order. The time bounds read only the first and last
     * element of each list, so programs are expected in start-time order.
     */
    private List<List<EpgItemProgram>> programsLists = new ArrayList<>();
    private int programsAmount;
    /**
     * epgStartOffset is how far epgStart moved at the last recalculation, and it can be negative.
     */
    private long epgStart, epgEnd, epgDuration, epgStartOffset;

    private int focusedItemPosition = DEFAULT_FOCUSED_POSITION;
    // how much channels view could take on the screen (might differ from actual channels amount)
    private int targetChannelsAmount;


    public EpgProviderImpl(int targetChannelsAmount) {
        this.targetChannelsAmount = targetChannelsAmount;
    }

    /**
     * Takes the chunk's lists as the provider's own lists and numbers them at once.
     */
    public EpgProviderImpl(Epg epg, int targetChannelsAmount) {
        this(targetChannelsAmount);
        this.channels = epg.getChannels();
        this.programsLists = epg.getPrograms();
        calculateProviderData();
    }

    @Override
    public void add(Epg epgChunk) {
        Log.d(TAG, "#add()");
        this.channels.addAll(epgChunk.getChannels());
        this.programsLists.addAll(epgChunk.getPrograms());
        calculateProviderData();
        checkEpgNonNull();
        logEpgInfo();
    }

    @Override
    public void removeAllData() {
        Log.d(TAG, "#removeAllData()");
        // With both lists empty, calculateEpgTimeBounds falls back to the current time, so
        // epgStart becomes now and the duration becomes 0.
        this.channels = new ArrayList<>();
        this.programsLists = new ArrayList<>();
        calculateProviderData();
        checkEpgNonNull();
        logEpgInfo();
    }

    /**
     * Counts programs first, then assigns channel and program positions, then derives the time
     * bounds. Example: if the previous epgStart was 1000 and the new minimum start is 400,
     * epgStartOffset is -600. On the very first call the previous value is 0, so the offset equals
     * epgStart.
     */
    void calculateProviderData() {
        this.programsAmount = calculateProgramsAmount(programsLists);
        setAbsoluteChannelPositions(CHANNELS_ID_SHIFT, channels, targetChannelsAmount);
        setAbsoluteProgramPositions(getProgramsIdOffset(), programsLists);
        Pair<Long, Long> epgEdges = calculateEpgTimeBounds(programsLists, System.currentTimeMillis());
        long prevEpgStart = epgStart;
        epgStart = epgEdges.first;
        epgEnd = epgEdges.second;
        epgDuration = epgEnd - epgStart;
        epgStartOffset = epgStart - prevEpgStart;
    }

    private void logEpgInfo() {
        Log.i(TAG, "#logEpgInfo: ["
                + "channel_list_size: " + channels.size() + "; "
                + "target_channels_amount: " + targetChannelsAmount + "; "
                + "programs_list_size: " + programsLists.size() + "; "
                + "programs_amount: " + programsAmount + "; "
                + "epg_start: " + epgStart + "; "
                + "epg_end: " + epgEnd + "; "
                + "epg_duration: " + epgDuration + "]"
        );
    }

    /**
     * Only logs null entries and never removes or rejects them.
     */
    private void checkEpgNonNull() {
        for (int i=0; i<channels.size(); i++) {
            if (channels.get(i) == null) {
                Log.e(TAG, "#checkEpgNonNull() channel is null i = " + i);
            }
        }
        for (int i=0; i<programsLists.size(); i++) {
            for (int j=0; j<programsLists.get(i).size(); j++) {
                if (programsLists.get(i).get(j) == null) {
                    Log.e(TAG, "#checkEpgNonNull() program is null i=" + i + "; j=" + j);
                }
            }
        }
    }

    /**
     * The base must clear both the channel range and the placeholder range. With 10 target
     * channels it is max(22, 50000) = 50000; with 30000 it is 60002.
     */
    private int getProgramsIdOffset() {
        return Math.max(CHANNELS_ID_SHIFT + 2*targetChannelsAmount, PROGRAMS_ID_SHIFT);
    }

    int calculateProgramsAmount(List<List<EpgItemProgram>> programsLists) {
        int programsAmount = 0;
        for (List<EpgItemProgram> list : programsLists) {
            programsAmount += list.size();
        }
        return programsAmount;
    }

    /**
     * Uses the first program's start and the last program's end of each non-empty list, and skips
     * empty lists. If every list is empty, both bounds are defaultTime, which gives a zero
     * duration.
     */
    Pair<Long,Long> calculateEpgTimeBounds(List<List<EpgItemProgram>> programsLists, long defaultTime) {
        long minStart = Long.MAX_VALUE;
        long maxStop = Long.MIN_VALUE;
        for (List<EpgItemProgram> programs : programsLists) {
            if (!programs.isEmpty() && programs.get(0).getStartMillis() < minStart) {
                minStart = programs.get(0).getStartMillis();
            }
            if (!programs.isEmpty() && programs.get(programs.size() - 1).getEndMillis() > maxStop) {
                maxStop = programs.get(programs.size() - 1).getEndMillis();
            }
        }

        // Both sentinels survive only when no list had programs, because a non-empty list always
        // updates both values.
        if (minStart == Long.MAX_VALUE && maxStop == Long.MIN_VALUE) {
            minStart = maxStop = defaultTime;
        }

        return new Pair<>(minStart, maxStop);
    }

    /**
     * Each channel gets a consecutive position, and its empty-program placeholder sits exactly
     * channelsTargetAmount positions later. Example: start 2 and target 10 give channel 0
     * positions 2 and 12, and channel 1 positions 3 and 13. The two ranges stay apart only while
     * the channel count is at most the target. The method returns the next free position.
     */
    int setAbsoluteChannelPositions(int startChannelPos, List<EpgItemChannel> channels, int channelsTargetAmount) {
        int nextPosition = startChannelPos;
        for (EpgItemChannel channel : channels) {
            channel.setAbsolutePosition(nextPosition);
            channel.setEmptyProgramsViewAbsolutePosition(nextPosition + channelsTargetAmount);
            nextPosition += 1;
        }
        return nextPosition;
    }

    /**
     * Numbers programs consecutively across all lists in channel order. Example: from 50000, lists
     * of sizes 3 and 2 get 50000–50002 and 50003–50004. The method returns the next free position.
     */
    int setAbsoluteProgramPositions(int startProgramPos, List<List<EpgItemProgram>> programsLists) {
        int nextPosition = startProgramPos;
        for (List<EpgItemProgram> programs : programsLists) {
            for (EpgItemProgram program : programs) {
                program.setAbsolutePosition(nextPosition);
                nextPosition += 1;
            }
        }
        return nextPosition;
    }

    @Override
    public int getProgramItemsAmount() {
        return programsAmount;
    }

    @Override
    public int getAdapterItemsAmount() {
        // Example: with a base of 50000 and 5 programs, the adapter reports 50000 + 1 + 5 = 50006
        // items.
        return getProgramsIdOffset() + RESERVED_POSITION_FOOTER_LOADING + getProgramItemsAmount();
    }

    @Override
    public long getEpgStart() {
        return epgStart;
    }

    @Override
    public long getEpgStartOffset() { return epgStartOffset; }

    @Override
    public long getTotalDuration() {
        return epgDuration;
    }

    /**
     * Gets channel by its position in the channel list
     *
     * @param position position of the channel in the list. Not equal adapter event position
     * @return {@link EpgItemChannel} channel by position or null if there is none
     */
    @Override
    public EpgItemChannel getChannel(int position) {
        // Only the upper bound is checked; an index at or past the end gives null.
        if (position < channels.size()) {
            return channels.get(position);
        }
        return null;
    }

    @Override
    public List<EpgItemProgram> getEvents(int channelIndex) {
        // Indexes programsLists directly, so an out-of-range channel index throws rather than
        // returning null.
        return programsLists.get(channelIndex);
    }

    @Override
    public long getLivePointTime() {
        // Read from the wall clock on every call, not stored.
        return System.currentTimeMillis();
    }

    /**
     * Get program by position
     *
     * @param channelIndex position channel in the list. Not equal adapter event position
     * @param programIndex position program in the program list. Not equal adapter event
     *                     position
     * @return {@link EpgItemProgram} get program
     */
    @Override
    public EpgItemProgram getEvent(int channelIndex, int programIndex) {
        return programsLists.get(channelIndex).get(programIndex);
    }


    @SuppressWarnings("unused")
    @Override
    public EpgItemProgram getEventById(String chId, String evId) {

        // Finds the channel's list index by id, because programs are stored by that index rather
        // than by id.
        int channelIndex = -1;
        for (int i = 0; i < channels.size(); i++) {
            EpgItemChannel ch = channels.get(i);
            if (ch.getId().equals(chId)) {
                channelIndex = i;
                break;
            }
        }

        // Returns null for an unknown channel and for a channel that has no program list at its
        // index.
        if (channelIndex < 0 || channelIndex >= programsLists.size()) {
            return null;
        }

        List<EpgItemProgram> epgItemPrograms = programsLists.get(channelIndex);

        for (int i = 0; i < epgItemPrograms.size(); i++) {
            EpgItemProgram epgItemProgram = epgItemPrograms.get(i);
            // Calls equals on evId, so programs whose id is null are simply skipped.
            if (evId.equals(epgItemProgram.getId())) {
                return epgItemProgram;
            }
        }

        return null;
    }

    @Override
    public int getChannelCount() {
        return channels.size();
    }

    /**
     * Check not empty channels in EPG
     * @return boolean if true - EPG has some channels
     */
    @Override
    public boolean hasData() {
        return !channels.isEmpty();
    }

    @Override
    public EpgItem getEventByAbsolutePosition(int absolutePos) {
        // Positions 0 and 1 are the footer or unused, and neither maps to an item.
        if (absolutePos < CHANNELS_ID_SHIFT) {
            Log.e(TAG, "#getEventByAbsolutePosition: "
                    + "absolutePos < EpgProvider.CHANNELS_ID_SHIFT "
                    + "absolutePosition=" + absolutePos);
            return null;
        }

        // Example with 10 target channels: position 5 returns channel 3. Positions of missing
        // channels within the target range return null through getChannel.
        if (absolutePos < targetChannelsAmount + CHANNELS_ID_SHIFT) {
            return getChannel(absolutePos - CHANNELS_ID_SHIFT);
        }

        // Lists are numbered in ascending order, so the scan stops at the first non-empty list
        // that starts past absolutePos. Placeholder positions lie below every program position, so
        // they end here and return null. Example: with lists at 50000–50002 and 50003–50004,
        // position 50004 skips the first list and returns index 50004 − 50003 = 1 of the second.
        for (List<EpgItemProgram> programs : programsLists) {
            if (!programs.isEmpty() && absolutePos < programs.get(0).getAbsolutePosition()) {
                break;
            }
            if (!programs.isEmpty() && absolutePos <= programs.get(programs.size() - 1).getAbsolutePosition()) {
                return programs.get(absolutePos - programs.get(0).getAbsolutePosition());
            }
        }

        Log.e(TAG, "#getEventByAbsolutePosition can not find item; absolutePosition=" + absolutePos);
        return null;
    }

    @Override
    public EpgItemChannel getChannelByEventAbsolutePosition(int absolutePos) {
        if (absolutePos < CHANNELS_ID_SHIFT) {
            Log.e(TAG, "#getChannelByEventAbsolutePosition "
                    + "absolutePosition < EpgProvider.CHANNELS_ID_SHIFT; "
                    + "absolutePosition=" + absolutePos);
            return null;
        }

        if (absolutePos < CHANNELS_ID_SHIFT + targetChannelsAmount) {
            return getChannel(absolutePos - CHANNELS_ID_SHIFT);
        }

        // Placeholder positions map back to their channel. With 10 target channels, position 14
        // gives channel 14 − 2 − 10 = 2.
        if (absolutePos < CHANNELS_ID_SHIFT + targetChannelsAmount + targetChannelsAmount) {
            return getChannel(absolutePos - CHANNELS_ID_SHIFT - targetChannelsAmount);
        }

        for (int listIndex=0; listIndex<programsLists.size(); listIndex++) {
            List<EpgItemProgram> programs = programsLists.get(listIndex);
            if (!programs.isEmpty() && absolutePos < programs.get(0).getAbsolutePosition()) {
                break;
            }
            if (!programs.isEmpty() && absolutePos <= programs.get(programs.size() - 1).getAbsolutePosition()) {
                // The index of the matching program list is the channel index.
                return getChannel(listIndex);
            }
        }

        Log.e(TAG, "#getChannelByEventAbsolutePosition can not find channel; absolutePosition=" + absolutePos);
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 10 target channels: 22 and above is a program, 12–21 is an empty
        // placeholder, 2–11 is a channel, 1 is the footer, and 0 or a negative position throws.
        if (position >= CHANNELS_ID_SHIFT + 2 * targetChannelsAmount) {
            return VIEW_TYPE_PROGRAM;
        } else if (position >= CHANNELS_ID_SHIFT + targetChannelsAmount) {
            return VIEW_TYPE_PROGRAM_EMPTY;
        } else if (position >= CHANNELS_ID_SHIFT) {
            return VIEW_TYPE_CHANNEL;
        } else if (position == RESERVED_POSITION_FOOTER_LOADING) {
            return VIEW_TYPE_FOOTER_LOADING;
        } else throw new IllegalArgumentException("there are no view type for position: " + position);
    }

    @Override
    public void setFocusedItemPosition(int adapterPosition) {
        focusedItemPosition = adapterPosition;
    }

    @Override
    public int getFocusedItemPosition() {
        return focusedItemPosition;
    }
}
