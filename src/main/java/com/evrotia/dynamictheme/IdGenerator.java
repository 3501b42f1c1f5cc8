package com.evrotia.dynamictheme;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for wallpaper objects that the config leaves without one. They count down from -1, so they
 * never meet the config's own ids.
 */
public class IdGenerator {

    private static final AtomicInteger sNextId = new AtomicInteger(-1);

    public static int generateId() {
        return sNextId.getAndDecrement();
    }
}
