/*
 * Console named "Console" with one blue message stream. The constructor calls Display.getCurrent,
 * so it must run on the UI thread.
 */
package jmaf.views.console;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class OutputMessagesConsole extends MessageConsole {

  private MessageConsoleStream outStream;

  public OutputMessagesConsole() {
    super("Console", null);
    outStream = newMessageStream();
    outStream.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
  }

  public MessageConsoleStream getOutStream() {
    return outStream;
  }
}
