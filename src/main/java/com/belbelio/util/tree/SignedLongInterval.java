/*
 * Represents a closed range of long values, with both ends included, offering the same point test,
 * overlap test and start-then-end ordering as the int version. The constructor rejects an end
 * below the start, so start <= end holds for every instance. Equality, hashing and the "[start;
 * end]" text form depend only on the two ends.
 */
package com.belbelio.util.tree;

/**
 * Defines a range of 64 bit signed integeres
 */
public class SignedLongInterval implements IInterval<Long> {
    
    private final long start;
    private final long end;
    
    public SignedLongInterval(final long start, final long end) {
        this.start = start;
        this.end = end;

        // Equal ends are accepted, giving a one-point range; only end < start throws.
        if (this.end < this.start) {
            throw new IllegalArgumentException("end < start: " + end + " < " + start);
        }
    }
    
    @Override
    public Long getStart() {
        return start;
    }

    @Override
    public Long getEnd() {
        return end;
    }

    @Override
    public boolean contains(final Long point) {
        
        if (start <= point && end >= point) {
            return true;
        }
        
        return false;
    }

    @Override
    public boolean overlaps(final IInterval<Long> interval) {
        final long start = interval.getStart();
        final long end = interval.getEnd();
        
        // Shared endpoints count as overlap: [10; 20] and [20; 30] overlap, while [10; 19] and
        // [20; 30] do not.
        if (end < this.start || start > this.end) {
            return false;
        }
        
        return true;
    }

    @Override
    public int compareTo(IInterval<Long> interval) {
        final long implStart = interval.getStart();
        final long implEnd = interval.getEnd();
        
        // Explicit comparisons are used instead of subtracting the longs, so no difference has to
        // be narrowed to the int result; a tie on start falls through to end.
        return start > implStart ? 1 : start < implStart ? -1 :
            end > implEnd ? 1 : end < implEnd ? -1 : 0;
    }
    
    @Override
    public int hashCode() {
        int result = 1;
        // Each long is folded to an int by XOR of its upper and lower 32 bits, the same mix
        // Long.hashCode uses, then combined end first, then start.
        result = 31 * result + (int) (end ^ (end >>> 32));
        result = 31 * result + (int) (start ^ (start >>> 32));
        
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

        final SignedLongInterval other = (SignedLongInterval)obj;
        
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
