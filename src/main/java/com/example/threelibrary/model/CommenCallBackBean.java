package com.example.threelibrary.model;

/**
 * What a MusicPresent hands back to its owner; the callers read nothing from it.
 */
public class CommenCallBackBean {
}
