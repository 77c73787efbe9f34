/*
 * Holds one node of a tree of unions: three display strings, an example, child nodes, and optional
 * quality text and example numbers that are set after construction. The quality string and the
 * union example numbers stay null until their setters run.
 */
package jmaf.views;

import pl.poznan.put.cs.idss.jrs.types.Example;

public class UnionItem {
    
    /**
     * Child nodes of this node; toString reads the array's length, so it is expected to be
     * non-null.
     */
    private UnionItem[] children;
    private String firstItem;
    private String secondItem;
    private String thirdItem;
    private Example example;
    private String qualityStr = null;
    private int[] unionExamples;

    public UnionItem( UnionItem[] children, String firstItem, String secondItem, String thirdItem, Example example ) {
        this.children = children;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.example = example;
    }

    /**
     * Builds a new three-element array on each call, in first, second, third order.
     */
    public String[] getItems() {
        return new String[] {firstItem, secondItem, thirdItem};
    }

    public UnionItem[] getChildren() {
        return children;
    }
    
    public Example getExample() {
        return example;
    }

    public void setQualityOfApproximationStr(String qualityString) {
        this.qualityStr = qualityString;
    }
    
    public String getQualityString() {
        return qualityStr;
    }
    
    public void setUnionExamplesNumbers(int[] unionExamples) {
        this.unionExamples = unionExamples;
    }
    
    public int[] getUnionExamples() {
        return unionExamples;
    }

    public String toString() {
        return firstItem + ", " + secondItem + ", " + thirdItem + ".chilren: " + children.length;
    }

}
