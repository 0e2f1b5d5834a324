/*
 * Modal Swing dialog for editing a PLC's Ethernet settings and exchanging them with the controller
 * over the main frame's command connection. Field edits are checked locally. Address fields are
 * parsed into four 0-255 octets and port fields are range-checked. The two connection counts are
 * clamped so they sum to 6. Every check reports on one status label, in red for errors and black
 * otherwise. Load and save first ask for confirmation in an OptionDialog, then require firmware
 * revision 60 or later (read with the "VM" command) and at most one session before handing off to
 * a worker object. Synchronized readRegister and writeRegister build "MR"/"MW" commands and share
 * a counter that adds a star to the status line on every fifth successful exchange. Static
 * handlers receive the dialog as an argument, and static package accessors expose its private
 * components to other classes in the package.
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Dialog for viewing, editing and saving the PLC's Ethernet configuration.
 */
public final class EthernetConfigDialog extends JDialog
{
   /**
    * Owning main frame, assigned in the constructor after initComponents, so it is still null
    * while the components and their listener objects are built. Each PLC command in this class
    * goes through its connection. The handlers below also read its playState, sessionCount,
    * mainDialog and moreUsersFrame.
    */
   TL50 mainFrame;

   short loginState = 0;

   /**
    * Shared by readRegister and writeRegister. It is reset to 0 on the fifth success, when a "*"
    * is added to the status line, so 20 successful exchanges add four stars.
    */
   private int commCounter;  // for keeping count of successful comm iterations


   /** Creates the Ethernet configuration dialog. *********************************/
   public EthernetConfigDialog( TL50 frame )
   {
      // Owned by the main frame and modal, so setVisible(true) on this dialog blocks the caller
      // until the dialog is hidden.
      super( frame, true );
      // Builds every component with built-in English text and a built-in title. The Messages
      // strings below are applied after this call so that they overwrite those texts.
      initComponents();

      setTitle( Messages.dialogTitle );
      // Font size follows Messages.fontSizeOffset; an offset of 2 gives a 14-point plain font.
      // Only the dialog itself and five of the buttons get this font; the labels keep the fonts
      // set in initComponents.
      int offset = Messages.fontSizeOffset;
      Font defaultFont = new Font( Messages.fontName, Font.PLAIN, 12+offset );
      setFont( defaultFont );
      ipLabel            .setText( Messages.ipAddressText );
      subnetLabel        .setText( Messages.subnetMaskText );
      gatewayLabel       .setText( Messages.gatewayText );
      smtpLabel          .setText( Messages.smtpText );
      dnsLabel           .setText( Messages.dnsText );

      usernameLabel      .setText( Messages.usernameText );
      passwordLabel      .setText( Messages.passwordText );
      authLabel          .setText( Messages.useAuthText );

      loadParamsButton   .setFont( defaultFont );
      loadParamsButton   .setText( Messages.retrieveText );
      saveParamsButton   .setFont( defaultFont );
      saveParamsButton   .setText( Messages.saveText );
      factoryDefaultButton.setFont( defaultFont );
      factoryDefaultButton.setText( Messages.factoryDefaultText );
      closeButton        .setFont( defaultFont );
      closeButton        .setText( Messages.closeText );
      advancedButton     .setFont( defaultFont );
      advancedButton     .setText( Messages.advancedText );
      helpButton         .setText( Messages.helpText );

      rebootCheckBox     .setText( Messages.rebootText );
      authYesButton      .setText( Messages.yesText );
      authNoButton       .setText( Messages.noText );


      // Stays hidden until a load finds firmware revision 82 or later; loadParametersListener
      // decides its visibility on each load.
      moreUsersButton.setVisible( false );   // hidden by default

      // save the handle for the parent mainFrame
      mainFrame = frame;

      // forward key strokes on the buttons to the key navigator
      KeyNavigator navigator = new KeyNavigator( this );
      // One KeyNavigator, built with this dialog, listens on all six buttons.
      saveParamsButton   .addKeyListener( navigator );
      loadParamsButton   .addKeyListener( navigator );
      factoryDefaultButton.addKeyListener( navigator );
      closeButton        .addKeyListener( navigator );
      advancedButton     .addKeyListener( navigator );
      helpButton         .addKeyListener( navigator );

   }   // end EthernetConfigDialog() constructor


   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   /**
    * showDetailsDialog() - ...................................................*/
   private void showDetailsDialog() 
   {
      // Opened by the load and save handlers instead of starting a worker when
      // mainFrame.sessionCount is above 1. A new dialog is built on each call with the Messages
      // details title, header and body.
      DetailsDialog detailsDialog = new DetailsDialog( mainFrame, true,
                                       Messages.detailsTitle,
                                       Messages.detailsHeader,
                                       Messages.detailsBody, ""
      );
      detailsDialog.setVisible( true );
   }

   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   // To be sure that we are talking to a compatible controller before
   // reading or writing any Ethernet configuration registers, a utility
   // routine to check the firmware version. Versions less than r60 will
   // return "false" and post an error message.
   /**
    * checkFirmwareVersion() - ................................................*/
   private boolean checkFirmwareVersion() 
   {
      // Returns true only when characters 10-11 of the "VM" reply parse as a revision of 60 or
      // more. Each failure path posts a red message before returning false.
      boolean pass = true;

      // Use the VM command to query the version code
      String version = mainFrame.connection.sendCommand( "VM" );

      try {
         // An empty reply posts its own message and returns before the generic firmware error
         // below. A null reply would throw here instead and be reported as a firmware error by the
         // catch.
         if( version.equals( "" ) ) {
            pass = false;
            showError( Messages.emptyResponseError );
            return false;
         }
         // extract the firmware revision number from the response
         int value = Integer.parseInt( version.substring( 10, 12 ) );
         // Stored on playState before the range test, so an old revision such as 45 is still
         // recorded. loadParametersListener later compares this value with 82. Example: a reply
         // whose characters 10-11 are "85" stores 85 and passes.
         mainFrame.playState.pendingCount = value;
         // Exactly 60 passes; 59 and below fail.
         if( value < 60 ) {
            pass = false;
         }
         else {
            pass = true;
         }
      } catch( Exception ex ) {
         // A reply shorter than 12 characters makes substring throw, and non-digit text makes
         // parseInt throw. Both land here and are shown as the firmware error.
         pass = false;
      }
      // On success the status line is cleared in black, removing any earlier red message.
      if( !pass )
         showError( Messages.firmwareError );
      else
         showStatus( "" );   // clear error message
      return pass;
   }


   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   public final synchronized int readRegister( int registerNo )
   {
      // send the register number and read the response
      String command = "MR" + mainFrame.connection.formatAddress( registerNo );
      // Returns the value parsed from the reply, or -1 when the exchange fails; readIpAddress
      // treats any negative result as a comm failure. Both this method and writeRegister are
      // synchronized, so only one register exchange per dialog runs at a time.
      String response;
      // An empty reply and a "Quit" reply both count as failure and return -1 before the counter
      // moves.
      if( ( response = mainFrame.connection.sendCommand( command ) ).equals( "" ) ||
            response.equals( "Quit" ) ) {
         return -1;
      }
      // Only successful exchanges are counted.
      commCounter++;
      if( commCounter == 5 ) {
         // The star is appended to the label's current text, so stars pile up behind the current
         // message until something replaces it.
         showStatus( statusLabel.getText() + "*" );
         commCounter = 0;
      }
      // Convert the two hex digits at positions 2-3 of the response
      // to an integer value.
      int value = -1;
      try {
         // A reply shorter than 4 characters makes substring throw, which gives -1 just like a
         // parse failure. Read as two hex digits, as the comment above says, "0A" gives 10 and
         // "FF" gives 255.
         value = mainFrame.playState.parseHex2( response.substring( 2, 4 ) );
      }
      catch( Exception ex ) {
         value = -1;
      }
      return value;      
   }

