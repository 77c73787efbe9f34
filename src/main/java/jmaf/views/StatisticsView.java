/*
 * Displays the statistics of one rule in a view part: a top strip with the rule's type, usage and
 * characteristic class, and a scrollable grid of statistic names and values. create is called with
 * an IStatisticViewHolder. It clears earlier content, names the part after the holder's file and
 * keeps the holder, so that dispose can detach the view from it. Each statistic is added
 * separately, and one that cannot be read is left out without stopping the rest.
 */
package jmaf.views;

import java.text.NumberFormat;
import java.util.Locale;

import jmaf.editors.classification.ClassificationResultsEditor;
import jmaf.editors.classification.IStatisticViewHolder;
import jmaf.editors.rules.RulesTableEditor;
import jmaf.editors.rules.RulesinfoLineStyler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.rules.RuleStatistics;
import pl.poznan.put.cs.idss.jrs.utilities.HumanReadableListOfNumbers;

public class StatisticsView extends ViewPart {
	public static final String ID = "foremka3.views.statisticsView"; //$NON-NLS-1$
	private Composite parent;
	/**
	 * Created on the first create call that has a rule, then added to every label made afterwards,
	 * including on later calls.
	 */
	private RulesinfoLineStyler lineStyleListener;
	/**
	 * Holder that opened the view; it is told to drop this view in dispose.
	 */
	private IStatisticViewHolder viewHolder;

	public void createPartControl(Composite parent) {
		this.parent = parent;
	}

	public void setFocus() {
		parent.setFocus();
	}

