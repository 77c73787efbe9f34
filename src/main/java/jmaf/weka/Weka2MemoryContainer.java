package jmaf.weka;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import jmaf.core.MigrationTools;
import jmaf.core.Tools;

import pl.poznan.put.cs.idss.jrs.core.ContainerFailureException;
import pl.poznan.put.cs.idss.jrs.core.InvalidValueException;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.EnumDomain;
import pl.poznan.put.cs.idss.jrs.types.EnumField;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.FileInfo;
import pl.poznan.put.cs.idss.jrs.types.FloatField;
import pl.poznan.put.cs.idss.jrs.types.StringField;

import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ArffLoader;
import weka.core.converters.Loader;

/**
 * Class for migration from WEKA (Instances representation) to
 * JRS MemoryContainer representation.
 * Both representations provide a means by which number of objects
 * (samples) can be stored. Each sample is characterised by values of
 * the attributes. The main difference between these representations
 * is that JRS MemoryContainer represents fields of the 
 * attribute-value pairs with objects, where each field object 
 * implements specific type of fields values: floating point number,
 * enumeration, string etc.
 * 
 * The WEKA representation (Instances object) represents the
 * attribute-value pairs with double values and in proper representation
 * numbers (integer, real) possess the same type. In that way it is not
 * possible to avoid the confusion between attributes representations
 * such as qualitative (with enumerated domain) and quantitative.
 * 
 * Hence, verifying the types of attributes belonging to Instances 
 * object is still required.
 *
 */
public class Weka2MemoryContainer {

	/**
	 * Converts a fixed ARFF file into ISF. Any failure is logged and not rethrown.
	 */
	public static void main(String[] args) {
		try
		{
			ArffLoader loader = new ArffLoader();
			loader.setSource(new File("C:\\iris.arff"));
			MemoryContainer container = memcontFromLoader(loader);
			MigrationTools.saveMemoryContainerIntoISFSimple("c:\\iris2.isf", container);
		} catch (Throwable e)
		{
			Tools.log(e);
		}
	}
	
	/**
	 * Method creates a {@link MemoryContainer} object based on the 
	 * provided {@link Loader} object.
	 * @param loader A {@link Loader} object that is supposed to load data.
	 * @return A memory container with all the required data.
	 * @throws IOException
	 * @throws ContainerFailureException
	 * @throws Exception
	 */
	public static MemoryContainer memcontFromLoader(Loader loader) throws IOException, ContainerFailureException, Exception {
		Instances data = loader.getDataSet();
		MemoryContainer container = new MemoryContainer();
		FileInfo fi = new FileInfo();
		fi.date = (new Date()).toString();  // retrieve current timestamp
		fi.author = "Foremka3";
		fi.addRem("Relation name: " + data.relationName());
		container.setFileInfo(fi);
		Enumeration enumeration = data.enumerateAttributes();
		int counter = 0;
		Attribute[] attributes = new Attribute[data.numAttributes()];
		while (enumeration.hasMoreElements())
		{
			weka.core.Attribute element = (weka.core.Attribute)enumeration.nextElement();
			Field initialField = getInitialField(element);
			// The name is set after construction so that a rejected name can be retried below.
			Attribute newAtt = new Attribute("dummyName", initialField);
			newAtt.setKind(0);
			try {
				// Name fallback order: the Weka name as it is, then with spaces turned into
				// underscores, then "Attribute_" plus the 1-based position. For example, the third
				// attribute becomes "Attribute_3".
				newAtt.setName(element.name());
			} catch (InvalidValueException e) {
				try {
					newAtt.setName(element.name().replaceAll(" ", "_"));  // try to remove spaces from name (since spaces are not accepted)
				} catch (InvalidValueException e1) {
					newAtt.setName("Attribute_" + (counter + 1));
				}
			}
			// kind 1 marks the decision (class) attribute
			if (data.classIndex() == counter)
				newAtt.setKind(1);
			attributes[counter] = newAtt;
			++counter;
		}
		container.setAttributes(attributes);
		Enumeration instances = data.enumerateInstances();
		Instance instance;
		while (instances.hasMoreElements())
		{
			instance = (Instance)instances.nextElement();
			Field[] fields = new Field[instance.numAttributes()];
			for (int i = 0; i < instance.numAttributes(); ++i)
				if (instance.isMissing(i))
				{
					// A missing value is a copy of the attribute's initial field marked unknown,
					// so it keeps the attribute's type and domain.
					Field unknownField = attributes[i].getInitialValue().duplicate();
					unknownField.setUnknown();
					fields[i] = unknownField;
				}
				else
					fields[i] = createField(instance, instance.attribute(i), attributes[i].getInitialValue());
			Example example = new Example(attributes, fields);
			container.addExample(example);
		}
		return container;
	}

