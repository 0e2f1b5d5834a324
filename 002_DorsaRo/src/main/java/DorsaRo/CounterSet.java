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
}
