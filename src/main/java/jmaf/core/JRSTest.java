/*
 * A command-line check of ISF loading. It loads one fixed file through MigrationTools with a parse
 * log that prints errors, fatal errors and warnings to standard output. It then prints the
 * container, each attribute with its index, and each example with its index and size.
 */
package jmaf.core;

import pl.poznan.put.cs.idss.jrs.core.ParseLog;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.Example;

/**
 * Random test class.
 */
public class JRSTest {
	public static void main(String[] args) {
		new JRSTest().start();
	}

	private void start() {
		// The loader returns null on a missing file or a serial IO error, and this method does not
		// check for null.
		MemoryContainer mc = MigrationTools.loadISFIntoMemoryContainer("c:/Documents and Settings/user/Pulpit/example.isf",
		        new ParseLog() {
                    public void logError(String message) {
                        System.out.println("ERROR: "+message);
                        
                    }
                    
                    public void logFatal(String message) {
                        System.out.println("FATAL ERROR: "+message);
                        
                    }
                    
                    public void logWarning(String message) {
                        System.out.println("WARNING: "+message);
                        
                    }
                });
		System.out.println("Container:\n"+mc.toString());
		Attribute[] attributes = mc.getAttributes();
		for(int i=0; i<attributes.length; i++) {
		    System.out.println(i+": "+attributes[i]);
		}
		for(int i=0; i<mc.size(); i++) {
		    Example e = mc.getExample(i);
		    System.out.println(i+": "+e+" size = "+e.size());
		}
		System.out.println("Done.");
	}
}