   //--------------------------------------------------------------------------
   // readIpAddress() reads four consecutive registers and constructs a
   // formatted IP address string from them.
   /**
    * readIpAddress() - .......................................................*/
   public final String readIpAddress( int base ) throws Exception
   {
      String deviceIp = "";
      int value;
      for( int ii=0; ii<4; ii++ ) {
         // We will get the one-byte value returned in a -1 thru 255 range
         if( ( value = readRegister( base+ii ) ) < 0 ) {
            // The first failed read throws, so later registers are not read and the partly built
            // string is discarded.
            throw new Exception( "Comm Error" );
         }
         // construct the IP address with each value appended
         deviceIp += String.valueOf( value );
         // Dots go only between octets, so four values get three dots.
         if( ii<3 )
            deviceIp += ".";
      }
      return deviceIp;
   }

   //--------------------------------------------------------------------------
   // writeRegister() writes one value to the given register. A failed
   // communication throws a "Comm Error" exception.
   /**
    * writeRegister() - .......................................................*/
   public final synchronized boolean writeRegister( 
                          int registerNo, 
                          int registerValue ) throws Exception
   {
      // send the register value
      String command = "MW" + mainFrame.connection.formatAddress( registerNo ) + 
                       mainFrame.connection.formatValue( registerValue );
      // Sends "MW" plus the formatted register number and value as one command. Failure is
      // reported by throwing "Comm Error", not by a return code, so whenever this method returns,
      // it returns true.
      String response;
      // Only an empty reply and a "Quit" reply are treated as failures; any other reply counts as
      // success without being inspected.
      if( ( response = mainFrame.connection.sendCommand( command ) ).equals( "" ) ||
            response.equals( "Quit" ) ) {
         throw new Exception( "Comm Error" );
      }
      // Shares commCounter with readRegister, so mixed reads and writes advance the same star
      // count.
      commCounter++;
      if( commCounter == 5 ) {
         showStatus( statusLabel.getText() + "*" );
         commCounter = 0;
      }

      return true;
   }


   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   /**
    * private parseIntOrZero() - .............................................*/
   private static int parseIntOrZero( String input )
   {
      try {
         // Any unparsable text gives 0, including an empty field or null (parseInt throws
         // NumberFormatException for both). The clamp methods rely on this so that bad input ends
         // up at their lower bound.
         return Integer.parseInt( input );
      } catch( Exception ex ) {
         return 0;
      } 
   }

   //--------------------------------------------------------------------------
   // This routine constrains the modbus/TCP count (2-5) and adjusts the
   // ftp server count (4-1) accordingly. The total is always 6.
   /**
    * clampMbtcpCount() - .....................................................*/
   private void clampMbtcpCount()
   {
      // An empty or invalid input counts as 0
      int value = parseIntOrZero( mbtcpCountField.getText() );
      // clip to range (2-5)
      if( value > 5 )
         value = 5;
      else if( value < 2 )
         value = 2;
      // replace the field with the clipped value string
      mbtcpCountField.setText( String.valueOf( value ) );
      // reset the FTP server count
      fServerCountField.setText( String.valueOf( 6 - value ) );
   }

   //--------------------------------------------------------------------------
   // This routine constrains the FTP server count (1-4) and adjusts the
   // modbus/TCP count (5-2) accordingly. The total is always 6.
   /**
    * clampFServerCount() - ...................................................*/
   private void clampFServerCount()
   {
      // An empty or invalid input counts as 0
      int value = parseIntOrZero( fServerCountField.getText() );

      // clip to range (4-1)
      if( value > 4 )
         value = 4;
      else if( value <= 0 )
         value = 1;
      // replace the field with the clipped value
      fServerCountField.setText( String.valueOf( value ) );
         // reset the Modbus/TCP count
      mbtcpCountField.setText( String.valueOf( 6 - value ) );
   }

   //--------------------------------------------------------------------------
   // Modbus port validation
   /**
    * validateModbusPort() - ..................................................*/
   private void validateModbusPort()
   {
      // An invalid number or an empty string is ignored
      int port = 0;
      // Accepts 502, or anything from 1024 through 65535. For example, 80 and 70000 post a red
      // error. Non-numeric or empty text makes parseInt throw; that is swallowed, and the status
      // line is left as it was.
      try {
         port = Integer.parseInt( mbtcpPortField.getText() );
         if( port != 502 && ( port < 1024 || port > 65535 ) ) {
            showError( Messages.invalidPortText + " (502 or 1025 to 65535)" );
            return;
         }
         // An earlier error is cleared only once the port is accepted.
         showStatus( "" );
      }
      catch( Exception ex ) {} 
   }

   //--------------------------------------------------------------------------
   // FTP port validation
   /**
    * validateFtpPort() - .....................................................*/
   private void validateFtpPort()
   {
      // An invalid number or an empty string is ignored
      int port = 0;
      // Same check as the Modbus port but with no exception for 502. For example, 9080 passes and
      // 502 posts the error.
      try {
         port = Integer.parseInt( fServerPortField.getText() );
         if( port < 1024 || port > 65535 ) {
            showError( Messages.invalidPortText + " (1025 to 65535)" );
            return;
         }
         showStatus( "" );
      }
      catch( Exception ex ) {} 
   }

