/*
 * Runs each saved-list screen through adding, editing, deleting and opening entries, and through a
 * simulated app restart. The lists live in DatabaseManager and SharedPreferences, so every test
 * first drops the static DatabaseManager. It can then be dropped again mid-test to force a reload
 * from storage. Rows are read through the RecyclerView's view holders after the main looper is
 * idled. Row options are chosen by clicking the options button and invoking the latest PopupMenu's
 * listener directly. A final test seeds storage with bytes that do not deserialize and checks that
 * a save leaves them in place.
 */
package com.belvano.agecalculator.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvano.agecalculator.R;
import com.belvano.agecalculator.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {

    /**
     * TODAY is fixed when the class loads, so the ages expected in a test cannot shift if midnight
     * passes during it.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * DatabaseManager is a static singleton that outlives each test's Application; dropping it
     * makes the next getInstance() read the stored lists again, as after a restart of the app.
     */
    @Before
    public void forgetDatabaseManager() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("databaseManager");
        instance.setAccessible(true);
        // The field is static, so set is given null as the owner object. This relies on the field
        // being named databaseManager; renaming it breaks every test here at startup.
        instance.set(null, null);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void saveInDialog(int nameId, int pickerId, int saveId, String name, LocalDate date) {
        // Reads the most recent dialog, so it must be called right after the menu action or option
        // that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(nameId)).setText(name);
        ((DatePicker) dialog.findViewById(pickerId)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.findViewById(saveId).performClick();
    }

    private static RecyclerView list(Activity screen, int listId) {
        // Adapter changes and RecyclerView layout run as posted main-looper work. Idling first
        // makes the rows match the latest save, edit or delete.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(listId);
    }

    private static String text(Activity screen, int listId, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // asked-for row must exist and be on screen.
        View row = list(screen, listId).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void chooseOption(Activity screen, int listId, int position, int optionsId, int optionId) {
        list(screen, listId).findViewHolderForAdapterPosition(position).itemView.findViewById(optionsId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calling the registered listener directly stands in for a tap on the menu item, so the
        // popup does not need to be shown and touched.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(optionId));
    }

    private static String shown(LocalDate date) {
        // Day and month are not padded here, unlike on the calculator screens, so 3 February 2001
        // reads "3 / 2 / 2001".
        return date.getDayOfMonth() + " / " + date.getMonthValue() + " / " + date.getYear();
    }

    @Test
    public void savedBirthdaysAreAddedEditedDeletedOpenedAndKept() throws Exception {
        final int list = R.id.RecyclerViewForSavedBirthDayList;
        ActivitySavedBirthday screen = open(ActivitySavedBirthday.class);
        // Exactly thirty years back puts the birthday on today. The row is then expected to show
        // 30 years with no months or days, and a next birthday 0 months and 0 days away.
        LocalDate born = TODAY.minusYears(30);
        shadowOf(screen).clickMenuItem(R.id.MenuListShowAddNewBirthDayDialog);
        saveInDialog(R.id.EditTextForAddNewBirthDayPersonName, R.id.DatePickerForAddNewBirthDayDate, R.id.TextViewForSavingNewBirthdayFromDialog, "Ann", born);
        assertEquals("Birthday saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", text(screen, list, 0, R.id.TextViewForShowingPersonName));
        assertEquals(shown(born), text(screen, list, 0, R.id.TextViewForShowingPersonBirthDate));
        assertEquals(" 30 years 0 month 0 day", text(screen, list, 0, R.id.TextViewForShowingPersonAge));
        assertEquals(" 0 month 0 day", text(screen, list, 0, R.id.TextViewForShowingPersonNextBirthday));

        shadowOf(screen).clickMenuItem(R.id.MenuListShowAddNewBirthDayDialog);
        saveInDialog(R.id.EditTextForAddNewBirthDayPersonName, R.id.DatePickerForAddNewBirthDayDate, R.id.TextViewForSavingNewBirthdayFromDialog, "  ", LocalDate.of(2001, 2, 3));
        // A name made only of spaces is stored as "Unknown". The newly saved entry is expected at
        // position 0, which pushes the first entry down to position 1.
        assertEquals("Unknown", text(screen, list, 0, R.id.TextViewForShowingPersonName));

        chooseOption(screen, list, 1, R.id.ImageButtonForBirthDayOptions, R.id.OptionEdit);
        Dialog update = ShadowDialog.getLatestDialog();
        // The edit dialog is expected to open filled with the stored name and date of the chosen
        // row.
        assertEquals("Ann", ((TextView) update.findViewById(R.id.EditTextForUpdateBirthDayPersonName)).getText().toString());
        assertEquals(born.getYear(), ((DatePicker) update.findViewById(R.id.DatePickerForUpdateBirthDayDate)).getYear());
        saveInDialog(R.id.EditTextForUpdateBirthDayPersonName, R.id.DatePickerForUpdateBirthDayDate, R.id.TextViewForUpdatingBirthdayFromDialog, "Anna", born);
        assertEquals("Birthday updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Anna", text(screen, list, 0, R.id.TextViewForShowingPersonName));
        // After the update, the edited entry is expected back at position 0. Editing must replace
        // it in place, not add a third row.
        assertEquals(2, list(screen, list).getAdapter().getItemCount());

        // Position 1 now holds the unnamed entry, so deleting it leaves only the edited one.
        chooseOption(screen, list, 1, R.id.ImageButtonForBirthDayOptions, R.id.OptionDelete);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(screen, list).getAdapter().getItemCount());

        chooseOption(screen, list, 0, R.id.ImageButtonForBirthDayOptions, R.id.OptionMoreInfo);
        assertEquals(ActivityCalculateAge.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The calculator screen opened afterwards is expected to show the saved person's age of
        // 30. So choosing more info must store the chosen date where that screen reads it.
        assertEquals("30", ((TextView) open(ActivityCalculateAge.class).findViewById(R.id.TextViewForShowingAgeDetailsYear)).getText().toString());

        // Dropping the singleton and opening a new screen forces the list to be read back from
        // storage. This shows that the edit and the delete were both written out.
        forgetDatabaseManager();
        ActivitySavedBirthday restarted = open(ActivitySavedBirthday.class);
        assertEquals(1, list(restarted, list).getAdapter().getItemCount());
        assertEquals("Anna", text(restarted, list, 0, R.id.TextViewForShowingPersonName));
    }

    @Test
    public void savedAnniversariesAreAddedEditedDeletedOpenedAndKept() throws Exception {
        final int list = R.id.RecyclerViewForSavedAnniversaryList;
        ActivitySavedAnniversary screen = open(ActivitySavedAnniversary.class);
        LocalDate wedding = TODAY.minusYears(10);
        shadowOf(screen).clickMenuItem(R.id.MenuListShowAddNewAnniversaryDialog);
        saveInDialog(R.id.EditTextForAddAnniversaryName, R.id.DatePickerForAddAnniversaryDate, R.id.TextViewForSavingNewAnniversary, "Wedding", wedding);
        assertEquals("Anniversary saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Wedding", text(screen, list, 0, R.id.TextViewForShowingAnniversaryName));
        assertEquals(shown(wedding), text(screen, list, 0, R.id.TextViewForShowingAnniversaryTime));
        // Ten years back to the day gives 10 full years passed and a next anniversary 0 months and
        // 0 days away, the same shape as the birthday rows.
        assertEquals(" 10 years 0 month 0 day", text(screen, list, 0, R.id.TextViewForShowingAnniversaryPassedAlready));
        assertEquals(" 0 month 0 day", text(screen, list, 0, R.id.TextViewForShowingNextAnniversaryIn));

        shadowOf(screen).clickMenuItem(R.id.MenuListShowAddNewAnniversaryDialog);
        // An empty name is stored as "Unknown", as a blank one is for birthdays.
        saveInDialog(R.id.EditTextForAddAnniversaryName, R.id.DatePickerForAddAnniversaryDate, R.id.TextViewForSavingNewAnniversary, "", LocalDate.of(2001, 2, 3));
        assertEquals("Unknown", text(screen, list, 0, R.id.TextViewForShowingAnniversaryName));

        chooseOption(screen, list, 1, R.id.ImageButtonForAnniversaryOptions, R.id.OptionEdit);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Wedding", ((TextView) update.findViewById(R.id.EditTextForUpdateAnniversaryName)).getText().toString());
        assertEquals(wedding.getYear(), ((DatePicker) update.findViewById(R.id.DatePickerForUpdateAnniversaryDate)).getYear());
        saveInDialog(R.id.EditTextForUpdateAnniversaryName, R.id.DatePickerForUpdateAnniversaryDate, R.id.TextViewForUpdatingAnniversary, "Our wedding", wedding);
        assertEquals("Anniversary updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Our wedding", text(screen, list, 0, R.id.TextViewForShowingAnniversaryName));
        assertEquals(2, list(screen, list).getAdapter().getItemCount());

        chooseOption(screen, list, 1, R.id.ImageButtonForAnniversaryOptions, R.id.OptionDelete);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(screen, list).getAdapter().getItemCount());

        chooseOption(screen, list, 0, R.id.ImageButtonForAnniversaryOptions, R.id.OptionMoreInfo);
        assertEquals(ActivityCalculateAnniversary.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10", ((TextView) open(ActivityCalculateAnniversary.class).findViewById(R.id.TextViewForShowingPassedAlreadyYearValue)).getText().toString());

        forgetDatabaseManager();
        ActivitySavedAnniversary restarted = open(ActivitySavedAnniversary.class);
        assertEquals(1, list(restarted, list).getAdapter().getItemCount());
        assertEquals("Our wedding", text(restarted, list, 0, R.id.TextViewForShowingAnniversaryName));
    }

    @Test
    public void storedListsThatCannotBeReadAreNotOverwrittenBySaves() {
        // The stored value is valid Base64 but does not decode to a saved list. This exercises the
        // read-failure path rather than a missing value.
        String unreadable = Base64.encodeToString("not a saved list".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        // These preference file names and keys must match the ones DatabaseManager uses, or the
        // seeded value would never be read.
        SharedPreferences birthdays = RuntimeEnvironment.getApplication().getSharedPreferences("tag_saved_birthday_list", Context.MODE_PRIVATE);
        SharedPreferences anniversaries = RuntimeEnvironment.getApplication().getSharedPreferences("tag_anniversary_list", Context.MODE_PRIVATE);
        birthdays.edit().putString("saved_birthday_list", unreadable).commit();
        anniversaries.edit().putString("anniversary_list", unreadable).commit();

        ActivitySavedBirthday birthdayScreen = open(ActivitySavedBirthday.class);
        // A list that cannot be read is expected to load as empty rather than fail the screen.
        assertEquals(0, list(birthdayScreen, R.id.RecyclerViewForSavedBirthDayList).getAdapter().getItemCount());
        shadowOf(birthdayScreen).clickMenuItem(R.id.MenuListShowAddNewBirthDayDialog);
        saveInDialog(R.id.EditTextForAddNewBirthDayPersonName, R.id.DatePickerForAddNewBirthDayDate, R.id.TextViewForSavingNewBirthdayFromDialog, "Ann", TODAY);
        // After a save, the stored string is expected to be unchanged byte for byte. So a failed
        // read must stop the empty in-memory list from overwriting the stored data.
        assertEquals(unreadable, birthdays.getString("saved_birthday_list", null));

        ActivitySavedAnniversary anniversaryScreen = open(ActivitySavedAnniversary.class);
        shadowOf(anniversaryScreen).clickMenuItem(R.id.MenuListShowAddNewAnniversaryDialog);
        saveInDialog(R.id.EditTextForAddAnniversaryName, R.id.DatePickerForAddAnniversaryDate, R.id.TextViewForSavingNewAnniversary, "Wedding", TODAY);
        assertEquals(unreadable, anniversaries.getString("anniversary_list", null));
    }
}
