/*
 * Shows the saved birthdays in a scrolling list and lets the user add, edit, delete or open one in
 * the age calculator. The list comes from the DatabaseManager singleton and goes to an inner
 * adapter. Its view holders render each entry's name, date, current age and time until the next
 * birthday. Adding and editing use a dialog whose done button builds a new BirthDay, passes it to
 * DatabaseManager and calls notifyDataSetChanged on the shared adapter field. Each row's popup
 * menu acts on the BirthDay last bound to that holder.
 */
package com.belvano.agecalculator.features;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvano.agecalculator.R;
import com.belvano.agecalculator.common.BirthDay;
import com.belvano.agecalculator.common.SimpleDate;
import com.belvano.agecalculator.database.DatabaseManager;
import com.belvano.agecalculator.support.AgeCalculatorUtils;
import com.belvano.agecalculator.support.BaseActivity;
import com.belvano.agecalculator.support.Navigator;

import java.util.List;

public class ActivitySavedBirthday extends BaseActivity {
    /**
     * Kept as a field because the add and update dialogs and each row's delete action must tell
     * the adapter to rebind after DatabaseManager changes.
     */
    private MyRecyclerViewAdapter myRecyclerViewAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_saved_birthday;
    }

    @Override
    protected boolean doYouWantToEnableBackButton() {
        return true;
    }

    @Override
    protected void initViewComponents() {
        setTitle(getString(R.string.activity_title_saved_birthday));

        // preparing recycler view
        final RecyclerView recyclerView = findViewById(R.id.RecyclerViewForSavedBirthDayList);
        // The adapter keeps this list reference and reads it in getItemCount and on every bind, so
        // later refreshes draw from it.
        final List<BirthDay> birthDayList = DatabaseManager.getInstance().getSavedBirthDayList();
        myRecyclerViewAdapter = new MyRecyclerViewAdapter(birthDayList);
        // Vertical linear layout, one row per saved birthday.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myRecyclerViewAdapter);
    }

    @Override
    protected void addObserversAndHandlers() {
        // there is no handlers required
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Adds the saved-list menu, including the item that opens the add dialog handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_saved_birthday_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow, enabled by doYouWantToEnableBackButton, just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.MenuListShowAddNewBirthDayDialog) {
            showAddNewBirthdayDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showAddNewBirthdayDialog() {
        final Dialog dialog = new Dialog(this);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_birthday);

        // Full screen width, height fitted to the content, with the shared dialog background and
        // scale animation.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_dialog_background));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogScaleAnimation;

        final DatePicker datePicker = dialog.findViewById(R.id.DatePickerForAddNewBirthDayDate);
        final EditText editText = dialog.findViewById(R.id.EditTextForAddNewBirthDayPersonName);

        final View buttonDone = dialog.findViewById(R.id.TextViewForSavingNewBirthdayFromDialog);
        buttonDone.setOnClickListener(view -> {
            final int date = datePicker.getDayOfMonth();
            // DatePicker months run 0 to 11, so adding 1 stores the usual 1 to 12; March reads as
            // 2 and is saved as 3.
            final int month = datePicker.getMonth() + 1;
            final int year = datePicker.getYear();

            final String name;
            final String typedName = editText.getText().toString().trim();
            // Blank or whitespace-only input such as "   " trims to empty and is saved under the
            // localized unknown label instead.
            if (typedName.length() == 0) {
                name = getString(R.string.text_unknown);
            } else {
                name = typedName;
            }

            final BirthDay newBirthDay = new BirthDay(name, year, month, date);
            DatabaseManager.getInstance().addBirthDayToTheSavedList(newBirthDay);
            // Rebinds every row from the adapter's list after the database change, then confirms
            // with a toast and closes the dialog.
            myRecyclerViewAdapter.notifyDataSetChanged();
            showToastMessage(getString(R.string.toast_message_birthday_saved));
            dialog.dismiss(); // Close the dialog
        });

        dialog.show(); // Show the dialog on the screen
    }

    /**
     * Same dialog flow as the add dialog, but prefilled from oldBirthDay, and the result goes to
     * updateBirthDayFromTheList instead of being added.
     */
    private void showUpdateBirthDayDialog(final BirthDay oldBirthDay) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_birthday);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_dialog_background));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogScaleAnimation;

        final DatePicker datePicker = dialog.findViewById(R.id.DatePickerForUpdateBirthDayDate);
        final EditText editText = dialog.findViewById(R.id.EditTextForUpdateBirthDayPersonName);

        // updateDate takes a 0-based month, so the stored 1-based month is reduced by 1; a stored
        // 12 becomes 11, which the picker shows as December.
        datePicker.updateDate(oldBirthDay.getYear(), oldBirthDay.getMonth() - 1, oldBirthDay.getDate());
        editText.setText(oldBirthDay.getPersonName());

        final View buttonDone = dialog.findViewById(R.id.TextViewForUpdatingBirthdayFromDialog);
        buttonDone.setOnClickListener(view -> {
            final int date = datePicker.getDayOfMonth();
            final int month = datePicker.getMonth() + 1;
            final int year = datePicker.getYear();

            final String name;
            final String typedName = editText.getText().toString().trim();
            if (typedName.length() == 0) {
                name = getString(R.string.text_unknown);
            } else {
                name = typedName;
            }

            final BirthDay newBirthDay = new BirthDay(name, year, month, date);
            // Passes the entry as first loaded into the dialog together with a freshly built copy;
            // oldBirthDay itself is never modified here.
            DatabaseManager.getInstance().updateBirthDayFromTheList(oldBirthDay, newBirthDay);
            myRecyclerViewAdapter.notifyDataSetChanged();
            showToastMessage(getString(R.string.toast_message_birthday_updated));
            dialog.dismiss(); // Close the dialog
        });

        dialog.show(); // Show the dialog on the screen
    }

    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {
        /**
         * The list this adapter renders; positions given to onBindViewHolder index into it
         * directly.
         */
        private final List<BirthDay> birthDayList;

        public MyRecyclerViewAdapter(final List<BirthDay> birthDayList) {
            this.birthDayList = birthDayList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still given so the row's layout parameters resolve against it.
            return new MyViewHolder(
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.layout_single_birthday, viewGroup, false)
            );
        }

        @Override
        public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
            // Delegates to the holder, which also remembers the BirthDay at this position for its
            // popup menu.
            viewHolder.updateInformation(position);
        }

        @Override
        public int getItemCount() {
            return birthDayList.size();
        }


        /**
         * One row; the holder is its own popup-menu listener, so menu actions use its current
         * itemValue.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
            /**
             * Set on each bind; RecyclerView reuses holders, so this changes whenever the holder
             * is rebound to another position.
             */
            private BirthDay itemValue;
            private final View itemView;

            public MyViewHolder(final View itemView) {
                super(itemView);
                this.itemView = itemView;

                // the options button of one item opens its popup menu
                this.itemView
                        .findViewById(R.id.ImageButtonForBirthDayOptions)
                        .setOnClickListener(this::showOptions);
            }

            /**
             * Builds a fresh popup anchored at the options button on each tap.
             */
            private void showOptions(final View view) {
                final PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                popupMenu.inflate(R.menu.saved_item_options_menu);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
            }

            /**
             * Caches the entry at position in itemValue, which the text builders below and the
             * popup menu read.
             */
            public void updateInformation(final int position) {
                itemValue = birthDayList.get(position);

                final TextView personName = itemView.findViewById(R.id.TextViewForShowingPersonName);
                personName.setText(itemValue.getPersonName());

                final TextView personDate = itemView.findViewById(R.id.TextViewForShowingPersonBirthDate);
                personDate.setText(generateBirthdayString());

                final TextView personAge = itemView.findViewById(R.id.TextViewForShowingPersonAge);
                personAge.setText(generateAgeDetailsString());

                final TextView personNextBirthDay = itemView.findViewById(R.id.TextViewForShowingPersonNextBirthday);
                personNextBirthDay.setText(generateNextBirthdayDetailsString());
            }

            /**
             * Day first: date 5, month 3, year 1990 gives "5 / 3 / 1990".
             */
            private String generateBirthdayString() {
                return new StringBuilder()
                        .append(itemValue.getDate())
                        .append(" / ")
                        .append(itemValue.getMonth())
                        .append(" / ")
                        .append(itemValue.getYear())
                        .toString();
            }

            private String generateAgeDetailsString() {
                final SimpleDate currentDate = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
                // Gap between today and the birth date, read as years, months and days at indexes
                // 0, 1 and 2.
                final int[] gaps = AgeCalculatorUtils.calculateDifferenceBetweenTwoTime(currentDate, itemValue);
                final StringBuilder personAgeBuilder = new StringBuilder();

                personAgeBuilder.append(" ");
                personAgeBuilder.append(gaps[0]);
                personAgeBuilder.append(" ");
                // Counts below 2 take the singular label, so 0 and 1 both read "year" and 2 or
                // more read "years"; each part starts with a space, so the text has a leading
                // space.
                personAgeBuilder.append(getString(gaps[0] < 2 ? R.string.sub_category_title_year : R.string.sub_category_title_years));

                personAgeBuilder.append(" ");
                personAgeBuilder.append(gaps[1]);
                personAgeBuilder.append(" ");
                personAgeBuilder.append(getString(gaps[1] < 2 ? R.string.sub_category_title_month : R.string.sub_category_title_months));

                personAgeBuilder.append(" ");
                personAgeBuilder.append(gaps[2]);
                personAgeBuilder.append(" ");
                personAgeBuilder.append(getString(gaps[2] < 2 ? R.string.sub_category_title_day : R.string.sub_category_title_days));

                return personAgeBuilder.toString();
            }

            private String generateNextBirthdayDetailsString() {
                final SimpleDate currentDate = AgeCalculatorUtils.getCurrentDateAsSimpleDate();
                // Gap from today to the next birthday, indexed the same way as the age gaps.
                final int[] gaps = AgeCalculatorUtils.calculateNextOccurrenceTimeGap(currentDate, itemValue);
                final StringBuilder personNextBirthdayBuilder = new StringBuilder();
                // When the year count is 0 the year part is dropped; gaps {0, 2, 10} shows only
                // months and days.
                if (gaps[0] != 0) {
                    personNextBirthdayBuilder.append(" ");
                    personNextBirthdayBuilder.append(gaps[0]);
                    personNextBirthdayBuilder.append(" ");
                    personNextBirthdayBuilder.append(getString(gaps[0] < 2 ? R.string.sub_category_title_year : R.string.sub_category_title_years));
                }

                personNextBirthdayBuilder.append(" ");
                personNextBirthdayBuilder.append(gaps[1]);
                personNextBirthdayBuilder.append(" ");
                personNextBirthdayBuilder.append(getString(gaps[1] < 2 ? R.string.sub_category_title_month : R.string.sub_category_title_months));

                personNextBirthdayBuilder.append(" ");
                personNextBirthdayBuilder.append(gaps[2]);
                personNextBirthdayBuilder.append(" ");
                personNextBirthdayBuilder.append(getString(gaps[2] < 2 ? R.string.sub_category_title_day : R.string.sub_category_title_days));

                return personNextBirthdayBuilder.toString();
            }

            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                if (item.getItemId() == R.id.OptionMoreInfo) {
                    // Stores this row's entry before launching ActivityCalculateAge, so the value
                    // is in place when that screen starts.
                    DatabaseManager.getInstance().setLastCalculatedBirthday(itemValue);
                    showToastMessage(itemValue.getPersonName() + " " + getString(R.string.toast_message_s_details));
                    Navigator.startActivity(ActivitySavedBirthday.this, ActivityCalculateAge.class);
                    return true;
                } else if (item.getItemId() == R.id.OptionEdit) {
                    // Opens the edit dialog for this row's entry; the dialog refreshes the list
                    // itself once saved.
                    showUpdateBirthDayDialog(itemValue);
                    return true;
                } else if (item.getItemId() == R.id.OptionDelete) {
                    // Deletes the holder's current itemValue, then rebinds all rows from the
                    // adapter's list.
                    DatabaseManager.getInstance().deleteBirthDayFromTheList(itemValue);
                    showToastMessage(getString(R.string.toast_message_deleted));
                    myRecyclerViewAdapter.notifyDataSetChanged();
                    return true;
                } else {
                    // Unknown ids return false so the popup does not treat the click as handled.
                    return false;
                }
            }
        }
    }
}
