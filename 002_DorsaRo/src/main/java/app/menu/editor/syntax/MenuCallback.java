package app.menu.editor.syntax;

import javax.swing.text.Segment;

import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

import DorsaRo.TL50;

/**
 * Token marker of the custom-function (TBASIC) language: the words the compiler reserves are
 * keywords, text in double quotes is a literal, and REM, ' and // start a comment that runs to the
 * end of the line.
 */
public final class MenuCallback extends TokenMarker {
    private final TL50 window;

    public MenuCallback(TL50 mainFrame) {
        this.window = mainFrame;
    }

    /**
     * The incoming token is ignored and Token.NULL is returned, so nothing such as an open string
     * carries over to the next line.
     */
    protected final byte markTokensImpl(byte token, Segment line, int lineIndex) {
        final char[] text = line.array;
        final int end = line.offset + line.count;
        // Start of the text not yet given to a token.
        int start = line.offset;
        int i = line.offset;
        while (i < end) {
            final char c = text[i];
            if (c == '"') {
                int close = i + 1;
                while (close < end && text[close] != '"') {
                    ++close;
                }
                // An unclosed string runs to the end of the line.
                if (close < end) {
                    ++close;
                }
                // The plain text pending before the quote is flushed first.
                this.addToken(i - start, Token.NULL);
                this.addToken(close - i, Token.LITERAL1);
                start = i = close;
            } else if (c == '\'' || (c == '/' && i + 1 < end && text[i + 1] == '/')) {
                break;
            } else if (Character.isLetter(c)) {
                int wordEnd = i + 1;
                // A word starts with a letter and may go on with digits, _ or $, so B$ is one
                // word.
                while (wordEnd < end && (Character.isLetterOrDigit(text[wordEnd]) || text[wordEnd] == '_' || text[wordEnd] == '$')) {
                    ++wordEnd;
                }
                final String word = new String(text, i, wordEnd - i);
                // REM counts only as a whole word, with case ignored, so REMARK does not start a
                // comment.
                if (word.equalsIgnoreCase("rem")) {
                    break;
                }
                if (this.window.breakpoints.isKeyword(word)) {
                    this.addToken(i - start, Token.NULL);
                    this.addToken(wordEnd - i, Token.KEYWORD1);
                    start = wordEnd;
                }
                // A word that is not a keyword stays in the pending plain text, and start is not
                // moved.
                i = wordEnd;
            } else {
                ++i;
            }
        }
        this.addToken(i - start, Token.NULL);
        // Only a comment leaves i before the end.
        this.addToken(end - i, Token.COMMENT2);
        return Token.NULL;
    }
}
