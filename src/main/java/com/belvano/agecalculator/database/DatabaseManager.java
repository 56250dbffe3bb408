/*
 * Keeps the saved birthday list, the saved anniversary list and the last calculated birthday and
 * anniversary dates, each Java-serialized and Base64-encoded into its own private
 * SharedPreferences file. A single lazily created instance loads the birthday list into memory
 * once and writes the whole list back after every add or delete. Anniversaries are reread from
 * storage on each public call, changed in a fresh list and written back whole. Each list read sets
 * an unreadable flag that the following write checks, so a list that failed to load is not
 * overwritten by these methods. Read and write failures are logged and swallowed.
 */
package com.belvano.agecalculator.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belvano.agecalculator.common.AnniversaryItem;
import com.belvano.agecalculator.common.BirthDay;
import com.belvano.agecalculator.common.SimpleDate;
import com.belvano.agecalculator.support.BaseApplication;
import com.belvano.agecalculator.support.LogManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class DatabaseManager {

    private final static String DEBUG_TAG = "[DatabaseManager]";

    private static final String SAVED_BIRTHDAY_LIST = "saved_birthday_list";
    private static final String LAST_CALCULATED_BIRTHDAY = "last_calculated_birthday";
    private static final String ANNIVERSARY_LIST = "anniversary_list";
    private static final String LAST_CALCULATED_ANNIVERSARY = "last_calculated_anniversary";


    /**
     * The only instance, created by the first getInstance call.
     */
    private static DatabaseManager databaseManager;
    private ArrayList<BirthDay> savedBirthDayList;
    // Set when the stored birthday or anniversary list could not be read; saves are then skipped,
    // so what was stored stays.
    private boolean isSavedBirthDayListUnreadable;
    private boolean isAnniversaryListUnreadable;
    private MySharedPreferenceSupport mySharedPreferenceSupport;


    /**
     * The helper must be assigned before initializeSavedBirthDayList, which reads through it;
     * later calls return the same object, so the birthday list is loaded from storage only once.
     */
    public static DatabaseManager getInstance() {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager();
            databaseManager.mySharedPreferenceSupport = new MySharedPreferenceSupport();
            databaseManager.initializeSavedBirthDayList();
            LogManager.d(DEBUG_TAG, "database initialized successfully");
        }
        return databaseManager;
    }

    private void initializeSavedBirthDayList() {
        try {
            // On a failed read the list falls back to empty, and no later add or delete is saved.
            savedBirthDayList = (ArrayList<BirthDay>) mySharedPreferenceSupport.get(SAVED_BIRTHDAY_LIST);
        } catch (IOException e) {
            isSavedBirthDayListUnreadable = true;
            LogManager.d(DEBUG_TAG, "initializeSavedBirthDayList -> IOException");
        } catch (ClassNotFoundException e) {
            isSavedBirthDayListUnreadable = true;
            LogManager.d(DEBUG_TAG, "initializeSavedBirthDayList -> ClassNotFoundException");
        }
        // Also covers a missing key: get returns null when nothing was stored yet, so a first run
        // starts empty with the flag still false, and later saves are written normally.
        if (savedBirthDayList == null) {
            savedBirthDayList = new ArrayList<>();
        }
    }

    private void updateSavedBirthDayList() {
        LogManager.d(DEBUG_TAG, "updateSavedBirthDayList");
        // Nothing in this class clears the flag once it is set, so from then on the list in memory
        // and the stored list drift apart.
        if (isSavedBirthDayListUnreadable) {
            return;
        }
        try {
            // Serialization or preference errors are only logged; the caller gets no signal and
            // the in-memory list keeps the change.
            mySharedPreferenceSupport.set(SAVED_BIRTHDAY_LIST, savedBirthDayList);
        } catch (Exception e) {
            LogManager.d(DEBUG_TAG, "updateSavedBirthDayList -> Exception");
        }
    }

    public void addBirthDayToTheSavedList(BirthDay newItem) {
        LogManager.d(DEBUG_TAG, "addBirthDayToTheSavedList -> previous birthday list count = " + savedBirthDayList.size());
        // Index 0 keeps the list newest first; duplicates are not checked, so the same birthday
        // can be added twice.
        savedBirthDayList.add(0, newItem);
        updateSavedBirthDayList();
        LogManager.d(DEBUG_TAG, "addBirthDayToTheSavedList -> current birthday list count = " + savedBirthDayList.size());
    }

    public void deleteBirthDayFromTheList(BirthDay savedItem) {
        LogManager.d(DEBUG_TAG, "deleteBirthDayFromTheList");
        // Removes only the first entry matching on both date and name; with no match nothing is
        // removed, but the list is still written back.
        for (int i = 0; i < savedBirthDayList.size(); i++) {
            if (savedBirthDayList.get(i).isEqual(savedItem)) {
                savedBirthDayList.remove(i);
                break;
            }
        }
        updateSavedBirthDayList();
    }

    /**
     * Delete then add, so the edited entry moves to the front instead of keeping its place; if
     * oldItem is not found, newItem is still added.
     */
    public void updateBirthDayFromTheList(BirthDay oldItem, BirthDay newItem) {
        deleteBirthDayFromTheList(oldItem);
        addBirthDayToTheSavedList(newItem);
    }

    /**
     * Returns the live cached list, not a copy; changes made through it show up in memory at once
     * but reach storage only with the next add or delete.
     */
    public ArrayList<BirthDay> getSavedBirthDayList() {
        return savedBirthDayList;
    }


    // Calculated days storage section
    public SimpleDate getLastCalculatedBirthday() {
        LogManager.d(DEBUG_TAG, "getLastCalculatedBirthday");
        try {
            // Null when nothing is stored; a read or cast failure is also logged and turned into
            // null, so callers cannot tell the two apart.
            return (SimpleDate) mySharedPreferenceSupport.get(LAST_CALCULATED_BIRTHDAY);
        } catch (Exception e) {
            LogManager.e(DEBUG_TAG, "getLastCalculatedBirthday -> Exception");
            return null;
        }
    }

    public void setLastCalculatedBirthday(SimpleDate simpleDate) {
        LogManager.d(DEBUG_TAG, "setLastCalculatedBirthday");
        try {
            // Replaces whatever value was there before; passing null stores a serialized null,
            // which the getter later returns as null.
            mySharedPreferenceSupport.set(LAST_CALCULATED_BIRTHDAY, simpleDate);
        } catch (Exception e) {
            LogManager.e(DEBUG_TAG, "setLastCalculatedBirthday -> Exception");
        }
    }

    public SimpleDate getLastCalculatedAnniversary() {
        LogManager.d(DEBUG_TAG, "getLastCalculatedAnniversary");
        try {
            return (SimpleDate) mySharedPreferenceSupport.get(LAST_CALCULATED_ANNIVERSARY);
        } catch (Exception e) {
            LogManager.e(DEBUG_TAG, "getLastCalculatedAnniversary -> Exception");
            return null;
        }
    }

    public void setLastCalculatedAnniversary(SimpleDate simpleDate) {
        LogManager.d(DEBUG_TAG, "setLastCalculatedAnniversary");
        try {
            mySharedPreferenceSupport.set(LAST_CALCULATED_ANNIVERSARY, simpleDate);
        } catch (Exception e) {
            LogManager.e(DEBUG_TAG, "setLastCalculatedAnniversary -> Exception");
        }
    }

    // Anniversary storage section
    public ArrayList<AnniversaryItem> getSavedAnniversaryList() {
        ArrayList<AnniversaryItem> savedAnniversaries = new ArrayList<>();
        // The flag reflects only the latest read; each mutating method below calls this first, so
        // its write checks the result of that same read.
        isAnniversaryListUnreadable = false;
        try {
            // Anniversaries are not cached: each call rereads storage. A failed read yields an
            // empty list, and the add, delete or update that follows it is not saved.
            savedAnniversaries = (ArrayList<AnniversaryItem>) mySharedPreferenceSupport.get(ANNIVERSARY_LIST);
        } catch (Exception e) {
            isAnniversaryListUnreadable = true;
            LogManager.e(DEBUG_TAG, "getSavedAnniversaryList -> Exception");
        }
        // Null means the key was never written; the flag stays false, so the first add creates the
        // stored list.
        if (savedAnniversaries == null) {
            savedAnniversaries = new ArrayList<>();
        }
        return savedAnniversaries;
    }

    private void updateAnniversaryList(ArrayList<AnniversaryItem> anniversaryList) {
        if (isAnniversaryListUnreadable) {
            return;
        }
        try {
            mySharedPreferenceSupport.set(ANNIVERSARY_LIST, anniversaryList);
        } catch (Exception e) {
            LogManager.e(DEBUG_TAG, "updateAnniversaryList -> Exception");
        }
    }

    public void addNewAnniversaryItem(AnniversaryItem newItem) {
        ArrayList<AnniversaryItem> anniversaryList = getSavedAnniversaryList();
        // If the read failed, this one-item list is dropped rather than replacing what was stored.
        anniversaryList.add(0, newItem);
        updateAnniversaryList(anniversaryList);
    }

    public void deleteAnniversaryItem(AnniversaryItem savedItem) {
        ArrayList<AnniversaryItem> anniversaryList = getSavedAnniversaryList();
        // Rebuilding the list drops all entries equal to savedItem, not just the first.
        ArrayList<AnniversaryItem> updatedList = new ArrayList<>();
        for (int i = 0; i < anniversaryList.size(); i++) {
            // An entry is kept unless both its name and its date equal savedItem's; for example,
            // an entry with the same name but a different date stays.
            if (savedItem.isNotEqual(anniversaryList.get(i))) {
                updatedList.add(anniversaryList.get(i));
            }
        }
        // Written back even when nothing matched, which leaves the stored content unchanged.
        updateAnniversaryList(updatedList);
    }

    public void updateAnniversaryItem(AnniversaryItem oldItem, AnniversaryItem newItem) {
        ArrayList<AnniversaryItem> anniversaryList = getSavedAnniversaryList();
        ArrayList<AnniversaryItem> updatedList = new ArrayList<>();
        // newItem goes first, followed by every stored entry not equal to oldItem; if oldItem was
        // absent this just adds newItem at the front.
        updatedList.add(newItem);
        for (int i = 0; i < anniversaryList.size(); i++) {
            if (oldItem.isNotEqual(anniversaryList.get(i))) {
                updatedList.add(anniversaryList.get(i));
            }
        }
        updateAnniversaryList(updatedList);
    }

    /**
     * Stores each key in a preferences file named tag_ plus that key, so every key lives in its
     * own file.
     */
    private static class MySharedPreferenceSupport {

        private void set(final String key, Object object) throws Exception {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // writeObject throws if the object graph holds anything not Serializable, and the
            // preferences are then left untouched.
            objectOutputStream.writeObject(object);
            SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences(tagGenerator(key), Context.MODE_PRIVATE).edit();
            editor.putString(key, Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            // commit writes synchronously, and its boolean result is ignored.
            editor.commit();
        }

        private Object get(final String key) throws IOException, ClassNotFoundException {
            SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences(tagGenerator(key), Context.MODE_PRIVATE);
            // A missing key gives null, which is returned as is instead of throwing.
            String base64 = prefs.getString(key, null);
            Object data =  null;
            if (base64 != null) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT));
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // ClassNotFoundException when a stored class cannot be found, IOException on
                // corrupt or truncated data; both propagate to the caller.
                data = objectInputStream.readObject();
            }
            return data;
        }

        private String tagGenerator(final String tag) {
            // For the key anniversary_list this gives the file name tag_anniversary_list.
            return String.format("tag_%s", tag);
        }

    }

}
