package DorsaRo;

/**
 * One name/value substitution pair; the constructor argument is unused.
 */
final class LocalDefinition
{
	char[] name;
	char[] value;
	LocalDefinition(ScrollTablePanel stp) {}
}
