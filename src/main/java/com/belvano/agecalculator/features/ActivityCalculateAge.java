/*
 * Shows a birthday and the age figures derived from it, and lets the user pick a new birthday
 * through a date dialog. On setup the last saved birthday, or today's date when none is saved, is
 * written into the date-of-birth TextView. showCalculatedInformation then parses that same text
 * back to a SimpleDate and fills every result view from AgeCalculatorUtils. The TextView text is
 * the only in-screen copy of the date, so anything that changes the date must set that text before
 * recomputing. Picking a date in the dialog sets the text, saves it through DatabaseManager and
 * recomputes; a null date turns all 27 result views into a dash.
 */
package com.belvano.agecalculator.features;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvano.agecalculator.R;
import com.belvano.agecalculator.common.SimpleDate;
import com.belvano.agecalculator.database.DatabaseManager;
import com.belvano.agecalculator.support.AgeCalculatorUtils;
import com.belvano.agecalculator.support.BaseActivity;

/**
 * Declares no fields; each method looks its views up again with findViewById, so no view reference
 * outlives a call.
 */
public class ActivityCalculateAge extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // Every R.id looked up below must exist in this layout, or findViewById returns null and
        // the setText after it throws.
        return R.layout.activity_calculate_age;
    }

    @Override
    protected void initViewComponents() {
        setTitle(getString(R.string.activity_title_calculate_age));

        // get data from database and show on screen.
        SimpleDate selectedBirthday = DatabaseManager.getInstance().getLastCalculatedBirthday();
        // DatabaseManager gives null when no birthday has been saved yet; today's date takes its
        // place so the screen starts with a date instead of a null.
        if (selectedBirthday == null) {
            selectedBirthday = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
        }
        // showCalculatedInformation parses the text set here, so this setText has to run before
        // that call; swapping the two would compute from the layout's initial text.
        TextView showDateOfBirth = findViewById(R.id.TextViewForShowingDateOfBirth);
        showDateOfBirth.setText(selectedBirthday.getDateAsString());
        showCalculatedInformation();
    }

    @Override
    protected void addObserversAndHandlers() {
        // The icon and the date text both open the same picker dialog, so either one changes the
        // birthday.
        findViewById(R.id.ImageViewForSelectingDateOfBirth)
                .setOnClickListener(v -> showSelectBirthDayDateDialog());
        findViewById(R.id.TextViewForShowingDateOfBirth)
                .setOnClickListener(v -> showSelectBirthDayDateDialog());
    }

    @Override
    protected boolean doYouWantToEnableBackButton() {
        // Answers true to the base class's back-button hook; the home item press is handled in
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button; finish() closes this screen and true
        // marks the press as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Any other item goes to the base implementation unchanged.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recomputes all result views from today's date and the date currently shown, not from the
     * database, so it reflects whatever text the caller has just set. Each AgeCalculatorUtils call
     * takes currentDate first and birthDate second. Each result array is read by fixed index, so a
     * shorter array would throw ArrayIndexOutOfBoundsException.
     */
    private void showCalculatedInformation() {
        SimpleDate currentDate = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
        TextView dateOfBirth = findViewById(R.id.TextViewForShowingDateOfBirth);
        // Round trip through text: the string written by getDateAsString must parse back here, so
        // those two utilities have to keep the same format.
        SimpleDate birthDate = AgeCalculatorUtils.parseStringToSimpleDate(dateOfBirth.getText().toString());

        // Either date may come back null; the screen then shows dashes instead of numbers left
        // over from an earlier date.
        if (currentDate == null || birthDate == null) {
            resetShowingCalculatedInformation();
            return;
        }

        // age details for particular date.
        int[] ageDetails = AgeCalculatorUtils.calculateDifferenceBetweenTwoTime(currentDate, birthDate);
        // Indexes 0, 1 and 2 go to the year, month and day views, matching the view ids.
        TextView passedAlreadyYear = findViewById(R.id.TextViewForShowingAgeDetailsYear);
        passedAlreadyYear.setText(String.valueOf(ageDetails[0]));
        TextView passedAlreadyMonth = findViewById(R.id.TextViewForShowingAgeDetailsMonth);
        passedAlreadyMonth.setText(String.valueOf(ageDetails[1]));
        TextView passedAlreadyDay = findViewById(R.id.TextViewForShowingAgeDetailsDay);
        passedAlreadyDay.setText(String.valueOf(ageDetails[2]));

        // next birth day
        int[] nextBirthday = AgeCalculatorUtils.calculateNextOccurrenceTimeGap(currentDate, birthDate);
        TextView nextBirthdayYear = findViewById(R.id.TextViewForShowingNextBirthDayTimeYear);
        nextBirthdayYear.setText(String.valueOf(nextBirthday[0]));
        TextView nextBirthdayMonth = findViewById(R.id.TextViewForShowingNextBirthDayTimeMonth);
        nextBirthdayMonth.setText(String.valueOf(nextBirthday[1]));
        TextView nextBirthdayDay = findViewById(R.id.TextViewForShowingNextBirthDayTimeDay);
        nextBirthdayDay.setText(String.valueOf(nextBirthday[2]));

        // extra total
        long[] totalPassed = AgeCalculatorUtils.calculateTotalTimePassed(currentDate, birthDate);
        // Seven totals in year, month, week, day, hour, minute, second order. long holds counts an
        // int could not: seventy years is about 2,207,520,000 seconds, above int's maximum of
        // 2,147,483,647.
        TextView totalPassedYear = findViewById(R.id.TextViewForShowingExtraTotalYear);
        totalPassedYear.setText(String.valueOf(totalPassed[0]));
        TextView totalPassedMonth = findViewById(R.id.TextViewForShowingExtraTotalMonth);
        totalPassedMonth.setText(String.valueOf(totalPassed[1]));
        TextView totalPassedWeek = findViewById(R.id.TextViewForShowingExtraTotalWeek);
        totalPassedWeek.setText(String.valueOf(totalPassed[2]));
        TextView totalPassedDay = findViewById(R.id.TextViewForShowingExtraTotalDay);
        totalPassedDay.setText(String.valueOf(totalPassed[3]));
        TextView totalPassedHour = findViewById(R.id.TextViewForShowingExtraTotalHour);
        totalPassedHour.setText(String.valueOf(totalPassed[4]));
        TextView totalPassedMinute = findViewById(R.id.TextViewForShowingExtraTotalMinute);
        totalPassedMinute.setText(String.valueOf(totalPassed[5]));
        TextView totalPassedSecond = findViewById(R.id.TextViewForShowingExtraTotalSecond);
        totalPassedSecond.setText(String.valueOf(totalPassed[6]));

        // upcoming birthdays year details.
        String[] upcomingBirthDaysYear = AgeCalculatorUtils.calculateNextOccurrenceDateString(currentDate, birthDate);
        // Seven upcoming dates; String.valueOf returns a String element as it is, and turns a null
        // element into the text null.
        TextView upcomingBirthDate1 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear1);
        upcomingBirthDate1.setText(String.valueOf(upcomingBirthDaysYear[0]));
        TextView upcomingBirthDate2 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear2);
        upcomingBirthDate2.setText(String.valueOf(upcomingBirthDaysYear[1]));
        TextView upcomingBirthDate3 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear3);
        upcomingBirthDate3.setText(String.valueOf(upcomingBirthDaysYear[2]));
        TextView upcomingBirthDate4 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear4);
        upcomingBirthDate4.setText(String.valueOf(upcomingBirthDaysYear[3]));
        TextView upcomingBirthDate5 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear5);
        upcomingBirthDate5.setText(String.valueOf(upcomingBirthDaysYear[4]));
        TextView upcomingBirthDate6 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear6);
        upcomingBirthDate6.setText(String.valueOf(upcomingBirthDaysYear[5]));
        TextView upcomingBirthDate7 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear7);
        upcomingBirthDate7.setText(String.valueOf(upcomingBirthDaysYear[6]));

        // upcoming birthdays names
        String[] upcomingBirthDaysOfTheWeek = AgeCalculatorUtils.calculateUpcomingOccurrenceDateName(currentDate, birthDate);
        // Seven names, set without String.valueOf, in the same slot order as the dates above.
        TextView upcomingBirthDateName1 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName1);
        upcomingBirthDateName1.setText(upcomingBirthDaysOfTheWeek[0]);
        TextView upcomingBirthDateName2 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName2);
        upcomingBirthDateName2.setText(upcomingBirthDaysOfTheWeek[1]);
        TextView upcomingBirthDateName3 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName3);
        upcomingBirthDateName3.setText(upcomingBirthDaysOfTheWeek[2]);
        TextView upcomingBirthDateName4 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName4);
        upcomingBirthDateName4.setText(upcomingBirthDaysOfTheWeek[3]);
        TextView upcomingBirthDateName5 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName5);
        upcomingBirthDateName5.setText(upcomingBirthDaysOfTheWeek[4]);
        TextView upcomingBirthDateName6 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName6);
        upcomingBirthDateName6.setText(upcomingBirthDaysOfTheWeek[5]);
        TextView upcomingBirthDateName7 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName7);
        upcomingBirthDateName7.setText(upcomingBirthDaysOfTheWeek[6]);
    }

    /**
     * Writes a dash into each of the 27 result views that showCalculatedInformation fills, using
     * the same ids; a view added to one method needs adding to the other.
     */
    private void resetShowingCalculatedInformation() {
        TextView passedAlreadyYear = findViewById(R.id.TextViewForShowingAgeDetailsYear);
        passedAlreadyYear.setText("-");
        TextView passedAlreadyMonth = findViewById(R.id.TextViewForShowingAgeDetailsMonth);
        passedAlreadyMonth.setText("-");
        TextView passedAlreadyDay = findViewById(R.id.TextViewForShowingAgeDetailsDay);
        passedAlreadyDay.setText("-");

        // next birth day
        TextView nextBirthdayYear = findViewById(R.id.TextViewForShowingNextBirthDayTimeYear);
        nextBirthdayYear.setText("-");
        TextView nextBirthdayMonth = findViewById(R.id.TextViewForShowingNextBirthDayTimeMonth);
        nextBirthdayMonth.setText("-");
        TextView nextBirthdayDay = findViewById(R.id.TextViewForShowingNextBirthDayTimeDay);
        nextBirthdayDay.setText("-");

        // extra total
        TextView totalPassedYear = findViewById(R.id.TextViewForShowingExtraTotalYear);
        totalPassedYear.setText("-");
        TextView totalPassedMonth = findViewById(R.id.TextViewForShowingExtraTotalMonth);
        totalPassedMonth.setText("-");
        TextView totalPassedWeek = findViewById(R.id.TextViewForShowingExtraTotalWeek);
        totalPassedWeek.setText("-");
        TextView totalPassedDay = findViewById(R.id.TextViewForShowingExtraTotalDay);
        totalPassedDay.setText("-");
        TextView totalPassedHour = findViewById(R.id.TextViewForShowingExtraTotalHour);
        totalPassedHour.setText("-");
        TextView totalPassedMinute = findViewById(R.id.TextViewForShowingExtraTotalMinute);
        totalPassedMinute.setText("-");
        TextView totalPassedSecond = findViewById(R.id.TextViewForShowingExtraTotalSecond);
        totalPassedSecond.setText("-");


        // upcoming birthdays year details.
        TextView upcomingBirthDate1 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear1);
        upcomingBirthDate1.setText("-");
        TextView upcomingBirthDate2 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear2);
        upcomingBirthDate2.setText("-");
        TextView upcomingBirthDate3 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear3);
        upcomingBirthDate3.setText("-");
        TextView upcomingBirthDate4 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear4);
        upcomingBirthDate4.setText("-");
        TextView upcomingBirthDate5 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear5);
        upcomingBirthDate5.setText("-");
        TextView upcomingBirthDate6 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear6);
        upcomingBirthDate6.setText("-");
        TextView upcomingBirthDate7 = findViewById(R.id.TextViewForShowingUpcomingBirthDateYear7);
        upcomingBirthDate7.setText("-");

        // upcoming birthdays names
        TextView upcomingBirthDateName1 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName1);
        upcomingBirthDateName1.setText("-");
        TextView upcomingBirthDateName2 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName2);
        upcomingBirthDateName2.setText("-");
        TextView upcomingBirthDateName3 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName3);
        upcomingBirthDateName3.setText("-");
        TextView upcomingBirthDateName4 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName4);
        upcomingBirthDateName4.setText("-");
        TextView upcomingBirthDateName5 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName5);
        upcomingBirthDateName5.setText("-");
        TextView upcomingBirthDateName6 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName6);
        upcomingBirthDateName6.setText("-");
        TextView upcomingBirthDateName7 = findViewById(R.id.TextViewForShowingUpcomingBirthDateName7);
        upcomingBirthDateName7.setText("-");
    }

    /**
     * Builds a new dialog on every click and reads the picker only when Done is pressed. Closing
     * the dialog any other way leaves both the shown date and the saved birthday unchanged.
     */
    private void showSelectBirthDayDateDialog() {
        Dialog dialog = new Dialog(this);
        // Android requires window features to be requested before content is set, so this line
        // must stay above setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_date);

        // Fit horizontally but wrap content vertically
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_dialog_background));
        // Set on the window attributes before show(), so the scale animation applies when the
        // dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogScaleAnimation;

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(R.string.dialog_title_select_date_of_birth);

        final DatePicker datePicker = dialog.findViewById(R.id.date_picker);

        dialog.findViewById(R.id.dialog_done_btn).setOnClickListener(view -> {
            int day = datePicker.getDayOfMonth();
            // DatePicker months run 0 to 11. Picking 15 March 1990 gives getMonth() 2, so month
            // becomes 3 and the date is SimpleDate(1990, 3, 15).
            int month = datePicker.getMonth() + 1;
            int year = datePicker.getYear();
            SimpleDate selectedDate = new SimpleDate(year, month, day);
            TextView showDateOfBirth = findViewById(R.id.TextViewForShowingDateOfBirth);
            showDateOfBirth.setText(selectedDate.getDateAsString());
            // Saving here lets initViewComponents restore this birthday the next time the screen
            // opens.
            DatabaseManager.getInstance().setLastCalculatedBirthday(selectedDate);
            dialog.dismiss();
            // Runs after the text was set above, since it parses the date from that text.
            showCalculatedInformation();
        });

        dialog.show();
    }
}
