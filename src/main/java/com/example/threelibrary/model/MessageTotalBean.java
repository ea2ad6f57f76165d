/*
 * Three read-only int counts, one for each notice field, each 0 until filled; nothing here adds
 * them up.
 */
package com.example.threelibrary.model;

public class MessageTotalBean {
    private int notice_tp_ststem_number;
    private int notice_tp_like_number;
    private int notice_tp_replay_number;

    public int getNotice_tp_ststem_number() {
        return notice_tp_ststem_number;
    }

    public int getNotice_tp_like_number() {
        return notice_tp_like_number;
    }

    public int getNotice_tp_replay_number() {
        return notice_tp_replay_number;
    }
}
