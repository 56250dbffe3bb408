/*
 * Computes the date that lies a given number of years, months and days before a chosen date, and
 * shows its year, month, day and weekday name. The chosen date is kept as text in a TextView; it
 * starts at today and is replaced through a date-picker dialog. The three amounts come from
 * EditTexts that each have a clear button. One TextWatcher is attached to all four views, so any
 * change reruns reCalculateAndShowInformation, including the dialog's setText and a clear. That
 * method reparses the text and rewrites every output field.
 */
package com.belvano.agecalculator.features;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvano.agecalculator.R;
import com.belvano.agecalculator.common.SimpleDate;
import com.belvano.agecalculator.support.AgeCalculatorUtils;
import com.belvano.agecalculator.support.BaseActivity;

public class ActivitySubtractDays extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subtract_days;
    }

    @Override
    protected boolean doYouWantToEnableBackButton() {
        return true;
    }

    @Override
    protected void initViewComponents() {
        setTitle(getString(R.string.activity_title_subtract_days));

        // set input values (current date)
        ((TextView) findViewById(R.id.TextViewForShowingSelectedDate)).setText(AgeCalculatorUtils.getCurrentDateAsSimpleDate().getDateAsString());

        // Fills the output fields once so a result shows before any input changes.
        reCalculateAndShowInformation();
    }

    @Override
    protected void addObserversAndHandlers() {
        // Both the calendar icon and the date text open the same picker.
        findViewById(R.id.ImageViewForSelectingDate).setOnClickListener(view -> showDialogForSelectingDate());
        findViewById(R.id.TextViewForShowingSelectedDate).setOnClickListener(view -> showDialogForSelectingDate());
        findViewById(R.id.ImageViewForSubtractDayYearInput).setOnClickListener(view -> {
            // Clearing with setText("") fires inputChangeListener, so the result is recomputed at
            // once; the month and day clear buttons below work the same way.
            showToastMessage(getString(R.string.toast_popup_clear));
            ((EditText) findViewById(R.id.EditTextForSubtractDayYearInput)).setText("");
        });
        findViewById(R.id.ImageViewForSubtractDayMonthInput).setOnClickListener(view -> {
            showToastMessage(getString(R.string.toast_popup_clear));
            ((EditText) findViewById(R.id.EditTextForSubtractDayMonthInput)).setText("");
        });
        findViewById(R.id.ImageViewForSubtractDayDayInput).setOnClickListener(view -> {
            showToastMessage(getString(R.string.toast_popup_clear));
            ((EditText) findViewById(R.id.EditTextForSubtractDayDayInput)).setText("");
        });
        ((TextView) findViewById(R.id.TextViewForShowingSelectedDate)).addTextChangedListener(inputChangeListener);
        ((EditText) findViewById(R.id.EditTextForSubtractDayYearInput)).addTextChangedListener(inputChangeListener);
        ((EditText) findViewById(R.id.EditTextForSubtractDayMonthInput)).addTextChangedListener(inputChangeListener);
        ((EditText) findViewById(R.id.EditTextForSubtractDayDayInput)).addTextChangedListener(inputChangeListener);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showDialogForSelectingDate() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_date);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_dialog_background));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogScaleAnimation;

        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.dialog_title_select_date);

        final DatePicker datePicker = dialog.findViewById(R.id.date_picker);

        final View buttonDone = dialog.findViewById(R.id.dialog_done_btn);
        // Writing the new date text fires inputChangeListener, which recomputes, so the dialog
        // never calls the calculation itself.
        buttonDone.setOnClickListener(view -> {
            final int date = datePicker.getDayOfMonth();
            // The 0-based picker month is shifted to 1 to 12 before the SimpleDate is built; March
            // reads as 2 and becomes 3.
            final int month = datePicker.getMonth() + 1;
            final int year = datePicker.getYear();

            ((TextView) findViewById(R.id.TextViewForShowingSelectedDate)).setText(new SimpleDate(year, month, date).getDateAsString());
            dialog.dismiss(); // Close the dialog
        });

        dialog.show(); // Show the dialog on the screen
    }

    private void reCalculateAndShowInformation() {
        // The date is read back from the displayed text; if it cannot be parsed into a SimpleDate,
        // today is used instead.
        SimpleDate date = AgeCalculatorUtils.parseStringToSimpleDate(((TextView) findViewById(R.id.TextViewForShowingSelectedDate)).getText().toString());
        if (date == null) {
            date = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
        }

        // The returned array is read as year, month and day, in that order, by the output fields
        // below.
        final int[] outputDate = AgeCalculatorUtils.subtractDays(date,
                AgeCalculatorUtils.convertStringToNumberIfPossible(((EditText) findViewById(R.id.EditTextForSubtractDayYearInput)).getText().toString()),
                AgeCalculatorUtils.convertStringToNumberIfPossible(((EditText) findViewById(R.id.EditTextForSubtractDayMonthInput)).getText().toString()),
                AgeCalculatorUtils.convertStringToNumberIfPossible(((EditText) findViewById(R.id.EditTextForSubtractDayDayInput)).getText().toString())
        );

        // show answers
        ((TextView) findViewById(R.id.TextViewForShowingOutputDateYearValue)).setText(String.valueOf(outputDate[0]));
        ((TextView) findViewById(R.id.TextViewForShowingOutputDateMonthValue)).setText(String.valueOf(outputDate[1]));
        ((TextView) findViewById(R.id.TextViewForShowingOutputDateDayValue)).setText(String.valueOf(outputDate[2]));
        // Weekday name of the resulting date, from the same three values.
        final String outputDateName = AgeCalculatorUtils.getDayName(outputDate[0], outputDate[1], outputDate[2]);
        ((TextView) findViewById(R.id.TextViewForShowingOutputDateName)).setText(outputDateName);
    }

    /**
     * Created with the activity instance, before any lifecycle callback, so
     * addObserversAndHandlers can attach it even though it is declared last; one instance serves
     * all four inputs.
     */
    private final TextWatcher inputChangeListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Only this callback acts: any edit to any of the four views reruns the whole
            // calculation.
            reCalculateAndShowInformation();
        }
    };
}
