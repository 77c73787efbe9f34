/*
 * Static helpers shared by the plugin: writing coloured lines to the first message console found,
 * recording errors in the plugin log and on standard error, formatting strings and field values,
 * loading icons, and flattening a rules container into one array. The console and its three
 * streams are cached in static fields. Each printing method creates its own stream on first use if
 * initConsoleStreams has not run, and later calls reuse it. setLog must be called before any log
 * method, because they write straight to the stored log, and printing failures are routed into
 * that same log.
 */
package jmaf.core;

import java.io.IOException;
import java.util.ArrayList;

import jmaf.actions.KeyBindingsManager;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IOConsoleOutputStream;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;
import pl.poznan.put.cs.idss.jrs.types.EnumField;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.FloatField;
import pl.poznan.put.cs.idss.jrs.types.IntegerField;
import pl.poznan.put.cs.idss.jrs.types.StringField;

/**
 * Class contains several "tools" needed in plugin operation
 */
public final class Tools {

        /**
         * Each stream is created from stdConsole once and then reused; there is one per message
         * kind so each keeps its own colour.
         */
        private static IOConsoleOutputStream errorOut = null;
        private static IOConsoleOutputStream warningOut = null;
        private static IOConsoleOutputStream stdOut = null;
        private static MessageConsole stdConsole = null;
        /**
         * Set by setLog; every log overload dereferences it.
         */
        private static ILog log = null;

        /**
         * Method returns the pointer to main console or <code>null</code> if there is
         * no such console.
         * @return pointer to main console
         */
        public static MessageConsole getCurrentConsole() {
            // The console is looked up only while none is cached; once found, the first
            // MessageConsole in the manager's list is kept even if other consoles are added later.
            if (stdConsole == null) {
                IConsole[] myConsoles = ConsolePlugin.getDefault().getConsoleManager().getConsoles();
                for (int i = 0; i < myConsoles.length; i++) {
                    if (myConsoles[i] instanceof MessageConsole) {
                        stdConsole = (MessageConsole) myConsoles[i];
                        break;
                    }
                }
            }
            // Stays null when the console manager holds no MessageConsole.
            return stdConsole;
        }

        /**
         * Method inits the message console streams that are used in
         * appropriate "printlnXXX()" functions
         */
        public static void initConsoleStreams() {
            MessageConsole c = getCurrentConsole();
            stdOut = c.newMessageStream();
            // Colours come from Display.getCurrent(), so this has to run on the UI thread, where a
            // current display exists.
            stdOut.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
            warningOut = c.newMessageStream();
            warningOut.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
            errorOut = c.newMessageStream();
            errorOut.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
        }

        /**
         * Method prints 'message' to the output console
         * @param message - message to print
         */
        public static void println(String message) {
            MessageConsole c = getCurrentConsole();
            // Creates the stream here when initConsoleStreams was not called first, using the same
            // dark blue colour it would set.
            if (stdOut == null) {
                stdOut = c.newMessageStream();
                stdOut.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
            }
            try {
                // The platform line separator is appended so each call yields one console line.
                stdOut.write(message + System.getProperty("line.separator"));
            } catch (IOException e) {
                // Write failures go to the plugin log instead of reaching the caller.
                log(e);
            }
        }

        /**
         * Method prints 'message' to the output console as an error.
         * @param message - message to print
         */
        public static void printlnErr(String message) {
            MessageConsole c = getCurrentConsole();
            if (errorOut == null) {
                errorOut = c.newMessageStream();
                errorOut.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
            }
            try {
                errorOut.write(message + System.getProperty("line.separator"));
            } catch (IOException e) {
                log(e);
            }
        }

        /**
         * Method prints 'message' to the output console as an warnning.
         * @param message - message to print
         */
        public static void printlnWar(String message) {
            MessageConsole c = getCurrentConsole();
            // Warnings use black, which sets them apart from dark blue standard output and red
            // errors.
            if (warningOut == null) {
                warningOut = c.newMessageStream();
                warningOut.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
            }
            try {
                warningOut.write(message + System.getProperty("line.separator"));
            } catch (IOException e) {
                log(e);
            }
        }

        /**
         * Method returns a string with first character set to upper and
         * all others to lower
         */
        public static String firstCap(String string) {
            // Each character is case-mapped on its own through a one-character string, keeping
            // only the first character of the result; for example "hELLO" becomes "Hello".
            char[] c = string.toCharArray();
            c[0] = String.valueOf(c[0]).toUpperCase().charAt(0);
            for (int i = 1; i < c.length; i++) {
                c[i] = String.valueOf(c[i]).toLowerCase().charAt(0);
            }
            return new String(c);
        }

