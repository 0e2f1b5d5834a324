/*
 * Manages a command link to a remote device over either a raw socket or HTTP posts to "/Httpcomm",
 * and formats the hex and checksum fields used in its messages. logOn picks the transport from the
 * dialog's proxy checkbox and must succeed first, because it opens the shared input and output
 * streams and sets loggedOn. After that, exchange sends one line and reads one reply, and
 * requestReply, query and sendBatch build retries and reply checks on top of it. frame and
 * extractData wrap and unwrap the "@"-prefixed, checksummed form of a command. Failures reach the
 * user through showStatus, which can also cancel a running transfer on the owner.
 */
package DorsaRo;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

final class Connection {
    /**
     * Main frame whose online menu item, dialogs and transfer cancel flag this class updates.
     */
    TL50 owner;
    private URL baseUrl;
    private BufferedReader input;
    private PrintWriter output;
    /**
     * Set by pollStatus from the poll result and cleared by logOff; readLine and recover reconnect
     * by socket only while it is true.
     */
    public boolean online = false;
    /**
     * True only after a successful logOnSocket or logOnHttp; every public request method logs on
     * first when it is false.
     */
    private boolean loggedOn = false;
    private String empty = "";
    private String userId = this.empty;
    private String password = this.empty;
    ConnectionDialog dialog;
    int deviceId = 1;
    /**
     * Form feed, which joins the commands of a batch and splits the combined reply in sendBatch.
     */
    private char separator = '\f';
    /**
     * Copied from the proxy checkbox on each logOn; exchange reads it to choose between the socket
     * and HTTP paths.
     */
    private boolean useHttp;
    String lastResponse = "";
    private boolean timedOut = false;
    /**
     * Percentage used to size the password dialog; if zoomStep were 2 it would be 110, so a
     * 250-pixel width becomes 275.
     */
    private int scale = Messages.zoomStep * 5 + 100;
    /**
     * Stops a second non-modal status dialog from opening; StatusDialog clears it on dismissal and
     * pollStatus clears it on failure.
     */
    boolean dialogShown = false;
    /**
     * The HTTP connection of the current exchange, kept in a field so ResponseReader can open its
     * input stream.
     */
    URLConnection connection;
    /**
     * Session key and token are the two lines after "OK" in the HTTP logon reply; exchange sends
     * both ahead of every tunneled command.
     */
    private String sessionKey;
    private String sessionToken;
    private String hostPort = "";
    /**
     * Set from the reply header line in logOnSocket that contains "XServer" or "TLServer".
     */
    boolean xServer = false;

    /**
     * Prefills the connection dialog from the page the applet came from; getPort returns -1 when
     * the URL has no explicit port, so ":port" is appended only when one is present.
     */
    public Connection(TL50 frame, Applet applet) {
        this.owner = frame;
        HexParser parser = TL50.plcMonitor;
        this.baseUrl = applet.getDocumentBase();
        System.out.println(new StringBuffer().append("url = ").append(this.baseUrl).toString());
        this.dialog = new ConnectionDialog(frame);
        this.dialog.setIp(this.userId);
        this.dialog.setPort(this.password);
        if (this.baseUrl.getPort() == -1) {
            this.dialog.setHost(this.baseUrl.getHost());
            return;
        }
        this.dialog.setHost(new StringBuffer().append(this.baseUrl.getHost()).append(":").append(this.baseUrl.getPort()).toString());
    }

    /**
     * Standalone form with no page URL: the host field is made editable and starts empty, so logOn
     * builds baseUrl from what the user types.
     */
    public Connection(TL50 frame) {
        this.owner = frame;
        this.dialog = new ConnectionDialog(frame);
        this.dialog.hostField.setEditable(true);
        this.dialog.setIp(this.userId);
        this.dialog.setPort(this.password);
        this.dialog.setHost("");
        this.dialog.setId(this.empty);
    }

