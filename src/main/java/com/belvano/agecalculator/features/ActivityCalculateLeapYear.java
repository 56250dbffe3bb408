/*
 * Checks whether a typed year is a leap year and shows the answer, the year's day count and the
 * weekday its January 1 falls on. Setup fills the input with the current year and computes once.
 * After that, a text watcher recomputes after every edit, and the clear icon empties the field,
 * which through the same watcher blanks all three outputs. reCalculateAndShowInformation and
 * makeOutputsEmpty are the only methods here that write to the output views.
 */
package com.belvano.agecalculator.features;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvano.agecalculator.R;
import com.belvano.agecalculator.support.AgeCalculatorUtils;
import com.belvano.agecalculator.support.BaseActivity;

public class ActivityCalculateLeapYear extends BaseActivity {

    /**
     * Only afterTextChanged does work, so each edit triggers exactly one recalculation. Once the
     * watcher is attached, this includes programmatic setText calls.
     */
    private final TextWatcher inputChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            reCalculateAndShowInformation();
        }
    };

    @Override
    protected void initViewComponents() {
        setTitle(getString(R.string.activity_title_calculate_leap_year));
        int year = AgeCalculatorUtils.getCurrentDateAsSimpleDate().getYear();
        ((EditText) findViewById(R.id.EditTextForTakingYearInput)).setText(String.valueOf(year));
        // Called directly so the outputs match the prefilled year even if the watcher is not yet
        // attached when setText runs.
        reCalculateAndShowInformation();
    }

    @Override
    protected void addObserversAndHandlers() {
        ((EditText) findViewById(R.id.EditTextForTakingYearInput)).addTextChangedListener(inputChangeListener);

        // Setting the field to an empty string makes the watcher's parse fail, so the outputs are
        // blanked as well.
        findViewById(R.id.ImageViewForTakingYearInput).setOnClickListener(view -> {
            showToastMessage(getString(R.string.toast_popup_clear));
            ((EditText) findViewById(R.id.EditTextForTakingYearInput)).setText("");
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home (up) item closes this screen, and any other item goes to the base
        // class.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void reCalculateAndShowInformation() {
        int year = 0;
        // Surrounding spaces are trimmed first, so " 2000 " parses as 2000. An empty field, a
        // non-numeric entry or a value beyond int range clears the outputs and returns before the
        // leap-year check.
        try {
            year = Integer.parseInt(((EditText) findViewById(R.id.EditTextForTakingYearInput)).getText().toString().trim());
        } catch (Exception ex) {
            makeOutputsEmpty();
            return;
        }

        // The two outputs stay paired: when isLeapYear reports true the screen shows the yes text
        // with 366 days, and otherwise the no text with 365 days.
        if(AgeCalculatorUtils.isLeapYear(year)) {
            ((TextView) findViewById(R.id.TextViewForShowingIsLeapYearOutput)).setText(getString(R.string.output_yes));
            ((TextView) findViewById(R.id.TextViewForShowingTotalDayOutput)).setText(getString(R.string.output_366_days));
        }
        else {
            ((TextView) findViewById(R.id.TextViewForShowingIsLeapYearOutput)).setText(getString(R.string.output_no));
            ((TextView) findViewById(R.id.TextViewForShowingTotalDayOutput)).setText(getString(R.string.output_365_days));
        }

        // Month and day are passed as 1 and 1, giving the weekday name of the year's first day.
        String dayName = AgeCalculatorUtils.getDayName(year, 1, 1);
        ((TextView) findViewById(R.id.TextViewForShowingOutputFirstDateName)).setText(dayName);

    }

    /**
     * Blanks all three outputs so results from an earlier valid year are not left on screen.
     */
    public void makeOutputsEmpty() {
        ((TextView) findViewById(R.id.TextViewForShowingIsLeapYearOutput)).setText("");
        ((TextView) findViewById(R.id.TextViewForShowingTotalDayOutput)).setText("");
        ((TextView) findViewById(R.id.TextViewForShowingOutputFirstDateName)).setText("");
    }

    @Override
    protected boolean doYouWantToEnableBackButton() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calculate_leap_year;
    }
}
