/*
 * A plain holder that pairs a name with an integer hash.
 */
package DorsaRo;

final class PlcInfo
{
    String name;
    int hash;

}
