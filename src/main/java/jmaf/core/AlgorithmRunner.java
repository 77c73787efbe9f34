/*
 * Runs one algorithm as a workbench action. A parameter wizard gathers the parameters, the output
 * location and the open-output flag. The workbench progress service then calls
 * run(IProgressMonitor) on a worker thread. Finally performComputation reports the outcome on the
 * console and in dialogs. State passes through fields: openWizard fills parameters, outputFile and
 * openOutputFile, the worker sets status and crossValidationResult, and performComputation reads
 * them after the service returns. Status 0 means success, 1 means a partly saved result, 3 means
 * canceled, and 2 or -1 mean a fatal error.
 */
package jmaf.core;

import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jmaf.actions.OpenAction;
import jmaf.core.exceptions.CalculationCanceledException;
import jmaf.core.exceptions.CannotCalculateException;
import jmaf.views.ExplorerView;
import jmaf.views.classification.ClassificationView;
import jmaf.wizards.FinalPage;
import jmaf.wizards.GatherParametersWizard;
import jmaf.wizards.ParametersPage;
import jmaf.wizards.WizardDataWrapper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;

import pl.poznan.put.cs.idss.jrs.approximations.StandardUnionContainer;
import pl.poznan.put.cs.idss.jrs.approximations.UnionContainer;
import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationResultsValidationContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * 
 * {@link AlgorithmRunner} is an action responsible for manipulations on 
 * user's parameters, calculating algorithm, etc.
 *
 */
public class AlgorithmRunner extends Action implements IRunnableWithProgress {
	/**
	 * Algorithm's name. 
	 */
	protected String algorithmName;
	/**
	 * Algorithm object.
	 */
	protected IAlgorithm algorithm;
	/**
	 * True if the process uses progress monitor.
	 */
	protected boolean useProgressMonitor;
	/**
	 * Shell.
	 */
	protected Shell shell;
	/**
	 * Parameters data.
	 */
	protected List<String[]> parameters;
	/**
	 * Input file.
	 */
	protected File inputFile;
	/**
	 * True if the process is cancelable.
	 */
	protected boolean isCancelable;
	/**
	 * Print stream.
	 */
	protected OutputStream printStream;
	/**
	 * Status. 0 if everything ends properly.
	 */
	protected int status;
	/**
	 * Algorithm's wrapper.
	 */
	protected AlgorithmWrapper algWrapper;
	/**
	 * Output stream writer.
	 */
	protected OutputStreamWriter out;
	/**
	 * True if output file should be opened.
	 */
	protected boolean openOutputFile;
	/**
	 * Output file or directory.
	 */
	protected File outputFile;

	/**
	 * True if cross validation should be performed. 
	 */
	protected boolean crossValidation = false;

	/**
	 * Constructor.
	 * 
	 * @param algorithmWrapper Algorithm's wrapper.
	 * @param inputFile Input file.
	 * @param shell Shell.
	 */
	public AlgorithmRunner(AlgorithmWrapper algorithmWrapper, File inputFile, Shell shell) {
		this.algWrapper = algorithmWrapper;
		this.algorithm = algorithmWrapper.getAlgorithm();
		this.algorithmName = algorithmWrapper.getName();
		this.useProgressMonitor = algorithmWrapper.isProgressMonitorUsed();
		this.isCancelable = algorithmWrapper.isCancelable();
		this.inputFile = inputFile;
		this.shell = shell;

		// Each runner opens its own message stream on the current console. The field out wraps it
		// for the runner's own messages, and the worker wraps the same stream again for each
		// algorithm call.
		MessageConsole console = Tools.getCurrentConsole();
		this.printStream = console.newMessageStream();
		this.out = new OutputStreamWriter(printStream);
		
		// The action label shown in menus is the algorithm name.
		this.setText(algWrapper.getName());
	}

	protected void setCrossValidation(boolean value) {
		this.crossValidation = value;
	}
	

