/*
 * Moves a ladder project between the editor and storage. Storage is either a local file chosen
 * through Swing or AWT dialogs, or a remote file server reached over HTTP, where each request body
 * starts with three preamble lines and a command, in UTF-16. Loading finds a header line that sets
 * the format and whether the file is protected, then reads a fixed run of sections, each ended by
 * a marker line, into label tables, circuit lines, custom functions, quick tags, defines and
 * breakpoints. Saving writes the same sections in the same order through writeLine, which encrypts
 * while the password gate is on. The shared reader, writer, line and connection fields carry one
 * transfer from the method that opens a stream to the section methods that use it, so an open call
 * must come first. The class also writes and downloads .CO5 compiled images as typed command
 * lines, and keeps editor settings in a key=value config file.
 */
package DorsaRo;

import java.applet.Applet;
import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 Loads and saves project files on the local disk or through the file server,
 and writes or transfers compiled .CO5 code.
 */
public final class PlcFileTransfer
{
	/**
	 * Set only by the two-argument constructor; resolveServer reads it for the code base in applet
	 * mode.
	 */
	private Applet applet;
	TL50 owner;
	/**
	 * Cached from the owner at construction; the section readers and writers use it for label
	 * tables 0 to 5.
	 */
	private LabelLookup store;
	private EditorPanel editor;
	/**
	 * Set by saveToSource to the type it was given; 1 sends saveFile to the server and picks the
	 * source text in the window title after a load.
	 */
	int sourceType;       // 1 = file server
	private String newline="\n";
	/**
	 * Ends with a separator whenever the choosers set it, so dir + fileName forms a full path.
	 */
	String dir = "";
	/**
	 * Compared with untitledName to decide whether a save must ask for a name first and whether
	 * the previous file is kept as lastFile.
	 */
	String fileName = Messages.untitledName;
	String fullPath = "";
	/**
	 * Shown in the window title and sent as the path in the server "SV" command.
	 */
	String currentPath;
	
	// File headers
	private String headerV3 = "DorsaRo Ver 3.0" + (char)26;
	/**
	 * Matched exactly, so its two leading non-ASCII characters only compare equal when the file
	 * was decoded with the right charset.
	 */
	private String headerV5 = "\u00f8" + "\u00f5" + "DorsaRo Ver 5.0";
	
	// Markers of view-protected files
	private String encryptedPc5Marker = "*EncryptedPC5*";
	/**
	 * The PC5 and PC6 markers only lead to a refusal; the PC7 marker is the one loadFileContent
	 * accepts and writeHeader writes.
	 */
	private String encryptedPc6Marker = "*EncryptedPC6*";
	private String encryptedPc7Marker = "*EncryptedPC7*";

	/**
	 * Scratch line shared by all section readers; each one overwrites it, and readCustomFunctions
	 * relies on the line left by its inner loop.
	 */
	private String line;
	/**
	 * Opened by openLocalFile, reopenLastFile, requestFile, sendCommand and importDefineTable,
	 * then read and closed by the method that follows.
	 */
	BufferedReader reader;
	/**
	 * Target of the section writers, either a local file or the open body of a server request.
	 */
	private PrintWriter writer;
	/**
	 * Full path of the previously opened file; reopenLastFile swaps it with the current one.
	 */
	String lastFile = "";
	
	// Set for files with the older header: lines end in newline instead of
	// the platform line separator
	private boolean crlfOutput = false;
	
	// Cleared for .PC5, .PC3, .PE3 and .PC4 files
	private boolean useUnicode = true;

	/**
	 * Filled by resolveServer; each request resolves the fixed server path against it.
	 */
	private URL baseUrl;
	/**
	 * Shown in connection errors; it has no ":port" part when the URL has no explicit port.
	 */
	String hostPort;
	private String host;
	private int port;
	/**
	 * Kept after sendCommand so the save code can read the server reply once it has written the
	 * body.
	 */
	private URLConnection connection;

	/**
	 * Created on first use in resolveServer; requestFile calls its sendNetDir after a failed
	 * request.
	 */
	FileBrowserDialog netDialog;
	/**
	 * Stays -1 unless the .CO5 file has a CHECKSUM= line; verifyChecksum accepts any negative
	 * value without comparing.
	 */
	int checksum;

	/**
	 * Applet mode constructor; the applet supplies the code base that resolveServer uses.
	 */
	public PlcFileTransfer (TL50 w, Applet ap)
	{
		applet = ap;
		owner = w;
		store = owner.labelLookup;
		editor = owner.editor;
	}
	
	/**
	 * Leaves applet null; resolveServer reads applet only when owner.appletMode is set.
	 */
	public PlcFileTransfer (TL50 w)
	{
		owner = w;
		store = owner.labelLookup;
		editor = owner.editor;
	}
	
	//--------------------------------------------------------------
	// Output Methods
	//--------------------------------------------------------------

	private void writeLine (String s)
	{
		// An empty string is never encrypted, so blank lines stay blank even in protected files;
		// crlfOutput picks "\n" over the platform separator that println writes.
		if (s.equals (""))
		{
			if (crlfOutput) writer.print (newline);
			else writer.println ("");
			return;
		}
		
		// Encrypt and output
		if (owner.passwordGate.isProtected())
		{
			// Encrypted lines always end through println, whatever crlfOutput holds; useUnicode,
			// set by isUtf16File from the file extension, picks the cipher variant.
			if (useUnicode) writer.println (owner.passwordGate.encryptUnicode(owner.passwordGate.key, s));
			else writer.println (owner.passwordGate.encryptAscii(owner.passwordGate.key, s));
		}
		
		// Plain text output
		else if (crlfOutput) writer.print (s + newline);
		else writer.println (s);
	}
	
	// Input Method
	//--------------------------------------------------------------

	// Decrypt input, return null at end of input or on error
	private String readLine()
	{
		String inputBuffer;
		try
		{
			// Decrypts only while protection is on, and loadFileContent sets that from the header,
			// so header lines must be read with reader.readLine before this method is used.
			if ((inputBuffer = reader.readLine()) == null) return null;
			
			// Return plain text input
			if (!owner.passwordGate.isProtected()) return inputBuffer;
			
			// Unicode decrypt
			else if (useUnicode) return owner.passwordGate.decryptUnicode(owner.passwordGate.key, inputBuffer);
			
			// ASCII decrypt
			else return owner.passwordGate.decryptAscii(owner.passwordGate.key, inputBuffer);
		}
		catch (IOException e)
		{
			System.out.println (e);
		}
		// Returns null both at end of input and after an IOException, so callers cannot tell the
		// two apart.
		return null;
	}
	
	private void showAccessError()
	{
		// Shown when a SecurityException blocks a file dialog or a write.
		MessageDialog2 messageBox = new MessageDialog2 (owner, Messages.accessErrorTitle,
			Messages.accessErrorLine1,
			Messages.accessErrorLine2, Messages.accessErrorLine3);
		messageBox.setVisible (true);
	}

	// Return FALSE if the server address cannot be resolved
	public final boolean resolveServer (boolean reset)
	{
		// Applet mode: use the code base
		if (owner.appletMode)
		{
			// In applet mode the server is the host the applet came from.
			baseUrl = applet.getCodeBase();
			System.out.println ("URL=" + this.baseUrl);
			
			if ((baseUrl == null) || (baseUrl.getPort() == -1))
			{
				// Fall back to the local server
				try
				{
					baseUrl = new URL ("http://127.0.0.1:9080");
				}
				catch (MalformedURLException m)
				{
					System.err.println (m);
				}
			}
			
			if (netDialog == null) netDialog = new FileBrowserDialog (owner);
			
			// Ensures the owner is checked for being online before the browse dialog is used.
			if (!owner.connection.isOnline())
			{
				owner.checkOnline (true);
			}
		}
		
		// Application mode, get base URL via Dialog
		else
		{
			// Application mode: the host typed in the connection dialog forms the base URL.
			owner.connection.dialog.hostField.setEditable (true);
			
			try
			{
				// Construct URL from Dialog
				this.baseUrl = new URL ("http://" + owner.connection.dialog.getHost());
				if (netDialog == null) netDialog = new FileBrowserDialog (owner);
			}
			
			catch (MalformedURLException m)
			{
				System.err.println (m);
				return false;
			}
			
			// With reset the dialog is shown for a fresh entry; while it still reports active the
			// method returns false and the caller stops.
			if(reset) owner.connection.dialog.showForNewEntry();
			if (owner.connection.dialog.active) return false;
		}
		
		// Determine the remote host and port
		this.host = baseUrl.getHost();
		this.port = baseUrl.getPort();
		if (port >= 0)
		{
			hostPort = host + ":" + String.valueOf (port);
		}
		else
		{
			hostPort = host;
			port = 80;
		}
		return true;
	}
	
