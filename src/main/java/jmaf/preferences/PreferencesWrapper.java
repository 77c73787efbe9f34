/*
 * Gives a single lazily created access point to jMAF preferences. Each getter fetches the
 * configuration-scope node afresh and parses the stored string. A missing value makes most getters
 * throw a RuntimeException, while the workspace getter falls back to the current directory.
 * setWorkspacePath writes and flushes the workspace value that getWorkspacePath later reads.
 */
package jmaf.preferences;

import java.io.File;
import java.io.IOException;

import jmaf.core.CommonTools;
import jmaf.core.Tools;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Wrapper of Eclipse {@link IEclipsePreferences} which provides preferences of jMAF.
 *
 *
 */
public class PreferencesWrapper implements JmafPreferenceConstants {
	private static PreferencesWrapper instance = null;
	private PreferencesWrapper(){ }
	
	/**
	 * Each lookup also flushes the node to its backing store before returning, so a read persists
	 * any pending changes. A flush failure is only logged, and the node is still returned.
	 */
	private IEclipsePreferences getPreferences() {
		IEclipsePreferences preferences = new ConfigurationScope().getNode(SCOPE);
		
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			CommonTools.log(e);
		}
		return preferences;
	}
	
	public Float getConsistencyLevel(){
		String val = getPreferences().get(CONSISTENCY_LEVEL, null); 
		if(val == null){
			throw new RuntimeException("Internal error: invalid cannot access consistency level.");
		}else{
			try{
				// For example, a stored "0.5" returns 0.5. A missing key or text such as "x"
				// raises a RuntimeException instead of returning null.
				Float result = Float.parseFloat(val);
				return result;
			}catch(NumberFormatException e){
				throw new RuntimeException("Internal error: invalid value of consistency level (" + val + ").");
			}
		}
	}

	public String getApproximationType(){
		// The approximation type is fixed and is never read from the stored preferences.
		return APPROX_TYPE_CUMULATIVE;
	}
	
	public String getNewAttributeInitialValue(){
		String value = getPreferences().get(NEW_ATTRIBUTE_INITIAL_VALUE, null); 
		if(value == null){
			throw new RuntimeException("Internal error: cannot access new attribute value.");
		}else{
			return value;
		}
	}
	
	/**
	 * The instance is created on the first call and reused after that.
	 */
	public static PreferencesWrapper getInstance(){
		if(instance == null){
			instance = new PreferencesWrapper();
		}
		return instance;
	}
	
	public int getDecimalDigits(){
		String value = getPreferences().get(DECIMAL_DIGITS, null); 
		if(value == null){
			throw new RuntimeException("Internal error: cannot access decimal digits attribute value.");
		}else{
			// For example, the initializer's "2" gives 2. Non-integer text throws
			// NumberFormatException from parseInt.
			return Integer.parseInt(value);
		}
	}

	/**
	 * @see #setWorkspacePath(File)
	 */
	public File getWorkspacePath() {
		String value = getPreferences().get(WORKSPACE, null);
		if(value == null){
			CommonTools.log("Internal error: cannot access workspace preference value.");
			value = new File("").getAbsolutePath();
		}
		File file;
		try {
			file = new File(value);
			// A path that doesn't exist is replaced by the canonical current directory. The
			// directory check below then passes, because that replacement is a directory.
			if(!file.exists()){
				file = new File(new File(".").getCanonicalPath());
				String message = "Folder '" + value + "' does not exists. Using current directory: " + new File("").getAbsolutePath(); 
				Tools.printlnWar(message);
			}
			// An existing path that is a plain file falls back to the current directory in the
			// same way.
			if(!file.isDirectory()){
				file = new File(new File(".").getCanonicalPath());
				String message = "Path '" + value + "' does not point at directory exists. Using current directory: " + new File("").getAbsolutePath(); 
				Tools.printlnWar(message);
			}
		} catch (IOException e) {
			// getCanonicalPath can throw, and in that case an empty relative path is returned.
			file = new File("");
		}
		return file;
	}

	public static void main(String[] args) throws IOException{
		File file = new File(".");
		System.out.println(file);
		System.out.println(file.getAbsolutePath());
		System.out.println(file.getCanonicalPath());
	}
	
	/**
	 * Sets workspace path and stores it in preferences.
	 * @param file workspace folder
	 */
	public void setWorkspacePath(File file) {
		System.out.println("Storing new workspace");
		// The absolute form is stored, so a relative folder passed in resolves against the current
		// directory at the moment of storing.
		getPreferences().put(WORKSPACE, file.getAbsolutePath());
		try {
			getPreferences().flush();
		} catch (BackingStoreException e) {
			CommonTools.log(e);
		}
	}
}
