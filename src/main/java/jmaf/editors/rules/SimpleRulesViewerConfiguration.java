package jmaf.editors.rules;

import jmaf.editors.isf.text.IsfTextEditorViewerConfiguration;

/**
 * Colours a rules file like a data file: its sections, keywords and comments.
 */
public class SimpleRulesViewerConfiguration extends IsfTextEditorViewerConfiguration {
}