	//Send File Download Request
	//================================================================
	public final boolean requestFile (String cmdLine)
	{
		try
		{
			// Each request opens a new connection to the fixed server path, resolved against
			// baseUrl; setDoOutput lets the request carry a body.
			connection = new URL (baseUrl, "/PC6FileServer").openConnection();
			connection.setDoOutput (true);
			
			// The writer flushes on each println and sends UTF-16, the same charset used to read
			// the reply.
			writer = new PrintWriter (new OutputStreamWriter (
				connection.getOutputStream(), "UTF-16"), true);
			System.out.println (Messages.connectingMessage);
			// The preamble is the dialog's ip value, its encoded port value, then the command
			// line, in this order.
			writer.println (owner.connection.dialog.getIp());
			
			writer.println (owner.connection.dialog.encode (owner.connection.dialog.getPort()));
			writer.println (cmdLine);
			// Closing the writer ends the request body, which must be complete before
			// getInputStream returns the reply.
			writer.close();			
			reader = new BufferedReader (new InputStreamReader (
				connection.getInputStream(), "UTF-16"));
			
			// No reply line means no server or the wrong one; sendNetDir is called before
			// returning false.
			if ((line = reader.readLine()) == null)
			{
				netDialog.sendNetDir();
				return false; // None, or invalid server
			}
			
			// The reply must start with "OK"; the text from index 3 onward becomes the access
			// level, for example "OK xyz" gives "xyz".
			if (!line.substring (0,2).equals("OK"))
			{
				netDialog.sendNetDir();
				reader.close();
				return false;
			}
			
			else owner.setAccessLevel (line.substring (3));
			// On success the reader stays open just after the status line, so loadFileContent
			// reads the file content from it next.
			return true;
		}
		catch (Exception e)
		{
			// Any exception, including a status line shorter than two characters, ends with the
			// connection error message.
			showConnectError (hostPort);
			return false;
		}
	}
	
	// Common error message for Network access failure
	final void showConnectError (String server)
	{
		MessageDialog2 messageBox = new MessageDialog2 (owner, true,
			Messages.connectErrorTitle,
			Messages.messageIndent + Messages.connectErrorLine1 + " " + server,
			Messages.messageIndent + Messages.connectErrorLine2,
			Messages.messageIndent + Messages.connectErrorLine3, 0);
		
		// Hide the login dialog behind the message
		if (owner.connection.dialog.isVisible()) owner.connection.dialog.setVisible(false);
		
		messageBox.setVisible (true);
	}
	
	//================================================================
	//	Send File Transfer Request
	//================================================================
	
	public final boolean sendCommand (String cmd, boolean read)
	{
		// Sends the same preamble as requestFile, followed by one command.
		try
		{
			connection = new URL (baseUrl, "/PC6FileServer").openConnection();
			connection.setDoOutput (true);
			
			writer = new PrintWriter (new OutputStreamWriter (
				connection.getOutputStream(), "UTF-16"), true);
			System.out.println (Messages.connectingMessage);
			writer.println (owner.connection.dialog.getIp());
			
			writer.println (owner.connection.dialog.encode (owner.connection.dialog.getPort()));
			writer.println (cmd);
			
			// Leave a stream to read response
			if (read)
			{
				// With read false the writer stays open, so saveFile or saveToSource can write the
				// project as the request body, close it and then read the reply.
				writer.close();
				reader = new BufferedReader (new InputStreamReader (
					connection.getInputStream(), "UTF-16"));
			}
			return true;
		}
		catch (Exception e)
		{
			showConnectError (hostPort);
			return false;
		}
	}
	
	// Open or save a file on the file server
	final boolean openNetFile (boolean load)
	{
		// resolveServer(true) shows the connection dialog for a fresh entry before browsing.
		if (resolveServer (true) == false) return false;
		
		if (load)
		{
			netDialog.setTitle (Messages.openNetTitle);
			netDialog.okButton.setLabel (Messages.openButtonLabel);
		}
		else
		{
			netDialog.setTitle (Messages.saveNetTitle);
			netDialog.okButton.setLabel (Messages.saveButtonLabel);
		}
		String quicklink;
		String filepath;
		try
		{
			netDialog.getTitle();
			netDialog.getCurrentDir();
			netDialog.getSelectedName();
			owner.statusBar.setMessage (Messages.browseStatusMessage);
			netDialog.setVisible (true);
			// The browse dialog clears shown when it is dismissed without a choice.
			if (netDialog.shown == false) return false; 
		}
		catch (Exception e)
		{
			BrowserAndTextUtils.showException (owner, "Exception at OpenNetFile", e.toString());
		}
		netDialog.setTitle (owner.productName + netDialog.getSelectedName());
		// A blank selection cancels the operation.
		if (netDialog.getSelectedName().equals(Messages.blank)) return false;
		
		// The directory and the name are joined without adding a separator.
		quicklink = netDialog.getCurrentDir() + netDialog.getSelectedName();
		filepath = quicklink; // Full Path
		
		// Send filename as LD command
		if (load)
		{
			// Load: the "LD" request leaves the file content in reader for loadFileContent.
			if (!requestFile ("LD " + quicklink)) return false;
		}
		else
		{
			String file = netDialog.getSelectedName();
			// Save: a name with no dot gets ".PC6", for example "motor" becomes "motor.PC6", and
			// the dialog is updated so fileName below matches.
			if (file.indexOf (".") == -1)
			{
				file = file + ".PC6";
				netDialog.setSelectedName(file);
				filepath += ".PC6"; 
			}
			// read is false, so the request body stays open for the project text.
			if (!sendCommand ("SV " + filepath, false)) return false;
		}
		
		// fileName and currentPath change only after the request succeeded.
		fileName = netDialog.getSelectedName();
		this.currentPath = netDialog.getCurrentDir() + fileName;
		return true;
	}
	
	// Open local file
	//----------------
	
	public final boolean openLocalFile (String selectedName)
	{
		String s = Messages.blank;
		File f = new File ("");
		JFileChooser chooser;
		// With no directory yet, the chooser starts in the "usr" folder under the install
		// directory.
		if (dir.equals ("")) dir = owner.installDir + "usr" + File.separatorChar;
		
		chooser = new JFileChooser( dir);
		chooser.setDialogTitle ( Messages.openDialogTitle);
		chooser.setFileFilter( new ExtensionFileFilter());
		
		chooser.setSelectedFile( new File(selectedName));
		
		int result = chooser.showOpenDialog( owner);
		// Only CANCEL_OPTION counts as cancel.
		if( JFileChooser.CANCEL_OPTION == result ) return false; // cancel pressed
		String name = chooser.getSelectedFile().getName();
		// A name with no dot gets ".PC6", for example "plant" becomes "plant.PC6".
		if (name.indexOf (".") == -1) name = name + ".PC6";
		// The chooser directory gets a trailing separator so it can be joined with the name.
		String selectedDir = chooser.getCurrentDirectory().toString() + File.separatorChar;
		fullPath = selectedDir + name;
		if( name == null) return false;
		try
		{
			// isUtf16File picks the charset and also sets useUnicode, which readLine later uses
			// for decryption; for example "old.PC4" opens as ISO-8859-1.
			if (isUtf16File (name))
			{
				reader = new BufferedReader (new InputStreamReader (
					new FileInputStream (selectedDir + name), "UTF-16"));
			}
			else
			{
				// ASCII file
				reader = new BufferedReader (new InputStreamReader (
					new FileInputStream (selectedDir + name), "ISO-8859-1"));
				System.out.println ("ASCII file type");
			} 
		}
		catch (FileNotFoundException e)
		{
			MessageDialog2 messageBox = new MessageDialog2 (owner, Messages.fileNotFoundTitle,
				Messages.fileNotFoundPrefix + " \"" + name + "\"",
				Messages.fileNotFoundHint);
			messageBox.setModal( true);
			messageBox.setVisible( true);
			System.err.println( Messages.fileNotFoundTitle);
			return false;
		}
		catch( UnsupportedEncodingException e)
		{
			// An unsupported charset is only logged.
			System.err.println( e);
		}
		
		// Remember the previously opened file
		if( !fileName.equalsIgnoreCase( Messages.untitledName))
		{
			lastFile = dir + fileName;
			owner.setPathLabel(lastFile);
		}
		dir = selectedDir;
		fileName = name;
		currentPath = dir + fileName;
		// The stream is left open for the caller to pass to loadFileContent.
		return true;
	}
	
	// Reopen the last file and swap it with the current one
	final boolean reopenLastFile()
	{
		// The current name and full path are saved before the fields are overwritten, so they can
		// become the new lastFile.
		String tempfile = fileName;
		String tempdir = dir + fileName;
		
		// An empty lastFile means nothing has been opened before.
		this.currentPath = lastFile;
		if (this.currentPath.equals ("")) return false;
		// The absolute form gives a parent directory even when lastFile is relative.
		File fd = new File (lastFile).getAbsoluteFile();
		
		// Open file
		try
		{
			// The extension check uses only the last three characters, so a full path works as
			// well as a bare name.
			if (!isUtf16File (currentPath))
			{
				reader = new BufferedReader (new InputStreamReader (
					new FileInputStream (currentPath), "ISO-8859-1"));
			}
			else
			{
				reader = new BufferedReader (new InputStreamReader (
					new FileInputStream (currentPath), "UTF-16"));
			}
		}
		catch (FileNotFoundException e)
		{
			System.err.println( Messages.fileNotFoundTitle);
			return false;
		}
		catch( UnsupportedEncodingException e)
		{
			System.err.println( e);
		}
		// getParent gives the folder the later save and backup use.
		dir = fd.getParent() + File.separatorChar;
		fileName = fd.getName();
		// Only a titled current file becomes the new lastFile, which makes repeated calls switch
		// between two files.
		if( !tempfile.equalsIgnoreCase( Messages.untitledName))
		{
			lastFile = tempdir;
			owner.setPathLabel(lastFile);
		}
		// The horizontal scroll is reset, then the whole project is reloaded with partial set to
		// false.
		owner.editor.getHAdjustable().setValue(0);
		return loadFileContent (false);
	}
	
