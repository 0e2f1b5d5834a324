/*
 * Holds one circuit's integer value and text label, starting at 0 and blank.
 */
package DorsaRo;

final class CircuitEntry
{
    int value;
	
	
    
	String label;

    CircuitEntry(CircuitDialog circuitdialog)
    {
        value = 0;
        label = "";
    }
}
