/*
 * Pairs a cunId with a name; both are read-only and null until filled.
 */
package com.example.threelibrary.model;

public class CunBean {
    private String cunId;
    private String name;

    public String getCunId() {
        return cunId;
    }

    public String getName() {
        return name;
    }
}
