/*
 * Unit tests for the date arithmetic in AgeCalculatorUtils, run on the plain JVM with hand-picked
 * dates. They cover borrowing in date differences, gaps to the next yearly occurrence including 29
 * February, totals in several units, ordering of two dates, and parsing of the screens' date text.
 * The upcoming-date strings are parsed back and checked against getDayName, which ties the three
 * helpers to one format.
 */
package com.belvano.agecalculator.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvano.agecalculator.common.SimpleDate;

import org.junit.Test;

import java.util.TimeZone;

public class AgeCalculatorUtilsTest {

    @Test
    public void eachUpcomingWeekdayIsTheWeekdayOfItsDate() {
        // Each pair is today then the original date. The cases cover a date already passed this
        // year, one still ahead, and 29 February on both sides of its day.
        SimpleDate[][] todayAndBirth = {
                {new SimpleDate(2026, 12, 17), new SimpleDate(1990, 1, 15)}, // passed this year
                {new SimpleDate(2026, 1, 10), new SimpleDate(1990, 1, 15)}, // still ahead
                {new SimpleDate(2024, 3, 1), new SimpleDate(2000, 2, 29)}, // 29 February, passed
                {new SimpleDate(2024, 1, 10), new SimpleDate(2000, 2, 29)}}; // 29 February, ahead
        for (SimpleDate[] dates : todayAndBirth) {
            String[] upcoming = AgeCalculatorUtils.calculateNextOccurrenceDateString(dates[0], dates[1]);
            String[] names = AgeCalculatorUtils.calculateUpcomingOccurrenceDateName(dates[0], dates[1]);
            for (int i = 0; i < 7; i++) {
                // Parsing each upcoming string back relies on it using the "dd / MM / yyyy"
                // pattern that parseStringToSimpleDate reads.
                SimpleDate date = AgeCalculatorUtils.parseStringToSimpleDate(upcoming[i]);
                assertEquals(upcoming[i], AgeCalculatorUtils.getDayName(date.getYear(), date.getMonth(), date.getDate()), names[i]);
            }
        }
        assertEquals("15 / 01 / 2027",
                AgeCalculatorUtils.calculateNextOccurrenceDateString(todayAndBirth[0][0], todayAndBirth[0][1])[0]);
        // From 1 March 2024, the next 29 February is in 2028, because 2025 to 2027 have none.
        assertEquals("29 / 02 / 2028",
                AgeCalculatorUtils.calculateNextOccurrenceDateString(todayAndBirth[2][0], todayAndBirth[2][1])[0]);
    }

    @Test
    public void differenceBorrowsTheBirthMonthsDaysAndThenAYear() {
        // Day 10 is below 15, so January's 31 days are borrowed: 10+31-15 = 26, and the month
        // drops from 3 to 2. Then 2-1 = 1 month, and 24 years remain.
        assertArrayEquals(new int[] {24, 1, 26},
                AgeCalculatorUtils.calculateDifferenceBetweenTwoTime(new SimpleDate(2024, 3, 10), new SimpleDate(2000, 1, 15)));
        // Day 5 is below 10, so June's 30 days are borrowed: 5+30-10 = 25, and the month drops to
        // 0. That is below 6, so a year is borrowed: 0+12-6 = 6 months, and 23 years remain.
        assertArrayEquals(new int[] {23, 6, 25},
                AgeCalculatorUtils.calculateDifferenceBetweenTwoTime(new SimpleDate(2024, 1, 5), new SimpleDate(2000, 6, 10)));
    }

    @Test
    public void nextOccurrenceIsTodayOrTheNextOneAndTwentyNinthFebruaryWaitsForALeapYear() {
        assertArrayEquals(new int[] {0, 0, 0},
                AgeCalculatorUtils.calculateNextOccurrenceTimeGap(new SimpleDate(2025, 6, 1), new SimpleDate(1990, 6, 1)));
        // One day after the date, the next occurrence is almost a full year away.
        assertArrayEquals(new int[] {0, 11, 29},
                AgeCalculatorUtils.calculateNextOccurrenceTimeGap(new SimpleDate(2025, 6, 2), new SimpleDate(1990, 6, 1)));
        // From 1 March 2025, the next 29 February is in 2028, which puts it nearly three years
        // ahead.
        assertArrayEquals(new int[] {2, 11, 28},
                AgeCalculatorUtils.calculateNextOccurrenceTimeGap(new SimpleDate(2025, 3, 1), new SimpleDate(2000, 2, 29)));
    }

    @Test
    public void totalsCountEveryUnitOfTheWholeSpan() {
        // 2000 is a leap year, so one year from 1 January 2000 holds 366 days and 52 whole weeks.
        // The hours, minutes and seconds are the 366 days multiplied out.
        assertArrayEquals(new long[] {1, 12, 52, 366, 366 * 24, 366 * 24 * 60, 366 * 24 * 60 * 60L},
                AgeCalculatorUtils.calculateTotalTimePassed(new SimpleDate(2001, 1, 1), new SimpleDate(2000, 1, 1)));

        // January to April crosses the spring clock change, which takes no day away.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // 31+29+31 gives 91 days from January to April 2024, which makes 13 weeks and 3
            // months. Hours are still 91 × 24.
            assertArrayEquals(new long[] {0, 3, 13, 91, 91 * 24, 91 * 24 * 60, 91 * 24 * 60 * 60L},
                    AgeCalculatorUtils.calculateTotalTimePassed(new SimpleDate(2024, 4, 1), new SimpleDate(2024, 1, 1)));
        } finally {
            // The default zone is global to the JVM, so it is restored even when the assertion
            // fails, keeping later tests unaffected.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void olderIsTheEarlierDateByYearThenMonthThenDay() {
        assertEquals(0, AgeCalculatorUtils.checkWhoIsOlder(new SimpleDate(2000, 5, 5), new SimpleDate(2000, 5, 5)));
        // The year decides first: 1999-12-31 is older even though its month and day are larger.
        // The result 1 means the first date is older, 2 the second, and 0 an equal date.
        assertEquals(1, AgeCalculatorUtils.checkWhoIsOlder(new SimpleDate(1999, 12, 31), new SimpleDate(2000, 1, 1)));
        assertEquals(2, AgeCalculatorUtils.checkWhoIsOlder(new SimpleDate(2000, 6, 1), new SimpleDate(2000, 5, 30)));
        assertEquals(2, AgeCalculatorUtils.checkWhoIsOlder(new SimpleDate(2000, 5, 6), new SimpleDate(2000, 5, 5)));
    }

    @Test
    public void aDateTextOfAnotherPatternDoesNotParse() {
        // Without the spaces around the slashes, the text does not match the pattern and gives
        // null rather than throwing.
        assertNull(AgeCalculatorUtils.parseStringToSimpleDate("17/12/2026"));
        assertNull(AgeCalculatorUtils.parseStringToSimpleDate(null));
    }
}
