/*
 * Checks that ArrayIterator yields the elements from a start index to an inclusive end index and
 * then stops. It also checks that a negative start, an end before the start or an end past the
 * last index is refused.
 */
package com.belbelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;

import org.junit.Test;

public class ArrayIteratorTest {

    private final String[] letters = {"a", "b", "c", "d"};

    @Test
    public void rangeComesOutInOrderThenEnds() {
        // Indexes 1 to 2 inclusive yield b and c.
        final ArrayIterator<String> iterator = new ArrayIterator<>(letters, 1, 2);
        assertEquals("b", iterator.next());
        assertEquals("c", iterator.next());
        assertFalse(iterator.hasNext());
        assertThrows(NoSuchElementException.class, iterator::next);
    }

    @Test
    public void badRangeIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new ArrayIterator<>(letters, -1, 2));
        assertThrows(IllegalArgumentException.class, () -> new ArrayIterator<>(letters, 2, 1));
        // End 4 is one past the last index of this four-element array.
        assertThrows(IllegalArgumentException.class, () -> new ArrayIterator<>(letters, 0, 4));
    }
}
