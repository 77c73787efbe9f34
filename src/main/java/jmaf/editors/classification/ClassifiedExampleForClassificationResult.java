/*
 * Holds one example's classification outcome in the form the results editor shows: original
 * decision, covering rules, certainty, index and possible decisions. The constructor computes all
 * of these once, and the getters return the stored values. When the suggestion is non-null and its
 * isUnknown() is nonzero it is the only possible decision; for a DRSA result the possible
 * decisions are the run of basic classes from the upward suggestion to the downward suggestion,
 * and otherwise the list is empty.
 */
package jmaf.editors.classification;

import java.util.ArrayList;
import java.util.List;

import jmaf.core.CommonTools;
import jmaf.core.Tools;
import jmaf.views.classification.IClassifiedExample;

import pl.poznan.put.cs.idss.jrs.approximations.UnionContainer;
import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationResult;
import pl.poznan.put.cs.idss.jrs.classifiers.DRSAClassificationResult;
import pl.poznan.put.cs.idss.jrs.jmaf.JRSTools;
import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * Zakodowuje obiekt klasyfukuj¹cy konkretny przyk³ad.
 */
public class ClassifiedExampleForClassificationResult implements IClassifiedExample
{
  private Example example;
  private SimpleField[] possibleDecisions;
  private SimpleField oryginalDecision;
  private Rule[] coverage;
  private double certainty;
  private int number;
  private ClassificationResult result;

  /**
   * unionContainer is dereferenced only in the DRSA branch, where it supplies the ordered basic
   * classes.
   */
  public ClassifiedExampleForClassificationResult(ClassificationResult result, Example example, SimpleField oryginalDecision, RulesContainer rulesContainer, int number,
        UnionContainer unionContainer)
  {
    this.example = example;
    this.oryginalDecision = oryginalDecision;
    this.certainty = result.getCertainty();
    this.number = number;
    this.result = result;

    SimpleField suggestion = result.getSuggestion();

    // Without a rules container the coverage is an empty array, so the editor shows zero matching
    // rules.
    this.coverage = rulesContainer == null ? new Rule[0] : JRSTools.getCoverage(example, rulesContainer);

    if (suggestion != null && suggestion.isUnknown() != 0)
    {
      this.possibleDecisions = new SimpleField[] { suggestion };
    }
    else if (result instanceof DRSAClassificationResult)
    {
      DRSAClassificationResult res = (DRSAClassificationResult) result;
      // This array is used only for the count printed below; the field is assigned again after the
      // loop.
      this.possibleDecisions = res.getSuggestions().toArray(new SimpleField[0]);

      System.out.println("Example: " + example.getName() + " " + number + ": (" + this.possibleDecisions.length + ")");

      SimpleField upwardSug = res.getUpwardSuggestion();
      SimpleField downwardSug = res.getDownwardSuggestion();

      System.out.println("Upward sug: " + Tools.getFieldValue(upwardSug));
      System.out.println("downwardSug sug: " + Tools.getFieldValue(downwardSug));

      /** rêczne ustawianie koszyczków */
      SimpleField[] decisionClasses = unionContainer.getBasicClasses();

      boolean add = false;
      // With no upward suggestion, collecting starts at the first class.
      if (upwardSug == null)
      {
        add = true;
      }

      List<SimpleField> possibleDecisionsList = new ArrayList<SimpleField>();
      for (int i = 0; i < decisionClasses.length; i++)
      {
        SimpleField decClass = decisionClasses[i];

        System.out.println("I: " + i + ", decClass: " + Tools.getFieldValue(decClass));

        // Collecting starts at the class equal to the upward suggestion and stays on for all later
        // classes.
        if (upwardSug != null && decClass.compareTo(upwardSug) == 0)
        {
          add = true;
        }
        System.out.println("i: " + i + "," + "add=" + add);

        if (add)
        {
          possibleDecisionsList.add(decClass);
        }

        // The loop stops after the class equal to the downward suggestion has been added. With
        // classes 1, 2, 3, 4, upward 2 and downward 3 the result is 2, 3; with upward null and
        // downward 2 it is 1, 2; with upward 3 and downward 2 it is empty.
        if (downwardSug != null && decClass.compareTo(downwardSug) == 0)
        {
          break;
        }
      }

      this.possibleDecisions = possibleDecisionsList.toArray(new SimpleField[0]);

      System.out.println("\t|result: " + toStr(this.possibleDecisions));
    }
    else
    {
      String message = "Possible bug suggestion is unknown and result is not a DRSAClassificationResult.";
      System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!");
      System.out.println(message);
      // In this case there is no possible decision, so the editor sorts such examples before those
      // with decisions under DOWN.
      this.possibleDecisions = new SimpleField[0];
      CommonTools.log(message);
    }
  }

  private String toStr(SimpleField[] decisions)
  {
    // Joins field values with ", ", giving "" for an empty array.
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < decisions.length; i++)
    {
      SimpleField simpleField = decisions[i];
      result.append(Tools.getFieldValue(simpleField));
      if (i != decisions.length - 1)
      {
        result.append(", ");
      }
    }

    return result.toString();
  }

  @Override
  public Rule[] getCoverage()
  {
    return this.coverage;
  }

  @Override
  public Example getExample()
  {
    return this.example;
  }

  @Override
  public SimpleField getOriginalDecision()
  {
    return this.oryginalDecision;
  }

  @Override
  public SimpleField[] getPossibleDecisions()
  {
    return possibleDecisions;
  }

  @Override
  public double getCertainty()
  {
    return this.certainty;
  }

  @Override
  public int getNumber()
  {
    return this.number;
  }

  @Override
  public String getPossibleDecisionsString()
  {
    // The editor compares this text with the original decision's text to mark mismatching rows.
    return this.result.toString();
  }
}
