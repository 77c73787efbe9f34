package jmaf.core;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Simple implementation of ExternalFileAlgorithm. 
 * 
 * <p>
 * Maps arguments only by appending them to list in following method:
 * <ol>
 * <li>input file path</li>
 * <li>parameter values</li>
 * <li>output file path</li>
 * </ol>
 * 
 * You can use ExternalFileAlgorithm if you have a need to map values in other order.
 *
 */
public class ExternalFileAlgorithmSimple extends ExternalFileAlgorithm {
	
	private File file;
	private String parametersFormatter;
	
	/**
	 * Constructor.
	 * @param fullPath Full path to file. 
	 * @param parametersFormatter Parameter formatter (can be null)
	 */
	public ExternalFileAlgorithmSimple(String fullPath, String parametersFormatter) {
		this.file = new File(fullPath);
		this.parametersFormatter = parametersFormatter;
	}
	
	/** {@inheritDoc} */
	public String getExternalFile() {
		return this.file.getAbsolutePath();
	}	
	/** {@inheritDoc} */
	public String getInitialDirectory() {
		File result = this.file;
		// Walks up the parent paths until it finds an existing directory. For example,
		// /opt/tool/run.sh gives /opt/tool. If no ancestor exists, the process's current directory
		// is used.
		while(result!=null && !result.isDirectory()) {
			String parent = result.getParent();
			if(parent==null) {
				result=null;
			} else {
				result = new File(parent);
			}
		}
		if(result==null) {
			return new File(".").getAbsolutePath();
		} else {
			return result.getAbsolutePath();
		}
	}
		
	/** {@inheritDoc} */
	public List<String> mapParametersToArguments(File inputFile, File outputFile, List<String[]> parameters) {
		List<String> result = new ArrayList<String>(parameters.size()+2);
		if(inputFile!=null) result.add(inputFile.getAbsolutePath());
		for(String[] strings : parameters) {
			// Null or blank values are dropped, so later values shift position. For example, [a,
			// "", b] maps to [input, a, b, output].
			if(strings[1]!=null && strings[1].trim().length()!=0) {
				result.add(strings[1]);
			}
		}
		
		if(outputFile!=null) result.add(outputFile.getAbsolutePath());
		
		// Placeholder {0} is the input path, then the kept values, and the last index is the
		// output path. For example, "-i {0} -o {2}" with [in.isf, 5, out.txt] gives [-i, in.isf,
		// -o, out.txt].
		if(this.parametersFormatter!=null) {
			try {
				String[] arguments = result.toArray(new String[result.size()]);
				String string = MessageFormat.format(this.parametersFormatter, (Object[])arguments);
				// The formatted text is split on single spaces, so a path containing spaces
				// becomes several arguments. If formatting fails, the unformatted list is kept.
				result = Arrays.asList(string.split(" "));
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
		System.out.println("Maped parameters: "+Arrays.toString(result.toArray()));
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public String validateParameter(String parameterID, String parameterValue) {
		return null;
	}
	
	
}