	/**
	 * Starts computation for the algorithm.
	 */
	public void performComputation() {
		// WIZARD
		try {
			// A canceled wizard returns null, which stops the run below. A throwable is only
			// logged and leaves parameters unchanged.
			this.parameters = openWizard();
		} catch(Throwable t) {
			Tools.log(t);
		}

		if(this.parameters==null) {
			return;
		}
				
		// WORKER THREAD
		status = -1;

		// Brings the console forward so the start, progress and end messages are visible.
		Tools.getCurrentConsole().activate();

		String cvStr = crossValidation ? "(cross validation)" :"";
		CommonTools.println(out, "["+CommonTools.getTime()+"] Starting "+algorithmName+" "+cvStr+"...");

		try {
			// Blocks until the worker finishes. With fork set to true, run(IProgressMonitor)
			// executes in another thread, and cancel is offered only if the wrapper allows it. An
			// interruption is treated as a cancel (status 3). An InvocationTargetException gives
			// -1, which is reported as a fatal error.
			PlatformUI.getWorkbench().getProgressService().run(true, this.isCancelable, this);
		} catch (InvocationTargetException e) {
			status = -1;
			Tools.log(e);
		} catch (InterruptedException e) {
			status = 3;
			Tools.log(e);
		} 

		// Only the cross-validation branch of the worker sets this field. Plain runs skip the
		// block and keep the status the algorithm returned. On this path the worker leaves status
		// at -1, so success is recorded only after the classification view is filled.
		if(this.crossValidationResult != null) {
			if(this.crossValidationResult instanceof ClassificationResultsValidationContainer) {
				
				try {
					ClassificationResultsValidationContainer resultContainer = (ClassificationResultsValidationContainer)crossValidationResult;
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					ClassificationView view = (ClassificationView)window.getActivePage().showView(ClassificationView.ID);
					
					// The input file is loaded again so the view can show the examples next to the
					// validation results.
					MemoryContainer testContainer = MigrationTools.loadISFIntoMemoryContainer(inputFile.getAbsolutePath());
					
					StandardUnionContainer container = new StandardUnionContainer(testContainer);
					// Parameters are [name, value] pairs, and a later duplicate name overwrites an
					// earlier one. The fold count is optional: when noOfFolds is absent, null is
					// passed on. A value that is not an integer throws NumberFormatException,
					// which this block does not catch.
					Map<String, String> params = new HashMap<String, String>();
					for(String[] ss : this.parameters) {
						params.put(ss[0], ss[1]);
					}
					String noString = params.get("noOfFolds");
					Integer numberOfFolds = null;
					if(noString!=null) {
						numberOfFolds = Integer.valueOf(noString);
					}
					// The final flag is true only when the classificationAlgorithm parameter is
					// exactly "new".
					view.create(testContainer, (UnionContainer)container, null, this.inputFile, resultContainer, this.crossValidation, this.outputFile, numberOfFolds, "new".equals(params.get("classificationAlgorithm")));
					this.status = 0;
				} catch (PartInitException e) {
					e.printStackTrace();
					this.status = 2;
				}
				
				
				
			} else {
				// A cross-validation algorithm that returns any other type is treated as a fatal
				// error.
				CommonTools.println(out, "Initial error. Cross validation algorithm should return instance of class '"+ClassificationResultsValidationContainer.class.getCanonicalName()+"'.");
				this.status = 2;
			}
		}
		
		String message = null;

		if(status == 0) {
			message = "Computation has ended properly.";
		} else if(status == 1){
			message = "Computation has ended with errors, but some part of algorithm's work have been saved.";
		} else if(status == 3) {
			message = "Computation has been canceled.";
		} else {
			message = "Fatal error occured during computations.";
		}

		CommonTools.println(out, "["+CommonTools.getTime()+"] "+message);

		// Follow-up work needs success and an existing output. For plain runs the output must be a
		// file, and for cross validation it must be a directory. For example, a cross-validation
		// run whose output is a file skips the refresh. The output is opened only for plain runs,
		// and only when the wizard asked for it.
		if(status==0) {
			System.out.println("Status OK");
			if(outputFile != null && outputFile.exists() && ((outputFile.isFile() & !crossValidation) | (outputFile.isDirectory() & crossValidation))) {
				System.out.println("File exist and is file");
				refreshExplorerView();
				if(this.openOutputFile & !crossValidation) {
					OpenAction openAction = new OpenAction(this.outputFile);
					openAction.run();
				}
			}
		} else if(status == 1 || status==3) {
			// Partial results and cancels get an information dialog. Status 2 or -1 gets an error
			// dialog.
			MessageDialog.openInformation(this.shell, this.algorithmName, message);
		} else {
			MessageDialog.openError(this.shell, this.algorithmName, message);
		}
		
	}


	/**
	 * Refreshes Explorer view.
	 */
	private void refreshExplorerView() {
		// The refresh runs only when the output path begins with the workspace path, tested as a
		// plain string prefix.
		String workspacePath = ExplorerView.workspace.getFile().getAbsolutePath();
		if(this.outputFile.getAbsolutePath().indexOf(workspacePath)==0) {
			IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(ExplorerView.ID);
			// findView gives nothing when the explorer is not open, so the instanceof test also
			// skips the refresh in that case.
			if(part instanceof ExplorerView) {
				ExplorerView view = (ExplorerView)part;
				if(this.crossValidation) {
					// For cross validation the output directory is refreshed first. Then the .cls
					// file inside it is refreshed, named from the input file name passed through
					// CommonTools.removeExtension.
					File fileToRefresh = new File(this.outputFile.getAbsolutePath()+File.separator+CommonTools.removeExtension(this.inputFile.getName())+".cls");
					System.err.println("File to refresh (C-V): "+fileToRefresh.getAbsolutePath());
					view.refreshByFile(this.outputFile, false);
					view.refreshByFile(fileToRefresh, true);
				} else {
					view.refreshByFile(this.outputFile, true);
				}
			}
		}
	}

