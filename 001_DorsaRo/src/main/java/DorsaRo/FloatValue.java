package DorsaRo;

//holds a float parsed by the compiler
final class FloatValue
{
    /**
     * Float result filled in by the compiler's parse calls; valid starts true.
     */
    float value = 0.0F;
    int intValue;
    boolean valid = true;

    public FloatValue( float i )
    {
    }
}
