package jmaf.conversion;

import java.util.Map;

/**
 * A wizard page that hands what it gathered on to the next page.
 */
public interface IExportPage {
	Map<String, Object> exportData();
}
