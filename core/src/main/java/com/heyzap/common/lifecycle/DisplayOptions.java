package com.heyzap.common.lifecycle;

/**
 * Options a host gives with a display; none are read yet.
 */
public class DisplayOptions {
}