	final long getFileTimestamp()
	{
		// lastModified gives 0 for a missing file, and so does the catch; writeHeaderLines turns
		// the value into a date.
		File f = new File (dir + fileName);
		try
		{
			return f.lastModified();
		}
		catch (Exception e)
		{
			System.out.println (e);
			return 0;
		}
	}
	
	// Close the streams a transfer may have left open (called on exit)
	final void close()
	{
		try
		{
			// Either stream may still be null if no transfer has run.
			if (reader != null) reader.close();
			if (writer != null) writer.close();
		}
		catch (IOException e)
		{
			System.out.println (e);
		}
	}
	
	// Return false if the file could not be loaded
	final boolean loadFileContent (boolean partial)
	{
		// A full load clears tables, functions, monitors and breakpoints first; a partial load
		// keeps them, and readCircuit then appends after the existing lines because it starts at
		// editor.lineCount.
		if (partial == false)
		{
			owner.labelLookup.refreshTables();
			owner.breakpoints.clearAllFunctions();
			owner.editor.clearMonitors();
			owner.plcMonitor.clearLabels();
			owner.breakpoints.sourceEditor.setActive (false);
			owner.breakpoints.breakpoints.clearAll();
			
			// Online, the view is reset and the program is marked as not uploaded, since the
			// editor no longer matches the PLC.
			if (owner.connection.isOnline())
			{
				owner.resetOnlineView();
				owner.breakpoints.setUploaded (false);
			}
		}
		
		//==============================================================
		// Look for a known header within the first lines of the file
		//--------------------------------------------------------------
		
		for (int i=0; i<20; i++)
		{
			try
			{
				// Lines are scanned until one matches a known header; running out of input, or
				// reaching the pass where i is 19, rejects the file.
				line = reader.readLine();
				if ((line == null) || (i > 18))
				{
					MessageDialog2 messageBox = new MessageDialog2 (owner,
						Messages.invalidFileTitle, Messages.invalidFilePrefix + this.currentPath + " ", Messages.invalidFileHint, Messages.blank);
					messageBox.setVisible (true);
					reader.close();
					if (writer != null) writer.close();
					owner.editor.resetView();
					return false;
				}
				
				// Both plain headers turn protection off, so readLine returns lines without
				// decryption.
				if (line.equals (headerV3))
				{
					owner.passwordGate.setProtected (false);
					break;
				}
				
				if (line.equals (headerV5))
				{
					owner.passwordGate.setProtected (false);
					break;
				}

				// Files with this marker or the next one are refused and the view is reset.
				if (line.equals (encryptedPc5Marker))
				{
					MessageDialog2 messageBox = new MessageDialog2 (owner, Messages.invalidFileTitle,
						"File has been view-protected by i-DorsaRo older than v6.41",
						"Unable to open this file. Please contact the original author");
					messageBox.setVisible (true);
					reader.close();
					if (writer != null) writer.close();
					owner.editor.resetView();
					return false;
				}
				
				if (line.equals (encryptedPc6Marker))
				{
					MessageDialog2 messageBox = new MessageDialog2 (owner, Messages.invalidFileTitle,
						"File has been view-protected by i-DorsaRo older than v6.48",
						"Unable to open this file. Please contact the original author");
					messageBox.setVisible (true);
					reader.close();
					if (writer != null) writer.close();
					owner.editor.resetView();
					return false;
				}

				if (line.equals (encryptedPc7Marker))
				{
					// Protection is turned on first; checkHeader is then given the next raw line.
					owner.passwordGate.setProtected (true);
					
					// The next line must pass the check, else the file is rejected
					if (owner.passwordGate.checkHeader (reader.readLine())) break;
					// Forcing i to 18 makes the loop step to 19, so the next pass shows the
					// invalid file message.
					i = 18;
				}
				
				else
				{
					// Any other line turns protection off and scanning goes on.
					owner.passwordGate.setProtected (false);
				}
			}
			catch (IOException e)
			{
				System.err.println (e);
				break;
			}
		}
		
		// The sections must be read in the order saveFile writes them: labels, circuit, custom
		// functions, function labels, quick tags, defines, breakpoints, and then the address line.
		readLadderRows();
		readCircuit();
		readCustomFunctions();
		readCustomFunctionLabels();
		readQuickTags();
		// Must run after readQuickTags, because it looks at the states that method just set.
		resetQuickTagState();
		readDefines();
		readBreakpoints();

		//==============================================================
		// Read IP Address
		//--------------------------------------------------------------
		
		line = readLine();
		// The line before "~END_LASTIPADDR~" becomes pathName; when the marker itself comes first,
		// nothing is stored.
		if ((line != null) && (!line.equals ("~END_LASTIPADDR~")))
		{
			owner.pathName = line;
		}
		
		//==============================================================
		// Refresh screen and close the Streams
		//--------------------------------------------------------------
		
		owner.editor.canvas.repaint();
		
		try
		{
			if (reader != null) reader.close();
			if (writer != null) writer.close();
		}
		catch (Exception e)
		{
			System.err.println (e);
		}
		Runtime.getRuntime().gc();
		
		String s;
		// sourceType is set by saveToSource, so the text describes the last save target.
		if (sourceType == 1) s = "(Source: TLServer)";
		else s = "(Source: Local Disk)";
		
		owner.setTitle (owner.productName + "[" + currentPath + "] - " + s);
		
		owner.editor.repaint();
		owner.editor.repaint();
		
		owner.verticalScrollbar.setValue(0);
		owner.editor.repaint();
		
		return true;
	}
	
	/**
	 Read the label tables, each ended by a line starting with '~'
	 */
	private void readLadderRows()
	{
		// Reads five tables, each ended by a line starting with '~'; a line "12,START 5" gives row
		// 12, label "START", count 5, and "12,START" gives count -1.
		for (int func=0; func<5; func++)
		{
			do
			{
				line = readLine();
				if( line.charAt( 0) == '~') break;
				int count = -1;
				int row = 0;
				int i = line.indexOf (',');
				try
				{
					// If the row number fails to parse, the entry goes to row 0.
					row = Integer.parseInt (line.substring (0,i));
				}
				catch (Exception e)
				{
					System.err.println (e);
				}
				String s = line.substring (i+1);
				// Only a space after position 0 splits off the count; otherwise the whole rest is
				// the label.
				if ((i = s.indexOf (' ')) > 0)
				{
					try
					{
						count = Integer.parseInt ( s.substring (1+i));
					}
					catch (Exception e)
					{
						System.out.println (e);
					}
					s = s.substring (0,i);
				}
				store.setEntry ( func, row, s, count);
			}
			while (true);
		}
	}
	
	private void readCircuit()
	{
		// Lines are stored from the current lineCount onward, which keeps earlier lines during a
		// partial load.
		int k = editor.lineCount;
		do
		{
			line = readLine();
			if ((line == null) || (line.equals ("~END_CIRCUIT~"))) break;
			// Lines past the capacity are skipped but still read up to the marker, so the next
			// section starts in the right place.
			if (k >= editor.lines.length - 1) continue;
			editor.lines[k++] = line;
		}
		while (true);
		// A blank line follows the last stored line and lineCount leaves it out; for example,
		// three lines read into an empty editor give lines[3] blank and lineCount 3.
		editor.lines[k++] = Messages.blank;
		editor.lineCount = k-1;
		editor.updateScrollBar (editor.lineCount+1);
		editor.repaint();
	}
	
	/**
	A line starting with character 200 begins a function; the line after it
	holds "Fn#index,length".
	 */
	private void readCustomFunctions()
	{
		String s = Messages.blank;
		line = readLine();
		
		// Lines that are not a function start, meaning blank or not beginning with char 200, are
		// skipped.
		while ((line!=null) && (!line.equals("~END_CUSTFN~")))
		{
			if (line.equals("")) // blank line
			{
				line = readLine();
			}
			else if (line.charAt(0) != 200) line = readLine();
			else
			{
				line = readLine();
				// continue loops again with this line as the current one.
				if (!line.substring (0,3).equals("Fn#")) continue;
				
				// "Fn#7,120" gives "7" and so index 7; the length after the comma is not used.
				line = line.substring (3,line.indexOf (','));
				int index = Integer.parseInt (line);
				String inputStr = Messages.blank;
				do
				{
					line = readLine();
					if (line==null)  break;
					if (line.equals ("~END_CUSTFN~")) break;
					// Blank lines stay in the body as '\n'; the body ends at the marker, at end of
					// input, or at the next char 200 line, which the outer loop then handles as
					// the next function.
					if (line.equals (Messages.blank)) inputStr += '\n';
					else if (line.charAt (0) == 200) break; // The current function is over
					else inputStr += (line + '\n');
				}while(true);
				// Surrounding whitespace is trimmed and exactly one trailing '\n' is added.
				inputStr = inputStr.trim() + '\n';
				// A parsed index outside the functions array is dropped.
				if ((index >= 0) && (index < owner.breakpoints.functions.length))
				{
					owner.breakpoints.setFunctionText (index, inputStr);
				}
			}
		}
	}
		
