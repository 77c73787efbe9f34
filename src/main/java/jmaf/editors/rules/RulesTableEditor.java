/*
 * Eclipse editor that shows a rules file as a table. init parses the file into a RulesContainer,
 * writes the parser's headline and messages to the current console, and rejects the file if
 * parsing gave no container. createPartControl then builds a RulesTable from that container, so
 * init must run first. The selection methods read the table built there. getSelectedMemContainer
 * loads the data file named by the container's file info. dispose hides the coverage and
 * statistics views attached to the editor.
 */
package jmaf.editors.rules;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jmaf.core.JmafException;
import jmaf.core.MigrationTools;
import jmaf.core.Tools;
import jmaf.editors.classification.IStatisticViewHolder;
import jmaf.editors.isf.PathEditorInput;
import jmaf.views.CoverageView;
import jmaf.views.StatisticsView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.IOConsoleOutputStream;
import org.eclipse.ui.part.EditorPart;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;

/**
 * <p>
 * Title: RulesTableEditor
 * </p>
 * <p>
 * Description: Table part of the editor
 * </p>
 */

public class RulesTableEditor extends EditorPart implements IStatisticViewHolder
{
  public static String ID = "foremka3.editors.rulesTableEditor"; //$NON-NLS-1$
  private RulesContainer container;
  private boolean dirty = false;
  private RulesTable rulesTable;
  /**
   * Set through setViewToDispose. When it is non-null, dispose hides the page's coverage view and
   * also disposes this part.
   */
  private IViewPart viewToDispose;
  /**
   * Set by whoever opens statistics for this editor. dispose hides it and clears the reference.
   */
  private StatisticsView statisticsView;

  @Override
  public void doSave(IProgressMonitor monitor)
  {

  }

