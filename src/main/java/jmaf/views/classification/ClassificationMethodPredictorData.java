/*
 * Supplies a fixed list of two classification methods, DRSA and VCDRSA, each paired with the label
 * shown for it.
 */
package jmaf.views.classification;

import pl.poznan.put.cs.idss.jrs.classifiers.RulesDRSAClassificationMethod;
import pl.poznan.put.cs.idss.jrs.classifiers.StrongRulesVCDRSAClassificationMethod;

public class ClassificationMethodPredictorData {

    private ClassAndName[] clasifficationMethods = new ClassAndName[] {
        new ClassAndName(RulesDRSAClassificationMethod.class, "DRSA classification method"),
        new ClassAndName(StrongRulesVCDRSAClassificationMethod.class, "VCDRSA classification method")
    };
    
    public ClassAndName[] getClassificationMethods() {
        // Returns the field itself, so changes a caller makes to the array persist.
        return clasifficationMethods;
    }
    
}