	private void readCustomFunctionLabels()
	{
		do
		{
			line = readLine();
			if (line == null) break;
			if (line.equals ("~END_CUSTFNLABEL~")) break;
			int i = line.indexOf (',');
			
			int row;
			try
			{
				// Lines are "row,label" and go into table 5 with count -1; a parse error returns
				// early and skips populateFunctionLists.
				row = Integer.parseInt (line.substring (0,i));
			}
			catch (Exception e)
			{
				System.out.println (e);
				return;
			}
			String s = line.substring (i+1);
			store.setEntry ( 5, row, s, -1);
		}
		while (true);
		// The function lists are rebuilt only after the whole section was read.
		owner.breakpoints.populateFunctionLists();
	}
	
	/**
	 * Runs after readQuickTags, so a file with all five states equal to 1 loads with all five at
	 * 0.
	 */
	private void resetQuickTagState()
	{
		// Do nothing unless every tag state is 1
		for (int i=0; i<5; i++)
		{
			if (owner.aboutBox.entries[i].value != 1) return;
		}
		
		// Set all tag states to zero
		for (int i=0; i<5; i++)
		{
			owner.aboutBox.entries[i].value = 0;
		}
	}
	
	// Lines are "index,state,text"
	private void readQuickTags()
	{
		do
		{
			line = readLine();
			if (line == null) break;
			if (line.equals ("~END_QUICKTAGS~")) break;

			int j, i = line.indexOf (',');
			try
			{
				if (i>=0)
				{
					// Example: "2,1,Motor" sets entries[2] to value 1 and label "Motor".
					int index = Integer.parseInt (line.substring (0,i));
					// A line with an index out of range, or with no second comma, is skipped.
					if ((index < 0) || (index >= owner.aboutBox.entries.length)) continue;
					line = line.substring (i+1);
					if ((i=line.indexOf (','))<0) continue;
					j = Integer.parseInt (line.substring (0,i));
					owner.aboutBox.entries[index].value = j;
					line = line.substring (i+1);
					// The label keeps any further commas in the line.
					owner.aboutBox.entries[index].label = line;
				}
			}
			catch (Exception e)
			{
				System.out.println (e);
				// A parse error ends this section's loop.
				break;
			}
		}
		while (true);
	}
	
	private void readDefines()
	{
		// Lines are "row,address,define", for example "4,D100,SPEED" puts "D100" in column 1 and
		// "SPEED" in column 2 of row 4.
		ScrollTablePanel table = owner.breakpoints.defineDialog;
		do
		{
			line = readLine();
			if (line == null) break;
			if (line.equals ("~END_DEFINES~")) break;
			int i = line.indexOf (',');
			
			int row = 0;
			try
			{
				// A row number that fails to parse ends the section.
				row = Integer.parseInt (line.substring (0,i));
			}
			catch (Exception e)
			{
				System.out.println (e);
				break;
			}
			// Only rows 0 to 999 are filled.
			if ((row < 0) || (row > 999)) continue;
			line = line.substring (i+1);
			i = line.indexOf (',');
			String define = line.substring (i+1);
			String addr = line.substring (0,i);
			
			table.table.setValueAt (addr, row, 1);
			table.table.setValueAt (define, row, 2); 
		}
		while (true);
	}
	
	private void readBreakpoints()
	{
		int row;
		do
		{
			line = readLine();
			if (line == null) break;
			if (line.equals ("~END_BREAKPOINTS~")) break;
			int i = line.indexOf (',');
			
			try
			{
				// Lines begin "row,address,..."; the address is parsed as hex, for example "1A"
				// gives 26.
				row = Integer.parseInt (line.substring (0,i));
				line = line.substring (i+1);
				i = line.indexOf (',');
				
				int addrValue = Integer.parseInt (line.substring (0,i),16);
				line = line.substring (i+1);
				
				int qualValue = Integer.parseInt (line.substring (0,i),16);
				BreakpointTable t = owner.breakpoints.breakpoints;
				int addr = addrValue, qualifier = qualValue;
				// Only rows 0 to 7 set a breakpoint, and each one set is marked enabled.
				if ((row >= 0) && (row < 8))
				{
					t.entries[row].enabled = true;
					t.entries[row].line = addr;
					t.entries[row].position = qualifier;
				}
			}
			catch (Exception e)
			{
				System.out.println (e);
				// An exception returns at once, so sortEntries does not run.
				return;
			}
		}
		while (true);
		
		// Entries are sorted only after the whole section was read.
		owner.breakpoints.breakpoints.sortEntries();
	}
	
	// #define Import method
	//------------------------
	public final boolean importDefineTable()
	{
		String s = Messages.blank;
		FileDialog chooser;
		try
		{
			chooser = new FileDialog (owner, "Import #Define Table", FileDialog.LOAD);
		}
		catch (Exception e)
		{
			System.out.println (e);
			return false;
		}
		
		String fileName;
		try
		{
			// The dialog starts with a "*.txt" pattern.
			chooser.setFile ("*.txt");
			chooser.setDirectory("");
			chooser.setVisible (true);
			fileName = chooser.getFile();
		}
		catch (Exception e)
		{
			System.out.println ("");
		}
		File f = new File ("");
		// The file name is read again after the dialog; null means the dialog was cancelled.
		fileName = chooser.getFile();
		String s2 = chooser.getDirectory() + File.separatorChar;
		if (fileName == null) return false; // cancel pressed
		
		//----------------------------------------------------------------
		// Open the file, as UTF-16 if it starts with a byte order mark
		//----------------------------------------------------------------
		
		try
		{
			// Opened as ISO-8859-1, each byte reads as one char from 0 to 255, so the first two
			// reads show whether a byte order mark is present.
			reader = new BufferedReader (new InputStreamReader (
				new FileInputStream (s2 + fileName), "ISO-8859-1"));
			int head1 = reader.read();
			int head2 = reader.read(); 
			
			// With FE FF or FF FE at the start the file is reopened as UTF-16, which reads the
			// mark to choose the byte order.
			if ((head1 == 0xfe) && (head2 == 0xff))
			{
				reader.close();
				reader = new BufferedReader (new InputStreamReader (
					new FileInputStream (s2 + fileName), "UTF-16"));
			}
			else if ((head1 == 0xff) && (head2 == 0xfe))
			{
				reader.close();
				reader = new BufferedReader (new InputStreamReader (
					new FileInputStream (s2 + fileName), "UTF-16"));
			}
			else
			{
				// Otherwise the file is reopened so reading starts again at the first byte.
				reader.close();
				reader = new BufferedReader (new InputStreamReader (
					new FileInputStream (s2 + fileName), "ISO-8859-1"));
			}
		}
		catch (Exception e)
		{
			System.err.println (Messages.fileNotFoundTitle);
			return false;
		}
		try
		{
		int index;
		String addr, define;
		String stripLine = "";
		String line2;
		ScrollTablePanel table = owner.breakpoints.defineDialog;
		
		// Read tab separated lines: number, address, define
		do
		{
			line2 = reader.readLine();
			if (line2 == null) break;
			stripLine = line2.trim();
			if (stripLine.equals("")) continue;
			// Lines starting with '#' are comments, even after leading spaces are trimmed.
			if (stripLine.charAt(0)=='#') continue; // "#" comment
			
			int lineSep = stripLine.indexOf ("\t", 0);
			try
			{
				// The first field counts rows from 1, for example "5\tD100\tSPEED" fills row 4.
				index = Integer.parseInt (stripLine.substring (0, lineSep)) - 1;
				// Rows numbered outside 1 to 1000 are skipped.
				if ((index<0) || (index>999)) continue;
			}
			catch (Exception e)
			{
				// A non-numeric first field closes the file and returns false; rows already set
				// stay in the table.
				System.out.println (e);
				reader.close();
				return false;
			}
			stripLine = stripLine.substring (lineSep+1);
			lineSep = stripLine.indexOf ("\t", 0);
			
			// After the second tab comes the define text and before it the address.
			define = stripLine.substring (1+lineSep);
			addr = stripLine.substring (0, lineSep);
			table.table.setValueAt (addr, index, 1);
			table.table.setValueAt (define, index, 2);
		}
		while (true);
		reader.close();
		return true;
		}
		
		catch (Exception e)
		{
			System.out.println (e);
			return false;
		}
	}
	
