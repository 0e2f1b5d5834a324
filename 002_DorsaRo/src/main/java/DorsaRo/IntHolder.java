/*
 * A mutable int box that parser calls such as parseNumber fill in as an out-parameter.
 */
package DorsaRo;

public final class IntHolder
{
	int value;							//回傳的值

	public IntHolder(int v){value = v;}
	public IntHolder(){value = 0;}
}
