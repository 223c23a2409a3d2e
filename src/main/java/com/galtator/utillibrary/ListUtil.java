/*
 * Null-safe emptiness checks for lists and collections. isListHasElement negates
 * isListNullOrEmpty, and isListHasANonNullElement builds on it to scan for a non-null entry.
 */
package com.galtator.utillibrary;

import java.util.Collection;
import java.util.List;

public class ListUtil
{
	public static boolean isListNullOrEmpty( List<?> list )
	{
		return (list == null) || list.isEmpty();
	}

	public static boolean isCollectionsNullOrEmpty( Collection list )
	{
		return (list == null) || list.isEmpty();
	}

	public static boolean isListHasElement( List<?> list )
	{
		return !isListNullOrEmpty( list );
	}

	public static boolean isListHasANonNullElement( List<?> list )
	{
		if ( isListHasElement( list ) )
		{
			// Returns at the first non-null entry, so a list like [null, null] gives false.
			for ( Object o : list )
			{
				if ( o != null )
				{
					return true;
				}
			}
		}

		return false;
	}
}