	/**
	Compare the checksum of the program in the PLC with the expected one
	@param checksum The expected checksum 
	@return Results of the checksum
	**/
	public final boolean verifyChecksum (int checksum)
	{
		// The "VK" query is sent first, even when no checksum is expected.
		String cmd="VK";
		String checksumRes = owner.connection.query(cmd);
		// A negative value means no checksum is known, as after openCo5File found no CHECKSUM
		// line.
		if (checksum<0) return true;
		// An empty reply or an "ER" reply counts as a pass.
		if (checksumRes.equals("")) return true;
		if(checksumRes.substring(0,2).equals("ER")) return true;
		// Reply characters 2 to 9 are hex; for example "VK0000ABCD" gives 43981, and the cast
		// keeps the low 32 bits.
		owner.plcMonitor.programChecksum = (int)Long.parseLong(checksumRes.substring(2,10),16);
		if (checksum==owner.plcMonitor.programChecksum) return true;
		MessageDialog2 message = new MessageDialog2 (owner, "Invalid checksum","PLC program checksum error!" , "Please re-transfer the program");
		message.setModal( true);
		// The transfer status display is hidden before the modal error.
		owner.transfer.statusDisplay.setVisible(false);
		message.setVisible( true);
		return false;
	}
	
	//========================================
	// CO5 File Open
	//========================================
	/**
	 Open CO5 file and Download to PLC.
	 */
	public final boolean openCo5File ()
	{
		String s = Messages.blank;
		// Reset to -1 so a file without a CHECKSUM line skips verification.
		checksum = -1;

		FileDialog chooser;
		try
		{
			chooser = new FileDialog (owner, "Load .CO5 File", FileDialog.LOAD);
		}
		catch (Exception e)
		{
			System.out.println (e);
			return false;
		}
		
		chooser.setFile ("*.CO5");
		chooser.setDirectory (dir);
		chooser.setVisible (true);
		String fileName = "";
		if ((fileName = chooser.getFile()) == null) return false; // cancel pressed
		
		try
		{
			// FileReader decodes with the platform default charset.
			FileReader f = new FileReader (chooser.getDirectory() +	chooser.getFile());
			reader = new BufferedReader (f);
		}
		catch (FileNotFoundException e)
		{
			MessageDialog2 messageBox = new MessageDialog2 (owner, "File Not Found",
				"Filename: \"" + fileName + "\"", "Not Found in the folder");
			messageBox.setModal( true);
			messageBox.setVisible( true);
			System.err.println( Messages.fileNotFoundTitle);
			return false;
		}
		System.out.println ("File opened = " + fileName);
		try
		{
			// Check if the file is proper CO5 file
			line = reader.readLine();

			// The first line must match exactly the header saveCo5File writes.
			if (!line.equals ("TL5 Compiled Code"))
			{
				MessageDialog2 messageBox = new MessageDialog2 (owner, "Invalid .CO5 File",
					"Transfer aborted");
				messageBox.setModal( true);
				messageBox.setVisible( true);
				reader.close();
				return false;
			}
			// Execute C2 command
			s = owner.connection.query ("C2");
			if (s.equals(""))
			{ 
				reader.close();
				return false;
			}
		}
		catch (Exception e)
		{
			System.err.println (e);
		}

		try
		{
			// Read subsequent lines and send them to the PLC according to their type
			int i = 0; 
			int minVersion;
			int j;
			String addressType = "";
			do
			{
				// The cancelled flag is checked before each line.
				if (owner.transfer.cancelled)
				{
					reader.close();
					return false;
				}
				line = reader.readLine();
				// i counts lines after the header and is shown in the status display.
				i++;
				// End of file means every line was sent, so the transfer succeeded.
				if (line == null)
				{
					System.out.println ("Transfer completed");
					reader.close();
					return true;
				}
				// For example "FIRMWARE>=0123" requires version 123; an older PLC firmware aborts.
				if ((line.length() >= 12) && line.substring( 0, 10 ).equalsIgnoreCase("FIRMWARE>="))
				{
					minVersion = Integer.parseInt( line.substring(10,line.length() ));
					if ((j = owner.plcMonitor.firmwareVersion) < minVersion)
					{
						String msg = "PLC Firmware version: "+ j + " < " + minVersion + " (Required)";
						MessageDialog2 message = new MessageDialog2 (owner, "Invalid Firmware",msg, "Transfer Aborted");
						message.setModal( true);
						message.setVisible( true);
						reader.close();
						return false;
					}
				}
				else
				{
					// For example "CHECKSUM=0000ABCD" stores 43981; this line is not sent to the
					// PLC.
					if ((line.length() >= 17) && line.substring( 0, 9 ).equalsIgnoreCase( "CHECKSUM="))
					{
						checksum = Integer.parseInt(line.substring(9,17),16);
						continue;
					}
					
					// The three-character prefix picks the command: 01 CZ, 02 CF, 03 Wm, 04 Wu, 05
					// CT, 06 WF; other prefixes are skipped.
					addressType = line.substring(0, 3);
					s = "";
					if (addressType.equals( "01:")) s = "CZ";
					else if (addressType.equals("02:")) s = "CF";
					else if (addressType.equals("03:")) s = "Wm";
					else if (addressType.equals("04:")) s = "Wu";
					else if (addressType.equals("05:")) s = "CT";
					else if (addressType.equals("06:")) s = "WF";
					
					// Write command line to PLC
					if (!s.equals (""))
					{
						// The command letters take the place of the prefix, for example "02:00..."
						// becomes "CF00...".
						String cmd = s + line.substring(3);
						owner.transfer.statusDisplay.showMessage (Messages.downloadingMessage + " Line #" + Integer.toString(i));
						owner.transfer.statusDisplay.repaint();
						String reply;
						// An empty reply aborts the transfer.
						if ((reply = owner.connection.query(cmd)).equals (""))
						{	
							reader.close();
							MessageDialog2 messageBox = new MessageDialog2 (owner, "Communication Error","Transfer Aborted");
							messageBox.setModal( true);
							messageBox.setVisible( true);
							return false;
						}
						
						// Send once more if the reply does not echo the command
						String retry;
						// A reply must start with the same two command letters; one resend is
						// tried before aborting.
						if (!reply.substring(0,2).equals(s)
							&& ((retry = owner.connection.query(cmd)).equals ("") || !retry.substring(0,2).equals(s)))
						{	
							reader.close();
							MessageDialog2 messageBox = new MessageDialog2 (owner, "Communication Error","Transfer Aborted");
							messageBox.setModal( true);
							messageBox.setVisible( true);
							return false;
						}
					}
				}
			}
			while( true );
		}	
		catch (Exception e)
		{
			// Any exception, such as a line too short for substring or a bad number, aborts the
			// transfer.
			MessageDialog2 messageBox = new MessageDialog2 (owner, "File reading error","Transfer Aborted");
			messageBox.setModal( true);
			messageBox.setVisible( true);
			System.err.println( e);
			return false;
		}
	}
	
	// CO5 File Save
	//-----------------------------------------------------------------------
	/**
	Write the compiled program to a .CO5 file.
	@return True if successful
	*/
	public final boolean saveCo5File()
	{
		String s = Messages.blank;
		// copyDefaults runs first because writeCounterValues takes its loop limits from
		// plcMonitor.defaults.
		owner.plcMonitor.copyDefaults();
		FileDialog browser;
		try
		{
			browser = new FileDialog (owner, Messages.saveCo5Title, FileDialog.SAVE);
		}
		catch (Exception e)
		{
			System.out.println (e);
			return false;
		}
		try
		{
			int i;
			// The suggested name comes from the project name, for example "pump.PC6" gives
			// "pump.CO5"; a name with no dot, or one starting with a dot, gives "*.CO5".
			if ((i=fileName.indexOf ('.'))>0)
			{
				browser.setFile (fileName.substring(0,i) + ".CO5");
			}
			else browser.setFile ("*.CO5");
			browser.setDirectory (dir);
			browser.setVisible (true);
			if ((s = browser.getFile()) == null) return false; // cancel pressed
			
			// Add the extension if none was given
			if (s.indexOf (".") == -1) browser.setFile (s + ".CO5");
			
			try
			{
				writer = new PrintWriter (new OutputStreamWriter (
					new FileOutputStream (browser.getDirectory() +
					(s=browser.getFile())), "ISO-8859-1"));
				// Header, checksum and firmware lines come first; openCo5File reads the header
				// line first and finds the other lines by their prefix.
				writer.println ("TL5 Compiled Code");
				writer.println ("CHECKSUM=" + Connection.hexLong (owner.commPort.computeChecksum()));
				writer.println ("FIRMWARE>=" + Connection.decimal4 (owner.commPort.runState.requiredLevel));
				writeRegisterBlock (0);
				writeRegisterBlock (1);
				writeCounterValues();
				writeMemoryDump();
				writeHeaderLines();
				writer.close();
				return true;
			}
			catch (IOException e)
			{
				showWriteError();
				System.err.println (e);
				return false;
			}   
		}
		catch (SecurityException e)
		{
			showAccessError();
			return false;
		}
	}
	
