/*
 * Immutable holder for one SubjectAll row, with all values set in the constructor. It holds the
 * year and status, a trial flag, progress, when the year was practiced, the given and spent time,
 * and a booklet number.
 */
package com.ralvonia.ralvonia.model2;

/**
 * One exam year of a subject, from the SubjectAll table. The year is "2009", or "2009_trial" for
 * a trial row, so it names the year's file. practicedMonth is "-" until the year is practiced.
 */
public class DataUnitAll {
    private String year;
    private String status;
    /**
     * trial is a flag of its own, kept separate from the "_trial" ending in year.
     */
    private boolean trial;
    private int progress;
    private String practicedMonth;
    private String practicedDay;
    /**
     * The given time is split into hours and minutes, while the time spent is a single count of
     * minutes. For example, 1 h 30 min given compares with a spentMinute of 90.
     */
    private int givenHour;
    private int givenMinute;
    private int spentMinute;
    private int booklet;

    public DataUnitAll(String year, String status, boolean trial, int progress, String practicedMonth,
                       String practicedDay, int givenHour, int givenMinute, int spentMinute, int booklet) {
        this.year = year;
        this.status = status;
        this.trial = trial;
        this.progress = progress;
        this.practicedMonth = practicedMonth;
        this.practicedDay = practicedDay;
        this.givenHour = givenHour;
        this.givenMinute = givenMinute;
        this.spentMinute = spentMinute;
        this.booklet = booklet;
    }

    public String getYear() {
        return year;
    }

    public String getStatus() {
        return status;
    }

    public boolean isTrial() {
        return trial;
    }

    public int getProgress() {
        return progress;
    }

    public String getPracticedMonth() {
        return practicedMonth;
    }

    public String getPracticedDay() {
        return practicedDay;
    }

    public int getGivenHour() {
        return givenHour;
    }

    public int getGivenMinute() {
        return givenMinute;
    }

    public int getSpentMinute() {
        return spentMinute;
    }

    public int getBooklet() {
        return booklet;
    }
}
