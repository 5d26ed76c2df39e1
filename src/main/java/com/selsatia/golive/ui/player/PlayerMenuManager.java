/*
 * Builds the player's menu of subtitle tracks, audio tracks and subtitle sizes, which are three
 * radio groups inside the VideoPlayerView, and keeps it in step with the player. initViews must
 * run first. updatePlayerMenu then stores the two track controllers and rebuilds both track lists
 * as radio buttons tagged with their track objects. It restores each selection from the controller
 * or from the language code saved in Settings, and enables the menu button only when tracks exist.
 * Check listeners are detached while a list is rebuilt and attached again after the first check,
 * so only later user choices reach the controllers and Settings.
 */
package com.selsatia.golive.ui.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.selsatia.client.integrationlayer.api.AudioTrack;
import com.selsatia.client.integrationlayer.api.BaseTrack;
import com.selsatia.client.integrationlayer.api.SubtitleTrack;
import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.player.AudioTracksController;
import com.selsatia.golive.player.SubtitlesController;
import com.selsatia.golive.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

class PlayerMenuManager
{
    private static final String TAG = PlayerMenuManager.class.getName();
    @SuppressWarnings("WeakerAccess")
    private static final String ANALYTICS_DEFAULT_AUDIO_TRACK_PREFIX = "Track";
    private VideoPlayerView videoPlayerView;
    private RadioGroup subtitlesRadioGroup;
    /**
     * The checked button's tag is its SubtitleTrack. The track is applied through the controller,
     * and its language code is saved only when it is non-empty.
     */
    private RadioGroup.OnCheckedChangeListener subtitlesCheckListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View viewById = group.findViewById(checkedId);

