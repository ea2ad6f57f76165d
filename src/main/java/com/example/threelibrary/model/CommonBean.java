/*
 * Holds a summary, which setSummary can change, and two read-only visitor counts that are kept as
 * strings, not numbers.
 */
package com.example.threelibrary.model;

public class CommonBean {
    private String summary;
    private String visitor_total;
    private String visitor_totay_today;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getVisitor_total() {
        return visitor_total;
    }

    public String getVisitor_totay_today() {
        return visitor_totay_today;
    }
}