  @Override
  public void doSaveAs()
  {

  }

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException
  {
	  
    // The path to parse is read from a PathEditorInput, so any other input kind is refused before
    // anything is loaded.
    if (!(input instanceof PathEditorInput))
        throw new PartInitException("Invalid editor input.");
    PathEditorInput pathInput = (PathEditorInput) input;
    File file = new File(pathInput.getPath().toOSString());
    
    // Collects parse messages during loadRules. Its headline and content are printed to the
    // console below, even when parsing fails.
    HyperlinkParserLog rulesParserLog = new HyperlinkParserLog(file.getAbsolutePath());
    System.out.println("Przed wczytaniem");
    try 
    {
	    container = RulesContainer.loadRules(pathInput.getPath()
	                .toOSString(), rulesParserLog);
    } catch (FileNotFoundException e)
    {
        throw new PartInitException("File '"
                + pathInput.getPath().toOSString() + "' not found.");
    }

    // Separate streams let the headline appear in bold black and the messages in red.
    IOConsole console = Tools.getCurrentConsole();
    IOConsoleOutputStream headlineStream = console.newOutputStream();
    headlineStream.setColor(Display.getCurrent().getSystemColor(
            SWT.COLOR_BLACK));
    headlineStream.setFontStyle(SWT.BOLD);
    try 
    {
      headlineStream.write(rulesParserLog.getHeadline());
      headlineStream.flush();
      headlineStream.close();
    } catch (IOException e) {
      // Console write failures are only logged, so init still reaches the container check.
      Tools.log(e);
    }
    IOConsoleOutputStream contentStream = console.newOutputStream();
    contentStream.setColor(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
    try 
    {
      contentStream.write(rulesParserLog.getContent());
      contentStream.flush();
      contentStream.close();
    } catch (IOException e)
    {
      Tools.log(e);
    }
    // The check comes after the console output, so the exception's "See console" hint points at
    // messages already printed.
    if (container == null)
        throw new PartInitException("Unable to parse file '"
                + pathInput.getName() + "'. See console for details.");
    System.out.println("Po wczytaniu,: "+ container );
    Rule[] rules = Tools.getRules(container) ;
    System.out.println("Po wczytaniu, rules: "+ rules.length );
    for(int i=0; i<rules.length; i++)
    {
    	// Debug dump: line separators in each rule's statistics become "||", which keeps one rule
    	// per output line.
    	System.out.println("\t"+i+": "+rules[i].getRuleStatistics().toString().replaceAll(System.getProperty("line.separator"),"||"));
    }

    // Site and input are set only after a successful load. Any PartInitException above leaves them
    // unset.
    setSite(site);
    setInput(input);
    setPartName(pathInput.getName());
  }

  @Override
  public boolean isDirty()
  {
    return this.dirty;
  }

  @Override
  public boolean isSaveAsAllowed()
  {
    return false;
  }

  @Override
  public void createPartControl(Composite parent)
  {
      // Any failure while building the table is logged rather than rethrown, so the editor still
      // opens, but without a table.
      try
      {
        Rule[] rules = Tools.getRules( container );
        rulesTable = new RulesTable(parent, rules, this, true);
        setContentDescription("Number of rules: " + rules.length);

      } catch (Throwable t)
      {
        Tools.log(t);
      }
  }

  @Override
  public void setFocus()
  {
	  rulesTable.setFocus();
  }

  public RulesContainer getContainer()
  {
    return container;
  }

  public File getFile()
  {
    return ((PathEditorInput) getEditorInput()).getFile();
  }

  /**
   * Returns the data of the first selected row cast to Rule, or null when no row is selected.
   */
  public Rule getSelectedRule()
  {
    Table table = rulesTable.getTable();
    TableItem[] items = table.getSelection();
    if (items == null || items.length < 1)
    {
      return null;
    }
    return (Rule) items[0].getData();
  }

  /**
   * SWT returns -1 here when no row is selected.
   */
  public int getSelectedRuleIndex()
  {
	  Table table = rulesTable.getTable();
	  
	  return table.getSelectionIndex();
  }
  /**
   * Get the MemoryContainer from which the currently selected Rule was generated
   * @return MemoryContainer 
   * @throws JmafException 
   */
  public MemoryContainer getSelectedMemContainer() throws JmafException 
  {
    // With no selected rule this returns null before the container's file info is read.
    Rule rule = getSelectedRule();
    if (rule == null)
    {
      return null;
    }

    String fileName = container.getFileInfo().getParameterValue("DataFileName");
	String dir = container.getFileInfo().getParameterValue("DataFileDirectory");
    	
    // Both parameters must be present. Otherwise a JmafException is thrown, never null.
    if (fileName != null && dir != null) 
     {
      // Joins directory and name with the platform separator. For example, dir "/data" and name
      // "cars.isf" give "/data/cars.isf".
      File file = new File(dir + File.separator + fileName);
      if (!file.exists())
      {
        throw new JmafException("File '" + file.getAbsolutePath()
                + "' doesn't exist.");
      }
      // The file is read again on every call; no result is cached here.
      MemoryContainer memCont = MigrationTools.loadISFIntoMemoryContainer(file.getAbsolutePath());
      if (memCont == null)
      {
        throw new JmafException("Cannot load file '" + file.getAbsolutePath()
                + "'.");
      }

      return memCont;
    } else
    {
      throw new JmafException("Unable to open data file.");
    }
  }

  public void setSelectionAction(Action action)
  {
	  	  
    rulesTable.setSelectionAction(action);
  }

  public void setViewToDispose(CoverageView part)
  {
    System.out.println("rulesTableEditor.setViewToDispose(" + part + ")");
    this.viewToDispose = part;
  }

  @Override
  public void dispose()
  {
    System.out.println("ruleTableEditor.dispose");

    System.out.println("view to disposie: " + viewToDispose);
    if (this.viewToDispose != null)
    {
      // The coverage view is found on the page by its ID and hidden before the stored part is
      // disposed.
      IViewPart view = getSite().getPage().findView(CoverageView.ID);
      if (view != null)
        getSite().getPage().hideView(view);
      this.viewToDispose.dispose();

    }
    if (statisticsView != null)
    {
      getSite().getPage().hideView(statisticsView);
      statisticsView = null;
    }
    // The superclass is disposed last, because the steps above still need getSite().getPage().
    super.dispose();
  }

  /**
   * Same result as getSelectedRule: the first selected row's Rule, or null for an empty selection.
   */
  public Rule getRuleSelection()
  {
    TableItem selection[] = this.rulesTable.getTable().getSelection();
    if (selection == null || selection.length == 0)
      return null;
    else 
      return (Rule)selection[0].getData();
  }
  public StatisticsView getStatisticsView()
  {
    return statisticsView;
  }

  public void setStatisticsView(StatisticsView view)
  {
    statisticsView = view;
  }


}
