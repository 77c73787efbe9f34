package jmaf;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DefaultPerspective implements IPerspectiveFactory {
  public static final String ID = "foremka3.defaultPerspective";

  @Override
  public void createInitialLayout(IPageLayout layout) {
    // The explorer gets 30% of the width, to the left of the editor area.
    layout.addView("foremka3.views.explorer", IPageLayout.LEFT, 0.3f, layout.getEditorArea());

    String folderID = "foremka.bottomFolder";
    IFolderLayout folder = layout.createFolder(folderID, IPageLayout.BOTTOM, 0.5f, layout.getEditorArea());

    folder.addView("org.eclipse.ui.console.ConsoleView");
    // The ':*' suffix makes the placeholder match every secondary id of the visualize view, so
    // each of its instances opens in this bottom folder.
    folder.addPlaceholder("foremka3.views.visualize" + ":*");

    layout.getViewLayout("org.eclipse.ui.console.ConsoleView").setCloseable(true);
    layout.getViewLayout("org.eclipse.ui.console.ConsoleView").setMoveable(true);

    layout.getViewLayout("foremka3.views.visualize" + ":*").setCloseable(true);
    layout.getViewLayout("foremka3.views.visualize" + ":*").setMoveable(true);
  }
}
