/*
 * Holds a name and an integer offset taken from its constructor.
 */
package DorsaRo;

final class LabeledOffset
{
    String name;
    int value;

    public LabeledOffset(Logger logger , String text, int offset)
    {
        this.name = text;
        this.value = offset;
    }
}
