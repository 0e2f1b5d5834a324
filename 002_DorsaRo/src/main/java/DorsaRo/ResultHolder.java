package DorsaRo;

/**
 * Plain holder of code, start and length. Fields are package-visible and set directly without
 * checks.
 */
final class ResultHolder
{
  /**
   * There is no constructor, so a new holder starts with code 0 and zero start and length.
   */
  char code;
  int start;
  int length;
  
}//End class ResultHolder
