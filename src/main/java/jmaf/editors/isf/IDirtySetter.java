package jmaf.editors.isf;

/**
 * Is told when the data it shows changed.
 */
public interface IDirtySetter {
	void setDirty();

	void upadteLabels();

	void updateDescription();
}
