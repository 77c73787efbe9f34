package jmaf.core;

import java.io.FileNotFoundException;

import pl.poznan.put.cs.idss.jrs.core.ParseLog;
import pl.poznan.put.cs.idss.jrs.core.SerialIOException;
import pl.poznan.put.cs.idss.jrs.core.Transfer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainerAttrManager;
import pl.poznan.put.cs.idss.jrs.output.OM;

/**
 * 
 * {@link MigrationTools} is a facade for {@link pl.poznan.put.cs.idss.jrs.core.Transfer}
 * class.
 * 
 */
public class MigrationTools {

	/**
	 * Saves {@link MemoryContainer} into specified file. 
	 * @param ISFFileName Path to ISF file.
	 * @param memoryContainer Memory container.
	 * @return Information about writing process results.
	 * @throws Exception If there are no attributes or the file cannot be written.
	 */
	public static String saveMemoryContainerIntoISFSimple(String ISFFileName, MemoryContainer memoryContainer) throws Exception {
		// The check runs before any file is touched, so a container with no attributes never
		// produces an ISF file.
		if(MemoryContainerAttrManager.getAttrCount(memoryContainer)==0) {
			throw new Exception("There are no attributes");
		}

        // Library exceptions are rethrown as plain Exceptions with fixed messages, and the
        // original exception is not attached.
        try {
			Transfer.saveIsf(ISFFileName, memoryContainer);
		} catch (SerialIOException e) {
			throw new Exception("Serial IO exception occured while saving data");
		} catch (FileNotFoundException e) {
			throw new Exception("File not found");
		}
					
		// Example result: "a.isf" file written - 5 attributes, 120 examples.
		return "\""+ISFFileName+"\""+" file written - "+memoryContainer.getAttrCount()+" attributes, "+memoryContainer.size()+" examples.";
	}

	/**
	 * Loads content of ISF file into Memory Container.
	 * 
	 * @param ISFFileName ISF file path.
	 * @param parseLog Parse log (can be null).
	 * @return {@link MemoryContainer} retrieved from ISF file.
	 */
	public static MemoryContainer loadISFIntoMemoryContainer(String ISFFileName, ParseLog parseLog) {
		MemoryContainer memoryContainerISF = null;
        try {
        	// A null parse log selects the one-argument loadIsf overload.
        	if(parseLog==null) {
        		memoryContainerISF = Transfer.loadIsf(ISFFileName);
        	} else {
        		memoryContainerISF = Transfer.loadIsf(ISFFileName, parseLog);
        	}
		} catch (SerialIOException e) {
			OM.println("Error: Serial IO exception occured while loading data");
			return null;
		} catch (FileNotFoundException e) {
			OM.println("Error: File not found");
			return null;
		}
		OM.println("\""+ISFFileName+"\""+" file read - "+memoryContainerISF.getAttrCount()+" attributes, "+memoryContainerISF.size()+" examples.");
		return memoryContainerISF;
	}

	/**
	 * Loads content of ISF file into Memory Container.
	 * 
	 * @param ISFFileName ISF file path.
	 * @return {@link MemoryContainer} retrieved from ISF file.
	 */
	public static MemoryContainer loadISFIntoMemoryContainer(String ISFFileName) {
		return loadISFIntoMemoryContainer(ISFFileName, null);
	}
	
	
}
