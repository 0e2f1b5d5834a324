/*
 * One breakpoint slot, created disabled with line and address set to -1.
 */
package DorsaRo;

public final class Record
{
    boolean enabled = false;
    int line = -1;
    int position;
    int address = -1;

    public Record(BreakpointPanel panel)
    {
        
    }
}
