/*
 * Holds the playback parameters shared by every encoder type (stream URL, content id, program id,
 * content type and offline flag) and exposes them through the Encoder interface. Instances are
 * Serializable, and equality is value-based on every field except the URL.
 */
package com.selsatia.golive.player.encoder;

import com.selsatia.client.integrationlayer.api.Encoder;

import java.io.Serializable;
import java.util.Objects;

public abstract class SelsatiaBaseEncoder implements Encoder, Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as the field layout is unchanged.
     */
    private static final long serialVersionUID = -2768465037425982254L;
    
    /** Streaming uri */
    private String videoUrl;
    private String contentId;
    private String programId;
    private String contentType;
    private boolean isOffline;

    public SelsatiaBaseEncoder(String videoUrl, String contentId, String programId, String contentType) {
        this(videoUrl, contentId, programId, contentType, false);
    }

    public SelsatiaBaseEncoder(String videoUrl, String contentId, String programId, String contentType, boolean isOffline) {
        // A null URL becomes empty, so getVideoUrl never returns null.
        this.videoUrl = (videoUrl == null) ? "" : videoUrl;
        this.contentId = contentId;
        this.programId = programId;
        this.contentType = contentType;
        this.isOffline = isOffline;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Override
    public String getProgramId() {
        return programId;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public boolean isOffline() {
        return isOffline;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SelsatiaBaseEncoder)) {
            return false;
        }

        SelsatiaBaseEncoder encoder = (SelsatiaBaseEncoder) obj;

        // contentId and contentType are dereferenced on this side, so both must be non-null to
        // call equals; programId is compared null-safely because subclasses pass null for it. The
        // URL and any subclass fields are ignored, so two live encoders that differ only in URL or
        // EPG dates are equal.
        return isOffline == encoder.isOffline &&
                contentId.equals(encoder.contentId) &&
                Objects.equals(programId, encoder.programId) &&
                contentType.equals(encoder.contentType);
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal encoders hash alike.
        return Objects.hash(isOffline, contentId, programId, contentType);
    }
}
