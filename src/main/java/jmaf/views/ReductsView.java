/*
 * Shows, for the data set open in an ISF editor, the core and either one reduct or all reducts of
 * its attributes as a tree. createPartControl must run first to store the parent. Each create()
 * call then replaces earlier content with a three-column tree and runs one of two background jobs
 * through the workbench progress service. fillWithData reads the results from the finished job,
 * adds a "Core" row and a "Reducts" row with one child per reduct, and returns a status code that
 * create uses to finish the tree or hide the view. Attribute masks are byte arrays indexed like
 * the container's attributes, where nonzero means included.
 */
package jmaf.views;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

import jmaf.core.ProgressNotifierMonitorImpl;
import jmaf.core.Tools;
import jmaf.editors.isf.ISFEditor;
import jmaf.preferences.PreferencesWrapper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import pl.poznan.put.cs.idss.jrs.jmaf.reducts.Reducts;
import pl.poznan.put.cs.idss.jrs.types.Attribute;

public class ReductsView extends ViewPart {
	public static String ID = "foremka3.views.reducts";
	
	/**
	 * Set only in createPartControl; setFocus and create rely on it, so create must not run before
	 * the part control exists.
	 */
	private Composite parent;
	
	private Composite composite = null;
	
	private Tree tree;
	
	/**
	 * Read by both inner jobs from the worker thread, so it is assigned before either job is
	 * started.
	 */
	private ISFEditor editor;
	
	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout(SWT.VERTICAL));
		this.parent = parent;
	}

	@Override
	public void setFocus() {
		parent.setFocus();
	}
	

	public void create(ISFEditor editor, boolean allReducts) {
		System.out.println("Create()");
		this.editor = editor;
		editor.addViewToHide(this);
		setPartName((allReducts?"Reducts of ":"Reduct of ")+editor.getFile().getName());
		// Disposing the previous composite makes a repeated create call replace the earlier result
		// instead of stacking a second tree beneath it.
		if (composite!=null && !composite.isDisposed()) {
			composite.dispose();
		}

		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		
		tree = new Tree(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tree.setLayout(new GridLayout());
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		
		attachColumns();
		
		// Status codes: 0 means filled, 1 means cancelled, 2 means failed with the error already
		// printed to the console.
		int value = fillWithData(editor,allReducts);
		if (value == 0) {
			// Only top-level items are expanded, which is enough to reveal the individual reducts
			// under the "Reducts" node.
			for (int i = 0; i < tree.getItemCount(); i++) {
				tree.getItems()[i].setExpanded(true);
			}

			TreeColumn[] columns = tree.getColumns();
			
			// Packing after filling resizes each column to its text, replacing the starting widths
			// set in attachColumns.
			for(int i = 0; i<columns.length; i++) {
				TreeColumn column = columns[i];
				column.pack();
			}
			
			// The composite is added after the part was laid out, so the parent must lay it out
			// again for it to appear.
			parent.layout(true);
		} else if (value == 1) {
			editor.getSite().getWorkbenchWindow().getActivePage().hideView(this);
		} else {
			editor.getSite().getWorkbenchWindow().getActivePage().hideView(this);
			Tools.getCurrentConsole().activate();
		}
	}

	private void attachColumns() {
		// Column order must match the three-string arrays in fillWithData: name, cardinality,
		// content.
		TreeColumn name = new TreeColumn(tree, SWT.LEFT);
		name.setText("Name");
		name.setWidth(75);
		TreeColumn cardinality = new TreeColumn(tree,SWT.RIGHT);
		cardinality.setText("Cardinality");
		cardinality.setWidth(50);
		TreeColumn content = new TreeColumn(tree,SWT.RIGHT);
		content.setText("Content");
		content.setWidth(200);
	}
	
	/**
	 * Runs on the progress service's worker thread. Its results are kept in fields that are read
	 * after run returns. The reduct is computed from the core, so the core is calculated first.
	 */
	private class OneReductCoreCalculationProcess
	implements IRunnableWithProgress {
		private byte[] core;
		private byte[] reduct;
		
		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException,
		InterruptedException {
			try {
				System.out.println("Calculating core");
				// The work total is the attribute count plus one; done() closes this task before
				// the unbounded reduct task begins.
				monitor.beginTask("Calculating core", editor.getContainer().getAttrCount()+1);
				double consistencyLevel = PreferencesWrapper.getInstance().getConsistencyLevel().floatValue();
				ProgressNotifierMonitorImpl notifier = new ProgressNotifierMonitorImpl(monitor);

				core = Reducts.calculateCore(editor.getContainer(), notifier, consistencyLevel);
				monitor.done();
				monitor.beginTask("Calculating one reduct", IProgressMonitor.UNKNOWN);
				reduct = Reducts.calculateOneReduct(core, editor.getContainer(), notifier, consistencyLevel);
			} catch (InterruptedException ex) {
				throw ex;
			} catch (Throwable t) {
				throw new InvocationTargetException (t);
			} 
		}
		
		private byte[] getCore() {
			return core;
		}
		
		private byte[] getReduct() {
			return reduct;
		}
	}
	
	private class AllReductsCalcProcess
	implements IRunnableWithProgress {
		private List<byte[]> reducts;
		private File file;
		
		public void run(IProgressMonitor monitor) throws InvocationTargetException,
		InterruptedException {
			monitor.beginTask("Calculating all reducts", IProgressMonitor.UNKNOWN);			
			try {
				ProgressNotifierMonitorImpl notifier = new ProgressNotifierMonitorImpl(monitor);
				Reducts.ReductsCalculationResult res;
				File isfFile = editor.getFile();
				// Only an exact level of 1.0 uses the plain calculation; a level such as 0.9 takes
				// the consistency-level variant.
				if (PreferencesWrapper.getInstance().getConsistencyLevel().floatValue() == 1.f) {
					res = Reducts.calculateAllReducts(editor.getContainer(), notifier, isfFile);
				} else {
					double consitencyLevel = PreferencesWrapper.getInstance().getConsistencyLevel().floatValue();
					res = Reducts.calculateAllReductsWithConsistencyLevel(editor.getContainer(), 
							notifier, consitencyLevel, isfFile);					
				}
				reducts = res.getReducts();
				file = res.getFile();
			} catch (InterruptedException e) {
				throw e;
			} catch (Throwable t) {
				throw new InvocationTargetException (t);
			}
		}
		
		public List<byte[]> getReducts() {
			return reducts;
		}
		public File getFile() {
			return file;
		}
	}
	
	private int fillWithData(ISFEditor editor, boolean allReducts) {
		byte[] core = null;
		try {
			List<byte[]> reducts = new LinkedList<byte[]>();
			
			if (allReducts) {
				AllReductsCalcProcess process = new AllReductsCalcProcess();
				// With fork and cancelable both true, run blocks until the job ends and rethrows
				// the job's exceptions here.
				editor.getSite().getWorkbenchWindow().getWorkbench().getProgressService().run(true, true, process);
				reducts = process.getReducts();
				File fileToRefresh = process.getFile();
				// The explorer is refreshed only if it is open; findView otherwise yields no
				// ExplorerView, so the instanceof check skips it.
				if (fileToRefresh != null) {
					System.out.println("File to refresh "+fileToRefresh.getAbsolutePath());
					IWorkbenchPart part = 
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
							findView(ExplorerView.ID);
					if (part instanceof ExplorerView) {
						ExplorerView view = (ExplorerView) part;
						view.refreshByFile(fileToRefresh, false);
					}
				}
				// core candidates: active condition attributes only (kinds 1 and 2 are excluded)
				core = new byte[editor.getContainer().getAttrCount()];
				for (int i = 0; i < core.length; i++) {
					if (editor.getContainer().getAttribute(i).getKind()==1) {
						core[i] = 0;
					} else if (editor.getContainer().getAttribute(i).getKind()==2) {
						core[i] = 0;
					} else if (!editor.getContainer().getAttribute(i).getActive()) {
						core[i] = 0;
					}else {
						core[i] = 1;
					}
				}
				// core is the intersection of all reducts
				for (byte[] red : reducts) {
					// Indexes core by the reduct's positions. Example: candidates {1,1,1} with
					// reducts {1,1,0} and {1,0,1} give the core {1,0,0}. With no reducts, the core
					// keeps every candidate.
					for (int i = 0; i < red.length; i++) {
						if (red[i]==0) {
							core[i] = 0;
						}
					}
				}
			} else {
				OneReductCoreCalculationProcess process = new OneReductCoreCalculationProcess();
				editor.getSite().getWorkbenchWindow().getWorkbench().getProgressService().run(true, true, process);
				core = process.getCore();
				byte[] reduct = process.getReduct();
				// The single reduct is wrapped in the list so the tree-building code below serves
				// both modes.
				reducts.add(reduct);
			}
			
			TreeItem core_item = new TreeItem(tree, SWT.NONE);
			core_item.setText(new String[] { 
					"Core",
					String.valueOf(Reducts.countNonzeroElemens(core)), 
					formatAttributes(core)
			});
			TreeItem reduct_item = new TreeItem(tree, SWT.NONE);
			reduct_item.setText(new String[] { 
					"Reducts",
					String.valueOf(reducts.size()), 
					""
			});
			int redCounter = 1;
			for(byte[] red : reducts) {
				// Each reduct is a child of the "Reducts" row, numbered from 1 in list order.
				TreeItem red_item = new TreeItem(reduct_item, SWT.NONE);
				red_item.setText(new String[] { 
						"Reduct "+(redCounter++),
						String.valueOf(Reducts.countNonzeroElemens(red)), 
						formatAttributes(red)
				});
			}
			return 0;
		} catch (InvocationTargetException e) {
			String plural = allReducts?"s":"";
			// The cause's message may be null, so a generic text is substituted.
			String message = e.getCause().getMessage();
			if (message == null) {
				message = "Unexpected error.";
			}
			String er = "Cannot calculate reduct"+plural+": " + message;
			Tools.log(er,e);
			Tools.printlnErr(er);
			// Returning 2 makes create hide the view and activate the console where the error was
			// printed.
			return 2;
		} catch (InterruptedException e) {
			String plural = allReducts?"s":"";
			System.out.println("Reduct"+plural+" calculations has been canceled.");
			return 1;
		}
	}
	
	/**
	 * Joins the names of attributes whose mask entry is nonzero and removes the final separator.
	 * Example: mask {1,0,1} over attributes a, b, c gives "a, c", while an all-zero mask gives an
	 * empty string.
	 */
	private String formatAttributes(byte[] mask) {
		Attribute[] atts = editor.getContainer().getAttributes();
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < mask.length; i++) {
			if (mask[i]!=0) {
				str.append(atts[i].getName());
				str.append(", ");
			}
		}
		String result = str.toString();
		if (result.endsWith(", ")) {
			result = result.substring(0, result.length()-2);
		}
		return result;
	}


	
	public Tree getTree() {
		return tree;
	}
	
	public ISFEditor getEditor() {
		return editor;
	}

}
