/*
 * Static date helpers with no shared state, working on SimpleDate values whose months run from 1
 * to 12. Text in "dd / MM / yyyy" form is parsed into a SimpleDate, and today is obtained by
 * formatting the clock into that form and parsing it back. Ages and gaps to the next birthday come
 * from borrowing differences of year, month and day, with 29 February moved to leap years. Totals,
 * weekday names and shifted dates go through GregorianCalendar in the default time zone and
 * locale.
 */
package com.belvano.agecalculator.support;

import com.belvano.agecalculator.common.SimpleDate;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class AgeCalculatorUtils {

    /**
     * Reads day, month and year from the three parts split on the exact " / " separator, so "05 /
     * 03 / 2020" gives year 2020, month 3, day 5. Null input, "5/3/2020" without spaces, too few
     * parts or a non-numeric part all throw inside the try and return null.
     */
    public static SimpleDate parseStringToSimpleDate(final String date) {
        SimpleDate simpleDate = null;

        try {
            String[] parts = date.split(" / ");

            simpleDate = new SimpleDate(Integer.parseInt(parts[2]),
                    Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[0]));
        } catch (Exception e) {
            // malformed input, return null
        }

        return simpleDate;
    }

    public static SimpleDate getCurrentDateAsSimpleDate() {
        // The pattern matches the separator parsed above, and the date is the one in the default
        // time zone.
        return parseStringToSimpleDate(new SimpleDateFormat("dd / MM / yyyy").format(new Date()));
    }

    /**
     * Returns { years, months, days } from birthDate to currentDate by borrowing. Example: birth
     * 20/3/2000, now 10/2/2024: day 20 > 10 borrows 31 days for day 41 and month 1, then month 3 >
     * 1 borrows a year for month 13 and year 2023, giving { 23, 10, 21 }. Months must be 1 to 12
     * because they index the table, and a later birthDate gives negative values.
     */
    public static int[] calculateDifferenceBetweenTwoTime(final SimpleDate currentDate, final SimpleDate birthDate) {
        int[] ageList = null;

        int birthDay = birthDate.getDate();
        int birthMonth = birthDate.getMonth();
        int birthYear = birthDate.getYear();

        int currentDay = currentDate.getDate();
        int currentMonth = currentDate.getMonth();
        int currentYear = currentDate.getYear();

        //calculate days
        int[] monthDays = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

        // The borrowed length is that of the birth month, with February always 28 days.
        // currentMonth may drop to 0 here, which the year borrow then lifts to 12.
        if (birthDay > currentDay) {
            currentMonth = currentMonth - 1;
            currentDay = currentDay + monthDays[birthMonth - 1];
        }

        //calculate months
        if (birthMonth > currentMonth) {
            currentYear = currentYear - 1;
            currentMonth = currentMonth + 12;
        }

        ageList = new int[3];
        ageList[2] = currentDay - birthDay;
        ageList[1] = currentMonth - birthMonth;
        ageList[0] = currentYear - birthYear;

        return ageList;
    }

    /**
     * Returns { years, months, days } from currentDate to the next occurrence of the birth day and
     * month, and today itself counts as that occurrence, so the result is { 0, 0, 0 } on the
     * birthday. The occurrence is passed as the later date.
     */
    public static int[] calculateNextOccurrenceTimeGap(final SimpleDate currentDate,
                                                       final SimpleDate birthDate) {
        int[] nextOccurrenceTimeGap = null;

        // check the birthday is 29, February
        if (birthDate.getDate() == 29 && birthDate.getMonth() == 2) {
            SimpleDate nextOccurrenceDate;

            // 29 February counts this year only when the year is a leap year and today is on or
            // before that date; otherwise the next leap year after this one is used. For example,
            // from 1/3/2024 the target 29/2/2028 gives { 3, 11, 28 }.
            if (isLeapYear(currentDate.getYear())
                    && (currentDate.getMonth() < birthDate.getMonth()
                        || (currentDate.getMonth() == birthDate.getMonth() && currentDate.getDate() <= birthDate.getDate()))) {
                nextOccurrenceDate = new SimpleDate(currentDate.getYear(), birthDate.getMonth(), birthDate.getDate());
            } else {
                nextOccurrenceDate = new SimpleDate(findNextLeapYear(currentDate.getYear(), false), birthDate.getMonth(), birthDate.getDate());
            }

            nextOccurrenceTimeGap = calculateDifferenceBetweenTwoTime(nextOccurrenceDate, currentDate);
        } else {
            // check whether the birthday is passed or passing
            if (currentDate.getMonth() < birthDate.getMonth()
                    || (currentDate.getMonth() == birthDate.getMonth() && currentDate.getDate() <= birthDate.getDate())) {
                nextOccurrenceTimeGap = calculateDifferenceBetweenTwoTime(new SimpleDate(currentDate.getYear(),
                        birthDate.getMonth(),
                        birthDate.getDate()),
                        currentDate);
            } else {
                nextOccurrenceTimeGap = calculateDifferenceBetweenTwoTime(new SimpleDate(currentDate.getYear() + 1,
                        birthDate.getMonth(),
                        birthDate.getDate()),
                        currentDate);
            }
        }

        return nextOccurrenceTimeGap;
    }

    /**
     * Returns { years, months, weeks, days, hours, minutes, seconds }, each the whole span
     * measured in that unit, between midnights in the default time zone, every day counted as 24
     * hours even across a daylight-saving change. Months count as 30 days and years as 365.
     * Example: 1/1/2000 to 1/1/2001 is 366 days, giving 52 weeks, 12 months and 1 year.
     */
    public static long[] calculateTotalTimePassed(final SimpleDate currentDate,
                                                  final SimpleDate birthDate) {
        long[] timePassedList = new long[7];
        long seconds = 0;
        long minutes = 0;
        long hours = 0;
        long days = 0;
        long weeks = 0;
        long months = 0;
        long years = 0;

        // Months are 0-based in GregorianCalendar, hence the - 1; each Date is midnight of that
        // day.
        Date birthMidnight = new GregorianCalendar(birthDate.getYear(), (birthDate.getMonth() - 1), birthDate.getDate()).getTime();
        Date currentMidnight = new GregorianCalendar(currentDate.getYear(), (currentDate.getMonth() - 1), currentDate.getDate()).getTime();

        //get total time passed as milliseconds, with any change of the zone's offset added back
        TimeZone timeZone = TimeZone.getDefault();
        // Example: across a spring change that raises the offset by one hour, the raw difference
        // is 3,600,000 ms short of whole days and the offset term adds it back, so days is not one
        // less.
        long millis = currentMidnight.getTime() - birthMidnight.getTime()
                + timeZone.getOffset(currentMidnight.getTime()) - timeZone.getOffset(birthMidnight.getTime());

        //seconds
        seconds = millis / 1000L;

        //minutes
        minutes = (seconds / 60L);

        //hours
        hours = (minutes / 60L);

        //days
        days = (hours / 24L);

        //weeks
        weeks = days / 7L;

        //months
        months = days / 30L;

        //years
        years = days / 365L;

        timePassedList[0] = years;
        timePassedList[1] = months;
        timePassedList[2] = weeks;
        timePassedList[3] = days;
        timePassedList[4] = hours;
        timePassedList[5] = minutes;
        timePassedList[6] = seconds;

        return timePassedList;
    }

    /**
     *
     * @param birthDate only the day and month of birth are used
     * @return String array containing the next 7 occurrence dates
     */
    public static String[] calculateNextOccurrenceDateString(final SimpleDate currentDate,
                                                       final SimpleDate birthDate) {
        String[] nextOccurrenceDateList = new String[7];

        // check the birthday is 29, February
        if (birthDate.getMonth() == 2 && birthDate.getDate() == 29) {
            // On or before 29 February the search may return the current year itself; after it,
            // the search starts at the next year. Each later entry is the next leap year after the
            // previous one, e.g. from 10/1/2023 the list starts 2024, 2028, 2032, and 2096 is
            // followed by 2104.
            if (currentDate.getMonth() < birthDate.getMonth() ||
                    (currentDate.getMonth() == birthDate.getMonth() && currentDate.getDate() <= birthDate.getDate())) {
                int fromYear = findNextLeapYear(currentDate.getYear(), true);

                for (int i = 0; i < nextOccurrenceDateList.length; i++) {
                    nextOccurrenceDateList[i] = (new SimpleDate(fromYear, birthDate.getMonth(), birthDate.getDate())).getDateAsString();

                    fromYear = findNextLeapYear(fromYear, false);
                }
            } else {
                int fromYear = findNextLeapYear(currentDate.getYear(), false);

                for (int i = 0; i < nextOccurrenceDateList.length; i++) {
                    nextOccurrenceDateList[i] = (new SimpleDate(fromYear, birthDate.getMonth(), birthDate.getDate())).getDateAsString();

                    fromYear = findNextLeapYear(fromYear, false);
                }
            }
        } else {
            // check whether the birthday is passed or passing
            if (currentDate.getMonth() < birthDate.getMonth() ||
                    (currentDate.getMonth() == birthDate.getMonth() && currentDate.getDate() <= birthDate.getDate())) {
                for (int i = 0; i < nextOccurrenceDateList.length; i++) {
                    nextOccurrenceDateList[i] = (new SimpleDate(currentDate.getYear() + i, birthDate.getMonth(), birthDate.getDate())).getDateAsString();
                }
            } else {
                for (int i = 0; i < nextOccurrenceDateList.length; i++) {
                    nextOccurrenceDateList[i] = (new SimpleDate(currentDate.getYear() + 1 + i, birthDate.getMonth(), birthDate.getDate())).getDateAsString();
                }
            }
        }

        return nextOccurrenceDateList;
    }

    /**
     *
     * @param birthDate only the day and month of birth are used
     * @return String array contains 7 element holds upcoming occurrence day name
     */
    public static String[] calculateUpcomingOccurrenceDateName(final SimpleDate currentDate,
                                                             final SimpleDate birthDate) {
        String[] nextOccurrenceDateNameList = new String[7];
        // The years follow calculateNextOccurrenceDateString: once this year's date has passed,
        // the list starts with the next one.
        boolean isPassed = currentDate.getMonth() > birthDate.getMonth()
                || (currentDate.getMonth() == birthDate.getMonth() && currentDate.getDate() > birthDate.getDate());

        // check the birthday is 29, February
        if (birthDate.getMonth() == 2 && birthDate.getDate() == 29) {
            // Passing !isPassed lets a leap current year be its own first entry: from 1/2/2024 the
            // first name is for 29/2/2024, and from 1/3/2024 it is for 29/2/2028.
            int fromYear = findNextLeapYear(currentDate.getYear(), !isPassed);

            for (int i = 0; i < nextOccurrenceDateNameList.length; i++) {
                nextOccurrenceDateNameList[i] = getDayName(fromYear, birthDate.getMonth(), birthDate.getDate());

                fromYear = findNextLeapYear(fromYear, false);
            }
        } else {
            //calculate next occurrence
            for (int i = 0; i < nextOccurrenceDateNameList.length; i++) {
                nextOccurrenceDateNameList[i] = getDayName(currentDate.getYear() + (isPassed ? 1 : 0) + i, birthDate.getMonth(), birthDate.getDate());
            }
        }

        return nextOccurrenceDateNameList;
    }

    /**
     * Names come from the default locale. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and
     * getWeekdays is indexed by those same values, so no offset is applied.
     */
    public static String getDayName(final int year, final int month, final int date) {
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
        Calendar cal = new GregorianCalendar(year, month - 1, date);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        return dfs.getWeekdays()[dayOfWeek];
    }

    /**
     *
     * @param isInclude include this year
     * @return the next leap year within 20 years, or fromYear if none is found
     */
    private static int findNextLeapYear(final int fromYear, final boolean isInclude) {

        // Offset 0 lets fromYear itself qualify, e.g. from 2024 the result is 2024 with isInclude
        // true and 2028 with false.
        for (int i = (isInclude ? 0 : 1); i <= 20; i++) {
            if (!isLeapYear(fromYear + i)) {
                continue;
            }

            return fromYear + i;
        }

        return fromYear;
    }

    public static boolean isLeapYear(final int year) {
        // A leap year is divisible by 4 but not by 100, or is divisible by 400: 1900 is not a leap
        // year, 2000 is.
        return ( ((year % 4 == 0) && !(year %100 == 0)) || (year %400 == 0));
    }

    /**
     *
     * @return 0: same date, 1: first date older, 2: when second date older
     */
    public static int checkWhoIsOlder(final SimpleDate birthDate1,
                                      final SimpleDate birthDate2) {
        int result = -1; // 0: same date, 1: first date older, 2: when second date older

        // Compares year, then month, then day, and the earlier date is the older one. For example,
        // 5/3/1990 against 1/7/1990 ties on year, and 3 < 7 gives 1.
        if (birthDate1.getYear() == birthDate2.getYear()) {
            if (birthDate1.getMonth() == birthDate2.getMonth()) {
                if (birthDate1.getDate() == birthDate2.getDate()) {
                    result = 0;
                } else {
                    result = (birthDate1.getDate() <= birthDate2.getDate() ? 1 : 2);
                }
            } else {
                result = (birthDate1.getMonth() <= birthDate2.getMonth() ? 1 : 2);
            }
        } else {
            result = (birthDate1.getYear() <= birthDate2.getYear() ? 1 : 2);
        }

        return result;
    }

    /**
     *
     * add parameters to fromBirthDate
     * @return { year, month, day } of the resulting date
     */
    public static int[] addDays(final SimpleDate fromBirthDate, int year, int month, int days) {
        Calendar now = Calendar.getInstance();

        now.set(fromBirthDate.getYear(), (fromBirthDate.getMonth() - 1), fromBirthDate.getDate());
        // Days are added before months and years, and a month or year step past the month's end is
        // clamped to its last day, so the order matters. From 30/1/2024, adding 1 month and 1 day
        // gives 31/1 and then 29/2/2024, while adding months first would give 1/3/2024.
        now.add(Calendar.DAY_OF_MONTH, days);
        now.add(Calendar.MONTH, month);
        now.add(Calendar.YEAR, year);

        return new int[] { now.get(Calendar.YEAR), (now.get(Calendar.MONTH) + 1), now.get(Calendar.DAY_OF_MONTH) };
    }

    public static int[] subtractDays(final SimpleDate fromBirthDate, int year, int month, int days) {
        Calendar now = Calendar.getInstance();

        now.set(fromBirthDate.getYear(), (fromBirthDate.getMonth() - 1), fromBirthDate.getDate());
        // Uses the same order as addDays with each amount negated; subtracting 1 month from
        // 31/3/2023 clamps to 28/2/2023.
        now.add(Calendar.DAY_OF_MONTH, -days);
        now.add(Calendar.MONTH, -month);
        now.add(Calendar.YEAR, -year);

        return new int[] { now.get(Calendar.YEAR), (now.get(Calendar.MONTH) + 1), now.get(Calendar.DAY_OF_MONTH) };
    }

    /**
     * if fails to convert to number then return 0
     */
    public static int convertStringToNumberIfPossible(String text) {
        // Null, empty, non-numeric or out-of-int-range text gives 0, so a real "0" cannot be told
        // apart from a failure. A sign, as in "-5", is accepted.
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            //not a number
            return 0;
        }
    }
}
