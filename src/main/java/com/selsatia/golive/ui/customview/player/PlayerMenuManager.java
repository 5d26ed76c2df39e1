/*
 * Builds the player's settings menu and keeps it in sync. The menu has three radio groups:
 * subtitle tracks with an "off" entry, audio tracks, and subtitle sizes. Each rebuild copies the
 * track lists from the subtitle and audio controllers and turns each track into a radio button
 * tagged with its track object. It then picks the selection from the controller or from the
 * language code stored in Settings, and only after that attaches the check listeners. User choices
 * flow back through those listeners to the controllers and are saved in Settings. initViews must
 * run before updatePlayerMenu or requestFocus, because both use the views it looks up.
 */
package com.selsatia.golive.ui.customview.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.BaseTrack;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.player.AudioTracksController;
import com.selsatia.golive.player.SubtitlesController;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

class PlayerMenuManager {
    private static final String TAG = PlayerMenuManager.class.getName();

    private static final String ANALYTICS_DEFAULT_AUDIO_TRACK_PREFIX = "Track";

    /**
     * Taken from the application context in the constructor, and used for Settings access and
     * string lookups.
     */
    private Context context;
    private ImageView playerMenuButton;
    private RadioGroup subtitlesRadioGroup;
    private RadioGroup audioTracksRadioGroup;
    private RadioGroup radioGroupSubtitlesChangeSize;
    /**
     * Both controllers are replaced on every updatePlayerMenu call and may be null. When they are,
     * the select and size helpers log an error instead of acting.
     */
    private SubtitlesController subtitlesController;
    private AudioTracksController audioTracksController;

    private VideoPlayerView videoPlayerView;

