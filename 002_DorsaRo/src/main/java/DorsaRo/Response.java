/*
 * Mutable holder of a count, a ratio and a code, all zero initially.
 */
package DorsaRo;

final class Response {
    int count = 0;
    float ratio = 0.0f;
    short code = 0;
}
