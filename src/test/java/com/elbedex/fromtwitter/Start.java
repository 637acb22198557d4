/*
 * Creates the downloader service before the first activity, then for each activity in the chain
 * prints a depth-first walk of the visible TextViews under its content view.
 */
package com.elbedex.fromtwitter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start, with Robolectric as the host: launches the launcher activity, follows the activities
 * that the app starts (pressing how-to-use's start) until the main screen, and prints each screen's
 * name and texts. Run it with: mvn -q test -Dtest=Start
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = App.c().getPackageManager().getLaunchIntentForPackage(App.c().getPackageName());
        createService();
        Activity screen = launch(launch);
        while (true) {
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.findViewById(android.R.id.content));
            // The walk ends only at the main screen.
            if (screen instanceof MainActivity) return;
            // Only how-to-use waits for a click. Every other screen in the chain must start the
            // next activity itself, as the splash does once its ad closes.
            if (screen instanceof howToUseActivity) screen.findViewById(R.id.start).performClick();
            screen = launch(shadowOf(screen).getNextStartedActivity());
        }
    }

    /**
     * Buttons and other TextView subclasses are printed too.
     */
    static void print(View v) {
        // A hidden ViewGroup skips its whole subtree, because its children are never visited.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) System.out.println("   " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
