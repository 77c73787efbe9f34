/*
 * Decides whether a single object passes a filter.
 */
package jmaf.editors.classification;

public interface IFilter
{
  public abstract boolean include(Object example);
}
