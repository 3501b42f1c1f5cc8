package com.evrotia.dynamictheme.event;

/**
 * Posted when the theme's activity pauses (0), resumes (1) or the theme exits (2).
 */
public class ActivityStateEvent {

    public final int mState;

    public ActivityStateEvent(int state) {
        mState = state;
    }
}