	/**
	 * Writes one "01:" line with codeLen, then 16 "02:" lines, each holding a start index and 8
	 * words; block 0 covers lineOffsets 0 to 127 and block 1 covers 128 to 255, for example block
	 * 1 with i 2 starts at 144.
	 */
	private boolean writeRegisterBlock (int block)
	{
		int i, j;
		
		// Encode CZ command
		String s = ("01:");
		s = (s + Connection.formatWord(owner.commPort.codeLen));
		writer.println (s);
		
		// Encode CF commands: start address and 8 values
		for (i=0; i<16; i++)
		{
			s = ("02:");
			s += Connection.hexByte ((block<<7)+(i<<3));
			
			for (j=0; j<8; j++)
			{
				s += Connection.formatWord( owner.commPort.runState.lineOffsets[ (block<<7)+(i<<3)+j]);
			}
			writer.println (s);
		}
		return true;
	}
	
	private boolean writeCounterValues()
	{
		int i=0;
		
		// Timers
		//----------------------------------
		while (i < owner.plcMonitor.defaults[3])
		{
			// Only timers with a value above 0 are written, each as "03:" with the index byte and
			// the value word; the count comes from defaults[3].
			if (owner.labelLookup.timersTable.numbers[i] > 0)
			{
				String s = ("03:");
				s += Connection.hexByte( i);
				s += Connection.formatWord(
					owner.labelLookup.timersTable.numbers[i]);
				writer.println (s);
			}
			i++;
		}
		
		// Counters
		//----------------------------------
		i = 0;
		// Counters do the same with "04:" and a count taken from defaults[4].
		while (i < owner.plcMonitor.defaults[4])
		{
			if (owner.labelLookup.countersTable.numbers[ i] > 0)
			{
				String s = ("04:");
				s += Connection.hexByte (i);
				s += Connection.formatWord(
					owner.labelLookup.countersTable.numbers[i]);
				writer.println (s);
			}
			i++;
		}
		return true;
	}
	
	private boolean writeMemoryDump()
	{
		int i, j;
		// Both code lengths are added; lines are written in groups of ten bytes, so for nn 25
		// three lines numbered 0, 1 and 2 hold 30 bytes.
		int nn = owner.commPort.codeLen + owner.commPort.runState.codeLen;
		i = 0;
		
		// Ten values per line, preceded by the line number
		while (i < nn)
		{
			String s = ("05:");
			s += Connection.formatWord(i/10);
			j = 0;
			while (j < 10)
			{
				s += Connection.hexByte( owner.commPort.code[i+j]);
				j++;
			}
			writer.println (s);
			i += 10;
		}
		return true;
	}
	
	// File name, file date and current date
	private boolean writeHeaderLines()
	{
		int i, j;
		
		// An 80-character buffer filled with spaces; the 10 lines of 5 characters below send its
		// first 50.
		char[] header = new char[80];
		for (i=0; i < header.length; i++) header[i] = ' ';
	
		Calendar today = Calendar.getInstance();
		String fileName = owner.project.fileName;
		// Positions 0 to 11 hold the first 12 characters of the project name.
		for (i=0;(i<fileName.length() && i<12);i++) header[i] = fileName.charAt(i);
		
		long timeStamp = owner.project.getFileTimestamp();
		Date date = new Date(timeStamp);
		
		// Each date part is added to 48, the code of '0', and stored as one character, for example
		// day 7 gives '7' and day 15 gives '?'.
		header[12] = (char)(48+date.getDate());
		header[13] = (char)(48+date.getMonth()+1);
		// getYear counts from 1900, so for 2024 (124) the century part is 1+19 = 20 and the year
		// part is 24.
		header[14] = (char)(48+date.getYear()/100+19);
		header[15] = (char)(48+date.getYear()%100);
		header[16] = (char)(48+today.get(Calendar.DATE));
		header[17] = (char)(48+today.get(Calendar.MONTH)+1);
		// Today's year is split the same way: 2024 gives 20 and 24.
		header[18] = (char)(48+today.get(Calendar.YEAR)/100);
		header[19] = (char)(48+today.get(Calendar.YEAR)%100);
		
		// Name characters after the twelfth go from position 20 onward.
		if ((j=fileName.length()-12)>0)
		{
			for (i=0;i<j;i++) header[i+20] = fileName.charAt(i+12);
		}
		
		i = 0;
		while (i < 10)
		{
			j = 0;
			String s = "";
			
			while (j < 5)
			{
				s = s + String.valueOf( header[i*5+j]);
				j++;
			}
			// Each line is "06:", the digit i, then five buffer characters, for example i 3 gives
			// "06:3" and header[15..19].
			s = ("06:")+String.valueOf ((char)(i+48))+s;
			writer.println (s);
			i++;
		}
		return true;
	}
	
	private boolean isUtf16File (String st)
	{
		// Check the extension
		String s = st.substring (st.length()-3, st.length()).toUpperCase();
		// As a side effect, useUnicode is left false for PC5, PC3, PE3 and PC4 names and true for
		// all others, for example "a.pc4" gives false.
		useUnicode = false;
		if (s.endsWith ("PC5")) return false;
		if (s.endsWith ("PC3")) return false;
		if (s.endsWith ("PE3")) return false;
		if (s.endsWith ("PC4")) return false;
		useUnicode = true;
		return true;
	}
	
