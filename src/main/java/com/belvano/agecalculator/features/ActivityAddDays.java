/*
 * Lets the user pick a start date, type a number of years, months and days to add, and shows the
 * resulting date as year, month and day along with its day name. The selected date is kept only as
 * the text of TextViewForShowingSelectedDate. The date dialog writes to that text, and
 * reCalculateAndShowInformation reads it back and parses it. One TextWatcher is attached to that
 * TextView and to the three amount fields, so every edit, clear or date pick reruns the whole
 * calculation from the current text.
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

public class ActivityAddDays extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_days;
    }

    @Override
    protected void initViewComponents() {
        setTitle(getString(R.string.activity_title_add_days));

        // Seeds the shown date with today so the first parse has a real date. The direct call
        // below fills the output fields once at start, whether or not the watcher fires for this
        // setText.
        SimpleDate currentDate = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
        ((TextView) findViewById(R.id.TextViewForShowingSelectedDate)).setText(currentDate.getDateAsString());
        reCalculateAndShowInformation();
    }

    @Override
    protected boolean doYouWantToEnableBackButton() {
        return true;
    }

    @Override
    protected void addObserversAndHandlers() {
        findViewById(R.id.ImageViewForSelectingDate).setOnClickListener(v -> showDialogForSelectingDate());
        findViewById(R.id.TextViewForShowingSelectedDate).setOnClickListener(v -> showDialogForSelectingDate());

        // Each clear button empties only its own amount field. The watcher then recalculates with
        // that field blank.
        findViewById(R.id.ImageViewForAddDayYearInput).setOnClickListener(v -> {
            showToastMessage(getString(R.string.toast_popup_clear));
            ((EditText) findViewById(R.id.EditTextForAddDayYearInput)).setText("");
        });
        findViewById(R.id.ImageViewForAddDayMonthInput).setOnClickListener(v -> {
            showToastMessage(getString(R.string.toast_popup_clear));
            ((EditText) findViewById(R.id.EditTextForAddDayMonthInput)).setText("");
        });
        findViewById(R.id.ImageViewForAddDayDayInput).setOnClickListener(v -> {
            showToastMessage(getString(R.string.toast_popup_clear));
            ((EditText) findViewById(R.id.EditTextForAddDayDayInput)).setText("");
        });

        ((TextView) findViewById(R.id.TextViewForShowingSelectedDate)).addTextChangedListener(inputChangeListener);
        ((EditText) findViewById(R.id.EditTextForAddDayYearInput)).addTextChangedListener(inputChangeListener);
        ((EditText) findViewById(R.id.EditTextForAddDayMonthInput)).addTextChangedListener(inputChangeListener);
        ((EditText) findViewById(R.id.EditTextForAddDayDayInput)).addTextChangedListener(inputChangeListener);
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
        // A new dialog is built on every tap. The picker is never preset from the shown date, so
        // it opens on its own default date.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_date);

        // Window settings are applied after setContentView and before show(), so the width,
        // background and scale animation apply to the first display.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_dialog_background));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogScaleAnimation;

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(R.string.dialog_title_select_date);
        DatePicker datePicker = dialog.findViewById(R.id.date_picker);
        dialog.findViewById(R.id.dialog_done_btn).setOnClickListener(v -> {
            int day = datePicker.getDayOfMonth();
            // DatePicker.getMonth() is zero-based, so the +1 gives the 1-12 month SimpleDate is
            // built with. For example, March comes back as 2 and is stored as 3.
            int month = datePicker.getMonth() + 1;
            int year = datePicker.getYear();

            ((TextView) findViewById(R.id.TextViewForShowingSelectedDate)).setText(new SimpleDate(year, month, day).getDateAsString());

            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Every input is read back from its view on each call and no fields are kept, so the screen
     * text is the only state.
     */
    private void reCalculateAndShowInformation() {
        String dateInput = ((TextView) findViewById(R.id.TextViewForShowingSelectedDate)).getText().toString();
        SimpleDate startingDate = AgeCalculatorUtils.parseStringToSimpleDate(dateInput);
        // Unparsable date text falls back to today instead of stopping the update.
        if (startingDate == null)
            startingDate = AgeCalculatorUtils.getCurrentDateAsSimpleDate();

        // Blank fields, as left by a clear button, still go through this helper, and its int
        // result is added as is.
        int y = AgeCalculatorUtils.convertStringToNumberIfPossible(((EditText) findViewById(R.id.EditTextForAddDayYearInput)).getText().toString());
        int m = AgeCalculatorUtils.convertStringToNumberIfPossible(((EditText) findViewById(R.id.EditTextForAddDayMonthInput)).getText().toString());
        int d = AgeCalculatorUtils.convertStringToNumberIfPossible(((EditText) findViewById(R.id.EditTextForAddDayDayInput)).getText().toString());

        // addDays returns the new date as an array, read here as [year, month, day]. The same
        // three values feed getDayName for the weekday text.
        int[] dateDetails = AgeCalculatorUtils.addDays(startingDate, y, m, d);

        ((TextView) findViewById(R.id.TextViewForShowingOutputDateYearValue)).setText(String.valueOf(dateDetails[0]));
        ((TextView) findViewById(R.id.TextViewForShowingOutputDateMonthValue)).setText(String.valueOf(dateDetails[1]));
        ((TextView) findViewById(R.id.TextViewForShowingOutputDateDayValue)).setText(String.valueOf(dateDetails[2]));

        String name = AgeCalculatorUtils.getDayName(dateDetails[0], dateDetails[1], dateDetails[2]);
        ((TextView) findViewById(R.id.TextViewForShowingOutputDateName)).setText(name);
    }

    /**
     * Shared by the date view and the three amount fields. Only afterTextChanged acts, so each
     * text change triggers one full recalculation.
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
