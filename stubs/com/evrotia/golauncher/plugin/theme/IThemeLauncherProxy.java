/*
 * Stand-in for the launcher's plug-in API (a host program that can't be had here): the proxy
 * through which a theme may call back into the launcher. The theme calls none of its members.
 */
package com.evrotia.golauncher.plugin.theme;

public interface IThemeLauncherProxy {
}
