/*
 * Writes starting values for consistency level, new-attribute initial value, decimal digits and
 * workspace folder. These go straight into the configuration-scope node named by SCOPE, the same
 * node the page and the wrapper read.
 */
package jmaf.preferences;

import java.io.File;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class JmafPreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		System.out.println("ForemkaPreferenceInitializer.<init>()");
		getDefaultPreferences();
	}

	private IEclipsePreferences getDefaultPreferences() {
		IEclipsePreferences prefrences = new ConfigurationScope().getNode(JmafPreferenceConstants.SCOPE);
		System.out.println("Preference initializer.preferences: " + prefrences);

		prefrences.put(JmafPreferenceConstants.CONSISTENCY_LEVEL, "1");
		prefrences.put(JmafPreferenceConstants.NEW_ATTRIBUTE_INITIAL_VALUE, JmafPreferenceConstants.NEW_ATTRIBUTE_VALUE_UNKNOWN);
		prefrences.put(JmafPreferenceConstants.DECIMAL_DIGITS, "2");
		// new File("").getAbsolutePath() yields the process's current working directory, so the
		// workspace starts there.
		prefrences.put(JmafPreferenceConstants.WORKSPACE, new File("").getAbsolutePath());
		return prefrences;
	}

}
