/*
 * Parse log that sends errors and fatal messages to the error output and warnings to the warning
 * output.
 */
package jmaf.views.console;

import jmaf.core.Tools;

import pl.poznan.put.cs.idss.jrs.core.ParseLog;

public class PrintlnConsoleLog extends ParseLog {
  public void logError(String s) {
    Tools.printlnErr(s);
  }

  public void logFatal(String s) {
    Tools.printlnErr(s);
  }

  public void logWarning(String s) {
    Tools.printlnWar(s);
  }
}
