/*
 * Holds one channel's metadata and program schedule, filled by Gson, and answers schedule queries
 * against that list. Most lookups use findProgramPosition, which returns the first program in list
 * order airing at a given time. copy builds an independent channel with duplicated programs, while
 * update merges fresh data into this instance, keeping past programs and appending incoming ones
 * after the current show. Equality and hashing use only id, which both dereference, so id must be
 * non-null.
 */
package com.selsatia.golive.model;

import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.TimeManager;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel implements Serializable {
    private static final String TAG = Channel.class.getName();

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private ArrayList<Program> programs = new ArrayList<>();
    @Expose
    @SerializedName("logo")
    private String logoImageUrl;
    @Expose
    @SerializedName("dash")
    private String dashUrl;
    @Expose
    private String cdn;
    @Expose
    @SerializedName("startover_behavior")
    private StartoverBehavior startoverBehavior;
    @Expose
    @SerializedName("live_mode")
    private PlayerMode playerMode;
    @Expose
    private String description;
    @Expose
    private boolean isEntitled;
    private boolean isOffline;

    public void fixNullFields() {
        if (programs == null) {
            programs = new ArrayList<>();
        }
    }

    /**
     * Returns null for null input; strings and enums are shared, while each Program is duplicated
     * through its copy constructor, and origin's program list must be non-null.
     */
    public static Channel copy(Channel origin) {
        if (origin == null) return null;
        Channel clone = new Channel();
        clone.id = origin.id;
        clone.name = origin.name;
        clone.logoImageUrl = origin.logoImageUrl;
        clone.dashUrl = origin.dashUrl;
        clone.cdn = origin.cdn;
        clone.startoverBehavior = origin.startoverBehavior;
        clone.playerMode = origin.playerMode;
        clone.description = origin.description;

        clone.programs = new ArrayList<>();
        clone.programs.ensureCapacity(origin.getPrograms().size());
        for (Program p : origin.getPrograms()) {
            Program program = new Program(p);
            clone.programs.add(program);
        }

        clone.isEntitled = origin.isEntitled;
        clone.isOffline = origin.isOffline;
        return clone;
    }

    /**
     * Takes every field except id from src, so src is expected to describe the same channel; src's
     * program list must be non-null.
     */
    public void update(Channel src) {
        name = src.getName();
        logoImageUrl = src.getLogoImageUrl();
        dashUrl = src.getDashUrl();
        cdn = src.getCdn();
        startoverBehavior = src.startoverBehavior;
        playerMode = src.playerMode;
        description = src.getDescription();
        isEntitled = src.isEntitled;
        isOffline = src.isOffline;

        updatePrograms(src.getPrograms());
    }

    /**
     * Keeps local programs up to the one airing now and appends the incoming programs after the
     * incoming one airing now. Example: local [A, B, C] with B airing is cut to [A, B]; incoming
     * [B2, C2, D2] with B2 airing appends C2 and D2, giving [A, B, C2, D2]. If nothing incoming
     * airs now the list stays cut to [A, B]; if nothing local airs now the incoming list replaces
     * it.
     */
    private void updatePrograms(List<Program> newPrograms) {
        if (programs != null) {
            long now = TimeManager.getInstance().getNormalizedTime();
            int currentProgramId = findProgramPosition(now);
            if (currentProgramId >= 0) {
                // Copied into a new list because subList is only a view of the old one.
                programs = new ArrayList<>(programs.subList(0, currentProgramId + 1));
                boolean startSaving = false;
                for (int i = 0; i < newPrograms.size(); i++) {
                    if (!startSaving && newPrograms.get(i).isShowInTime(now)) {
                        startSaving = true;
                    }
                    if (startSaving) {
                        for (int j = i + 1; j < newPrograms.size(); j++) {
                            programs.add(newPrograms.get(j));
                        }

                        return;
                    }
                }
            } else {
                programs = new ArrayList<>(newPrograms);
            }
        } else {
            programs = new ArrayList<>(newPrograms);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Channel)) return false;

        Channel channel = (Channel) object;
        return id.equals(channel.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Program> getPrograms() {
        return programs;
    }

    public void setPrograms(ArrayList<Program> programs) {
        this.programs = programs;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Any mode other than STARTOVER reports NONE whatever is stored; in STARTOVER mode a missing
     * value is logged and treated as CONSTANT.
     */
    public StartoverBehavior getStartoverBehavior() {
        if (getPlayerMode() != PlayerMode.STARTOVER) {
            return StartoverBehavior.NONE;
        }
        StartoverBehavior behavior = startoverBehavior;
        if (behavior == null) {
            Log.e(TAG, "Try to getStartoverBehavior() when startoverBehavior is null");
            behavior = StartoverBehavior.CONSTANT;
        }
        return behavior;
    }

    public void setStartoverBehavior(StartoverBehavior startoverBehavior) {
        this.startoverBehavior = startoverBehavior;
    }

    /**
     * A missing mode is logged and treated as BASIC, so callers never receive null.
     */
    public PlayerMode getPlayerMode() {
        PlayerMode mode = playerMode;
        if (mode == null) {
            Log.e(TAG, "Try to getLiveMode() when liveMode is null");
            mode = PlayerMode.BASIC;
        }
        return mode;
    }

    public void setPlayerMode(PlayerMode playerMode) {
        this.playerMode = playerMode;
    }

    public String getDashUrl() {
        return dashUrl;
    }

    public void setDashUrl(String dashUrl) {
        this.dashUrl = dashUrl;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public String getCdn() {
        return cdn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * True only when the program airing now is the last in the list; with three programs and index
     * 2 airing it is true, and with none airing the -1 never matches.
     */
    public boolean isItAllPrograms() {
        long now = TimeManager.getInstance().getNormalizedTime();
        int currentProgramPos = findProgramPosition(now);
        return programs != null && !programs.isEmpty() && currentProgramPos == programs.size() - 1;
    }

    /**
     * Returns the index of the first program whose isShowInTime accepts the time, or -1; a null or
     * empty list sets count to -1 so the loop is skipped.
     */
    private int findProgramPosition(long time) {
        final int count = programs == null || programs.isEmpty() ? -1 : programs.size();
        for (int i = 0; i < count; i++) {
            Program program = programs.get(i);
            if (program.isShowInTime(time)) {
                return i;
            }
        }
        return -1;
    }

    public Program getCurrentProgram(long currentTime) {
        int index = findProgramPosition(currentTime);
        return (index > -1) ? programs.get(index) : null;
    }

    /**
     * Pairs the program airing at currentTime with the one after it, null when it is last; both
     * are null when nothing airs then.
     */
    public android.util.Pair<Program, Program> getNearbyPrograms(long currentTime) {
        int index = findProgramPosition(currentTime);
        return (index > -1) ?
                new android.util.Pair<>(programs.get(index), index + 1 < programs.size() ? programs.get(index + 1) : null)
                : new android.util.Pair<>(null, null);
    }

    /**
     * Does not rely on list order: picks the earliest start strictly after currentTime. Example:
     * time 100 with starts 90, 150 and 120 yields the 120 program; equal starts keep the first.
     */
    public Program getNextProgram(long currentTime) {
        if (programs == null || programs.isEmpty()) {
            return null;
        }
        Program result = null;
        long lasStartTime = Long.MAX_VALUE;
        for (Program program : programs) {
            long startTime = program.getStart().getTime();
            if (currentTime < startTime && startTime < lasStartTime) {
                result = program;
                lasStartTime = startTime;
            }
        }
        return result;
    }

    /**
     * Linear scan returning the first program with the given id, or null; each program's id must
     * be non-null.
     */
    public Program getProgram(String pid) {
        final int count = programs.size();
        for (int i = 0; i < count; i++) {
            if (programs.get(i).getId().equals(pid)) {
                return programs.get(i);
            }
        }
        return null;
    }

    public boolean isProgramInChannel(Program program) {
        final int count = programs.size();
        for (int i = 0; i < count; i++) {
            if (programs.get(i).equals(program)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With includeCurrent the pair is the matched program and its successor; without it both shift
     * one place on. Example: for [A, B, C] and pid B, true gives (B, C) and false gives (C, null);
     * pid C with false gives (null, null).
     */
    public android.util.Pair<Program, Program> getProgramsPair(String pid, boolean includeCurrent) {
        final int count = programs.size();
        for (int i = 0; i < count; i++) {
            if (programs.get(i).getId().equals(pid)) {
                if (!includeCurrent) {
                    // match only for not last programs
                    i++;
                    if (i >= count) {
                        break;
                    }
                }
                Program nextProgram = programs.get(i);
                i++;
                return i < count ? new android.util.Pair<>(nextProgram, programs.get(i))
                        : new android.util.Pair<>(nextProgram, null);
            }
        }
        return new android.util.Pair<>(null, null);
    }

    public android.util.Pair<Program, Program> getProgramsAfter(String pid) {
        return getProgramsPair(pid, false);
    }

    public Program getEvent() {
        return !programs.isEmpty() ? programs.get(0) : null;
    }

    public boolean isEntitled() {
        return isEntitled;
    }

    public void setEntitled(boolean entitled) {
        isEntitled = entitled;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }
}
