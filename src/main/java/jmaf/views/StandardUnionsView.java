/*
 * Shows the dominance-based unions of decision classes for a data set as a three-level tree, and
 * links tree selections to the data editor. getDataUnions runs first. It builds the union
 * container and computes the lower, upper and boundary approximations of each "at least" and "at
 * most" union, using a consistency level and a mask of active attributes. It returns UnionItem
 * rows, with the overall quality of approximation stored on the first row. setContainer then
 * rebuilds the widgets from those rows inside the parent kept by createPartControl, and
 * selectInEditor maps a selected row back to examples in the ISFEditor.
 */
package jmaf.views;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import jmaf.core.IProgressNotifier;
import jmaf.core.MessageFormatUtils;
import jmaf.core.Tools;
import jmaf.core.exceptions.CalculationCanceledException;
import jmaf.core.exceptions.CannotCalculateException;
import jmaf.editors.isf.ISFEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.ViewPart;

import pl.poznan.put.cs.idss.jrs.approximations.ApproximatedEntity;
import pl.poznan.put.cs.idss.jrs.approximations.MonotonicUnionContainer;
import pl.poznan.put.cs.idss.jrs.approximations.StandardJmafUnion;
import pl.poznan.put.cs.idss.jrs.approximations.StandardJmafUnionContainer;
import pl.poznan.put.cs.idss.jrs.approximations.UnionContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

public class StandardUnionsView extends ViewPart {
    private static final String QUALITY_OF_APPROXIMATION = "Quality of approximation";
    /**
     * Prefixes of union names; AT_LEAST also decides in getItems which boundaries count toward the
     * quality of approximation.
     */
    private static final String AT_MOST = "At most";
    private static final String AT_LEAST = "At least";
    public static String ID = "foremka3.views.unions";

    /**
     * Union source built by getDataUnions; later steps read examples and the example count through
     * its memory container.
     */
    private UnionContainer container;
    private Label label;
    private Tree tree;
    private Composite parent;
    /**
     * Level passed to every approximation call made by getItems.
     */
    private float consistencyLevel;
    /**
     * One byte per attribute in attribute order, 1 when the attribute is active and 0 otherwise;
     * passed with the level to each approximation call.
     */
    private byte[] attributesMask = null;
    private Composite composite = null;
    /**
     * Scratch row texts (name, accuracy, cardinality) written by getItems and read by
     * getDataUnions right after each call, so getItems must run before those reads.
     */
    private String[] strings;
    /**
     * Boundaries of the at-least unions only, gathered during getDataUnions for the quality
     * computation.
     */
    private LinkedList<int[]> ascendingBoundariesList;
    private Button trackInEditor;


    /**
     * Sets up the parent layout; the actual content is created in setContainer.
     */
    public void createPartControl(Composite parent) {
        parent.setLayout(new FillLayout(SWT.VERTICAL));
        this.parent = parent;
    }

    /**
     * Rebuilds the whole view for the given rows, replacing content from any earlier call, and
     * wires selection tracking to the editor. items must not be empty, since the quality label is
     * read from items[0], the row on which getDataUnions stores the quality string.
     */
    public void setContainer(final ISFEditor editor, UnionItem[] items) {
        editor.addViewToHide(this);
        // Disposing the previous content keeps repeated calls from stacking several trees in the
        // same parent.
        if (composite != null && !composite.isDisposed()) {
            composite.dispose();
        }
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());

