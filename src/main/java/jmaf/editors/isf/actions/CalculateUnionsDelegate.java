/*
 * Editor action delegate that runs the union calculation in the workbench progress service and
 * hands the result to a unions view. The view is opened first, the consistency level is read from
 * the preferences, and the calculation then runs in a forked, cancellable context. The result is
 * passed to the view with the editor; on failure the view is hidden again.
 */
package jmaf.editors.isf.actions;

import java.lang.reflect.InvocationTargetException;

import jmaf.core.ProgressNotifierMonitorImpl;
import jmaf.core.Tools;
import jmaf.core.exceptions.CalculationCanceledException;
import jmaf.editors.isf.ISFEditor;
import jmaf.preferences.PreferencesWrapper;
import jmaf.views.MonotonicUnionsView;
import jmaf.views.StandardUnionsView;
import jmaf.views.UnionItem;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Calculates the unions of decision classes of the editor's table, with their approximations at
 * the consistency level of the preferences, and shows them: the standard unions, or the
 * monotonic ones for the action {@link #MONOTONIC_ID}.
 */
public class CalculateUnionsDelegate implements IEditorActionDelegate {
	public static final String MONOTONIC_ID = "jmaf.isf.unionsMonotonic";
	/**
	 * Set by setActiveEditor, which keeps the last ISF editor when another kind of editor becomes
	 * active.
	 */
	private ISFEditor editor;

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		if (targetEditor instanceof ISFEditor) {
			editor = (ISFEditor) targetEditor;
		}
	}

	public void run(IAction action) {
		final boolean monotonic = MONOTONIC_ID.equals(action.getId());
		IWorkbenchPage page = editor.getSite().getPage();
		StandardUnionsView view = null;
		try {
			view = (StandardUnionsView) page.showView(monotonic ? MonotonicUnionsView.ID : StandardUnionsView.ID);
			final StandardUnionsView unionsView = view;
			final Float level = PreferencesWrapper.getInstance().getConsistencyLevel();
			// A one-element array lets the lambda pass its result out, since a local variable it
			// captures must be effectively final.
			final UnionItem[][] items = new UnionItem[1][];
			// run(true, true, ...) forks the work and allows cancelling; exceptions thrown by the
			// work arrive wrapped in an InvocationTargetException.
			editor.getSite().getWorkbenchWindow().getWorkbench().getProgressService().run(true, true,
					monitor -> items[0] = unionsView.getDataUnions(editor.getContainer(), new ProgressNotifierMonitorImpl(monitor), monotonic, level));
			view.setContainer(editor, items[0]);
		} catch (InvocationTargetException e) {
			page.hideView(view);
			// Cancellation hides the view silently; any other cause is printed and logged.
			if (!(e.getCause() instanceof CalculationCanceledException)) {
				Tools.printlnErr("Cannot calculate unions: " + e.getCause().getMessage());
				Tools.log(e.getCause());
			}
		} catch (Throwable t) {
			if (view != null) {
				page.hideView(view);
			}
			Tools.log(t);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
