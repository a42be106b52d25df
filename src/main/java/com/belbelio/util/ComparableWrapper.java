/*
 * Pairs any value with a separate key so the value can be sorted, hashed and compared by that key
 * alone; the wrapped value never affects ordering or equality.
 */
package com.belbelio.util;

public class ComparableWrapper< T, C extends Comparable< C > >
								implements Comparable< ComparableWrapper< T, C > >
{
	private final T wrapped;
	private final C comparable;

	public ComparableWrapper( T wrapped, C comparable )
	{
		this.wrapped = wrapped;
		this.comparable = comparable;
	}// ComparableWrapper

	public T getWrapped()
	{
	    return this.wrapped;
	}

	@Override
	public int compareTo( ComparableWrapper< T, C > cw )
	{
		return this.comparable.compareTo( cw.comparable );
	}// compareTo

	@Override
	public int hashCode()
	{
		// Hashes only the key, so wrappers holding different values but equal keys are equal and
		// hash alike.
		return this.comparable.hashCode();
	}// hashCode

	@Override
	public boolean equals( Object obj )
	{
		boolean equals;

		if ( obj == this )
		{
			equals = true;
		}
		else if ( obj instanceof ComparableWrapper< ?, ? > )
		{
			equals = this.compareTo( ( ComparableWrapper< T, C > ) obj ) == 0;
		}
		else
		{
			equals = false;
		}

		return equals;
	}// equals
}
