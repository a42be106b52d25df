/*
 * Tests the int and long IInterval implementations: inclusive containment and overlap, ordering by
 * start and then by end, and equality by bounds and class. It also checks that an end below the
 * start is refused.
 */
package com.belbelio.util.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntervalTest {

    @Test
    public void intBoundsAreInclusive() {
        // Both bounds count as inside the interval.
        final SignedIntInterval interval = new SignedIntInterval(1, 3);
        assertTrue(interval.contains(1));
        assertTrue(interval.contains(3));
        assertFalse(interval.contains(4));
        // Intervals that share a single point, such as 1..3 and 3..5, count as overlapping; 1..3
        // and 4..5 do not.
        assertTrue(interval.overlaps(new SignedIntInterval(3, 5)));
        assertFalse(interval.overlaps(new SignedIntInterval(4, 5)));
        // An interval lying wholly before this one does not overlap it either.
        assertFalse(interval.overlaps(new SignedIntInterval(-2, 0)));
    }

    @Test
    public void longBoundsAreInclusive() {
        final SignedLongInterval interval = new SignedLongInterval(1, 3);
        assertTrue(interval.contains(1L));
        assertTrue(interval.contains(3L));
        assertFalse(interval.contains(0L));
        // -1..1 overlaps 1..3 through the shared point 1.
        assertTrue(interval.overlaps(new SignedLongInterval(-1, 1)));
        assertFalse(interval.overlaps(new SignedLongInterval(4, 5)));
    }

    @Test
    public void orderIsByStartThenEnd() {
        // The start decides first: 1..5 sorts before 2..3 even though it ends later.
        assertTrue(new SignedIntInterval(1, 5).compareTo(new SignedIntInterval(2, 3)) < 0);
        // With equal starts the shorter end comes first, and the reversed pair gives the opposite
        // sign.
        assertTrue(new SignedIntInterval(1, 3).compareTo(new SignedIntInterval(1, 5)) < 0);
        assertTrue(new SignedIntInterval(1, 5).compareTo(new SignedIntInterval(1, 3)) > 0);
        assertEquals(0, new SignedIntInterval(1, 3).compareTo(new SignedIntInterval(1, 3)));

        // 2^32 lies outside the int range, so these cases check ordering on full long values:
        // 0..2^32 sorts after 0..1, and 0..1 before 2^32..2^32.
        final long big = 1L << 32;
        assertTrue(new SignedLongInterval(0, big).compareTo(new SignedLongInterval(0, 1)) > 0);
        assertTrue(new SignedLongInterval(0, 1).compareTo(new SignedLongInterval(big, big)) < 0);
        assertEquals(0, new SignedLongInterval(-big, big).compareTo(new SignedLongInterval(-big, big)));
    }

    @Test
    public void equalOnlyToTheSameClass() {
        assertEquals(new SignedIntInterval(1, 2), new SignedIntInterval(1, 2));
        assertEquals(new SignedIntInterval(1, 2).hashCode(), new SignedIntInterval(1, 2).hashCode());
        assertEquals(new SignedLongInterval(1, 2), new SignedLongInterval(1, 2));
        assertNotEquals(new SignedIntInterval(1, 2), new SignedIntInterval(1, 3));
        // Intervals with the same bounds but of different classes are not equal.
        assertNotEquals(new SignedLongInterval(1, 2), new SignedIntInterval(1, 2));
    }

    @Test
    public void endBeforeStartIsRefused() {
        // Both implementations refuse an end below the start when they are built.
        assertThrows(IllegalArgumentException.class, () -> new SignedIntInterval(2, 1));
        assertThrows(IllegalArgumentException.class, () -> new SignedLongInterval(2, 1));
    }
}
