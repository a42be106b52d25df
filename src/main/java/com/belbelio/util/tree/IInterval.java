package com.belbelio.util.tree;

/**
 * A closed range of values, ordered by start and then by end.
 */
public interface IInterval<T> extends Comparable<IInterval<T>> {

    T getStart();

    T getEnd();

    boolean contains(T point);

    /**
     * Bounds are closed, so intervals sharing only an endpoint overlap.
     */
    boolean overlaps(IInterval<T> interval);
}