   //--------------------------------------------------------------------------
   /**
    * showError() - displays an error message in red on the statusLabel field.*/
   private void showError( String message )
   {
      // Red marks an error. showStatus sets the color back to black, so the color matches
      // whichever of the two ran last.
      statusLabel.setForeground( Color.red );
      statusLabel.setText( message );
   }

   //--------------------------------------------------------------------------
   /**
    * showStatus() - displays a message in black on the statusLabel field.*/
   private void showStatus( String message )
   {
      // Called with "" to clear the line. readRegister and writeRegister append progress stars to
      // whatever text this leaves.
      statusLabel.setForeground( Color.black );
      statusLabel.setText( message );
   }

   //--------------------------------------------------------------------------
   // parseIpAddress() validates an IP address format and range
   /**
    * parseIpAddress() - ......................................................*/
   final boolean parseIpAddress(	String ipAddress, int ipValues[] )
   {
      try {
         String numberString;
         for( int ii = 0; ii < 4; ii++ ) {
            // get value of the IP address components one at a time
            if( ii < 3 ) {
               // Find the first dot and substring this octet
               numberString = ipAddress.substring( 0, ipAddress.indexOf( "." ) );
            }
            else {
               // last IP address octet
               numberString = ipAddress;   
            }
            // convert this octet's number-string to an integer value
            ipValues[ii] = Integer.parseInt( numberString );
            // Verify the range (0-255)
            if( ipValues[ii] > 255 || ipValues[ii] < 0 ) {
               // Octets outside 0-255 stop the parse here, such as "300", or "-1" since parseInt
               // accepts a sign. The frame is signalled, the range error is posted, and later
               // octets are not checked.
               mainFrame.signalError();
               showError( Messages.ipRangeError );
               return false;
            }
            // Now strip off this last octet from the string. The
            // next octet will now be at the beginning of the string
            if( ii < 3 ) {
               // Drops everything up to and including the first dot, so the next octet starts the
               // string. This is skipped after the fourth octet, which must be the whole
               // remainder.
               ipAddress = ipAddress.substring(
                              ipAddress.indexOf( "." )+1 );
            }
         }
      }
      catch( Exception ex )   // invalid IP
      {
         // Format failures land here. "1.2.3" has no dot left at the third octet, so substring(0,
         // -1) throws. "1.2.3.4.5" leaves "4.5" as the last octet, which parseInt rejects. An
         // empty string, a null, or an ipValues array shorter than 4 also ends here.
         mainFrame.signalError();
         showError( Messages.ipFormatError );
         return false;
      }
      // Success clears the status line to black.
      showStatus( "" );
      return true;
   }

   //--------------------------------------------------------------------------
   /**
    * validateIpAddress() - ...................................................*/
   private void validateIpAddress( String theIPAddress )
   {
      // Scratch array whose parsed octets are thrown away. The only effects are on the status line
      // and, for bad input, mainFrame.signalError().
      int ipValues[] = new int[4];
      parseIpAddress( theIPAddress, ipValues );
   }

   //--------------------------------------------------------------------------
   /**
    * ipAddressListener() - ...................................................*/
   static void ipAddressListener( EthernetConfigDialog dialog, ActionEvent e ) {
      // Each of the five address handlers checks only its own field's text and stores nothing.
      dialog.validateIpAddress( dialog.ipField.getText() );
   }

   //--------------------------------------------------------------------------
   /**
    * gatewayListener() - .....................................................*/
   static void gatewayListener( EthernetConfigDialog dialog, ActionEvent e ) { 
      dialog.validateIpAddress( dialog.gatewayField.getText() );
   }

   //--------------------------------------------------------------------------
   /**
    * subnetListener() - ......................................................*/
   static void subnetListener( EthernetConfigDialog dialog, ActionEvent e ) { 
      dialog.validateIpAddress( dialog.subnetField.getText() );
   }

   //--------------------------------------------------------------------------
   /**
    * smtpServerListener() - ..................................................*/
   static void smtpServerListener( EthernetConfigDialog dialog, ActionEvent e ) {
      // Only the address part of the SMTP server is checked. Its port is in smtpPortField, whose
      // handler is empty.
      dialog.validateIpAddress( dialog.smtpServerField.getText() );
   }

   //--------------------------------------------------------------------------
   /**
    * dnsServerListener() - ...................................................*/
   static void dnsServerListener( EthernetConfigDialog dialog, ActionEvent e ) { 
      dialog.validateIpAddress( dialog.dnsField.getText() );
   }

   //--------------------------------------------------------------------------
   /**
    * serverPortListener() - ..................................................*/
   static void serverPortListener( EthernetConfigDialog dialog, ActionEvent e ) { 
      dialog.validateFtpPort();
   }

   //--------------------------------------------------------------------------
   /**
    * serverPortFocusLost() - .................................................*/
   static void serverPortFocusLost( EthernetConfigDialog dialog, FocusEvent e ) 
   { 
      // Runs the same FTP port check as pressing Enter, so a bad port is flagged even when the
      // user tabs away.
      dialog.validateFtpPort();
   }

   //--------------------------------------------------------------------------
   /**
    * nodeNameListener() - ....................................................*/
   static void nodeNameListener( EthernetConfigDialog dialog, ActionEvent e ) { 
   }

   //--------------------------------------------------------------------------
   /**
    * modbusPortListener() - ..................................................*/
   static void modbusPortListener( EthernetConfigDialog dialog, ActionEvent e ) { 
      dialog.validateModbusPort();
   }

   //--------------------------------------------------------------------------
   /**
    * modbusPortFocusLost() - .................................................*/
   static void modbusPortFocusLost( EthernetConfigDialog dialog, FocusEvent e ) 
   { 
      // The focus-lost path gives the Modbus port the same check as Enter does.
      dialog.validateModbusPort();
   }

   //--------------------------------------------------------------------------
   /**
    * numberOfServerFocusLost() - .............................................*/
   static void numberOfServerFocusLost( EthernetConfigDialog dialog, FocusEvent e ) 
   { 
      // Clamps the FTP server count to 1-4 and sets the Modbus count to 6 minus that value. For
      // example, "9" becomes 4 with Modbus 2, and "0" or "abc" becomes 1 with Modbus 5.
      dialog.clampFServerCount();
   }

   //--------------------------------------------------------------------------
   /**
    * numberOfServerListener() - ..............................................*/
   static void numberOfServerListener( EthernetConfigDialog dialog, ActionEvent e ) { 
      // Pressing Enter applies the same clamp as leaving the field.
      dialog.clampFServerCount();
   }

