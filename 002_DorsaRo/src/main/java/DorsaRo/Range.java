/*
 * A plain holder of start and end integers, which default to zero.
 */
package DorsaRo;

final class Range
{

    int start, end;

    Range(Logger Logger)
    {
    }
}
