/*
 * Defines the data source for the guide grid, which maps every item to one absolute adapter
 * position. Position 1 is the loading footer, channels start at CHANNELS_ID_SHIFT, each channel
 * has an empty-program slot after them, and programs start at a separate id offset.
 */
package com.selsatia.golive.ui.epg;

import com.selsatia.golive.ui.epg.model.Epg;
import com.selsatia.golive.ui.epg.model.EpgItem;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;

import java.util.List;

public interface EpgProvider {

    /**
     * Programs begin at PROGRAMS_ID_SHIFT unless twice the channel count plus CHANNELS_ID_SHIFT is
     * larger. This keeps channel and empty-slot positions clear of program positions.
     */
    int PROGRAMS_ID_SHIFT = 50000;
    int CHANNELS_ID_SHIFT = 2;
    int RESERVED_POSITION_FOOTER_LOADING = 1;

    int VIEW_TYPE_FOOTER_LOADING = 4;
    int VIEW_TYPE_CHANNEL = 5;
    int VIEW_TYPE_PROGRAM = 6;
    int VIEW_TYPE_PROGRAM_EMPTY = 7;

    /**
     * A value of -1 means no item has focus.
     */
    int DEFAULT_FOCUSED_POSITION = -1;

    int getProgramItemsAmount();
    int getAdapterItemsAmount();
    long getEpgStart();
    long getEpgStartOffset();
    long getTotalDuration();
    long getLivePointTime();
    EpgItemChannel getChannel(int channelPos);
    EpgItemChannel getChannelByEventAbsolutePosition(int absolutePos);
    EpgItemProgram getEventById(String channelId, String eventId);
    EpgItem getEventByAbsolutePosition(int absolutePos);
    List<EpgItemProgram> getEvents(int channelPos);
    EpgItemProgram getEvent(int channelPos, int itemPos);
    int getChannelCount();
    boolean hasData();
    int getItemViewType(int absolutePos);

    void setFocusedItemPosition(int position);
    int getFocusedItemPosition();

    void add(Epg epg);
    void removeAllData();

}
