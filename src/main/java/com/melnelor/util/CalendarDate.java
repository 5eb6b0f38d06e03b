package com.melnelor.util;

import java.time.LocalDate;

/**
 * A day, made from "yyyy-MM-dd" or from "now" (today).
 */
public class CalendarDate implements Comparable<CalendarDate> {

    private final LocalDate date;

    public CalendarDate(String date) {
        // "now" is read once, at construction. Any other string must be ISO yyyy-MM-dd, or
        // LocalDate.parse throws DateTimeParseException.
        this.date = "now".equals(date) ? LocalDate.now() : LocalDate.parse(date);
    }

    @Override public int compareTo(CalendarDate other) {
        return date.compareTo(other.date);
    }

    /** The date as yyyy-MM-dd. */
    @Override public String toString() {
        return date.toString();
    }
}
