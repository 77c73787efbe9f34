/*
 * Adds a new attribute to the editor's data by running a wizard, reading the last page's exported
 * map and building a fresh container with the attribute inserted. run opens the dialog and
 * registers a listener that passes each page's exported map to the next page that imports. On OK,
 * it turns the chosen type, kind and preference strings into an initial field and two integer
 * codes. It then copies every attribute and example into the new container, placing the new one at
 * the chosen position or at the end, and gives that container to the editor's composite. The
 * getters expose what the last run produced.
 */
package jmaf.editors.isf.actions.attributes;

import java.util.Map;

import jmaf.conversion.IExportPage;
import jmaf.conversion.IImportPage;
import jmaf.core.Tools;
import jmaf.editors.IISFEditor;
import jmaf.preferences.JmafPreferenceConstants;
import jmaf.preferences.PreferencesWrapper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

import pl.poznan.put.cs.idss.jrs.core.ContainerFailureException;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.EnumDomain;
import pl.poznan.put.cs.idss.jrs.types.EnumField;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.FloatField;
import pl.poznan.put.cs.idss.jrs.types.IntegerField;
import pl.poznan.put.cs.idss.jrs.types.StringField;

/**
 * Action - creates new attribute.
 * 
 */
public class NewAttributeDelegate implements IEditorActionDelegate {

	/**
	 * Set by setActiveEditor or setEditor; run dereferences it straight away, so one of them must
	 * be called first.
	 */
	private IISFEditor editor;

	/**
	 * Built by the last run and reset to null at the start of each run, so it stays null when the
	 * dialog is cancelled or fails before the attribute is created.
	 */
	private Attribute newAttribute;
	
	/**
	 * Insert index taken from the wizard; null means the attribute goes after the last one.
	 */
	private Integer position;

	/**
	 * Raw preference-type string from the first page, one of NONE_STR, GAIN or COST when the
	 * wizard finishes normally.
	 */
	private String prefType;

	private String attType;

	private String attKind;

