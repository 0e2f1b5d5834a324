package DorsaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class HelpDialog extends Frame {
    TL50 mainFrame;
    String lineSeparator = "\n";
    int scale = Messages.fontStep*5+100;
    DataTypeDialog dataTypeDialog;
    BaseDialog rangeDialog;
    private int parsedCount;
    boolean sixteenBit = true;
    private boolean insetsApplied = false; // 是否已调整 insets 的变量
	private FileDialog fileDialog = new FileDialog(this);
	private JPanel panel = new JPanel();
	JButton readButton = new JButton();
	JButton sendButton = new JButton();
	JButton importButton = new JButton();
	TextArea leftText = new TextArea();
	JButton saveButton = new JButton();
	JButton eepromButton = new JButton();
	JButton closeButton = new JButton();
	JButton dumpButton = new JButton();
	TextArea rightText = new TextArea();
	private JLabel leftLabel = new JLabel();
	private JLabel rightLabel = new JLabel();
	JLabel statusLabel = new JLabel();
	JComboBox formatCombo = new JComboBox();

    public HelpDialog(TL50 plc) {
        this.mainFrame=plc;
        setLayout(null);
        setLocation(30,30);
        setSize(447*scale/100,550*scale/100);
        Font f=new Font(Messages.fontName,0,11+Messages.fontStep);
        setFont(f);
        setVisible(false);
        fileDialog.setMode(FileDialog.LOAD);
        fileDialog.setTitle(Messages.fileDialogTitle);
        panel.setLayout(null);
        add(panel);
        panel.setBackground(new Color(0xc8ffc8));
        panel.setBounds(0,0,444*scale/100,540*scale/100);
        readButton.setText(Messages.readButtonText);
        readButton.setBackground(Color.yellow);
        readButton.setFont(new Font("Dialog",Font.BOLD,14+Messages.fontStep));
        readButton.setBounds(140*scale/100,48*scale/100,240*scale/100,28*scale/100);
        panel.add(readButton);
        sendButton.setFont(f);
        sendButton.setText(Messages.sendButtonText);
        sendButton.setBounds(200*scale/100,465*scale/100,170*scale/100,28*scale/100);
        panel.add(sendButton);
        dumpButton.setFont(f);
        dumpButton.setText(Messages.dumpButtonLabel);
        dumpButton.setBounds(374*scale/100,465*scale/100,68*scale/100,28*scale/100);
        panel.add(dumpButton);
        importButton.setFont(f);
        importButton.setText(Messages.importButtonText);
        importButton.setBounds(12*scale/100,12*scale/100,204*scale/100,28*scale/100);
        panel.add(importButton);
        saveButton.setFont(f);
        saveButton.setBounds(24*scale/100,465*scale/100,170*scale/100,28*scale/100);
        saveButton.setText(Messages.saveButtonText);
        panel.add(saveButton);
        eepromButton.setFont(f);
        eepromButton.setText(Messages.eepromButtonText);
        eepromButton.setBounds(228*scale/100,12*scale/100,204*scale/100,28*scale/100);
        panel.add(eepromButton);
        closeButton.setText(Messages.closeButtonText);
        closeButton.setBounds(360*scale/100,510*scale/100,80*scale/100,24*scale/100);
        panel.add(closeButton);
        leftText.setFont(f);
        leftText.setBackground(new Color(0x191919));
        leftText.setForeground(Color.white);
        leftText.setBounds(5*scale/100,96*scale/100,140*scale/100,360*scale/100);
        panel.add(leftText);
        rightText.setFont(f);
        rightText.setBackground(new Color(0x191919));
        rightText.setForeground(Color.white);
        rightText.setBounds(156*scale/100,96*scale/100,280*scale/100,360*scale/100);
        panel.add(rightText);
        leftLabel.setFont(f);
        leftLabel.setText(Messages.leftLabelText);
        leftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        leftLabel.setBounds(0,72*scale/100,144*scale/100,28*scale/100);
        panel.add(leftLabel);
        rightLabel.setFont(f);
        rightLabel.setText(Messages.rightLabelText);
        rightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rightLabel.setBounds(168*scale/100,72*scale/100,228*scale/100,28*scale/100);
        panel.add(rightLabel);
        statusLabel.setFont(f);
        statusLabel.setOpaque(true);
        statusLabel.setBackground(Color.red);
        statusLabel.setForeground(Color.white);
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setBounds(50*scale/100,500*scale/100,320*scale/100,24*scale/100);
        statusLabel.setText("");
        statusLabel.setVisible(false);
        panel.add(statusLabel);
        formatCombo.setFont(f);
        formatCombo.setBounds(12*scale/100,45*scale/100,100*scale/100,24*scale/100);
        formatCombo.addItem("Dec 16-bit");
        formatCombo.addItem("Hex 16-bit");
        formatCombo.addItem("Dec 32-bit");
        formatCombo.addItem("Hex 32-bit");
        panel.add(formatCombo);
        setTitle(Messages.flashWindowTitle);
        addWindowListener(new MainWindowAdapter(this));
        MainActionListener lis=new MainActionListener(this);
        importButton.addActionListener(lis);
        eepromButton.addActionListener(lis);
        readButton.addActionListener(lis);
        saveButton.addActionListener(lis);
        sendButton.addActionListener(lis);
        dumpButton.addActionListener(lis);
        closeButton.addActionListener(lis);
        formatCombo.addActionListener(lis);
    }
    //================================================= showError
    private void showError(String message) {
        statusLabel.setBackground(Color.red);
        statusLabel.setOpaque(true);
        statusLabel.setForeground(Color.white);
        statusLabel.setText(message);
        statusLabel.setVisible(true);
    }
    //================================================= setStatus
    final void setStatus(String s) {
        // the label is updated on the GUI thread, since callers may run
        // outside of it
        SwingUtilities.invokeLater(new StatusUpdater(this,s));
    }
    //==================================================== hideStatus
    private void hideStatus() {
        statusLabel.setVisible(false);
    }
    //==================================================== closeDialog
    final void closeDialog() {
        setVisible(false);
    }
    //================================================= parseNumber
    final Response parseNumber(String s) {
        Response r=new Response();
        char[] cc;
        Logger d=mainFrame.commPort.runState;
        d.source = (s+'\u0000').toCharArray();
        d.advance(0);
        IntHolder ih = new IntHolder();
        cc=(s+'\u0000').toCharArray();
        d.source = cc;
        d.advance(0);
        if (d.parseNumber(ih)) {
            r.count = ih.value;
            r.code = 0;
        } else {
            r.count = 0;
            r.code = -1;
        }
        r.ratio = (float)0.0;
        return(r);
    }
    //================================================= parseLine
    final ParsedLine parseLine(String s) {
        Response r;
        int ind;
        ParsedLine tm=new ParsedLine(this);
        // <address>, <value>
        if ((ind=s.indexOf(','))<0) return(tm);
        r=parseNumber(s.substring(0,ind));
        if (r.code<0) {
            tm.address=-1;
            return(tm);
        }
        tm.address=r.count;
        r=parseNumber(s.substring(ind+1).trim());
        if (r.code<0) {
            tm.address=-1;
            return(tm);
        }
        tm.response=r;
        return(tm);
    }
    //================================================= parseAddressLine
    final ParsedLine parseAddressLine(String s) {
        Response r;
        int ind;
        ParsedLine tm=new ParsedLine(this);
        // $<address>, <commands>
        r = new Response();
        if ((ind=s.indexOf(','))<0) return(tm);
        String tm1=s.substring(0,ind);
        if (tm1.charAt(0)!='$') return(tm);
        r=parseNumber(tm1.substring(1));
        if (r.code<0 || r.count<=0) {
            tm.address=-1;
            return(tm);
        }
        tm.address=r.count;
        tm.text=s.substring(ind+1);
        return(tm);
    }
    //================================================= checkReady
    final boolean checkReady() {
        String vm1 = mainFrame.connection.query("IR");
        if (vm1.equals("")) return(false);

        // check access level
        if (mainFrame.accessLevel > 2) {
            MessageDialog2 d5=new MessageDialog2(this, Messages.accessDeniedTitle, Messages.accessDeniedText, Messages.accessDeniedHint);
            d5.setVisible(true);
            return(false);
        }
        mainFrame.transfer.setMonitorRunning(false);
        // the PLC's memory limits (LT) bound the address ranges of the read and dump dialogs
        mainFrame.transfer.readVersionInfo();
        // check CPU firmware
        vm1 = mainFrame.connection.query("VM");
        if (vm1.equals("")) return(false);
        // extract the revision number
        int r;
        try {
            r = Integer.parseInt(vm1.substring(10, 12));
        } catch(Exception ex) {
            r = -1;
        }
        if (r < 47) {
            MessageDialog2 d5 = new MessageDialog2(this,
                    "EEPROM Read/Write Not Supported",
                    "The firmware revision of this PLC = r" +  r +
                    " cannot use EEPROM Manager",
                    "Only firmware r47 and above supports EEPROM Host Link commands");
            d5.setVisible(true);
            return(false);
        }
        return(true);
    }
    //================================================= storeValues
    final void storeValues(String v, int addr, int count, boolean isV) {
        StringBuffer tm = new StringBuffer();
        int vv;
        for (int ln = 0; ln < count; ln++) {
            try {
                vv = Integer.parseInt(v.substring(ln<<2, (ln<<2) + 4), 16);
                if (vv > 0x7fff) vv -= 0x10000;
                tm.append(String.valueOf(addr+ln)+","+vv+"\n");
            } catch(Exception ex) {
                System.out.println(ex);
            }
        }
        leftText.setText(leftText.getText()+String.valueOf(tm));
    }
    //================================================= startConvertWorker
    final void startConvertWorker() {
        ReadDataThread newWorker=new ReadDataThread(this);
        newWorker.start();
    }
    private static int parseHexByte(String s) {
        if (s.length() < 2) return(0);
        String tm = s.substring(0, 2);
        int r;
        try {
            r = Integer.parseInt(tm, 16);
        } catch(Exception ex) {
            r = 0;
        }
        return(r);
    }
    //================================================= escapeText
    final String escapeText(String n) {
        char c2;
        String n2 = "";
        for (int ln = 0; ln < n.length(); ln++) {
            c2 = n.charAt(ln);
            if (c2 >= ' ' && c2 < 127) n2 += String.valueOf(c2);
            else {
                n2 += "\\";
                n2 += mainFrame.connection.hexByte(c2);
            }
        }
        return(n2);
    }
    //================================================= unescapeText
    final String unescapeText(String n) {
        char c2;
        String n2 = "";
        int v;
        for (int ln = 0; ln < n.length(); ln++) {
            c2 = n.charAt(ln);
            if (c2 != '\\') n2 += String.valueOf(c2);
            else {
                v = parseHexByte(n.substring(ln + 1, ln + 3));
                if (v != 0) {
                    n2 += (char)(v);
                    ln += 2;
                }
            }
        }
        return(n2);
    }
    //================================================= startLoadWorker
    final void startLoadWorker() {
        DumpDataThread newWorker = new DumpDataThread(this);
        newWorker.start();
    }
    //================================================= startSaveWorker
    final void startSaveWorker() {
        WriteDataThread newWorker = new WriteDataThread(this);
        newWorker.start();
    }
    //================================================= validateInput
    final boolean validateInput() {
        int length = 0, lengthA = 0;
        ParsedLine mc;

        String text = leftText.getText();
        parsedCount = 0;
        do {
            String el;
            if ((length = text.indexOf(lineSeparator)) == -1)
                el = text;
            else el = text.substring(0, length);
            mc = parseLine(el.trim());
            if (!el.equals("")) {
                if (mc.address < 0) {
                    leftText.setCaretPosition(lengthA);
                    leftText.select(lengthA, lengthA + el.length());
                    leftText.requestFocus();
                    showError(Messages.invalidLineText);
                    return(false);
                } else hideStatus();
                parsedCount++;
            }
            text = text.substring(length + lineSeparator.length());
            lengthA = lengthA + length + lineSeparator.length();
        } while(length != -1);

        text = rightText.getText();
        lengthA = 0;
        while ((length = text.indexOf(lineSeparator)) != -1) {
            String el;
            el = text.substring(0, length);
            el = el.trim();
            mc = parseAddressLine(el.trim());
            if (!el.equals("")) {
                if (mc.address < 0) {
                    rightText.setCaretPosition(lengthA);
                    rightText.select(lengthA, lengthA + el.length());
                    rightText.requestFocus();
                    showError(Messages.invalidLineText);
                    return(false);
                } else hideStatus();
            }
            text = text.substring(length + lineSeparator.length());
            lengthA = lengthA + length + lineSeparator.length();
            if (length == -1) break;
        }
        return(true);
    }
    //================================================= importCsv
    final boolean importCsv() {
        int rc;
        String loadFile, filePath;
        BufferedReader rdr;
        File tm0 = new File("");
        if (mainFrame.project.dir.equals(""))
            mainFrame.project.dir = mainFrame.installDir + "usr" + File.separatorChar;
        JFileChooser fd = new JFileChooser(mainFrame.project.dir);
        fd.setDialogTitle(Messages.importDialogTitle);
        fd.setFileFilter(new CsvFileFilter(this));
        fd.setSelectedFile(new File("*.csv"));
        rc = fd.showOpenDialog(this);
        if (rc == JFileChooser.CANCEL_OPTION) return(false);
        loadFile = fd.getSelectedFile().getName();
        filePath = fd.getCurrentDirectory().toString() + File.separatorChar;
        if (loadFile == null) return(false);
        try {
            rdr = new BufferedReader(new FileReader(filePath + loadFile));
        } catch(Exception ex) {
            System.err.println(Messages.fileOpenError);
            return(false);
        }
        leftText.setText("");
        rightText.setText("");
        StringBuffer t1 = new StringBuffer();
        StringBuffer t2 = new StringBuffer();
        while (true) {
            try {
                String n;
                while ((n = rdr.readLine()) != null) {
                    if ((n = n.trim()).equals("")) continue;
                    if (n.charAt(0) != '$') t1
                            .append(n + lineSeparator);
                    else t2.append(n + lineSeparator);
                }
            } catch(Exception ex) {
                // keep reading after a failed read
                continue;
            }
            break;
        }
        try {
            rdr.close();
        } catch(Exception ex) {
        }
        leftText.setText(String.valueOf(t1));
        String f2 = formatCombo.getSelectedItem().toString();
        updateFormat(f2);
        rightText.setText(String.valueOf(t2));
        hideStatus();

        return(true);
    }
    //================================================= exportCsv
    final boolean exportCsv() {
        int rc;
        String title, loadFile, filePath;
        PrintWriter pw;
        title = Messages.appTitle;
        File tm0 = new File("");
        JFileChooser fd = new JFileChooser(mainFrame.project.dir);
        fd.setDialogTitle(Messages.exportDialogTitle);
        fd.setFileFilter(new CsvFileFilter(this));
        fd.setSelectedFile(new File("*.csv"));
        rc = fd.showSaveDialog(mainFrame);
        if (rc == JFileChooser.CANCEL_OPTION) return(false);
        loadFile = (fd.getSelectedFile()).getName();
        if (loadFile.indexOf(".") == -1) loadFile += ".csv";
        filePath = fd.getCurrentDirectory().toString() + File.separatorChar;
        try {
            pw = new PrintWriter(new FileWriter(filePath + loadFile));
            pw.println(leftText.getText());
            pw.println(rightText.getText());
            pw.close();
        } catch(IOException ex) {
            System.err.println(ex);
            return(false);
        }
        filePath += loadFile;
        return(true);
    }
    //================================================= openEepromManager
    final void openEepromManager() {
        AutoCalibDialog rr = new AutoCalibDialog(this, false, mainFrame);
        rr.showTopic("EEPMgr"); // open the EEPROM manager page
    }
    //================================================= onAction
    final void onAction(ActionEvent k) {
        JComboBox pc = (JComboBox)k.getSource();
        String f2 = (String)pc.getSelectedItem();
        updateFormat(f2);
    }
    //================================================= updateFormat
    final void updateFormat(String f2) {
        try {
            String t = convertText(f2);
            leftText.setText(t);
        } catch(Exception ex) {
            System.out.println(ex);
            showError(Messages.invalidLineText);
            return;
        }
        if (f2.equals("Dec 16-bit") || f2.equals("Hex 16-bit"))
            sixteenBit = true;
        else sixteenBit = false;
    }

    /** The text converted so far where the line is blank (the end); a line that does not parse throws. */
    private static String textUpTo(String line, String converted) {
        if (line.trim().equals("")) return converted;
        throw new IllegalArgumentException(line);
    }

    //================================================= convertText
    final String convertText(String f2) {
        String n1 = "", el = "", r, rest;
        int ln, jj = 0, m = 0, b, mm, p = 0;
        ParsedLine a, b1;

        if (f2.equals("Dec 16-bit") || f2.equals("Hex 16-bit")) {
            r = leftText.getText();
            if (sixteenBit) {
                // 16-bit value
                do {
                    if ((ln = r.indexOf(lineSeparator)) == -1) el = r;
                    else el = r.substring(0, ln);
                    a = parseLine(el.trim());
                    if (a.address < 0) return textUpTo(el, n1);
                    if (f2.equals("Hex 16-bit"))
                        n1 += String.valueOf(a.address)+",&H"+
                                mainFrame.connection.formatWord(a.response.count)+'\n';
                    else n1 += String.valueOf(a.address)+","+
                            String.valueOf(a.response.count)+'\n';
                    if (ln == -1) break;
                    else r = r.substring(ln+lineSeparator.length());
                } while(true);
            } else {
                // 32-bit values split into two 16-bit words
                do {
                    if ((ln = r.indexOf(lineSeparator)) == -1)
                        el = r;
                    else el = r.substring(0, ln);
                    a = parseLine(el.trim());
                    if (a.address < 0) return textUpTo(el, n1);
                    if (a.response.code > 0) p = Float.floatToIntBits((float)0.0);
                    else p = a.response.count;
                    if (a.address < 0) return(n1);
                    if (f2.equals("Hex 16-bit")) {
                        n1 += String.valueOf((a.address<<1)-1)+",&H"+
                               mainFrame.connection.formatWord(p>>16)+'\n';
                        n1 += String.valueOf((a.address<<1))+",&H"+
                                mainFrame.connection.formatWord(p&0xffff)+'\n';
                    }
                    else {
                        n1 += String.valueOf((a.address<<1)-1)+","+String.valueOf(p>>16)+'\n';
                        n1 += String.valueOf((a.address<<1))+","+(p&0xffff)+'\n';
                    }
                    if (ln == -1) break;
                    else r = r.substring(ln+lineSeparator.length());
                } while(true);
            }
        } else {
            r = leftText.getText();
            if (sixteenBit) {
                // pairs of 16-bit words joined into one 32-bit value
                do {
                    if ((ln = r.indexOf(lineSeparator)) == -1)
                        el = r;
                    else el = r.substring(0, ln);
                    a = parseLine(el.trim());
                    if (a.address < 0) return textUpTo(el, n1);
                    m = a.response.count;
                    rest = r.substring(ln+lineSeparator.length());
                    if ((mm = rest.indexOf(lineSeparator)) == -1)
                        el = rest;
                    else el = rest.substring(0, mm);
                    b1 = parseLine(el.trim());
                    if (b1.address < 0) return textUpTo(el, n1);
                    jj = (m<<16) + (b1.response.count&0xffff);
                    if (f2.equals("Hex 32-bit"))
                        n1 += String.valueOf(((b1.address+1)/2))+",&H"+
                               mainFrame.connection.hexLong(jj)+'\n';
                    else if (f2.equals("Dec 32-bit"))
                        n1 += String.valueOf(((b1.address+1)/2))+","+
                                String.valueOf(jj)+'\n';
                    else
                        n1 += String.valueOf(((b1.address+1)/2))+","+
                                String.valueOf(Float.intBitsToFloat(jj))+'\n';
                    if (mm == -1) break;
                    else r = rest.substring(mm+lineSeparator.length());
                } while(true);
            } else {
                // 32-bit
                do {
                    if ((ln = r.indexOf(lineSeparator)) == -1) el = r;
                    else el = r.substring(0, ln);
                    a = parseLine(el.trim());
                    if (a.address < 0) return textUpTo(el, n1);
                    if (a.response.code>0) b = Float.floatToIntBits((float)0.0);
                    else b = a.response.count;
                    if (f2.equals("Hex 32-bit")) {
                        n1 += String.valueOf(a.address)+",&H"+
                                mainFrame.connection.hexLong(b)+'\n';
                    } else if (f2.equals("Dec 32-bit")) {
                        n1 += String.valueOf(a.address)+","+String.valueOf(b)+'\n';
                    } else {
                        n1 += String.valueOf(a.address)+","+
                                String.valueOf(Float.intBitsToFloat(b))+'\n';
                    }
                    if (ln == -1) break;
                    else r = r.substring(ln+lineSeparator.length());
                } while(true);
            }
        }
        return(n1);
    }

    public final void addNotify() {
        Dimension d = getSize();
        super.addNotify();
        if (insetsApplied) return;
        setSize(getInsets().left + getInsets().right + d.width,
               getInsets().top + getInsets().bottom + d.height);
        Component[] c = getComponents();
        Point p;
        for (int i = 0; i < c.length; i++) {
            p = c[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            c[i].setLocation(p);
        }
        insetsApplied = true;
    }
}
