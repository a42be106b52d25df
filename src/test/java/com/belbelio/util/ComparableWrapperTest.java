/*
 * Checks that ComparableWrapper pairs a wrapped value with a key, and that sorting, compareTo,
 * equals and hashCode all go by the key alone.
 */
package com.belbelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ComparableWrapperTest
{
	@Test
	public void wrappersSortCompareAndAreEqualByKeyAlone()
	{
		List< ComparableWrapper< String, Integer > > list = new ArrayList<>();
		list.add( new ComparableWrapper<>( "three", 3 ) );
		list.add( new ComparableWrapper<>( "one", 1 ) );
		list.add( new ComparableWrapper<>( "two", 2 ) );
		Collections.sort( list );
		// Sorting by keys 3, 1 and 2 puts the wrapped strings in the order one, two, three.
		assertEquals( "one", list.get( 0 ).getWrapped() );
		assertEquals( "two", list.get( 1 ).getWrapped() );
		assertEquals( "three", list.get( 2 ).getWrapped() );

		ComparableWrapper< String, Integer > other = new ComparableWrapper<>( "another one", 1 );
		assertTrue( list.get( 0 ).compareTo( list.get( 1 ) ) < 0 );
		// Different wrapped strings with the same key 1 are equal and hash alike.
		assertEquals( list.get( 0 ), other );
		assertEquals( list.get( 0 ).hashCode(), other.hashCode() );
		assertNotEquals( list.get( 0 ), list.get( 1 ) );
		// A wrapper is not equal to its own wrapped string.
		assertNotEquals( list.get( 0 ), "one" );
	}// wrappersSortCompareAndAreEqualByKeyAlone
}
