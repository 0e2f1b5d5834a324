/*
 * Orders table rows, given as Vectors, by one column for Collections.sort. Empty strings count as
 * null, and null cells go after all filled ones in both directions. Comparable values use
 * compareTo with the operands swapped for descending order; anything else is compared by its
 * toString text.
 */
package DorsaRo;

import java.util.Comparator;
import java.util.Vector;

public final class RowComparator implements Comparator
{
	private int column;
	private boolean ascending;

	RowComparator(ScrollTablePanel stp, int column, boolean isAscending) {
		this.column = column;
		ascending = isAscending;
	}
	public final int compare(Object o1, Object o2) {
        Vector row1 = (Vector) o1;
        Vector row2 = (Vector) o2;
        Object lhs = row1.get(column);
        Object rhs = row2.get(column);

        // Blank label cells are treated like never-filled ones so both end up at the bottom
        // together.
        if (lhs instanceof String && ((String)lhs).length() == 0) {
	        lhs = null;
        }
        if (rhs instanceof String && ((String)rhs).length() == 0) {
	        rhs = null;
        }
        // Empty cells sort last
        if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null) {
            return 1;
        } else if (rhs == null) {
            return -1;
        }

        if (lhs instanceof Comparable) {
	        if (ascending) {
            	return ((Comparable)lhs).compareTo(rhs);
           	} else {
	           	return ((Comparable)rhs).compareTo(lhs);
           	}
        }

        // Fallback for non-Comparable cell values: their string forms are compared.
        if (ascending) {
	        return lhs.toString().compareTo(rhs.toString());
        } else {
	        return rhs.toString().compareTo(lhs.toString());
        }
    }
	
}
