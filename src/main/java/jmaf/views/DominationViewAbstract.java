package jmaf.views;

import java.util.List;

import jmaf.core.Tools;
import jmaf.editors.isf.IDirtySetter;
import jmaf.editors.isf.ISFEditor;
import jmaf.editors.isf.MemoryContainerEditorComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.Example;

/**
 * View that shows P dominated or P dominating set.
 */
public abstract class DominationViewAbstract extends ViewPart {

	private Composite composite;
	private Composite parent;

	@Override
	public void createPartControl(Composite pParent) {
		parent = pParent;
		// FillLayout makes the single child composite fill the whole view.
		pParent.setLayout(new FillLayout());
		composite = new Composite(parent, SWT.NONE);
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Check if this view was disposed.
	 * 
	 * @return true if view already was disposed, false otherwise
	 */
	public boolean isDisposed() {
		// Valid only after createPartControl has set parent.
		return parent.isDisposed();
	}

	/**
	 * Sets examples to show in view.
	 * @param examples examples to set to view
	 * @param attributes attributes to show in view
	 * @param editorToActivate  NULL or editor to focus on examples when they will be found in table
	 * @param exampleName name of example for which dominated set is showed
	 */
	public void setExamples(List<Example> examples, Attribute[] attributes, ISFEditor editorToActivate, String exampleName) {

		try {
			if (exampleName == null) {
				setPartName(getPartOryginalName());
			} else {
				setPartName(getPartOryginalName() + " of " + exampleName);// text
																			// to
																			// be
																			// shown!
			}

			// The previous composite is disposed first, so the FillLayout holds only the new
			// table.
			composite.dispose();

			// The table shows a copy, not the editor's own data, so its notifications are
			// discarded.
			IDirtySetter dummyDirtySetter = new IDirtySetter() {

				@Override
				public void updateDescription() {
				}

				@Override
				public void upadteLabels() {
				}

				@Override
				public void setDirty() {
				}

			};

			// Create new empty memory container and set attributes. Now, we do
			// not set active attributes
			MemoryContainer mdContainerFiltered = new MemoryContainer();
			mdContainerFiltered.setAttributes(attributes);

			// copy given examples to the new memory container
			for (Example example : examples) {
				mdContainerFiltered.addExample(example);
			}

			// Create table composite and link it with the editor to activate.
			composite = new MemoryContainerEditorComposite(parent, mdContainerFiltered, dummyDirtySetter, true);
			((MemoryContainerEditorComposite) composite).setEditorToActivate(editorToActivate);
			parent.layout(true);
		} catch (Throwable t) {
			// Any failure is only logged. The old composite may already be disposed, which leaves
			// the view empty.
			Tools.log(t);
		}
	}
	
	/**
	 * @return part name of the view
	 */
	protected abstract String getPartOryginalName();
}
