/*
 * Shows classified examples in an upper table and, below a draggable sash, the rules that cover
 * the selected example. init must run before createPartControl, because it stores the examples,
 * the memory container, the classification container and the rules file that the tables and the
 * save dialog read. Selecting an example row replaces the rules table with one built from that
 * example's coverage. Clicking a column header cycles its sort order and refills the rows, keeping
 * the same example selected. Save As writes the results through the classification container to a
 * .cls file and then refreshes the explorer view.
 */
package jmaf.editors.classification;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import jmaf.core.CommonTools;
import jmaf.core.MessageFormatUtils;
import jmaf.core.Tools;
import jmaf.editors.rules.RulesTable;
import jmaf.views.ExplorerView;
import jmaf.views.StatisticsView;
import jmaf.views.classification.IClassifiedExample;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationResultsValidationContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * Edytor wyników klasyfikacji.
 * Pokazuje przyp³ywaj¹ce dane jak i wybrane zbiory regu£.
 */
public class ClassificationResultsEditor extends EditorPart implements IStatisticViewHolder
{
  /**
   * Editor identifier, public so other code can refer to this editor type.
   */
  public static final String ID = "foremka3.editors.classification";
  private Composite composite;
  private IClassifiedExample[] examples;
  private Table rulesTable;
  private MemoryContainer container;
  /**
   * Background for rows whose original decision differs from the classification result; created in
   * init and disposed in dispose.
   */
  private Color errorColor;
  private Table table;
  private Attribute[] attributes;
  /**
   * Background for odd-numbered rows without a mismatch; it is created on the current display when
   * the editor is constructed and disposed in dispose.
   */
  private Color blueColor = new Color(Display.getCurrent(), 228, 228, 228);
  /**
   * The cell texts of each row are appended here, in row order, each time fillTableWithItems runs.
   */
  ArrayList<String[]> textContent = new ArrayList<String[]>();
  private ClassificationResultsValidationContainer classificationContainer;
  private File rulesFile;
  private Composite topComposite;
  private Composite bottomComposite;
  /**
   * Set through setStatisticsView; the rules table listener acts only while it is non-null, and
   * dispose hides it.
   */
  private StatisticsView statisticsView;

  @Override
  public void doSave(IProgressMonitor monitor)
  {
    // Writes nothing; results are written only through doSaveAs.
    CommonTools.log("This method shouldn't be used!");
  }

  @Override
  public void doSaveAs()
  {
    // Null when the dialog is cancelled, in which case nothing is written.
    final String fileName = getFileNameUsingDialog();

    if (fileName == null) return;

    try
    {
      // With fork and cancelable both false, the runnable runs in the UI thread and cannot be
      // cancelled from the progress dialog.
      getSite().getWorkbenchWindow().getWorkbench().getProgressService().run(false, false, new IRunnableWithProgress()
      {
        @Override
        public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
        {
          monitor.beginTask("Saving file " + fileName, IProgressMonitor.UNKNOWN);

          boolean ok = true;
          try
          {
            classificationContainer.writeClassificationResults(fileName);
          }
          catch (IOException e)
          {
            // For example, an IOException with message "denied" when saving "r.cls" gives "IO
            // error occued while saving filer.cls: denied."
            String message = "IO error occued while saving file" + fileName + (e.getMessage() == null ? "." : (": " + e.getMessage() + "."));
            e.printStackTrace();
            CommonTools.log(message, e);
            ok = false;
          }

          // The explorer is refreshed only after a successful write, so a failed save leaves its
          // view unchanged.
          if (ok)
          {
            File file = new File(fileName);
            ExplorerView exprorerView = (ExplorerView) getSite().getPage().findView(ExplorerView.ID);

            exprorerView.refreshByFile(file, true);
          }

          monitor.done();
        }
      });
    }
    catch (InvocationTargetException e)
    {
      // Exceptions thrown inside the runnable arrive here wrapped in InvocationTargetException and
      // are only logged.
      Tools.log(e);
    }
    catch (InterruptedException e)
    {
      Tools.log(e);
    }
  }

