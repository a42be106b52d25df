/*
 * Represents a closed range of int values, with both ends included, that can test whether a point
 * lies inside, test overlap with another interval, and sort itself by start and then end. The
 * constructor rejects an end below the start, so every instance keeps start <= end, which contains
 * and overlaps rely on. equals, hashCode and toString use the two ends only.
 */
package com.belbelio.util.tree;

/**
 * Defines a range of 32 bit signed integeres
 */
public class SignedIntInterval implements IInterval<Integer> {
    
    private final int start;
    private final int end;
    
    public SignedIntInterval(final int start, final int end) {
        this.start = start;
        this.end = end;

        // A single-point interval such as [4; 4] is allowed; only end < start is rejected.
        if (this.end < this.start) {
            throw new IllegalArgumentException("end < start: " + end + " < " + start);
        }
    }
    
    @Override
    public Integer getStart() {
        return start;
    }

    @Override
    public Integer getEnd() {
        return end;
    }

    @Override
    public boolean contains(final Integer point) {
        
        if (start <= point && end >= point) {
            return true;
        }
        
        return false;
    }

    @Override
    public boolean overlaps(final IInterval<Integer> interval) {
        final long start = interval.getStart();
        final long end = interval.getEnd();
        
        // Two closed ranges are disjoint only when one ends before the other starts, so touching
        // ends count as overlap: [1; 3] and [3; 5] share the point 3.
        if (end < this.start || start > this.end) {
            return false;
        }
        
        return true;
    }

    @Override
    public int compareTo(final IInterval<Integer> interval) {
        final int implStart = interval.getStart();
        final int implEnd = interval.getEnd();
        
        // Orders by start first and uses end only to break ties, so [1; 5] sorts after [1; 3] and
        // before [2; 2].
        return start > implStart ? 1 : start < implStart ? -1 :
            end > implEnd ? 1 : end < implEnd ? -1 : 0;
    }
    
    @Override
    public int hashCode() {
        int result = 1;
        // Combines end, then start, with the usual multiplier of 31, matching equals, which
        // compares the same two fields.
        result = 31 * result + end;
        result = 31 * result + start;
        
        return result;
    }
    
    @Override
    public boolean equals(final Object obj) {
        
        if (this == obj) {
            return true;
        }
        
        if (obj == null) {
            return false;
        }
        
        if (getClass() != obj.getClass()) {
            return false;
        }

        final SignedIntInterval other = (SignedIntInterval)obj;
        
        if (end != other.end) {
            return false;
        }
        
        if (start != other.start) {
            return false;
        }
        
        return true;
    }

    
    @Override
    public String toString() {
        return new StringBuilder().append("[").append(start).append("; ").append(end).append("]").toString();
    }
}
