package jmaf.editors.xml;

import org.eclipse.swt.graphics.RGB;

/**
 * Colours of the parts of an XML text.
 */
public interface IXMLColorConstants {
	RGB STRING = new RGB(0, 128, 0);
}
