/*
 * Modal dialog, scaled by Messages.baseSize, for an address field, a second field whose input is
 * masked with '*', a hexadecimal device ID and a host, whose input goes to the owning TL50
 * window's connection. ConnectionActionListener, ModeToggleListener, MainKeyAdapter,
 * MainMouseAdapter and TextFieldListener call back into its package-private fields and methods.
 * connect() reads a status from the connection and locks the address fields, enterEditMode()
 * unlocks them, and submit() checks the ID, stores it as connection.deviceId and polls the device
 * before hiding. The active flag reported by isCancelled() is cleared by submit() and set again by
 * finishEdit().
 */
package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class ConnectionDialog extends JDialog {
    /**
     * Starts true, is cleared by submit() and set back by finishEdit(); isCancelled() returns it,
     * so it reads true until a submit happens.
     */
    boolean active = true;
    private TL50 owner;
    private JPanel contentPanel = new JPanel();
    /**
     * Point size grows with the shared base size: 12 plus Messages.baseSize.
     */
    private Font font = new Font(Messages.fontName,Font.PLAIN,
        12+Messages.baseSize);
    /**
     * Percentage applied to every design coordinate as value*scale/100 with integer division;
     * baseSize 0 gives 100 and leaves sizes unchanged, baseSize 2 gives 110, so the 395-pixel
     * design width becomes 434.
     */
    private int scale = Messages.baseSize*5+100;
    TextField ipField = new TextField();
    TextField portField = new TextField();
    JTextField idField = new JTextField();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton refreshButton = new JButton();
    TextField hostField = new TextField();
    private JLabel ipLabel = new JLabel();
    private JLabel portLabel = new JLabel();
    private JLabel idLabel = new JLabel();
    private JLabel hostLabel = new JLabel();
    JButton helpButton = new JButton();
    private JLabel statusLabel = new JLabel();
    JCheckBox proxyCheckBox = new JCheckBox();
    private JLabel titleLabel = new JLabel();
    JCheckBox hostOptionBox = new JCheckBox();
    private JLabel proxyLabel = new JLabel();

    JCheckBox localRadio = new JCheckBox();
    JCheckBox remoteRadio = new JCheckBox();
    private ButtonGroup connectionGroup = new ButtonGroup();

    boolean ready = true;
    /**
     * True after showForNewEntry() and false after showForEdit(); when true, submit() just hides
     * the dialog without checking the ID.
     */
    private boolean editMode;
    /**
     * While set, the cancel button fills the IP and port fields instead of closing;
     * resetConnectButton() clears it.
     */
    boolean samplesMode;
    // Substitution table for encode() (placeholder)
    private char[] charTable = {'P','L','A','C','E','H','O','L','D','E','R','K','E','Y'};
    
    /**
     * One key listener instance shared by the fields and buttons registered at the end of the
     * constructor.
     */
    private MainKeyAdapter keyHandler;
    /**
     * Makes the inset adjustment in addNotify() run once even if addNotify() is called again.
     */
    private boolean laidOut = false;

    public ConnectionDialog(Frame frame) {
        super(frame,true);
        // owner must be assigned before the setVisible(false) call below, because the overridden
        // setVisible reads the owner's location.
        owner = (TL50)frame;
        keyHandler = new MainKeyAdapter(this);
        setFont(font);
        setSize(395*scale/100, 220*scale/100);
        setResizable(false);
        setVisible(false);
        setTitle(Messages.connectionTitle);
        // With a null layout every component keeps exactly the scaled bounds given by setBounds,
        // so moving one means editing its coordinates here.
        contentPanel.setLayout(null);
        getContentPane().add(contentPanel);
        Color bgCol = new Color(182,203,254);
        contentPanel.setBackground(bgCol);
        contentPanel.setBounds(0,0,395*scale/100,225*scale/100);
        contentPanel.add(ipField);
        ipField.setBounds(200*scale/100,73*scale/100,160*scale/100,24*scale/100);
        ipField.setFont(font);
        // Characters typed into portField are displayed as '*'.
        portField.setEchoChar('*');
        portField.setFont(font);
        contentPanel.add(portField);
        portField.setBounds(200*scale/100,106*scale/100,160*scale/100,24*scale/100);
        contentPanel.add(idField);
        idField.setBounds(350*scale/100,12*scale/100,36*scale/100,24*scale/100);
        idField.setFont(font);
        okButton.setText(Messages.okCaption);
        okButton.setFont(font);
        contentPanel.add(okButton);
        okButton.setBounds(240*scale/100,165*scale/100,100*scale/100,24*scale/100);
        cancelButton.setText(Messages.cancelCaption);
        contentPanel.add(cancelButton);
        cancelButton.setBounds(50*scale/100,165*scale/100,100*scale/100,24*scale/100);
        cancelButton.setFont(font);
        refreshButton.setFont(font);
        refreshButton.setText(Messages.refreshCaption);
        refreshButton.setBounds(10*scale/100,80*scale/100,120*scale/100,24*scale/100);
        // Refresh stays hidden until connect() succeeds or showForEdit() finds the connection
        // online.
        refreshButton.setVisible(false);
        contentPanel.add(refreshButton);
        // The host field starts read-only; enterEditMode() makes it editable.
        hostField.setEditable(false);
        hostField.setFont(font);
        contentPanel.add(hostField);
        hostField.setBounds(25*scale/100,20*scale/100,200*scale/100,24*scale/100);
        ipLabel.setText(Messages.ipCaption+":");
        ipLabel.setFont(font);
        contentPanel.add(ipLabel);
        ipLabel.setBounds(20*scale/100,78*scale/100,170*scale/100,18*scale/100);
        ipLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        portLabel.setText(Messages.portCaption);
        contentPanel.add(portLabel);
        portLabel.setBounds(260*scale/100,36*scale/100,80*scale/100, 18*scale/100);
        portLabel.setFont(font);
        idLabel.setFont(font);
        idLabel.setText("ID (Hex)");
        idLabel.setFont(font);
        contentPanel.add(idLabel);
        idLabel.setBounds(345*scale/100,36*scale/100,60*scale/100, 18*scale/100);
        hostLabel.setText(Messages.hostCaption+":");
        hostLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        hostLabel.setFont(font);
        contentPanel.add(hostLabel);
        hostLabel.setBounds(20*scale/100,110*scale/100,170*scale/100, 18*scale/100);
        helpButton.setText(Messages.helpCaption);
        helpButton.setFont(font);
        contentPanel.add(helpButton);
        helpButton.setBounds(240*scale/100,12*scale/100,100*scale/100,24*scale/100);
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        contentPanel.add(statusLabel);
        statusLabel.setOpaque(true);
        statusLabel.setBackground(Color.blue);
        statusLabel.setForeground(Color.white);
        statusLabel.setBounds(35*scale/100,195*scale/100,330*scale/100,18*scale/100);
        statusLabel.setFont(font);
        // The status line stays hidden until a method puts a message in it.
        statusLabel.setVisible(false);
        proxyCheckBox.setText(Messages.proxyCheckCaption);
        proxyCheckBox.setBounds(210*scale/100,48*scale/100,150*scale/100,24*scale/100);
        proxyCheckBox.setForeground(Color.blue);
        proxyCheckBox.setBackground(bgCol);
        contentPanel.add(proxyCheckBox);
        
        titleLabel.setText("Server's IP Address:port");
        titleLabel.setFont(font);
        contentPanel.add(titleLabel);
        titleLabel.setBounds(35*scale/100,2*scale/100,156*scale/100,18*scale/100);
        
        proxyLabel.setText(Messages.proxyHint);
        proxyLabel.setBounds(50*scale/100,130*scale/100,270*scale/100,40);
        proxyLabel.setFont(font);
        contentPanel.add(proxyLabel);
        
        contentPanel.add(hostOptionBox);
        hostOptionBox.setBounds(25*scale/100,130*scale/100,20*scale/100,40*scale/100);
        hostOptionBox.setSelected(false);
        hostOptionBox.setBackground(bgCol);
        // In applet mode the extra host option box is hidden.
        if (owner.appletMode) hostOptionBox.setVisible(false);
        
        contentPanel.add(localRadio);
        localRadio.setBounds(5*scale/100,20*scale/100,20*scale/100,20*scale/100);
        contentPanel.add(remoteRadio);
        localRadio.setBackground(bgCol);
        remoteRadio.setBounds(5*scale/100,50*scale/100,200*scale/100,20*scale/100);
        remoteRadio.setFont(font);
        remoteRadio.setText("localhost - 127.0.0.1:9080");
        remoteRadio.setBackground(bgCol);
        // The ButtonGroup makes the two boxes mutually exclusive, and getHost() depends on which
        // one is selected.
        connectionGroup.add(localRadio);
        connectionGroup.add(remoteRadio);
        // In applet mode the remote choice is hidden and the local one preselected; otherwise
        // remote is selected, so getHost() returns the fixed loopback address by default.
        if (owner.appletMode) {remoteRadio.setVisible(false); localRadio.setSelected(true);}
        else remoteRadio.setSelected(true);
        
        ipField.setText("");
        portField.setText("");
        
        // A single listener serves all these sources and tells them apart by the event source.
        ConnectionActionListener listener = new ConnectionActionListener(this);
        cancelButton.addActionListener(listener);
        ipField.addActionListener(listener);
        portField.addActionListener(listener);
        idField.addActionListener(listener);
        hostField.addActionListener(listener);
        okButton.addActionListener(listener);
        helpButton.addActionListener(listener);
        refreshButton.addActionListener(listener);

        ipField.addKeyListener(keyHandler);
        portField.addKeyListener(keyHandler);
        idField.addKeyListener(keyHandler);
        okButton.addKeyListener(keyHandler);
        cancelButton.addKeyListener(keyHandler);
        refreshButton.addKeyListener(keyHandler);
        hostField.addKeyListener(keyHandler);
        
        // Item changes on the proxy box, the host option box and both radio boxes go to one
        // ModeToggleListener.
        ModeToggleListener listener2 = new ModeToggleListener(this);
        proxyCheckBox.addItemListener(listener2);
        hostOptionBox.addItemListener(listener2);
        localRadio.addItemListener(listener2);
        remoteRadio.addItemListener(listener2);
        
        MainMouseAdapter mouseHandler = new MainMouseAdapter(this);
        proxyCheckBox.addMouseListener(mouseHandler);
        
        new MainKeyAdapter(this);
        TextFieldListener tfListener = new TextFieldListener(this);
        // Changes to the host field's text are reported to TextFieldListener.
        hostField.addTextListener(tfListener);
    } // ConnectionDialog
  
    public final String getIp() {
      return ipField.getText();
    }
  
    public final String getPort() {
      return portField.getText();
    }
  
    /**
     * Normalizes the ID field in place by trimming and upper-casing before returning it, so a
     * typed ' 1a ' is both shown and returned as '1A'; validateInput() and submit() parse this
     * normalized text.
     */
    public final String getId() {
      idField.setText(idField.getText().trim().toUpperCase());
      return idField.getText();
    }
  
    /**
     * With the remote box selected the fixed loopback address is returned whatever the host field
     * holds; otherwise the trimmed host field text is returned.
     */
    public final String getHost() {
      if (remoteRadio.isSelected()) return "127.0.0.1:9080";
      else return hostField.getText().trim();
    }
  
    public final void setIp(String newIp) {
      ipField.setText(newIp);
    }
  
    public final void setPort(String newPort) {
      portField.setText(newPort);
    }
  
    public final void setId(String newId) {
      idField.setText(newId);
    }
  
    public final void setHost(String host) {
        hostField.setText(host);
    }
  
    /**
     * Reads the design size before super.addNotify() creates the native peer, because insets are
     * known only afterwards; then grows the dialog by the insets and shifts each component down
     * and right by the top and left insets so content is not covered by the border. With left and
     * right insets of 8, a width of 395 becomes 411.
     */
    public final void addNotify() {
      Dimension size = getSize();
      super.addNotify();
      if (laidOut) return;
      Insets insets = getInsets();
      setSize(insets.left + insets.right + size.width,
          insets.top + insets.bottom + size.height);
      Component[] components = getComponents();
      for (int i=0; i<components.length; i++) {
        Point p = components[i].getLocation();
        p.translate(insets.left, insets.top);
        components[i].setLocation(p);
      }
      laidOut = true;
    }
    
    /**
     * Reached by cancel outside samples mode. Resets active to true, logs off when online while
     * the port field is still editable (connect() makes it read-only on any reply other than
     * LogOnFailure), hides status and dialog, and returns focus to the owner.
     */
    final void finishEdit() {
        active = true;
        if (owner.connection.isOnline() && portField.isEditable())
            owner.connection.logOff();
        statusLabel.setVisible(false);
        setVisible(false);
        owner.requestFocus();
    }
    
    /**
     * Reverses the locking done by connect(): after owner.checkOnline(false) the host, ID, IP and
     * port fields become editable and refresh is hidden; the status text is set but left hidden.
     */
    final void enterEditMode() {
        owner.checkOnline(false);
        statusLabel.setText(Messages.enterEditText);
        statusLabel.setVisible(false);
        hostField.setEditable(true);
        idField.setEditable(true);
        ipField.setEditable(true);
        portField.setEditable(true);
        refreshButton.setVisible(false);
    }
    
    /**
     * Returns active, which is true until submit() runs and again after finishEdit().
     */
    public final boolean isCancelled() {
      return active;
    }
    
    final void focusIp()  {ipField.requestFocus();}
    final void focusPort() {portField.requestFocus();}
    final void focusOk() {okButton.requestFocus();}
    
    /**
     * Shows the waiting message in the status line and moves focus to OK.
     */
    final void rejectEdit() {
      statusLabel.setText(Messages.waitingText);
      statusLabel.setVisible(true);
      okButton.requestFocus();
    }  

    /**
     * Runs on Enter in the ID field. With the IP field locked it submits directly; otherwise an
     * editable ID must parse as hex between 0 and 255 ('FF' gives 255 and passes, '100' gives 256
     * and fails, 'G1' throws and fails). On failure it shows the error and keeps focus; on success
     * focus moves to the IP field, or to OK when the port field is locked.
     */
    final void validateInput() {
        if (!ipField.isEditable()) submit();
        else {
            if (idField.isEditable()) {
                try {
                    // A leading minus also parses, e.g. '-1' gives -1, which the lower bound then
                    // rejects.
                    int id = Integer.parseInt(getId(),16);
                    if (id<0 || id>255) {
                        showInvalidIdError();
                        return;
                    }
                } catch (Exception e) {
                    showInvalidIdError();
                    return;
                }
            } // end if editable ID field
            if (portField.isEditable()) ipField.requestFocus();
            else okButton.requestFocus();
        }
    }
    
    /**
     * Prepares the dialog for a new entry: the ID is locked and cleared, help is hidden and
     * editMode is set so submit() skips the ID check; focus goes to OK when the IP field already
     * holds text. Because the dialog is modal, setVisible(true) blocks until it is hidden.
     */
    public final void showForNewEntry() {
      setTitle(Messages.newEntryTitle);
      idField.setEditable(false);
      idField.setText("");
      helpButton.setVisible(false);
      editMode = true;
      if (!ipField.getText().equals("")) okButton.requestFocus();
      setVisible(true);
    }
    
    /**
     * Opens with an editable ID and help shown; when the connection is online it also offers
     * refresh and shows the version with the host returned by the connection's dialog.
     */
    public final void showForEdit() {
      idField.setEditable(true);
      editMode = false;
      helpButton.setVisible(true);
      if (owner.connection.isOnline()) {
          refreshButton.setVisible(true);
          statusLabel.setText("i-DorsaRo "+Messages.versionText+" IP="+
              owner.connection.dialog.getHost());
          statusLabel.setVisible(true);
      }
      else refreshButton.setVisible(false);
      setVisible(true);
    }
    
    /**
     * Every show or hide first moves the dialog 50 pixels right of and below the owner; showing
     * also reloads the host field from owner.pathName, which submit() also writes.
     */
    public final void setVisible(boolean visible) {
        setLocation(owner.getLocation().x+50,owner.getLocation().y+50);
        if (visible) setHost(owner.pathName);
        super.setVisible(visible);
    }

    /**
     * Restores the cancel caption, hides the status line and leaves samples mode.
     */
    final void resetConnectButton(boolean samples) {
      cancelButton.setLabel(Messages.cancelCaption);
      statusLabel.setVisible(false);
      samplesMode = false;
    }
    
    /**
     * Runs on OK and from validateInput(). It clears active and copies the host text into
     * owner.pathName first, so both happen even if validation then fails. In editMode it only
     * hides. Otherwise an empty ID beeps with emptyIdError; the normalized ID is parsed as hex 0
     * to 255 into connection.deviceId, the saved ID is announced, pollStatus is called for it, and
     * the dialog hides only if the poll returns true, so a failed poll leaves it open for another
     * try.
     */
    public final void submit() {
        active = false;
        int id;
        boolean success = true;
        owner.pathName = hostField.getText();
        if (editMode) setVisible(false);
        else {
            // The empty test uses the raw text, so blanks such as '  ' pass it; getId() then trims
            // them to an empty string that parseInt rejects, giving the invalid ID message
            // instead.
            if (idField.getText().equals("")) {
                success = false;
                Toolkit.getDefaultToolkit().beep();
                statusLabel.setText(Messages.emptyIdError);
                statusLabel.setVisible(true);
            }
            if (!success) return;
            try {
                id = Integer.parseInt(getId(),16);
                if (id<0 || id>255) {
                    showInvalidIdError();
                    return;
                }
                else
                    owner.connection.deviceId = id;
            } catch (Exception e) {
                showInvalidIdError();
                return;
            }
            statusLabel.setText(Messages.idSavedPrefix+getId());
            statusLabel.setVisible(true);
            success = owner.connection.pollStatus(owner.connection.deviceId);
            // The saved ID message is hidden again as soon as the poll returns, whatever the
            // result.
            statusLabel.setVisible(false);
            if (success) setVisible(false);
        }
    }

    /**
     * Shared by validateInput() and submit() for IDs that fail to parse or fall outside 0 to 255.
     */
    private void showInvalidIdError() {
        statusLabel.setText(Messages.invalidIdText);
        statusLabel.setVisible(true);
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Bound to the help button. Reads a status string from the connection; LogOnFailure only
     * clears the status line. Any other reply locks the host, IP and port fields and shows
     * refresh. An empty reply polls the device and, when the poll returns true, shows a modal
     * popup with the logOnFail lines. A reply starting with IR shows the IR popup if it is exactly
     * IR, else copies its third and fourth characters into the ID field, e.g. 'IR1A' sets '1A'.
     */
    final void connect() {
        statusLabel.setText(Messages.connectingText);
        statusLabel.setVisible(true);
        String response = owner.connection.readStatus();
        if (response.equals("LogOnFailure")) {
            statusLabel.setVisible(false);
        } else {
            hostField.setEditable(false);
            ipField.setEditable(false);
            portField.setEditable(false);
            refreshButton.setVisible(true);
            statusLabel.setVisible(false);
            if (response.equals(Messages.empty)) {
                if (!owner.connection.pollStatus(owner.connection.deviceId)) return;
                MessageDialog2 errorPopup = new MessageDialog2(owner,
                    false,
                    Messages.logOnFailTitle,
                    Messages.logOnFailLine1,
                    Messages.logOnFailLine2,
                    Messages.logOnFailLine3,
                    0);
                errorPopup.setModal(true);
                errorPopup.setVisible(true);
            } else if (response.substring(0,2).equals("IR")) {
                if (response.equals("IR")) {
                    MessageDialog2 errorPopup = new MessageDialog2(owner,
                        false,
                        Messages.irTitle,
                        Messages.irLine1,
                        Messages.irLine2,
                        Messages.irLine3,
                        0);
                    errorPopup.setModal(true);
                    errorPopup.setVisible(true);
                } else {
                    idField.setText(response.substring(2,4));
                }
            }
        }
    }

    /**
     * Acts only outside applet mode and with the proxy box selected. Opens an InputDialog
     * prefilled with connection.lastResponse, reads its text once setVisible returns, stores that
     * text back into lastResponse and hands it to TL50.setProxy.
     */
    final void editProxy() {
        if (owner.appletMode) return;
        if (!proxyCheckBox.isSelected()) return;
        InputDialog proxyDialog = new InputDialog(
            owner,"ProxyServer Name or IP",true);
        proxyDialog.hintLabel.setText(Messages.proxyPrompt);
        proxyDialog.inputField.setText(owner.connection.lastResponse);
        proxyDialog.setSize(250,proxyDialog.getSize().height);
        proxyDialog.inputField.setBounds(20,24,210,24);
        proxyDialog.hintLabel.setSize(210,24);
        proxyDialog.setVisible(true);
        String proxy = proxyDialog.inputField.getText();
        owner.connection.lastResponse = proxy;
        TL50.setProxy(proxy);
    } // editProxy

    /**
     * Returns a string three times the input length made of three blocks: for each input character
     * the first block holds charTable[c], the second charTable[c-1] and the third charTable[c+1],
     * where c is the character code minus 32. With the current 14 entries, 'A' (65) gives 33,
     * halved to 16 then 8, so it emits entries 8, 7 and 9. An empty input gives an empty string.
     */
    public final synchronized String encode(String string) {
        int count = string.length();
        char[] data = new char[3*count];
        for (int i=0; i<count; i++) {
            // Characters below a space give a negative c, which the lower bound below lifts to 1,
            // as it does for a space itself.
            int c = string.charAt(i)-32;
            while (c >= charTable.length-1) c = c/2;
            // keep c-1 a valid index
            if (c < 1) c=1;
            data[i] = charTable[c];
            data[i+count] = charTable[c-1];
            data[i+2*count] = charTable[c+1];
        }
        return String.valueOf(data);
    }
    
    static void doNothingFirst() {};
    static void doNothingSecond() {};
    static void doNothingThird() {};

} // ConnectionDialog
