package jmaf.views;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * This class is used to create menu items from actions. It makes it easy to integrate actions with menus. The text of items
 * is set to action text and image is set to action image descriptor. It also adds listers to item that runs action when item
 * in the menu is selected.
 * 
 * 
 */
public class ActionMenuItemFactory {

	private Action actionField;

	private MenuItem item;

	/**
	 * Creates a push menu item linked with the given action.
	 * @param parent parent menu
	 * @param index index in the parent menu where item should be inserted
	 * @param action action that should be linked with item
	 */
	ActionMenuItemFactory(Menu parent, int index, Action action) {
		// The index must lie between 0 and the parent menu's current item count.
		MenuItem item = new MenuItem(parent, SWT.PUSH, index);
		item.setText(action.getText());
		// The action must have an image descriptor, or this throws NullPointerException.
		item.setImage(JFaceResources.getResources().createImage(action.getImageDescriptor()));

		// Kept in a field so the anonymous listener can reach the action when the item is
		// selected.
		this.actionField = action;

		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				actionField.run();
			}
		});

		this.item = item;
	}

	public MenuItem getMenu() {
		return item;
	}
}