	/**
	 * Method creates a field based on the value and the type
	 * of the attribute in <code>instance</code>.
	 * @param wekaAttribute
	 * @return A new field.
	 * @throws Exception
	 */
	private static Field createField(Instance instance, weka.core.Attribute wekaAttribute, Field initialField) throws Exception {
		// For a nominal attribute this double is the value index. It is cast to int and used as
		// the enum index, which holds because getInitialField keeps the Weka value order.
		double val = instance.value(wekaAttribute);
		Field result = null;
		// Weka does not separate integer from real values, so every numeric value becomes a
		// FloatField.
		if (wekaAttribute.isNumeric())
			result = new FloatField(val);
		else if (wekaAttribute.isNominal())
		{
			EnumField enumField = (EnumField)initialField;
			enumField.set((int)val);
			result = enumField;
		}
		else
		{
			StringField stringField = (StringField)initialField;
			String stringVal = instance.stringValue(wekaAttribute);
			setField(wekaAttribute.name(), stringField, stringVal);
			result = stringField;
		}
		return result;
	}

	/**
	 * Method sets <code>stringField</code> to the <code>String</code> 
	 * value <code>stringVal</code>.
	 * @param attributeName String representation of attribute
	 * 	for printing errors to the user.
	 * @param stringField String field that is to be set to a <code>String</code>
	 *  value <code>stringVal</code>.
	 * @param stringVal String that is to be set as the value of <code>stringField</code>.
	 * @throws Exception
	 */
	private static void setField(String attributeName, StringField stringField, String stringVal) throws Exception {
		// The value is tried as given, then with spaces turned into underscores. If both are
		// rejected, the error names the attribute and the value.
		try {                                                            // try to set such value
			stringField.set(stringVal);
		} catch (InvalidValueException e) {
			try {
				stringField.set(stringVal.replaceAll(" ", "_"));  // try to remove spaces from desired name (since spaces are not accepted)
			} catch (InvalidValueException e1) {
				throw new Exception("Unsupported value '" + stringVal + "' of attribute " + attributeName);
			}
		}
	}

	/**
	 * Method generates initial field based on the type of the
	 * <code>element</code>.
	 * @param element A Weka attribute
	 * @return An Jrs field associated with <code>element</code>
	 * @throws Exception
	 * @see Field
	 */
	private static Field getInitialField(weka.core.Attribute element) throws Exception {
		Field result = null;
		// Relation-valued attributes are rejected before the type checks.
		if (element.isRelationValued())
			throw new Exception("Relation attribute (" + element.name() + ") is not supported.");
		else if (element.isNumeric())
			result = new FloatField();
		else if (element.isNominal())
		{
			// vals may contain characters which are not accepted by regularity implementation,
			// so they need to be renamed
			Enumeration values = element.enumerateValues();
			List<String> domainElements = new LinkedList<String>();
			while (values.hasMoreElements())
			{
				String value = (String)values.nextElement();
				// Each character outside [A-Za-z_0-9] becomes '_' and the length is kept. For
				// example, "Iris-setosa" becomes "Iris_setosa". Two values can map to one name:
				// "a-b" and "a b" both become "a_b".
				if (!value.matches("[A-Za-z_0-9]+"))  // characters are not accepted (try to modify them so they are)
				{
					char[] chars = value.toCharArray();
					for (int i = 0; i < chars.length; ++i)
					{
						if (!String.valueOf(chars[i]).matches("[A-Za-z_0-9]"))
							chars[i] = '_';
						value = new String(chars); // try to create a string
					}
				}
				domainElements.add(value);
			}
			EnumDomain domain = new EnumDomain(domainElements.toArray(new String[0]));
			// The initial value is index 0, the first domain element.
			result = new EnumField(0, domain);
		}
		else if (element.isString()) {
			result = new StringField();
		}
		else if (element.isDate()) 
		{
			// Date attributes are held as plain strings.
			result = new StringField();
		}
		else
			throw new Exception("Unknown attribute '" + element.name() + "' type.");
		return result;
	}

}
