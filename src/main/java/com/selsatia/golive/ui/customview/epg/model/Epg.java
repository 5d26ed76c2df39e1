/*
 * Holds one guide snapshot: a list of channels, a list of program lists, and a cache lifetime in
 * minutes. Because programs is a list of lists, each inner list can carry the programs of one
 * channel. The class never checks that the two lists have matching sizes or order.
 */
package com.selsatia.golive.ui.customview.epg.model;

import java.util.List;

public class Epg {
    private List<EpgItemChannel> channels;
    private List<List<EpgItemProgram>> programs;
    /**
     * Stays 0 unless setCacheExpirationTimeMins is called, since neither constructor assigns it.
     */
    private int cacheExpirationTimeMins;

    public Epg() {
    }

    public Epg(List<EpgItemChannel> channels, List<List<EpgItemProgram>> programs) {
        this.channels = channels;
        this.programs = programs;
    }

    public List<EpgItemChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<EpgItemChannel> channels) {
        this.channels = channels;
    }

    public List<List<EpgItemProgram>> getPrograms() {
        return programs;
    }

    public void setPrograms(List<List<EpgItemProgram>> programs) {
        this.programs = programs;
    }

    public int getCacheExpirationTimeMins() {
        return cacheExpirationTimeMins;
    }

    public void setCacheExpirationTimeMins(int cacheExpirationTimeMins) {
        this.cacheExpirationTimeMins = cacheExpirationTimeMins;
    }
}
