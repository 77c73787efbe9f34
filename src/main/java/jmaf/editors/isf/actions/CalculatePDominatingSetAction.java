/*
 * Menu action that finds, for the example selected in an ISF editor, the examples that dominate it
 * or that it dominates, and shows them in the matching view. The static dominationSet does the
 * computation with a mask built from the attributes' activeness. run reads the selection, opens
 * the view and passes it the result together with the attributes, the editor and a display name.
 */
package jmaf.editors.isf.actions;

import java.util.ArrayList;
import java.util.List;

import jmaf.editors.isf.ISFEditor;
import jmaf.views.DominatedView;
import jmaf.views.DominatingView;
import jmaf.views.DominationViewAbstract;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PartInitException;

import pl.poznan.put.cs.idss.jrs.approximations.UnionContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.Example;

/**
 * Shows the P-dominating set of the example selected in the editor, the examples that dominate
 * it on the active condition attributes (P), or its P-dominated set, the examples it dominates.
 */
public class CalculatePDominatingSetAction extends Action {
	private final ISFEditor editor;
	private final Attribute[] attributes;
	private final boolean dominated;

	public CalculatePDominatingSetAction(ISFEditor editor, Attribute[] attributes) {
		this(editor, attributes, false);
	}

	/**
	 * @param dominated Whether the P-dominated set is shown instead.
	 */
	public CalculatePDominatingSetAction(ISFEditor editor, Attribute[] attributes, boolean dominated) {
		super(dominated ? "Calculate P-dominated set" : "Calculate P-dominating set");
		this.editor = editor;
		this.attributes = attributes;
		this.dominated = dominated;
	}

	/**
	 * @return The examples of the table that dominate the example, or that it dominates.
	 */
	public static List<Example> dominationSet(MemoryContainer container, Example example, Attribute[] attributes, boolean dominated) {
		// Mask entry i is 1 when attribute i is active and 0 otherwise; the mask is passed with
		// each pair of examples to UnionContainer.dominates.
		byte[] mask = new byte[attributes.length];
		for (int i = 0; i < mask.length; i++) {
			mask[i] = (byte) (attributes[i].getActive() ? 1 : 0);
		}
		List<Example> result = new ArrayList<Example>();
		// Every example is tested, including the selected one, so the selected example appears in
		// its own set whenever dominates holds for an example against itself.
		for (int i = 0; i < container.size(); i++) {
			Example other = container.getExample(i);
			// The argument order picks the direction: for the dominated set the selected example
			// must dominate the other, otherwise the other must dominate it.
			if (dominated ? UnionContainer.dominates(container, example, other, mask) : UnionContainer.dominates(container, other, example, mask)) {
				result.add(container.getExample(i));
			}
		}
		return result;
	}

	@Override
	public void run() {
		IStructuredSelection selection = (IStructuredSelection) editor.getTableViewer().getSelection();
		if (selection.isEmpty()) {
			MessageDialog.openInformation(editor.getSite().getShell(), getText(), "Select an example in the table first.");
			return;
		}
		ExampleWithNumber row = (ExampleWithNumber) selection.getFirstElement();
		// An unnamed example is shown by its row number, for example "Example 7".
		String name = row.getExample().getName() == null ? "Example " + row.getNumber() : row.getExample().getName();
		try {
			// showView opens the view or brings it forward; if it fails, the error is shown in a
			// dialog.
			DominationViewAbstract view = (DominationViewAbstract) editor.getSite().getPage().showView(dominated ? DominatedView.ID : DominatingView.ID);
			view.setExamples(dominationSet(editor.getContainer(), row.getExample(), attributes, dominated), attributes, editor, name);
		} catch (PartInitException e) {
			MessageDialog.openError(editor.getSite().getShell(), getText(), e.getMessage());
		}
	}
}
