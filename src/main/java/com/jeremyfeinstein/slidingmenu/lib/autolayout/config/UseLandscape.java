/*
 * Declares an empty marker interface with nothing to implement.
 */
package com.jeremyfeinstein.slidingmenu.lib.autolayout.config;

public interface UseLandscape {
}