        /**
         * Method disables keyBindings for current Window
         */
        public static void disableKeyBindings(IWorkbenchWindow window) {
            KeyBindingsManager manager = new KeyBindingsManager();
            manager.run();
        }
        
        public static ImageDescriptor getIcon(String fileName) {            
            // Resolves the file under the icons folder of the plugin with id jMAF.
            return UIPlugin.imageDescriptorFromPlugin("jMAF","/icons/"+fileName);            
        }
        
        public static void setLog(ILog log) {
        	Tools.log = log;
        }
        
        public static void log(String message) {
        	log(message, null);
        }

        public static void log(String message, Throwable exception) {
        	// Every entry is recorded with ERROR severity whatever the caller passes; the
        	// exception's stack trace and the message are also echoed to standard error.
        	log.log( new Status(IStatus.ERROR, "jMAF", message, exception) );
        	if (exception!= null ) {
        		exception.printStackTrace();	
        	}
        	if (message!=null) { System.err.println(message);
        	}
        }
        
        public static void log(Throwable t) {
        	// Passes the throwable's own message, which may be null, in which case nothing extra
        	// is printed to standard error apart from the stack trace.
        	log((t.getMessage()==null)?null:t.getMessage() ,t);
        }
        
        public static String capitailize(String string) {
            // Only the first character is upper-cased and the rest is left as is, so "hELLO"
            // becomes "HELLO", unlike firstCap; an empty string is returned unchanged.
            if (string.length() > 0) {
                return string.substring(0, 1).toUpperCase().concat(string.substring(1));
            }
            return string;
        }
        
        public static String getFieldValue(Field field) {
        	if (field == null) return "null";
        	// A field whose isUnknown() returns 0 is shown as a question mark before its type is
        	// checked.
        	if (field.isUnknown() == 0) return "?";
        	// Integer, float, string and enum fields are rendered by type, floats through
        	// MessageFormatUtils and enums by name; any other type ends in a RuntimeException.
        	if (field instanceof IntegerField) return String.valueOf(((IntegerField)field).get());
        	else if (field instanceof FloatField) return MessageFormatUtils.parseDouble(((FloatField)field).get());
        	else if (field instanceof StringField) return ((StringField)field).get();
        	else if (field instanceof EnumField) return ((EnumField)field).getName();
        	else throw new RuntimeException("Unknown SimpleField!");        	
        }        
        
        /**
         * Collects the rules of every resource (0 - certain, 1 - possible, 2 - approximate)
         * and type (3 - at least, 4 - at most, 5 - equal) into one array.
         */
		public static Rule[] getRules(RulesContainer rulesContainer) {
			
			// A null container yields null rather than an empty array.
			if (rulesContainer == null) return null;
			
			// The first argument selects certain, possible or approximate rules and the second at
			// least, at most or equal, as listed in the method comment.
			ArrayList certainAtLeastRules = rulesContainer.getRules(0, 3);
			ArrayList certainAtMostRules = rulesContainer.getRules(0, 4);
			ArrayList certainEqualRules = rulesContainer.getRules(0, 5);
			
			ArrayList possibleAtLeastRules = rulesContainer.getRules(1, 3);
			ArrayList possibleAtMostRules = rulesContainer.getRules(1, 4);
			ArrayList possibleEqualRules = rulesContainer.getRules(1, 5);
			
			ArrayList approximateAtLeastRules = rulesContainer.getRules(2, 3);
			ArrayList approximateAtMostRules = rulesContainer.getRules(2, 4);			
			ArrayList approximateEqualRules = rulesContainer.getRules(2, 5);
			
			// This array order fixes the output order: the at-least and at-most lists of the three
			// kinds come first, then the three equal lists.
			ArrayList[] ruleLists = new ArrayList[] {	certainAtLeastRules,
													certainAtMostRules,													
													possibleAtLeastRules,
													possibleAtMostRules,
													approximateAtLeastRules,
													approximateAtMostRules,
													certainEqualRules,
													possibleEqualRules,
													approximateEqualRules,};
			
			// Sizes are summed first so the result can be allocated exactly; lists returned as
			// null are skipped in both passes. For example, sizes 2 and 3 with seven null lists
			// give an array of 5.
			int calculatedSize = 0;
			for (int i = 0; i < ruleLists.length; i++) {
				if (ruleLists[i] != null) {
					calculatedSize += ruleLists[i].size();
				}
			}
			
			Rule[] retVal = new Rule[calculatedSize];
			int current = 0;
			for (int l = 0; l < ruleLists.length; l++) {
				if (ruleLists[l] != null) {
					for (int n = 0; n < ruleLists[l].size(); n++) {
						// current runs across all lists, so each list's rules follow directly
						// after the previous list's rules.
						retVal[current++] = (Rule)ruleLists[l].get(n);
					}
				}
			}
			
			return retVal;
		}        
}
