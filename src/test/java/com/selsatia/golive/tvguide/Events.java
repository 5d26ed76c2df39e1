package com.selsatia.golive.tvguide;

import android.content.Context;
import android.content.Intent;

import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.EpgReminderManager;

import java.util.Date;

/** Programmes of the stand-in's channel ch-1 placed around now, and the reminder alarm's intent for them. */
final class Events {
    static final long MIN = 60 * 1000;
    static final EpgItemChannel NEWS = new EpgItemChannel("ch-1", "News 24", "", true);

    private Events() {
    }

    /** A programme of ch-1 from now + fromMin to now + toMin. */
    static EpgItemProgram programme(long fromMin, long toMin) {
        long now = System.currentTimeMillis();
        return new EpgItemProgram("ch-1-" + (now / MIN + fromMin), new Date(now + fromMin * MIN),
                new Date(now + toMin * MIN), new Date(now + 7 * 24 * 60 * MIN), "Weather");
    }

    /** The intent that the reminder's alarm sends, as the app builds it. */
    static Intent alarm(Context context, EpgItemProgram programme) {
        return new EpgReminderManager().createReminderBroadcastIntent(context, NEWS, programme);
    }
}
