/*
 * Takes a birth date and shows how many days and years of other planets have passed since then.
 * reCalculateAndShowInformation gets the total Earth days from that date to today and divides it
 * by per-planet constants. planetDays gives every day count and the Mercury and Venus year counts,
 * using periods in Earth days. planetYears gives the other year counts by first converting to
 * Earth years. The birth date is held only as the text of one TextView, which the dialog writes
 * and a TextWatcher watches to rerun the calculation.
 */
package com.belvano.agecalculator.features;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvano.agecalculator.R;
import com.belvano.agecalculator.common.SimpleDate;
import com.belvano.agecalculator.support.AgeCalculatorUtils;
import com.belvano.agecalculator.support.BaseActivity;

public class ActivityAgeInPlanet extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_age_in_planet;
    }

    @Override
    protected void initViewComponents() {
        setTitle(getString(R.string.activity_title_age_in_planet));

        // Starts from today's date. The direct call below fills every planet field for it at
        // start.
        String currentDate = AgeCalculatorUtils.getCurrentDateAsSimpleDate().getDateAsString();
        ((TextView) findViewById(R.id.TextViewForShowingSelectedDateOfBirth)).setText(currentDate);

        reCalculateAndShowInformation();
    }

    @Override
    protected boolean doYouWantToEnableBackButton() {
        return true;
    }

    @Override
    protected void addObserversAndHandlers() {
        findViewById(R.id.TextViewForShowingSelectedDateOfBirth).setOnClickListener(v -> showDialogForSelectingDate());
        findViewById(R.id.ImageViewForSelectingDateOfBirth).setOnClickListener(v -> showDialogForSelectingDate());

        ((TextView) findViewById(R.id.TextViewForShowingSelectedDateOfBirth)).addTextChangedListener(inputChangeListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialogForSelectingDate() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_date);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_dialog_background));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogScaleAnimation;

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(R.string.dialog_title_select_date_of_birth);
        DatePicker datePicker = dialog.findViewById(R.id.date_picker);
        dialog.findViewById(R.id.dialog_done_btn).setOnClickListener(v -> {
            int day = datePicker.getDayOfMonth();
            // The picker's month is zero-based and is shifted by one before the SimpleDate is
            // built, so January is stored as 1.
            int month = datePicker.getMonth() + 1;
            int year = datePicker.getYear();

            ((TextView) findViewById(R.id.TextViewForShowingSelectedDateOfBirth)).setText(new SimpleDate(year, month, day).getDateAsString());

            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Today is read once and used both as the end of the span and as the fallback birth date. An
     * unparsable date therefore measures today against itself.
     */
    private void reCalculateAndShowInformation() {
        SimpleDate currentDate = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
        String dateInput = ((TextView) findViewById(R.id.TextViewForShowingSelectedDateOfBirth)).getText().toString();
        SimpleDate dob = AgeCalculatorUtils.parseStringToSimpleDate(dateInput);
        if (dob == null)
            dob = currentDate;

        // Index 3 of the totals array is the day count, the same index the age-difference screen
        // shows as total days. The other units are ignored. For Mercury and Venus, the year fields
        // also go through planetDays, because their orbital periods are given in Earth days rather
        // than Earth years.
        long totalDays = AgeCalculatorUtils.calculateTotalTimePassed(currentDate, dob)[3];

        ((TextView) findViewById(R.id.TextViewForShowingTotalDaysInMercury)).setText(planetDays(totalDays, 58.6));
        ((TextView) findViewById(R.id.TextViewForShowingTotalYearsInMercury)).setText(planetDays(totalDays, 87.97));

        ((TextView) findViewById(R.id.TextViewForShowingTotalDaysInVenus)).setText(planetDays(totalDays, 243));
        ((TextView) findViewById(R.id.TextViewForShowingTotalYearsInVenus)).setText(planetDays(totalDays, 224.7));

        ((TextView) findViewById(R.id.TextViewForShowingTotalDaysInEarth)).setText(planetDays(totalDays, 1));
        ((TextView) findViewById(R.id.TextViewForShowingTotalYearsInEarth)).setText(planetYears(totalDays, 1, 1));

        ((TextView) findViewById(R.id.TextViewForShowingTotalDaysInMars)).setText(planetDays(totalDays, 1.03));
        ((TextView) findViewById(R.id.TextViewForShowingTotalYearsInMars)).setText(planetYears(totalDays, 1.88, 1));

        ((TextView) findViewById(R.id.TextViewForShowingTotalDaysInJupiter)).setText(planetDays(totalDays, .41));
        ((TextView) findViewById(R.id.TextViewForShowingTotalYearsInJupiter)).setText(planetYears(totalDays, 11.86, 2));

        ((TextView) findViewById(R.id.TextViewForShowingTotalDaysInSaturn)).setText(planetDays(totalDays, .45));
        ((TextView) findViewById(R.id.TextViewForShowingTotalYearsInSaturn)).setText(planetYears(totalDays, 29.46, 2));

        ((TextView) findViewById(R.id.TextViewForShowingTotalDaysInUranus)).setText(planetDays(totalDays, .72));
        ((TextView) findViewById(R.id.TextViewForShowingTotalYearsInUranus)).setText(planetYears(totalDays, 84.01, 2));

        ((TextView) findViewById(R.id.TextViewForShowingTotalDaysInNeptune)).setText(planetDays(totalDays, .67));
        ((TextView) findViewById(R.id.TextViewForShowingTotalYearsInNeptune)).setText(planetYears(totalDays, 164.79, 2));

        ((TextView) findViewById(R.id.TextViewForShowingTotalDaysInPluto)).setText(planetDays(totalDays, 6.39));
        ((TextView) findViewById(R.id.TextViewForShowingTotalYearsInPluto)).setText(planetYears(totalDays, 248.59, 2));
    }

    /**
     * Divides the day count by a period in Earth days. The long is widened to double, so nothing
     * is truncated to an integer. For example, 3,652 days over 87.97 gives 41.51..., shown as
     * "41.5", and over 1.03 gives "3545.6". String.format uses the default locale, so the decimal
     * separator can be a comma.
     */
    private String planetDays(long totalDays, double periodInEarthDays) {
        return String.format("%.1f", totalDays / periodInEarthDays);
    }

    /**
     * Converts to Earth years with 365.26 first, then divides by the orbital period in Earth
     * years. One decimal place is printed when decimalPlaces is 1, and two otherwise. For
     * example, 3,652 days is 9.998 Earth years, so Mars (1.88) gives "5.3" and Jupiter (11.86,
     * decimalPlaces 2) gives "0.84".
     */
    private String planetYears(long totalDays, double yearInEarth, int decimalPlaces) {
        // Any decimalPlaces value other than 1, such as 0 or 3, falls to the two-decimal branch.
        // For Earth, with a period of 1, 3,652 days prints "10.0".
        if (decimalPlaces == 1)
            return String.format("%.1f", ((totalDays / 365.26) / yearInEarth));
        else
            return String.format("%.2f", ((totalDays / 365.26) / yearInEarth));
    }


    /**
     * Attached only to the birth-date TextView, so each date picked in the dialog reruns the full
     * calculation once.
     */
    private final TextWatcher inputChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            reCalculateAndShowInformation();
        }
    };

}
