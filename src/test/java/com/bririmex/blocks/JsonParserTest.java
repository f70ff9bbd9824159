/*
 * Checks JsonParser's node tree, with map fields, list items and getters that fall back to a
 * default, and KeyframeAnimation's timing. The animation test swaps in a bare GameEngine and
 * restores the previous instance afterwards.
 */
package com.bririmex.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.GameEngine;
import unnamed.JsonParser;
import unnamed.JsonParser.JsonNode;
import unnamed.KeyframeAnimation;

/** The parser and the engine's small value rules; Robolectric only for the engine clock. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void mapWithListAndNestedMap() {
        JsonNode root = new JsonParser().parseIgnoringWhitespace(
                "{ \"name\": \"blocks\",\n \"sizes\": [3, [4, 5], 6], \"board\": { \"w\": 5, \"h\": 6 }, \"adult\": 1 }");
        assertTrue(root.isMap());
        // keys and strings keep their quotes, as ConfigLoader reads them
        assertEquals("\"blocks\"", root.getString("\"name\"", null));
        // getInt parses an existing field and returns the default for a missing key. getString on
        // a list-valued field returns the default, not the list.
        assertEquals(1, root.getInt("\"adult\"", 0));
        assertEquals(7, root.getInt("\"missing\"", 7));
        assertEquals("x", root.getString("\"sizes\"", "x"));

        JsonNode sizes = root.fields.get("\"sizes\"");
        assertTrue(sizes.isList());
        assertEquals(3, sizes.size());
        // List items read by index as their raw text, a nested list is itself a list node, and an
        // index past the end gives the default.
        assertEquals("3", sizes.getStringAt(0, null));
        assertTrue(sizes.items.values[1].isList());
        assertEquals("5", sizes.items.values[1].getStringAt(1, null));
        assertEquals("6", sizes.getStringAt(2, null));
        assertNull(sizes.getStringAt(3, null));

        JsonNode board = root.fields.get("\"board\"");
        assertTrue(board.isMap());
        assertEquals(6, board.getInt("\"h\"", 0));
    }

    @Test
    public void listOfMapsGrowsPastItsFirstCapacityAndReadsByIndex() {
        StringBuilder text = new StringBuilder("[");
        // Twelve maps push the list past IntList's first capacity of 8, so the array doubles at
        // least once. A map without "n" and a bare string then make 14 items.
        for (int i = 0; i < 12; i++) {
            text.append("{\"n\":").append(i).append(",\"s\":\"v").append(i).append("\"},");
        }
        text.append("{\"other\":1},\"plain\"]");
        JsonNode list = new JsonParser().parse(text.toString());
        assertTrue(list.isList());
        assertEquals(14, list.size());
        for (int i = 0; i < 12; i++) {
            assertEquals(i, list.getIntAt(i, "\"n\"", -1));
            assertEquals("\"v" + i + "\"", list.getStringAt(i, "\"s\"", null));
            assertTrue(list.hasKeyAt(i, "\"n\""));
        }
        // Index 12 lacks the key, 13 is not a map, and 14 and -1 are out of range; each gives the
        // default or false.
        assertFalse(list.hasKeyAt(12, "\"n\""));
        assertEquals(-1, list.getIntAt(12, "\"n\"", -1));
        assertEquals(-1, list.getIntAt(13, "\"n\"", -1));
        assertEquals(-1, list.getIntAt(14, "\"n\"", -1));
        assertEquals("\"plain\"", list.getStringAt(13, null));
        // getStringAt without a key on a map item gives the default.
        assertEquals("d", list.getStringAt(0, "d"));
        assertFalse(list.hasKeyAt(-1, "\"n\""));
    }

    @Test
    public void keyframeAnimationIsLinearBetweenKeyframesOnTheEngineClock() {
        GameEngine previous = GameEngine.instance;
        GameEngine.instance = new GameEngine(null, null);
        try {
            KeyframeAnimation tween = new KeyframeAnimation();
            // The zero-length first keyframe only fixes the start value 0. Then come 250 ms rising
            // to 1, 1000 ms holding, and 250 ms falling to 0, 1500 ms in all.
            tween.addKeyframe(0, 0f);
            tween.addKeyframe(250, 1f);
            tween.addKeyframe(1000, 1f);
            tween.addKeyframe(250, 0f);
            tween.start();
            // The cumulative times 0, 125, 250, 1250 and 1375 ms fall at the start, mid-rise, the
            // end of the rise, the end of the hold and mid-fall. At 1375 ms the fall is 125 of 250
            // ms in: 1 + (0 - 1) * 0.5 = 0.5.
            float[] expected = { 0f, 0.5f, 1f, 1f, 0.5f };
            long[] steps = { 0, 125, 125, 1000, 125 };
            for (int i = 0; i < steps.length; i++) {
                advance(steps[i]);
                assertEquals(expected[i], tween.getValue(), 1e-4);
                assertFalse(tween.isFinished());
            }
            // At 1500 ms the total duration is reached, and the walk passes every segment and
            // returns the last value, 0.
            advance(125);
            assertTrue(tween.isFinished());
            assertEquals(0f, tween.getValue(), 0f);

            // Restarting takes the current time as startTime, so the elapsed time is 0 again and
            // the value is the first keyframe's 0.
            tween.start();
            assertFalse(tween.isFinished());
            assertEquals(0f, tween.getValue(), 0f);
        } finally {
            GameEngine.instance = previous;
        }
    }

    private static void advance(long ms) {
        // Moving the main looper's clock forward is what advances the engine time the animation
        // reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
