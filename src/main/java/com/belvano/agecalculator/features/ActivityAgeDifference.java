/*
 * Compares two people's birth dates and shows who is older, plus the gap between them. The gap is
 * shown both as years, months and days and as totals in years, months, weeks, days, hours, minutes
 * and seconds. Names and dates are kept only as view text. The two date dialogs write formatted
 * dates into the DOB TextViews, and showCalculatedInformation reads names and dates back, orders
 * the dates and fills every output view. One TextWatcher on both name fields and both date views
 * reruns that method after any change, so the display follows the latest text.
 */
package com.belvano.agecalculator.features;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvano.agecalculator.R;
import com.belvano.agecalculator.common.SimpleDate;
import com.belvano.agecalculator.support.AgeCalculatorUtils;
import com.belvano.agecalculator.support.BaseActivity;

public class ActivityAgeDifference extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_age_difference;
    }

    @Override
    protected void initViewComponents() {
        setTitle(getString(R.string.activity_title_age_difference));

        // Both dates start as today's date. The direct call below fills the results for that
        // starting pair.
        SimpleDate currentDate = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
        ((TextView) findViewById(R.id.TextViewForTakingDobInputOfPerson1)).setText(currentDate.getDateAsString());
        ((TextView) findViewById(R.id.TextViewForTakingDobInputOfPerson2)).setText(currentDate.getDateAsString());

        showCalculatedInformation();
    }

    @Override
    protected boolean doYouWantToEnableBackButton() {
        return true;
    }

    @Override
    protected void addObserversAndHandlers() {
        // Clearing a name fires the watcher on that field. The empty name then falls back to the
        // default person label in the recalculation.
        findViewById(R.id.ImageViewForTakingNameInputOfPerson1).setOnClickListener(v -> {
            showToastMessage(getString(R.string.toast_popup_clear));
            ((TextView) findViewById(R.id.EditTextForTakingNameInputOfPerson1)).setText("");
        });
        findViewById(R.id.ImageViewForTakingNameInputOfPerson2).setOnClickListener(v -> {
            showToastMessage(getString(R.string.toast_popup_clear));
            ((TextView) findViewById(R.id.EditTextForTakingNameInputOfPerson2)).setText("");
        });
        ((EditText) findViewById(R.id.EditTextForTakingNameInputOfPerson1)).addTextChangedListener(inputChangeListener);
        ((EditText) findViewById(R.id.EditTextForTakingNameInputOfPerson2)).addTextChangedListener(inputChangeListener);

        ((TextView) findViewById(R.id.TextViewForTakingDobInputOfPerson1)).addTextChangedListener(inputChangeListener);
        ((TextView) findViewById(R.id.TextViewForTakingDobInputOfPerson2)).addTextChangedListener(inputChangeListener);

        // Tapping either the icon or the date text opens the picker for the matching person.
        findViewById(R.id.ImageViewForTakingDobInputOfPerson1).setOnClickListener(v -> showSelectBirthDayDateDialogForPerson1());
        findViewById(R.id.TextViewForTakingDobInputOfPerson1).setOnClickListener(v -> showSelectBirthDayDateDialogForPerson1());
        findViewById(R.id.ImageViewForTakingDobInputOfPerson2).setOnClickListener(v -> showSelectBirthDayDateDialogForPerson2());
        findViewById(R.id.TextViewForTakingDobInputOfPerson2).setOnClickListener(v -> showSelectBirthDayDateDialogForPerson2());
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

    /**
     * The person 1 and person 2 dialogs differ only in the title-free setup's target: which DOB
     * TextView receives the picked date. Any change to the dialog setup has to be made in both
     * methods.
     */
    private void showSelectBirthDayDateDialogForPerson1() {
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
            // DatePicker months are zero-based, so the +1 converts them to the 1-12 range
            // SimpleDate takes. For example, December comes back as 11 and is stored as 12.
            int month = datePicker.getMonth() + 1;
            int year = datePicker.getYear();

            ((TextView) findViewById(R.id.TextViewForTakingDobInputOfPerson1)).setText(new SimpleDate(year, month, day).getDateAsString());

            dialog.dismiss();
        });

        dialog.show();
    }

    private void showSelectBirthDayDateDialogForPerson2() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_date);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_dialog_background));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogScaleAnimation;

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(R.string.dialog_title_select_date_of_birth);
        DatePicker datePicker = dialog.findViewById(R.id.date_picker);
        // Writing the date into person 2's TextView is what triggers the recalculation, through
        // the watcher attached to that view.
        dialog.findViewById(R.id.dialog_done_btn).setOnClickListener(v -> {
            int day = datePicker.getDayOfMonth();
            int month = datePicker.getMonth() + 1;
            int year = datePicker.getYear();

            ((TextView) findViewById(R.id.TextViewForTakingDobInputOfPerson2)).setText(new SimpleDate(year, month, day).getDateAsString());

            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Recomputes every output from the view text on each call. An unparsable date never stops the
     * update; today's date is used in its place.
     */
    private void showCalculatedInformation() {
        String nameOfPerson1 = ((EditText) findViewById(R.id.EditTextForTakingNameInputOfPerson1)).getText().toString().trim();
        String nameOfPerson2 = ((EditText) findViewById(R.id.EditTextForTakingNameInputOfPerson2)).getText().toString().trim();

        // Names are trimmed first, so a blank or whitespace-only name is shown as the default
        // first or second person label.
        if (nameOfPerson1.length() == 0)
            nameOfPerson1 = getString(R.string.first_person);
        if (nameOfPerson2.length() == 0)
            nameOfPerson2 = getString(R.string.second_person);

        SimpleDate dobOfPerson1 = AgeCalculatorUtils.parseStringToSimpleDate(((TextView) findViewById(R.id.TextViewForTakingDobInputOfPerson1)).getText().toString());
        SimpleDate dobOfPerson2 = AgeCalculatorUtils.parseStringToSimpleDate(((TextView) findViewById(R.id.TextViewForTakingDobInputOfPerson2)).getText().toString());

        // Unparsable date text is replaced by today, so the comparison and both difference
        // calculations always receive two dates.
        if (dobOfPerson1 == null)
            dobOfPerson1 = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
        if (dobOfPerson2 == null)
            dobOfPerson2 = AgeCalculatorUtils.getCurrentDateAsSimpleDate();

        // who is older?
        int whoIsOld = AgeCalculatorUtils.checkWhoIsOlder(dobOfPerson1, dobOfPerson2);
        SimpleDate temp;
        // The switch sets the name labels and also orders the dates. After it, dobOfPerson1 holds
        // the date of the person shown as younger and dobOfPerson2 the date of the one shown as
        // older. Case 1 shows person 1 as older and swaps the dates. Case 2 shows person 2 as
        // older and keeps the order, which already fits.
        switch (whoIsOld) {
            case 1: ((TextView) findViewById(R.id.TextViewForShowingOlderPersonName)).setText(nameOfPerson1);
                ((TextView) findViewById(R.id.TextViewForShowingYoungerPersonName)).setText(nameOfPerson2);
                temp = dobOfPerson2;
                dobOfPerson2 = dobOfPerson1;
                dobOfPerson1 = temp;
                break;
            case 2: ((TextView) findViewById(R.id.TextViewForShowingOlderPersonName)).setText(nameOfPerson2);
                ((TextView) findViewById(R.id.TextViewForShowingYoungerPersonName)).setText(nameOfPerson1);
                break;
            // Any other result shows the same-age text in both labels. The dates are swapped here
            // just as in case 1.
            default: ((TextView) findViewById(R.id.TextViewForShowingOlderPersonName)).setText(R.string.same_age);
                ((TextView) findViewById(R.id.TextViewForShowingYoungerPersonName)).setText(R.string.same_age);
                temp = dobOfPerson2;
                dobOfPerson2 = dobOfPerson1;
                dobOfPerson1 = temp;
                break;
        }

        // Both calculations take the younger person's date first and the older person's date
        // second. This matches the (current date, birth date) order the planet screen uses. The
        // result is read as [years, months, days].
        int[] ageDiffDetails = AgeCalculatorUtils.calculateDifferenceBetweenTwoTime(dobOfPerson1, dobOfPerson2);
        ((TextView) findViewById(R.id.TextViewForShowingAgeDifferenceYearValue)).setText(String.valueOf(ageDiffDetails[0]));
        ((TextView) findViewById(R.id.TextViewForShowingAgeDifferenceMonthValue)).setText(String.valueOf(ageDiffDetails[1]));
        ((TextView) findViewById(R.id.TextViewForShowingAgeDifferenceDayValue)).setText(String.valueOf(ageDiffDetails[2]));

        // The totals array is read by index as years, months, weeks, days, hours, minutes and
        // seconds. A different order in the helper would mislabel every field below.
        long[] totalAgeDiffDetails = AgeCalculatorUtils.calculateTotalTimePassed(dobOfPerson1, dobOfPerson2);

        ((TextView) findViewById(R.id.TextViewForShowingAgeDifferenceTotalYear)).setText(String.valueOf(totalAgeDiffDetails[0]));
        ((TextView) findViewById(R.id.TextViewForShowingAgeDifferenceTotalMonth)).setText(String.valueOf(totalAgeDiffDetails[1]));
        ((TextView) findViewById(R.id.TextViewForShowingAgeDifferenceTotalWeek)).setText(String.valueOf(totalAgeDiffDetails[2]));
        ((TextView) findViewById(R.id.TextViewForShowingAgeDifferenceTotalDay)).setText(String.valueOf(totalAgeDiffDetails[3]));
        ((TextView) findViewById(R.id.TextViewForShowingAgeDifferenceTotalHour)).setText(String.valueOf(totalAgeDiffDetails[4]));
        ((TextView) findViewById(R.id.TextViewForShowingAgeDifferenceTotalMinute)).setText(String.valueOf(totalAgeDiffDetails[5]));
        ((TextView) findViewById(R.id.TextViewForShowingAgeDifferenceTotalSecond)).setText(String.valueOf(totalAgeDiffDetails[6]));
    }

    /**
     * Attached to both name fields and both date views. Only afterTextChanged acts, so each change
     * to any of them reruns showCalculatedInformation once.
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
            showCalculatedInformation();
        }
    };
}
