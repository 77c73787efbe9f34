/*
 * Converts a JRS MemoryContainer into a Weka Instances dataset. It works in two passes. The first
 * builds the Weka header from the container's attributes, choosing each Weka attribute type from
 * the class of that attribute's initial value field and recording the decision attribute as the
 * class index. The second copies every example field by field into a new Instance. main runs this
 * conversion on an ISF file and writes the result out as ARFF.
 */
package jmaf.weka;

import java.io.File;
import java.util.Properties;

import jmaf.core.MigrationTools;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.EnumDomain;
import pl.poznan.put.cs.idss.jrs.types.EnumField;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.FloatField;
import pl.poznan.put.cs.idss.jrs.types.IntegerField;
import pl.poznan.put.cs.idss.jrs.types.StringField;

import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.ProtectedProperties;
import weka.core.converters.ArffSaver;

/**
 * Class converts (JMAF XML ISF - JRS MemoryContainer) representation 
 * of data to WEKA Instances object.
 *
 */
public class MemoryContainer2Weka {

	/**
	 * Loads a fixed ISF path, converts it under the relation name "iris", and saves it as ARFF.
	 * setFile and setInstances must both be called before writeBatch, because writeBatch writes
	 * whatever the saver holds at that moment.
	 */
	public static void main(String[] args) throws Exception {
		MemoryContainer container = MigrationTools.loadISFIntoMemoryContainer("c:\\iris.isf");
		File file = new File("c:\\iris.arff");
		Instances data = instancesFromMC(container, "iris");
		ArffSaver saver = new ArffSaver();
		saver.setFile(file);
		saver.setInstances(data);
		saver.writeBatch();
	}
	
	/**
	 * The header must be complete before any Instance is filled, because values are set by
	 * attribute index against that header. Any field class other than float, integer, enum or
	 * string throws in either pass.
	 */
	public static Instances instancesFromMC(MemoryContainer container, String name) throws Exception {
		FastVector attInfo = new FastVector();
		Attribute[] attributes = container.getAttributes();
		// Stays -1 when no attribute has kind 1, and then no class index is set. If several
		// attributes have kind 1, the last one wins.
		int classIndex = -1;
		// build Instances object declaration
		for (int i = 0; i < attributes.length; ++i)
		{
			Attribute attribute = attributes[i];
			weka.core.Attribute newAtt = null;
			Field initialField = attribute.getInitialValue();
			// Integer and float fields both become Weka numeric attributes, so integer values are
			// stored as doubles.
			if (initialField instanceof FloatField || initialField instanceof IntegerField)
				newAtt = new weka.core.Attribute(attribute.getName(), new ProtectedProperties(new Properties()));
			else if (initialField instanceof EnumField)
			{
				EnumField enumField = (EnumField)initialField;
				EnumDomain domain = enumField.getDomain();
				// Labels are added in domain order, so Weka's label index equals the domain index;
				// for example, a domain of three names maps to Weka indices 0, 1 and 2 in the same
				// order.
				FastVector fast = new FastVector(domain.size());
				for (int counter = 0; counter < domain.size(); ++counter)
					fast.addElement(domain.getName(counter));
				newAtt = new weka.core.Attribute(attribute.getName(), fast);
			}
			else if (initialField instanceof StringField)
			{
				// In Weka, a null value list passed to this constructor makes a string attribute
				// rather than a nominal one.
				FastVector fastVectorNull = null;
				newAtt = new weka.core.Attribute(attribute.getName(), fastVectorNull, new ProtectedProperties(new Properties()));
			}
			else
				throw new Exception("Unsupported field type: " + initialField.getClass().getName());
			// kind 1 marks the decision (class) attribute
			if (attribute.getKind() == 1)
				classIndex = i;
			attInfo.addElement(newAtt);
		}
		// container.size() is only an initial capacity; the header is what fixes the attribute
		// layout.
		Instances instances = new Instances(name, attInfo, container.size());
		if (classIndex != -1)
			instances.setClassIndex(classIndex);
		for (int index = 0; index < container.size(); ++index)
		{
			Example example = container.getExample(index);
			Instance instance = new Instance(example.size());  // create an empty instance - to be filled later
			// The dataset must be assigned before setValue is given a String, because Weka
			// resolves nominal and string values through the header; without it those calls throw.
			instance.setDataset(instances);           // referece to the mother dataset (with header)
			for (int i = 0; i < attributes.length; ++i)
			{
				// Fields are read by position, so each example's field order must match the
				// attributes array.
				Field field = example.getField(i);
				// 2 means the value is known
				if (field.isUnknown() != 2)
					instance.setMissing(i);
				else if (field instanceof FloatField) 
					instance.setValue(i, ((FloatField)field).get());
				else if (field instanceof IntegerField) 
					instance.setValue(i, ((IntegerField)field).get());
				else if (field instanceof EnumField) 
				{
					// The enum label is looked up by name in the nominal attribute; it matches
					// because the header was built from the same domain names.
					instance.setValue(i, ((EnumField)field).getName());
				}
				else if (field instanceof StringField) 
					instance.setValue(i, ((StringField)field).get());
				else
					throw new Exception("Unsupported field type " + field.getClass().getName());
			}
			instances.add(instance);
		}
		return instances;
	}

}
