package com.belvano.agecalculator.support;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Layout must be set first so subclasses can look up views in initViewComponents.
        setContentView(getLayoutId());

        /**
         * it is important to make sure call initViewComponents before calling
         * addObserversAndHandlers() method
         */
        initViewComponents();

        addObserversAndHandlers();

        // Runs after the subclass hooks. It does nothing when the theme has no action bar.
        enableBackButtonIfAllowed();
    }

    private void enableBackButtonIfAllowed() {
        boolean isAllowed = doYouWantToEnableBackButton();

        if (!isAllowed) {
            return;
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Subclasses override this to get the up arrow. Handling a tap on it is up to them.
     */
    protected boolean doYouWantToEnableBackButton() {
        return false;
    }

    /**
     * setup all view components and make sure put the initializing logic which needed after setting content view.
     */
    protected abstract void initViewComponents();
    protected abstract void addObserversAndHandlers();
    protected abstract int getLayoutId();
    
    protected void showToastMessage(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
