/*
 * Opens a file in the system program registered for the xls extension; any failure is reported on
 * the error console and in the plugin log.
 */
package jmaf.editors;

import jmaf.core.Tools;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IEditorLauncher;

public class ExcelLuncher implements IEditorLauncher {

    public void open(IPath file) {        
        System.out.println("opening file: " + file.toOSString());        
        try {
            Program p = Program.findProgram("xls");
            p.execute(file.toOSString());
        } catch (Throwable t) {
            Tools.printlnErr("Cannot find program to open file '" + file.toOSString() + "'.");
            Tools.log(t);
        }
    }
}