            // Guards against an id with no matching child, such as the -1 a RadioGroup reports
            // when its check is cleared.
            if (viewById != null) {
                SubtitleTrack selectedSubtitleTrack = (SubtitleTrack) viewById.getTag();
                selectSubtitles(selectedSubtitleTrack);
                if (!selectedSubtitleTrack.getLanguageCode().isEmpty()) {
                    Settings.getInstance(context).saveSubtitleTrackLangCode(selectedSubtitleTrack.getLanguageCode());
                }
            }
        }
    };
    private SubtitlesController subtitlesController;
    private RadioGroup audioTracksRadioGroup;
    /**
     * Unlike the subtitle listener, this saves the audio language code even when it is empty.
     */
    private RadioGroup.OnCheckedChangeListener audioTrackCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            View viewById = group.findViewById(checkedId);

            if (viewById != null)
            {
                AudioTrack selectedAudioTrack = (AudioTrack) viewById.getTag();
                selectAudioTrack(selectedAudioTrack);
                Settings.getInstance(context).saveAudioTrackLangCode(selectedAudioTrack.getLanguageCode());
            }
        }
    };
    /**
     * Application context taken from the view, used for Settings and string resources.
     */
    private Context context;
    private ImageView playerMenuButton;
    private RadioGroup radioGroupSubtitlesChangeSize;
    /**
     * Maps the two fixed size buttons to scales and ignores any other id.
     */
    private RadioGroup.OnCheckedChangeListener subtitlesChangeSizeListener = (group, checkedID) ->
    {
        switch (checkedID)
        {
            case R.id.rbtn_player_subtitles_sizes_large:
                changeSubtitlesSize(SubtitleScale.LARGE);
                break;
            case R.id.rbtn_player_subtitles_sizes_normal:
                changeSubtitlesSize(SubtitleScale.NORMAL);
                break;
        }
    };
    private AudioTracksController audioTracksController;

    /**
     * Views are not looked up here, so initViews must be called before updatePlayerMenu or
     * requestFocus.
     */
    PlayerMenuManager(VideoPlayerView videoPlayerView)
    {
        this.videoPlayerView = videoPlayerView;
        context = videoPlayerView.getContext().getApplicationContext();
    }

    /**
     * Returns defaultTrack when no code is saved, when the saved code is the default's own code,
     * or when the list is empty. Otherwise it tries an exact code match, then a match on
     * three-letter codes. Example: saved "en" with a track coded "eng" fails the exact step, but
     * both give "eng" from Locale, so that track is returned.
     */
    static <M extends BaseTrack> M matchSavedTrack(List<M> trackList, String langCode, M defaultTrack)
    {
        if (langCode == null || langCode.equals(defaultTrack.getLanguageCode()) || trackList.isEmpty()) {
            return defaultTrack;
        }

        M matchedTrack = matchIso2SavedTrack(trackList, langCode);

        if (matchedTrack != null) {
            return matchedTrack;
        }

        // This step can itself return defaultTrack when the saved code has no three-letter form,
        // and that result ends the search.
        matchedTrack = matchIso3SavedTrack(trackList, langCode, defaultTrack);

        if (matchedTrack != null) {
            return matchedTrack;
        }

        return defaultTrack;
    }

    private static <M extends BaseTrack> M matchIso2SavedTrack(List<M> trackList, String langCode)
    {
        for (M track : trackList)
        {
            if (langCode.equals(track.getLanguageCode()))
            {
                return track;
            }
        }

        return null;
    }

    /**
     * Compares three-letter ISO 639 codes from Locale. A track whose code cannot be converted is
     * logged and skipped, and null means no track matched.
     */
    private static <M extends BaseTrack> M matchIso3SavedTrack(List<M> trackList,
                                                               String savedLangCode,
                                                               M defaultTrack)
    {
        String savedLangIso3Code;
        String currTrackIso3Code;

        try
        {
            // getISO3Language throws MissingResourceException when the code has no three-letter
            // form.
            savedLangIso3Code = new Locale(savedLangCode).getISO3Language();
        }
        catch (MissingResourceException e)
        {
            Log.w(TAG, "new Locale(" + savedLangCode + ").getISO3Language() failed: wrong lang code", e);
            return defaultTrack;
        }

        for (M track : trackList)
        {
            try
            {
                currTrackIso3Code = new Locale(track.getLanguageCode()).getISO3Language();
                if (savedLangIso3Code.equals(currTrackIso3Code))
                {
                    return track;
                }
            }
            catch (MissingResourceException e)
            {
                Log.w(TAG, "new Locale(" + track.getLanguageCode() + ").getISO3Language() failed: wrong lang code", e);
            }
        }

        return null;
    }

    /**
     * Returns the lowercase three-letter code, for example "fr" gives "fra". On a failed or empty
     * conversion it returns the input unchanged, so the caller always gets some code.
     */
    static String getSubtitlesLanguageIso3Code(String langCode)
    {
        String langIso3Code;

        try
        {
            langIso3Code = new Locale(langCode).getISO3Language().toLowerCase();
        }
        catch (MissingResourceException e)
        {
            Log.w(TAG, "getSubtitlesLanguageIso3Code(); e = " + e);
            return langCode;
        }

        if (langIso3Code.isEmpty())
        {
            return langCode;
        }

        return langIso3Code;
    }

    /**
     * Same conversion as the subtitle variant, but a failed or empty conversion yields null
     * instead of the input.
     */
    static String getAudioTrackLanguageIso3Code(String langCode)
    {
        String langIso3Code;

        try
        {
            langIso3Code = new Locale(langCode).getISO3Language().toLowerCase();
        }
        catch (MissingResourceException e)
        {
            Log.w(TAG, "getSubtitlesLanguageIso3Code(); e = " + e);
            return null;
        }

        if (langIso3Code.isEmpty())
        {
            return null;
        }

        return langIso3Code;
    }

    /**
     * The menu button starts disabled and stays so until updatePlayerMenu finds tracks.
     */
    void initViews()
    {
        playerMenuButton = videoPlayerView.findViewById(R.id.btn_player_menu);
        playerMenuButton.setEnabled(false);

        // player menu
        View playerMenuContainer = videoPlayerView.findViewById(R.id.player_menu_container);

        subtitlesRadioGroup = playerMenuContainer.findViewById(R.id.player_subtitles_list);

        radioGroupSubtitlesChangeSize = playerMenuContainer.findViewById(R.id.radio_group_subtitles_size);
        audioTracksRadioGroup = playerMenuContainer.findViewById(R.id.player_audio_track_list);
    }

    /**
     * Gives focus to the normal-size button, which exists only after initViews.
     */
    public void requestFocus()
    {
        radioGroupSubtitlesChangeSize.findViewById(R.id.rbtn_player_subtitles_sizes_normal).requestFocus();
    }

    /**
     * Synchronized because the track-list callbacks also rebuild the menu through this method. A
     * null controller leaves its list untouched and keeps the button disabled.
     */
    synchronized void updatePlayerMenu(SubtitlesController subtitlesController, AudioTracksController audioTracksController)
    {
        // The saved size is checked before the listener is attached, so on the first call
        // restoring it does not save it again.
        initSubtitlesChangeSizeRadioGroupState(SubtitleScale.fromSettings(Settings.getInstance(context)));
        radioGroupSubtitlesChangeSize.setOnCheckedChangeListener(subtitlesChangeSizeListener);

        this.subtitlesController = subtitlesController;

        if (subtitlesController != null)
        {
            // Works on a copy of the controller's list while the radio buttons are rebuilt.
            List<SubtitleTrack> subtitleTrackList = new ArrayList<>(subtitlesController.getSubtitleTracks());
            updateSubtitlesMenuList(subtitleTrackList);
        }

        this.audioTracksController = audioTracksController;

        if (audioTracksController != null)
        {
            List<AudioTrack> audioTrackList = new ArrayList<>(audioTracksController.getAudioTracks());
            updateAudioTrackMenuList(audioTrackList);
        }

        if (subtitlesController != null && audioTracksController != null)
        {
            // Enabled if either list has at least one track. For example, no subtitles and two
            // audio tracks still enables the button.
            setPlayerMenuButtonEnabled((subtitlesController.getSubtitleTracks().size() != 0) ||
                                                (audioTracksController.getAudioTracks().size() != 0));
        }
        else
        {
            setPlayerMenuButtonEnabled(false);
        }
    }

    /**
     * The passed list is only logged; the menu is rebuilt from the controllers stored by the last
     * updatePlayerMenu call.
     */
    void onSubtitleTracksListChanged(List<SubtitleTrack> subtitlesList)
    {
        Log.d(TAG, "onSubtitleTracksListChanged() with track count = " + subtitlesList.size());

        updatePlayerMenu(subtitlesController, audioTracksController);
    }

    /**
     * As with subtitles, the argument serves only the log, and the stored controllers supply the
     * tracks.
     */
    void onAudioTracksListChanged(List<AudioTrack> audioTracksList)
    {
        Log.d(TAG, "onAudioTracksListChanged() with track count = " + audioTracksList.size());

        updatePlayerMenu(subtitlesController, audioTracksController);
    }

    /**
     * Gives 1.0 or 1.4 according to the saved scale, with NORMAL when the stored value is unknown.
     */
    float getSubtitleScaleFactor() {
        return SubtitleScale.fromSettings(Settings.getInstance(context)).getScaleFactor();
    }

    /**
     * The first button is the "off" entry tagged DISABLED_TRACK, followed by one button per track
     * labelled with its language name.
     */
    private void updateSubtitlesMenuList(List<SubtitleTrack> subtitles)
    {
        LayoutInflater inflater = LayoutInflater.from(videoPlayerView.getContext());
        RadioGroup.LayoutParams layoutParams
                = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        // Detached so that the check made later in initSubtitlesSelection does not act like a user
        // choice.
        subtitlesRadioGroup.setOnCheckedChangeListener(null);
        subtitlesRadioGroup.removeAllViews();

        inflateMenuRadioButton(inflater,
                               layoutParams,
                               context.getResources().getString(R.string.player_menu_subtitles_off),
                               SubtitleTrack.DISABLED_TRACK,
                               subtitlesRadioGroup);

        for (int trackIndex = 0, subtitlesCount = subtitles.size(); trackIndex < subtitlesCount; trackIndex++)
        {
            inflateMenuRadioButton(inflater,
                                   layoutParams,
                                   subtitles.get(trackIndex).getLanguageName(),
                                   subtitles.get(trackIndex),
                                   subtitlesRadioGroup);
        }

        initSubtitlesSelection(subtitles);
    }

    /**
     * Audio has no "off" entry: each button is one track.
     */
    private void updateAudioTrackMenuList(List<AudioTrack> audioTracks)
    {
        LayoutInflater inflater = LayoutInflater.from(videoPlayerView.getContext());
        RadioGroup.LayoutParams layoutParams
                = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                                              RadioGroup.LayoutParams.WRAP_CONTENT);

        audioTracksRadioGroup.setOnCheckedChangeListener(null);
        audioTracksRadioGroup.removeAllViews();

        for (int trackIndex = 0, audioTracksCount = audioTracks.size(); trackIndex < audioTracksCount; trackIndex++)
        {
            if (audioTracks.get(trackIndex).getLanguageName().isEmpty())
            {
                // An unnamed track is labelled with the prefix string and its 1-based index, so
                // track index 0 shows as the prefix followed by "1".
                inflateMenuRadioButton(inflater,
                                       layoutParams,
                                       context.getString(R.string.player_menu_audio_track_name_prefix)
                                               + " " + (audioTracks.get(trackIndex).getTrackIndex() + 1),
                                       audioTracks.get(trackIndex),
                                       audioTracksRadioGroup);
            }
            else
            {
                inflateMenuRadioButton(inflater,
                                       layoutParams,
                                       audioTracks.get(trackIndex).getLanguageName(),
                                       audioTracks.get(trackIndex),
                                       audioTracksRadioGroup);
            }
        }

        initAudioTrackSelection(audioTracks);

        // D-pad down from the last audio button leads to the normal-size button of the size group.
        if (audioTracksRadioGroup.getChildCount() > 0)
        {
            audioTracksRadioGroup.getChildAt(audioTracksRadioGroup.getChildCount() - 1)
                                 .setNextFocusDownId(R.id.rbtn_player_subtitles_sizes_normal);
        }
    }

    /**
     * If the controller reports subtitles disabled, the saved language is tried and applied when
     * it matches a track. Otherwise the controller's current track is kept. The button whose tag
     * equals the chosen track is then checked, and the listener is attached again afterwards.
     */
    private void initSubtitlesSelection(List<SubtitleTrack> subtitles)
    {
        SubtitleTrack subtitleTrack = SubtitleTrack.DISABLED_TRACK;

        if (subtitlesController != null)
        {
            SubtitleTrack selectedSubtitleTrack = subtitlesController.getSelectedSubtitleTrack();

            if (SubtitleTrack.DISABLED_TRACK.equals(selectedSubtitleTrack))
            {
                String subtitleTrackLangCode
                        = Settings.getInstance(App.getContext()).getSubtitleTrackLangCode(null);

                SubtitleTrack savedSubtitleTrack
                        = matchSavedTrack(subtitles, subtitleTrackLangCode, SubtitleTrack.DISABLED_TRACK);
                if (!SubtitleTrack.DISABLED_TRACK.equals(savedSubtitleTrack))
                {
                    selectSubtitles(savedSubtitleTrack);
                    subtitleTrack = savedSubtitleTrack;
                }
            }
            else
            {
                subtitleTrack = selectedSubtitleTrack;
            }
        }

        View currentSubtitleButton;

        for (int trackIndex = 0; trackIndex < subtitlesRadioGroup.getChildCount(); trackIndex++)
        {
            currentSubtitleButton = subtitlesRadioGroup.getChildAt(trackIndex);

            if (currentSubtitleButton != null)
            {
                if (subtitleTrack.equals(currentSubtitleButton.getTag()))
                {
                    subtitlesRadioGroup.check(currentSubtitleButton.getId());
                    break;
                }
            }
        }

        subtitlesRadioGroup.setOnCheckedChangeListener(subtitlesCheckListener);
    }

    /**
     * An empty list returns before the listener is attached again, leaving the rebuilt empty group
     * without one.
     */
    private void initAudioTrackSelection(List<AudioTrack> audioTracks)
    {
        if (audioTracks.isEmpty())
        {
            return;
        }

        AudioTrack audioTrack = AudioTrack.DISABLED_TRACK;

        if (audioTracksController != null)
        {
            audioTrack = audioTracksController.getSelectedAudioTrack();

            // The fallback is the disabled track's code, so equality below means no other code has
            // been saved.
            String audioTrackLangCode = Settings.getInstance(App.getContext())
                                                .getAudioTrackLangCode(AudioTrack.DISABLED_TRACK.getLanguageCode());
            // With nothing saved, the first track is applied.
            if (audioTrackLangCode.equals(AudioTrack.DISABLED_TRACK.getLanguageCode()))
            {
                audioTrack = audioTracks.get(0);
                selectAudioTrack(audioTrack);
            }
            else if (!audioTrackLangCode.equals(audioTrack.getLanguageCode()))
            {
                AudioTrack savedAudioTrack
                        = matchSavedTrack(audioTracks, audioTrackLangCode, AudioTrack.DISABLED_TRACK);
                if (AudioTrack.DISABLED_TRACK.equals(savedAudioTrack))
                {
                    audioTrack = audioTracks.get(0);
                    selectAudioTrack(audioTrack);
                }
                else
                {
                    audioTrack = savedAudioTrack;
                    selectAudioTrack(audioTrack);
                }
            }
        }

        View currentTrackButton;

        for (int trackIndex = 0; trackIndex < audioTracksRadioGroup.getChildCount(); trackIndex++)
        {
            currentTrackButton = audioTracksRadioGroup.getChildAt(trackIndex);

            if (currentTrackButton != null)
            {
                if (audioTrack.equals(currentTrackButton.getTag()))
                {
                    audioTracksRadioGroup.check(currentTrackButton.getId());
                    break;
                }
            }
        }

        audioTracksRadioGroup.setOnCheckedChangeListener(audioTrackCheckedChangeListener);
    }

    /**
     * Each button gets a freshly generated id so RadioGroup.check can address it. Left and right
     * focus point at the button itself, so horizontal D-pad presses stay on it.
     */
    private void inflateMenuRadioButton(LayoutInflater inflater,
                                        RadioGroup.LayoutParams layoutParams,
                                        String text,
                                        Object tag,
                                        RadioGroup radioGroup)
    {
        AppCompatRadioButton currentAudioTrackButton
                = (AppCompatRadioButton)inflater.inflate(R.layout.ui_fullscreen_menu_radio_button, radioGroup, false);
        currentAudioTrackButton.setText(text);
        currentAudioTrackButton.setTag(tag);
        currentAudioTrackButton.setChecked(false);
        currentAudioTrackButton.setId(View.generateViewId());
        currentAudioTrackButton.setNextFocusRightId(currentAudioTrackButton.getId());
        currentAudioTrackButton.setNextFocusLeftId(currentAudioTrackButton.getId());

        radioGroup.addView(currentAudioTrackButton, layoutParams);
    }

    /**
     * Checks the button for the given scale; with the listener already attached from an earlier
     * call, this also runs changeSubtitlesSize.
     */
    private void initSubtitlesChangeSizeRadioGroupState(SubtitleScale subtitleScale) {
        Log.d(TAG, "initSubtitlesChangeSizeRadioGroupState() called with: scale = [" + subtitleScale + "]");

        switch (subtitleScale) {
            case NORMAL:
                AppCompatRadioButton rbtn_normal_size
                        = radioGroupSubtitlesChangeSize.findViewById(R.id.rbtn_player_subtitles_sizes_normal);
                rbtn_normal_size.setChecked(true);
                break;
            case LARGE:
                AppCompatRadioButton rbtn_large_size
                        = radioGroupSubtitlesChangeSize.findViewById(R.id.rbtn_player_subtitles_sizes_large);
                rbtn_large_size.setChecked(true);
                break;
        }
    }

    /**
     * Stores the enum ordinal (NORMAL 0, LARGE 1), which fromSettings maps back by number, so
     * reordering the enum changes what stored values mean.
     */
    private void changeSubtitlesSize(SubtitleScale scale) {
        Log.d(TAG, "changeSubtitlesSize() called with: scaleFactor = [" + scale + "]");

        Settings.getInstance(context).saveSubtitlesScale(scale.ordinal());

        videoPlayerView.updateSubtitleTextSize(scale.getScaleFactor());
    }

    private void setPlayerMenuButtonEnabled(boolean enabled)
    {
        playerMenuButton.setEnabled(enabled);
    }

    /**
     * DISABLED_TRACK turns subtitles off instead of being selected as a track.
     */
    private void selectSubtitles(SubtitleTrack subtitleTrack)
    {
        if (subtitlesController != null)
        {
            if (!SubtitleTrack.DISABLED_TRACK.equals(subtitleTrack))
            {
                subtitlesController.setSelectedSubtitleTrack(subtitleTrack);
            }
            else
            {
                subtitlesController.disableSubtitles();
            }
        }
        else
        {
            Log.e(TAG, "selectSubtitles() failed: subtitlesController is null");
        }
    }

    private void selectAudioTrack(AudioTrack audioTrack)
    {
        if (audioTracksController != null)
        {
            audioTracksController.setSelectedAudioTrack(audioTrack);
        }
        else
        {
            Log.e(TAG, "selectAudioTrack() failed: audioTracksController is null");
        }
    }

    /**
     * Subtitle size choices, each with a multiplier passed to the view's subtitle text size.
     */
    private enum SubtitleScale {
        NORMAL(1.0f),
        LARGE(1.4f);

        private float scaleFactor;

        SubtitleScale(float scaleFactor) {
            this.scaleFactor = scaleFactor;
        }

        public float getScaleFactor() {
            return scaleFactor;
        }

        /**
         * Maps a stored ordinal back to a scale. A missing or unknown value, for example 2, gives
         * NORMAL.
         */
        public static SubtitleScale fromSettings(Settings settings) {
            int scaleIndex = settings.getSubtitlesScale(NORMAL.ordinal());
            switch (scaleIndex) {
                case 0:
                    return NORMAL;
                case 1:
                    return LARGE;
                default:
                    return NORMAL;
            }
        }
    }
}
