package jmaf.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.osgi.framework.Bundle;

/**
 * 
 * {@link AlgorithmWrapper} represents algorithms which has been added to Forest.
 *
 */
public class AlgorithmWrapper {
	/**
	 * Algorithm's extension.
	 */
	private String extension;
	/**
	 * Algorithm's name.
	 */
	private String name;
	/**
	 * Algorithm object.
	 */
	private IAlgorithm algorithm;
	/**
	 * True if algorithm uses progress monitor.
	 */
	private boolean useProgressMonitor;
	/**
	 * True if algorithm is cancelable.
	 */
	private boolean cancelable;
	/**
	 * Algorithm's parameters.
	 */
	private String parameters;
	/**
	 * Plug-in ID which provides the algorithm.
	 */
	private String pluginID; 
	/**
	 * OSGi Bundle.
	 */
	private Bundle bundle;
	
	/**
	 * Constructor.
	 * 
	 * @param algorithm Algorithm implementation.
	 * @param name Algorithm's name.
	 * @param extension Algorithm's extension.
	 * @param useProgressMonitor Progress monitor.
	 * @param isCancelable Is cancelable.
	 * @param parameter Algorithm's parameters.
	 * @param pluginID Plug-in ID.
	 * @param bundle OSGi bundle.
	 */
	public AlgorithmWrapper(IAlgorithm algorithm, String name, String extension, boolean useProgressMonitor, boolean isCancelable, String parameter, String pluginID, Bundle bundle) {
		this.algorithm = algorithm;
		this.name = name;
		this.extension = extension;
		this.useProgressMonitor = useProgressMonitor;
		this.cancelable = isCancelable;
		this.parameters = parameter;
		this.pluginID = pluginID;
		this.bundle = bundle;
	}

	/**
	 * Returns algorithm.
	 * @return Algorithm implementation.
	 */
	public IAlgorithm getAlgorithm() {
		return algorithm;
	}

	/**
	 * Returns algorithm's extension.
	 * @return Algorithm's extension.
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * Returns algorithm's name.
	 * @return Algorithm's name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns true if algorithm uses progress monitor.
	 * @return True if algorithm uses progress monitor.
	 */
	public boolean isProgressMonitorUsed() {
		return useProgressMonitor;
	}

	/**
	 * Returns true if algorithm is cancelable.
	 * @return True if algorithm is cancelable.
	 */
	public boolean isCancelable() {
		return cancelable;
	}

	/**
	 * Returns algorithm's parameters.
	 * @return Algorithm's parameters.
	 */
	public String getParameters() {
		return parameters;
	}
	
	/**
	 * Returns Plug-in ID.
	 * @return Plug-in ID.
	 */
	public String getPluginID() {
		return pluginID;
	}
	
	/**
	 * Returns Input Stream with parameters' descriptor specified 
	 * in {@link AlgorithmWrapper#getParameters()}.
	 * 
	 * @param crossValidation True if for algorithm with cross-validation parameters
	 * should be returned.
	 * 
	 * @return Input Stream with parameters' descriptor specified in {@link AlgorithmWrapper#getParameters()}.
	 */
	public InputStream getParametersInputStream(boolean crossValidation) {
		String param = this.getParameters();
		
		// For cross-validation, "_cv" is inserted before the last dot. For example, params.xml
		// becomes params_cv.xml. A name with no dot gets no dot: params becomes params_cv.
		if(crossValidation) {
			// lastIndexOf searches the whole path. So in a name like dir.v/params, the split
			// happens inside the directory part and gives dir_cv.v/params.
			int index = param.lastIndexOf('.');
			String extension = "";
			String core = param;
			if(index != -1) {
				extension = param.substring(index);
				core = param.substring(0, index);
			} 
			param = core + "_cv" + extension;
		}

		// The entry is resolved inside the bundle that provides the algorithm. A missing entry or an
		// IOException from opening it turns into a null return.
		URL url = this.bundle.getEntry(param);
		System.out.println("URL for '"+param+"' "+url);
		if (url == null) return null;
		try {
			return url.openStream();
		} catch(IOException e) {
			Tools.log(e);
			return null;
		}
		
	}

}
