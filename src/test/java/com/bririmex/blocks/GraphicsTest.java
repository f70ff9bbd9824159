/*
 * Drives the whole game through GameHarness and checks mostly which textures a frame bound. Each
 * test walks the app's numbered states by tapping slot rectangles. The checks cover the menu
 * overlay in two locales, sharing across a recreated surface, the win-screen fireworks, and plain
 * Rect and text-wrapping rules. Each test builds its own harness.
 */
package com.bririmex.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import unnamed.FireworkSystem;
import unnamed.GameEngine;
import unnamed.ParticleEmitter;
import unnamed.Rect;
import unnamed.ShaderCache;
import unnamed.Sprite;
import unnamed.Texture;
import unnamed.UiButton;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {

    /** Uploaded for the current surface, i.e. drawn since the surface was (re)created. */
    private static boolean drawn(Texture t) {
        // bind() sets uploadedGeneration to the current generation, while renderText and release
        // set it to 0. So a texture counts here only if it was bound after the latest surface
        // creation and after its last redraw.
        return t.uploadedGeneration == Texture.surfaceGeneration;
    }

    /** From the main menu: level list, continue (level 1), then every target covered and the board finished. */
    private static void playAndSolveLevelOne(GameHarness g) {
        App app = g.app();
        g.tapSlot(0);
        g.tapSlot(1);
        assertEquals(4, app.state);
        // Adding every target cell to the first piece's cells covers the board without dragging
        // any piece, so completeLevel can finish the level.
        for (int i = 0; i < app.levelManager.targetCells.size; i++) {
            app.levelManager.pieceCells[0].cells.add(app.levelManager.targetCells.values[i]);
        }
        app.levelManager.completeLevel();
        // The win screen, state 7, appears only after frames pass. The cap of 400 frames, about
        // 6.4 s of the 16 ms harness clock, makes a stuck transition fail on the assertion instead
        // of looping forever.
        for (int i = 0; i < 400 && app.state != 7; i++) {
            g.frame();
        }
        assertEquals(7, app.state);
    }

    @Test
    public void everyStateDrawsAFrameLaidOutFromTheSpriteSizes() throws Exception {
        GameHarness g = new GameHarness();
        App app = g.app();
        GameEngine engine = GameEngine.instance;
        Bitmap n3 = BitmapFactory.decodeStream(g.activity.getAssets().open("images/n3.png"));
        // The digit sprite keeps the asset's pixel size, and cellScale is cellSize over four digit
        // widths. For example, a 60 px cell and a 30 px digit give 60 / 120 = 0.5.
        assertEquals(n3.getWidth(), app.digitIcons[3].getWidth());
        assertEquals(n3.getHeight(), app.digitIcons[3].getHeight());
        assertEquals(app.cellSize / (n3.getWidth() * 4f), app.cellScale, 1e-6f);
        // A program id above 0 means each of the three shaders was created on the harness's
        // surface.
        assertTrue(ShaderCache.shader2d.programId > 0 && ShaderCache.shader3d.programId > 0
                && ShaderCache.shaderSelection.programId > 0);
        assertTrue(drawn(app.playImage) && drawn(app.settingsIcon.texture));
        // allIcon is not yet drawn on the first main menu. It becomes drawn only after a level is
        // solved and the menu is shown again, as checked further down.
        assertFalse(drawn(app.allIcon.texture));

        playAndSolveLevelOne(g);
        // One more frame after state 7 so the win screen itself has rendered and bound its
        // sprites.
        g.frame();
        assertTrue(drawn(app.levelOnIcon.texture) && drawn(app.digitIcons[1].texture) && drawn(app.nextIcon.texture));
        assertTrue(drawn(app.levelManager.colorSprites[0].texture) && drawn(app.hintIcon.texture));
        assertTrue(drawn(app.replayIcon.texture) && drawn(app.logoImage));
        g.back();
        g.back();
        assertEquals(0, app.state);
        // The star total drawn on the main menu goes through the text cache, whose keys end in '|'
        // and the text.
        String stars = Integer.toString(app.levelManager.getTotalStars());
        assertTrue(app.levelManager.getTotalStars() > 0);
        assertTrue(engine.textCache.keySet().stream().anyMatch(k -> k.endsWith("|" + stars)));
        assertTrue(drawn(app.allIcon.texture));

        // From the main menu, slots 0, 1 and 2 lead to state 11. That state moves on to 4 by
        // itself: run(1600) steps 1600 / 16 + 1 = 101 frames, or 1616 ms.
        g.tapSlot(0);
        g.tapSlot(1);
        g.tapSlot(2);
        assertEquals(11, app.state);
        g.run(1600);
        assertEquals(4, app.state);
        // Entering state 12 directly through goToScreen must set the overlay status to the
        // translated hint-reward text.
        engine.goToScreen(12);
        g.frame();
        assertEquals(12, app.state);
        assertEquals(engine.translations.getHintsRewardText(), app.hud.statusText);
    }

    private static void openMenuOverlay(GameHarness g) {
        // Slots 15 and then 10 open the menu overlay, state 13. The extra frame makes the overlay
        // render, so its first button's texture is bound.
        g.tapSlot(15);
        g.tapSlot(10);
        g.frame();
        assertEquals(13, g.app().state);
        assertTrue(drawn(g.app().hud.facebookButton.image.texture));
    }

    private static void tapButton(GameHarness g, UiButton b) {
        // Integer halving rounds down. For example, left 100 and width 51 give x = 125.
        g.tap(b.bounds.left + b.bounds.width / 2, b.bounds.top + b.bounds.height / 2);
    }

    private static Uri viewed(GameHarness g) {
        // Idling first runs the work posted to the main looper, so an intent started from the game
        // is recorded before it is read.
        g.idle();
        Intent intent = shadowOf(g.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void menuOverlayLaysOutItsButtonsAndLanguageTextAndItsButtonsAct() {
        // The default locale is restored in finally so later tests keep theirs. Each language gets
        // a fresh harness, and its overlay text must equal what translations builds for that
        // language and begin with that language's known opening.
        Locale before = Locale.getDefault();
        GameHarness g = null;
        try {
            for (String language : new String[] { "en", "de" }) {
                Locale.setDefault(new Locale(language));
                g = new GameHarness();
                openMenuOverlay(g);
                assertEquals(GameEngine.instance.translations.buildInterstitialText(language), g.app().hud.statusText);
                assertTrue(g.app().hud.statusText.startsWith(language.equals("de") ? "Gefällt dir" : "Do you enjoy"));
            }
        } finally {
            Locale.setDefault(before);
        }
        // g is the harness of the last loop pass, German, so every check below runs on it.
        App app = g.app();
        UiButton[] buttons = { app.hud.facebookButton, app.hud.twitterButton, app.hud.instagramButton,
                app.hud.youtubeButton, app.hud.moreGamesButton, app.hud.upgradeButton };
        for (UiButton b : buttons) {
            Rect r = b.bounds;
            // Each overlay button needs a positive size and must lie wholly on the 720x1280
            // screen.
            assertTrue(r.width > 0 && r.height > 0 && r.left >= 0 && r.top >= 0
                    && r.getRight() <= GameHarness.WIDTH && r.top + r.height <= GameHarness.HEIGHT);
        }
        // Each link button starts a view intent whose host names its service, while the more-games
        // button uses the market scheme.
        tapButton(g, app.hud.facebookButton);
        assertTrue(viewed(g).getHost().contains("facebook"));
        tapButton(g, app.hud.twitterButton);
        assertTrue(viewed(g).getHost().contains("twitter"));
        tapButton(g, app.hud.instagramButton);
        assertTrue(viewed(g).getHost().contains("instagram"));
        tapButton(g, app.hud.youtubeButton);
        assertTrue(viewed(g).getHost().contains("youtube"));
        tapButton(g, app.hud.moreGamesButton);
        assertEquals("market", viewed(g).getScheme());
        // No dialog exists before the upgrade tap. Afterwards UpgradeDialog lists one item per
        // SKU, and the overlay stays in state 13 beneath it.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tapButton(g, app.hud.upgradeButton);
        g.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(GameEngine.instance.adsManager.getSkuCount(), shadowOf(dialog).getItems().length);
        assertEquals(13, app.state);
        // Slot 0 leaves the overlay for the main menu, and so does the back key after the overlay
        // is reopened.
        g.tapSlot(0);
        assertEquals(0, app.state);
        openMenuOverlay(g);
        g.back();
        assertEquals(0, app.state);
    }

    /** Taps share with a new surface between press and release, so the release frame alone shows what it drew. */
    private static void assertSharesTheFooterFrame(GameHarness g, Sprite shareButton) throws Exception {
        App app = g.app();
        // Slot 14 is the share slot on both the main menu and the win screen.
        Rect r = app.cellRects[14];
        g.touch(MotionEvent.ACTION_DOWN, r.left + r.width / 2, r.top + r.height / 2);
        g.activity.renderer.onSurfaceCreated(null, null);
        g.touch(MotionEvent.ACTION_UP, r.left + r.width / 2, r.top + r.height / 2);
        // The release frame drew creditsImage but not the share button, and no screenshot is left
        // pending, so the capture was taken in that frame.
        assertTrue(drawn(app.creditsImage));
        assertFalse(drawn(shareButton.texture));
        assertFalse(GameEngine.instance.isScreenshotPending());
        // After idling, the activity has started a chooser that wraps a send intent, whose stream
        // extra is the picture's content URI.
        g.idle();
        Intent chooser = shadowOf(g.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared picture has the full surface size given to onSurfaceChanged, 720x1280.
        try (InputStream in = g.activity.getContentResolver().openInputStream(uri)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            assertEquals(GameHarness.WIDTH, picture.getWidth());
            assertEquals(GameHarness.HEIGHT, picture.getHeight());
        }
        // The next ordinary frame draws the share button again.
        g.frame();
        assertTrue(drawn(shareButton.texture));
    }

    @Test
    public void shareFromTheMainMenuAndTheWinScreenSendsTheFooterFrame() throws Exception {
        GameHarness g = new GameHarness();
        // The same check runs twice: on the main menu with shareWideIcon, and on the win screen
        // with shareIcon.
        assertSharesTheFooterFrame(g, g.app().shareWideIcon);
        playAndSolveLevelOne(g);
        assertSharesTheFooterFrame(g, g.app().shareIcon);
    }

    @Test
    public void winScreenRunsTheFireworks() {
        GameHarness g = new GameHarness();
        playAndSolveLevelOne(g);
        FireworkSystem fireworks = g.app().fireworks;
        // Steps as many frames as there are emitters, after which every emitter must be active.
        g.frames(fireworks.particleCount);
        // The margin is 720 / 6 = 120 px, used on both axes. Each emitter's first particle must
        // start at least that far inside every edge.
        int margin = GameHarness.WIDTH / 6;
        for (ParticleEmitter emitter : fireworks.particles) {
            assertTrue(emitter.isActive());
            ParticleEmitter.Particle p = emitter.particles[0];
            assertTrue(p.x >= margin && p.x <= GameHarness.WIDTH - margin);
            assertTrue(p.y >= margin && p.y <= GameHarness.HEIGHT - margin);
        }
        assertTrue(drawn(fireworks.particleTexture));
        // During one more second of frames the first emitter starts again, so its startTime moves
        // forward.
        long firstStart = fireworks.particles[0].startTime;
        g.run(1000);
        assertTrue(fireworks.particles[0].startTime > firstStart);
    }

    @Test
    public void rectInsetContainsAndTextFittingRules() {
        Rect r = new Rect(10, 20, 100, 50);
        // Inset 5 moves the corner from (10, 20) to (15, 25) and cuts 10 from each size. Inset -5
        // restores it exactly.
        r.inset(5);
        assertEquals("15,25,90,40", r.left + "," + r.top + "," + r.width + "," + r.height);
        r.inset(-5);
        assertEquals("10,20,100,50", r.left + "," + r.top + "," + r.width + "," + r.height);
        // Left and top edges are inside while right and bottom are not: 109 and 69 hit, 110 and 70
        // miss.
        assertTrue(r.contains(10, 20) && r.contains(109, 69));
        assertFalse(r.contains(110, 20) || r.contains(10, 70) || r.contains(9, 30));

        // The text helpers run on an engine built with null arguments, outside the harness.
        GameEngine engine = new GameEngine(null, null);
        String text = "Do you enjoy this game? Try our other games or stay up to date and follow us.";
        Rect box = new Rect(0, 0, 300, 150);
        // The returned size must be the largest that fits, by the fits rule below: size fits and
        // size + 1 does not.
        int size = engine.fitTextInRect(text, box);
        assertTrue(fits(engine, text, size, box));
        assertFalse(fits(engine, text, size + 1, box));
        // The wrapped lines, joined with single spaces, give back the original text, so no word is
        // lost or split.
        List<String> lines = engine.wrapText(text, size, box.width);
        assertTrue(lines.size() > 1);
        assertEquals(text, String.join(" ", lines));
        Paint paint = engine.newTextPaint(size);
        // Wrapping is greedy: each line plus the first word of the next would exceed the box
        // width.
        for (int i = 0; i + 1 < lines.size(); i++) {
            String nextWord = lines.get(i + 1).split(" ")[0];
            assertTrue(paint.measureText(lines.get(i) + " " + nextWord) > box.width);
        }
        // Each newline forces a break, and the empty line between two newlines stays as an empty
        // string.
        assertEquals(List.of("a", "", "b"), engine.wrapText("a\n\nb", size, box.width));
    }

    private static boolean fits(GameEngine engine, String text, int size, Rect box) {
        Paint paint = engine.newTextPaint(size);
        List<String> lines = engine.wrapText(text, size, box.width);
        for (String line : lines) {
            if (paint.measureText(line) > box.width) {
                return false;
            }
        }
        // Height is the line count times the font spacing. For example, 3 lines at 40 px spacing
        // need 120 of the 150 px.
        return lines.size() * paint.getFontSpacing() <= box.height;
    }
}
