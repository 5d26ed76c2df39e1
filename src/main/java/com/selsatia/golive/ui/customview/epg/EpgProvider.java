/*
 * Declares the data source behind the EPG grid adapter. Channels and their program lists are added
 * in chunks and can be looked up by list index or by a single absolute adapter position, and the
 * constants below lay out that position space.
 */
package com.selsatia.golive.ui.customview.epg;

import com.selsatia.golive.ui.customview.epg.model.Epg;
import com.selsatia.golive.ui.customview.epg.model.EpgItem;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;

import java.util.List;

public interface EpgProvider {

    /**
     * Channel rows begin at this adapter position, which leaves position 1 for the loading footer.
     */
    int CHANNELS_ID_SHIFT = 2;
    @SuppressWarnings("unused")
    int RESERVED_POSITION_FOOTER_LOADING = 1;
    /**
     * Program positions start at this value or higher, so channel and placeholder positions
     * normally stay below it.
     */
    int PROGRAMS_ID_SHIFT = 50000;

    /**
     * Means that no item has been focused yet.
     */
    int DEFAULT_FOCUSED_POSITION = -1;

    // view types of adapter items
    int VIEW_TYPE_FOOTER_LOADING = 4;
    int VIEW_TYPE_CHANNEL = 5;
    int VIEW_TYPE_PROGRAM = 6;
    int VIEW_TYPE_PROGRAM_EMPTY = 7;

    void add(Epg epgChunk);

    void removeAllData();

    EpgItemChannel getChannel(int position);

    int getChannelCount();

    int getProgramItemsAmount();

    int getAdapterItemsAmount();

    List<EpgItemProgram> getEvents(int channelIndex);

    long getEpgStart();

    long getEpgStartOffset();

    long getTotalDuration();

    long getLivePointTime();

    EpgItemProgram getEvent(int channelIndex, int eventIndex);

    EpgItemProgram getEventById(String chId, String evId);

    EpgItem getEventByAbsolutePosition(int absolutePosition);

    EpgItemChannel getChannelByEventAbsolutePosition(int absolutePosition);

    boolean hasData();

    int getItemViewType(int adapterPosition);

    void setFocusedItemPosition(int position);

    int getFocusedItemPosition();
}
