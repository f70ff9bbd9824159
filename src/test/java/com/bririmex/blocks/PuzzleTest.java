/*
 * Checks the puzzle screen through GameHarness: opening levels from the list, dragging pieces,
 * solving a level, the win screen, and hints. It also checks PuzzleBoard's cell keys, its unlock
 * rules and its level parser. The helpers turn board cells into touch points using the same layout
 * fields the drawing uses, so they still hit the right spot when the surface size changes.
 * everyLevelCanBeSolved and boardRules call PuzzleBoard directly instead of sending touches.
 */
package com.bririmex.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameEngine;
import unnamed.IntList;
import unnamed.PuzzleBoard;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    /** Main menu -> level list. */
    private static GameHarness openList() {
        GameHarness g = new GameHarness();
        g.tapSlot(0);
        assertEquals(3, g.app().state);
        return g;
    }

    /** Taps level cell i of the level list, where drawLevelList draws it. */
    private static void tapLevel(GameHarness g, int i) {
        App a = g.app();
        // The list has three cells per row. Column i % 3 sits after one gap per column plus a
        // leading gap; row i / 3 sits below the header blockSize, shifted by the scroll and by one
        // spacing per row. For i = 4 (column 1, row 1), x = 2 gaps + 1 cell + half a cell.
        int x = a.cellGap * (i % 3 + 1) + a.cellSize * (i % 3) + a.cellSize / 2;
        int y = a.blockSize + a.scrollOffset + a.rowSpacing + i / 3 * (a.rowSpacing + a.cellSize) + a.cellSize / 2;
        g.tap(x, y);
    }

    /** Drags the piece cell at (c0, r0) so that the finger ends on cell (c1, r1). */
    private static void dragCell(GameHarness g, int c0, int r0, int c1, int r1) {
        PuzzleBoard b = g.app().levelManager;
        // Touching a third of a cell in from the cell's top-left corner keeps the point inside the
        // cell and away from its edges.
        int h = b.cellSize / 3;
        g.drag(b.originX + c0 * b.cellSize + h, b.originY + r0 * b.cellSize + h,
                b.originX + c1 * b.cellSize + h, b.originY + r1 * b.cellSize + h, 3);
    }

    private static boolean has(PuzzleBoard b, int piece, int col, int row) {
        // Piece cells are stored as keys made by toKey, so the check converts the column and row
        // the same way.
        return b.pieceCells[piece].cells.contains(b.toKey(col, row));
    }

    /** Easy level 1: piece 0 on (0,0),(1,0) with goal (1,1),(2,1); piece 1 on (1,3),(2,3) with goal (1,2),(2,2). */
    private static void solveEasyFirst(GameHarness g) {
        dragCell(g, 0, 0, 1, 1);
        dragCell(g, 1, 3, 1, 2);
    }

    @Test
    public void levelListOpensUnlockedLevelsOnly() {
        GameHarness g = openList();
        App app = g.app();
        // The third level is locked on a fresh start, so the tap leaves the list open.
        tapLevel(g, 2);
        assertEquals("level 3 is locked", 3, app.state);
        tapLevel(g, 0);
        // Level 0 is unlocked; tapping it loads the level and switches to state 4.
        assertEquals(4, app.state);
        assertEquals(0, app.levelManager.levelNumber);
        assertEquals(2, app.levelManager.pieceCells[1].cells.size);
    }

    @Test
    public void dragSlidesToNearestFreePlaceInsideTheView() {
        GameHarness g = openList();
        tapLevel(g, 0);
        PuzzleBoard b = g.app().levelManager;
        dragCell(g, 0, 0, 1, 3); // onto piece 1: the nearest free place is one row up
        assertTrue(has(b, 0, 1, 2) && has(b, 0, 2, 2));
        assertTrue(has(b, 1, 1, 3) && has(b, 1, 2, 3));
        dragCell(g, 1, 2, 4, 2); // past the right edge: stops at the last columns
        // The two-cell piece is clamped with its right cell in column 3.
        assertTrue(has(b, 0, 2, 2) && has(b, 0, 3, 2));
        // a wide view has free columns left of the board; the piece follows the finger there
        g.activity.renderer.onSurfaceChanged(null, 1280, 720);
        g.frame();
        // An origin more than one cell from the left proves there is at least one whole free
        // column left of the board.
        assertTrue(b.originX > b.cellSize);
        dragCell(g, 2, 2, -1, 2);
        // The piece may sit at column -1 because that column is inside the view; being off the
        // board, it does not count as solved.
        assertTrue(has(b, 0, -1, 2) && has(b, 0, 0, 2));
        assertFalse(b.isSolved());
    }

    @Test
    public void solvingSavesRunsTheFinishAndOpensTheWinScreen() {
        GameHarness g = openList();
        App app = g.app();
        tapLevel(g, 0);
        solveEasyFirst(g);
        assertTrue(app.levelManager.isSolved());
        // The cleared level is saved under "level_0" as soon as the last piece lands, before the
        // finishing animation.
        assertEquals(1, GameEngine.instance.loadInt("level_0", 0));
        int plays = GameHarness.soundPlays();
        g.run(1800);
        // After 1.8 s the solve animation is still running and the state stays 4.
        assertTrue(app.levelManager.solveAnimation.running);
        assertEquals(4, app.state);
        g.run(300);
        // About 300 ms later the win screen, state 7, opens and the win sound plays once.
        assertEquals(7, app.state);
        assertEquals("the win sound", plays + 1, GameHarness.soundPlays());
    }

    @Test
    public void winScreenAndLevelButtons() {
        GameHarness g = openList();
        App app = g.app();
        PuzzleBoard b = app.levelManager;
        tapLevel(g, 0);
        solveEasyFirst(g);
        // 2.1 s is past the 1.8 + 0.3 s measured above, so the win screen is open.
        g.run(2100);
        g.tapSlot(2); // win screen: replay
        assertEquals(4, app.state);
        assertEquals(0, b.levelNumber);
        assertTrue(has(b, 0, 0, 0));
        solveEasyFirst(g);
        g.run(2100);
        g.tapSlot(0); // win screen: back to the list
        assertEquals(3, app.state);
        // Level 0 is now cleared, so continue opens level 1, the first uncleared level.
        g.tapSlot(1); // continue: the best level
        assertEquals(4, app.state);
        assertEquals(1, b.levelNumber);
        dragCell(g, 0, 0, 1, 1);
        g.tapSlot(1); // replay while playing
        assertTrue(has(b, 0, 0, 0) && !has(b, 0, 1, 1));
        // Back from a level takes effect on the next frame.
        g.back();
        g.frame();
        assertEquals(3, app.state);
        tapLevel(g, 0);
        solveEasyFirst(g);
        g.run(2100);
        g.tapSlot(1); // win screen: next level
        assertEquals(4, app.state);
        assertEquals(1, b.levelNumber);
        // Slot 0 while playing returns to the list once a frame has run.
        g.tapSlot(0); // cancel
        g.frame();
        assertEquals(3, app.state);
    }

    @Test
    public void threeFreeHintsThenTheHintOffer() {
        GameHarness g = openList();
        App app = g.app();
        PuzzleBoard b = app.levelManager;
        tapLevel(g, 0);
        // Putting piece 0 on its goal leaves piece 1 as the first goal still uncovered, which is
        // the one the hint shows.
        dragCell(g, 0, 0, 1, 1);
        for (int left = 2; left >= 0; left--) {
            // Each tap uses up one of three free hints: the countdown goes 2, 1, 0 and state 11
            // shows the hint.
            g.tapSlot(2);
            assertEquals(11, app.state);
            assertEquals(left, b.getCountdown());
            assertEquals("piece 1 is the first uncovered goal", 1, b.hintColor);
            // The hint lasts between 1.4 s and 1.55 s, then play resumes in state 4.
            g.run(1400);
            assertEquals(11, app.state);
            g.run(150);
            assertEquals(4, app.state);
        }
        g.tapSlot(2);
        // With no free hint left, the tap opens the hint offer, state 12, instead.
        assertEquals(12, app.state);
    }

    @Test
    public void everyLevelCanBeSolved() {
        GameHarness g = openList();
        PuzzleBoard b = g.app().levelManager;
        for (int d = 0; d < 3; d++) {
            assertEquals(5, b.getLevelCount(d));
            for (int n = 0; n < b.getLevelCount(d); n++) {
                b.loadLevel(d, n);
                b.update(true);
                for (int p = 0; p < 9; p++) {
                    IntList<Integer> from = b.pieceCells[p].cells;
                    IntList<Integer> to = b.goalCells[p].cells;
                    // A level is valid only if each piece has as many start cells as goal cells;
                    // pieces with none are skipped.
                    assertEquals(d + "/" + n + " piece " + p, to.size, from.size);
                    if (from.size == 0) {
                        continue;
                    }
                    // The piece's cell with the smallest key is dragged to the goal cell with the
                    // smallest key, so the piece shifts by the offset between those two cells.
                    int start = min(from);
                    int goal = min(to);
                    b.selectPiece(b.columnOf(start), b.rowOf(start));
                    b.dragPiece(b.columnOf(goal), b.rowOf(goal));
                }
                // completeLevel runs after every piece has been moved, and then the board must
                // report itself solved.
                b.completeLevel();
                assertTrue(d + "/" + n, b.isSolved());
            }
        }
    }

    /**
     * Returns the smallest of the first size values, or Integer.MAX_VALUE for an empty list; the
     * caller skips empty groups.
     */
    private static int min(IntList<Integer> cells) {
        int m = Integer.MAX_VALUE;
        for (int i = 0; i < cells.size; i++) {
            m = Math.min(m, cells.values[i]);
        }
        return m;
    }

    @Test
    public void boardRules() {
        GameHarness g = new GameHarness();
        PuzzleBoard b = g.app().levelManager;
        // cell keys round trip, negative coordinates included
        for (int[] c : new int[][] {{0, 0}, {3, -2}, {-1, 0}, {-4, -3}, {6, 7}}) {
            int key = b.toKey(c[0], c[1]);
            assertEquals(c[0], b.columnOf(key));
            assertEquals(c[1], b.rowOf(key));
        }
        // unlocked means cleared; the best level is the first uncleared, -1 once all are cleared
        b.bestLevels[1] = 2;
        assertTrue(b.isLevelUnlocked(1, 1));
        assertFalse(b.isLevelUnlocked(1, 2));
        assertFalse(b.isLevelUnlocked(3, 0));
        assertEquals(2, b.getBestLevel(1));
        b.bestLevels[1] = 5;
        assertEquals(-1, b.getBestLevel(1));
        // the parser: listed cells on targets are goals, the others start cells; empty groups use no colour
        b.levelFiles[0].lines.set(0, "3;2;1,4;;0,1,3,4;;5");
        b.loadLevel(0, 0);
        assertEquals(3, b.columns);
        assertEquals(2, b.targetCells.size);
        assertTrue(b.goalCells[0].cells.contains(b.toKey(1, 0)) && b.goalCells[0].cells.contains(b.toKey(1, 1)));
        assertTrue(b.pieceCells[0].cells.contains(b.toKey(0, 0)) && b.pieceCells[0].cells.contains(b.toKey(0, 1)));
        assertEquals(2, b.pieceCells[0].cells.size);
        assertTrue(b.pieceCells[1].cells.contains(b.toKey(2, 1)));
    }
}
