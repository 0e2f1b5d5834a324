package DorsaRo;

/**
 * Element type of DataDialog.elements, the print and export variables; no code reads or writes
 * that array, so the class has no members.
 */
final class PageBreak {
}
