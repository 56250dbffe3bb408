/*
 * Home screen that wires each menu entry to its feature screen through Navigator and handles two
 * outward links: a privacy-policy page and the app's store listing. The store link first tries the
 * market: scheme. If no installed app handles that scheme, it retries with the web address of the
 * same listing.
 */
package com.belvano.agecalculator.features;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.belvano.agecalculator.R;
import com.belvano.agecalculator.support.BaseActivity;
import com.belvano.agecalculator.support.BaseApplication;
import com.belvano.agecalculator.support.Navigator;

public class ActivityHome extends BaseActivity {

    @Override
    protected void initViewComponents() {
        setTitle(getString(R.string.activity_title_home));
    }

    @Override
    protected void addObserversAndHandlers() {

        // Each entry passes this activity and the target screen class to Navigator. The entries
        // differ only in view id and target.
        findViewById(R.id.calculate_age_menu_item).setOnClickListener(v -> Navigator.startActivity(this, ActivityCalculateAge.class));
        findViewById(R.id.calculate_anniversary_menu_item).setOnClickListener(v -> Navigator.startActivity(this, ActivityCalculateAnniversary.class));
        findViewById(R.id.age_difference_menu_item).setOnClickListener(v -> Navigator.startActivity(this, ActivityAgeDifference.class));
        findViewById(R.id.age_in_planet_menu_item).setOnClickListener(v -> Navigator.startActivity(this, ActivityAgeInPlanet.class));
        findViewById(R.id.saved_birthday_menu_item).setOnClickListener(v -> Navigator.startActivity(this, ActivitySavedBirthday.class));
        findViewById(R.id.saved_anniversary_menu_item).setOnClickListener(v -> Navigator.startActivity(this, ActivitySavedAnniversary.class));
        findViewById(R.id.add_days_menu_item).setOnClickListener(v -> Navigator.startActivity(this, ActivityAddDays.class));
        findViewById(R.id.subtract_days_menu_item).setOnClickListener(v -> Navigator.startActivity(this, ActivitySubtractDays.class));
        findViewById(R.id.calculate_leap_year_menu_item).setOnClickListener(v -> Navigator.startActivity(this, ActivityCalculateLeapYear.class));
        findViewById(R.id.rate_us_menu_item).setOnClickListener(v -> rateUsClicked());
        findViewById(R.id.privacy_policy_menu_item).setOnClickListener(v -> privacyPolicyClicked());
    }

    private void privacyPolicyClicked() {
        // Sent as a plain VIEW intent, so whichever installed app handles the link shows the page.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/privacy/age_calculator.html")));
    }

    private void rateUsClicked() {
        // The package name from the application singleton forms the store query, so both links
        // point at this app's own listing.
        final String appPackageName = BaseApplication.getInstance().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // Reached only when startActivity throws ActivityNotFoundException for the market
            // link, for example on a device with no app registered for that scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    protected boolean doYouWantToEnableBackButton() {
        // Home returns false here, unlike the feature screens in this set, which return true.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }
}
