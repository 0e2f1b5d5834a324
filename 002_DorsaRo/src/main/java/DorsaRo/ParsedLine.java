package DorsaRo;

// ** Holder for newly-parsed intput line
final class ParsedLine {
  /**
   * Stays -1 unless the parser sets it.
   */
  int address = -1;
  Response response;
  String text = "";

  /**
   * The HelpDialog argument is unused.
   */
  public ParsedLine(HelpDialog h) {
  }
}
