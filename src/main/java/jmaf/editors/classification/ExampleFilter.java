/*
 * Tests examples against conditions keyed by attribute index, holding at most one condition per
 * attribute. include passes an example only when each condition holds on the example's field at
 * that index, so an empty filter passes every example.
 */
package jmaf.editors.classification;

import java.util.HashMap;
import java.util.Map;

import jmaf.editors.classification.conditions.Condition;

import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * Filtruje przyk³ady.
 */
public class ExampleFilter implements IFilter
{
  protected Map<Integer, Condition> map = new HashMap<Integer, Condition>();

  private boolean include(Example example)
  {
    boolean result = true;
    // Stops at the first condition that fails.
    for (Map.Entry<Integer, Condition> entry : this.map.entrySet())
    {
      if (!entry.getValue().fullfils((SimpleField) example.getField(entry.getKey().intValue())))
      {
        result = false;
        break;
      }
    }

    return result;
  }

  public void addFilter(int attributeNumber, Condition condition)
  {
    // Adding a condition for an attribute that already has one replaces it.
    this.map.put(attributeNumber, condition);
  }

  public void clear()
  {
    this.map.clear();
  }

  @Override
  public String toString()
  {
    // Conditions are joined with ", " in HashMap iteration order, which need not follow attribute
    // index.
    StringBuilder result = new StringBuilder();
    int counter = 0;
    for (Map.Entry<Integer, Condition> entry : this.map.entrySet())
    {
      result.append(entry.getValue().toString());
      counter++;
      if (counter != this.map.size())
      {
        result.append(", ");
      }
    }

    return result.toString();
  }

  /* (non-Javadoc)
   * @see jmaf.editors.classification.IFilter#include(java.lang.Object)
   */
  @Override
  public boolean include(Object example)
  {
    // The argument is cast to Example, so any other type throws ClassCastException.
    return this.include((Example) example);
  }
}