	public final boolean saveFile()
	{
		// An untitled file is saved under a chosen name first
		if (fileName.equals (Messages.untitledName))
		{
			// In applet mode the untitled file goes to the server, otherwise to the local disk.
			// A cancelled choice saves nothing.
			if (owner.appletMode) { if (!saveToSource (1)) return false; }
			else if (!saveToSource (2)) return false;
		}
		
		// Server save: an "SV" request is opened with the writer left open for the body.
		if (sourceType == 1)
		{
			owner.statusBar.setMessage ( Messages.savingNetStatus);
			String urlCmd = "SV " + this.currentPath;
			if (!sendCommand (urlCmd, false))
			{
				owner.clearStatus();
				return false;
			}
		}
		
		// Local file
		else
		{
			owner.statusBar.setMessage ( Messages.saveFileTitle);
			// The backup is taken before FileOutputStream empties the file.
			backupFile (fileName);
			try
			{
				if (!isUtf16File (fileName))
				{
					writer = new PrintWriter (new OutputStreamWriter (
						new FileOutputStream (dir + fileName), "ISO-8859-1"));
				}
				else
				{
					writer = new PrintWriter (new OutputStreamWriter (
						new FileOutputStream (dir + fileName), "UTF-16"));		 
				}
			}
			catch( SecurityException e)
			{
				showAccessError();
				System.err.println( e);
				owner.clearStatus();
				return false;
			}
			
			catch (IOException e)
			{
				showWriteError();
				System.err.println (e);
				owner.clearStatus();
				return false;
			}
		}
		
		// The order must match the order loadFileContent reads.
		writeHeader();
		writeFunctionRows();
		writeCircuit();
		writeCustomFunctions();
		writeCustomFunctionLabels();
		writeQuickTags();
		writeDefines();
		writeBreakpoints();
		writeLine (owner.pathName);
		writeLine ("~END_LASTIPADDR~");
			
		// Sending net file
		if (sourceType == 1)
		{
			// A "." line and an empty line end the server body; the reply stream is then opened
			// but not read here.
			writer.println (".");
			writer.println ("");
			writer.close();
			try
			{
				reader = new BufferedReader (new InputStreamReader (
					connection.getInputStream(), "UTF-16"));
			}				
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
		
		try
		{
			// Closing a PrintWriter again has no effect, so the server path is not disturbed.
			writer.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		Runtime.getRuntime().gc();
		owner.clearStatus();
		// Clears the unsaved changes flag only after every section was written.
		owner.pendingChanges = false;
		return true;
	}
	
	// Keep up to four backup copies of the file
	private boolean backupFile (String file)
	{
		try
		{
			// With no existing file there is nothing to back up.
			File f = new File (dir, file);
			if (!f.exists()) return true;
			// Copies move from oldest to newest, 004 deleted, then 003 to 004, 002 to 003, 001 to
			// 002, so each rename target is free before the current file is copied into 001.
			File f4 = new File (dir, "backup004.PC6");
			if (f4.exists()) f4.delete();
			File f3 = new File (dir, "backup003.PC6");
			if (f3.exists()) f3.renameTo (f4);
			File f2 = new File (dir, "backup002.PC6");
			if (f2.exists()) f2.renameTo (f3);
			File f1 = new File (dir, "backup001.PC6");
			if (f1.exists()) f1.renameTo (f2);
		
			// The copy reads and writes UTF-16 line by line in the same directory.
			BufferedReader backupReader = new BufferedReader (new InputStreamReader (
				new FileInputStream (dir + file), "UTF-16"));
			PrintWriter backupWriter = new PrintWriter (new OutputStreamWriter (
				new FileOutputStream (dir + "backup001.PC6"), "UTF-16"));
			String line;
			while ((line= backupReader.readLine()) != null) backupWriter.println( line);
			backupReader.close();
			backupWriter.close();
			return true;
		}
		catch (Exception e)
		{
			System.out.println (e);
			return false;
		}
	}
	
	private void showWriteError()
	{
		// The path shown is built from dir and fileName.
		MessageDialog2 messageBox = new MessageDialog2 (owner,
			Messages.writeErrorTitle,
			Messages.writeErrorLine1,
			" \"" + dir + fileName + "\"",
			Messages.writeErrorHint);
		messageBox.setVisible (true);
	}
	
	public final boolean saveToSource( int type)
	{
		// Save to the file server
		if (type == 1)
		{
			// Type 1 goes through openNetFile(false), which leaves the request body open in
			// writer.
			if (openNetFile (false) == false) return false;
		}
		
		// Save to local disk
		else
		{
			String s = Messages.blank;
			File f = new File ("");
			JFileChooser chooser;
			chooser = new JFileChooser( dir);
			chooser.setDialogTitle ( Messages.saveFileTitle);
			chooser.setFileFilter( new ExtensionFileFilter());
			chooser.setSelectedFile( new File(fileName));
			int result = chooser.showSaveDialog(owner);
			if(JFileChooser.CANCEL_OPTION == result ) return false; // cancel pressed
			String name = chooser.getSelectedFile().getName();
			if (name.indexOf (".") == -1) name = name + ".PC6";		
			String selectedDir = chooser.getCurrentDirectory().toString() + File.separatorChar;
			
			// If the file exists, confirm overwrite
			File fd = new File (selectedDir + name);
			// NO, or a closed dialog returning -1, cancels the save.
			if (fd.exists())
			{
				int confirm = JOptionPane.showConfirmDialog( null, "Are you sure you want to override existing file?",
					"Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if ((confirm == JOptionPane.NO_OPTION)
					||  (confirm ==   -1)) return false;
			} 
			
			// Open the file for write
			try
			{
				if (!isUtf16File (name))
				{
					writer = new PrintWriter (
						new OutputStreamWriter (new FileOutputStream (
						selectedDir + name), "ISO-8859-1"));
				}
				else
				{
					writer = new PrintWriter (
						new OutputStreamWriter (new FileOutputStream (
						selectedDir + name), "UTF-16"));		 
				}
			}
			catch (IOException e)
			{
				showWriteError();
				System.err.println (e);
				return false;
			}
			catch( SecurityException e)
			{
				showAccessError();
				return false;
			}
			// dir, fileName and currentPath change only after the file has opened.
			dir = selectedDir;
			fileName = name;
			currentPath = dir + fileName;
		}

		// Write TL5 data
		//---------------
		writeHeader();
		writeFunctionRows();
		writeCircuit();
		writeCustomFunctions();
		// writeHeader sets crlfOutput, so only PC6 and PC5 names get the last four sections.
		if (!crlfOutput)
		{
			writeCustomFunctionLabels();
			writeQuickTags();
			writeDefines();
			writeBreakpoints();
		}
		
		//---------------
		// Complete net transfer and print the server reply
		if (type == 1)
		{
			writer.println (".");
			writer.println ("");
			try
			{
				writer.close();
				reader = new BufferedReader (new InputStreamReader (
					connection.getInputStream(), "UTF-16"));
				// Up to two reply lines are printed.
				line = reader.readLine();
				if( line!= null)
				{
					System.out.println (line);
					line = reader.readLine();
					System.out.println (line);
				}
				reader.close();
			}
			catch (Exception e)
			{
				System.out.println (e);
			}
		}
		
		else
		{
			try
			{
				writer.close();
				if (reader != null) reader.close();
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
		// Records where the project now lives, for saveFile and for the title after a load.
		sourceType = type;
		Runtime.getRuntime().gc();
		owner.setTitle (owner.productName + currentPath);
		owner.pendingChanges = false;
		return true;
	}
	
	private void writeHeader()
	{
		// A protected project is written with the PC7 marker and headerLine, which loadFileContent
		// checks with checkHeader; crlfOutput is not changed.
		if (owner.passwordGate.isProtected())
		{
			MessageDialog2 messageBox = new MessageDialog2 (owner, Messages.protectedSaveTitle,
				Messages.protectedSaveLine1,
				Messages.protectedSaveLine2);
			messageBox.setModal( true);
			messageBox.setVisible( true);
			
			writer.println (encryptedPc7Marker);
			writer.println (owner.passwordGate.headerLine());
			return;
		} 
		String s;
		// For example "x.PC6" gets the V5 header with crlfOutput false, and "x.PC4" gets the V3
		// header with crlfOutput true; print bypasses writeLine, so the header is never encrypted.
		if (!fileName.toUpperCase().endsWith("PC6")
			&& !fileName.toUpperCase().endsWith("PC5"))
		{
			s = headerV3 + newline;
			crlfOutput = true;
		}
		else
		{
			s = headerV5 + newline;
			crlfOutput = false;
		}
		writer.print (s); 
	}
		
	// Write Table Labels
	//--------------------
	private void writeFunctionRows()
	{
		// Tables 0 to 4 write only rows with a label; tables 3 and 4 add " " and the number, for
		// example "2,T1 50", which readLadderRows reads back as count 50.
		for (int topic=0; topic<5; topic++)
		{
			for (int i=0; i<store.tables[topic].rowCount; i++)
			{
				String s = String.valueOf (i) + "," + store.tables[topic].labels[i];
				if (!store.tables[topic].labels[i].equals (Messages.blank))
				{
					if (topic > 2) s += (" " + store.tables[topic].numbers[i]);
					writeLine (s);
				}
			}
			// Each table ends with "~", the line readLadderRows stops at.
			writeLine( "~");
		}
	}
		
	//-------
	private void writeCircuit()
	{
		int i=0;
		
		while (i < editor.lineCount)
		{
			writeLine (editor.lines[i]);
			i++;
		}
		writeLine ("~END_CIRCUIT~");
	}
	
	private void writeCustomFunctions()
	{
		int i;
		// 256 slots; empty or null functions are skipped.
		for (i=0; i<256; i++)
		{
			String inputStr = owner.breakpoints.functions[i];
			if ((inputStr==null) || (inputStr.equals (Messages.blank))) continue;
			writeLine ("\u00c8");
			// The length is written but not used when reading back.
			writeLine ("Fn#" + i + "," + inputStr.length());
			if (owner.passwordGate.isProtected())
			{
				writeLine (inputStr);
				continue;
			}
			
			// Text without a final '\n' goes through writeLine, which adds the line end.
			char c = inputStr.charAt (inputStr.length()-1);
			if (c != '\n')
			{
				writeLine (inputStr);
				continue;
			}
			
			// Text already ends in a line feed: write it without adding another
			String s = inputStr;
			if (s.equals (""))
			{
				if (crlfOutput) writer.print (newline);
				else writer.print ("");
			} 
			// Encrypt and output
			else if (owner.passwordGate.isProtected())
			{
				if (useUnicode) writer.print (owner.passwordGate.encryptUnicode(owner.passwordGate.key, s));
				else writer.print (owner.passwordGate.encryptAscii(owner.passwordGate.key, s));
			} 
			// Plain text output
			else if (crlfOutput) writer.print (s + newline);
			else writer.print (s);
		}
		
		// A blank line comes before the end marker.
		writeLine("");
		writeLine ("~END_CUSTFN~");
	}
	
	private void writeCustomFunctionLabels()
	{
		// Only non-empty labels of table 5 are written, as "row,label".
		for (int i=0; i<store.tables[5].rowCount; i++)
		{
			if (!store.tables[5].labels[i].equals( ""))
			{
				writeLine (String.valueOf (i) + "," + store.tables[5].labels[i]);
			}
		}
		writeLine ("~END_CUSTFNLABEL~");
	}
	
	private void writeQuickTags()
	{
		// All five tags are always written, as "index,state,label".
		for (int i=0; i<5; i++)
		{
			writeLine (String.valueOf (i) + "," + owner.aboutBox.entries[i].value +
				"," + owner.aboutBox.entries[i].label);
		}
		writeLine ("~END_QUICKTAGS~");
	}
	
	private void writeDefines()
	{
		String index;
		int i;
		
		ScrollTablePanel table = owner.breakpoints.defineDialog;
		for (i=0; i<1000; i++)
		{
			// Rows without a name are skipped; a null column 2 is written as empty, for example
			// "4,D100,".
			if ((table.rows[i] == null) || (table.rows[i].name == null)) continue;
			String line;
			if (table.rows[i].name.equals ("")) continue;
			String s1 = (String) table.table.getValueAt (i,1);
			
			line = String.valueOf (i) + "," + s1 + ",";
			if ((index = (String)table.table.getValueAt (i,2)) == null) line += "";
			else line += index;
			writeLine (line);
		}
		writeLine ("~END_DEFINES~");
	}
	
	// Write Breakpoints and Termination Marker
	private void writeBreakpoints()
	{
		String s;
		for (int index=0; index<8; index++)
		{
			// Entries that describe as an empty string are not written.
			if (!( s = owner.breakpoints.breakpoints.describeEntry( index)).equals( "")) writeLine( s);
		}
		writeLine ("~END_BREAKPOINTS~");
	}
	
	final void saveConfig()
	{
		PrintWriter output;
		// Written to the install directory in UTF-16 as key=value lines; loadConfig reads the same
		// keys without regard to case.
		String path = owner.installDir + "config.tl6";
		try
		{
			output = new PrintWriter (new OutputStreamWriter (
				new FileOutputStream (path), "UTF-16"));
			
			output.println ("Browser Path=" + owner.startupFile);
			output.println ("IP Address=" + owner.pathName);
			
			// Proxy settings
			output.println ("Http Proxy=" + owner.connection.lastResponse);
			if (owner.connection.dialog.proxyCheckBox.isSelected())
				output.println ("Use HttpProxy=1");
			else output.println ("Use HttpProxy=0");
			
			// The two field values are kept only while hostOptionBox is selected; otherwise empty
			// entries are written.
			if (owner.connection.dialog.hostOptionBox.isSelected())
			{
				output.println ("Memorize=1");
				output.println ("Username=" + owner.connection.dialog.ipField.getText());
				output.println ("Password=" + owner.connection.dialog.portField.getText());
			} 
			else
			{
				output.println ("Memorize=0");
				output.println ("Username=");
				output.println ("Password=");
			}
				
			output.println ("TabSize=" + owner.tabWidth);
				
			// Last file location
			if (fileName.equals (Messages.untitledName)) output.println ("LastFile1=" + lastFile);
			else output.println ("LastFile1=" + dir + fileName);
			output.println ("LastDir=" + dir);
			
			// Window sizes
			output.println ("lastSizeX=" + owner.getSize().width);
			output.println ("lastSizeY=" + owner.getSize().height);
			
			output.println ("lastCESizeX=" + owner.detailFrame.getSize().width);
			output.println ("lastCESizeY=" + owner.detailFrame.getSize().height);
			
			output.println ("lastFMSizeX=" + owner.monitorWindow.getSize().width);
			output.println ("lastFMSizeY=" + owner.monitorWindow.getSize().height);
		
			// Without the text edit dialog, the stored dialog size is written back instead.
			if( owner.editor.textEditDialog != null)
			{
				output.println ("lastCMSizeX=" + owner.editor.textEditDialog.getSize().width);
				output.println ("lastCMSizeY=" + owner.editor.textEditDialog.getSize().height);
			}
			else
			{
				output.println ("lastCMSizeX=" + owner.dialogWidth);
				output.println ("lastCMSizeY=" + owner.dialogHeight);
			}
			
			output.println ("hideHelpTip=" + owner.breakpoints.dontShowAgain);
			output.println ("sendfilenameonly=" + owner.confirmAction);
			
			output.close();
		}
		catch (Exception e)
		{
			System.out.println (e);
		}
	}
	
	final void loadConfig()
	{
		File f;
		try
		{
			// With no config file the current defaults stay.
			if (!( f = new File (owner.installDir + "config.tl6")).exists()) return;
			BufferedReader input = new BufferedReader (new InputStreamReader (
					new FileInputStream (owner.installDir + "config.tl6"), "UTF-16"));
				
			String line;
			while (true)
			{
				line = input.readLine();
				if (line == null) break;
				int i;
				// Lines without '=' are ignored; each key and value is trimmed.
				if ((i=line.indexOf( '=')) < 0) continue;
				
				//==================
				if (line.substring (0,i).trim().equalsIgnoreCase ("Browser Path"))
				{
					owner.startupFile = line.substring (i+1).trim();
				}
				
				else if (line.substring (0,i).trim().equalsIgnoreCase ("IP Address"))
				{
					owner.pathName = line.substring (i+1).trim();
				} 
				
				// Proxy settings
				else if (line.substring (0,i).trim().equalsIgnoreCase ("Http Proxy"))
				{
					owner.connection.lastResponse = line.substring (i+1).trim();
				} 
				else if (line.substring (0,i).trim().equalsIgnoreCase ("Use HttpProxy"))
				{
					if (line.substring(i+1).trim().equals("1")) // In use
					{
						owner.connection.dialog.proxyCheckBox.setSelected( true);
					}
					else
					{
						owner.connection.dialog.proxyCheckBox.setSelected (false);
					}
				}
				else if (line.substring (0,i).trim().equalsIgnoreCase ("Memorize"))
				{
					if (line.substring(i+1).trim().equals("1")) // In use
					{
						owner.connection.dialog.hostOptionBox.setSelected( true);
					}
					else
					{
						owner.connection.dialog.hostOptionBox.setSelected (false);
					}
				}
				else if (line.substring (0,i).trim().equalsIgnoreCase ("Username"))
				{
					owner.connection.dialog.ipField.setText( line.substring (i+1).trim());
				} 
				else if (line.substring (0,i).trim().equalsIgnoreCase ("Password"))
				{
					owner.connection.dialog.portField.setText( line.substring (i+1).trim());
				}
				else if (line.substring (0,i).trim().equalsIgnoreCase ("TabSize"))
				{
					// A bad TabSize number goes to the outer catch, which stops reading the rest
					// of the file.
					owner.tabWidth = Integer.parseInt( line.substring (i+1).trim());
				}
				
				// Last file location
				else if (line.substring (0,i).trim().equalsIgnoreCase ("LastFile1"))
				{
					lastFile = line.substring (i+1).trim();
					owner.setPathLabel(lastFile);
				}

				else if (line.substring (0,i).trim().equalsIgnoreCase ("LastDir"))
				{
					dir = line.substring (i+1).trim();
				}
				else if (line.substring (0,i).trim().equalsIgnoreCase ("lastSizeX"))
				{
					try
					{
						owner.defaultWidth = Integer.parseInt( line.substring (i+1).trim());
					}
					catch (Exception e)
					{
						System.out.println (e);
					}
				}
				else if (line.substring (0,i).trim().equalsIgnoreCase ("lastSizeY"))
				{
					try
					{
						owner.defaultHeight = Integer.parseInt( line.substring (i+1).trim());
						// The window size is applied when the Y key is read, so the X key must
						// come first, as saveConfig writes it.
						owner.setSize (owner.defaultWidth, owner.defaultHeight);
					}
					catch (Exception e)
					{
						System.out.println (e);
					}
				}
				else if (line.substring (0,i).trim().equalsIgnoreCase ("lastCESizeX"))
				{
					try
					{
						owner.panelWidth = Integer.parseInt( line.substring (i+1).trim());
					}
					catch (Exception e)
					{
						System.out.println (e);
					}
				}
				else if (line.substring (0,i).trim().equalsIgnoreCase ("lastCESizeY"))
				{
					try
					{
						owner.panelHeight = Integer.parseInt (line.substring (i+1).trim());
						// The detail frame is shown and hidden again after it is resized.
						owner.breakpoints.setSize (owner.panelWidth,owner.panelHeight);
						owner.detailFrame.setSize (owner.panelWidth,owner.panelHeight);
						owner.detailFrame.setVisible (true);
						owner.breakpoints.repaint();
						owner.detailFrame.setVisible (false);
					}
					catch (Exception e)
					{
						System.out.println (e);
					}
				}
				else if (line.substring (0,i).trim().equalsIgnoreCase ("lastFMSizeX"))
				{
					try
					{
						owner.frameWidth = Integer.parseInt( line.substring (i+1).trim());
					}
					catch (Exception e)
					{
						System.out.println (e);
					}
				}
				else if (line.substring (0,i).trim().equalsIgnoreCase ("lastFMSizeY"))
				{
					try
					{
						owner.frameHeight = Integer.parseInt( line.substring (i+1).trim());
						owner.monitorWindow.setSize (owner.frameWidth, owner.frameHeight);
					}
					catch (Exception e)
					{
						System.out.println (e);
					}
				} 
				
				else if (line.substring (0,i).trim().equalsIgnoreCase ("lastCMSizeX"))
				{
					try
					{
						owner.dialogWidth = Integer.parseInt( line.substring (i+1).trim());
					}
					catch (Exception e)
					{
						System.out.println (e);
					}
				}
				else if (line.substring (0,i).trim().equalsIgnoreCase ("lastCMSizeY"))
				{
					try
					{
						owner.dialogHeight = Integer.parseInt( line.substring (i+1).trim());
					}
					catch (Exception e)
					{
						System.out.println (e);
					}
				}

				else if (line.substring (0,i).trim().equalsIgnoreCase ("hideHelpTip"))
				{
					// Only "true", in any case, sets the flag; any other value clears it.
					if (line.substring(i+1).trim().equalsIgnoreCase( "true"))
					{
						owner.breakpoints.dontShowAgain = true;
					}
					else
					{
						owner.breakpoints.dontShowAgain = false;
					}
				}

				else if (line.substring (0,i).trim().equalsIgnoreCase ("sendfilenameonly"))
				{
					if (line.substring(i+1).trim().equalsIgnoreCase( "true"))
					{
						owner.confirmAction = true;
					}
					else
					{
						owner.confirmAction = false;
					}
				}
			}
			input.close();
		} 
		catch( Exception e)
		{
			System.out.println( e);
		}
	}
}
