/*
 * Lists saved anniversaries and lets the user add, edit or delete one, or open it in the
 * anniversary calculator. Every change goes to DatabaseManager first, and customRefresh then
 * reloads the adapter's list from it and redraws, so the screen follows the database. Add and edit
 * build the same styled dialog and turn the DatePicker's zero-based month into the 1–12 month
 * stored in AnniversaryItem. Each row holder remembers the item it last bound, which its popup
 * options menu acts on. Each row shows the date, the time elapsed since it and the time left until
 * its next occurrence.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvano.agecalculator.R;
import com.belvano.agecalculator.common.AnniversaryItem;
import com.belvano.agecalculator.database.DatabaseManager;
import com.belvano.agecalculator.support.AgeCalculatorUtils;
import com.belvano.agecalculator.support.BaseActivity;
import com.belvano.agecalculator.support.Navigator;

import java.util.List;

public class ActivitySavedAnniversary extends BaseActivity {

    /**
     * Kept as a field so the dialog handlers and the row menus can call customRefresh after a
     * database change.
     */
    private MyRecyclerViewAdapter myRecyclerViewAdapter;

    @Override
    protected void initViewComponents() {
        setTitle(getString(R.string.activity_title_saved_anniversary));
        RecyclerView recyclerView = findViewById(R.id.RecyclerViewForSavedAnniversaryList);
        // The adapter holds this list instance as its backing data.
        myRecyclerViewAdapter = new MyRecyclerViewAdapter(DatabaseManager.getInstance().getSavedAnniversaryList());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myRecyclerViewAdapter);
    }

    /**
     * No handlers are needed here: adding is reached from the options menu, and row actions are
     * wired in each view holder.
     */
    @Override
    protected void addObserversAndHandlers() {

    }

    @Override
    protected boolean doYouWantToEnableBackButton() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_saved_anniversary;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the add-new action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_saved_anniversary_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up closes the screen, the add action opens the add dialog, and anything else falls
        // through to the base class.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        else if(item.getItemId() == R.id.MenuListShowAddNewAnniversaryDialog) {
            showAddNewAnniversaryDialog();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saving reads the picker and name field, stores a new item, refreshes the list and dismisses
     * the dialog.
     */
    private void showAddNewAnniversaryDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_anniversary);
        // Stretches the dialog to the full width while its height wraps its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_dialog_background));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogScaleAnimation;


        DatePicker datePicker = dialog.findViewById(R.id.DatePickerForAddAnniversaryDate);
        EditText editText = dialog.findViewById(R.id.EditTextForAddAnniversaryName);

        dialog.findViewById(R.id.TextViewForSavingNewAnniversary).setOnClickListener(v -> {
            int date = datePicker.getDayOfMonth();
            // DatePicker months run 0–11, so one is added to store 1–12. Picking March gives 2 + 1
            // = 3.
            int month = datePicker.getMonth() + 1;
            int year = datePicker.getYear();
            String anniversaryName = editText.getText().toString().trim();
            // A name that is empty after trimming, such as one made only of spaces, is saved as
            // the unknown-name text instead.
            if(anniversaryName.length() == 0) {
                anniversaryName = getString(R.string.text_unknown);
            }
            AnniversaryItem anniversaryItem = new AnniversaryItem(anniversaryName, year, month, date);
            DatabaseManager.getInstance().addNewAnniversaryItem(anniversaryItem);
            // The refresh re-reads the database so the new item appears in the list.
            myRecyclerViewAdapter.customRefresh();
            showToastMessage(getString(R.string.toast_message_anniversary_saved));
            dialog.dismiss();

        });
        dialog.show();
    }

    /**
     * Uses the same dialog setup as adding, but the picker and name field are prefilled from the
     * old item. Saving hands both the old and new values to DatabaseManager for the replacement.
     */
    private void showUpdateAnniversaryDialog(AnniversaryItem oldItemValue) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_anniversary);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_dialog_background));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogScaleAnimation;


        DatePicker datePicker = dialog.findViewById(R.id.DatePickerForUpdateAnniversaryDate);
        EditText editText = dialog.findViewById(R.id.EditTextForUpdateAnniversaryName);
        // Reverses the +1 applied when saving: a stored month 3 is shown as picker month 2, which
        // is March.
        datePicker.updateDate(oldItemValue.getYear(), oldItemValue.getMonth() - 1, oldItemValue.getDate());
        editText.setText(oldItemValue.getAnniversaryName());

        dialog.findViewById(R.id.TextViewForUpdatingAnniversary).setOnClickListener(v -> {
            int date = datePicker.getDayOfMonth();
            int month = datePicker.getMonth() + 1;
            int year = datePicker.getYear();
            String anniversaryName = editText.getText().toString().trim();
            if(anniversaryName.length() == 0) {
                anniversaryName = getString(R.string.text_unknown);
            }
            AnniversaryItem newItemValue = new AnniversaryItem(anniversaryName, year, month, date);
            DatabaseManager.getInstance().updateAnniversaryItem(oldItemValue, newItemValue);
            myRecyclerViewAdapter.customRefresh();
            showToastMessage(getString(R.string.toast_message_anniversary_updated));
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Binds the anniversary list to rows inflated from the single-anniversary layout. It is an
     * inner class so its holders can reach the activity's dialogs, toasts and getString.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {

        private final List<AnniversaryItem> anniversaryList;

        public MyRecyclerViewAdapter(List<AnniversaryItem> anniversaryList) {
            this.anniversaryList = anniversaryList;
        }

        /**
         * Empties the held list, refills it from DatabaseManager's current saved list and asks the
         * view to redraw every row. It is called after each add, update and delete.
         */
        public void customRefresh() {
            anniversaryList.clear();
            anniversaryList.addAll(DatabaseManager.getInstance().getSavedAnniversaryList());
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_anniversary, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Binding is delegated to the holder so the holder also records which item its menu
            // acts on.
            holder.updateInformation(position);
        }

        @Override
        public int getItemCount() {
            return anniversaryList.size();
        }

        /**
         * Holds one row and is its own popup listener, so menu actions use the item from the
         * latest bind.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {

            private AnniversaryItem itemValue;
            private final View itemView;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                // The options button is wired once, when the holder is created. itemValue is read
                // at click time, so a recycled holder acts on whatever item it was last bound to.
                itemView.findViewById(R.id.ImageButtonForAnniversaryOptions).setOnClickListener(this::showOptions);

            }

            private void showOptions(View view) {
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                popupMenu.inflate(R.menu.saved_item_options_menu);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
            }


            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.OptionMoreInfo) {
                    // Stores the item in DatabaseManager as the last calculated anniversary, then
                    // opens the calculator screen without passing the item any other way.
                    DatabaseManager.getInstance().setLastCalculatedAnniversary(itemValue);
                    showToastMessage(itemValue.getAnniversaryName() + " " + getString(R.string.toast_message_s_details));
                    Navigator.startActivity(ActivitySavedAnniversary.this, ActivityCalculateAnniversary.class);
                    return true;
                }
                else if(item.getItemId() == R.id.OptionEdit) {
                    showUpdateAnniversaryDialog(itemValue);
                    return true;
                }
                else if(item.getItemId() == R.id.OptionDelete) {
                    // There is no confirmation step: the item is removed at once, and then the
                    // list is reloaded.
                    DatabaseManager.getInstance().deleteAnniversaryItem(itemValue);
                    showToastMessage(getString(R.string.toast_message_deleted));
                    myRecyclerViewAdapter.customRefresh();
                    return true;
                }
                else {
                    // Returning false leaves any other menu item unhandled.
                    return false;
                }
            }

            public void updateInformation(int position) {
                // This must run before the three generators below, because they all read
                // itemValue.
                this.itemValue = anniversaryList.get(position);
                ((TextView) itemView.findViewById(R.id.TextViewForShowingAnniversaryName)).setText(itemValue.getAnniversaryName());
                ((TextView) itemView.findViewById(R.id.TextViewForShowingAnniversaryTime)).setText(generateAnniversaryTimeString());
                ((TextView) itemView.findViewById(R.id.TextViewForShowingAnniversaryPassedAlready)).setText(generateAlreadyPassedString());
                ((TextView) itemView.findViewById(R.id.TextViewForShowingNextAnniversaryIn)).setText(generateNextAnniversaryString());
            }

            private String generateAnniversaryTimeString() {
                // Shows day / month / year without zero padding, for example 5 / 3 / 2010.
                return String.valueOf(itemValue.getDate()) +
                        " / " +
                        String.valueOf(itemValue.getMonth()) +
                        " / " +
                        String.valueOf(itemValue.getYear());
            }

            private String generateAlreadyPassedString() {
                StringBuilder stringBuilder = new StringBuilder();
                // Takes the difference between today and the item date as years, months and days
                // in indexes 0, 1 and 2, matching the labels chosen below.
                int[] timeDifference = AgeCalculatorUtils.calculateDifferenceBetweenTwoTime(AgeCalculatorUtils.getCurrentDateAsSimpleDate(), itemValue);
                // Values below 2 take the singular title, so both 0 and 1 are singular. For
                // example, {3, 1, 0} gives " 3 years 1 month 0 day" in the titles' wording.
                stringBuilder.append(" ")
                        .append(String.valueOf(timeDifference[0])).append(" ")
                        .append(getString((timeDifference[0] < 2) ? R.string.sub_category_title_year : R.string.sub_category_title_years)).append(" ")
                        .append(String.valueOf(timeDifference[1])).append(" ")
                        .append(getString((timeDifference[1] < 2) ? R.string.sub_category_title_month : R.string.sub_category_title_months)).append(" ")
                        .append(String.valueOf(timeDifference[2])).append(" ")
                        .append(getString((timeDifference[2] < 2) ? R.string.sub_category_title_day : R.string.sub_category_title_days));

                return stringBuilder.toString();
            }

            private String generateNextAnniversaryString() {
                StringBuilder stringBuilder = new StringBuilder();
                // Takes the gap from today to the item's next occurrence, using the same years,
                // months and days layout.
                int[] timeDifference = AgeCalculatorUtils.calculateNextOccurrenceTimeGap(AgeCalculatorUtils.getCurrentDateAsSimpleDate(), itemValue);
                // A zero year count is left out, while months and days are always shown. For
                // example, {0, 2, 5} gives " 2 months 5 days".
                if(timeDifference[0] != 0) {
                    stringBuilder.append(" ").append(timeDifference[0]).append(" ").append(getString((timeDifference[0] < 2) ? R.string.sub_category_title_year : R.string.sub_category_title_years));
                }
                stringBuilder.append(" ").append(timeDifference[1]).append(" ").append(getString((timeDifference[1] < 2) ? R.string.sub_category_title_month : R.string.sub_category_title_months))
                        .append(" ").append(timeDifference[2]).append(" ").append(getString((timeDifference[2] < 2) ? R.string.sub_category_title_day : R.string.sub_category_title_days));

                return stringBuilder.toString();
            }

        }
    }
}
