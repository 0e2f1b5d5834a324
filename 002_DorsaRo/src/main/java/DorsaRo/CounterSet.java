package DorsaRo;

final class CounterSet
{

    int values[];

    CounterSet(IoHandler ioc)
    {
        super();
        // Six counters, all starting at 0.
        this.values = new int[6];
    }

    /** Clears the six values, as a PLC reset does. */
    final void reset()
    {
        for (int i = 0; i < this.values.length; i++)
            this.values[i] = 0;
    }
}
