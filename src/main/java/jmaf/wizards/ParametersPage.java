package jmaf.wizards;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jmaf.core.AlgorithmWrapper;
import jmaf.core.ParameterConst;
import jmaf.core.Tools;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The page that asks for the parameters of an algorithm. They are read from the contributor's
 * descriptor file, one a line: "id | kind | label | default value | values", where the kind is
 * number, file, text or list, and the values (comma-separated) are those of a list; a line
 * starting with '#' is a comment. A value that is not a number for a number parameter, or that
 * the algorithm refuses, keeps the page from completing.
 */
public class ParametersPage extends WizardPage {
	public static final String PAGE_NAME = "Choosing algorithm's parameters";

	private final AlgorithmWrapper wrapper;
	private final boolean crossValidation;
	private final List<String[]> descriptors = new ArrayList<String[]>();
	private final List<Control> controls = new ArrayList<Control>();

	public ParametersPage(ImageDescriptor image, AlgorithmWrapper wrapper, boolean crossValidation) {
		super(PAGE_NAME, "Parameters of " + wrapper.getName(), image);
		this.wrapper = wrapper;
		this.crossValidation = crossValidation;
		setDescription("Enter the values of the algorithm's parameters.");
	}

	/**
	 * @return The parameters of the descriptor: {id, kind, label, default value, values}.
	 */
	public static List<String[]> readDescriptor(InputStream in) throws IOException {
		List<String[]> result = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			String[] parts = (line + " | | | | ").split("\\|", -1);
			String[] descriptor = new String[5];
			for (int i = 0; i < 5; i++) {
				descriptor[i] = parts[i].trim();
			}
			if (descriptor[2].isEmpty()) {
				descriptor[2] = descriptor[0];
			}
			result.add(descriptor);
		}
		reader.close();
		return result;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		InputStream in = wrapper.getParameters() == null ? null : wrapper.getParametersInputStream(crossValidation);
		if (in != null) {
			try {
				descriptors.addAll(readDescriptor(in));
			} catch (IOException e) {
				Tools.log(e);
			}
		}
		for (final String[] descriptor : descriptors) {
			new Label(composite, SWT.NONE).setText(descriptor[2] + ":");
			final Control control;
			if (ParameterConst.LIST.equals(descriptor[1])) {
				Combo combo = new Combo(composite, SWT.READ_ONLY);
				combo.setItems(descriptor[4].split("\\s*,\\s*"));
				combo.setText(descriptor[3]);
				combo.addModifyListener(e -> validate());
				control = combo;
			} else {
				Text text = new Text(composite, SWT.BORDER);
				text.setText(descriptor[3]);
				text.addModifyListener(e -> validate());
				control = text;
			}
			control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, ParameterConst.FILE.equals(descriptor[1]) ? 1 : 2, 1));
			if (ParameterConst.FILE.equals(descriptor[1])) {
				Button browse = new Button(composite, SWT.PUSH);
				browse.setText("Browse...");
				browse.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = new FileDialog(getShell(), SWT.OPEN).open();
						if (path != null) {
							((Text) control).setText(path);
						}
					}
				});
			}
			controls.add(control);
		}
		if (descriptors.isEmpty()) {
			new Label(composite, SWT.NONE).setText("The algorithm has no parameters.");
		}
		setControl(composite);
		validate();
	}

	private String value(int i) {
		Control control = controls.get(i);
		return control instanceof Combo ? ((Combo) control).getText() : ((Text) control).getText();
	}

	/**
	 * @return Why the value does not suit the parameter, or null when it does.
	 */
	public String check(String[] descriptor, String value) {
		if (ParameterConst.NUMBER.equals(descriptor[1])) {
			try {
				Double.parseDouble(value.trim());
			} catch (NumberFormatException e) {
				return descriptor[2] + " should be a number.";
			}
		}
		return wrapper.getAlgorithm().validateParameter(descriptor[0], value);
	}

	private void validate() {
		String message = null;
		for (int i = 0; i < controls.size() && message == null; i++) {
			message = check(descriptors.get(i), value(i));
		}
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	/**
	 * @return One {id, value} a parameter; null while a value is wrong.
	 */
	public List<String[]> getParametersList() {
		if (!isPageComplete()) {
			return null;
		}
		List<String[]> result = new ArrayList<String[]>();
		for (int i = 0; i < controls.size(); i++) {
			result.add(new String[] { descriptors.get(i)[0], value(i) });
		}
		return result;
	}
}
