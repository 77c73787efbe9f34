/*
 * Console hyperlink to a line and column of a rules file. When clicked, it looks among the active
 * page's editors for one opened in alternative mode on the same file. If none is found, it opens
 * one through OpenAction. When the resulting editor is a RulesTextEditor, it moves the highlight
 * to that position.
 */
package jmaf.editors.rules;

import java.io.File;

import jmaf.actions.OpenAction;
import jmaf.core.Tools;
import jmaf.editors.isf.PathEditorInput;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IHyperlink;

public class RulesTextEditorHyperlink implements IHyperlink
{
	public File     file;
	public int      line = 0;
	private int     column;
	
	public RulesTextEditorHyperlink(File file, int line, int column)
	{
		this.file	 = file; 
		this.line	 = line - 1;
		this.column	 = column - 1;
	}

	public void linkActivated()
	{
		IEditorPart editorPart = null;
		
		try
		{			
			IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
			// The loop does not stop at the first match, so the last matching editor reference
			// wins.
			for(int i=0; i<editors.length; i++)
			{
				IEditorReference reference = editors[i];
				IEditorInput editorInput = reference.getEditorInput();
				if(editorInput instanceof PathEditorInput)
				{
					PathEditorInput pEditorInput = (PathEditorInput) editorInput;
					// getEditor(false) does not restore the editor, so it yields null for an
					// editor that has not been restored yet.
					if(pEditorInput.isAlternative() && pEditorInput.getFile().equals(file))
						editorPart = reference.getEditor(false);
				}
			}
		} 
		catch (PartInitException e)
		{
			Tools.log(e);
			return;
		}

		// With no match, the file is opened in alternative mode, and the editor OpenAction last
		// activated is used instead.
		if(editorPart == null)
		{
			OpenAction openAction = new OpenAction(file);
			openAction.setAlternative();
			openAction.run();
			editorPart =	OpenAction.getLastActiveEditorPart();
		}
		System.out.println("Editor part: " + editorPart);
		
		if((editorPart != null) && (editorPart instanceof RulesTextEditor))
		{
			RulesTextEditor editor = (RulesTextEditor) editorPart;
			if(editor.getEditorInput() instanceof PathEditorInput)
			{
				PathEditorInput input = (PathEditorInput) editor.getEditorInput();
				IDocument doc =	editor.getDocumentProvider().getDocument(input);
				
				if(doc != null)
				{
					try
					{
						// Offset is the line's start plus the column. For example, line start 120
						// and column 4 give 124. A line past the document's end throws
						// BadLocationException, which is logged.
						int offset = doc.getLineOffset(line) + column;
						// A zero-length range with moveCursor true places the cursor at the
						// offset.
						editor.setHighlightRange(offset, 0, true);
					} 
					catch (BadLocationException e)
					{
						Tools.log(e);
					}
				}
			}

			System.out.println("Selection provider: " + editor.getSelectionProvider());
		}
	}

	public void linkEntered()
	{
	}

	public void linkExited()
	{
	}

}
