/*
 * Drives MainActivity under Robolectric. The tests cover the post list, the buttons and menu, the
 * storage permission dialog and the Dexter flow, the small tutorial, the rating dialog on back,
 * and the ads consent form. They check started intents, toasts, dialogs and stored preferences.
 * Preferences persist across activities within a test, so later launches in a test see what
 * earlier ones saved.
 */
package com.elbedex.fromtwitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;

import com.facebook.ads.AdView;
import com.karumi.dexter.DexterActivity;

import java.util.List;

import models.videoPost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.prefloader;

public class MainScreenTest extends AppTest {

    /**
     * setup creates, starts and resumes the activity. The showSmallTuto extra decides whether the
     * small tutorial dialog may appear.
     */
    MainActivity main(boolean showSmallTuto) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(App.c(), MainActivity.class).putExtra("showSmallTuto", showSmallTuto)).setup().get();
    }

    /**
     * The newest dialog on screen that holds the view.
     */
    static Dialog dialogWith(int id) {
        // Walking backwards lets the latest dialog win when several hold the same id. Dismissed
        // dialogs stay in the shown list, hence the isShowing check.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) return dialogs.get(i);
        }
        return null;
    }

    Intent nextActivity() {
        // Each call pops one started intent, so a test reads intents in the order they were
        // started.
        return shadowOf(App.c()).getNextStartedActivity();
    }

    @Test
    public void listShowsServicePostsOrHowToUseHolder() {
        grantStorage();
        DownloaderService service = createService();
        MainActivity main = main(false);
        // The activity has put an AdView into the banner container.
        assertTrue(((ViewGroup) main.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // With the service's list empty, the placeholder shows instead of the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.howToUseHolder).getVisibility());
        assertEquals(View.GONE, main.recyclerView.getVisibility());

        // The post goes straight into the service's list. The "updateList" broadcast, delivered by
        // idle, makes the screen hide the placeholder and show one row.
        service.posts.add(new videoPost("A tweet", "https://twitter.com/a/status/1", "", 1, "", "", "Someone", "", ".mp4"));
        service.sendBroadcast("updateList");
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.howToUseHolder).getVisibility());
        assertEquals(1, main.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void buttonsOpenTwitterHowToUseAndShares() {
        grantStorage();
        createService();
        MainActivity main = main(false);
        main.findViewById(R.id.openTwitter).performClick();
        // No launcher is registered for that package yet, so the button toasts and opens the
        // website instead.
        assertEquals("Twitter app not found", ShadowToast.getTextOfLatestToast());
        assertEquals("http://www.Twitter.com", nextActivity().getDataString());

        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.StartActivity";
        // Registering a launcher activity for the package makes the same click open the app.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.twitter.android"), twitter);
        main.findViewById(R.id.openTwitter).performClick();
        assertEquals("com.twitter.android", nextActivity().getComponent().getPackageName());

        main.findViewById(R.id.howToUse).performClick();
        assertEquals(howToUseActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Both share buttons send the web store link as text, each to its own package.
        String store = "https://play.google.com/store/apps/details?id=com.elbedex.fromtwitter";
        main.findViewById(R.id.whatsapp).performClick();
        Intent share = nextActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.facebook).performClick();
        share = nextActivity();
        assertEquals("com.facebook.orca", share.getPackage());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuRatesHelpsPastesAndOpensTwitter() {
        grantStorage();
        createService();
        MainActivity main = main(false);
        // rated is set, yet the menu item still shows the rating dialog. The flag only affects the
        // dialog on back.
        prefloader.SavePref("rated", "1", main);
        shadowOf(main).clickMenuItem(R.id.rateUs);
        assertNotNull(dialogWith(R.id.ratingBar));
        shadowOf(main).clickMenuItem(R.id.help);
        assertEquals(howToUseActivity.class.getName(), nextActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.past);
        // With nothing on the clipboard to paste, the menu item toasts instead of fetching.
        assertEquals("No twitter link found", ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.twitterApp);
        assertEquals("Twitter app not found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Later dismisses the dialog and the next resume asks again; allow asks through Dexter, then
     * shows the small tutorial.
     */
    @Test
    public void permissionDialogAsksThroughDexterThenShowsTutorial() {
        // Storage isn't granted here, so the app shows its own permission dialog on startup.
        createService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Dialog dialog = dialogWith(R.id.later);
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());
        // Later only dismisses the dialog, so the next resume shows it again.
        controller.pause().resume();
        dialog = dialogWith(R.id.allow);
        assertNotNull(dialog);

        dialog.findViewById(R.id.allow).performClick();
        assertFalse(dialog.isShowing());
        Intent dexter = nextActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Dexter's activity is built by hand from the captured intent. It requests exactly two
        // permissions.
        DexterActivity asking = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        String[] permissions = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, permissions.length);
        // The shadow grants the permissions before the result arrives, so Dexter's own check
        // agrees with the results, which are 0 (PERMISSION_GRANTED).
        grantStorage();
        asking.onRequestPermissionsResult(42, permissions, new int[]{0, 0});
        idle();
        // After the grant, the small tutorial appears even though this launch had no showSmallTuto
        // extra.
        assertNotNull(dialogWith(R.id.checkBox));
    }

    /**
     * The opt-out is kept only when the box is unchecked and the dialog closed or opened.
     */
    @Test
    public void smallTutorialKeepsOptOutAndOpensTwitterOrHowToUse() {
        grantStorage();
        createService();
        main(true);
        Dialog tutorial = dialogWith(R.id.checkBox);
        tutorial.findViewById(R.id.close).performClick();
        assertFalse(tutorial.isShowing());
        assertEquals(0, prefloader.LoadPref("smallTuto", App.c()));

        main(true);
        // The link inside the tutorial opens the how-to-use screen.
        dialogWith(R.id.checkBox).findViewById(R.id.link).performClick();
        assertEquals(howToUseActivity.class.getName(), nextActivity().getComponent().getClassName());

        main(true);
        tutorial = dialogWith(R.id.checkBox);
        ((CheckBox) tutorial.findViewById(R.id.checkBox)).setChecked(false);
        tutorial.findViewById(R.id.open).performClick();
        assertEquals("http://www.Twitter.com", nextActivity().getDataString());
        assertEquals(1, prefloader.LoadPref("smallTuto", App.c()));
        main(true);
        assertNull(dialogWith(R.id.checkBox));
    }

    /**
     * Back shows the dialog until "never" or a rating; cancel and later finish, a rating of 4 or
     * more opens the store page and a lower one thanks.
     */
    @Test
    public void rateUsOnBack() {
        grantStorage();
        createService();
        MainActivity main = main(false);
        main.onBackPressed();
        // Cancelling the rating dialog finishes the activity once idle has run.
        dialogWith(R.id.ratingBar).cancel();
        idle();
        assertTrue(main.isFinishing());

        main = main(false);
        main.onBackPressed();
        dialogWith(R.id.ratingBar).findViewById(R.id.later).performClick();
        assertTrue(main.isFinishing());

        main = main(false);
        main.onBackPressed();
        RatingBar bar = (RatingBar) dialogWith(R.id.ratingBar).findViewById(R.id.ratingBar);
        // The listener is called directly with fromUser true, as a touch would call it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        assertEquals("market://details?id=com.elbedex.fromtwitter", nextActivity().getDataString());
        assertNull(dialogWith(R.id.ratingBar));
        assertFalse(main.isFinishing());

        // After a rating of 4, back finishes at once with no dialog, because the rating is
        // remembered.
        main = main(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(dialogWith(R.id.ratingBar));

        // Setting rated back to 0 makes the next back press ask again.
        prefloader.SavePref("rated", "0", main);
        main = main(false);
        main.onBackPressed();
        bar = (RatingBar) dialogWith(R.id.ratingBar).findViewById(R.id.ratingBar);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3, true);
        assertEquals("Thanks for your rating", ShadowToast.getTextOfLatestToast());
        prefloader.SavePref("rated", "0", main);
        main = main(false);
        main.onBackPressed();
        // Never finishes the activity and, like a rating, stops later back presses from showing
        // the dialog.
        dialogWith(R.id.ratingBar).findViewById(R.id.never).performClick();
        assertTrue(main.isFinishing());
        main = main(false);
        main.onBackPressed();
        assertNull(dialogWith(R.id.ratingBar));
    }

    /**
     * A cancelled form leaves consent unasked with personalized ads; a choice is stored, kept, and
     * skips the form next time; each answer loads the slot-3 ad.
     */
    @Test
    public void consentFormAnswersDecideAdsPersoAndLoadSlotThree() {
        grantStorage();
        createService();
        adsManager.initAds();
        MainActivity main = main(false);
        // Nothing is stored for consent on the first launch, so the form is the latest alert
        // dialog.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.cancel();
        idle();
        // Cancel counts as no answer: adsPerso reads 1 and consentAsked stays 0, yet the
        // interstitial still loads.
        assertEquals(1, prefloader.LoadPref("adsPerso", main));
        assertEquals(0, prefloader.LoadPref("consentAsked", main));
        assertTrue(main.inter.isLoaded());

        // Each pass reopens the form and answers it. The last pass is the negative answer.
        for (int answer : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            main.displayConsentForm();
            idle();
            form = ShadowAlertDialog.getLatestAlertDialog();
            form.getButton(answer).performClick();
            idle();
            assertEquals(answer == DialogInterface.BUTTON_POSITIVE ? 1 : 0, prefloader.LoadPref("adsPerso", main));
            assertEquals(1, prefloader.LoadPref("consentAsked", main));
        }

        // After the negative answer, adsPerso is overwritten with 1 and the screen relaunched. The
        // launch shows no new form, since the latest alert is still the old one, and writes 0
        // back, so the stored answer wins over the flag.
        prefloader.SavePref("adsPerso", "1", main);
        main = main(false);
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, prefloader.LoadPref("adsPerso", main));
        assertTrue(main.inter.isLoaded());
    }
}
