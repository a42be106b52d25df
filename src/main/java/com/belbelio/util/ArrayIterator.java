/*
 * Walks an inclusive index range of an array from front to back, returning one element per next()
 * call and refusing removal. The constructors check the range once, so hasNext and next only
 * compare the moving index with the fixed last index. A null array gives an iterator that is empty
 * from the start.
 */
package com.belbelio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Simple ArrayIterator implementation
 */
public class ArrayIterator<T> implements Iterator<T> {
    
    private final T[] mElements;
    /**
     * This bound is inclusive: with first 2 and last 4, next returns elements 2, 3 and 4, and then
     * hasNext turns false.
     */
    private final int mLastElement;
    
    private int mIndex;
    
    public ArrayIterator() {
        this(null, 0, 0);
    }
    
    public ArrayIterator(final T[] elements) {
        this(elements, 0, elements.length - 1);
    }
    
    /**
     * Constructor
     *
     * @param elements the final array of elements
     * @param firstElement the first element in range, must be >= 0
     * @param lastElement the last element in range, must be < elements.length
     */
    public ArrayIterator(final T[] elements, final int firstElement, final int lastElement) {

        if (firstElement < 0) {
            throw new IllegalArgumentException("firstElement must be >= 0.");
        }
        
        if (firstElement > lastElement) {
            throw new IllegalArgumentException("firstElement <= lastElement.");
        }
        
        // The upper bound is only checked when an array is given; with null, hasNext returns false
        // before any index is read.
        if (elements != null && lastElement >= elements.length) {
            throw new IllegalArgumentException("lastElement must be < elements.length");
        }
        
        mElements = elements;
        mIndex = firstElement;
        mLastElement = lastElement;
    }

    @Override
    public boolean hasNext() {
        if (mElements == null || mIndex > mLastElement) {
            return false;
        }
        
        return true;
    }

    @Override
    public T next() throws NoSuchElementException {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        
        // Post-increment returns the current slot and moves on, so the range is used up after
        // lastElement - firstElement + 1 calls.
        return mElements[mIndex++];
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    
}
