package jmaf.editors.isf.actions;

import java.util.ArrayList;
import java.util.List;

import jmaf.editors.isf.ISFEditor;
import jmaf.views.DominatingView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PartInitException;

import pl.poznan.put.cs.idss.jrs.approximations.UnionContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.Example;

/**
 * Shows the P-dominating set of the example selected in the editor: the examples that dominate
 * it on the active condition attributes (P).
 */
public class CalculatePDominatingSetAction extends Action {
	private final ISFEditor editor;
	private final Attribute[] attributes;

	public CalculatePDominatingSetAction(ISFEditor editor, Attribute[] attributes) {
		super("Calculate P-dominating set");
		this.editor = editor;
		this.attributes = attributes;
	}

	/**
	 * @return The examples of the table that dominate the example.
	 */
	public static List<Example> dominatingSet(MemoryContainer container, Example example, Attribute[] attributes) {
		byte[] mask = new byte[attributes.length];
		for (int i = 0; i < mask.length; i++) {
			mask[i] = (byte) (attributes[i].getActive() ? 1 : 0);
		}
		List<Example> result = new ArrayList<Example>();
		for (int i = 0; i < container.size(); i++) {
			if (UnionContainer.dominates(container, container.getExample(i), example, mask)) {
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
		String name = row.getExample().getName() == null ? "Example " + row.getNumber() : row.getExample().getName();
		try {
			DominatingView view = (DominatingView) editor.getSite().getPage().showView(DominatingView.ID);
			view.setExamples(dominatingSet(editor.getContainer(), row.getExample(), attributes), attributes, editor, name);
		} catch (PartInitException e) {
			MessageDialog.openError(editor.getSite().getShell(), getText(), e.getMessage());
		}
	}
}
