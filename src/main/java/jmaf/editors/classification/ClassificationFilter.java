/*
 * Filters classified examples shown in a table. The columns below
 * ClassificationResultsEditor.STARTING_COLS carry conditions on the example number, original
 * decision, possible decisions, certainty and count of possible decisions, and later columns are
 * handed to ExampleFilter. include tests these local conditions first and then lets the parent
 * filter judge the underlying example.
 */
package jmaf.editors.classification;

import jmaf.editors.classification.conditions.Condition;
import jmaf.editors.classification.conditions.SimpleFieldArrayCondition;
import jmaf.editors.classification.conditions.SimpleFieldCondition;
import jmaf.editors.classification.conditions.StringCondition;
import jmaf.views.classification.IClassifiedExample;

import pl.poznan.put.cs.idss.jrs.types.SimpleField;

public class ClassificationFilter extends ExampleFilter {

    /**
     * Column numbers below this value are handled by this class; higher ones go to the parent
     * filter.
     */
    private static final int THRESHOLD = ClassificationResultsEditor.STARTING_COLS;
    private Condition exampleNameCondition = null;
    private Condition originalDecisionCondition = null;
    private Condition possibleDecisionCondition = null;
    private Condition certanityCondition = null;
    private Condition noOfRulesCondition = null;

    @Override
    public boolean include(Object filtredObject) {
        IClassifiedExample example = (IClassifiedExample) filtredObject;
        // conditions and values must stay in the same order, since the loop below pairs them by
        // index.
        Condition[] conditions = {
                this.exampleNameCondition,
                this.originalDecisionCondition,
                this.possibleDecisionCondition,
                this.certanityCondition,
                this.noOfRulesCondition };
        // The fifth value is the number of possible decisions, which is what the column 5
        // condition is tested against.
        Object[] values = {
                example.getNumber(),
                example.getOriginalDecision(),
                example.getPossibleDecisions(),
                example.getCertainty(),
                example.getPossibleDecisions().length };
        Condition condition;
        Object val;
        for (int i = 0; i < values.length; i++) {
            val = values[i];
            condition = conditions[i];
            if (condition != null) {
                // A condition whose fullfils returns true rejects the example at once; unset
                // conditions are skipped, and the parent filter is asked only if none of them
                // rejected it.
                if (condition.fullfils(val)) { return false; }
            }
        }
        return super.include(example.getExample());
    }

    @Override
    public void addFilter(int columnNumber, Condition condition) {
        if (columnNumber < THRESHOLD) {
            // Column 0, and any other column below the threshold outside 1 to 5, throws a
            // RuntimeException. Passing a null condition clears that column's condition.
            switch (columnNumber) {
                case 1:
                    this.exampleNameCondition = condition;
                    return;
                case 2:
                    this.originalDecisionCondition = condition;
                    return;
                case 3:
                    this.possibleDecisionCondition = condition;
                    return;
                case 4:
                    this.certanityCondition = condition;
                    return;
                case 5:
                    this.noOfRulesCondition = condition;
                    return;
                default:
                    throw new RuntimeException("Invalid value od column number: " + columnNumber);
            }
        }
        else {
            super.addFilter(columnNumber, condition);
        }
    }
    
    public void filterExampleName(String name) {
        // For example, filterExampleName("e1") sets column 1 to a StringCondition with sign "="
        // and reference "e1", replacing any earlier name condition.
        this.addFilter(1,new StringCondition("=",name));        
    }

    public void filterDecisionCondition(SimpleField refValue, String sign) {
        this.addFilter(2,new SimpleFieldCondition(sign, refValue));        
    }

    public void filterPossibeDecisions(String sign, SimpleField[] decisionsArray) {
        // Replaces any earlier condition on possible decisions with one comparing against the
        // whole given array.
        this.addFilter(3,new SimpleFieldArrayCondition(sign, decisionsArray));        
    }

}
