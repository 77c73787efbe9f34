package jmaf.editors;

import jmaf.editors.isf.MemoryContainerEditorComposite;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * Simple interface to be implemented by all ISF files onpening
 * functionality.
 */

public interface IISFEditor {
    
    /**
     * Implementations expose both the loaded data and the composite that edits it.
     */
    public MemoryContainer getContainer();
    
    public MemoryContainerEditorComposite getComposite();        

}
