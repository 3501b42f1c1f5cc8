package com.evrotia.dynamictheme.event;

/**
 * Posted once the wallpaper config has been parsed; id 1 follows the preview parse.
 */
public class ConfigParseEvent {

    public final int mEventId;

    public ConfigParseEvent(int eventId) {
        mEventId = eventId;
    }
}