	/**
	 * Rebuilds the view for rule; with a null rule only the empty info strip is built.
	 */
	public void create(Rule rule, IStatisticViewHolder viewHolder) {
		// Disposing the old children first lets repeated calls replace the content instead of
		// appending to it.
		for (Control child : parent.getChildren()) {
			child.dispose();
		}
		String partName = "Statistics of ";
		// The part name depends on the holder's type; any other holder leaves just the prefix.
		if (viewHolder instanceof RulesTableEditor) {
			partName += ((RulesTableEditor) viewHolder).getFile().getName();
		} else if (viewHolder instanceof ClassificationResultsEditor) {
			partName += ("classification rules of " + ((ClassificationResultsEditor) viewHolder).getFile().getName());
		}
		setPartName(partName);
		this.viewHolder = viewHolder;
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		Composite composite2 = new Composite(composite, SWT.BORDER);
		composite2.setLayout(new GridLayout(3, false));
		composite2.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		composite2.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		if (rule != null) {
			lineStyleListener = new RulesinfoLineStyler();
			createTopLabel(composite2, "Rule type: " + Rule.getTypeAsText(rule.getType()));
			createTopLabel(composite2, "Usage type: " + Rule.getCharacteristicDecisionClassUsageTipAsText(rule.getCharacteristicDecisionClassUsageTip()).replaceAll("_", " "));
			createTopLabel(composite2, "Characteristic class: " + rule.getCharacteristicDecisionClass().toString());
			final ScrolledComposite sc = new ScrolledComposite(composite, SWT.BORDER
					| SWT.V_SCROLL | SWT.H_SCROLL);
			sc.setLayout(new GridLayout());
			sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			sc.setExpandHorizontal(true);
			sc.setExpandVertical(true);
			sc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

			final Composite bottomComp = new Composite(sc, SWT.NONE);
			bottomComp.setLayout(new GridLayout(2, false));
			bottomComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			bottomComp.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

			sc.setContent(bottomComp);
			// On resize the minimum content size is recomputed for the current width, so the grid
			// wraps to the visible width and the vertical scrollbar appears only when the grid is
			// taller.
			sc.addControlListener(new ControlAdapter() {

				public void controlResized(ControlEvent e) {
					Rectangle r = sc.getClientArea();
					sc.setMinSize(bottomComp.computeSize(r.width, SWT.DEFAULT));
				}

			});
			final RuleStatistics stats = rule.getRuleStatistics();
			// Each statistic has its own try, so a value that throws, such as a null list of
			// supporting examples, drops only that pair.
			try {
				createLabelValuePair(bottomComp, "Support:", stats.getSupport());
			} catch (NullPointerException e) {}
			try {
				createLabelValuePair(bottomComp, "SupportingExamples:", HumanReadableListOfNumbers.getIntArrayAsText(stats.getNumbersOfSupportingExamples()));
			} catch (NullPointerException e) {}
			try {
				createLabelValuePair(bottomComp, "Strength:", stats.getStrength());
			} catch (NullPointerException e) {}
			try {
				createLabelValuePair(bottomComp, "Confidence:", stats.getConfidence());
			} catch (NullPointerException e) {}
			try {
				createLabelValuePair(bottomComp, "CoverageFactor:", stats.getCoverageFactor());
			} catch (NullPointerException e) {}
			try {
				createLabelValuePair(bottomComp, "Coverage:", stats.getQuantityOfCoveredExamples());
			} catch (NullPointerException e) {}
			try {
				createLabelValuePair(bottomComp, "CoveredExamples:", HumanReadableListOfNumbers.getIntArrayAsText(stats.getNumbersOfCoveredExamples()));
			} catch (NullPointerException e) {}
			try {
				createLabelValuePair(bottomComp, "NegativeCoverage:", stats.getQuantityOfNegativeCoveredExamples());
			} catch (NullPointerException e) {}
			try {
				createLabelValuePair(bottomComp, "NegativeCoveredExamples:", HumanReadableListOfNumbers.getIntArrayAsText(stats.getNumbersOfNegativeCoveredExamples()));
			} catch (NullPointerException e) {}
			// The measure values catch every Throwable, not just NullPointerException, so any
			// failure there also just omits that row.
			try {
				createLabelValuePair(bottomComp, "InconsistencyMeasure:", stats.getInconsistencyMeasureValue());
			} catch (Throwable e) {}
			try {
				createLabelValuePair(bottomComp, "f-ConfirmationMeasure:", stats.getFConfirmationMeasureValue());
			} catch (Throwable e) {}
			try {
				createLabelValuePair(bottomComp, "A-ConfirmationMeasure:", stats.getAConfirmationMeasureValue());
			} catch (Throwable e) {}
			try {
				createLabelValuePair(bottomComp, "Z-ConfirmationMeasure:", stats.getZConfirmationMeasureValue());
			} catch (Throwable e) {}
			try {
				createLabelValuePair(bottomComp, "l-ConfirmationMeasure:", stats.getLConfirmationMeasureValue());
			} catch (Throwable e) {}
			parent.layout();
		}
	}

	/**
	 * Read-only multi-line StyledText on the info background; the rule line styler is added when
	 * one exists.
	 */
	private void createTopLabel(Composite composite2, String text) {
		StyledText label = new StyledText(composite2, SWT.MULTI);
		label.setText(text);
		label.setEditable(false);
		label.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		label.setLayout(new GridLayout());
		label.setLayoutData(new GridData());
		if (lineStyleListener != null) {
			label.addLineStyleListener(lineStyleListener);
		}
	}

	@Override
	public void dispose() {
		// Detaches from the holder so it no longer refers to a disposed view.
		if (viewHolder != null) {
			viewHolder.setStatisticsView(null);
		}
		super.dispose();
	}

	/**
	 * Formats value and adds a name cell and a value cell to the two-column grid. A Double uses
	 * English number formatting, e.g. 1234.5678 shows as "1,234.568"; other types use toString. A
	 * null value throws a NullPointerException that the caller's try absorbs, and an empty string
	 * adds neither cell.
	 */
	private void createLabelValuePair(Composite composite, String label, Object value) {
		String string;
		if (value instanceof Integer) {
			string = value.toString();
		} else if (value instanceof Double) {
			string = NumberFormat.getInstance(Locale.ENGLISH).format(((Double) value).doubleValue());
		} else {
			string = value.toString();
		}
		if (string.length() > 0) {
			createTopLabel(composite, label);
			createTopLabel(composite, string);
		}
	}
}