        Composite topComp = new Composite(composite, SWT.NONE);
        topComp.setLayout(new GridLayout(2, true));
        topComp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        label = new Label(topComp, SWT.NONE);
        trackInEditor = new Button(topComp, SWT.CHECK);
        trackInEditor.setText("Track in Editor");
        trackInEditor.setToolTipText("When enabled selected unions or examples are shown in editor.");
        trackInEditor.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, true, false));
        // Turning tracking on immediately syncs the current selection; turning it off leaves the
        // editor as it is.
        trackInEditor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (trackInEditor.getSelection()) {
                    selectInEditor(editor);
                }
			}
		});

        tree = new Tree(composite,
                SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        // The erase listener is attached before any rows exist, so every row is painted through
        // it.
        attachColorListener();
        tree.setLayout(new GridLayout());
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tree.setLinesVisible(true);
        tree.setHeaderVisible(true);
        // Columns must exist before fillWithData, since each row's text array fills them in order:
        // name, accuracy, cardinality.
        attachColumns();

        fillWithData(items);
        // The context menu selects in the editor regardless of the tracking checkbox.
        Menu menu = new Menu(tree);
        MenuItem item = new MenuItem(menu, SWT.NONE);
        item.setText("Select in editor");
        item.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                selectInEditor(editor);
            }

        });
        tree.setMenu(menu);
        // Plain selection changes reach the editor only while tracking is checked.
        tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (trackInEditor.getSelection()) {
                    selectInEditor(editor);
                }
			}
		});
        label.setText(
                items[0].getQualityString());
        // Lays out the newly created composite so the rebuilt tree and label get sizes.
        parent.layout(true);
    }

    // Draws a custom semi-transparent highlight across the whole row for selected items.
    private void attachColorListener() {
        tree.addListener(SWT.EraseItem, new Listener() {
            public void handleEvent(Event event) {
                // Only selected rows are repainted here; other rows keep the default background.
                if ((event.detail & SWT.SELECTED) != 0) {
                    GC gc = event.gc;
                    Rectangle area = tree.getClientArea();
                    int columnCount = tree.getColumnCount();
                    // In the last column, or with no columns, the clip is widened to the right
                    // edge of the client area so the highlight also covers the empty space after
                    // the final column; e.g. event.x 350 and a right edge of 500 give width 150.
                    if (event.index == columnCount - 1 || columnCount == 0) {
                        int width = area.x + area.width - event.x;
                        if (width > 0) {
                            Region region = new Region();
                            gc.getClipping(region);
                            region.add(event.x, event.y, width, event.height);
                            gc.setClipping(region);
                            region.dispose();
                        }
                    }
                    Display display = tree.getDisplay();
                    // Alpha needs advanced graphics; if the platform cannot enable it, the fill is
                    // drawn opaque.
                    gc.setAdvanced(true);
                    if (gc.getAdvanced()) {
                        // 127 of 255 makes the selection colour roughly half transparent over the
                        // row.
                        gc.setAlpha(127);
                    }
                    Rectangle rect = event.getBounds();
                    Color foreground = gc.getForeground();
                    Color background = gc.getBackground();

                    // Foreground and background are the same colour, so the gradient fill is a
                    // solid band from x 0 across the whole client width.
                    gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_SELECTION));
                    gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_SELECTION));
                    gc.fillGradientRectangle(0, rect.y, area.width, rect.height, false);
                    // The original colours are restored so the later drawing of cell text is not
                    // tinted.
                    gc.setForeground(foreground);
                    gc.setBackground(background);
                    // Clearing SELECTED stops the native selection highlight from being drawn over
                    // this one.
                    event.detail &= ~SWT.SELECTED;
                }
            }
        });

    }

    /**
     * Mirrors the UnionItem hierarchy as three tree levels. Each TreeItem's data tells
     * selectInEditor what to select: union rows carry getUnionExamples, Lower/Upper/Boundary rows
     * carry null, and example rows carry their Example.
     */
    private void fillWithData(UnionItem[] items) {
        for (int i = 0; i < items.length; i++) {
            UnionItem item = items[i];
            TreeItem mainItem = new TreeItem(tree, SWT.NONE);
            mainItem.setText(item.getItems());
            mainItem.setData(item.getUnionExamples());
            UnionItem[] unionTypeChildren = item.getChildren();
            for (int j = 0; j < unionTypeChildren.length; j++) {
                UnionItem item2 = unionTypeChildren[j];
                TreeItem typeItem = new TreeItem(mainItem, SWT.NONE);
                typeItem.setText(item2.getItems());
                // Null marks a type row, so selectInEditor gathers the examples of its children.
                typeItem.setData(null);
                UnionItem[] examples = item2.getChildren();
                // An example list may be null, in which case the type row gets no children.
                if (examples != null) {
                    for (int k = 0; k < examples.length; k++) {
                        UnionItem item3 = examples[k];
                        TreeItem exampleItem = new TreeItem(typeItem, SWT.NONE);
                        exampleItem.setText(item3.getItems());
                        exampleItem.setData(item3.getExample());
                    }
                }
            }
        }
    }

    /**
     * Acts only on a single selected row and picks the action from the row's data. Null gathers
     * the children's Examples, an Example is selected alone, and an int[] is selected by example
     * numbers. The editor is activated only when something is selected, so an empty Boundary row
     * passes an empty array and leaves focus here.
     */
    private void selectInEditor(ISFEditor editor) {
        TreeItem[] sel = tree.getSelection();
        if (sel.length == 1) {
            boolean activate = false;
            TreeItem item = sel[0];
            if (item.getData() == null) {
                TreeItem[] children = item.getItems();
                Example[] examples = new Example[children.length];
                for (int i = 0; i < children.length; i++) {
                    // Children of a null-data row are example rows, so each cast to Example holds.
                    examples[i] = (Example) children[i].getData();
                }
                editor.getComposite().selectExamples(examples);
                activate = children.length > 0;
            } else
                if (item.getData() instanceof Example) {
                    Example exampleToSelect = (Example) item.getData();
                    editor.getComposite().selectExamples(new Example[]{exampleToSelect});
                    activate = true;
                } else
                    if (item.getData() instanceof int[]) {
                        int[] examplesNumbers = (int[]) item.getData();
                        editor.getComposite().selectExamplesWithNumbers(examplesNumbers);
                        activate = examplesNumbers.length > 0;
                    }
            if (activate) {
                editor.getSite().getWorkbenchWindow().getActivePage().activate(editor);
            }
        }
    }

    private void attachColumns() {
        TreeColumn unionNameColumn = new TreeColumn(tree, SWT.LEFT);
        unionNameColumn.setText("Union name");
        unionNameColumn.setWidth(200);

        TreeColumn accuracyColumn = new TreeColumn(tree, SWT.RIGHT);
        accuracyColumn.setText("Accuracy");
        accuracyColumn.setWidth(75);

        TreeColumn cardinalityColumn = new TreeColumn(tree, SWT.RIGHT);
        cardinalityColumn.setText("Cardinality");
        cardinalityColumn.setWidth(75);
    }

    /**
     * Computes all unions and their approximations and returns 2n-2 rows for n basic classes,
     * because the first class gets only an at-most union and the last only an at-least one. For
     * three classes the rows are: at most c0, at least c1, at most c1, at least c2. It needs at
     * least two classes, since result[0] receives the quality string. The monitor's task is closed
     * before returning.
     */
    public UnionItem[] getDataUnions(MemoryContainer memContainer, IProgressNotifier monitor,
                                     boolean isMonotonic, Float cLevel) {
        System.out.println("getDataUnions(), cons level: " + cLevel);
        if (isMonotonic) {
            container = new MonotonicUnionContainer(memContainer);
        } else {
            container = new StandardJmafUnionContainer(memContainer);
            ((StandardJmafUnionContainer) container).setMonitor(monitor);
        }
        System.out.println("Standard union container created");
        ascendingBoundariesList = new LinkedList<int[]>();
        if (isMonotonic) {
            // The monotonic container takes the complementary value, e.g. a level of 0.1 is passed
            // on as 0.9.
            consistencyLevel = (float) 1.0 - cLevel;
        } else {
            consistencyLevel = cLevel;
        }
        System.out.println("Actual used in/consistency level: " + consistencyLevel);
        //get attributes info
        Attribute[] attribs = container.getMemoryContainer().getAttributes();
        attributesMask = new byte[attribs.length];
        for (int i = 0; i < attribs.length; i++) {
            if (attribs[i].getActive()) {
                attributesMask[i] = 1;
            } else {
                attributesMask[i] = 0;
            }
        }
        SimpleField[] basicClasses = container.getBasicClasses();
        ApproximatedEntity[] upwardUnions = container.getUpwardUnions();
        ApproximatedEntity[] downwardUnions = container.getDownwardUnions();
        // Debug output of the first downward union's example numbers; needs at least one downward
        // union.
        System.out.println("Union " + Tools.getFieldValue(downwardUnions[0].getCharacteristicDecisionClass()) + " examples:");
        int[] examples = downwardUnions[0].getExamples();
        for (int i = 0; i < examples.length; i++) {
            int j = examples[i];
            System.out.print(j);
            if (i != examples.length - 1) {
                System.out.print(", ");
            }
        }
        System.out.println("");
        // Two unions per class, minus the at-least union of the first class and the at-most union
        // of the last, e.g. 4 classes give 6 rows.
        UnionItem[] result = new UnionItem[basicClasses.length * 2 - 2];
        int counter = 0;
        int size;
        if (isMonotonic) {
            size = -1;
        } else {
            // Total work is examples times rows, e.g. 50 examples and 6 rows give 300; the
            // monotonic branch passes -1 instead.
            size = container.getMemoryContainer().size() * (basicClasses.length * 2 - 2);
        }
        System.out.println("Size: " + size);
        System.out.println("basicClasses.length: " + basicClasses.length);
        monitor.beginTask("Calculating unions", size);
        for (int i = 0; i < basicClasses.length; i++) {
            SimpleField basicClass = basicClasses[i];
            if (i > 0) {
                // The union is matched by decision class, not by array position.
                ApproximatedEntity upwardUnion = getUnion(upwardUnions, basicClass);
                // Arguments are evaluated left to right, so getItems fills strings before
                // strings[0..2] are read for this row.
                result[counter++] = new UnionItem(getItems(upwardUnion, AT_LEAST, monitor),
                        strings[0],
                        strings[1],
                        strings[2], null);
                // Stores the union's own example numbers on the row; fillWithData later attaches
                // getUnionExamples to the union's tree item.
                result[counter - 1].setUnionExamplesNumbers(upwardUnion.getExamples());
            }
            if (i != basicClasses.length - 1) {
                ApproximatedEntity downwardUnion = getUnion(downwardUnions, basicClass);

                result[counter++] = new UnionItem(getItems(downwardUnion, AT_MOST, monitor),
                        strings[0],
                        strings[1],
                        strings[2], null);
                result[counter - 1].setUnionExamplesNumbers(downwardUnion.getExamples());
            }
        }
        System.out.println("calculating quality of approximation...");
        monitor.subTask(QUALITY_OF_APPROXIMATION);
        // The quality covers all unions but is stored only on the first row, which setContainer
        // reads for the label.
        result[0].setQualityOfApproximationStr(
                "Quality of approximation: " +
                        MessageFormatUtils.parseDouble(getQualityOfApproximation()));
        monitor.done();
        return result;
    }

    /**
     * Quality is the share of examples outside every at-least boundary, counting each example
     * once. With 10 examples and boundaries {2,5} and {5,7}, the set is {2,5,7} and the result is
     * 7/10 = 0.7. An empty memory container gives 0.0/0.0, which is NaN.
     */
    private Double getQualityOfApproximation() {
        Set<Integer> boundariesSet = new HashSet<Integer>();
        for (int[] elem : ascendingBoundariesList) {
            for (int i = 0; i < elem.length; i++) {
                boundariesSet.add(elem[i]);
            }
        }
        double size = container.getMemoryContainer().size();
        return (size - boundariesSet.size()) / size;
    }

    /**
     * Computes the lower, upper and boundary approximations of one union and returns the three
     * type rows with their example children. As side effects it fills strings with the union row
     * texts and, for at-least unions, records the boundary.
     */
    private UnionItem[] getItems(ApproximatedEntity union, String unionType, IProgressNotifier monitor) {
        try {
            SimpleField basicClass = union.getCharacteristicDecisionClass();
            final String unionName = unionType + " " + Tools.getFieldValue(union.getCharacteristicDecisionClass());
            monitor.subTask("Lower approximation of " + unionName);
            // The monitor is attached only for the lower and upper approximations and is detached
            // before the boundary step.
            setMonitor(union, monitor);
            int[] lowerApprox = union.getLowerApproximation(consistencyLevel, attributesMask);
            monitor.subTask("Upper approximation of " + unionName);
            int[] upperApprox = union.getUpperApproximation(consistencyLevel, attributesMask);
            setMonitor(union, null);
            monitor.subTask("Boundary approximation of " + unionName);
            int[] boundary = union.getBoundary(consistencyLevel, attributesMask);
            if (unionType.equals(AT_LEAST)) {
                ascendingBoundariesList.add(boundary);
            }
            // Accuracy is lower size over upper size, e.g. 8 lower and 10 upper examples give 0.8;
            // cardinality is the union's own example count.
            strings = new String[]{unionType + " " + Tools.getFieldValue(basicClass),
                    MessageFormatUtils.parseDouble((double) lowerApprox.length / (double) upperApprox.length),
                    String.valueOf(union.getExamples().length)
            };
            MemoryContainer memCont = container.getMemoryContainer();
            UnionItem[] lowerChildren = new UnionItem[lowerApprox.length];
            for (int i = 0; i < lowerApprox.length; i++) {
                Example example = memCont.getExample(lowerApprox[i]);
                String name = example.getName();
                // Unnamed examples fall back to their number, e.g. "Example 12"; the upper and
                // boundary loops below do the same.
                if (name == null) {
                    name = "Example " + lowerApprox[i];
                }
                lowerChildren[i] = new UnionItem(null, name, "", "", example);
            }
            UnionItem lowerItem = new UnionItem(lowerChildren, "Lower", "", String.valueOf(lowerApprox.length), null);
            UnionItem[] upperChildren = new UnionItem[upperApprox.length];
            for (int i = 0; i < upperApprox.length; i++) {
                Example example = memCont.getExample(upperApprox[i]);
                String name = example.getName();
                if (name == null) {
                    name = "Example " + upperApprox[i];
                }
                upperChildren[i] = new UnionItem(null, name, "", "", example);
            }
            UnionItem upperItem = new UnionItem(upperChildren, "Upper", "", String.valueOf(upperApprox.length), null);
            UnionItem[] boundaryChildren = new UnionItem[boundary.length];
            for (int i = 0; i < boundary.length; i++) {
                Example example = memCont.getExample(boundary[i]);
                String name = example.getName();
                if (name == null) {
                    name = "Example " + boundary[i];
                }
                boundaryChildren[i] = new UnionItem(null, name, "", "", example);
            }
            UnionItem boundaryItem = new UnionItem(boundaryChildren, "Boundary", "", String.valueOf(boundary.length), null);
            return new UnionItem[]{lowerItem, upperItem, boundaryItem};
        } catch (CalculationCanceledException e) {
            throw e;
        } catch (CannotCalculateException e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException("Interal Error", t);
        }
    }

    /**
     * Only a StandardJmafUnion accepts a monitor; other union types are left untouched.
     */
    private void setMonitor(ApproximatedEntity union, IProgressNotifier monitor) {
        if (union instanceof StandardJmafUnion) {
            ((StandardJmafUnion) union).setMonitor(monitor);
        }
    }

    /**
     * Finds the union whose decision class compares equal to basicClass; a missing match throws a
     * RuntimeException instead of returning null.
     */
    private ApproximatedEntity getUnion(ApproximatedEntity[] unions, SimpleField basicClass) {
        for (int i = 0; i < unions.length; i++) {
            if (unions[i].getCharacteristicDecisionClass().compareTo(basicClass) == 0) {
                return unions[i];
            }
        }
        throw new RuntimeException("Unions dont match!");
    }

    /**
     * Passing the focus request to the parent composite.
     */
    public void setFocus() {
        parent.setFocus();
    }
}
