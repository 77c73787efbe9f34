/*
 * Removes the attributes picked in a RemoveAttributeDialog from the active ISF editor's data. run
 * copies the kept attributes, and for every example the fields at the kept positions, into a fresh
 * container. It then swaps that container into the editor, marks it dirty and prints what was
 * removed. setActiveEditor keeps only ISFEditor targets, and run works on the last one kept.
 */
package jmaf.editors.isf.actions.attributes;

import java.util.ArrayList;
import java.util.List;

import jmaf.core.Tools;
import jmaf.editors.isf.ISFEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

import pl.poznan.put.cs.idss.jrs.core.ContainerFailureException;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.Field;

public class RemoveAttributeDelegate implements IEditorActionDelegate {
	
	private ISFEditor editor;

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		if (targetEditor != null && targetEditor instanceof ISFEditor) {
			editor = (ISFEditor)targetEditor;
		}
	}

	public void run(IAction action) {
		final MemoryContainer oldContainer = editor.getContainer();
		
		RemoveAttributeDialog dialog = new RemoveAttributeDialog(editor.getSite().getShell(), oldContainer);
		if (dialog.open() != Window.OK)
			return;
		
		int[] indexes = dialog.getSelectedAttributes();
		// Pressing OK with nothing selected leaves the data unchanged.
		if (indexes.length == 0)
			return;
		
		Attribute[] oldAttributes = oldContainer.getAttributes();
		// The array sizes rely on the indexes being distinct and in range, as the dialog's list
		// selection gives them.
		Attribute[] newAttributes = new Attribute[oldAttributes.length - indexes.length];
		
		// A boxed copy lets the loops test membership with contains.
		List<Integer> indexesList = new ArrayList<Integer>(indexes.length);
		for (int i = 0; i < indexes.length; ++i)
			indexesList.add(indexes[i]);
		
		int counter = 0;
		// Kept attributes keep their order; for example, with 5 attributes and indexes {1, 3},
		// positions 0, 2 and 4 are copied.
		for (int i = 0; i < oldContainer.getAttrCount(); ++i)
			if (!indexesList.contains(i)) {
				Attribute attribute = oldContainer.getAttribute(i);
				newAttributes[counter++] = attribute;
			}
		
		MemoryContainer newContainer = new MemoryContainer();
		newContainer.setFileInfo(oldContainer.getFileInfo());
		
		try {
			newContainer.setAttributes(newAttributes);
		} catch (ContainerFailureException e) {
			String msg = "Cannot create container.";
			Tools.log(msg);
			Tools.printlnErr("Internal error.");
			// Failures stop the action before the editor's container is replaced, so the editor
			// keeps its old data.
			throw new RuntimeException(msg);
		}

		for (int i = 0; i < oldContainer.size(); ++i) {
			Example oldExample = oldContainer.getExample(i);
			
			// Fields are dropped at the same positions as the attributes, so each example must
			// have one field per attribute.
			Field[] newExampleFields = new Field[oldExample.size() - indexes.length];
			
			counter = 0;
			for (int j = 0; j < oldExample.size(); ++j)
				if (!indexesList.contains(j))
					newExampleFields[counter++] = oldExample.getField(j);
			
			Example newExample = new Example(newExampleFields);
			newExample.setName(oldExample.getName());
			
			try {
				newContainer.addExample(newExample);
			} catch (ContainerFailureException e) {
				String msg = "Cannot add example to container.";
				Tools.log(msg);
				Tools.printlnErr("Internal error.");
				throw new RuntimeException(msg);
			}
		}
		
		editor.getComposite().setContainer(newContainer);
		editor.getComposite().setDirty();

		String message;
		if (indexes.length != 1) {
			StringBuilder deleted = new StringBuilder();
			for (int i = 0; i < indexes.length; ++i) {
				// Names are read from the old container, which still holds the removed attributes
				// at the selected indexes; for example, two picks give "2 attributes were deleted:
				// a, b."
				deleted.append(oldContainer.getAttribute(indexes[i]).getName());
				if (i != indexes.length - 1)
					deleted.append(", ");
			}
			
			message = indexes.length + " attributes were deleted: " + deleted + ".";
		} else {
			message = "Attribute '" + oldContainer.getAttribute(indexes[0]).getName() + "' was deleted.";
		}
		
		Tools.println(message);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		
	}

}
