// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.types;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The [FILEINFO] section of a data or rules file: author, date, remarks and named parameters.
 */
public class FileInfo {
	public String author;
	public String date;
	public final List<String> rems = new ArrayList<String>();
	public final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public FileInfo() {
	}

	public void addRem(String rem) {
		rems.add(rem);
	}

	public String getParameterValue(String name) {
		return parameters.get(name);
	}
}
