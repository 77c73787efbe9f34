/*
 * Chooses the icon shown for an attribute's value type, through one shared, lazily created
 * instance.
 */
package jmaf.editors.isf;

import jmaf.core.Tools;

import org.eclipse.jface.resource.ImageDescriptor;

import pl.poznan.put.cs.idss.jrs.types.EnumField;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.FloatField;
import pl.poznan.put.cs.idss.jrs.types.IntegerField;

/**
 * The icon of each type of value.
 */
public class FieldImagesManager {
	private static FieldImagesManager instance;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static FieldImagesManager getInstance() {
		if (instance == null) {
			instance = new FieldImagesManager();
		}
		return instance;
	}

	public ImageDescriptor getImage(Field field) {
		// Checks for integer first, then float, then enumeration; every other field type gets the
		// string icon, and so does a null field, since instanceof is false for null.
		String name = field instanceof IntegerField ? "integer.gif" : field instanceof FloatField ? "float.gif" : field instanceof EnumField ? "enum.gif" : "string.gif";
		ImageDescriptor image = Tools.getIcon(name);
		return image == null ? ImageDescriptor.getMissingImageDescriptor() : image;
	}
}
