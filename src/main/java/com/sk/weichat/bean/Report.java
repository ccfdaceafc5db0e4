package com.sk.weichat.bean;

/**
 * A reason to report someone, by the id the server knows it by.
 */
public class Report {
    /**
     * Final, so a Report cannot be turned into another reason once made.
     */
    private final int reportId;

    public Report(int reportId) {
        this.reportId = reportId;
    }

    public int getReportId() {
        return reportId;
    }
}