   //--------------------------------------------------------------------------
   /**
    * mbtcpCountFocusLost() - .................................................*/
   static void mbtcpCountFocusLost( EthernetConfigDialog dialog, FocusEvent e ) 
   { 
      // Clamps the Modbus/TCP count to 2-5 and sets the FTP server count to 6 minus that value.
      // For example, "7" becomes 5 with FTP 1, and an empty field becomes 2 with FTP 4.
      dialog.clampMbtcpCount();
   }

   //--------------------------------------------------------------------------
   /**
    * modbusCountListener() - .................................................*/
   static void modbusCountListener( EthernetConfigDialog dialog, ActionEvent e ) { 
      // Pressing Enter applies the same clamp as leaving the field.
      dialog.clampMbtcpCount();

   }

   //--------------------------------------------------------------------------
   /**
    * userNameListener() - ....................................................*/
   static void userNameListener( EthernetConfigDialog dialog, ActionEvent e ) { 
   }

   //--------------------------------------------------------------------------
   /**
    * authYesListener() - .....................................................*/
   static void authYesListener( EthernetConfigDialog dialog, ActionEvent e ) { 
   }

   //--------------------------------------------------------------------------
   /**
    * loadParametersListener() - ..............................................*/
   static void loadParametersListener( EthernetConfigDialog dialog, ActionEvent e ) 
   { 
      // The confirmation is modal, so setVisible(true) blocks until the user answers.
      OptionDialog optionsDialog = new OptionDialog( dialog.mainFrame );
      optionsDialog.setModal( true );
      optionsDialog.messageLabel.setText( Messages.loadPrompt );
      optionsDialog.setVisible( true );
      // result is read only after the confirmation has closed. If it is false, nothing is sent to
      // the PLC.
      if( optionsDialog.result ) {
         optionsDialog.setVisible( false );

         // Check to see if the firmware is compatible (r60 or later)
         if( !dialog.checkFirmwareVersion() ) {
            // error message has already been posted
            return;
         }

         // This check comes after the firmware query. The "VM" command has therefore already been
         // sent and pendingCount updated even when this branch stops the load.
         if( dialog.mainFrame.sessionCount > 1 ) {
            dialog.showDetailsDialog();
            return;
         }

         // Show/hide the moreUsersButton, depending on the version 
         // of firmware on the board (r82 and later)
         if( dialog.mainFrame.playState.pendingCount < 82 )   // hide stuff
            dialog.moreUsersButton.setVisible( false );
         else
            dialog.moreUsersButton.setVisible( true );

         // Revision 82 or later shows the More button above; 60-81 hides it. For example, revision
         // 75 passes the firmware check but keeps the button hidden. The register reads are left
         // to the worker, which gets this dialog and is started only after every check passes.
         LoadParamsWorker loadParamsWorker = 
                             new LoadParamsWorker( dialog );
         loadParamsWorker.start();

      }
   }

   //--------------------------------------------------------------------------
   /**
    * saveParametersListener() - ..............................................*/
   static void saveParametersListener( EthernetConfigDialog dialog, ActionEvent e ) 
   { 
      // Uses the same confirmation, firmware gate and session gate as loading, but does not change
      // the More button.
      OptionDialog optionsDialog = new OptionDialog( dialog.mainFrame );
      optionsDialog.setModal( true );
      optionsDialog.messageLabel.setText( Messages.savePrompt );
      optionsDialog.setVisible( true );
      if( optionsDialog.result ) {
         optionsDialog.setVisible( false );

         // Check to see if the firmware is compatible (r60 or later)
         if( !dialog.checkFirmwareVersion() ) {
            // error message has already been posted
            return;
         }

         if( dialog.mainFrame.sessionCount > 1 ) {
            dialog.showDetailsDialog();
            return;
         }

         // This listener writes nothing to the PLC itself; the worker does that, once
         // confirmation, the firmware check and the single-session check have all passed.
         SaveParamsWorker saveParamsWorker =
                             new SaveParamsWorker( dialog );
         saveParamsWorker.start();

      }
   }

   //--------------------------------------------------------------------------
   /**
    * factoryDefaultListener() - ..............................................*/
   static void factoryDefaultListener( EthernetConfigDialog dialog, ActionEvent e ) 
   { 
      // immediately update the configuration fields with factory
      // default values
      dialog.ipField.setText( "192.168.1.5" );
      // Only the on-screen fields change; the controller keeps its settings until Save is used.
      // The reboot checkbox is left as it is.
      dialog.subnetField.setText( "255.255.255.0" );
      dialog.gatewayField.setText( "192.168.1.1" );
      dialog.smtpServerField.setText( "0.0.0.0" );
      dialog.smtpPortField.setText( "25" );
      dialog.dnsField.setText( "0.0.0.0" );
      dialog.fServerPortField.setText( "9080" );
      dialog.mbtcpPortField.setText( "502" );
      // 3 + 3 keeps the total of 6 that clampMbtcpCount and clampFServerCount maintain.
      dialog.fServerCountField.setText( "3" );
      dialog.mbtcpCountField.setText( "3" );
      dialog.usernameField.setText( "" );
      dialog.passwordField.setText( "" );
      dialog.nodeNameField.setText( "F-server" );
      dialog.authNoButton.setSelected( true );
      // Index 0 of the access level list is " 1 - Programmer"; index 0 of the LAN speed list is
      // "100Mbps".
      dialog.accessLevelCombo.setSelectedIndex( 0 );
      dialog.lanSpeedCombo.setSelectedIndex( 0 );
      dialog.connectTimeoutField.setText( "120" );
      dialog.responseTimeoutField.setText( "20" );
      dialog.ftpTimeoutField.setText( "120" );
      // Clears any earlier error so the defaults do not appear under a stale red message.
      dialog.showStatus( "" );
   }

   //--------------------------------------------------------------------------
   /**
    * advancedListener() - hides this dialog and shows the advanced one. .....*/
   static void advancedListener( EthernetConfigDialog dialog, ActionEvent e ) 
   { 
      // The dialog is hidden, not disposed, so its field contents are still there when it is shown
      // again.
      dialog.setVisible( false );
      dialog.mainFrame.mainDialog.setVisible( true);
   }

   //--------------------------------------------------------------------------
   /**
    * closeMouseListener() - ..................................................*/
   static void closeMouseListener( EthernetConfigDialog dialog, MouseEvent e ) 
   { 
      // hide this dialog
      dialog.setVisible( false );                    
   }

   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   /**
    * lanSpeedListener() - ....................................................*/
   static void lanSpeedListener( EthernetConfigDialog dialog, ActionEvent e ) 
   {
   }

