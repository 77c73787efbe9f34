/*
 * Sends jRS message output to the current Eclipse message console as dark gray text. The
 * constructor opens one console output stream and caches the platform line separator. print writes
 * text as it is, println appends the separator, and write failures are logged instead of thrown.
 */
package jmaf.conversion.pImport;

import java.io.IOException;

import jmaf.core.Tools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.IOConsoleOutputStream;
import org.eclipse.ui.console.MessageConsole;

import pl.poznan.put.cs.idss.jrs.output.IMessageOutput;

/**
 * Do wyprintowania komunikatow
 * jak leci.
 * 
 */

public class ConsoleMessageInput implements IMessageOutput {
	private IOConsoleOutputStream stream;
	private String ls;

	public ConsoleMessageInput() {
		MessageConsole console = Tools.getCurrentConsole();
		stream = console.newOutputStream();
		// Display.getCurrent returns null off the SWT UI thread, so this constructor has to run on
		// that thread.
		stream.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
		ls = System.getProperty("line.separator");
	}

	private String key = "foremka3.messageConsole";

	@Override
	public void clear() {
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void print(String rInputString) {
		try {
			stream.write(rInputString);

		} catch (IOException e) {
			Tools.log(e);
		}
	}

	@Override
	public void println(String rInputString) {
		print(rInputString + ls);
	}

	@Override
	public void setKey(String rInputKey) {
		key = rInputKey;
	}

}
