/*
 * Drives each calculator screen the way a user would: clicking the date control, filling the
 * dialog's DatePicker, typing into fields and tapping clear icons. It then reads the shown text
 * back. Dates are built relative to today, so the expected ages and gaps hold on any run day. The
 * age and anniversary screens are also opened a second time to show that the chosen date is stored
 * and read again. Expected results are written with the same day / month / year pattern the
 * screens use.
 */
package com.belvano.agecalculator.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belvano.agecalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalculatorScreensTest {

    /**
     * TODAY is read once when the class loads, so all tests share one day even if a run crosses
     * midnight.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private static <T extends Activity> T open(Class<T> screen) {
        // Each call builds a new, fully resumed activity. Opening the same class twice therefore
        // gives two independent screens, which is what the reopen checks need.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Opens the date dialog with the given control, sets its DatePicker and clicks Done. */
    private static void pickDate(Activity activity, int control, LocalDate date) {
        // The click is expected to show a dialog. getLatestDialog returns the most recent one
        // shown, so this must run before any other dialog opens.
        activity.findViewById(control).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.findViewById(R.id.dialog_done_btn).performClick();
    }

    /**
     * This pads to two-digit day and month and a four-digit year, so 3 March 2024 reads "03 / 03 /
     * 2024".
     */
    private static String asShown(LocalDate date) {
        return String.format("%02d / %02d / %04d", date.getDayOfMonth(), date.getMonthValue(), date.getYear());
    }

    private static String weekday(LocalDate date) {
        // The weekday name follows the default locale, so the screens are expected to name days in
        // that same locale.
        return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    @Test
    public void calculateAgeShowsTheAgeOfTheChosenBirthDateAndKeepsIt() {
        ActivityCalculateAge screen = open(ActivityCalculateAge.class);
        assertEquals(asShown(TODAY), text(screen, R.id.TextViewForShowingDateOfBirth));
        // Before any date is picked, the birth date defaults to today, so the age shown is zero
        // years.
        assertEquals("0", text(screen, R.id.TextViewForShowingAgeDetailsYear));

        // Exactly 28 years back puts the birthday on today. That gives 28 whole years, 0 extra
        // months and 0 days to the next birthday.
        LocalDate birth = TODAY.minusYears(28);
        pickDate(screen, R.id.ImageViewForSelectingDateOfBirth, birth);
        assertEquals(asShown(birth), text(screen, R.id.TextViewForShowingDateOfBirth));
        assertEquals("28", text(screen, R.id.TextViewForShowingAgeDetailsYear));
        assertEquals("0", text(screen, R.id.TextViewForShowingAgeDetailsMonth));
        assertEquals("0", text(screen, R.id.TextViewForShowingNextBirthDayTimeDay));
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(birth, TODAY)), text(screen, R.id.TextViewForShowingExtraTotalDay));
        // Because the birthday falls today, the first upcoming date listed is today itself. The
        // seventh is therefore six years ahead, not seven.
        assertEquals(asShown(TODAY), text(screen, R.id.TextViewForShowingUpcomingBirthDateYear1));
        assertEquals(weekday(TODAY), text(screen, R.id.TextViewForShowingUpcomingBirthDateName1));
        assertEquals(asShown(TODAY.plusYears(6)), text(screen, R.id.TextViewForShowingUpcomingBirthDateYear7));
        assertEquals(weekday(TODAY.plusYears(6)), text(screen, R.id.TextViewForShowingUpcomingBirthDateName7));

        ActivityCalculateAge reopened = open(ActivityCalculateAge.class);
        // A fresh instance shows the chosen date and the age, so the choice must have been stored,
        // not just held in the first screen.
        assertEquals(asShown(birth), text(reopened, R.id.TextViewForShowingDateOfBirth));
        assertEquals("28", text(reopened, R.id.TextViewForShowingAgeDetailsYear));
    }

    @Test
    public void calculateAnniversaryShowsTheTimeSinceTheChosenDateAndKeepsIt() {
        ActivityCalculateAnniversary screen = open(ActivityCalculateAnniversary.class);
        // One day over five years means this year's anniversary was yesterday. So 5 whole years
        // have passed.
        LocalDate wedding = TODAY.minusYears(5).minusDays(1);
        pickDate(screen, R.id.ImageViewForSelectingDate, wedding);
        assertEquals("5", text(screen, R.id.TextViewForShowingPassedAlreadyYearValue));
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(wedding, TODAY)), text(screen, R.id.TextViewForShowingExtraTotalDay));
        // Yesterday's anniversary is over, so the next one is a year from it. That is wedding plus
        // six years, one year less a day from today.
        LocalDate next = wedding.plusYears(6);
        assertEquals(asShown(next), text(screen, R.id.TextViewForShowingUpcomingAnniversaryNameYear1));
        assertEquals(weekday(next), text(screen, R.id.TextViewForShowingUpcomingAnniversaryDayName1));

        ActivityCalculateAnniversary reopened = open(ActivityCalculateAnniversary.class);
        assertEquals(asShown(wedding), text(reopened, R.id.TextViewForShowingSelectedDate));
        assertEquals("5", text(reopened, R.id.TextViewForShowingPassedAlreadyYearValue));
    }

    @Test
    public void ageDifferenceNamesTheOlderPersonAndTheGap() {
        ActivityAgeDifference screen = open(ActivityAgeDifference.class);
        // With no names or dates entered, both people default to the same date and the screen
        // reports equal age.
        assertEquals("Same age", text(screen, R.id.TextViewForShowingOlderPersonName));

        type(screen, R.id.EditTextForTakingNameInputOfPerson1, "Ann");
        type(screen, R.id.EditTextForTakingNameInputOfPerson2, "Bob");
        pickDate(screen, R.id.ImageViewForTakingDobInputOfPerson1, LocalDate.of(1990, 6, 15));
        // The second person's date is set through a text view rather than an image, so that
        // control must open the same date dialog.
        pickDate(screen, R.id.TextViewForTakingDobInputOfPerson2, LocalDate.of(1985, 3, 10));
        assertEquals("Bob", text(screen, R.id.TextViewForShowingOlderPersonName));
        assertEquals("Ann", text(screen, R.id.TextViewForShowingYoungerPersonName));
        // From 10 March 1985 to 15 June 1990 is 5 years, then 3 months to 10 June, then 5 days to
        // 15 June.
        assertEquals("5", text(screen, R.id.TextViewForShowingAgeDifferenceYearValue));
        assertEquals("3", text(screen, R.id.TextViewForShowingAgeDifferenceMonthValue));
        assertEquals("5", text(screen, R.id.TextViewForShowingAgeDifferenceDayValue));
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.of(1985, 3, 10), LocalDate.of(1990, 6, 15))),
                text(screen, R.id.TextViewForShowingAgeDifferenceTotalDay));

        screen.findViewById(R.id.ImageViewForTakingNameInputOfPerson2).performClick();
        // Clearing the second name is expected to show a toast and fall back to a default label in
        // the result rows.
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.EditTextForTakingNameInputOfPerson2));
        assertEquals("Second person", text(screen, R.id.TextViewForShowingOlderPersonName));

        // Moving the first person to 1 January 1980 makes them older. The gap from 1 January 1980
        // to 10 March 1985 is 5 years and 2 months, plus some days that are not checked here.
        pickDate(screen, R.id.ImageViewForTakingDobInputOfPerson1, LocalDate.of(1980, 1, 1));
        assertEquals("Ann", text(screen, R.id.TextViewForShowingOlderPersonName));
        assertEquals("Second person", text(screen, R.id.TextViewForShowingYoungerPersonName));
        assertEquals("5", text(screen, R.id.TextViewForShowingAgeDifferenceYearValue));
        assertEquals("2", text(screen, R.id.TextViewForShowingAgeDifferenceMonthValue));
    }

    @Test
    public void ageInPlanetsConvertsTheDaysLived() {
        ActivityAgeInPlanet screen = open(ActivityAgeInPlanet.class);
        // 3652 days is about ten Earth years. Each planet value below is that span scaled by the
        // planet's day or year length and rounded to the shown digits, so 3652 days over Mercury's
        // year gives 41.5.
        pickDate(screen, R.id.ImageViewForSelectingDateOfBirth, TODAY.minusDays(3652));
        assertEquals("3652.0", text(screen, R.id.TextViewForShowingTotalDaysInEarth));
        assertEquals("3545.6", text(screen, R.id.TextViewForShowingTotalDaysInMars));
        assertEquals("5.3", text(screen, R.id.TextViewForShowingTotalYearsInMars));
        assertEquals("0.84", text(screen, R.id.TextViewForShowingTotalYearsInJupiter));
        assertEquals("41.5", text(screen, R.id.TextViewForShowingTotalYearsInMercury));
    }

    @Test
    public void addDaysShiftsTheChosenDate() {
        ActivityAddDays screen = open(ActivityAddDays.class);
        pickDate(screen, R.id.ImageViewForSelectingDate, LocalDate.of(2023, 1, 31));
        type(screen, R.id.EditTextForAddDayMonthInput, "1");
        // Adding one month to 31 January 2023 clamps to the last day of February, 28 February,
        // which was a Tuesday.
        assertEquals("2023 2 28 Tuesday", output(screen));
        type(screen, R.id.EditTextForAddDayDayInput, "x");
        // A non-numeric day is expected to leave the result unchanged rather than clear it or
        // fail.
        assertEquals("2023 2 28 Tuesday", output(screen));
        type(screen, R.id.EditTextForAddDayDayInput, "1");
        type(screen, R.id.EditTextForAddDayYearInput, "2");
        // Two years on, 31 January 2025 plus one month clamps to 28 February, and plus one day
        // lands on 1 March 2025, a Saturday.
        assertEquals("2025 3 1 Saturday", output(screen));

        screen.findViewById(R.id.ImageViewForAddDayMonthInput).performClick();
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
        // With the month cleared, 31 January 2025 plus one day gives 1 February 2025. So the clear
        // icon has to trigger a recalculation.
        assertEquals("2025 2 1 Saturday", output(screen));
    }

    @Test
    public void subtractDaysShiftsTheChosenDateBackwards() {
        ActivitySubtractDays screen = open(ActivitySubtractDays.class);
        // Here the date dialog is opened from the selected-date text itself, not from an image.
        pickDate(screen, R.id.TextViewForShowingSelectedDate, LocalDate.of(2023, 3, 31));
        type(screen, R.id.EditTextForSubtractDayMonthInput, "1");
        type(screen, R.id.EditTextForSubtractDayYearInput, "y");
        // 31 March 2023 minus one month clamps to 28 February. The non-numeric year is ignored.
        assertEquals("2023 2 28 Tuesday", output(screen));
        type(screen, R.id.EditTextForSubtractDayDayInput, "31");
        // A further 31 days back from 28 February 2023 is 28 January 2023, a Saturday.
        assertEquals("2023 1 28 Saturday", output(screen));

        screen.findViewById(R.id.ImageViewForSubtractDayDayInput).performClick();
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
        assertEquals("2023 2 28 Tuesday", output(screen));
    }

    private static String output(Activity screen) {
        // The three parts and the weekday are joined with single spaces, so any empty field shows
        // up as a doubled space in the compared string.
        return text(screen, R.id.TextViewForShowingOutputDateYearValue) + " " + text(screen, R.id.TextViewForShowingOutputDateMonthValue)
                + " " + text(screen, R.id.TextViewForShowingOutputDateDayValue) + " " + text(screen, R.id.TextViewForShowingOutputDateName);
    }

    @Test
    public void leapYearTellsLeapDaysAndFirstWeekday() {
        ActivityCalculateLeapYear screen = open(ActivityCalculateLeapYear.class);
        // The year field starts filled with the current year.
        assertEquals(String.valueOf(TODAY.getYear()), text(screen, R.id.EditTextForTakingYearInput));
        type(screen, R.id.EditTextForTakingYearInput, "2024");
        // 2024 is divisible by 4, so it is a leap year of 366 days, and 1 January 2024 was a
        // Monday.
        assertEquals("Yes 366 days Monday", leapOutput(screen));
        type(screen, R.id.EditTextForTakingYearInput, "1900");
        // 1900 is a century not divisible by 400, so it is a common year, and it also began on a
        // Monday.
        assertEquals("No 365 days Monday", leapOutput(screen));
        type(screen, R.id.EditTextForTakingYearInput, "19x");
        // Input that does not parse leaves all three outputs empty, which leapOutput shows as two
        // spaces.
        assertEquals("  ", leapOutput(screen));
        type(screen, R.id.EditTextForTakingYearInput, "2000");
        screen.findViewById(R.id.ImageViewForTakingYearInput).performClick();
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
        // Clearing the field empties the outputs even though "2000" had been typed before.
        assertEquals("  ", leapOutput(screen));
    }

    private static String leapOutput(Activity screen) {
        return text(screen, R.id.TextViewForShowingIsLeapYearOutput) + " " + text(screen, R.id.TextViewForShowingTotalDayOutput)
                + " " + text(screen, R.id.TextViewForShowingOutputFirstDateName);
    }

    @Test
    public void everyFeatureScreenClosesOnItsUpArrow() {
        Class<?>[] screens = {ActivityCalculateAge.class, ActivityCalculateAnniversary.class, ActivityAgeDifference.class,
                ActivityAgeInPlanet.class, ActivitySavedBirthday.class, ActivitySavedAnniversary.class,
                ActivityAddDays.class, ActivitySubtractDays.class, ActivityCalculateLeapYear.class};
        for (Class<?> screen : screens) {
            AppCompatActivity activity = (AppCompatActivity) open(screen.asSubclass(Activity.class));
            // The up arrow appears only when DISPLAY_HOME_AS_UP is set. The screen name is passed
            // as the message, so a failure names the screen.
            assertTrue(screen.getSimpleName(), (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // Selecting android.R.id.home stands for a tap on that arrow, and each screen is
            // expected to finish itself in answer.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