  private String getFileNameUsingDialog()
  {
    FileDialog dialog = new FileDialog(getSite().getShell(), SWT.SAVE);
    // Opens in the folder of the rules file, which init must have set.
    dialog.setFilterPath(this.rulesFile.getParent());
    dialog.setText("Save classification results");

    dialog.setFilterExtensions(new String[] { "*.cls" });
    String result = dialog.open();
    // Adds the extension when the user omits it: "results" becomes "results.cls", while "a.cls" is
    // kept as it is.
    if (result != null && !result.endsWith(".cls"))
    {
      result += ".cls";
    }
    return result;
  }

  @Override
  public void dispose()
  {
    // uwalnianie kolorów :-)
    this.errorColor.dispose();
    this.blueColor.dispose();

    // Closing the editor also hides its statistics view and clears the reference so it is not
    // hidden twice.
    if (this.statisticsView != null)
    {
      getSite().getPage().hideView(this.statisticsView);
      this.statisticsView = null;
    }
    super.dispose();
  }

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException
  {
    // Any input other than ClassificationEditorInput makes the editor fail to open.
    if ((input instanceof ClassificationEditorInput) == false)
    {
      throw new PartInitException("Invalid editor input.");
    }
    else
    {
      this.errorColor = new Color(Display.getCurrent(), new RGB(255, 196, 196));

      ClassificationEditorInput editorInput = (ClassificationEditorInput) input;
      setSite(site);
      setInput(input);
      setPartName(editorInput.getName());
      // These fields feed createPartControl and getFileNameUsingDialog, so they must be set before
      // the part controls are built.
      this.examples = editorInput.getExamples();
      this.container = editorInput.getMemoryContainer();
      this.classificationContainer = editorInput.getClassificationContainer();
      this.rulesFile = editorInput.getFile();
    }
  }

  public Table getRulesTable()
  {
    return rulesTable;
  }

  @Override
  public boolean isDirty()
  {
    return false;
  }

  @Override
  public boolean isSaveAsAllowed()
  {
    return true;
  }

  @Override
  public void createPartControl(final Composite parent)
  {
    this.composite = new Composite(parent, SWT.NONE);
    this.composite.setLayout(new FillLayout(SWT.VERTICAL));

    // The sash area has to be built first because it creates the top and bottom composites the two
    // tables are placed in.
    createSashArea();
    createExamplesTable(topComposite);
    createRulesTable(bottomComposite);
  }

  private void createSashArea()
  {
    Composite sashComp = new Composite(this.composite, SWT.BORDER);
    sashComp.setLayout(new FormLayout());
    final Sash sash = new Sash(sashComp, SWT.HORIZONTAL);
    this.topComposite = new Composite(sashComp, SWT.NONE);
    this.topComposite.setLayout(new FillLayout(SWT.VERTICAL));

    // The top area is inset 5 pixels on each side and 15 at the top, and its bottom follows the
    // sash.
    FormData topData = new FormData();
    topData.right = new FormAttachment(100, -5);
    topData.left = new FormAttachment(0, 5);
    topData.top = new FormAttachment(0, 15);
    topData.bottom = new FormAttachment(sash, 0);
    this.topComposite.setLayoutData(topData);

    final FormData sashData = new FormData();
    {
      sash.setLayoutData(sashData);
      // The sash starts at 60% of the height and spans the same width as the top area.
      sashData.top = new FormAttachment(60, 0);
      sashData.left = new FormAttachment(this.topComposite, 0, SWT.LEFT);
      sashData.right = new FormAttachment(this.topComposite, 0, SWT.RIGHT);
      sash.addListener(SWT.Selection, new Listener()
      {
        @Override
        public void handleEvent(Event event)
        {
          System.out.println("sash has been seleceted");
          final int y = event.y;

          // After a drag the sash is placed at an absolute pixel offset, so from then on it no
          // longer follows 60% of the height on resize.
          sashData.top = new FormAttachment(0, y);
          sashComp.layout();
        }
      });
    }

    // The bottom area fills from the sash down to 10 pixels above the bottom edge, aligned to the
    // sash's sides.
    this.bottomComposite = new Composite(sashComp, SWT.NONE);
    this.bottomComposite.setLayout(new FillLayout(SWT.VERTICAL));
    final FormData bottomData = new FormData();
    {
      this.bottomComposite.setLayoutData(bottomData);
      bottomData.bottom = new FormAttachment(100, -10);
      bottomData.top = new FormAttachment(sash, 0);
      bottomData.left = new FormAttachment(sash, 0, SWT.LEFT);
      bottomData.right = new FormAttachment(sash, 0, SWT.RIGHT);
    }
  }

