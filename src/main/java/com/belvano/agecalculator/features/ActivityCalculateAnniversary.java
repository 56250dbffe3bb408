/*
 * Shows a chosen anniversary date with how long ago it was, the gap to its next occurrence,
 * running totals and the next seven occurrences. It lets the user replace the date through a
 * picker dialog. It follows the age screen's pattern but keeps its own saved value through
 * getLastCalculatedAnniversary and setLastCalculatedAnniversary, so the two screens never share a
 * date. The selected-date TextView holds the working date: initViewComponents and the dialog's
 * Done handler write it, and showCalculatedInformation parses it back before filling the views.
 * When today's date or the parsed text is null, resetShowingCalculatedInformation puts a dash in
 * all 27 result views instead.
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
 * No fields; views are found by id inside each method, and the selected date survives only as view
 * text and in DatabaseManager.
 */
public class ActivityCalculateAnniversary extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // Every id used below must exist in this layout; findViewById returns null for a missing
        // id, and the setText after it would throw.
        return R.layout.activity_calculate_anniversary;
    }

    @Override
    protected void initViewComponents() {
        setTitle(getString(R.string.activity_title_calculate_anniversary));

        // get data from database and show on screen.
        SimpleDate selectedDate = DatabaseManager.getInstance().getLastCalculatedAnniversary();
        // Null means nothing has been saved yet; today's date fills in so the text view starts
        // with a value.
        if (selectedDate == null) {
            selectedDate = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
        }
        // Must be set before showCalculatedInformation, which reads the date from this view rather
        // than from selectedDate.
        TextView showSelectedDate = findViewById(R.id.TextViewForShowingSelectedDate);
        showSelectedDate.setText(selectedDate.getDateAsString());
        showCalculatedInformation();
    }

    @Override
    protected void addObserversAndHandlers() {
        // Tapping the icon or the date text opens the same picker.
        findViewById(R.id.ImageViewForSelectingDate)
                .setOnClickListener(v -> showSelectTimeDialog());
        findViewById(R.id.TextViewForShowingSelectedDate)
                .setOnClickListener(v -> showSelectTimeDialog());
    }

    @Override
    protected boolean doYouWantToEnableBackButton() {
        // True opts this screen into the base class's back-button hook; the home press itself is
        // handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen; returning true stops further handling of that press.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Other menu items fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates a fresh dialog each time from the shared dialog_select_date layout, titled from
     * dialog_title_select_time. Only the Done button commits a change; dismissing the dialog any
     * other way keeps the current date both on screen and in storage.
     */
    private void showSelectTimeDialog() {
        Dialog dialog = new Dialog(this);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_date);

        // Fit horizontally but wrap content vertically
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_dialog_background));
        // Assigned before show(), so the dialog opens with DialogScaleAnimation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogScaleAnimation;

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(R.string.dialog_title_select_time);

        // Read inside the Done lambda, so its values are the ones on the picker at the moment Done
        // is tapped.
        final DatePicker datePicker = dialog.findViewById(R.id.date_picker);

        dialog.findViewById(R.id.dialog_done_btn).setOnClickListener(view -> {
            int day = datePicker.getDayOfMonth();
            // DatePicker months are zero-based: December reads as 11 and becomes 12 here, giving
            // SimpleDate(year, 12, day) in year, month, day order.
            int month = datePicker.getMonth() + 1;
            int year = datePicker.getYear();
            SimpleDate selectedDate = new SimpleDate(year, month, day);
            TextView showSelectedDate = findViewById(R.id.TextViewForShowingSelectedDate);
            showSelectedDate.setText(selectedDate.getDateAsString());
            // Persisting here lets the next visit restore this date through initViewComponents.
            DatabaseManager.getInstance().setLastCalculatedAnniversary(selectedDate);
            // Dismiss first, then recompute from the text set above; the recompute does not depend
            // on the dialog.
            dialog.dismiss();
            showCalculatedInformation();
        });

        dialog.show();
    }

    /**
     * Recomputes from the clock and the date text on every call, so it needs no arguments and can
     * run after any text change. In all five AgeCalculatorUtils calls the anniversary date goes
     * second, after currentDate.
     */
    private void showCalculatedInformation() {
        SimpleDate currentDate = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
        TextView selectedDate = findViewById(R.id.TextViewForShowingSelectedDate);
        // The text must be in the format getDateAsString writes for this parse to mirror it; a
        // null result is handled just below.
        SimpleDate anniversaryDate = AgeCalculatorUtils.parseStringToSimpleDate(selectedDate.getText().toString());

        // Blanks every result rather than leaving numbers from a previous date on screen.
        if (currentDate == null || anniversaryDate == null) {
            resetShowingCalculatedInformation();
            return;
        }

        // passed already
        int[] passedAlready = AgeCalculatorUtils.calculateDifferenceBetweenTwoTime(currentDate, anniversaryDate);
        // Slots 0 to 2 of the difference hold the year, month and day parts shown in the
        // passed-already row.
        TextView passedAlreadyYear = findViewById(R.id.TextViewForShowingPassedAlreadyYearValue);
        passedAlreadyYear.setText(String.valueOf(passedAlready[0]));
        TextView passedAlreadyMonth = findViewById(R.id.TextViewForShowingPassedAlreadyMonthValue);
        passedAlreadyMonth.setText(String.valueOf(passedAlready[1]));
        TextView passedAlreadyDay = findViewById(R.id.TextViewForShowingPassedAlreadyDayValue);
        passedAlreadyDay.setText(String.valueOf(passedAlready[2]));

        // next anniversary
        int[] nextAnniversary = AgeCalculatorUtils.calculateNextOccurrenceTimeGap(currentDate, anniversaryDate);
        // Same three-slot layout for the gap to the next anniversary: index 0 is the year, 1 the
        // month, 2 the day.
        TextView nextAnniversaryYear = findViewById(R.id.TextViewForShowingNextAnniversaryInYearValue);
        nextAnniversaryYear.setText(String.valueOf(nextAnniversary[0]));
        TextView nextAnniversaryMonth = findViewById(R.id.TextViewForShowingNextAnniversaryInMonthValue);
        nextAnniversaryMonth.setText(String.valueOf(nextAnniversary[1]));
        TextView nextAnniversaryDay = findViewById(R.id.TextViewForShowingNextAnniversaryInDayValue);
        nextAnniversaryDay.setText(String.valueOf(nextAnniversary[2]));

        // extra total
        long[] totalPassed = AgeCalculatorUtils.calculateTotalTimePassed(currentDate, anniversaryDate);
        // Seven long totals read as year, month, week, day, hour, minute and second. A date
        // seventy years back already passes 2.2 billion seconds, more than an int holds.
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

        // upcoming anniversary year details.
        String[] upcomingAnniversaryYear = AgeCalculatorUtils.calculateNextOccurrenceDateString(currentDate, anniversaryDate);
        // Seven upcoming dates go into the ids named NameYear1 to NameYear7; through
        // String.valueOf a null element would show as the text null.
        TextView upcomingAnniversaryYear1 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear1);
        upcomingAnniversaryYear1.setText(String.valueOf(upcomingAnniversaryYear[0]));
        TextView upcomingAnniversaryYear2 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear2);
        upcomingAnniversaryYear2.setText(String.valueOf(upcomingAnniversaryYear[1]));
        TextView upcomingAnniversaryYear3 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear3);
        upcomingAnniversaryYear3.setText(String.valueOf(upcomingAnniversaryYear[2]));
        TextView upcomingAnniversaryYear4 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear4);
        upcomingAnniversaryYear4.setText(String.valueOf(upcomingAnniversaryYear[3]));
        TextView upcomingAnniversaryYear5 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear5);
        upcomingAnniversaryYear5.setText(String.valueOf(upcomingAnniversaryYear[4]));
        TextView upcomingAnniversaryYear6 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear6);
        upcomingAnniversaryYear6.setText(String.valueOf(upcomingAnniversaryYear[5]));
        TextView upcomingAnniversaryYear7 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear7);
        upcomingAnniversaryYear7.setText(String.valueOf(upcomingAnniversaryYear[6]));

        // upcoming anniversary names
        String[] upcomingAnniversaryOfTheWeek = AgeCalculatorUtils.calculateUpcomingOccurrenceDateName(currentDate, anniversaryDate);
        // The DayName1 to DayName7 views take the matching seven names in the same order.
        TextView upcomingAnniversaryName1 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName1);
        upcomingAnniversaryName1.setText(upcomingAnniversaryOfTheWeek[0]);
        TextView upcomingAnniversaryName2 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName2);
        upcomingAnniversaryName2.setText(upcomingAnniversaryOfTheWeek[1]);
        TextView upcomingAnniversaryName3 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName3);
        upcomingAnniversaryName3.setText(upcomingAnniversaryOfTheWeek[2]);
        TextView upcomingAnniversaryName4 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName4);
        upcomingAnniversaryName4.setText(upcomingAnniversaryOfTheWeek[3]);
        TextView upcomingAnniversaryName5 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName5);
        upcomingAnniversaryName5.setText(upcomingAnniversaryOfTheWeek[4]);
        TextView upcomingAnniversaryName6 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName6);
        upcomingAnniversaryName6.setText(upcomingAnniversaryOfTheWeek[5]);
        TextView upcomingAnniversaryName7 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName7);
        upcomingAnniversaryName7.setText(upcomingAnniversaryOfTheWeek[6]);
    }

    /**
     * Sets the same 27 ids that showCalculatedInformation fills to a dash; keep both methods' id
     * lists in step when the layout changes.
     */
    private void resetShowingCalculatedInformation() {
        // passed already
        TextView passedAlreadyYear = findViewById(R.id.TextViewForShowingPassedAlreadyYearValue);
        passedAlreadyYear.setText("-");
        TextView passedAlreadyMonth = findViewById(R.id.TextViewForShowingPassedAlreadyMonthValue);
        passedAlreadyMonth.setText("-");
        TextView passedAlreadyDay = findViewById(R.id.TextViewForShowingPassedAlreadyDayValue);
        passedAlreadyDay.setText("-");

        // next anniversary
        TextView nextAnniversaryYear = findViewById(R.id.TextViewForShowingNextAnniversaryInYearValue);
        nextAnniversaryYear.setText("-");
        TextView nextAnniversaryMonth = findViewById(R.id.TextViewForShowingNextAnniversaryInMonthValue);
        nextAnniversaryMonth.setText("-");
        TextView nextAnniversaryDay = findViewById(R.id.TextViewForShowingNextAnniversaryInDayValue);
        nextAnniversaryDay.setText("-");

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

        // upcoming Anniversary year details.
        TextView upcomingAnniversaryYear1 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear1);
        upcomingAnniversaryYear1.setText("-");
        TextView upcomingAnniversaryYear2 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear2);
        upcomingAnniversaryYear2.setText("-");
        TextView upcomingAnniversaryYear3 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear3);
        upcomingAnniversaryYear3.setText("-");
        TextView upcomingAnniversaryYear4 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear4);
        upcomingAnniversaryYear4.setText("-");
        TextView upcomingAnniversaryYear5 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear5);
        upcomingAnniversaryYear5.setText("-");
        TextView upcomingAnniversaryYear6 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear6);
        upcomingAnniversaryYear6.setText("-");
        TextView upcomingAnniversaryYear7 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryNameYear7);
        upcomingAnniversaryYear7.setText("-");

        // upcoming Anniversary names
        TextView upcomingAnniversaryName1 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName1);
        upcomingAnniversaryName1.setText("-");
        TextView upcomingAnniversaryName2 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName2);
        upcomingAnniversaryName2.setText("-");
        TextView upcomingAnniversaryName3 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName3);
        upcomingAnniversaryName3.setText("-");
        TextView upcomingAnniversaryName4 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName4);
        upcomingAnniversaryName4.setText("-");
        TextView upcomingAnniversaryName5 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName5);
        upcomingAnniversaryName5.setText("-");
        TextView upcomingAnniversaryName6 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName6);
        upcomingAnniversaryName6.setText("-");
        TextView upcomingAnniversaryName7 = findViewById(R.id.TextViewForShowingUpcomingAnniversaryDayName7);
        upcomingAnniversaryName7.setText("-");
    }
}
