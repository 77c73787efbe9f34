/*
 * Builds the visual form of a rules file inside a parent composite. It parses the file into a
 * RulesContainer, lays out the parent with a vertical FillLayout, and adds a RulesTable when the
 * parser reported no fatal errors. It then writes the parser's headline in bold black and its
 * messages in red to the current console. The console is activated first when there are errors or
 * warnings.
 */
package jmaf.editors.rules;

import java.io.File;

import jmaf.core.IVisualizer;
import jmaf.core.Tools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.IOConsoleOutputStream;

import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;

public class RulesVisualizer implements IVisualizer
{
  /**
   * The console is fetched once, when the visualizer is created, and reused for every
   * createComposite call.
   */
  private IOConsole console = Tools.getCurrentConsole();



  private File file;

  
  
  public Composite createComposite(Composite parent, File file) 
  {
    FillLayout layout = new FillLayout();
    layout.type = SWT.VERTICAL;
    parent.setLayout(layout);
    
    this.file = file;
    try
    {
      HyperlinkParserLog rulesParserLog = new HyperlinkParserLog( file.getAbsolutePath() );
      RulesContainer rulesContainer = RulesContainer.loadRules( file.getAbsolutePath(),
              rulesParserLog );
      // The table is built only when the log counts no fatal errors. Otherwise the parent is left
      // without a table.
      if ( rulesParserLog.getNumOfFatals() == 0 )
      {
        // Table with rules
        try
        {
          // Failures while building the table are only logged, so the console log is still written.
          new RulesTable(parent, Tools.getRules(rulesContainer), null, false);         
        } catch (Throwable t)
        {
          Tools.log(t);
        }
      }

      // The console is brought forward only when the log holds errors or warnings to read.
      if ( rulesParserLog.getNumOfErrorsAndWarnings() > 0 )
        console.activate();
      IOConsoleOutputStream headlineStream = console.newOutputStream();
      headlineStream.setColor( Display.getCurrent().getSystemColor(
              SWT.COLOR_BLACK ) );
      headlineStream.setFontStyle( SWT.BOLD );
      headlineStream.write( rulesParserLog.getHeadline() );
      headlineStream.flush();
      headlineStream.close();
      IOConsoleOutputStream contentStream = console.newOutputStream();
      contentStream.setColor( Display.getCurrent().getSystemColor(
              SWT.COLOR_RED ) );
      contentStream.write( rulesParserLog.getContent() );
      contentStream.flush();
      contentStream.close();
    } 
    catch ( Exception exception )
    {
      // Any failure, including a console write error, is logged, and the parent is still returned,
      // possibly without a table.
      Tools.log( exception );
    }
    return parent;
  }

 

  protected File getFile()
  {
    return file;
  }

}