  /**
   * Columns are the five fixed COLUMNS_NAMES followed by one per attribute of the memory
   * container, in that order.
   */
  private void createExamplesTable(Composite examplesTableComp)
  {
    this.table = new Table(examplesTableComp, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
    TableLayout tl = new TableLayout();
    this.table.setLayout(tl);

    // Kept in a field because fillTableWithItems and the comparator index attributes by column.
    this.attributes = this.container.getAttributes();
    ArrayList<String> list = new ArrayList<String>(COLUMNS_NAMES.length + this.attributes.length);
    for (int i = 0; i < COLUMNS_NAMES.length; i++)
    {
      list.add(COLUMNS_NAMES[i]);
    }

    for (int i = 0; i < this.attributes.length; i++)
    {
      list.add(this.attributes[i].getName());
    }

    for (String str : list)
    {
      TableColumn tc = new TableColumn(this.table, SWT.CENTER);
      tc.setText(str);
    }

    this.table.setLinesVisible(true);
    this.table.setHeaderVisible(true);
    this.table.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        try
        {
          if (rulesTable != null)
          {
            // The old rules table is disposed first; otherwise each selection would add another
            // table to the bottom area's FillLayout.
            rulesTable.dispose();
          }

          int index = table.getSelectionIndex();
          if (index != -1)
          {
            // Each row's data is the IClassifiedExample set in fillTableWithItems.
            IClassifiedExample selectedExample = (IClassifiedExample) table.getSelection()[0].getData();
            RulesTable rt = new RulesTable(bottomComposite, selectedExample.getCoverage(), getEditor(), true);
            rulesTable = rt.getTable();
            // Lays out the bottom area again so the newly created table is shown.
            rulesTable.getParent().layout(true);
          }
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }
      }
    });

    // Rows are filled before the columns are packed, so the packed widths fit the cell texts.
    fillTableWithItems(this.examples);

    TableColumn[] columns = this.table.getColumns();
    for (int i = 0; i < columns.length; i++)
    {
      columns[i].pack();
      // Each header gets a listener holding its own column index, which sortColumn uses to pick
      // the comparison.
      NumberSelectionListener listener = new NumberSelectionListener(i);
      columns[i].addSelectionListener(listener);
    }
  }

  private ClassificationResultsEditor getEditor()
  {
    return this;
  }

  private class NumberSelectionListener extends SelectionAdapter
  {
    private int number;

    public NumberSelectionListener(int number)
    {
      this.number = number;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
      System.out.println("column number " + this.number + " has been selected!");
      table.setRedraw(false);
      // The selected example's number is saved because sorting removes and recreates every row,
      // which loses the selection.
      int selectedNumber = -1;

      if (table.getSelectionIndex() != -1)
      {
        TableItem item = table.getItem(table.getSelectionIndex());
        selectedNumber = ((IClassifiedExample) item.getData()).getNumber();
      }

      sortColumn(this.number);

      if (selectedNumber != -1)
      {
        for (int i = 0; i < table.getItemCount(); i++)
        {
          // The first row whose example has the saved number is selected again; if none matches,
          // nothing is selected.
          if (((IClassifiedExample) table.getItem(i).getData()).getNumber() == selectedNumber)
          {
            table.select(i);
            break;
          }
        }
      }

      table.setRedraw(true);
    }
  }

  /**
   * Builds one row per example in the order of the given array, so the same method serves the
   * first fill and every refill after a sort.
   */
  private void fillTableWithItems(IClassifiedExample[] examples)
  {
    for (int i = 0; i < examples.length; i++)
    {
      IClassifiedExample example = examples[i];
      TableItem item = new TableItem(this.table, SWT.NONE);
      item.setData(example);

      String suggestedStr = example.getPossibleDecisionsString();
      String name = example.getExample().getName();
      if (name == null)
      {
        // Unnamed examples are shown one-based, so the example numbered 2 appears as "Example 3".
        name = "Example " + (example.getNumber() + 1);
      }

      String oryginalStr = Tools.getFieldValue(example.getOriginalDecision());
      String certainty = MessageFormatUtils.parseDouble(example.getCertainty());
      // These five texts must stay in the same order as COLUMNS_NAMES and the comparator's column
      // cases.
      String[] strs = new String[] { name, oryginalStr, suggestedStr, certainty, String.valueOf(example.getCoverage().length) };

      ArrayList<String> values = new ArrayList<String>(strs.length + this.attributes.length);
      for (int j = 0; j < strs.length; j++)
      {
        values.add(strs[j]);
      }

      for (int j = 0; j < this.attributes.length; j++)
      {
        // Attribute j is read from field j of the example, so field positions must match the
        // attribute array.
        values.add(Tools.getFieldValue(example.getExample().getField(j)));
      }

      String[] stringArray = values.toArray(new String[0]);
      item.setText(stringArray);
      this.textContent.add(stringArray);
      // Rows where the original decision text differs from the result text are marked with the
      // error colour, which takes precedence; other rows at odd positions (1, 3, 5) get the
      // alternate colour, so after a sort the stripes follow the new order.
      if (!oryginalStr.equals(suggestedStr))
      {
        item.setBackground(this.errorColor);
      }
      else if (i % 2 == 1)
      {
        item.setBackground(this.blueColor);
      }
    }
  }

  /**
   * Each click on the same column cycles DOWN, UP, then unsorted; clicking a different column
   * starts again at DOWN.
   */
  private void sortColumn(final int number)
  {
    System.out.println("sort column (" + number + ")");
    TableColumn column = this.table.getColumn(number);
    TableColumn previousSortColumn = this.table.getSortColumn();
    int previousDirection = SWT.NONE;

    // The previous direction counts only when the same column is clicked again.
    if (previousSortColumn != null && previousSortColumn.equals(column))
    {
      previousDirection = this.table.getSortDirection();
    }

    System.out.println("Column: " + column.getText());
    final int direction;
    if (previousDirection == SWT.NONE)
    {
      System.out.println("Direction: DOWN");
      direction = SWT.DOWN;
    }
    else if (previousDirection == SWT.DOWN)
    {
      System.out.println("Direction: UP");
      direction = SWT.UP;
    }
    else
    {
      System.out.println("Direction: NONE");
      direction = SWT.NONE;
    }

    // In the unsorted state the header shows no sort indicator.
    this.table.setSortColumn(direction == SWT.NONE ? null : column);
    this.table.setSortDirection(direction);

    // Examples are taken from the current rows, so the sort starts from whatever order is on
    // screen.
    TableItem[] items = this.table.getItems();
    IClassifiedExample[] examplesToSort = new IClassifiedExample[items.length];
    for (int i = 0; i < examplesToSort.length; i++)
    {
      examplesToSort[i] = (IClassifiedExample) items[i].getData();
    }

    Arrays.sort(examplesToSort, new Comparator<IClassifiedExample>()
    {
      @Override
      public int compare(IClassifiedExample e1, IClassifiedExample e2)
      {
        Example example1 = e1.getExample();
        Example example2 = e2.getExample();

        if (direction == SWT.NONE)
        {
          // Unsorted order is ascending by example number, which restores the order in which rows
          // were first filled.
          return Integer.valueOf(e1.getNumber()).compareTo(e2.getNumber());
        }

        // DOWN keeps each comparison's natural order and UP reverses it.
        int sign = direction == SWT.DOWN ? 1 : -1;
        if (number < STARTING_COLS)
        {
          if (number == 0)
          {
            String name1 = e1.getExample().getName();
            String name2 = e2.getExample().getName();

            if (name1 == null)
            {
              // Names used only for sorting; an unnamed example numbered 4 sorts as "Example_4".
              name1 = "Example_" + e1.getNumber();
            }

            if (name2 == null)
            {
              name2 = "Example_" + e2.getNumber();
            }

            return sign * name1.compareTo(name2);
          }

          if (number == 1)
          {
            return sign * e1.getOriginalDecision().compareTo(e2.getOriginalDecision());
          }

          if (number == 2)
          {
            // The result column sorts first by how many possible decisions an example has and
            // then, for equal counts, by the first decision.
            int cat1 = e1.getPossibleDecisions().length;
            int cat2 = e2.getPossibleDecisions().length;

            if (cat1 == cat2)
            {
              // both without any possible decision
              if (cat1 == 0)
              {
                // Two examples with no possible decision compare as equal, avoiding a read of
                // index 0 in an empty array.
                return 0;
              }

              SimpleField dec1 = e1.getPossibleDecisions()[0];
              SimpleField dec2 = e2.getPossibleDecisions()[0];

              return sign * dec1.compareTo(dec2);
            }

            // For example, counts 1 and 3 under DOWN give -2, so the example with one decision
            // comes first.
            return sign * (cat1 - cat2);
          }

          if (number == 3)
          {
            return sign * Double.valueOf(e1.getCertainty()).compareTo(e2.getCertainty());
          }

          if (number == 4)
          {
            return sign * Integer.valueOf(e1.getCoverage().length).compareTo(e2.getCoverage().length);
          }

          // Fixed columns without a case compare as equal.
          return 0;
        }

        // Attribute columns follow the fixed ones, so column 7 compares attribute 2.
        int attNumber = number - STARTING_COLS;

        // For attributes whose getPreferenceType() returns 2, the direction is reversed once more.
        sign *= ClassificationResultsEditor.this.attributes[attNumber].getPreferenceType() == 2 ? -1 : +1;
        return sign * ((SimpleField) example1.getField(attNumber)).compareTo((SimpleField) example2.getField(attNumber));
      }
    });

    // Rows are rebuilt from the sorted array, which also recomputes their background colours.
    this.table.removeAll();
    fillTableWithItems(examplesToSort);

    // Only the sorted column is packed again.
    column.pack();
  }

  private void createRulesTable(Composite bottomComp)
  {
    try
    {
      // The rules table starts with an empty rule array until an example is selected.
      RulesTable rt = new RulesTable(bottomComp, new Rule[0], getEditor(), true);
      this.rulesTable = rt.getTable();

      this.rulesTable.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          if (statisticsView != null)
          {
            try
            {
              // showView brings the statistics view forward and returns it, and the returned
              // instance replaces the stored one.
              statisticsView = (StatisticsView) getSite().getPage().showView(StatisticsView.ID);
              TableItem[] sel = rulesTable.getSelection();
              Rule rule = null;
              if (sel != null && sel.length > 0)
              {
                // Rule stays null when nothing is selected, and the view is still updated with it.
                rule = (Rule) sel[0].getData();
              }

              statisticsView.create(rule, getEditor());
            }
            catch (ArrayIndexOutOfBoundsException e1)
            {
            }
            catch (Throwable t)
            {
              t.printStackTrace();
            }
          }
        }
      });
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void setStatisticsView(StatisticsView statisticsView)
  {
    this.statisticsView = statisticsView;
  }

  @Override
  public StatisticsView getStatisticsView()
  {
    return this.statisticsView;
  }

  @Override
  public void setFocus()
  {
    if (this.composite != null)
      this.composite.setFocus();

  }

  /**
   * The fixed column order that fillTableWithItems and the comparator's cases 0 to 4 both depend
   * on.
   */
  private static final String[] COLUMNS_NAMES = new String[] { "Example name", "Original decision", "Classification result", "Certanity", "No. of matching rules" };
  /**
   * Index of the first attribute column, 5 here.
   */
  public static final int STARTING_COLS = COLUMNS_NAMES.length;

  @Override
  public Rule getRuleSelection()
  {
    // Reads whichever rules table is current, which changes after each example selection.
    TableItem[] selection = getRulesTable().getSelection();
    if (selection == null)
    {
      return null;
    }

    if (selection.length == 0)
    {
      return null;
    }

    return (Rule) selection[0].getData();
  }

  public File getFile()
  {
    // Read from the editor input rather than the field set in init.
    return ((ClassificationEditorInput) this.getEditorInput()).getFile();
  }
}
