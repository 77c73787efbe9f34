/*
 * Opens the attribute dialog for a memory container and, if the user confirms with at least one
 * changed attribute, replaces the editor's container with a new one. The new container gets the
 * merged attributes, the old file info and every example of the old container, and the editor
 * composite is marked dirty. Failures are shown in an error dialog and logged.
 */
package jmaf.editors.isf.actions.attributes;

import jmaf.core.Tools;
import jmaf.editors.isf.MemoryContainerEditorComposite;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Example;

public class CustomizeAttributesAction extends Action {

	/** A default name for the action. */
	private static final String NAME = "Customize attributes";
	
	/** Image for the button. */
	private ImageDescriptor newImage;
	
	/** Dialog will be opened above this shell. */
	private Shell shell;

	/** A memory container to customize attributes for. */
	private MemoryContainer container;
	
	/** Memory container composite to which new container will be set. */
	private MemoryContainerEditorComposite memComposite;
	
	public CustomizeAttributesAction(Shell shell, MemoryContainer container, MemoryContainerEditorComposite composite){
		super(NAME);
		this.shell = shell;
		this.container = container;
		this.memComposite = composite;
		
		newImage = UIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/customize.gif");
		this.setImageDescriptor(newImage);
	}
	
	public void run(){
		AttributesCustomizationDialog dialog = new AttributesCustomizationDialog(shell, container.getAttributes());
		dialog.setTitle(NAME);
		
		// Cancelling, or confirming without edits, leaves the container untouched.
		if(dialog.open() == Window.OK){
			try{
			if(dialog.isDirty()){
				MemoryContainer newContainer = new MemoryContainer();
				
				newContainer.setAttributes(dialog.getAttributes());
				newContainer.setFileInfo(container.getFileInfo());
				
				// Copy examples.
				for(int i = 0; i<container.size(); i++){
					Example example = container.getExample(i);
					newContainer.addExample(example);
				}
				
				memComposite.setContainer(newContainer);
				memComposite.setDirty();
				
				Tools.println("Attribute set was changed.");
			}
			}catch(Throwable t){
				MessageDialog.openError(shell, "Error", "Unable to change attributes.");
				Tools.printlnErr("Unable to change attributes:\n"+t.getMessage());
				Tools.log(t);
			}
		}
	}
	
}