    /**
     * Sends "IR" up to three times and returns as soon as a reply starts with "IR". After three
     * mismatches it logs off and relabels the menu. If reading fails and the link is still marked
     * online, it reconnects by socket instead of logging off.
     */
    public final void recover() {
        if (!this.online) {
            return;
        }
        try {
            String line;
            int attempt = 0;
            while (attempt < 3) {
                this.output.println("IR");
                if ((line = this.readLine()).substring(0, 2).equals("IR")) {
                    return;
                }
                ++attempt;
            }
            this.logOff();
            this.owner.onlineItem.setLabel(Messages.offlineLabel);
            return;
        }
        catch (Exception e) {
            if (this.online) {
                this.logOnSocket();
                return;
            }
            this.logOff();
            this.owner.onlineItem.setLabel(Messages.offlineLabel);
            return;
        }
    }

    /**
     * Sends commands 0..lastIndex as one request and fills newCommands from the reply. For
     * example, {"AAAA1","BBBB2"} with lastIndex 1 is sent as "AAAA1\fBBBB2", and a reply
     * "AAAAx\fBBBBy" splits into "AAAAx" and "BBBBy". Any entry that is empty, shorter than four
     * characters, or whose first four characters differ from its command's is then resent alone.
     * Returns false when a resend fails or a reply is "Quit".
     */
    public final synchronized boolean sendBatch(String[] prevCommands, String[] newCommands, int lastBase, int lastIndex) {
        String responseStr;
        int n;
        String reply;
        int startPos;
        String strToSend = this.empty;
        // Clears every slot first, so a slot the reply does not reach stays empty and is caught by
        // the resend check.
        for (n = 0; n <= lastIndex; ++n) {
            newCommands[n] = this.empty;
            strToSend = new StringBuffer().append(strToSend).append(prevCommands[n]).toString();
            if (n >= lastIndex) continue;
            strToSend = new StringBuffer().append(strToSend).append(this.separator).toString();
        }
        n = 0;
        startPos = 0;
        responseStr = this.requestReply(strToSend, 3);
        // Split the combined reply at each separator
        int i;
        for (i = 0; i < responseStr.length(); ++i) {
            if (responseStr.charAt(i) == this.separator) {
                newCommands[n] = responseStr.substring(startPos, i);
                ++n;
                startPos = i + 1;
                continue;
            }
            // At the last character the remaining text after the final separator becomes the last
            // entry; a reply with no separator fills only slot 0.
            if (i != responseStr.length() - 1) continue;
            newCommands[n] = responseStr.substring(startPos, i + 1);
        }
        i = 0;
        while (i <= lastIndex) {
            if (newCommands[i].equals(this.empty) || newCommands[i].length() < 4 || !newCommands[i].substring(0, 4).equals(prevCommands[i].substring(0, 4))) {
                reply = this.requestReply(prevCommands[i], 3);
                // A resent reply must be longer than four characters and share the command's
                // four-character prefix; otherwise the status dialog is shown and the batch fails.
                if (reply.length() > 4 && reply.substring(0, 4).equals(prevCommands[i].substring(0, 4))) {
                    newCommands[i] = reply;
                } else {
                    this.showStatus();
                    return false;
                }
            }
            // "Quit" is the value requestReply returns when no answer arrives, so the batch stops
            // there.
            if (newCommands[i].equals("Quit")) {
                return false;
            }
            ++i;
        }
        return true;
    }

    /**
     * Polls the given station with a framed "IR". The reply must be longer than five characters
     * and start with the same three characters as the command, which are "@" and the two hex id
     * digits. On failure dialogShown is cleared first, so the status dialog opens even if one was
     * shown earlier.
     */
    final boolean pollStatus(int stationId) {
        if (!this.loggedOn) {
            this.logOn();
        }
        if (!this.loggedOn) {
            return false;
        }
        String encodedCmd = this.frame("IR", stationId);
        String reply;
        if ((reply = this.requestReply(encodedCmd, 3)).length() > 5 && encodedCmd.substring(0, 3).equals(reply.substring(0, 3))) {
            this.online = true;
            return true;
        }
        this.dialogShown = false;
        this.showStatus();
        this.online = false;
        return false;
    }

