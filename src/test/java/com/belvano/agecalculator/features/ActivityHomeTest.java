/*
 * Checks where each home-menu entry leads by clicking it and reading the intent the activity tried
 * to start, which Robolectric records instead of launching. Nine entries map in order to feature
 * screens. The rate entry first asks for a store-app link. When activity resolution is made
 * strict, the test expects that entry to fall back to the web listing. The privacy entry opens a
 * web page through a plain VIEW intent.
 */
package com.belvano.agecalculator.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belvano.agecalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    /**
     * JUnit creates a new instance of the test class for each test method, so every test gets its
     * own freshly resumed home activity.
     */
    private final Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();

    private Intent click(int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the oldest recorded intent, so each click must be read
        // before the next one or the results fall out of step. It gives null when the click
        // started nothing, which would make the callers fail with a NullPointerException.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachFeatureEntryOpensItsScreen() {
        // This array and the screens array below are paired by index. A new menu entry needs its
        // screen added at the same position in both.
        int[] entries = {R.id.calculate_age_menu_item, R.id.calculate_anniversary_menu_item, R.id.age_difference_menu_item,
                R.id.age_in_planet_menu_item, R.id.saved_birthday_menu_item, R.id.saved_anniversary_menu_item,
                R.id.add_days_menu_item, R.id.subtract_days_menu_item, R.id.calculate_leap_year_menu_item};
        Class<?>[] screens = {ActivityCalculateAge.class, ActivityCalculateAnniversary.class, ActivityAgeDifference.class,
                ActivityAgeInPlanet.class, ActivitySavedBirthday.class, ActivitySavedAnniversary.class,
                ActivityAddDays.class, ActivitySubtractDays.class, ActivityCalculateLeapYear.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), click(entries[i]).getComponent().getClassName());
        }
    }

    @Test
    public void rateUsOpensTheStoreAppOrElseItsWebPage() {
        Intent market = click(R.id.rate_us_menu_item);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.belvano.agecalculator", market.getDataString());

        // Where no app takes the market: link, the listing opens as a web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Once checking is on, starting an intent that no known activity handles throws. The store
        // link therefore fails, and only this web intent can start, because it is given a
        // resolving browser entry below.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belvano.agecalculator"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only the data string is compared, so the test pins the address of the fallback but not
        // its action.
        assertEquals(web.getDataString(), click(R.id.rate_us_menu_item).getDataString());
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        Intent page = click(R.id.privacy_policy_menu_item);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://developer.example/privacy/age_calculator.html", page.getDataString());
    }
}
