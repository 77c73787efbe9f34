/*
 * Gives the ISF text viewer syntax colouring: one damager-repairer driven by
 * IsfTextEditorRulesScanner handles the whole document as the default content type.
 */
package jmaf.editors.isf.text;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

/**
 * Colours sections, keywords and comments of an ISF text.
 */
public class IsfTextEditorViewerConfiguration extends SourceViewerConfiguration {

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new IsfTextEditorRulesScanner());
		// The same object acts as damager and repairer, so each changed region is rescanned and
		// recoloured by the same rules.
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		return reconciler;
	}
}
