package com.evrotia.dynamictheme.constants;

/**
 * Which launcher the theme is built for.
 */
public class ThemeEnv {

    public static boolean sIsVLauncher = false;
}
