/*
 * Builds the starting page layout: the explorer view is docked left of the editor area, and a
 * folder below it holds the console view and a slot for any number of visualizer views.
 */
package jmaf;

import jmaf.views.ExplorerView;
import jmaf.views.VisualizerView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;

public class DefaultPerspective implements IPerspectiveFactory {
  public static final String ID = "foremka3.defaultPerspective";

  @Override
  public void createInitialLayout(IPageLayout layout) {
    // Splits the space of the editor area at a 0.3 ratio to make room for the explorer.
    layout.addView(ExplorerView.ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());

    String folderID = "foremka.bottomFolder";
    IFolderLayout folder = layout.createFolder(folderID, IPageLayout.BOTTOM, 0.5f, layout.getEditorArea());

    folder.addView(IConsoleConstants.ID_CONSOLE_VIEW);
    // The ":*" secondary-id wildcard lets every visualizer instance open into this folder.
    folder.addPlaceholder(VisualizerView.ID + ":*");

    layout.getViewLayout(IConsoleConstants.ID_CONSOLE_VIEW).setCloseable(true);
    layout.getViewLayout(IConsoleConstants.ID_CONSOLE_VIEW).setMoveable(true);

    // These settings use the same wildcard id, so they apply to each visualizer instance.
    layout.getViewLayout(VisualizerView.ID + ":*").setCloseable(true);
    layout.getViewLayout(VisualizerView.ID + ":*").setMoveable(true);
  }
}
