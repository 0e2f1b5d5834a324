/*
 * Shared static palette of AWT colors, read by name elsewhere. Some fields hold built-in Color
 * constants and others hold RGB triples. Several fields have equal values: navy and navy2;
 * lightBlue, lightBlue2, lightBlue3, lightBlue4 and dialogBackground; and yellowLabel and
 * yellowHighlight. The fields are not final, so any code can reassign them.
 */
package DorsaRo;

import java.awt.Color;

final class Colors
{
    static Color blue        = Color.blue;
    static Color red         = Color.red;
    static Color white       = Color.white;
    static Color lightGray   = Color.lightGray;
    static Color mint        = new Color(230, 250, 240);
    static Color darkGreen   = new Color(0, 128, 0);
    static Color black       = Color.black;
    static Color selectBlue;
    static Color yellowLabel;
    static Color yellowHighlight;
    static Color blackText;
    static Color grayPanel;
    static Color navy;
    static Color brown;
    static Color navy2;
    static Color greenDark2;
    static Color lightBlue;
    static Color lightGreen;
    static Color grayTeal;
    static Color lightBlue2;
    static Color paleYellow;
    static Color periwinkle;
    static Color beige;
    static Color lightBlue3;
    static Color paleGreen;
    static Color paleYellow2;
    static Color lightBlue4;
    static Color dialogBackground;

    /**
     * Assigns the fields that have no inline initialiser. It runs once, when the class is first
     * initialised, after the inline initialisers above.
     */
    static
    {
        selectBlue = Color.blue;
        yellowLabel = Color.yellow;
        yellowHighlight = Color.yellow;
        blackText = Color.black;
        grayPanel   = new Color(200, 200, 200);
        navy        = new Color(0, 0, 128);
        brown       = new Color(155, 74, 11);
        navy2       = new Color(0, 0, 128);
        greenDark2  = new Color(0, 100, 51);
        lightBlue  = new Color(182, 203, 254);
        lightGreen = new Color(182, 250, 182);
        grayTeal   = new Color(211, 222, 222);
        lightBlue2 = new Color(182, 203, 254);
        paleYellow = new Color(246, 250, 178);
        periwinkle = new Color(143, 168, 250);
        dialogBackground = new Color(182, 203, 254);
        beige = new Color(213, 213, 199);
        lightBlue3 = new Color(182, 203, 254);
        paleGreen = new Color(200, 250, 200);
        new Color(200, 250, 200);
        paleYellow2 = new Color(255, 255, 200);
        new Color(130, 245, 255);
        lightBlue4 = new Color(182, 203, 254);
    }
}
