/*
 * First wizard page, which collects the attribute's name, type, kind and preference type and
 * exports them as strings under the key constants. The name is checked on every edit: it must be
 * non-empty, match an identifier pattern, not be a keyword and not repeat an existing attribute
 * name, and the page is complete only when all of these hold. The chosen type selects the next
 * wizard node: Enumeration leads to the domain wizard node and every other type to the position
 * page node. A change of kind disables the preference combo for Description and passes the kind to
 * the position page when the wizard has one.
 */
package jmaf.editors.isf.actions.attributes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jmaf.conversion.IExportPage;
import jmaf.editors.isf.text.IsfTextEditorRulesScanner;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import pl.poznan.put.cs.idss.jrs.core.InvalidOperationException;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;

/**
 * The first page of wizard.
 * 
 */

public class NewAttributeFirstPage extends WizardSelectionPage implements
		IExportPage {

	static final String PAGE_NAME = "New attribute";

	/**
	 * These values are both the combo labels and the strings NewAttributeDelegate compares, so
	 * changing one changes both.
	 */
	public static final String INTEGER = "Integer";

	public static final String FLOAT = "Float";

	public static final String STRING = "String";

	public static final String ENUM = "Enumeration";

	public static final String NONE_STR = "None";

	public static final String GAIN = "Gain";

	public static final String COST = "Cost";

	public static final String DECISION = "Decision";

	public static final String DESCRIPTION = "Description";

	/**
	 * The key constants are also used as label texts on this page.
	 */
	public static final String ATTRIBUTE_NAME = "Attribute name";

	public static final String ATTRIBUTE_KIND = "Attribute kind";

	public static final String ATTRIBUTE_TYPE = "Attribute type";

	public static final String PREFERENCE_TYPE = "Preference type";

	private MemoryContainer oldContainer;

	private Text attNameText;

	private Combo attKindCombo;

	private Combo prefTypeCombo;

	private Combo attTypeCombo;

	/**
	 * Names that createControl's name check rejects.
	 */
	private List<String> keywordsList;

	public NewAttributeFirstPage(ImageDescriptor id, MemoryContainer oldContainer) {
		super(PAGE_NAME);
		setTitle(PAGE_NAME);
		setImageDescriptor(id);
		this.oldContainer = oldContainer;
		keywordsList = Arrays.asList(IsfTextEditorRulesScanner.keywords);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		composite.setLayout(new GridLayout(2, true));
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gridData);

		Label attNameLabel = new Label(composite, SWT.NONE);
		attNameLabel.setText(ATTRIBUTE_NAME);
		attNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
		attNameText = new Text(composite, SWT.BORDER);
		attNameText.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
		attNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				check();
			}
		});

		Label attTypeLabel = new Label(composite, SWT.NONE);
		attTypeLabel.setText(ATTRIBUTE_TYPE);
		attTypeLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
		// Read-only, so the exported text is always one of the listed items.
		attTypeCombo = new Combo(composite, SWT.READ_ONLY);
		attTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
		attTypeCombo.setItems(new String[] { INTEGER, FLOAT, STRING, ENUM });
		attTypeCombo.select(0);
		attTypeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (attTypeCombo.getText().equals(ENUM)) {
					// A new node is created on each selection; check is run again so the page's
					// completeness is refreshed.
					setSelectedNode(new NewAttributeDomainWizardNode(oldContainer));
				} else {
					setSelectedNode(new NewAttributeSelectPositionPageNode(oldContainer));
				}
				check();
			}
		});

		Label attributeKindLabel = new Label(composite, SWT.NONE);
		attributeKindLabel.setText(ATTRIBUTE_KIND);
		attKindCombo = new Combo(composite, SWT.READ_ONLY);
		attKindCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
		attKindCombo.setItems(new String[] { NONE_STR, DECISION, DESCRIPTION });
		attKindCombo.select(0);
		attKindCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (attKindCombo.getText().equals(DESCRIPTION)) {
					// Disabling does not clear the selection, so the exported preference type
					// still holds whatever was selected before.
					prefTypeCombo.setEnabled(false);
				} else {
					prefTypeCombo.setEnabled(true);
				}
				NewAttributeSelectPositionPage page = null;
				// getPage returns null when the wizard has no page under that name, and the update
				// is then skipped.
				if ((page = (NewAttributeSelectPositionPage) getWizard()
						.getPage(NewAttributeSelectPositionPage.PAGE_NAME)) != null) {
					page.setSpinnerValue(getAttributeKind());
				}
			}
		});

		Label preferenceTypeLabel = new Label(composite, SWT.NONE);
		preferenceTypeLabel.setText(PREFERENCE_TYPE);
		prefTypeCombo = new Combo(composite, SWT.READ_ONLY);
		prefTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				true, false));
		prefTypeCombo.setItems(new String[] { NONE_STR, GAIN, COST });
		prefTypeCombo.select(0);

		// Matches the default selection, Integer, so the position page comes next until the type
		// changes.
		setSelectedNode(new NewAttributeSelectPositionPageNode(oldContainer));

		// Starts incomplete because the name field is empty.
		setPageComplete(false);
		setControl(composite);
	}

	/**
	 * Next needs both a selected node from the parent class and a valid name.
	 */
	public boolean canFlipToNextPage() {
		return super.canFlipToNextPage() && isPageComplete();
	}

	private void check() {

		String attName = attNameText.getText();

		if (attName.length() == 0) {
			setMsg("Attribute name cannot be empty.");
			return;
		}

		// "x_1" passes, while "1x" and "a-b" fail.
		if (!attName.matches("[A-Za-z_][A-Za-z_0-9]*")) {
			setMsg("Attribute name must consist of alphanumerical and underscore signs only.");
			return;
		}

		if (keywordsList.contains(attName)) {
			setMsg("'" + attName + "' is a ISF file keyword.");
			return;
		}

		// If getAttributes throws, the duplicate check is skipped and the name is accepted.
		try {
			Attribute[] atts = oldContainer.getAttributes();

			for (int i = 0; i < atts.length; i++) {
				Attribute attribute = atts[i];
				if (attName.equals(attribute.getName())) {
					setMsg("Attribute with name '" + attName
							+ "' already exist.");
					return;
				}
			}
		} catch (InvalidOperationException e) {
		}
		setMsg(null);
	}

	/**
	 * A null message clears the error and marks the page complete; any other message marks it
	 * incomplete.
	 */
	protected void setMsg(String string) {
		setMessage(string, IMessageProvider.ERROR);
		setPageComplete(string == null);
	}

	private String getAttributeName() {
		return attNameText.getText();
	}

	public String getAttributeKind() {
		return attKindCombo.getText();
	}

	private String getAttributeType() {
		return attTypeCombo.getText();
	}

	private String getPreferenceType() {
		return prefTypeCombo.getText();
	}

	/**
	 * Each call builds a new map, which the next page receives through importData.
	 */
	public Map<String, Object> exportData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(ATTRIBUTE_NAME, getAttributeName());
		map.put(ATTRIBUTE_KIND, getAttributeKind());
		map.put(ATTRIBUTE_TYPE, getAttributeType());
		map.put(PREFERENCE_TYPE, getPreferenceType());
		return map;
	}
}