	/**
	 * Opens wizard dialog.
	 * @return Parameters list, or null if the wizard was canceled.
	 */
	protected List<String[]> openWizard() {
		// The wizard writes its results into this holder, and they are read only when the dialog
		// ends with OK.
		WizardDataWrapper wrapper = new WizardDataWrapper();
		final GatherParametersWizard wizard = new GatherParametersWizard(this.algWrapper, wrapper, this.inputFile, this.crossValidation);
		WizardDialog wizardDialog = new WizardDialog(null, wizard);										
		wizard.setWindowTitle(this.crossValidation ? algorithmName+" - Cross validation" : algorithmName);

		// On each page change, the parameter page's current list is copied to the final page, so
		// the final page shows what was entered. A null list leaves the final page's earlier data
		// in place.
		wizardDialog.addPageChangedListener(new IPageChangedListener() {
			public void pageChanged(PageChangedEvent event) {																	            		
				FinalPage fp = (FinalPage)wizard.getPage(FinalPage.PAGE_NAME);
				ParametersPage pp = (ParametersPage)wizard.getPage(ParametersPage.PAGE_NAME);

				List<String[]> list = pp.getParametersList();
				if(list!=null) {
					fp.setData(list);
				}
			}

		});

		wizardDialog.create();
		int code = wizardDialog.open();
		List<String[]> result = null;
		// On cancel, outputFile and openOutputFile keep their earlier values, and null is
		// returned.
		if(code==Dialog.OK){
			result = wrapper.getParamesters();
			this.openOutputFile = wrapper.isOpenOutputFile();
			this.outputFile = wrapper.getOutputFile();
			System.out.println("Wizard OK");
		} else {
			System.out.println("Wizard canceled.");
		}

		// The wizard is disposed on both the OK and the cancel path.
		wizard.dispose();
		return result;
	}

	/** {@inheritDoc} */
	public void run() {
		this.performComputation();
	}

	/**
	 * The worker thread writes this field, and performComputation reads it after the progress
	 * service returns.
	 */
	private Object crossValidationResult;
	/** {@inheritDoc} */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// The notifier stays null for algorithms that do not use the progress monitor. For those,
		// the runner itself shows an indeterminate task and ends it at the bottom of this method.
		IProgressNotifier notifier = null;
		status = -1;

		System.out.println("\t\tUSE PROGRESS: "+this.useProgressMonitor);
		if(this.useProgressMonitor) {
			notifier = new ProgressNotifierMonitorImpl(monitor);
		} else {
			monitor.beginTask("Computing: "+this.algorithmName+" ...", IProgressMonitor.UNKNOWN); 
		}

		try {
			// The field is cleared so a result from an earlier run on this runner is not shown
			// again.
			crossValidationResult = null;
			// Cross validation runs only when the flag is set and the algorithm supports it.
			// Otherwise the plain computation runs, and its returned int becomes the status.
			if(crossValidation && this.algorithm instanceof ICrossValidationAlgorithm) {
				ICrossValidationAlgorithm cv = (ICrossValidationAlgorithm)this.algorithm;
				crossValidationResult = cv.performCrossValidation(this.inputFile, this.outputFile, this.parameters, new OutputStreamWriter(this.printStream), notifier);
			} else {
				status = this.algorithm.performComputation(this.inputFile, this.outputFile, this.parameters, new OutputStreamWriter(this.printStream), notifier);
			}
		} catch(CalculationCanceledException e) {
			// Cancellation gives status 3. CannotCalculateException gives 2, with "Unknown error."
			// when it has no message. Any other throwable also gives 2.
			status = 3;
		} catch(CannotCalculateException e) {
			CommonTools.log(e);
			String message = e.getMessage();
			if(message==null) {
				message = "Unknown error.";
			}
			CommonTools.println(out, "["+CommonTools.getTime()+"] Cannot perform algorithm "+algorithmName+":\n"+message);
			status = 2;
		} catch(Throwable t) {
			Tools.log(t);
			CommonTools.println(out, "["+CommonTools.getTime()+"] Exception thrown by "+algorithmName+":\n"+t.getMessage());
			if(t.getMessage()!=null) Tools.println(t.getMessage());
			status = 2;
		} 

		// When a notifier was used, this method does not call done on the monitor.
		if(!this.useProgressMonitor) {
			monitor.done();
		}		
	}

}
