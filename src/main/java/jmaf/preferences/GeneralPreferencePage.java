/*
 * Shows a grid page of three field editors that all write to the configuration-scope preference
 * node named by SCOPE. The consistency level text field accepts only numbers in (0, 1], and the
 * radio group chooses how new attributes start. The decimal-digits combo also pushes its stored
 * choice to MessageFormatUtils when the page is saved.
 */
package jmaf.preferences;

import jmaf.core.MessageFormatUtils;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Page for general preferences of jMAF plug-in.
 * 
 */
public class GeneralPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public GeneralPreferencePage() {
		super(GRID);
		
		// The preferences field is declared below, but field initializers run right after
		// super(GRID) returns, so it is already set here.
		setPreferenceStore(preferences);
		
		
		
		setDescription("Page contains jMAF preferences needed for computations.");
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	private ScopedPreferenceStore preferences = new ScopedPreferenceStore(new ConfigurationScope(), JmafPreferenceConstants.SCOPE);
	
	@Override
	public void createFieldEditors() {
		StringFieldEditor editor = new StringFieldEditor(JmafPreferenceConstants.CONSISTENCY_LEVEL, "Consistency &level:",
				getFieldEditorParent()){
			@Override
			protected boolean doCheckState() {
				String txt = getTextControl().getText();
				Float value = null;
				try{
					value = Float.parseFloat(txt);
				}catch(NumberFormatException e){
					setErrorMessage("Invalid value of Consistency level. It must be a number.");
				}
				if(value != null){
					if(value > 0 && value <= 1){
						return true;
					}else{
						setErrorMessage("Consistency level value must be in (0, 1] range.");
						return false;
					}
				}else{
					return false;
				}
			}
		};
		addField(editor);
		
		
		addField(new RadioGroupFieldEditor(
				JmafPreferenceConstants.NEW_ATTRIBUTE_INITIAL_VALUE, "Select initial value on new attribute:",
				1, new String[][] { { "Unknown value", JmafPreferenceConstants.NEW_ATTRIBUTE_VALUE_UNKNOWN },
						{ "Default initial value (0 for numerical attributes)", JmafPreferenceConstants.NEW_ATTRIBUTE_VALUE_INITIAL } },
				getFieldEditorParent()));
		
		
		addField(new ComboFieldEditor(JmafPreferenceConstants.DECIMAL_DIGITS,
				"Number of significant digits after decimal separator:",
				new String [][]{
				{"3", "3"},
				{"4", "4"},
				{"5", "5"},
				{"6", "6"}},
				getFieldEditorParent()
				){
			@Override
			public void store() {
				super.store();
				// super.store() must come first, so the wrapper reads the count just written to
				// the node rather than the previous one.
				MessageFormatUtils.setDecimalDigits(PreferencesWrapper.getInstance().getDecimalDigits());
			}
		});
		
	}
}
