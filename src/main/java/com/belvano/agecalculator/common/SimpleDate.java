package com.belvano.agecalculator.common;

import java.io.Serializable;

/**
 * A calendar date with the month counted from 1 to 12. Serializable, because DatabaseManager
 * stores it and its subclasses with ObjectOutputStream.
 */
public class SimpleDate implements Serializable {

    private final int year;
    private final int month;
    private final int date;

    public SimpleDate(int year, int month, int date) {
        this.year = year;
        this.month = month;
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    public boolean isEqualDate(SimpleDate other) {
        return year == other.year && month == other.month && date == other.date;
    }

    /**
     * "dd / MM / yyyy", the pattern AgeCalculatorUtils.parseStringToSimpleDate reads back.
     */
    public String getDateAsString() {
        return String.format("%02d / %02d / %04d", date, month, year);
    }
}
