/*
 * A Runnable that reports a compile error in a custom function. It opens that function in the
 * editor, appends an error line naming the token to the listing, and selects the offending source
 * text. The selection starts where the chosen search text is found.
 */
package DorsaRo;

final class SelectTextTask implements Runnable
{

    private final int index;

    private final String text;

    private final Logger editor;

    SelectTextTask(Logger Logger, int j, String s)
    {
        this.editor = Logger;
        this.index = j;
        this.text = s;
    }

    public final void run()
    {
        Logger editor = this.editor;
        int i = this.index;
        String s = this.text;
        int index = i;
        Logger editor1 = editor;
        // Default selection length, the distance from the error position to the current position.
        // It is kept only when no identifier is read.
        int j = editor.pos - editor1.errorPos;
        String s1 = editor1.readIdentifier();

        if (!editor1.host.breakpoints.selectFunction(editor1.lineIndex))
        {
            TL50 frame = editor1.host;
            TL50.beep2();
            System.out.println("Problem openning CF editor");
            return;
        }

        editor1.host.detailFrame.setVisible(true);
        // State 0 is Frame.NORMAL, which restores the frame if it was minimized.
        editor1.host.detailFrame.setState(0);
        if (!s.equals("")) {editor1.appendListing(new StringBuffer().append(Messages.errorPrefix).append(editor1.tokenNames[index]).append(": \"").append(s).append("\"").toString());}
        else {editor1.appendListing(new StringBuffer().append(Messages.errorPrefix).append(editor1.tokenNames[index]).toString());}

        int k;

        // With no identifier, the five source entries starting at the error position form the
        // search key. A given text takes priority over the identifier, and the selection length
        // becomes that text's length.
        if (s1.equals(""))
        {
            String s2 = "";
            for (int l = 0; l < 5; l++)
                s2 = new StringBuffer().append(s2).append(editor1.source[editor1.errorPos + l]).toString();

            k = editor1.findSourceOffset(s2);
        }
        else if (!s.equals(""))
        {
            k = editor1.findSourceOffset(s);
            j = s.length();
        }
        else
        {
            k = editor1.findSourceOffset(s1);
            j = s1.length();
        }
        try
        {
            editor1.host.breakpoints.sourceEditor.setCaret(k);
            editor1.host.breakpoints.sourceEditor.selectRange(k, k + j);
            editor1.host.breakpoints.sourceEditor.requestFocus();
        }
        catch (Exception exception)
        {
            System.out.println(exception);
        }
    }
}
