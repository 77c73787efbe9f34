/*
 * Pairs a rules classification method class with its display name; the constructor is
 * package-private, so instances are built only within this package.
 */
package jmaf.views.classification;

import pl.poznan.put.cs.idss.jrs.classifiers.RulesClassificationMethod;

public class ClassAndName {

    private Class<? extends RulesClassificationMethod> clazz;
    
    private String name;

    ClassAndName(Class<? extends RulesClassificationMethod> clazz, String name) {
        this.clazz = clazz;
        this.name = name;
    }

    public Class<? extends RulesClassificationMethod> getClazz() {
        return clazz;
    }

    public String getName() {
        return name;
    }
    
}
