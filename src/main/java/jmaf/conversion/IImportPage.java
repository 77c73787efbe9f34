package jmaf.conversion;

import java.util.Map;

/**
 * A wizard page that takes what the previous page gathered.
 */
public interface IImportPage {
	void importData(Map<String, Object> map);
}
