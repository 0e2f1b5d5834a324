/*
 * Orders Record objects by ascending line value; the BreakpointPanel argument is not kept, and a
 * non-Record argument throws ClassCastException.
 */
package DorsaRo;

import java.util.Comparator;

public final class FirstFieldComparator implements Comparator {

    public FirstFieldComparator(BreakpointPanel parent) {}

    public final int compare(Object o1, Object o2) {
        int val1 = ((Record)o1).line;
        int val2 = ((Record)o2).line;

        if (val1 < val2)
            return -1;
        else if (val1 > val2)
            return 1;
        return 0;
    }
}
