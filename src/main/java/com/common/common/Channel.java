/*
 * String constants naming distribution channels, used for comparing against a channel name.
 */
package com.common.common;

public class Channel {
    public static final String GOOGLE = "google";
    public static final String SAMSUNG = "samsung";
    public static final String AMAZON = "amazon";
}