    /**
     * Makes five attempts, one second apart, each sending a framed "IR" to deviceId, and returns
     * true on the first non-null reply. Interrupts during the sleep are ignored, so the wait takes
     * about five seconds plus reply time before it gives up.
     */
    public final synchronized boolean waitForReply() {
        int n;
        if (!this.loggedOn) {
            this.logOn();
        }
        if (!this.loggedOn) {
            return false;
        }
        String s = this.frame("IR", this.deviceId);
        Thread.currentThread();
        for (n = 0; n < 5; ++n) {
            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException interruptedException) {}
            if (this.exchange(s) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the status dialog as modal whenever the settings, diagnostics or connection dialog is
     * visible, so it stays above them.
     */
    public final synchronized void showStatus() {
        if (this.owner.settingsDialog.isVisible() || this.owner.diagnosticsDialog.isVisible() || this.owner.connection.dialog.isVisible()) {
            this.openStatusDialog(true);
        } else {
            this.openStatusDialog(false);
        }
    }

    /**
     * A non-modal request is dropped while a status dialog is already shown; a modal one always
     * opens. setState(0) is Frame.NORMAL, so a minimised main window is restored before the dialog
     * appears. The transfer cancel flag is set afterwards to stop any transfer in progress.
     */
    private synchronized void openStatusDialog(boolean modal) {
        if (!modal && this.dialogShown) {
            return;
        }
        StatusDialog dialog = new StatusDialog(this, this.owner, modal, new StringBuffer().append(Messages.statusHeading).append(this.deviceId).toString(), Messages.statusText, new StringBuffer().append("1. PLC ID=").append(this.dialog.getId()).append(Messages.statusIdSuffix).toString(), Messages.statusHint, 0);
        this.owner.setState(0);
        this.owner.setVisible(true);
        this.owner.connection.dialog.setVisible(false);
        // For a modal dialog this call blocks until the dialog closes, so the lines below run only
        // after that.
        dialog.setVisible(true);
        this.dialogShown = true;
        this.owner.transfer.cancelled = true;
    }

    /**
     * Rejects replies under five characters and replies longer than five that do not start with
     * "@". Any other reply passes unless isPasswordError matches. On a password error it prompts
     * in a loop, sending "PW" plus the typed text, framed if the original reply was framed. It
     * returns true when the reply carries "PWPS" and false when the prompt is dismissed; after a
     * wrong entry it beeps and prompts again.
     */
    private boolean checkPassword(String response) {
        String codeStr;
        if (response.length() < 5) {
            return false;
        }
        if (response.length() > 5 && response.charAt(0) != '@') {
            return false;
        }
        if (!this.isPasswordError(response)) {
            return true;
        }
        InputDialog pwDialog = new InputDialog(this.owner, Messages.passwordTitle, true);
        pwDialog.setSize(250 * this.scale / 100, pwDialog.getSize().height);
        pwDialog.hintLabel.setText(Messages.passwordPrompt);
        pwDialog.hintLabel.setSize(210 * this.scale / 100, 24 * this.scale / 100);
        pwDialog.inputField.setBounds(20 * this.scale / 100, 24 * this.scale / 100, 210 * this.scale / 100, 24 * this.scale / 100);
        pwDialog.inputField.setEchoChar('*');
        do {
            pwDialog.setVisible(true);
            if (pwDialog.dismissed) {
                return false;
            }
            // A framed reply holds "@" and two id digits before its data, so the prefix is
            // compared at 3..7 instead of 0..4.
            if (response.charAt(0) == '@') {
                codeStr = this.exchange(this.frame(new StringBuffer().append("PW").append(pwDialog.text).toString(), this.deviceId));
                if (codeStr.substring(3, 7).equals("PWPS")) {
                    return true;
                }
            } else {
                codeStr = this.exchange(new StringBuffer().append("PW").append(pwDialog.text).toString());
                if (codeStr.substring(0, 4).equals("PWPS")) {
                    return true;
                }
            }
            Toolkit.getDefaultToolkit().beep();
        } while (true);
    }

    /**
     * Fire-and-forget: the framed keyword is written without reading a reply, and the link is then
     * closed and the menu marked offline.
     */
    public final void sendCommand(String keyword) {
        if (!this.loggedOn) {
            this.tryConnect();
        }
        if (!this.loggedOn) {
            return;
        }
        String encodedCmd = this.frame(keyword, this.deviceId);
        this.output.println(encodedCmd);
        this.logOff();
        this.owner.onlineItem.setLabel(Messages.offlineLabel);
    }

    /**
     * Returns the unframed reply data, or empty when logon fails. An empty or "Quit" result is
     * logged with its command and brings up the status dialog.
     */
    public final String query(String commandStr) {
        String encodedCmd;
        if (!this.loggedOn) {
            this.tryConnect();
        }
        if (!this.loggedOn) {
            return this.empty;
        }
        String cmd = encodedCmd = this.frame(commandStr, this.deviceId);
        // extractData returns "Quit" unchanged because it has no "@", so the sentinel from
        // requestReply survives the unwrapping.
        if ((cmd = this.extractData(this.requestReply(cmd, 3))).equals(this.empty) || cmd.equals("Quit")) {
            System.out.println(new StringBuffer().append("command=").append(encodedCmd).append(" response=").append(cmd).toString());
            this.showStatus();
        }
        return cmd;
    }

    /**
     * Makes at most three exchanges and stops at the first reply that is non-null, non-empty,
     * passes checkPassword and is not a password error. Since checkPassword may prompt the user, a
     * password dialog can appear inside this loop.
     */
    public final synchronized String requestReply(String commandStr, int tries) {
        int attempt;
        String responseStr;
        responseStr = this.empty;
        for (attempt = 0; attempt < 3 && ((responseStr = this.exchange(commandStr)) == null || responseStr.equals("") || !this.checkPassword(responseStr) || this.isPasswordError(responseStr)); ++attempt) {
        }
        // After three failed tries the result is always "Quit". Only when the last reply was null
        // are the windows restored and the transfer cancelled; the no-reply message is skipped if
        // a status dialog is already shown.
        if (attempt >= 3) {
            if (responseStr == null) {
                this.owner.setState(0);
                TL50.monitorWindow.setState(0);
                Frame owner = TL50.monitorWindow.isVisible() ? TL50.monitorWindow : this.owner;
                if (this.dialogShown) {
                    return "Quit";
                }
                MessageDialog2 dialog = new MessageDialog2(owner, true, Messages.noReplyText1, Messages.noReplyText2, Messages.noReplyText3, Messages.noReplyText4, 0);
                dialog.setModal(true);
                dialog.setVisible(true);
                this.owner.transfer.cancelled = true;
                this.owner.restoreMainWindow();
                this.owner.checkOnline(false);
            }
            return "Quit";
        }
        // Returns "" when the reply that ended the loop fails a final checkPassword call;
        // otherwise the reply is returned as is.
        if (!this.checkPassword(responseStr)) {
            return "";
        }
        return responseStr;
    }

    private boolean isPasswordError(String response) {
        if (response.length() == 5) {
            return response.substring(0, 4).equals("PWER");
        }
        return response.charAt(0) == '@' && response.substring(3, 7).equals("PWER");
    }

    /**
     * In socket mode, writes one line and reads one line back. In HTTP mode, each call opens a
     * fresh connection to "/Httpcomm" and posts "#" plus the session key, the token and the
     * command. It then reads a single reply line. Returns null on a timeout or any exception.
     */
    private String exchange(String commandStr) {
        if (!this.useHttp) {
            this.output.println(commandStr);
            return this.readLine();
        }
        try {
            URL url = new URL(this.baseUrl, "/Httpcomm");
            this.connection = url.openConnection();
            this.connection.setDoOutput(true);
            this.output = new PrintWriter(this.connection.getOutputStream(), true);
            this.output.println(new StringBuffer().append("#").append(this.sessionKey).toString());
            this.output.println(this.sessionToken);
            this.output.println(commandStr);
            this.output.flush();
            this.output.close();
            // Opening the input stream can block, so ResponseReader does it on its own thread and
            // getReader waits only a bounded time.
            ResponseReader rr = new ResponseReader(this);
            rr.start();
            this.input = rr.getReader();
            if (this.input == null) {
                System.err.println("getInputStream timed out");
                return null;
            }
            String responseStr = this.readLine();
            this.input.close();
            return responseStr;
        }
        catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    /**
     * Reports loggedOn, not the online field that pollStatus sets.
     */
    public final boolean isOnline() {
        return this.loggedOn;
    }

    /**
     * Returns null on a read timeout or I/O error. While online it first reconnects by socket,
     * which replaces input and output for the next call. The socket read timeout comes from
     * setSoTimeout(10000) in logOnSocket.
     */
    private String readLine() {
        try {
            return this.input.readLine();
        }
        catch (InterruptedIOException ioe) {
            System.err.println("Socket has timed out!");
            if (this.online) {
                this.logOnSocket();
            }
            return null;
        }
        catch (IOException e) {
            if (this.online) {
                this.logOnSocket();
            }
            System.err.println(new StringBuffer().append("readline() Exception: ").append(e).toString());
            return null;
        }
    }

    /**
     * Besides showing the modal error, it clears loggedOn so later requests try to log on again.
     */
    public final void showError(String name) {
        MessageDialog2 dialog = new MessageDialog2(this.owner, new StringBuffer().append(Messages.logOnErrorText).append(name).toString(), Messages.logOnErrorHint, "", 0);
        dialog.setModal(true);
        dialog.setVisible(true);
        this.loggedOn = false;
    }

    /**
     * Returns "LogOnFailure" if logon fails and "" on no reply. Unlike query, it sends a bare "IR"
     * through exchange with no framing, retries or password check.
     */
    public final String readStatus() {
        String statusStr;
        if (!this.loggedOn) {
            this.logOn();
        }
        if (!this.loggedOn) {
            return "LogOnFailure";
        }
        if ((statusStr = this.exchange("IR")) == null) {
            return "";
        }
        return statusStr;
    }

    /**
     * Locks the address, credential and proxy controls while the dialog is open, and then unlocks
     * them. A non-empty ID is parsed as hex, so "1F" sets deviceId to 31; a parse error returns
     * false at once. Returns true only when the dialog was not cancelled.
     */
    public final boolean applySettings() {
        this.dialog.portField.setEditable(false);
        this.dialog.ipField.setEditable(false);
        this.dialog.hostField.setEditable(false);
        this.dialog.ready = this.dialog.remoteRadio.isSelected();
        this.dialog.proxyCheckBox.setEnabled(false);
        this.dialog.setTitle(Messages.connectTitle);
        this.dialog.showForEdit();
        if (!this.dialog.isCancelled() && !this.dialog.getId().equals(this.empty)) {
            try {
                this.deviceId = Integer.parseInt(this.dialog.getId(), 16);
            }
            catch (Exception e) {
                System.out.println(e);
                return false;
            }
        }
        this.dialog.ipField.setEditable(true);
        this.dialog.portField.setEditable(true);
        this.dialog.hostField.setEditable(true);
        this.dialog.proxyCheckBox.setEnabled(true);
        if (!this.dialog.isCancelled()) {
            return true;
        }
        return false;
    }

    /**
     * Shows the dialog if it is hidden, and proceeds only when neither the dialog nor the current
     * transfer was cancelled. A bad hex ID is printed and the previous deviceId is kept, and logon
     * still goes ahead.
     */
    public final boolean tryConnect() {
        if (!this.dialog.isVisible()) {
            this.dialog.showForEdit();
        }
        if (!this.dialog.isCancelled() && !this.owner.transfer.cancelled) {
            try {
                this.deviceId = Integer.parseInt(this.dialog.getId(), 16);
            }
            catch (Exception e) {
                System.err.println(e);
            }
            if (!this.loggedOn) {
                this.logOn();
            }
            return this.loggedOn;
        }
        return false;
    }

    /**
     * The transport is chosen again on every logon from the proxy checkbox, so toggling it changes
     * the path the next exchange takes.
     */
    public final boolean logOn() {
        this.useHttp = this.owner.connection.dialog.proxyCheckBox.isSelected();
        boolean success = this.useHttp ? this.logOnHttp() : this.logOnSocket();
        if (success) {
            this.owner.onlineItem.setLabel(Messages.onlineLabel);
        }
        return success;
    }

    /**
     * Rebuilds baseUrl from the dialog host when it is missing or has no explicit port. It then
     * posts the dialog's IP field and the encoded port field. A good reply starts with "OK" and
     * the access level from index 3, followed by the session key and token lines. A connect
     * failure clears baseUrl, so the next attempt rebuilds it from the dialog.
     */
    private boolean logOnHttp() {
        if (this.baseUrl == null || this.baseUrl.getPort() == -1) {
            try {
                this.baseUrl = new URL(new StringBuffer().append("http://").append(this.dialog.getHost()).toString());
            }
            catch (MalformedURLException malformedURLException) {
                System.err.println(malformedURLException);
                return false;
            }
        }
        try {
            this.hostPort = new StringBuffer().append(this.baseUrl.getHost()).append(":").append(this.baseUrl.getPort()).toString();
            URL url = new URL(this.baseUrl, "/Httpcomm");
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            this.output = new PrintWriter(connection.getOutputStream(), true);
            this.output.println(this.dialog.getIp());
            this.output.println(this.dialog.encode(this.dialog.getPort()));
            this.output.flush();
            this.output.close();
            this.input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        }
        catch (Exception e) {
            TL50.project.showConnectError(this.hostPort);
            this.loggedOn = false;
            this.baseUrl = null;
            return false;
        }
        System.out.println("Log In using HTTP Tunneling");
        String response = this.readLine();
        if (response == null || !response.substring(0, 2).equals("OK")) {
            this.showError(this.hostPort);
            this.loggedOn = false;
        } else {
            this.owner.setAccessLevel(response.substring(3));
            this.sessionKey = this.readLine();
            this.sessionToken = this.readLine();
            this.loggedOn = true;
        }
        try {
            this.input.close();
        }
        catch (Exception exception) {}
        return this.loggedOn;
    }

    /**
     * Connects to baseUrl's host and port, passing 5000 to SocketConnector, and sets a 10000 ms
     * read timeout. It sends an HTTP-style request for "/TLcomm" and the two dialog fields, then
     * skips reply header lines up to a blank line. The line that follows must start with "OK", and
     * the access level is read from index 3.
     */
    private boolean logOnSocket() {
        String host = this.empty;
        System.out.println("Logging On using Socket Connection");
        if (this.baseUrl == null || this.baseUrl.getPort() == -1) {
            try {
                this.baseUrl = new URL(new StringBuffer().append("http://").append(this.dialog.getHost()).toString());
            }
            catch (MalformedURLException malformedURLException) {
                System.err.println(malformedURLException);
            }
        }
        try {
            host = new StringBuffer().append(this.baseUrl.getHost()).append(":").append(this.baseUrl.getPort()).toString();
            Socket client = SocketConnector.connect(this.baseUrl.getHost(), this.baseUrl.getPort(), 5000);
            if (client == null) {
                TL50.project.showConnectError(host);
                this.loggedOn = false;
                this.baseUrl = null;
                return false;
            }
            client.setSoTimeout(10000);
            this.input = new BufferedReader(new InputStreamReader(client.getInputStream()));
            this.output = new PrintWriter(client.getOutputStream(), true);
        }
        catch (Exception e) {
            System.err.println(e);
            TL50.project.showConnectError(host);
            this.loggedOn = false;
            this.baseUrl = null;
            return false;
        }
        // The embedded newline plus println's own line end put a blank line after the request
        // line, which ends the request header.
        this.output.println("GET /TLcomm HTTP/1.0\n");
        this.output.println(this.dialog.getIp());
        this.output.println(this.dialog.encode(this.dialog.getPort()));
        this.output.flush();
        // Read the reply header (up to 10 lines, ending at a blank line)
        int count = 0;
        String status;
        // Reads at most ten header lines, so a header with no blank line stops after ten and the
        // next line is taken as the status.
        while (count < 10) {
            if ((status = this.readLine()) == null) {
                this.showError(host);
                return false;
            }
            if (status.indexOf("XServer") != -1) {
                this.xServer = true;
            } else if (status.indexOf("TLServer") != -1) {
                this.xServer = false;
            }
            System.out.println(status);
            if (status.equals("")) break;
            ++count;
        }
        if ((status = this.readLine()) == null) {
            this.showError(host);
            return false;
        }
        System.out.println(status);
        // A status without "OK" also sends "Quit" and closes the streams through logOff.
        if (!status.substring(0, 2).equals("OK")) {
            this.showError(host);
            this.logOff();
            this.loggedOn = false;
        } else {
            this.loggedOn = true;
            this.owner.setAccessLevel(status.substring(3));
        }
        return this.loggedOn;
    }

    /**
     * loggedOn is cleared before anything that can throw, so the link counts as down even if
     * closing fails. baseUrl is nulled so the next logon rebuilds it from the dialog host, and the
     * dialog fields become editable again.
     */
    public final void logOff() {
        try {
            this.loggedOn = false;
            this.output.println("Quit");
            this.output.flush();
            this.output.close();
            this.input.close();
            this.baseUrl = null;
            this.owner.connection.dialog.hostField.setEditable(true);
            this.owner.connection.dialog.idField.setEditable(true);
            this.owner.connection.dialog.ipField.setEditable(true);
            this.owner.connection.dialog.portField.setEditable(true);
            this.online = false;
        }
        catch (Exception e) {
            System.out.println(e);
        }
    }

    // XOR of all characters, low byte only
    public static int checksum(String msg) {
        // For "@01IR" the running XOR goes 0x40, 0x70, 0x41, 0x08 and ends at 0x5A.
        int sum = 0;
        for (int index = 0; index < msg.length(); ++index) {
            sum ^= msg.charAt(index);
        }
        return sum & 0xFF;
    }

    // Frames a command as "@" + id + command + checksum + "*"; a negative id sends it unframed
    public final String frame(String commandStr, int plcId) {
        // frame("IR", 1) gives "@01IR" plus checksum "5A" plus "*", that is "@01IR5A*";
        // frame("IR", -1) gives "IR*".
        if (plcId >= 0) {
            String msg = new StringBuffer().append("@").append(Connection.hexByte(plcId)).append(commandStr).toString();
            return new StringBuffer().append(msg).append(Connection.hexByte(Connection.checksum(msg))).append("*").toString();
        }
        return new StringBuffer().append(commandStr).append("*").toString();
    }

    // Strips the "@" + id prefix and the checksum from a framed reply
    public final String extractData(String responseStr) {
        // Null replies and replies shorter than four characters give empty, and unframed replies
        // come back unchanged.
        if (responseStr == null) {
            return this.empty;
        }
        if (responseStr.length() < 4) {
            return this.empty;
        }
        if (responseStr.charAt(0) != '@') {
            return responseStr;
        }
        // "@01IRxx5A*" drops "@01" to give "IRxx5A*", then loses "5A*" and gets "*" back, giving
        // "IRxx*".
        String str = responseStr.substring(3);
        return new StringBuffer().append(str.substring(0, str.length() - 3)).append("*").toString();
    }

    /**
     * Keeps only the low byte and pads to two uppercase digits: 5 gives "05", and 300 (0x12C)
     * gives "2C".
     */
    public static String hexByte(int value) {
        String valueStr = Integer.toHexString(value & 0xFF).toUpperCase();
        while (valueStr.length() < 2) {
            valueStr = new StringBuffer().append("0").append(valueStr).toString();
        }
        return valueStr;
    }

    /**
     * Keeps the low 16 bits and pads to four uppercase digits: 0x1ABCD gives "ABCD", and -1 gives
     * "FFFF".
     */
    public static String formatWord(int value) {
        String valueStr = Integer.toHexString(value & 0xFFFF).toUpperCase();
        while (valueStr.length() < 4) {
            valueStr = new StringBuffer().append("0").append(valueStr).toString();
        }
        return valueStr;
    }

    /**
     * No mask is applied; Integer.toHexString already gives eight digits for negatives, so -1
     * gives "FFFFFFFF" and 255 gives "000000FF".
     */
    public static String hexLong(int value) {
        String valueStr = Integer.toHexString(value).toUpperCase();
        while (valueStr.length() < 8) {
            valueStr = new StringBuffer().append("0").append(valueStr).toString();
        }
        return valueStr;
    }

    /**
     * Zero-pads decimals to four characters, so 42 gives "0042". Anything longer, such as 12345 or
     * -1234, gives "0000"; -123 stays "-123".
     */
    public static String decimal4(int value) {
        String valueStr = Integer.toString(value).toUpperCase();
        while (valueStr.length() < 4) {
            valueStr = new StringBuffer().append("0").append(valueStr).toString();
        }
        if (valueStr.length() > 4) {
            return "0000";
        }
        return valueStr;
    }
}