	/**
	 * Parts that are not IISFEditor are ignored, and the previously set editor is kept.
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		if (targetEditor instanceof IISFEditor) {
			editor = (IISFEditor) targetEditor;
		}
	}

	public void setEditor(IISFEditor editor){
		this.editor = editor;
	}
	
	public void run(IAction action) {

		newAttribute = null;
		position = null;
		IWizard wizard = new NewAttributeWizard(editor.getContainer());
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), wizard);
		
		// passes data exported by the previous page to the newly shown page
		dialog.addPageChangedListener(new IPageChangedListener() {
			// When the first page is followed by the domain page, the domain page keeps this map
			// and later adds its items to it, so one map carries all the choices forward.
			public void pageChanged(PageChangedEvent event) {
				IWizardPage page = (IWizardPage) event.getSelectedPage();
				IWizardPage prevPage = page.getPreviousPage();
				if (page instanceof IImportPage && prevPage instanceof IExportPage) {
					IImportPage iPage = (IImportPage) page;
					IExportPage ePage = (IExportPage) prevPage;
					iPage.importData(ePage.exportData());
				}
			}
		});

		// OK is reached only through Finish.
		if (dialog.open() == Window.OK) {
			try {
				IWizardPage currentPage = dialog.getCurrentPage();
				// If the page the dialog ended on exports nothing, the container is left
				// unchanged.
				if (!(currentPage instanceof IExportPage)) {
					return;
				}
				Map<String, Object> map = ((IExportPage) currentPage)
						.exportData();
				attKind = (String) map
						.get(NewAttributeFirstPage.ATTRIBUTE_KIND);
				String attName = (String) map
						.get(NewAttributeFirstPage.ATTRIBUTE_NAME);
				attType = (String) map
						.get(NewAttributeFirstPage.ATTRIBUTE_TYPE);
				prefType = (String) map
						.get(NewAttributeFirstPage.PREFERENCE_TYPE);
				// Read only in the enumeration branch below; for other types it is not used.
				String[] items = (String[]) map
						.get(NewAttributeDomainPage.DOMAIN_ITEMS);

				// When null or not below the attribute count, the new attribute is appended after
				// the last one.
				position = (Integer) map
						.get(NewAttributeSelectPositionPage.ATTRIBUTE_POSITION);

				// The old container is only read; the editor keeps showing it until the composite
				// is switched to the new one.
				MemoryContainer oldContainer = editor.getContainer();
				MemoryContainer newContainer = new MemoryContainer();
				newContainer.setFileInfo(oldContainer.getFileInfo());

				// Next free slot in the attributes array while the old attributes are copied.
				int counter = 0;

				Field initialField;

				if (attType.equals(NewAttributeFirstPage.INTEGER)) {
					initialField = new IntegerField();
				} else if (attType.equals(NewAttributeFirstPage.FLOAT)) {
					initialField = new FloatField();
				} else if (attType.equals(NewAttributeFirstPage.ENUM)) {
					EnumDomain enumDomain = new EnumDomain(items);
					// The enumeration domain is built from the items entered on the domain page,
					// in table order.
					initialField = new EnumField(0, enumDomain);
				} else if (attType.equals(NewAttributeFirstPage.STRING)) {
					initialField = new StringField();
				} else {
					String msg = "Unknown attribute type '" + attType + "'.";
					Tools.log(msg);
					Tools.printlnErr("Internal error.");
					// The exception is caught by the outer catch, so the editor's data is not
					// changed.
					throw new RuntimeException(msg);
				}
				newAttribute = new Attribute(attName, initialField);

				// Kind codes passed to setKind: None gives 0, Decision 1, Description 2.
				int kind;
				if (attKind.equals(NewAttributeFirstPage.NONE_STR)) {
					kind = 0;
				} else if (attKind.equals(NewAttributeFirstPage.DECISION)) {
					kind = 1;
				} else if (attKind.equals(NewAttributeFirstPage.DESCRIPTION)) {
					kind = 2;
				} else {
					String msg = "Unknown attribute kind '" + attKind + "'.";
					Tools.log(msg);
					Tools.printlnErr("Internal error.");
					throw new RuntimeException(msg);
				}
				newAttribute.setKind(kind);

				// Preference codes passed to setPreferenceType: None gives 0, Gain 1, Cost 2.
				int type;
				if (prefType.equals(NewAttributeFirstPage.NONE_STR)) {
					type = 0;
				} else if (prefType.equals(NewAttributeFirstPage.GAIN)) {
					type = 1;
				} else if (prefType.equals(NewAttributeFirstPage.COST)) {
					type = 2;
				} else {
					String msg = "Unknown attribute preference type '"
							+ prefType + "'.";
					Tools.log(msg);
					Tools.printlnErr("Internal error.");
					throw new RuntimeException(msg);
				}

				newAttribute.setPreferenceType(type);
				
				// Without a composite, the attribute is still built and available through the
				// getters, but no data is rebuilt.
				if (editor.getComposite() != null) {
					Attribute[] attributes = new Attribute[oldContainer
							.getAttrCount() + 1];

					boolean added = false;
					// Example with attributes a, b, c and position 1: a goes to slot 0, the new
					// attribute to slot 1, then b to slot 2 and c to slot 3. With a null position
					// or position 3, nothing matches and the new attribute fills slot 3 below.
					for (int i = 0; i < oldContainer.getAttrCount(); i++) {
						if (Integer.valueOf(i).equals(position)) {
							attributes[counter++] = newAttribute;
							added = true;
						}
						Attribute att = oldContainer.getAttribute(i);
						attributes[counter++] = att;
					}
					if (!added) {
						// Here counter equals the old attribute count, which is the last slot of
						// the array.
						attributes[counter] = newAttribute;
					}
					try {
						newContainer.setAttributes(attributes);
					} catch (ContainerFailureException e) {
						String msg = "Error adding attributes.";
						Tools.log(msg);
						Tools.printlnErr("Internal error.");
						throw new RuntimeException(msg);
					}

					// Each example gets its new field at the same place the attribute went, so
					// fields stay aligned with the attribute array.
					for (int i = 0; i < oldContainer.size(); i++) {
						Example oldExample = oldContainer.getExample(i);
						Field[] newExampleFields = new Field[attributes.length];

						int count = 0;
						boolean add = true;
						for (int j = 0; j < oldExample.size(); j++) {
							// The index is compared against the example's size; when no field
							// matches, add stays true and the new value is appended.
							if (position != null && j == position.intValue()) {
								newExampleFields[count++] = newAttribute.getInitialValue();
								// When the preference asks for unknown, the inserted value is
								// marked unknown; otherwise it keeps the attribute's initial
								// value.
								if (JmafPreferenceConstants.NEW_ATTRIBUTE_VALUE_UNKNOWN.equals(PreferencesWrapper.getInstance().getNewAttributeInitialValue())) {
									newExampleFields[count-1].setUnknown();
								}
								add = false;
							}
							newExampleFields[count++] = oldExample.getField(j);
						}
						if (add) {
							newExampleFields[count++] = newAttribute.getInitialValue();
							if (JmafPreferenceConstants.NEW_ATTRIBUTE_VALUE_UNKNOWN.equals(PreferencesWrapper.getInstance().getNewAttributeInitialValue())) {
								newExampleFields[count-1].setUnknown();
							}
						}
						Example newExample = new Example(newExampleFields);
						newExample.setName(oldExample.getName());
						newContainer.addExample(newExample);
					}

					if (editor.getComposite() != null) {
						editor.getComposite().setContainer(newContainer);
						editor.getComposite().setDirty();
						Tools.println("Attribute '" + attName
								+ "' was added.");
					}
				}
			} catch (Throwable t) {
				// Any failure, including an unknown string or a value of the wrong type in the
				// map, is logged, and the editor keeps its old container.
				Tools.log(t);
				Tools.printlnErr("Internal error.");
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Null when the last run was cancelled or failed before the attribute was built.
	 */
	public Attribute getNewAttribute() {
		return newAttribute;
	}

	/**
	 * Null when the attribute was appended without a position from the wizard.
	 */
	public Integer getNewAttributePosition() {
		return position;
	}

	public String getAttKind() {
		return attKind;
	}

	public String getAttType() {
		return attType;
	}

	public String getPrefType() {
		return prefType;
	}
}
