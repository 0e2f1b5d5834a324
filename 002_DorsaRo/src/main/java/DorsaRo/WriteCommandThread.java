/*
 * Sends one command through the controller's connection on a new top-priority thread that the
 * constructor starts; the query's reply is discarded.
 */
package DorsaRo;

final class WriteCommandThread implements Runnable {
   private String command;
   private final CommandSender controller;

   WriteCommandThread(CommandSender controller, String command) {
      this.controller = controller;
      this.command = this.controller.emptyReply;
      this.command = command;
      Thread thread;
      (thread = new Thread(this, "Wrt Cmd Thread")).setPriority(10);
      thread.start();
   }

   public final void run() {
      this.controller.comm.query(this.command);
   }
}
