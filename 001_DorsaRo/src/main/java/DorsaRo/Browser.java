/*
 * Static helpers used around an editor: opening a URL in the platform's browser, uploading a local
 * file over FTP and returning a status message, sounding a beep, showing an exception dialog,
 * building the syntax-colour table, and scanning text for a matching bracket or word boundaries.
 * No method shares state with another, so they can be called in any order. Each is self-contained,
 * and failures in the browser and FTP helpers are turned into a dialog or a returned message
 * rather than thrown.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;

import org.syntax.jedit.SyntaxStyle;

/** Helper methods for the browser, FTP upload, beeping, editor colours and text scanning */

public class Browser
{
  /** Called to launch a web page */
  public static void openBrowser(final String url)
  {
    // The operating system name picks one of three launch strategies; any exception raised in any
    // branch ends in the error dialog below instead of reaching the caller.
    String osName = System.getProperty("os.name");
    try 
    {
      if (osName.startsWith("Mac OS")) 
      {
        // Reflection keeps the Mac OS class out of the compile-time dependencies, so this class
        // still loads elsewhere; openURL is static, hence the null receiver.
        Class fileMgr = Class.forName("com.apple.eio.FileManager");
        Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] {String.class});
        openURL.invoke(null, new Object[] {url});
      }
      else
      if (osName.startsWith("Windows"))
         Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
      else 
      {
          // Otherwise look for the first known browser on the path
          String[] browsers = {"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
          // browser stays null until a `which` lookup exits with status 0, and the loop condition
          // stops at the first hit, so earlier names in the list take priority.
          String browser = null;
          for (int count = 0; count < browsers.length && browser == null; count++)
              if (Runtime.getRuntime().exec(new String[] {"which", browsers[count]}).waitFor() == 0)
                  browser = browsers[count];
          // Throwing here sends the not-found case to the same error dialog as every other launch
          // failure.
          if (browser == null)
              throw new Exception("Could not find web browser");
          else
              Runtime.getRuntime().exec(new String[] {browser, url});
      }
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, "Error attempting to launch web browser:\n" + e.getLocalizedMessage() );
    }
  } // end openBrowser
  /** Called to upload a file to an FTP server */
  public static String upload(String server, int port, String userName, String password, String srcFileName, String destFileName)
  {
    // The result is serversay only when errMessage is still empty; otherwise the caller gets the
    // error text.
    int reply;
    String serversay = "";
    String errMessage = "";
    FTPClient ftp = new FTPClient();
   
    try
    {
      // A failure to connect throws IOException, which skips the inner block entirely and lands in
      // the outer catch as "Could not connect to server."
      ftp.connect(server, port);
      // Ftp connected, but now I must make sure the reply code is positive completion
      System.out.println("Connected to " + server + " on " + ftp.getDefaultPort());
      // A successful connect does not mean the server accepted the session, so the greeting reply
      // must be a positive completion code before logging in.
      reply = ftp.getReplyCode();
      if (!FTPReply.isPositiveCompletion(reply))
      {
           ftp.disconnect();
           errMessage = "FTP server refused connection.";
           System.err.println(errMessage);
      }
      else
      {
         // Now I'm connected and things looking okay
         try
         {
            if (!ftp.login(userName, password))
            {
              ftp.logout();
              errMessage = "FTP Login Failure";
            }
            else
            {
              // Binary type sends the file's bytes unchanged. Active mode has the server open the
              // data connection back to this client.
              ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
              ftp.enterLocalActiveMode();
              // A missing source file throws FileNotFoundException, an IOException, so it is
              // reported by the inner catch as a login or network error.
              InputStream uploadStream = new FileInputStream(srcFileName);
              boolean stored = ftp.storeFile(destFileName, uploadStream);
              uploadStream.close();
              // The NOOP's outcome is not used; an IOException from it is still caught below.
              ftp.noop(); // check that control connection is working OK
              ftp.logout();
              if (stored)
                serversay = "File Uploaded Successfully";
              else
                errMessage = "FTP server refused the file transfer.";
            }
         }
         catch (FTPConnectionClosedException e)
         {
           // FTPConnectionClosedException is a subclass of IOException, so it has to be caught
           // before the general IOException clause to get its own message.
           errMessage = "Server closed connection.";
           System.err.println(errMessage);
           try { ftp.disconnect(); } catch (Exception ignored) {}
         }
        catch (IOException e)
        {
          errMessage = "Login Failed or Network I/O error";
        }
        finally
        {
          // The finally block runs on every exit from the inner try, including success after
          // logout, so the socket is released whatever happened.
          if (ftp.isConnected())
          {
            try 
            {
              ftp.disconnect();
            }
            catch (IOException ice) {}
          } // end if
        } // end finally
      } // end else
    } // end try
    catch (IOException e)
    {
      if (ftp.isConnected())
      {
          try 
          {
            ftp.disconnect();
          }
          catch (IOException ice) {}
      } // end if
      errMessage = "Could not connect to server.";
      System.err.println(errMessage);
    }
    // An empty errMessage marks success, so serversay is returned only then.
    return errMessage.equals("") ? serversay : errMessage;
  } // end upload
  
  // Sounds the system beep.
  public static void beep()
  {
     Toolkit.getDefaultToolkit().beep();
  
  } // end beep
  
  /** Called to display the received Java exception */
  public static void  showException(Frame owner, String regMessage, String title) 
  {
     MessageDialog2 dd = new  MessageDialog2(owner, true, "Java Exception", regMessage, title, "");
     dd.setVisible(true);
  } // end showException
  
  /**
   * Builds an 11-slot table with slot 0 left null. Slot 2's colour comes from Messages.colorHex
   * read as hex, so "0000ff" gives 0x0000ff. Any parse failure, including a null string, falls
   * back to 0x8800.
   */
  public static SyntaxStyle[] colors()
  {
    SyntaxStyle [] colors = new SyntaxStyle[11];
    int dcc;
    try 
    { 
      dcc = Integer.parseInt(Messages.colorHex, 16);
    }
    catch (Exception nf) { dcc = 0x8800; }
    
    colors[1] = new SyntaxStyle(Color.black,                      true,  false);
    colors[2] = new SyntaxStyle(new Color(dcc),                   true,  false);
    colors[3] = new SyntaxStyle(new Color(0x990033),              false, false);
    colors[4] = new SyntaxStyle(new Color(0x990033),              false, true );
    colors[5] = new SyntaxStyle(new Color(0x990033),              false, true );
    colors[6] = new SyntaxStyle(Color.black,                      false, true );
    colors[7] = new SyntaxStyle(Color.blue,                       false, false);
    colors[8] = new SyntaxStyle(new Color(0xff7f00),              false, false);
    colors[9] = new SyntaxStyle(Color.black,                      false, false);
    colors[10] =new SyntaxStyle(Color.red,                        false, false);
    return (colors);
  }

   // returns the position of the matching bracket, or -1 if there is none
   public static int findMatch(Document d,int pos) throws BadLocationException
   {     
      // An empty document has no character to inspect, so -1 is returned before getText is called.
      if (d.getLength() == 0) return(-1);
      int i, c;
      char c1, c2;
      boolean direction;
      // The character at pos picks the partner bracket and the search direction; any non-bracket
      // returns -1.
      char bck = d.getText(pos,1).charAt(0);
      switch(bck)
      {
         case '{': c1= bck; c2 = '}'; direction = false; break;
         case '}': c1= bck; c2 = '{'; direction = true;  break;
         case '(': c1= bck; c2 = ')'; direction = false; break;
         case ')': c1= bck; c2 = '('; direction = true;  break;
         case '[': c1= bck; c2 = ']'; direction = false; break;
         case ']': c1= bck; c2 = '['; direction = true;  break;
         default : return(-1);
      }
      // Search backwards to find the unmatched open char
      if (direction)
      {
         // The depth starts at 1 for the bracket at pos, rises on each same bracket and falls on
         // each partner; zero marks the match. For "(a(b))" with pos 5, scanning back gives depth
         // 2 at 4, 1 at 2 and 0 at 0, so 0 is returned.
         int lel = 1;
         String line = d.getText(0,pos);
         for (i = pos-1; i>= 0; i--)
         {
            if ((c = line.charAt(i)) == c1) lel++;
            else
            if (c == c2)
            {
               lel--;
               if (lel == 0)   return(i);
            }
         } // end for
      } // end if
      else
      {
         // Search forwards to find the unmatched close char
         int lel = 1;
         // The forward scan starts just after the bracket and works on a substring, so i+pos maps
         // back to a document offset. For "{x}" at pos 0, pos becomes 1, '}' is found at i=1 and 2
         // is returned.
         pos++;
         String line = d.getText(pos, d.getLength() - pos);
         for (i = 0; i < line.length(); i++)
         {
            if ((c = line.charAt(i)) == c1) lel++;
            else
            if (c == c2)
            {
               lel--;
               if (lel == 0)  return (i+pos);
            }
         } // end for
      } // end else
      return(-1);
   } // end findMatch

   /**
    * The character before pos decides whether a word or a run of separators is selected. The scan
    * moves left until the class changes and returns the index after that point, or 0. For "foo
    * bar" and pos 7, the space at 3 stops it, giving 4. pos must be at least 1.
    */
   public static int wordStart(String line,int pos,String noWordSep)
   {
      char ch = line.charAt(pos - 1);
      if (noWordSep == null)
        noWordSep = "";
      // Characters in noWordSep count as word characters, so with "_" the text "a_b" stays one
      // word.
      boolean selectNoLetter = (!Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1);
      int wordStart = 0;
      for(int i = pos - 1; i >= 0; i--)
      {
        ch = line.charAt(i);
        if (selectNoLetter ^ (!Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1))
        {
          wordStart = i + 1;
          break;
        }
      } // end for
      return(wordStart);
   } // end wordStart

   /**
    * Mirrors wordStart, but classifies the character at pos itself and scans right. It returns the
    * first index of the other class, or the line length. For "foo bar" and pos 0 it gives 3.
    */
   public static int wordEnd(String line,int pos,String noWordSep)
   {
      char ch = line.charAt(pos);
      if (noWordSep == null)
        noWordSep = "";
      boolean selectNoLetter = (!Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1);
      int wordEnd = line.length();
      for(int i = pos; i < line.length(); i++)
      {
        ch = line.charAt(i);
        if (selectNoLetter ^ (!Character.isLetterOrDigit(ch) && noWordSep.indexOf(ch) == -1))
        {
          wordEnd = i;
          break;
        }
      } // end for
      return(wordEnd);
   } // end wordEnd   
  
} // end class Browser