    /**
     * This listener is attached only at the end of initSubtitlesSelection, so checks made during a
     * rebuild never reach the controller or Settings. A checked id can match no child (for example
     * -1 after a check is cleared), hence the null test. The tag holds the SubtitleTrack that
     * inflateMenuRadioButton stored on the button.
     */
    private final RadioGroup.OnCheckedChangeListener subtitlesCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View checkedRadioButton = group.findViewById(checkedId);
            if (checkedRadioButton != null) {
                SubtitleTrack subtitleTrack = (SubtitleTrack) checkedRadioButton.getTag();
                selectSubtitles(subtitleTrack);

                // An empty language code is not saved, so the previously stored subtitle language
                // stays in place.
                if (!subtitleTrack.getLanguageCode().isEmpty()) {
                    Settings.getInstance(context).saveSubtitleTrackLangCode(subtitleTrack.getLanguageCode());
                }
            }
        }
    };
    private final RadioGroup.OnCheckedChangeListener audioTrackCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View checkedRadioButton = group.findViewById(checkedId);
            if (checkedRadioButton != null) {
                AudioTrack audioTrack = (AudioTrack) checkedRadioButton.getTag();
                selectAudioTrack(audioTrack);

                // Unlike the subtitle listener, this saves the code without checking whether it is
                // empty.
                Settings.getInstance(context).saveAudioTrackLangCode(audioTrack.getLanguageCode());
            }
        }
    };
    /**
     * Maps the two size buttons to scales and ignores any other id. CAST has no button; it is only
     * substituted inside setSubtitlesSize.
     */
    private final RadioGroup.OnCheckedChangeListener subtitlesChangeSizeListener = (group, checkedId) -> {
        switch (checkedId) {
        case R.id.rbtn_player_subtitles_sizes_normal:
            changeSubtitlesSize(SubtitleScale.NORMAL);
            break;
        case R.id.rbtn_player_subtitles_sizes_large:
            changeSubtitlesSize(SubtitleScale.LARGE);
            break;
        }
    };

    /**
     * Callers still need initViews before any menu update, since the view fields start as null.
     */
    PlayerMenuManager(VideoPlayerView videoPlayerView) {
        this.videoPlayerView = videoPlayerView;
        context = videoPlayerView.getContext().getApplicationContext();
    }

    /**
     * Matches a non-empty savedLanguageCode and a track from the list with the following steps:<br>
     * <br>
     * 1. Search for a track from the list with the savedLanguageCode. If found - return it.<br>
     * 2. Compare the ISO3 codes of the savedLanguageCode and the track. If match found - return the
     * track as trackWithIso3Code.<br>
     * 3. If nothing found - return empty disabledTrack
     *
     * @param tracksList        a non-empty list of audio/subs tracks
     * @param savedLanguageCode expected ISO2 or ISO3 lang code
     * @param disabledTrack     a special subs/audio track object representing a "disabled" state
     * @param <M>               must extend BaseTrack
     *
     * @return matching track with the saved language code or disabledTrack if nothing is found
     */
    @SuppressWarnings("unchecked")
    static <M extends BaseTrack> M matchSavedTrack(List<M> tracksList, @Nullable String savedLanguageCode, M disabledTrack) {
        // Example: saved code "de" with tracks coded "en" and "deu". There is no exact match, so
        // the ISO3 step runs: "de" converts to "deu", and a three-letter "deu" converts to itself,
        // so the second track is returned.
        if (savedLanguageCode != null &&
                !savedLanguageCode.equals(disabledTrack.getLanguageCode()) &&
                !tracksList.isEmpty()) {

            M trackFoundKnown = matchIso2SavedTrack(tracksList, savedLanguageCode);
            if (trackFoundKnown != null) return trackFoundKnown;

            // If the saved code has no ISO3 form, this call already returns disabledTrack, which
            // is non-null and is returned here. The outcome is the same as falling through to the
            // last line.
            M trackWithIso3Code = matchIso3SavedTrack(tracksList, savedLanguageCode, disabledTrack);
            if (trackWithIso3Code != null) return trackWithIso3Code;
        }
        return disabledTrack;
    }

    /**
     * Plain String.equals, so "en" matches neither "EN" nor "eng"; those cases are left to the
     * ISO3 step.
     */
    private static <M extends BaseTrack> M matchIso2SavedTrack(List<M> tracksList, @NonNull String savedLanguageCode) {
        for (M t : tracksList) {
            if (savedLanguageCode.equals(t.getLanguageCode())) {
                return t;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <M extends BaseTrack> M matchIso3SavedTrack(List<M> tracksList, @NonNull String savedLanguageCode, M disabledTrack) {
        String iso3LanguageSaved;
        try {
            // getISO3Language throws MissingResourceException when a language has no three-letter
            // form. The saved code is then unusable, so no track is compared.
            iso3LanguageSaved = new Locale(savedLanguageCode).getISO3Language();
        } catch (MissingResourceException e) {
            Log.w(TAG, "new Locale(" + savedLanguageCode + ").getISO3Language() failed: wrong lang code", e);
            return disabledTrack;
        }
        for (M t : tracksList) {
            try {
                // A bad code on one track only skips that track, and the loop moves on to the
                // rest.
                String iso3LanguageTrack = new Locale(t.getLanguageCode()).getISO3Language();
                if (iso3LanguageSaved.equals(iso3LanguageTrack)) {
                    return t;
                }
            } catch (MissingResourceException e) {
                Log.w(TAG, "new Locale(" + t.getLanguageCode() + ").getISO3Language() failed: wrong lang code", e);
            }
        }
        return null;
    }

    /**
     * Converts a code such as "en" to "eng". If the conversion throws, or yields an empty string
     * (as an empty code does), the input is returned unchanged.
     */
    static String getSubtitlesLanguageIso3Code(String languageIso2Code) {
        String subtitlesLanguage;
        try {
            subtitlesLanguage = new Locale(languageIso2Code).getISO3Language().toLowerCase();
        } catch (MissingResourceException e) {
            Log.w(TAG, "getSubtitlesLanguageIso3Code(); e = " + e);
            return languageIso2Code;
        }
        if (subtitlesLanguage.isEmpty()) {
            return languageIso2Code;
        }
        return subtitlesLanguage;
    }

    @Nullable
    static String getAudioTrackLanguageIso3Code(String languageIso2Code) {
        String audioLanguage;
        try {
            audioLanguage = new Locale(languageIso2Code).getISO3Language().toLowerCase();
        } catch (MissingResourceException e) {
            Log.w(TAG, "getSubtitlesLanguageIso3Code(); e = " + e);
            return null;
        }
        if (audioLanguage.isEmpty()) return null;
        return audioLanguage;
    }

    void initViews() {
        playerMenuButton = videoPlayerView.findViewById(R.id.btn_player_menu);
        // The menu button starts disabled; updatePlayerMenu enables it only once tracks are
        // available.
        playerMenuButton.setEnabled(false);

        View playerMenuContainer = videoPlayerView.findViewById(R.id.player_menu_container);
        subtitlesRadioGroup = playerMenuContainer.findViewById(R.id.player_subtitles_list);
        radioGroupSubtitlesChangeSize = playerMenuContainer.findViewById(R.id.radio_group_subtitles_size);
        audioTracksRadioGroup = playerMenuContainer.findViewById(R.id.player_audio_track_list);
    }

    /**
     * Synchronized, so two rebuilds cannot interleave their removal and re-adding of buttons. It
     * is called directly and also from both track-list callbacks below.
     */
    synchronized void updatePlayerMenu(SubtitlesController subtitlesController, AudioTracksController audioTracksController) {
        SubtitleScale scale = SubtitleScale.fromSettings(Settings.getInstance(context));
        // The size button is checked from the stored scale before the size listener is set. On the
        // first call, this initial check therefore does not run changeSubtitlesSize and write the
        // setting back.
        initSubtitlesChangeSizeRadioGroupState(scale);
        radioGroupSubtitlesChangeSize.setOnCheckedChangeListener(subtitlesChangeSizeListener);

        this.subtitlesController = subtitlesController;
        if (this.subtitlesController != null) {
            // Passes a copy of the controller's list, so the buttons are built from a fixed
            // snapshot.
            updateSubtitlesMenuList(new ArrayList<>(subtitlesController.getSubtitleTracks()),
                    SubtitleScale.fromSettings(Settings.getInstance(context)));
        }

        this.audioTracksController = audioTracksController;
        if (this.audioTracksController != null) {
            updateAudioTrackMenuList(new ArrayList<>(audioTracksController.getAudioTracks()));
        }

        // Enabled only when both controllers are present and at least one subtitle or audio track
        // exists. Subtitles with a null audio controller still leave the button disabled.
        if (this.subtitlesController != null && this.audioTracksController != null) {
            boolean availableTracks = this.subtitlesController.getSubtitleTracks().size() != 0
                    || this.audioTracksController.getAudioTracks().size() != 0;
            setPlayerMenuButtonEnabled(availableTracks);
        } else 
            setPlayerMenuButtonEnabled(false);
        
    }

    /**
     * The passed list is only logged. The menu is rebuilt from the stored controllers, so they
     * must already hold the new tracks.
     */
    void onSubtitleTracksListChanged(List<SubtitleTrack> subtitleTracks) {
        Log.d(TAG, "onSubtitleTracksListChanged() with track count = " + subtitleTracks.size());
        updatePlayerMenu(subtitlesController, audioTracksController);
    }

    void onAudioTracksListChanged(List<AudioTrack> audioTracks) {
        Log.d(TAG, "onAudioTracksListChanged() with track count = " + audioTracks.size());
        updatePlayerMenu(subtitlesController, audioTracksController);
    }

    /**
     * Reads Settings on every call. A stored value other than 0 or 1 gives NORMAL's factor of 1.
     */
    float getSubtitleScaleFactor() {
        SubtitleScale scale = SubtitleScale.fromSettings(Settings.getInstance(context));
        return scale.getScaleFactor();
    }

    private void updateSubtitlesMenuList(List<SubtitleTrack> subtitlesList, SubtitleScale subtitlesScale) {
        LayoutInflater inflater = LayoutInflater.from(videoPlayerView.getContext());
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);

        // Detaching first means that clearing and re-adding buttons cannot trigger selectSubtitles
        // or overwrite the saved language.
        subtitlesRadioGroup.setOnCheckedChangeListener(null);
        subtitlesRadioGroup.removeAllViews();

        // The "off" entry is always the first child and is tagged DISABLED_TRACK, so a disabled
        // selection checks it.
        inflateMenuRadioButton(inflater, lp, videoPlayerView.getContext().getString(R.string.player_menu_subtitles_off),
                SubtitleTrack.DISABLED_TRACK, subtitlesRadioGroup);

        int n = subtitlesList.size();
        for (int i = 0; i < n; i++) {
            inflateMenuRadioButton(inflater, lp, subtitlesList.get(i).getLanguageName(), subtitlesList.get(i),
                    subtitlesRadioGroup);
        }

        initSubtitlesSelection(subtitlesList, subtitlesScale);
    }

    private void updateAudioTrackMenuList(List<AudioTrack> audioTrackList) {
        LayoutInflater inflater = LayoutInflater.from(videoPlayerView.getContext());
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);

        audioTracksRadioGroup.setOnCheckedChangeListener(null);
        audioTracksRadioGroup.removeAllViews();

        int n = audioTrackList.size();

        for (int i = 0; i < n; i++) {
            // An unnamed track is labelled with the prefix string plus a one-based index. For
            // example, trackIndex 0 shows as the prefix followed by "1".
            if (audioTrackList.get(i).getLanguageName().isEmpty()) {
                inflateMenuRadioButton(
                        inflater,
                        lp, 
                        context.getString(R.string.player_menu_audio_track_name_prefix) + " " + (audioTrackList.get(i).getTrackIndex() + 1), 
                        audioTrackList.get(i),
                        audioTracksRadioGroup
                );
            } else {
                inflateMenuRadioButton(inflater, lp, audioTrackList.get(i).getLanguageName(), audioTrackList.get(i),
                        audioTracksRadioGroup);
            }
        }
        initAudioTrackSelection(audioTrackList);
        // D-pad down from the last audio button moves to the normal subtitle-size button.
        if (audioTracksRadioGroup.getChildCount() > 0) {
            audioTracksRadioGroup.getChildAt(audioTracksRadioGroup.getChildCount() - 1)
                    .setNextFocusDownId(R.id.rbtn_player_subtitles_sizes_normal);
        }
    }


    /**
     * Chooses the button to check. By default it is the controller's current track. When that
     * track is DISABLED_TRACK, the stored subtitle language is matched against the list, and a hit
     * is also selected in the controller and given the passed size. With a null controller, the
     * "off" button is checked.
     */
    private void initSubtitlesSelection(List<SubtitleTrack> subtitleList, SubtitleScale subtitlesScale) {
        SubtitleTrack selectedSubtitleTrack = SubtitleTrack.DISABLED_TRACK;
        
        if (subtitlesController != null) {
            selectedSubtitleTrack = subtitlesController.getSelectedSubtitleTrack();
            
            if (SubtitleTrack.DISABLED_TRACK.equals(selectedSubtitleTrack)) {
                Settings settings = Settings.getInstance(App.getContext());
                String subsLangCodeStored = settings.getSubtitleTrackLangCode(null);
                SubtitleTrack trackWithIso3Code =  matchSavedTrack(subtitleList, subsLangCodeStored, SubtitleTrack.DISABLED_TRACK);

                if (!SubtitleTrack.DISABLED_TRACK.equals(trackWithIso3Code)) {
                    selectSubtitles(trackWithIso3Code);
                    setSubtitlesSize(subtitlesScale);
                    selectedSubtitleTrack = trackWithIso3Code; 
                }
            }
        }
        
        // Buttons are matched by tag equality. If the chosen track is not among the buttons, none
        // is checked.
        for (int i = 0; i < subtitlesRadioGroup.getChildCount(); i++) {
            View radioButton = subtitlesRadioGroup.getChildAt(i);
            
            if (radioButton != null && selectedSubtitleTrack.equals(radioButton.getTag())) {
                subtitlesRadioGroup.check(radioButton.getId());
                break;
            }
        }
        
        // Attached last so that the check() above does not feed back into selectSubtitles or
        // Settings.
        subtitlesRadioGroup.setOnCheckedChangeListener(subtitlesCheckListener);
    }

    /**
     * The stored code defaults to DISABLED_TRACK's code, which means nothing is saved; in that
     * case the first track is selected. A stored code that differs from the current track's code
     * is resolved through matchSavedTrack, falling back to the first track. A stored code equal to
     * the current track's code keeps the controller's choice.
     */
    private void initAudioTrackSelection(List<AudioTrack> audioTrackList) {
        AudioTrack selectedAudioTrack = AudioTrack.DISABLED_TRACK;
        
        // With no tracks the group has no buttons, so this returns before the listener is
        // attached.
        if (audioTrackList.isEmpty()) { return; } 

        if (audioTracksController != null) {
            selectedAudioTrack = audioTracksController.getSelectedAudioTrack();
            Settings settings = Settings.getInstance(App.getContext());
            
            String audioLangCodeStored = settings.getAudioTrackLangCode(AudioTrack.DISABLED_TRACK.getLanguageCode());
            
            if (audioLangCodeStored.equals(AudioTrack.DISABLED_TRACK.getLanguageCode())) {
                selectedAudioTrack = audioTrackList.get(0);
                selectAudioTrack(selectedAudioTrack);
            } else if (!audioLangCodeStored.equals(selectedAudioTrack.getLanguageCode())) {
                AudioTrack trackWithIso3Code = matchSavedTrack(audioTrackList, audioLangCodeStored, AudioTrack.DISABLED_TRACK);
                
                if (AudioTrack.DISABLED_TRACK.equals(trackWithIso3Code)) {
                    selectedAudioTrack = audioTrackList.get(0);
                    selectAudioTrack(selectedAudioTrack);
                } else {
                    selectedAudioTrack = trackWithIso3Code;
                    selectAudioTrack(selectedAudioTrack);
                }
            } 
        }

        // With a null controller the selection stays DISABLED_TRACK, so only a button whose tag
        // equals that track would be checked.
        for (int i = 0; i < audioTracksRadioGroup.getChildCount(); i++) {
            View radioButton = audioTracksRadioGroup.getChildAt(i);

            if (radioButton != null && selectedAudioTrack.equals(radioButton.getTag())) {
                audioTracksRadioGroup.check(radioButton.getId());
                break;
            }
        }
        audioTracksRadioGroup.setOnCheckedChangeListener(audioTrackCheckedChangeListener);
    }

    /**
     * Inflated without attaching, so that addView applies the given RadioGroup layout params.
     */
    private void inflateMenuRadioButton(LayoutInflater inflater, RadioGroup.LayoutParams radioGroupLayoutParams,
            String text, Object tag, RadioGroup radioGroup) {
        AppCompatRadioButton rb = (AppCompatRadioButton) inflater.inflate(R.layout.ui_fullscreen_menu_radio_button, radioGroup, false);
        rb.setText(text);
        rb.setTag(tag);
        rb.setChecked(false);
        // A generated id is required because RadioGroup.check and both track listeners find
        // buttons by id.
        rb.setId(View.generateViewId());
        // Left and right focus point back to the button itself, so horizontal D-pad presses stay
        // on it.
        rb.setNextFocusRightId(rb.getId());
        rb.setNextFocusLeftId(rb.getId());
        radioGroup.addView(rb, radioGroupLayoutParams);
    }

    public void requestFocus() {
        // Requires initViews to have run first; otherwise the size group is null.
        radioGroupSubtitlesChangeSize.findViewById(R.id.rbtn_player_subtitles_sizes_normal).requestFocus();
    }

    private void initSubtitlesChangeSizeRadioGroupState(SubtitleScale scale) {
        Log.d(TAG, "initSubtitlesChangeSizeRadioGroupState() called with: scale = [" + scale + "]");
        // CAST has no case here, and fromSettings never returns it.
        switch (scale) {
        case NORMAL:
            AppCompatRadioButton rbtnSubtitlesSizeNormal = radioGroupSubtitlesChangeSize
                    .findViewById(R.id.rbtn_player_subtitles_sizes_normal);
            rbtnSubtitlesSizeNormal.setChecked(true);
            break;
        case LARGE:
            AppCompatRadioButton rbtnSubtitlesSizeLarge = radioGroupSubtitlesChangeSize
                    .findViewById(R.id.rbtn_player_subtitles_sizes_large);
            rbtnSubtitlesSizeLarge.setChecked(true);
            break;
        }
    }

    /**
     * Applies the size to the controller, then saves the ordinal (NORMAL 0, LARGE 1) that
     * fromSettings reads back, then resizes the view's subtitle text.
     */
    private void changeSubtitlesSize(SubtitleScale subtitlesScale) {
        Log.d(TAG, "changeSubtitlesSize() called with: scaleFactor = [" + subtitlesScale + "]");
        setSubtitlesSize(subtitlesScale);
        Settings.getInstance(context).saveSubtitlesScale(subtitlesScale.ordinal());
        videoPlayerView.updateSubtitleTextSize(subtitlesScale.getScaleFactor());
    }

    private void setPlayerMenuButtonEnabled(boolean enabled) {
        playerMenuButton.setEnabled(enabled);
    }

    /**
     * DISABLED_TRACK is turned into a disableSubtitles call rather than being passed on as a
     * track.
     */
    private void selectSubtitles(SubtitleTrack subtitleTrack) {
        if (subtitlesController != null) {
            if (!SubtitleTrack.DISABLED_TRACK.equals(subtitleTrack)) {
                subtitlesController.setSelectedSubtitleTrack(subtitleTrack);
            } else {
                subtitlesController.disableSubtitles();
            }
        } else {
            Log.e(TAG, "selectSubtitles() failed: subtitlesController is null");
        }
    }

    private void selectAudioTrack(AudioTrack audioTrack) {
        if (audioTracksController != null) {
            audioTracksController.setSelectedAudioTrack(audioTrack);
        } else {
            Log.e(TAG, "selectAudioTrack() failed: audioTracksController is null");
        }
    }

    private void setSubtitlesSize(SubtitleScale subtitlesScale) {
        if (subtitlesController != null) {
            // For a CastManager, LARGE is sent as CAST's factor of 1.5 instead of 1.4; NORMAL
            // still sends 1.
            if (subtitlesController instanceof CastManager && subtitlesScale == SubtitleScale.LARGE) {
                subtitlesController.setSubtitlesSize(SubtitleScale.CAST.getScaleFactor());
            } else {
                subtitlesController.setSubtitlesSize(subtitlesScale.getScaleFactor());
            }
        } else {
            Log.e(TAG, "setSubtitlesSize() failed: subtitlesController is null");
        }
    }

    /**
     * Ordinals are saved, so reordering NORMAL and LARGE would swap users' stored choices.
     * changeSubtitlesSize never saves CAST.
     */
    private enum SubtitleScale {
        NORMAL(1f),
        LARGE(1.4f),
        CAST(1.5f);

        private float scaleFactor;

        SubtitleScale(float scaleFactor) {
            this.scaleFactor = scaleFactor;
        }

        public static SubtitleScale fromSettings(Settings settings) {
            // Unknown stored values fall through to default and give NORMAL; for example, 2
            // (CAST's ordinal) reads back as NORMAL.
            int subtitlesScale = settings.getSubtitlesScale(SubtitleScale.NORMAL.ordinal());

            switch (subtitlesScale) {
            default:
            case 0:
                return NORMAL;
            case 1:
                return LARGE;
            }
        }

        public float getScaleFactor() {
            return scaleFactor;
        }
    }
}
