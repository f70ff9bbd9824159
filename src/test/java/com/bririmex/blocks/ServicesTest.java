/*
 * Exercises the game's links to outside services through GameHarness and the billing client:
 * rewarded ads and purchases that unlock hints, the upgrade list, Play Games sign-in with
 * leaderboards and achievements, the about dialog, and the score manager. Recorded purchases live
 * in a static list in BillingClient that outlasts each test, so clearPurchases runs before and
 * after every test. A purchase recorded during a test is picked up only when the app queries
 * again: resume does this by pausing and resuming the activity, and some tests call queryPurchases
 * directly.
 */
package com.bririmex.blocks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.components.ComponentRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import unnamed.AchievementReporter;
import unnamed.AdsManager;
import unnamed.ComponentProvider;
import unnamed.GameEngine;
import unnamed.Rect;
import unnamed.RegistrarProvider;
import unnamed.ScoreManager;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The base unlock item. Variants add a suffix such as "_coffee", which querySkuDetailsAsync
     * titles "Unlock (coffee)".
     */
    private static final String SKU = "com.bririmex.blocks.unlock";

    @Before
    @After
    public void clearPurchases() {
        // PURCHASES is static, so anything left over from one test would otherwise reach the next
        // one.
        BillingClient.clearPurchases();
    }

    /** Main menu -> level list -> continue, then the three free hints. */
    private static void useFreeHints(GameHarness g) {
        // Slot 0 opens the list and slot 1 continues at the best level. Each hint is given 1.6 s,
        // longer than a hint lasts, so play resumes before the next tap.
        g.tapSlot(0);
        g.tapSlot(1);
        for (int i = 0; i < 3; i++) {
            g.tapSlot(2);
            g.run(1600);
        }
    }

    private static void tapRect(GameHarness g, Rect r) {
        g.tap(r.left + r.width / 2, r.top + r.height / 2);
    }

    private static void resume(GameHarness g) {
        // Pausing and then resuming drives the activity's onPause and onResume. idle runs the
        // tasks this posts to the main looper, and frame lets the game react.
        g.controller.pause().resume();
        g.idle();
        g.frame();
    }

    @Test
    public void rewardedAdMakesHintsUnlimitedAndPlaysTheHint() {
        GameHarness g = new GameHarness();
        App app = g.app();
        useFreeHints(g);
        assertEquals(4, app.state);
        assertEquals(0, app.levelManager.getCountdown());

        g.tapSlot(2);
        assertEquals(12, app.state);
        // The watch-ad button becomes visible within 1.1 s of the offer opening.
        g.run(1100);
        assertTrue(app.hud.watchAdButton.visible);
        tapRect(g, app.hud.watchAdButton.getBounds());
        // Watching the ad sets the countdown to 1000. After the hint has played it is still 1000,
        // so hints no longer use it up.
        assertEquals(1000, app.levelManager.getCountdown());
        g.run(400);
        // The offer stays on screen for at least 400 ms after the ad, and the hint has started by
        // 600 ms.
        assertEquals(12, app.state);
        g.run(200);
        assertEquals(11, app.state);
        g.run(1600);
        assertEquals(4, app.state);
        assertEquals(1000, app.levelManager.getCountdown());
    }

    @Test
    public void upgradeListsTheSkusAndARecordedPurchaseMakesTheFullVersion() {
        GameHarness g = new GameHarness();
        App app = g.app();
        g.tapSlot(15);
        g.tapSlot(10);
        g.frame();
        // Slot 15 and then slot 10, followed by a frame, reach state 13, where the upgrade button
        // is shown.
        assertEquals(13, app.state);

        tapRect(g, app.hud.upgradeButton.getBounds());
        g.idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The items come from querySkuDetailsAsync, which titles "unlock" as "Unlock" and
        // "unlock_coffee" as "Unlock (coffee)". The list shows them in the order the app requests
        // them.
        assertArrayEquals(new CharSequence[] { "Unlock", "Unlock (coffee)", "Unlock (cake)", "Unlock (sundae)",
                "Unlock (pizza)" }, shadowOf(choice).getItems());
        // Item 1 launches the purchase flow for the coffee item. The billing client reports it as
        // cancelled by the user, and the app logs that under the tag ASPaymentManager.
        shadowOf(choice).clickOnItem(1);
        // the stand-in answers the launched purchase flow as cancelled
        assertTrue(ShadowLog.getLogsForTag("ASPaymentManager").stream().anyMatch(l -> l.msg.contains("cancelled")));
        // A cancelled flow clears the pending upgrade and leaves the free version in place.
        assertFalse(GameEngine.instance.adsManager.upgradePending);
        assertFalse(GameEngine.instance.isFullVersion());

        BillingClient.recordPurchase(SKU + "_coffee");
        resume(g);
        // The query that runs on resume finds the recorded coffee purchase. The app switches to
        // the full version, saves isPremium as 1, and returns to the main menu.
        assertTrue(GameEngine.instance.isFullVersion());
        assertEquals(1, g.activity.getPreferences(Context.MODE_PRIVATE).getInt("isPremium", 0));
        assertEquals(0, app.state);

        // full version: the hint stays free with no free hint left
        g.tapSlot(0);
        g.tapSlot(1);
        // Forcing the countdown to zero shows that the full version gives the hint without using
        // it.
        app.levelManager.countdown = 0;
        g.tapSlot(2);
        assertEquals(11, app.state);
    }

    @Test
    public void purchaseFromTheHintOfferGivesTheHint() {
        GameHarness g = new GameHarness();
        App app = g.app();
        useFreeHints(g);
        g.tapSlot(2);
        assertEquals(12, app.state);
        tapRect(g, app.hud.upgradeButton.getBounds());
        g.idle();
        // On the offer screen, the upgrade button shows the item list as a dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        BillingClient.recordPurchase(SKU);
        resume(g);
        // A purchase made from the hint offer unlocks hints and plays the hint straight away.
        assertEquals(11, app.state);
        assertEquals(1000, app.levelManager.getCountdown());
    }

    @Test
    public void levelListSignsInOpensBoardsAndSolvingReportsTheStars() {
        GameHarness g = new GameHarness();
        App app = g.app();
        ShadowActivity activity = shadowOf(g.activity);
        g.tapSlot(0);
        assertEquals(3, app.state);
        // Slots 17 and 18 are the sign-in-backed buttons shown on the list.
        assertTrue(app.cellVisible[17] && app.cellVisible[18]);

        g.tapSlot(17);
        ShadowActivity.IntentForResult signIn = activity.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // An OK result with an "account" extra counts as signed in, and the leaderboard that the
        // tap asked for opens next.
        g.activity.onActivityResult(signIn.requestCode, Activity.RESULT_OK, new Intent().putExtra("account", "player"));
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",
                activity.getNextStartedActivityForResult().intent.getAction());
        g.tapSlot(18);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                activity.getNextStartedActivityForResult().intent.getAction());

        // level 1 of page 0: piece 0 goes down and right by one cell, piece 1 up by one
        g.tapSlot(1);
        assertEquals(4, app.state);
        dragCell(g, 0, 0, 1, 1);
        dragCell(g, 1, 3, 1, 2);
        assertTrue(app.levelManager.isSolved());
        // Solving the level sends one score of 1 to the board.
        assertEquals(Collections.singletonList(1L),
                GameEngine.instance.scoreManager.leaderboardsClient.scores.get(AchievementReporter.BOARD_ID));
    }

    /**
     * Touches each cell at its centre and drags in 4 steps, unlike PuzzleTest's helper, which
     * touches a third of a cell in.
     */
    private static void dragCell(GameHarness g, int col0, int row0, int col1, int row1) {
        int size = g.app().levelManager.cellSize;
        int x = g.app().levelManager.originX + size / 2;
        int y = g.app().levelManager.originY + size / 2;
        g.drag(x + col0 * size, y + row0 * size, x + col1 * size, y + row1 * size, 4);
    }

    @Test
    public void aboutShowsVersionAndCopyrightAndItsLinksOpen() {
        GameHarness g = new GameHarness();
        ShadowActivity activity = shadowOf(g.activity);
        g.tapSlot(15);
        g.tapSlot(11);
        g.idle();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        String info = ((TextView) about.findViewById(R.id.infoText)).getText().toString();
        assertTrue(info, info.startsWith("Version: 1.0 (1_") && info.contains("Copyright"));

        for (int id : new int[] { R.id.privacyButton, R.id.moreAppsButton, R.id.facebookButton,
                R.id.twitterButton, R.id.instagramButton, R.id.youtubeButton }) {
            // Each link button opens an ACTION_VIEW intent.
            about.findViewById(id).performClick();
            Intent opened = activity.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
        }
        about.findViewById(R.id.closeButton).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void purchasesCountOnlyUnlockSkusAndALostOneRevertsToFree() {
        GameHarness g = new GameHarness();
        AdsManager ads = GameEngine.instance.adsManager;
        BillingClient.recordPurchase("com.bririmex.blocks.coins");
        // An item that is not an unlock item does not make the game premium.
        ads.queryPurchases();
        assertFalse(ads.isPremium());
        g.idle();
        // Clearing the dialog record ensures the checks below only see dialogs opened after this
        // point.
        ShadowAlertDialog.reset();

        BillingClient.recordPurchase("com.bririmex.blocks.pro");
        ads.queryPurchases();
        // An item ending in "pro" counts as an unlock, and the first time it is seen a thank-you
        // dialog opens.
        assertTrue(ads.isPremium());
        g.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.reset();
        // The first query acknowledged the purchase through acknowledgePurchase, which marks it
        // acknowledged in the billing client, so this query thanks no one.
        ads.queryPurchases();
        g.idle();
        assertNull("an acknowledged purchase is thanked once", ShadowAlertDialog.getLatestAlertDialog());

        BillingClient.clearPurchases();
        ads.queryPurchases();
        assertFalse(GameEngine.instance.isFullVersion());
        // With the purchase gone, the next query reverts to the free version and writes isPremium
        // as 0; reading with a default of 1 proves the value was written.
        assertEquals(0, g.activity.getPreferences(Context.MODE_PRIVATE).getInt("isPremium", 1));
    }

    @Test
    public void scoresKeepTheLocalBestAndTheSeededBestIsSentAfterSignIn() {
        GameHarness g = new GameHarness();
        ScoreManager scores = GameEngine.instance.scoreManager;
        String board = AchievementReporter.BOARD_ID;
        // reportScore returns true only when the value beats the stored local best, and a lower
        // value leaves 5 in place.
        assertTrue(scores.reportScore(board, 5));
        assertFalse(scores.reportScore(board, 3));
        assertEquals(5, scores.getLocalBest(board));

        scores.submitScore(board, false);
        scores.submitScore(board, false);
        // Before sign-in, submitting twice queues the local best only once.
        assertEquals(Collections.singletonList(5L), scores.pendingScores);
        g.activity.onActivityResult(9001, Activity.RESULT_OK, new Intent());
        // A result with no "account" extra leaves the service disabled and shows an alert dialog.
        assertFalse(scores.serviceEnabled);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        g.activity.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("account", "player"));
        Intent shown = shadowOf(g.activity).getNextStartedActivityForResult().intent;
        assertEquals(board, shown.getStringExtra("leaderboardId"));
        // After a successful sign-in the queued 5 is sent, the queue empties, and the board's
        // leaderboard opens.
        assertTrue(scores.pendingScores.isEmpty());
        scores.reportScore(board, 4);
        // Once signed in, a report is sent even when it is below the local best, so the client
        // receives 5 and then 4.
        assertEquals(Arrays.asList(5L, 4L), scores.leaderboardsClient.scores.get(board));
    }

    @Test
    public void firebaseProvidersHandBackTheirRegistrar() {
        ComponentRegistrar registrar = new ComponentRegistrar() { };
        assertSame(registrar, new RegistrarProvider(registrar).get());
        // Both provider types return the exact registrar they were built with.
        assertSame(registrar, new ComponentProvider(registrar).get());
    }
}
