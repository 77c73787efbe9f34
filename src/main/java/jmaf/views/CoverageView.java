package jmaf.views;

import java.util.Map;

import jmaf.core.CommonTools;
import jmaf.editors.isf.IDirtySetter;
import jmaf.editors.isf.MemoryContainerEditorComposite;
import jmaf.editors.rules.RulesTableEditor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

import pl.poznan.put.cs.idss.jrs.core.ContainerFailureException;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Example;

/**
 * View that shows coverage.
 */
public class CoverageView extends ViewPart{

	/**
	 * The coverage table shows a filtered copy of the examples, so its dirty and label
	 * notifications are ignored.
	 */
	private class DummyDirtySetter implements IDirtySetter{

		@Override
		public void setDirty() {
		}

		@Override
		public void upadteLabels() {
		}

		@Override
		public void updateDescription() {
		}
		
	}
	
	public static final String ID = "foremka3.views.coverage";
	
	private Composite parent;

	private RulesTableEditor editor;

	@Override
	public void createPartControl(Composite pParent) {
		parent = pParent;
		// Builds nothing. Content appears only once createView fills the parent.
		createComposite();
	}

	private void createComposite(){
		
	}
	
	@Override
	public void setFocus() {
	}

	/** 
	 * @param examples examples covered by the rule
	 * @param memCont container with possible attributes
	 * @param ruleName name of rule to show in title
	 * @param map map passed to the table composite for the examples
	 * @param rulesTableEditor editor that is responsible for rules manipulations
	 */
	public void createView(Example[] examples, MemoryContainer memCont, String ruleName, Map<Example, Integer> map,
			RulesTableEditor rulesTableEditor) {
		System.out.println("createView(" + map + ")");
		try{
			//dispose old composite
			for (Control child : parent.getChildren()) {
				child.dispose();
			}
			
			createComposite();
			
			// Create new empty memory container and set attributes. Now, we do
			// not set active attributes
			MemoryContainer mdContainerFiltered = new MemoryContainer();
			mdContainerFiltered.setAttributes(memCont.getAttributes());
			
			// copy given examples to the new memory container
			for (int i = 0; i < examples.length; i++) {
				try {
					// A failing example is logged and skipped, and the remaining examples are
					// still added.
					mdContainerFiltered.addExample(examples[i]);
				} catch (ContainerFailureException e) {
					e.printStackTrace();
					CommonTools.log(e);
				}
			}
			// TODO d Set active to all attributes?

			// Create table composite showing the examples
			new MemoryContainerEditorComposite(parent, mdContainerFiltered,
					new DummyDirtySetter(), true, map);
			// A layout pass is needed because children were added after the parent was first laid
			// out.
			parent.layout(true);
		}catch(Throwable t){
			// Any failure leaves the view partly built. The part name below is still updated.
			t.printStackTrace();
		}

		// text to be shown!
		setPartName("Coverage of " + ruleName);
		
	}

	public void setViewToDispose(RulesTableEditor editor) {
		this.editor = editor;
	}

	@Override
	public void dispose() {
		if(editor != null){
			// Clears the editor's selection action so that it no longer targets this view once it
			// is closed.
			editor.setSelectionAction(null);
		}
		super.dispose();
	}
	
}
