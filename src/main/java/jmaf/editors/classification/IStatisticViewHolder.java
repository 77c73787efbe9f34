/*
 * Lets a statistics view be attached to an editor, and lets the editor report its selected rule.
 */
package jmaf.editors.classification;

import jmaf.views.StatisticsView;

import pl.poznan.put.cs.idss.jrs.rules.Rule;

public interface IStatisticViewHolder
{
  void setStatisticsView(StatisticsView statisticsView);

  StatisticsView getStatisticsView();

  Rule getRuleSelection();
}
