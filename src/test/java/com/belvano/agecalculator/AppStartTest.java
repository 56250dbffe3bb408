/*
 * Boots the app under Robolectric and checks three things: the Application built for the run is a
 * BaseApplication and is the object its getInstance() returns; the package's launch intent
 * resolves to ActivityHome; and the home screen shows the app title and eleven menu entries. The
 * activity is built from the launch intent rather than named in code, so the test follows whatever
 * the manifest declares. Native graphics mode lets the drawn screen hold real pixels.
 */
package com.belvano.agecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvano.agecalculator.features.ActivityHome;
import com.belvano.agecalculator.support.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the Application named in the manifest, then the activity that
 * answers the launcher's MAIN intent. Prints the home screen and saves it as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsAtTheHomeMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof BaseApplication);
        // The same-object check shows that the static accessor returns the instance Android
        // created rather than a second one.
        assertSame(context, BaseApplication.getInstance());

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The component is only a class-name string, so it is loaded by reflection. asSubclass
        // throws ClassCastException if the manifest names something that is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(ActivityHome.class, launcher);
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views are laid out before the screen is drawn.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Title: " + home.getTitle());
        assertEquals("Age Calculator", home.getTitle().toString());
        // The container is reached as the parent of one known entry, so the count covers every
        // sibling row. The cast in the loop relies on each child being a TextView.
        ViewGroup menu = (ViewGroup) home.findViewById(R.id.calculate_age_menu_item).getParent();
        assertEquals(11, menu.getChildCount());
        for (int i = 0; i < menu.getChildCount(); i++) {
            System.out.println("  " + ((TextView) menu.getChildAt(i)).getText());
        }

        View screen = home.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this line depends on setup() having
        // laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist.
        // try-with-resources closes the stream even if compress fails.
        try (FileOutputStream png = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
