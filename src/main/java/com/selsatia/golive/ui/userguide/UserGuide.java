/*
 * Shared contract for tutorial overlays: the text sizes and alphas applied to prompts, the bundle
 * key for saving the screen mode, the screen mode codes, and four lifecycle hooks that
 * implementations respond to.
 */
package com.selsatia.golive.ui.userguide;

import android.os.Bundle;

public interface UserGuide {
    int PROMPT_TITLE_SIZE_DP = 22;
    int PROMPT_DESCRIPTION_SIZE_DP = 20;
    float PROMPT_DESCRIPTION_ALFA = 1.0f;
    float PROMPT_OUTER_CIRCLE_ALFA = 0.96f;

    String KEY_SCREEN_MODE = "KEY_SCREEN_MODE";
    int MODE_VISIBLE = 0;
    int MODE_PROMPT_VISIBLE = 1;
    int MODE_FRAGMENT_PAUSED = 2;
    int MODE_FRAGMENT_HIDDEN = 3;
    int MODE_FULLSCREEN = 4;

    void create(Bundle savedInstanceState);

    void destroy(Bundle outState);

    void comeToScreen(int mode);

    void goOutOfScreen(int mode);
}