   //--------------------------------------------------------------------------
   /**
    * helpMouseEnteredListener() - ............................................*/
   static void helpMouseEnteredListener( EthernetConfigDialog dialog, MouseEvent e ) { 


   }

   //--------------------------------------------------------------------------
   /**
    * helpListener() - ........................................................*/
   static void helpListener( EthernetConfigDialog dialog, ActionEvent e ) { 
      // Pop up the help text for this dialog
      HelpViewer helpViewer = new HelpViewer( dialog.mainFrame, false, dialog.mainFrame );
      // A new viewer is built on every click; the topic key "EthernetCFG" picks this dialog's
      // help.
      helpViewer.showTopic( "EthernetCFG" );
   }

   //--------------------------------------------------------------------------
   /**
    * smtpPortListener() - ....................................................*/
   static void smtpPortListener( EthernetConfigDialog dialog, ActionEvent e ) 
   {
   }

   //--------------------------------------------------------------------------
   /**
    * connectTimeoutListener() - ..............................................*/
   static void connectTimeoutListener( EthernetConfigDialog dialog, ActionEvent e ) 
   {
   }

   //--------------------------------------------------------------------------
   /**
    * connectTimeoutFocusLost() - .............................................*/
   static void connectTimeoutFocusLost( EthernetConfigDialog dialog, FocusEvent e ) 
   {
   }

   //--------------------------------------------------------------------------
   /**
    * responseTimeoutListener() - .............................................*/
   static void responseTimeoutListener( EthernetConfigDialog dialog, ActionEvent e ) 
   {
   }

   //--------------------------------------------------------------------------
   /**
    * responseTimeoutFocusLost() - ............................................*/
   static void responseTimeoutFocusLost( EthernetConfigDialog dialog, FocusEvent e ) 
   {
   }

   //--------------------------------------------------------------------------
   /**
    * ftpTimeoutListener() - ..................................................*/
   static void ftpTimeoutListener( EthernetConfigDialog dialog, ActionEvent e ) 
   {
   }

   //--------------------------------------------------------------------------
   /**
    * ftpTimeoutFocusLost() - .................................................*/
   static void ftpTimeoutFocusLost( EthernetConfigDialog dialog, FocusEvent e ) 
   {
   }

   //--------------------------------------------------------------------------
   /**
    * moreUsersMouseListener() - ..............................................*/
   static void moreUsersMouseListener( EthernetConfigDialog dialog, MouseEvent e ) 
   {
   }

   //--------------------------------------------------------------------------
   /**
    * moreUsersListener() - shows the "more users" frame next to this dialog. */
   static void moreUsersListener( EthernetConfigDialog dialog, ActionEvent e ) 
   {
      // Places the frame 20 pixels right of and below this dialog's top-left corner; for a dialog
      // at (300, 200), the frame goes to (320, 220).
      dialog.mainFrame.moreUsersFrame.setLocation( dialog.getLocation().x + 20,
                                                   dialog.getLocation().y + 20 );
      dialog.mainFrame.moreUsersFrame.setVisible( true );
   }

   //--------------------------------------------------------------------------
   // Components
   /**
    * initComponents() - ......................................................*/
   private void initComponents()//GEN-BEGIN:initComponents
   {
      // All components are created first, then configured and placed on contentPanel at fixed
      // coordinates. The listener objects are built with this dialog while mainFrame is still
      // null.
      authGroup = new ButtonGroup();
      javax.swing.ButtonGroup rebootGroup = new ButtonGroup();

      contentPanel = new JPanel();
      ipField = new JTextField();
      ipLabel = new JLabel();
      subnetLabel = new JLabel();
      gatewayLabel = new JLabel();
      gatewayField = new JTextField();
      subnetField = new JTextField();
      smtpLabel = new JLabel();
      smtpServerField = new JTextField();
      dnsLabel = new JLabel();
      dnsField = new JTextField();
      fServerPortLabel = new JLabel();
      fServerPortField = new JTextField();
      nodeNameLabel = new JLabel();
      nodeNameField = new JTextField();
      mbtcpPortLabel = new JLabel();
      mbtcpPortField = new JTextField();
      connectionsCountLabel = new JLabel();
      fServerCountField = new JTextField();
      fServerLabel = new JLabel();
      mbtcpCountField = new JTextField();
      mbtcpLabel = new JLabel();
      separator = new JSeparator();
      usernameLabel = new JLabel();
      usernameField = new JTextField();
      passwordLabel = new JLabel();
      authLabel = new JLabel();
      authYesButton = new JRadioButton();
      authNoButton = new JRadioButton();
      loadParamsButton = new JButton();
      saveParamsButton = new JButton();
      accessLevelLabel = new JLabel();
      passwordField = new JPasswordField();
      accessLevelCombo = new JComboBox();
      factoryDefaultButton = new JButton();
      advancedButton = new JButton();
      rebootCheckBox = new JCheckBox();
      slashLabel = new JLabel();
      closeButton = new JButton();
      connectionsLabel = new JLabel();
      statusLabel = new JLabel();
      lanSpeedCombo = new JComboBox();
      lanSpeedLabel = new JLabel();
      helpButton = new JButton();
      smtpPortField = new JTextField();
      colonLabel = new JLabel();
      connectTimeoutField = new JTextField();
      responseTimeoutField = new JTextField();
      timeoutLabel = new JLabel();
      secsLabel = new JLabel();
      ftpTimeoutField = new JTextField();
      ftpTimeoutLabel = new JLabel();
      moreUsersButton = new JButton();

      // The constructor runs after this method and replaces this title and this 11-point font with
      // the Messages values.
      setTitle("Ethernet Configuration (BASIC)");Font defaultFont = new Font("Dialog", Font.PLAIN, 11);
      setFont(defaultFont);
      setForeground(Color.white);
      setName("EthernetConfiguration");
      setResizable(false);
      // The radio buttons and the reboot checkbox use the same pale yellow so that they blend into
      // the panel.
      contentPanel.setBackground(new Color(255, 255, 204));
      // AbsoluteLayout places each component at the x, y, width and height given in its
      // AbsoluteConstraints; -1 keeps that dimension at the component's preferred size.
      contentPanel.setLayout(new AbsoluteLayout());

      // A JTextField fires its ActionListener when Enter is pressed, so address checks run on
      // Enter only. The five address fields get no focus listener, unlike the port and count
      // fields.
      ipField.addActionListener(new EthernetIpAction(this));
      contentPanel.add(ipField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 8, 136, 20));

      ipLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      ipLabel.setText("IP Address");
      contentPanel.add(ipLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 124, -1));

      subnetLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      subnetLabel.setText("Subnet Mask");
      contentPanel.add(subnetLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 32, 122, 15));

      gatewayLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      gatewayLabel.setText("Gateway IP Addr");
      contentPanel.add(gatewayLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 58, 120, -1));

      gatewayField.addActionListener(new EthernetGatewayAction(this));
      contentPanel.add(gatewayField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 56, 136, -1));

      subnetField.addActionListener(new EthernetSubnetAction(this));
      contentPanel.add(subnetField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 32, 136, 20));

      smtpLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      smtpLabel.setText("SMTP Server IP:port");
      contentPanel.add(smtpLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 84, 120, -1));

      smtpServerField.addActionListener(new EthernetSmtpServerAction(this));
      contentPanel.add(smtpServerField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 80, 95, -1));

      dnsLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      dnsLabel.setText("DNS Server");
      contentPanel.add(dnsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 118, -1));

      dnsField.addActionListener(new EthernetDnsAction(this));
      contentPanel.add(dnsField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 104, 128, -1));

      fServerPortLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      fServerPortLabel.setLabelFor(fServerPortField);
      fServerPortLabel.setText("FServer Port #");
      contentPanel.add(fServerPortLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 135, 96, -1));

      fServerPortField.setToolTipText("Default = 9080");
      fServerPortField.addActionListener(new EthernetServerPortAction(this));
      // The focus listener lets the FTP port check also run when the field loses focus.
      fServerPortField.addFocusListener(new EthernetServerPortFocus(this));

      contentPanel.add(fServerPortField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 130, 68, -1));

      nodeNameLabel.setFont(new java.awt.Font("Dialog", 0, 11));
      nodeNameLabel.setLabelFor(nodeNameField);
      nodeNameLabel.setText("Node Name");
      contentPanel.add(nodeNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 50, -1, -1));

      nodeNameField.setFont(new java.awt.Font("Dialog", 0, 12));
      nodeNameField.setText("FServer");
      nodeNameField.setMargin(new Insets(4, 5, 2, 4));
      nodeNameField.addActionListener(new EthernetNodeNameAction(this));
      contentPanel.add(nodeNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 70, 120, -1));

      mbtcpPortLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      mbtcpPortLabel.setText("MBTCP Port #");
      contentPanel.add(mbtcpPortLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 158, 94, -1));

      mbtcpPortField.setToolTipText("Default=502 for Modbus/TCP");
      mbtcpPortField.addActionListener(new EthernetModbusPortAction(this));
      mbtcpPortField.addFocusListener(new EthernetModbusPortFocus(this));

      contentPanel.add(mbtcpPortField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 155, 66, -1));

      connectionsCountLabel.setFont(new java.awt.Font("Dialog", 0, 11));
      connectionsCountLabel.setText("Number of");
      connectionsCountLabel.setToolTipText("Total = 6");
      contentPanel.add(connectionsCountLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(297, 102, 60, 15));

      // The tooltips give the same limits that clampFServerCount and clampMbtcpCount enforce.
      fServerCountField.setToolTipText("Max=4, Min=1");
      fServerCountField.addActionListener(new EthernetServerCountAction(this));
      fServerCountField.addFocusListener(new EthernetServerCountFocus(this));

      contentPanel.add(fServerCountField, new org.netbeans.lib.awtextra.AbsoluteConstraints(364, 104, 30, -1));

      fServerLabel.setFont(new java.awt.Font("Dialog", 0, 11));
      fServerLabel.setText("Fserver");
      contentPanel.add(fServerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(358, 126, -1, -1));

      mbtcpCountField.setToolTipText("Max=5, Min=2");
      mbtcpCountField.addActionListener(new EthernetModbusCountAction(this));
      mbtcpCountField.addFocusListener(new EthernetModbusCountFocus(this));

      contentPanel.add(mbtcpCountField, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 104, 30, -1));

      mbtcpLabel.setFont(new java.awt.Font("Dialog", 0, 11));
      mbtcpLabel.setText("MBTCP");
      contentPanel.add(mbtcpLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(408, 126, -1, -1));

      contentPanel.add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(24, 210, 450, 10));

      usernameLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      usernameLabel.setText("Username");
      contentPanel.add(usernameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 220, 66, -1));

      usernameField.addActionListener(new EthernetUserNameAction(this));
      contentPanel.add(usernameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 220, 100, -1));

      passwordLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      passwordLabel.setText("Password");
      contentPanel.add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 245, 64, -1));

      authLabel.setFont(new java.awt.Font("Dialog", 0, 11));
      authLabel.setText("Use username/password?");
      contentPanel.add(authLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 220, -1, -1));

      authYesButton.setBackground(new Color(255, 255, 204));
      // authGroup makes Yes and No mutually exclusive. No starts selected, which matches the
      // factory default.
      authGroup.add(authYesButton);
      authYesButton.setFont(new java.awt.Font("Dialog", 0, 11));
      authYesButton.setText("Yes");
      authYesButton.setToolTipText("Require username/password to connect");
      authYesButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      authYesButton.setMargin(new Insets(0, 0, 0, 0));
      authYesButton.addActionListener(new EthernetAuthYesAction(this));
      contentPanel.add(authYesButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 240, -1, -1));

      authNoButton.setBackground(new Color(255, 255, 204));
      authGroup.add(authNoButton);
      authNoButton.setFont(new java.awt.Font("Dialog", 0, 11));
      authNoButton.setSelected(true);
      authNoButton.setText("No");
      authNoButton.setToolTipText("Ignore Username/Password");
      authNoButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      authNoButton.setMargin(new Insets(0, 0, 0, 0));
      contentPanel.add(authNoButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 240, -1, -1));

      loadParamsButton.setFont(new java.awt.Font("Dialog", 0, 12));
      loadParamsButton.setText("Retrieve Parameters from PLC");
      loadParamsButton.setActionCommand("loadpara");
      loadParamsButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      loadParamsButton.setMaximumSize(new Dimension(125, 17));
      loadParamsButton.setMinimumSize(new Dimension(125, 17));
      loadParamsButton.setPreferredSize(new Dimension(125, 17));
      loadParamsButton.addActionListener(new EthernetLoadAction(this));
      contentPanel.add(loadParamsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(15, 295, 188, 36));

      saveParamsButton.setBackground(new Color(255, 255, 0));
      saveParamsButton.setFont(new java.awt.Font("Dialog", 1, 12));
      saveParamsButton.setText("Save Parameters to PLC");
      saveParamsButton.setActionCommand("savepara");
      saveParamsButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      saveParamsButton.setMaximumSize(new Dimension(125, 17));
      saveParamsButton.setMinimumSize(new Dimension(125, 17));
      saveParamsButton.setPreferredSize(new Dimension(125, 17));
      saveParamsButton.addActionListener(new EthernetSaveAction(this));
      contentPanel.add(saveParamsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(16, 336, 188, 36));

      accessLevelLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      accessLevelLabel.setText("AccessLevel");
      contentPanel.add(accessLevelLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 270, 72, -1));

      passwordField.setText("jPasswordField1");
      contentPanel.add(passwordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 244, 100, -1));

      accessLevelCombo.setBackground(new Color(250, 250, 250));
      accessLevelCombo.setFont(new java.awt.Font("Dialog", 0, 12));
      // Three access levels; index 0 is the one chosen by factoryDefaultListener.
      accessLevelCombo.setModel(new DefaultComboBoxModel(new String[] { " 1 - Programmer", " 2 - User", " 3 - Visitor" }));
      accessLevelCombo.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      accessLevelCombo.setOpaque(false);
      contentPanel.add(accessLevelCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 270, 130, 20));

      factoryDefaultButton.setFont(new java.awt.Font("Dialog", 0, 12));
      factoryDefaultButton.setText("Factory Default");
      factoryDefaultButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      factoryDefaultButton.addActionListener(new EthernetFactoryDefaultAction(this));
      contentPanel.add(factoryDefaultButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(292, 10, 148, 35));

      advancedButton.setBackground(new Color(226, 255, 255));
      advancedButton.setFont(new java.awt.Font("Dialog", 1, 12));
      advancedButton.setText("Advanced Config.");
      advancedButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      advancedButton.addActionListener(new EthernetAdvancedAction(this));
      contentPanel.add(advancedButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(272, 332, 152, 36));

      rebootCheckBox.setBackground(new Color(255, 255, 204));
      rebootCheckBox.setFont(new java.awt.Font("Dialog", 0, 12));
      // Starts checked; its tooltip says the new settings need a reboot to take effect.
      rebootCheckBox.setSelected(true);
      rebootCheckBox.setText("Reboot PLC after Save");
      rebootCheckBox.setToolTipText("Required for new settings to take effect");
      rebootCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      rebootCheckBox.setMargin(new Insets(0, 0, 0, 0));
      contentPanel.add(rebootCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(274, 304, 170, 20));

      slashLabel.setText("/");
      contentPanel.add(slashLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 108, -1, -1));

      closeButton.setFont(new java.awt.Font("Dialog", 0, 12));
      closeButton.setText("Close");
      closeButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      closeButton.addMouseListener(new EthernetCloseMouse(this));

      contentPanel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(274, 374, 148, 36));

      connectionsLabel.setFont(new java.awt.Font("Dialog", 0, 11));
      connectionsLabel.setText("Connections");
      connectionsLabel.setToolTipText("Maximum 6 connections");
      contentPanel.add(connectionsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(294, 116, 64, 15));

      statusLabel.setBackground(new Color(255, 255, 255));
      statusLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      // The single status line used by showError, showStatus and the progress stars.
      contentPanel.add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(16, 384, 235, 20));

      lanSpeedCombo.setBackground(new Color(250, 250, 250));
      lanSpeedCombo.setFont(new java.awt.Font("Dialog", 0, 12));
      // Index 0, "100Mbps", is the factory default choice.
      lanSpeedCombo.setModel(new DefaultComboBoxModel(new String[] { "100Mbps", "10Mbps" }));
      lanSpeedCombo.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      lanSpeedCombo.setOpaque(false);
      lanSpeedCombo.addActionListener(new EthernetLanSpeedAction(this));
      contentPanel.add(lanSpeedCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 180, 114, 24));

      lanSpeedLabel.setFont(new java.awt.Font("Dialog", 0, 11));
      lanSpeedLabel.setText("LAN Speed");
      contentPanel.add(lanSpeedLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, -1, -1));

      helpButton.setBackground(new Color(255, 255, 255));
      helpButton.setFont(new java.awt.Font("Dialog", 1, 11));
      helpButton.setText("Help");
      helpButton.setToolTipText("");
      helpButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      helpButton.addMouseListener(new EthernetHelpMouse(this));

      helpButton.addActionListener(new EthernetHelpAction(this));
      contentPanel.add(helpButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 270, 80, 25));

      smtpPortField.addActionListener(new EthernetSmtpPortAction(this));
      contentPanel.add(smtpPortField, new org.netbeans.lib.awtextra.AbsoluteConstraints(248, 80, 48, -1));

      colonLabel.setFont(new java.awt.Font("Dialog", 1, 12));
      colonLabel.setText(":");
      contentPanel.add(colonLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 80, 10, -1));

      // The three timeout fields have tooltips saying they apply only to firmware after r78; their
      // handlers are empty.
      connectTimeoutField.setToolTipText("(Firmware >r78 only)");
      connectTimeoutField.addActionListener(new EthernetConnectTimeoutAction(this));
      connectTimeoutField.addFocusListener(new EthernetConnectTimeoutFocus(this));

      contentPanel.add(connectTimeoutField, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 130, 54, -1));

      responseTimeoutField.setToolTipText("(Firmware >r78 only)");
      responseTimeoutField.addActionListener(new EthernetResponseTimeoutAction(this));
      responseTimeoutField.addFocusListener(new EthernetResponseTimeoutFocus(this));

      contentPanel.add(responseTimeoutField, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 155, 54, -1));

      timeoutLabel.setFont(new java.awt.Font("Dialog", 0, 11));
      timeoutLabel.setText("TimeOut");
      contentPanel.add(timeoutLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 135, -1, -1));

      secsLabel.setFont(new java.awt.Font("Dialog", 0, 11));
      secsLabel.setText("(Secs)");
      contentPanel.add(secsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(184, 156, -1, -1));

      ftpTimeoutField.setToolTipText("(Firmware >r78 only)");
      ftpTimeoutField.addActionListener(new EthernetFtpTimeoutAction(this));
      ftpTimeoutField.addFocusListener(new EthernetFtpTimeoutFocus(this));

      contentPanel.add(ftpTimeoutField, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 154, 50, -1));

      ftpTimeoutLabel.setFont(new java.awt.Font("Dialog", 0, 12));
      ftpTimeoutLabel.setText("FTP Timeout(s)");
      contentPanel.add(ftpTimeoutLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(295, 156, 90, -1));

      moreUsersButton.setBackground(new Color(255, 255, 255));
      moreUsersButton.setFont(new java.awt.Font("Dialog", 1, 11));
      moreUsersButton.setText("More");
      moreUsersButton.setToolTipText("More Users");
      moreUsersButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      moreUsersButton.addMouseListener(new EthernetMoreUsersMouse(this));

      moreUsersButton.addActionListener(new EthernetMoreUsersAction(this));
      contentPanel.add(moreUsersButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 230, 80, 25));

      // GroupLayout holds contentPanel at 454 pixels wide, followed by a flexible right gap with a
      // minimum of 0. Vertically the panel starts at 431 and may grow.
      org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
            .add(contentPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 454, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(0, 6, Short.MAX_VALUE))
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(contentPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
      );
      // Centers the 468 x 465 dialog on the screen; on a 1920 x 1080 screen it lands at (726,
      // 307).
      java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
      java.awt.Dimension screenSize = toolkit.getScreenSize();
        setBounds((screenSize.width - 468) / 2, (screenSize.height-465) / 2, 468, 465);
   }//GEN-END:initComponents


   //--------------------------------------------------------------------------
   // Package accessors for the dialog's components and status line
   static JLabel getStatusLabel( EthernetConfigDialog dialog ) {
      // These static accessors give other package classes the dialog's private components. They
      // return the live components, so changes made through them appear on screen.
      return dialog.statusLabel;
   }

   static JTextField getIpField( EthernetConfigDialog dialog ) {
      return dialog.ipField;
   }

   static JTextField getSubnetField( EthernetConfigDialog dialog ) {
      return dialog.subnetField;
   }

   static JTextField getGatewayField( EthernetConfigDialog dialog ) {
      return dialog.gatewayField;
   }

   static JTextField getDnsField( EthernetConfigDialog dialog ) {
      return dialog.dnsField;
   }

   static JTextField getSmtpServerField( EthernetConfigDialog dialog ) {
      return dialog.smtpServerField;
   }

   static JTextField getSmtpPortField( EthernetConfigDialog dialog ) {
      return dialog.smtpPortField;
   }

   static JTextField getFServerPortField( EthernetConfigDialog dialog ) {
      return dialog.fServerPortField;
   }

   static JTextField getMbtcpPortField( EthernetConfigDialog dialog ) {
      return dialog.mbtcpPortField;
   }

   static JTextField getMbtcpCountField( EthernetConfigDialog dialog ) {
      return dialog.mbtcpCountField;
   }

   static void refreshMbtcpCount( EthernetConfigDialog dialog ) {
      // Runs the Modbus/FTP clamp again. After the Modbus count field is filled from outside, this
      // brings both counts back into range with a total of 6.
      dialog.clampMbtcpCount();
   }

   static JTextField getUsernameField( EthernetConfigDialog dialog ) {
      return dialog.usernameField;
   }

   static JPasswordField getPasswordField( EthernetConfigDialog dialog ) {
      return dialog.passwordField;
   }

   static JTextField getNodeNameField( EthernetConfigDialog dialog ) {
      return dialog.nodeNameField;
   }

   static JComboBox getAccessLevelCombo( EthernetConfigDialog dialog ) {
      return dialog.accessLevelCombo;
   }

   static JRadioButton getAuthYesButton( EthernetConfigDialog dialog ) {
      return dialog.authYesButton;
   }

   static JRadioButton getAuthNoButton( EthernetConfigDialog dialog ) {
      return dialog.authNoButton;
   }

   static JTextField getConnectTimeoutField( EthernetConfigDialog dialog ) {
      return dialog.connectTimeoutField;
   }

   static JTextField getResponseTimeoutField( EthernetConfigDialog dialog ) {
      return dialog.responseTimeoutField;
   }

   static JTextField getFtpTimeoutField( EthernetConfigDialog dialog ) {
      return dialog.ftpTimeoutField;
   }

   static JComboBox getLanSpeedCombo( EthernetConfigDialog dialog ) {
      return dialog.lanSpeedCombo;
   }

   static void postStatus( EthernetConfigDialog dialog, String message ) {
      // Goes through showStatus, so the text color is reset to black.
      dialog.showStatus( message );
   }

   static JCheckBox getRebootCheckBox( EthernetConfigDialog dialog ) {
      return dialog.rebootCheckBox;
   }


   // ===========================================================================
   // ===========================================================================
   // ===========================================================================
   // Component declarations
   private ButtonGroup authGroup;
   /**
    * Each of these components is created and wired in initComponents, so all of them are null
    * until the constructor has called it.
    */
   private JLabel accessLevelLabel;
   private JLabel authLabel;
   private JComboBox accessLevelCombo;
   private JCheckBox rebootCheckBox;
   private JLabel connectionsCountLabel;
   private JLabel connectionsLabel;
   private JButton loadParamsButton;
   private JButton saveParamsButton;
   private JButton helpButton;
   private JButton closeButton;
   private JLabel mbtcpPortLabel;
   private JTextField mbtcpCountField;
   private JLabel mbtcpLabel;
   private JLabel lanSpeedLabel;
   private JLabel nodeNameLabel;
   private JTextField nodeNameField;
   private JPanel contentPanel;
   private JLabel dnsLabel;
   private JLabel smtpLabel;
   private JRadioButton authYesButton;
   private JRadioButton authNoButton;
   private JTextField smtpServerField;
   private JTextField mbtcpPortField;
   private JTextField subnetField;
   private JLabel subnetLabel;
   private JTextField ftpTimeoutField;
   private JLabel ftpTimeoutLabel;
   private JTextField usernameField;
   private JLabel gatewayLabel;
   private JPasswordField passwordField;
   private JTextField ipField;
   private JSeparator separator;
   private JTextField fServerCountField;
   private JLabel fServerLabel;
   private JTextField fServerPortField;
   private JLabel fServerPortLabel;
   private JLabel passwordLabel;
   private JLabel slashLabel;
   private JButton factoryDefaultButton;
   private JButton moreUsersButton;
   private JTextField dnsField;
   private JTextField connectTimeoutField;
   private JTextField responseTimeoutField;
   private JTextField gatewayField;
   private JButton advancedButton;
   private JTextField smtpPortField;
   private JLabel colonLabel;
   private JLabel timeoutLabel;
   private JLabel secsLabel;
   private JLabel usernameLabel;
   private JComboBox lanSpeedCombo;
   private JLabel ipLabel;
   /**
    * Carries errors, confirmations and progress stars. readRegister and writeRegister read its
    * current text back, so their stars are added to whatever message is showing.
    */
   private JLabel statusLabel;
   // End of variables declaration//GEN-END:variables

}
