/*
 * Read-only access to one classified example: its original decision, possible decisions, covering
 * rules, certainty and number, with the decisions also given as a string.
 */
package jmaf.views.classification;

import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

public interface IClassifiedExample {
    
    public SimpleField getOriginalDecision();

    public SimpleField[] getPossibleDecisions();
    
    public Rule[] getCoverage();

    public Example getExample();
    
    public double getCertainty();

    public int getNumber();
    
    public String getPossibleDecisionsString();

}
