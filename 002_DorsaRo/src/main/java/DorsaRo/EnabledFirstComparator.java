/*
 * Orders breakpoint records so that enabled ones come before disabled ones.
 */
package DorsaRo;

import java.util.Comparator;

public final class EnabledFirstComparator implements Comparator
{
    public EnabledFirstComparator(BreakpointPanel panel)
    {

    }

    public final int compare(Object obj1, Object obj2)
    {
        boolean enabled1 = ((Record)obj1).enabled;
        boolean enabled2 = ((Record)obj2).enabled;

        // Returning 0 for equal flags lets the stable object sort keep the order left by the
        // earlier sorts.
        if (enabled1 && enabled2){return 0;}
        if (!enabled1 && !enabled2) {return 0;}
        if (!enabled1 && enabled2){return 1;}

        return -1;
    }
}
