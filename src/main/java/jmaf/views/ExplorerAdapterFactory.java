/*
 * Adapts DocumentFile elements to IWorkbenchAdapter so workbench trees can show files. Children
 * and parent come from the DocumentFile, labels from the file name, and icons from the extension.
 * Icon descriptors are loaded from the jMAF plug-in once, in the constructor, and one shared
 * adapter instance serves every element. Any other element or adapter type gets null.
 */
package jmaf.views;

import java.io.File;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Adapter for provision of representation of elements in workspace tree.
 * 
 * @see org.eclipse.ui.navigator
 */
public class ExplorerAdapterFactory implements IAdapterFactory {
	/** Extension for ARFF file format. */
	public static final String ARFF = "arff";
	public static final String CSV = "csv";
	public static final String XLS = "xls";
	public static final String XML = "xml";
	public static final String HTML = "html";
	public static final String ISF = "isf";
	public static final String RULES = "rules";
	public static final String RLS = "rls";
	public static final String CLS = "cls";

	/**
	 * Supported extensions for kinds of files.
	 */
	public static final String[] EXTENSIONS = { RULES, RLS, ISF, XLS, ARFF, CSV, XML, HTML, CLS };

	private ImageDescriptor folder;
	private ImageDescriptor rulesFile;
	private ImageDescriptor fileImg;
	private ImageDescriptor isfImg;
	private ImageDescriptor xmlFile;
	private ImageDescriptor xlsImg;
	private ImageDescriptor csvImg;
	private ImageDescriptor arffImg;
	private ImageDescriptor htmlImg;
	private ImageDescriptor clsImg;

	public ExplorerAdapterFactory() {
		loadImages();
	}

	private void loadImages() {
		// imageDescriptorFromPlugin returns null when the plug-in or icon file cannot be found, so
		// any of these fields may be null.
		folder = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/folder.gif");
		fileImg = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/file.gif");
		rulesFile = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/rulesfile.gif");
		xmlFile = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/xml.png");
		isfImg = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/table.gif");
		xlsImg = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/xls.gif");
		csvImg = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/csv.gif");
		arffImg = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/arff.ico");
		htmlImg = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/html.gif");
		clsImg = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/cls.gif");
		System.out.println("load image: " + clsImg);
	}

	/**
	 * The casts here are unchecked, because getAdapter hands this adapter out only for
	 * DocumentFile objects.
	 */
	private IWorkbenchAdapter adapter = new IWorkbenchAdapter() {

		public Object[] getChildren(Object parentElement) {
			DocumentFile file = (DocumentFile) parentElement;
			return file.listFiles();
		}

		public Object getParent(Object element) {
			DocumentFile file = (DocumentFile) element;
			return file.getParentFile();
		}

		public ImageDescriptor getImageDescriptor(Object object) {
			DocumentFile doc = (DocumentFile) object;
			File file = doc.getFile();
			String fileName = file.getName();

			// The directory test comes first, so a folder named "data.isf" still gets the folder
			// icon. The suffix tests are case-sensitive, so "DATA.CSV" falls through to the
			// generic file icon. RLS and RULES share one icon.
			if (file.isDirectory()) {
				return folder;
			} else if (fileName.endsWith("." + RLS) || fileName.endsWith("." + RULES)) {
				return rulesFile;
			} else if (fileName.endsWith("." + ISF)) {
				return isfImg;
			} else if (fileName.endsWith("." + XML)) {
				return xmlFile;
			} else if (fileName.endsWith("." + XLS)) {
				return xlsImg;
			} else if (fileName.endsWith("." + CSV)) {
				return csvImg;
			} else if (fileName.endsWith("." + ARFF)) {
				return arffImg;
			} else if (fileName.endsWith("." + HTML)) {
				return htmlImg;
			} else if (fileName.endsWith("." + CLS)) {
				return clsImg;
			} else {
				return fileImg;
			}
		}

		public String getLabel(Object o) {
			DocumentFile file = (DocumentFile) o;
			return file.getFile().getName();
		}
	};

	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// Comparing Class objects by identity works here, because each loaded class has exactly
		// one Class object.
		if (adapterType == IWorkbenchAdapter.class && adaptableObject instanceof DocumentFile) {
			return adapter;
		}
		return null;
	}

	@Override
	public Class[] getAdapterList() {
		// This must list IWorkbenchAdapter, the only type getAdapter can return, so the platform
		// knows which requests to route to this factory.
		return new Class[] { IWorkbenchAdapter.class };
	}

}
