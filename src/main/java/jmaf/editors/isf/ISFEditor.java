/*
 * Editor part that parses an ISF file into an in-memory container in init, shows it in a table
 * composite, and writes it back on save. The composite reports edits through setDirty, which marks
 * the editor dirty and refreshes the example and attribute counts shown in the content
 * description. A page part listener enables the global edit mode action only while this editor is
 * the active part. Dispose removes that listener and hides the views registered with
 * addViewToHide.
 */
package jmaf.editors.isf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jmaf.actions.EditModeAction;
import jmaf.actions.OpenAction;
import jmaf.core.MigrationTools;
import jmaf.core.Tools;
import jmaf.editors.IISFEditor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * The table editor of an ISF data file. Edit mode can be switched on while it is active.
 */
public class ISFEditor extends EditorPart implements IISFEditor, IDirtySetter {
	private MemoryContainer container;
	private MemoryContainerEditorComposite composite;
	private boolean dirty;
	private final List<IViewPart> viewsToHide = new ArrayList<IViewPart>();

	/**
	 * Activating any other part disables edit mode, so the action is enabled only while this
	 * editor has focus.
	 */
	private final IPartListener editModeEnabler = new IPartListener() {
		public void partActivated(IWorkbenchPart part) {
			enableEditMode(part == ISFEditor.this);
		}

		public void partDeactivated(IWorkbenchPart part) {
			if (part == ISFEditor.this) {
				enableEditMode(false);
			}
		}

		public void partBroughtToTop(IWorkbenchPart part) {
		}

		public void partClosed(IWorkbenchPart part) {
		}

		public void partOpened(IWorkbenchPart part) {
		}
	};

	/**
	 * The action instance may not exist yet, so a missing instance is skipped.
	 */
	private static void enableEditMode(boolean enabled) {
		if (EditModeAction.getInstance() != null) {
			EditModeAction.getInstance().setEnabled(enabled);
		}
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof PathEditorInput)) {
			throw new PartInitException("Invalid editor input.");
		}
		File file = ((PathEditorInput) input).getFile();
		// The parse log prints problems to the console under the file name; a null container means
		// parsing failed, and throwing keeps the editor from opening.
		container = MigrationTools.loadISFIntoMemoryContainer(file.getAbsolutePath(), new EclipseConsoleLog(file));
		if (container == null) {
			throw new PartInitException("Unable to parse file '" + file.getName() + "'. See console for details.");
		}
		setSite(site);
		setInput(input);
		setPartName(file.getName());
		// The listener is added last, only after parsing has succeeded; dispose removes it.
		site.getPage().addPartListener(editModeEnabler);
	}

	@Override
	public void createPartControl(Composite parent) {
		composite = new MemoryContainerEditorComposite(parent, container, this, false);
		getSite().setSelectionProvider(composite.getTableViewer());
		updateDescription();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			// Saves through getContainer, which returns the composite's container once the
			// controls exist. On any exception the dirty flag stays set and the monitor is
			// cancelled.
			Tools.println(MigrationTools.saveMemoryContainerIntoISFSimple(getFile().getAbsolutePath(), getContainer()));
			dirty = false;
			firePropertyChange(PROP_DIRTY);
			OpenAction.refreshVisualization(this);
		} catch (Exception e) {
			Tools.printlnErr("Cannot save file '" + getFile().getName() + "': " + e.getMessage());
			monitor.setCanceled(true);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
		composite.setFocus();
	}

	/**
	 * @return The absolute path of the edited file.
	 */
	public File getFile() {
		return ((PathEditorInput) getEditorInput()).getFile();
	}

	public MemoryContainer getContainer() {
		// Before createPartControl the composite is null, so the container parsed in init is
		// returned.
		return composite == null ? container : composite.getContainer();
	}

	public MemoryContainerEditorComposite getComposite() {
		return composite;
	}

	public TableViewer getTableViewer() {
		return composite.getTableViewer();
	}

	/**
	 * @param view Hidden when this editor closes.
	 */
	public void addViewToHide(IViewPart view) {
		viewsToHide.add(view);
	}

	public void setDirty() {
		dirty = true;
		firePropertyChange(PROP_DIRTY);
		updateDescription();
	}

	public void upadteLabels() {
		composite.updateLabels();
	}

	public void updateDescription() {
		setContentDescription("Examples: " + getContainer().size() + ", attributes: " + getContainer().getAttrCount());
	}

	@Override
	public void dispose() {
		// Removing the listener first stops later activation events from re-enabling edit mode for
		// a closed editor.
		getSite().getPage().removePartListener(editModeEnabler);
		enableEditMode(false);
		for (IViewPart view : viewsToHide) {
			getSite().getPage().hideView(view);
		}
		super.dispose();
	}
}
