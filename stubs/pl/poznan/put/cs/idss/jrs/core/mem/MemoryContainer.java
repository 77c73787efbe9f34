// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core.mem;

import java.util.ArrayList;
import java.util.List;

import pl.poznan.put.cs.idss.jrs.core.ContainerFailureException;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.FileInfo;

/**
 * A decision table held in memory: attributes in column order, examples in row order and the
 * file info.
 */
public class MemoryContainer {
	private Attribute[] attributes = new Attribute[0];
	private final List<Example> examples = new ArrayList<Example>();
	private FileInfo fileInfo;

	public MemoryContainer() {
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public void setAttributes(Attribute[] attributes) throws ContainerFailureException {
		if (attributes == null) {
			throw new ContainerFailureException("No attributes given");
		}
		if (!examples.isEmpty()) {
			throw new ContainerFailureException("Attributes cannot be changed in a container with examples");
		}
		this.attributes = attributes.clone();
	}

	/**
	 * @return The container's own attribute objects, in column order.
	 */
	public Attribute[] getAttributes() {
		return attributes.clone();
	}

	public int getAttrCount() {
		return attributes.length;
	}

	public Attribute getAttribute(int i) {
		return attributes[i];
	}

	public int size() {
		return examples.size();
	}

	public Example getExample(int i) {
		return examples.get(i);
	}

	/**
	 * Appends an example holding the initial value of each attribute.
	 */
	public void addExample() {
		Field[] fields = new Field[attributes.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = attributes[i].getInitialValue();
		}
		examples.add(new Example(fields));
	}

	/**
	 * Appends the given example itself, not a copy.
	 */
	public void addExample(Example example) throws ContainerFailureException {
		if (example.size() != attributes.length) {
			throw new ContainerFailureException("Example has " + example.size() + " values, but there are " + attributes.length + " attributes");
		}
		examples.add(example);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(attributes.length + " attributes, " + examples.size() + " examples");
		for (Example example : examples) {
			text.append(System.lineSeparator()).append(example);
		}
		return text.toString();
	}
}
