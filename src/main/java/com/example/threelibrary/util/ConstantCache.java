package com.example.threelibrary.util;

/**
 * Keys of the key-value cache.
 */
public class ConstantCache {
    /** The music service's play list. */
    public static final String MUSICLIST = "musicList";
}
