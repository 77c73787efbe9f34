/*
 * Converts weather.arff to a MemoryContainer through ArffLoader and back to Instances, checking
 * attributes and values, and that every row matches after the round trip.
 */
package jmaf.weka;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import weka.core.Instances;
import weka.core.converters.ArffLoader;

public class WekaConversionTest {

	@Test
	public void arffBecomesAContainerOfDistinctRowsAndTurnsBackIntoTheSameInstances() throws Exception {
		ArffLoader loader = new ArffLoader();
		loader.setSource(new File("src/test/resources/weather.arff"));
		MemoryContainer container = Weka2MemoryContainer.memcontFromLoader(loader);
		assertEquals(3, container.getAttrCount());
		assertEquals("sunny", container.getExample(0).getField(0).toString());
		// The nominal value over cast comes through as over_cast.
		assertEquals("over_cast", container.getExample(1).getField(0).toString());
		assertEquals("rainy", container.getExample(2).getField(0).toString());
		assertEquals(0, container.getExample(1).getField(1).isUnknown());
		assertEquals("no yes yes", container.getExample(0).getField(2) + " " + container.getExample(1).getField(2) + " " + container.getExample(2).getField(2));

		Instances back = MemoryContainer2Weka.instancesFromMC(container, "weather");
		// reset lets the loader read the file again, giving the original data to compare against.
		loader.reset();
		Instances original = loader.getDataSet();
		assertEquals(original.numInstances(), back.numInstances());
		for (int i = 0; i < original.numInstances(); i++) {
			// The only difference allowed is that quoted name, which comes back with the
			// underscore.
			assertEquals(original.instance(i).toString().replace("'over cast'", "over_cast"), back.instance(i).toString());
		}
	}
}
