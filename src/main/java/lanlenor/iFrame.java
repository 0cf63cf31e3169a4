/*
 * Displays one loaded trace log inside an internal frame, as one of several views picked by a menu
 * id: spreadsheet tables of per-method totals, of individual calls or of name/value records, a bar
 * chart, a layered call diagram, or a searchable call tree. Each constructor takes the current
 * results from the shared DataLoader (two of them load a file first), copies them into fields
 * through bindLoadedFields and then sets up an empty spreadsheet view. After construction,
 * StartTask sets DataCols and DataRows and calls a Task method; the Task methods that build a view
 * first clear the previous one through removePreviousContent or PrepareSheet. ApplyFilter rebuilds
 * the call list for one thread and reruns the last selected task. Sheet listeners restripe the
 * rows after sorts and autofilter changes.
 */
package lanlenor;

import com.mindfusion.charting.BarLayout;
import com.mindfusion.charting.BarRenderer;
import com.mindfusion.charting.GridType;
import com.mindfusion.charting.components.LayoutAlignment;
import com.mindfusion.charting.swing.BarChart;
import com.mindfusion.common.ByRef;
import com.mindfusion.common.ObservableList;
import com.mindfusion.diagramming.AnchorPattern;
import com.mindfusion.diagramming.Anchoring;
import com.mindfusion.diagramming.AutoResize;
import com.mindfusion.diagramming.Behavior;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramLink;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.LayeredLayout;
import com.mindfusion.diagramming.LayeredLayoutLinkType;
import com.mindfusion.diagramming.LinkShape;
import com.mindfusion.diagramming.Orientation;
import com.mindfusion.diagramming.OrthogonalRouter;
import com.mindfusion.diagramming.Overview;
import com.mindfusion.diagramming.ShadowsStyle;
import com.mindfusion.diagramming.Shape;
import com.mindfusion.diagramming.TableNode;
import com.mindfusion.diagramming.TextRenderer;
import com.mindfusion.diagramming.ZoomControl;
import com.mindfusion.diagramming.export.PdfExporter;
import com.mindfusion.drawing.Align;
import com.mindfusion.drawing.Brush;
import com.mindfusion.drawing.DashStyle;
import com.mindfusion.drawing.SolidBrush;
import com.mindfusion.drawing.TextFormat;
import com.mindfusion.drawing.TextureBrush;
import com.mindfusion.spreadsheet.AutoFilterChangedEvent;
import com.mindfusion.spreadsheet.Cell;
import com.mindfusion.spreadsheet.CellMouseEvent;
import com.mindfusion.spreadsheet.ColumnRangeEvent;
import com.mindfusion.spreadsheet.HorizontalAlignment;
import com.mindfusion.spreadsheet.IStyle;
import com.mindfusion.spreadsheet.InplaceEditValidationEvent;
import com.mindfusion.spreadsheet.Measure;
import com.mindfusion.spreadsheet.MeasureUnit;
import com.mindfusion.spreadsheet.RowRangeEvent;
import com.mindfusion.spreadsheet.SelectionType;
import com.mindfusion.spreadsheet.SortDirection;
import com.mindfusion.spreadsheet.SortKey;
import com.mindfusion.spreadsheet.SortOptions;
import com.mindfusion.spreadsheet.SortOrder;
import com.mindfusion.spreadsheet.Workbook;
import com.mindfusion.spreadsheet.WorkbookView;
import com.mindfusion.spreadsheet.WorkbookViewAdapter;
import com.mindfusion.spreadsheet.Worksheet;
import com.mindfusion.spreadsheet.WorksheetAdapter;
import com.mindfusion.spreadsheet.WorksheetMouseEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/*
 * Form that holds spreadsheet view
 */
public class iFrame extends JInternalFrame implements ClipboardOwner {
    private static final long serialVersionUID = -33733819162575406L;
    
    /**
     * Singleton returned by DataLoader.getInstance(). The constructors read the data fields from
     * it, and the Task methods send their progress title and percentage events through the same
     * instance.
     */
    private DataLoader dataLoader;

    /**
     * After UpdateFilter this holds the distinct thread names plus the "<all threads>" entry at
     * the end. When the loader gave no call list, it holds whatever the loader's own
     * getThreadFilterLst returned.
     */
    public List<String> getThreadFilterLst() {
        return threadFilterLst;
    }

    /**
     * Per-method statistics keyed by the full method name. The totals table, the bar chart and the
     * call diagram all walk this map in its own iteration order, so rows, bars and nodes appear in
     * the same order.
     */
    public Map<String, LongSummaryStatistics> getCallCountsSorted() {
        return callCountsSorted;
    }

    /**
     * One view serves every sheet this frame shows. Listeners added to it stay registered across
     * tasks, which is why the cell listener is guarded by cellListenerAdded.
     */
    private WorkbookView view;
    private Workbook workbook;
    /**
     * Holds the sheets behind the tabs when the detailed table is split. Index 0 is the "Data"
     * sheet, and each later index covers the next block of 100000 records. It stays null when no
     * split is needed.
     */
    private Worksheet[] allDataSheets = null;
    private JPanel pnlView = new JPanel();
    private JScrollPane scrView = new JScrollPane();
    /**
     * The sheet that the table-building methods write to. removePreviousContent sets it to null
     * and PrepareSheet replaces it, so code that writes cells must run after PrepareSheet.
     */
    private Worksheet currentDataSheet = null;
    /**
     * Set to true by StartTask and PrepareSheet. FinalizeSheet mounts the view in the scroll pane
     * only while it is true.
     */
    private Boolean NewlyCreated = false;
    private boolean cellListenerAdded = false;
    /**
     * Sheets that already carry the autofilter listener from loadSheetUI. The map's keys are weak,
     * so a sheet dropped from the workbook is not kept alive by this set.
     */
    private Set<Worksheet> filterListenedSheets = Collections.newSetFromMap(new WeakHashMap<>());

    private BarChart callGraphChart;

    /**
     * Set by TaskCallDiagGraph and cleared by FinalizeCallDiag. ExportCallGraph checks it for null
     * to decide whether there is anything to export.
     */
    private Diagram diagram;
    private DiagramView diagramView;

    /**
     * The overview and its panel and frame live in a separate always-on-top window. createOverview
     * builds them, and destroyOverview takes them down when the diagram is cleared.
     */
    private Overview overview;
    private ZoomControl zoomer;

    private JScrollPane diagramPanel;
    private JPanel overviewPanel;
    private JFrame overviewFrame;
    /**
     * Shared formatter for the Time column of the detailed table, with millisecond precision.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Name/value record lists. TaskFileIni chooses one of the four based on the last menu selected
     * in Globals.
     */
    private List<IniFileDataRec> envLog = null;
    private List<IniFileDataRec> permLog = null;
    private List<IniFileDataRec> checksumsLog = null;
    private List<IniFileDataRec> differencesLog = null;

    /**
     * Last sort order per column index. SortData reads it to flip the direction on the next click
     * on the same header.
     */
    private HashMap<Long, SortOrder> lstSortedKeys = new HashMap<>();

    /**
     * Maps a parent line id to the calls made under it, each with its call count. TaskCallDiagTree
     * builds the tree from these parent-to-child links.
     */
    private HashMap<Long, Map<TracedCallsRec, Integer>> treeMap;

    private DefaultMutableTreeNode root;

    /**
     * The call list that the detailed table and the thread filter read. ApplyFilter replaces it
     * with a filtered copy, or restores it from allDtSum.
     */
    private List<TracedCallsSum> mainDtSum;

    // The calls of this frame's log, all threads; the thread filter starts from it.
    private List<TracedCallsSum> allDtSum;

    private List<String> threadFilterLst;

    private Map<String, LongSummaryStatistics> callCountsSorted;

    /**
     * Maps line ids to call records. hasParentsWithName uses it to walk from a call up to its
     * callers.
     */
    private Map<Long, TracedCallsRec> lineIdDictionary;

    /**
     * Passed to the Measure conversions in TaskJvmTotal. Nothing in this class assigns it.
     */
    private Object conversionContext;

    /**
     * Column and row counts of the table being built. Row 0 is the header, so data rows run from 1
     * to DataRows. setCellStyle, SortData and the autofilter ranges all use these bounds.
     */
    private int DataCols;
    private int DataRows;
    
    int counter;

    /**
     * this constructor creates internal frame for preloaded data
     * @param node
     */
    public iFrame(DefaultMutableTreeNode node) {
        // Get data loader instance
        this.dataLoader = DataLoader.getInstance();
        // Builds the frame over whatever the loader already holds, without reading a file. The
        // title comes from the tree node's user object.
        this.view = new WorkbookView();
        this.workbook = new Workbook();
        
        // load the fields from the loader
        this.bindLoadedFields();
        
        // Set frame icon
        this.setFrameIcon(new ImageIcon(Globals.SCALED_FRAME_ICON));
        // init from gui builder
        initComponents();
        // create spread sheet
        initSpreadSheet();
        // set the title of newly created frame for readability
        if (null != node) {
            // With a null node the frame keeps its default title.
            setTitle(node.getUserObject().toString());
        }
    }

    // Declare logger
    private static final Logger LOG = Logger.getLogger(iFrame.class.getName());

    /**
     * 
     * @param node
     * @param fileName
     * @throws java.io.IOException
     * @throws lanlenor.FileFormatException
     * @throws java.text.ParseException
     */
    public iFrame(DefaultMutableTreeNode node, String fileName) throws IOException, FileFormatException, ParseException {
        // Get data loader instance
        this.dataLoader = DataLoader.getInstance();
        this.view = new WorkbookView();
        this.workbook = new Workbook();
        // The file is loaded before bindLoadedFields, because binding copies the references the
        // loader holds at that moment. A load exception leaves the constructor before any UI is
        // built.
        this.dataLoader.loadFromFile(fileName);
        System.gc();
        // load the fields from the loader
        this.bindLoadedFields();
        // set frame icon
        this.setFrameIcon(new ImageIcon(Globals.SCALED_FRAME_ICON));
        // init from gui builder
        initComponents();
        // create spreadsheet
        initSpreadSheet();
        // set the title of newly created frame for readability
        if (null != node) {
            setTitle(node.getUserObject().toString());
            try {
                // Opens the frame un-maximized. A veto is only printed, and construction
                // continues.
                this.setMaximum(false);
            } catch (PropertyVetoException e) {
                e.printStackTrace();
            }
        }
        
    }

    /**
     * 
     * @param fileName
     * @throws IOException
     * @throws FileFormatException
     * @throws ParseException
     */
    public iFrame(String fileName) throws IOException, FileFormatException, ParseException {
        // Get data loader instance
        this.dataLoader = DataLoader.getInstance();
        // Same sequence as the other file constructor, but without a title or a maximize change.
        this.view = new WorkbookView();
        this.workbook = new Workbook();
        this.dataLoader.loadFromFile(fileName);
        System.gc();
        // load the fields from the loader
        this.bindLoadedFields();
        // set frame icon
        this.setFrameIcon(new ImageIcon(Globals.SCALED_FRAME_ICON));
        // init from gui builder
        initComponents();
        // create spreadsheet
        initSpreadSheet();
    }
    
    /**
     * Copies the loader's current result references into this frame. allDtSum keeps the unfiltered
     * call list, so later thread filters start from this log even after the loader has read
     * another one.
     */
    private void bindLoadedFields() {

        this.callCountsSorted = this.dataLoader.getCallCountsSorted();
        this.checksumsLog = this.dataLoader.getChecksumsLog();
        this.differencesLog = this.dataLoader.getDifferencesLog();
        this.envLog = this.dataLoader.getEnvironmentVariablesLog();
        this.lineIdDictionary = this.dataLoader.getLineIdDictionary();
        this.lstSortedKeys = this.dataLoader.getSortedKeys();
        this.mainDtSum = this.dataLoader.getMainDataSum();
        this.allDtSum = this.mainDtSum;
        this.permLog = this.dataLoader.getPermissionsLog();
        this.threadFilterLst = this.dataLoader.getThreadFilterLst();
        this.treeMap = this.dataLoader.getTreeMap();
        
        // Runs last, because it derives the thread list from the mainDtSum that was just bound.
        UpdateFilter();
    }
    
    private void initSpreadSheet() {

        // The workbook is attached before listeners and undo are set up, so the view shows its
        // sheets from the start.
        view.setWorkbook(workbook);
        // The key is applied only when LicenseChecker reports the product as licensed.
        if (LicenseChecker.isLicensed()) {
            view.setLicenseKey("AQAAADMNSQLqKKHDGTYBVxgWvveSj0yQtShHdiSQfJm4dtsPqGZOpO+Hnx0rrQicqljGeH6Zgu5295ngbLb8xUgiwRPMJTTurW1gVN4ugEjxt/+DTz+qp2CsKIashHo676WOvwGx8u==");
        }
        
        // Both resize callbacks pass the current DataRows and DataCols, so they use the counts of
        // whatever table is showing.
        view.addViewListener(new WorkbookViewAdapter() {
            public void columnsResized(ColumnRangeEvent columnRangeEvent) {
                resizeSheetViewPanel(DataRows, DataCols);
            }
            public void rowsResized(RowRangeEvent rowRangeEvent) {
                resizeSheetViewPanel(DataRows, DataCols);
            }
        });

        // Turns on undo history for the workbook. pack then sizes the frame to the layout from
        // initComponents.
        workbook.setUndoEnabled(true);
        pack();
    }

    /*
        create new child and setup initial view depending on context menu
    */
    public void StartTask(int MenuId) {

        // Sets the table size for the chosen view and calls the matching Task method. The checks
        // are separate ifs, so every branch whose id matches runs. The file, checksum and
        // difference views get their row count later, inside TaskFileIni.
        NewlyCreated = true;

        // jvm Runtime total
        if (MenuId == Globals.MENU_JVM_TOTAL_INFO) {
            this.DataCols = 3;
            // One row per method, below the header row.
            this.DataRows = callCountsSorted.size();

            TaskJvmTotal();
        }
        // jvm Runtime Details
        if (MenuId == Globals.MENU_JVM_DETAILED_INFO) {
            this.DataCols = 6;
            // The full list size, even though the sheet loads at most 100000 of these rows at a
            // time.
            this.DataRows = mainDtSum.size();
            
            TaskJvmDetails(); 
        }
        
        // file details - permissions
        if (MenuId == Globals.MENU_FILE_PERM) {
            this.DataCols = 2;
            TaskFileIni();
        } 
        // file details - environment variables
        if (MenuId == Globals.MENU_ENV_VAR) {
            this.DataCols = 2;
            TaskFileIni();
        }
        // call count / execution time - graph 
        if (MenuId == Globals.MENU_METHOD_DATA || MenuId == Globals.MENU_TIME_MONITOR) {
            // Both menu ids go to TaskGraph, which reads the last selected menu from Globals to
            // pick the series shown.
            TaskGraph();
        }
        // call diagram - graph
        if (MenuId == Globals.MENU_CALL_GRAPH) {
            TaskCallDiagGraph();
        }
        // call diagram - tree
        if (MenuId == Globals.MENU_CALL_TREE) {
            TaskCallDiagTree();
        }
        // checksums
        if (MenuId == Globals.MENU_CHECKSUMS) {
            this.DataCols = 2;
            TaskChecksums();
        }
        // collect differences
        if (MenuId == Globals.MENU_COLLECT_DIFFERENCES) {
            this.DataCols = 2;
            TaskCollectDifferences();
        }
    }

    public void createOverview() {
        
        // The overview is built on the event thread with repaint suspended. Repaint resumes and
        // the overview refreshes only in the next stage, after a 50 ms pause, in the same turn of
        // the event thread, so no destroyOverview runs in between.
        CompletableFuture.runAsync(() -> {
            
            // The overview is built with repaint suspended. The later stage in this chain resumes
            // it.
            overview = new Overview();
            overview.suspendRepaint();
            overview.setDiagramView(diagramView);
            // Scales the overview so the whole diagram fits inside it.
            overview.setFitAll(true);

            overview.setBackgroundColor(new Color(170, 170, 200));

            overviewPanel = new JPanel();

            overviewPanel.setLayout(new GridLayout(1, 1));
            overviewPanel.add(overview);

            overviewFrame = new JFrame("Overview");

            overviewFrame.add(overviewPanel);
            overviewFrame.setVisible(true);
            overviewFrame.setSize(300, 300);
            // Fixed 300 by 300 window at screen x 1065, y 0, kept above other windows.
            overviewFrame.setLocation(1065, 0);
            overviewFrame.setAlwaysOnTop(true);

            try {
                // This pause blocks the event thread for 50 ms before the next stage is queued.
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, SwingUtilities::invokeLater)
                .thenRun(() -> {
                    overview.resumeRepaint();
                    overview.update();
        });
    }

    /**
     * Acts only when an overview exists. It detaches the overview from its panel, removes the
     * panel from the frame, disposes the window, drops the references, then refreshes this frame.
     */
    public void destroyOverview() {
        if (overview != null) {
            if (overviewPanel != null) {
                overviewPanel.remove(overview);
            }

            if (overviewFrame != null) {

                overviewFrame.remove(overviewPanel);
                overviewFrame.dispose();

            }

            overview = null;
            overviewFrame = null;
            overview = null;

            this.updateUI();
        }
    }

    /**
     * Opens the zoom control in its own 250 by 100 always-on-top window. The window is held only
     * in a local variable, so nothing in this class disposes it later.
     */
    public void createZoomer() {
        zoomer = new ZoomControl();

        zoomer.setView(diagramView);
        zoomer.setLocation(50, 50);
        zoomer.setVisible(true);

        JPanel zoomerPanel = new JPanel() {
            private static final long serialVersionUID = 1L;
            @Override
            public boolean isOptimizedDrawingEnabled() {
                // Returning false tells Swing that children of this panel may overlap, so painting
                // goes through the full component tree instead of the optimized path.
                return false;
            }
        };

        zoomerPanel.setLayout(new GridLayout(1, 1));
        zoomerPanel.add(zoomer);

        JFrame zoomerFrame = new JFrame("Zoomer");
        zoomerFrame.add(zoomerPanel);
        zoomerFrame.setVisible(true);
        zoomerFrame.setSize(250, 100);
        zoomerFrame.setLocation(265, 0);
        zoomerFrame.setAlwaysOnTop(true);
    }

    /**
     * Rebuilds the detailed table from scratch. All existing worksheets, including tab sheets from
     * an earlier run, are cleared before PrepareSheet adds a fresh "Data" sheet.
     */
    public void TaskJvmDetails() {

        workbook.getWorksheets().clear();
        PrepareSheet();
        allDataSheets = null;

        // One sheet per started 100000 records. For 250000 records that gives 3 tabs: index 0
        // starts at record 0, index 1 at 100000 and index 2 at 200000. The last tab's end index is
        // clamped to the final record.
        int numberOfSheets = (mainDtSum.size() - 1) / 100000 + 1;
        
        // Tabs appear only above 100000 records. With exactly 100000 records, numberOfSheets is 1
        // and the single "Data" sheet holds them all.
        if (mainDtSum.size() > 100000) {
            allDataSheets = new Worksheet[numberOfSheets];
            int firstIndex = 0 ;
            int lastIndex = 100000 - 1;
            Date firstDate = mainDtSum.get(firstIndex).getStart();
            // The first tab's label ends at record 99999, the last one the tab loads.
            Date lastDate = mainDtSum.get(lastIndex).getStart();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
            String tabName = String.format("From: %s To: %s", sdf.format(firstDate), sdf.format(lastDate));
            currentDataSheet.setName(tabName);
            // Holds the name of the previous tab so that a repeated time range can be told apart.
            String previousTabName = currentDataSheet.getName();
            int index = 1;
            for(int i = 1; i < numberOfSheets; i++) {
                firstIndex = i * 100000;
                lastIndex = (i +1) * 100000 - 1;
                firstDate = mainDtSum.get(firstIndex).getStart();
                if (lastIndex >= mainDtSum.size()) {
                    lastIndex = mainDtSum.size() - 1;
                }
                lastDate = mainDtSum.get(lastIndex).getStart();
                tabName = String.format("From: %s To: %s", sdf.format(firstDate), sdf.format(lastDate));
                // Two tabs in a row covering the same time range would share a name, so the repeat
                // gets a counter. For example "From: A To: B" is followed by "From: A To: B(1)",
                // then "(2)". The counter resets after a different name.
                if (tabName.equals(previousTabName)) {
                    allDataSheets[i] = workbook.getWorksheets().add(tabName + "("+index+")");
                    index++;
                }
                else {
                    allDataSheets[i] = workbook.getWorksheets().add(tabName);
                    index = 1;
                }
                previousTabName = tabName;
            }
            // The first tab reuses the "Data" sheet that PrepareSheet created.
            allDataSheets[0] = currentDataSheet;
        }

        if (allDataSheets != null) {
            view.setShowTabs(true);
            // This listener is added each time the method runs with tabs, and it reads
            // allDataSheets and numberOfSheets from that run.
            view.addViewListener(new WorkbookViewAdapter() {
                public void worksheetTabClicked(WorksheetMouseEvent e) {
                    // Clicking the tab that is already loaded does nothing.
                    if (currentDataSheet == e.getWorksheet()) {
                        return;
                    }
                    view.setVisible(false);
                    
                    Globals.showSplash(Globals.mainFrame, "Loading data");
                    
                    // The old tab is emptied before the switch, so only the shown tab holds cell
                    // data.
                    currentDataSheet.clear();
                    // получаем выбранную вкладку
                    currentDataSheet = e.getWorksheet();
                    // собственно сам номер листа
                    int sheetIndex = 0;
                    // Finds the clicked sheet's position by reference. That position sets the
                    // first record, for example tab 2 starts at record 200000.
                    for (; sheetIndex < numberOfSheets; sheetIndex++) {
                        if (e.getWorksheet() == allDataSheets[sheetIndex]) {
                            break;
                        }
                    }
                    // определяем первую и последнюю строки для загрузки данных
                    final int firstIndex = sheetIndex * 100000;
                    // May run past the end of the list. loadDataToSheet clamps it, so a
                    // 250000-record log loads records 200000 to 249999 into tab 2.
                    final int lastIndex = firstIndex + 100000;
                    // запускаем асинхронно задачу
                    // Each stage changes the sheet, the view or the splash, so each runs on the
                    // event thread after this click. A failed stage is logged, and the view still
                    // comes back and the splash is hidden.
                    CompletableFuture.runAsync(() -> {
                                    loadSheetUI();}, SwingUtilities::invokeLater)
                    .thenRunAsync(() -> {  loadDataToSheet(firstIndex, lastIndex);}, SwingUtilities::invokeLater)
                    .whenCompleteAsync((v, ex) -> {
                        if (ex != null) {
                            LOG.log(Level.SEVERE, "Error loading the tab's data", ex);
                        }
                        view.setVisible(true);
                        Globals.hideSplash(Globals.mainFrame);
                    }, SwingUtilities::invokeLater);
                }
            });
        }
        
        // The first view shows tab 0, records 0 to 99999.
        loadSheetUI();
        loadDataToSheet(0, 100000);
        resizeSheetViewPanel(mainDtSum.size(), DataCols);
    }

    /**
     * Writes the six-column header and sizes the columns of currentDataSheet. It measures across
     * the whole of mainDtSum, not just the tab's block, so column widths do not change when
     * switching tabs.
     */
    private void loadSheetUI() {
        
        // Clears any active filter before the sheet is cleared, so rows an earlier filter hid are
        // not left hidden.
        if (currentDataSheet.getAutoFilter() != null) {
            currentDataSheet.getAutoFilter().showAllData();
        }

        currentDataSheet.clear();

        currentDataSheet.getCells().get(0, 0).setData("Method Name");
        currentDataSheet.getCells().get(1, 0).setData("Parameters");
        currentDataSheet.getCells().get(2, 0).setData("Time");
        currentDataSheet.getCells().get(3, 0).setData("Thread");
        currentDataSheet.getCells().get(4, 0).setData("Duration");
        currentDataSheet.getCells().get(5, 0).setData("Line Id");

        currentDataSheet.setFrozenRowCount(1);

        // Temporary width for the parameters column. The measured width set below replaces it.
        currentDataSheet.getColumns().get(1).setWidth(Measure.point(150));
        IStyle style = currentDataSheet.getCellRanges().get(0, 0, DataCols - 1, 0).getStyle();

        style.setBackground(new SolidBrush(new Color(242,242,242)));
        style.setHorizontalAlignment(HorizontalAlignment.Center);

        // The filter range covers rows 0 to DataRows, which is the full list size, so it reaches
        // past the 100000 rows a tab holds.
        currentDataSheet.getCellRanges().get(0, 0, DataCols - 1, DataRows).autoFilter();

        // Builds an AWT font from the sheet's default cell style as "name-size", for example
        // "Arial-10" gives plain Arial at size 10. The text measurements below use this font.
        Font font = Font.decode(currentDataSheet.getCells().get(0, 1).getStyle().getFontName() + "-" + currentDataSheet.getCells().get(0, 1).getStyle().getFontSize().toString());

        // Finds the longest method name. Optional.get throws when mainDtSum is empty, so this
        // needs at least one record.
        String LongestStr = mainDtSum.stream()
                .map(r -> r.getCalledMethodName())
                .collect(Collectors.toList())
                .stream()
                .max(Comparator.comparingLong(String::length)).get();

        // Row height comes from the measured height of one line of text.
        currentDataSheet.setDefaultRowHeight(Measure.pixel(TextRenderer.measureText(LongestStr, Float.MAX_VALUE, font).getHeight()));
        // Column width is 5% wider than the longest name, capped at 850 pixels. For example, a 400
        // px name gives 420 px, and a 900 px name gives 850.
        currentDataSheet.getColumns().get(0).setWidth(Measure.pixel(Math.min(1.05 * TextRenderer.measureText(LongestStr, Float.MAX_VALUE, font).getWidth(), 850.0)));

        // Null parameters are measured as "void", although loadDataToSheet writes an empty cell
        // for them.
        LongestStr = mainDtSum.stream()
                .map(r -> r.getParameters() == null ? "void": r.getParameters())
                .collect(Collectors.toList())
                .stream()
                .max(Comparator.comparingLong(String::length)).get();
        currentDataSheet.getColumns().get(1).setWidth(Measure.pixel(Math.min(1.05 * TextRenderer.measureText(LongestStr, Float.MAX_VALUE, font).getWidth(), 850.0)));

        currentDataSheet.getColumns().get(2).setWidth(Measure.pixel(200));

        LongestStr = mainDtSum.stream()
                .map(r -> r.getThread() == null ? "" : r.getThread())
                .collect(Collectors.toList())
                .stream()
                .max(Comparator.comparingLong(String::length)).get();

        // The thread column is at least twice the width of its own header text, so a short thread
        // name still leaves room for the header and its filter button. It is also capped at 850
        // px.
        currentDataSheet.getColumns().get(3)
                .setWidth(
                        Measure
                                .pixel(
                                        Math.min(850.0, Math.max(1.05 * TextRenderer.measureText(LongestStr, Float.MAX_VALUE, font).getWidth(), 2.0 * TextRenderer.measureText("Thread", Float.MAX_VALUE, font).getWidth()) ))
                );

        currentDataSheet.getColumns().get(4).setWidth(Measure.pixel(100));
        currentDataSheet.getColumns().get(5).setWidth(Measure.pixel(150));

        // Added autofilter change listener, once per sheet: a tab shown again reloads its sheet.
        if (filterListenedSheets.add(currentDataSheet)) {
            currentDataSheet.addWorksheetListener( new WorksheetAdapter() {
                public void autoFilterChanged(AutoFilterChangedEvent e) {
                    setCellStyle(false);
                }
            });
        }
    }
    
    /**
     * Fills rows 1 onward with records from index from up to index to, exclusive. The upper bound
     * is clamped to the list size. The writes run between beginInit and endInit, so the sheet
     * applies them as one batch.
     */
    private void loadDataToSheet(int from, int to) {
        int finalTo = (to > mainDtSum.size())? mainDtSum.size() : to;
        DataLoader loader = DataLoader.getInstance();
        
        currentDataSheet.beginInit();
        // Reset progressbar
        loader.fireProcessTitleChanged(new ProgressChangeEvent(loader, "Loading data", 0));
        // Calculate progress indicators
        int percent = (finalTo - from) / 100;
        int lineForNextPercent = percent + from;
        int progress = 0;
        
        int dataIndex = from;
        // Sheet row 1 is the first row under the frozen header, whatever the record offset.
        int sheetIndex = 1;
        
        while (dataIndex < finalTo) {
            if (dataIndex >= lineForNextPercent) {
                progress++;
                lineForNextPercent += percent;
                loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress));
            }
            
            TracedCallsSum v = mainDtSum.get(dataIndex++);

            Cell cell = currentDataSheet.getCells().get(0, sheetIndex);
            // Values are written with a leading apostrophe so they are stored as text, not parsed
            // as numbers or dates.
            cell.setData("'" + v.getCalledMethodName());

            String p = "";
            // Null or empty parameters leave the cell as an empty string.
            if (v.getParameters() != null && !v.getParameters().isEmpty()) {
                p = "'" + v.getParameters();
            }
            cell = currentDataSheet.getCells().get(1, sheetIndex);
            cell.setData(p);

            cell = currentDataSheet.getCells().get(2, sheetIndex);
            cell.setData("'" + dateFormat.format(v.getStart()));

            cell = currentDataSheet.getCells().get(3, sheetIndex);
            cell.setData("'" + v.getThread());

            cell = currentDataSheet.getCells().get(4, sheetIndex);
            cell.setData("'" + v.getExecutionTime());

            cell = currentDataSheet.getCells().get(5, sheetIndex);
            cell.setData("'" + v.getLineId().toString());

            // Stripes by record index after it has been incremented. The first record (index 1
            // after the increment) gets the grey row, the second gets white.
            if ((dataIndex % 2) != 0) {
                currentDataSheet.getCellRanges().get(0, sheetIndex, 5, sheetIndex).getStyle().setBackground(new SolidBrush(new Color(240, 240, 240)));
            } else {
                currentDataSheet.getCellRanges().get(0, sheetIndex, 5, sheetIndex).getStyle().setBackground(new SolidBrush(new Color(255, 255, 255)));
            }

            sheetIndex++;
        }
        
        // FinalizeSheet runs after endInit, so the view is mounted with the batch already applied.
        currentDataSheet.endInit();
        
        FinalizeSheet();
        view.updateUI();
        this.updateUI();
    }

    /**
     * Empties the content pane, then drops the "Data" sheet, the bar chart and the call diagram.
     * This lets the next Task method start from a bare frame. currentDataSheet becomes null until
     * PrepareSheet creates a new sheet.
     */
    public void removePreviousContent() {

        getContentPane().removeAll();

        if (workbook.getWorksheets().contains("Data")) {
            getContentPane().remove(view);
            workbook.getWorksheets().remove("Data");
            currentDataSheet = null;
        }

        if (callGraphChart != null) {
            getContentPane().remove(callGraphChart);
            callGraphChart = null;
        }

        FinalizeCallDiag();
    }

    /**
     * Closes the overview, removes the scroll pane, then clears the diagram and drops it. After
     * this, ExportCallGraph finds no diagram.
     */
    public void FinalizeCallDiag() {
        try {
            if (diagram != null) {
                destroyOverview();

                if (diagramPanel != null) {
                    getContentPane().remove(diagramPanel);
                }
                diagramPanel = null;

                diagram.clearAll();
                diagram = null;
                diagramView = null;
            }
        }
        catch (Exception e) {
            // Cleanup errors are shown in a dialog and not rethrown, so the caller carries on.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error cleaning up", JOptionPane.ERROR_MESSAGE);
        }
    }

    void TaskCallDiagGraph() {
        // The no-argument form builds the diagram and shows it.
        this.TaskCallDiagGraph(false);
    }

    /**
     * 
     * @param loadOnly build the diagram without showing it
     */
    void TaskCallDiagGraph(boolean loadOnly) {
        // Without a loaded log no diagram is made, so an export reports that there is none.
        if (callCountsSorted == null) {
            return;
        }
        // Get the instance of the loader
        DataLoader loader = DataLoader.getInstance();
        // Reset progressbar
        loader.fireProcessTitleChanged(new ProgressChangeEvent(loader, "Loading data", 0));
        
        // Previous content is removed only after the null check passes, so a frame without data
        // keeps its last view.
        removePreviousContent();
        // create the diagram
        diagram = new Diagram();
        diagram.setBackBrush(new SolidBrush(Color.white));
        // The diagram grows to the right and down as nodes are placed.
        diagram.setAutoResize(AutoResize.RightAndDown);
        // node titles appearance
        diagram.getTableNodeStyle().setFontFamily("Tahoma");
        diagram.getTableNodeStyle().setFontSize(12);
        diagram.getTableNodeStyle().setFontStyle(Font.BOLD);
        // hide the node shadows
        diagram.setShadowsStyle(ShadowsStyle.None);
        // set the default link head shape
        diagram.setLinkHeadShape(Shape.fromId("Alternative"));
        // Validity checks are skipped so the bulk creation of links below runs without per-link
        // validation.
        diagram.setLinkHeadShapeSize(2.0f);
        // skip validity checks while creating links
        diagram.setValidityChecks(false);
        // create router
        OrthogonalRouter r = new OrthogonalRouter();
        
        // Largest call count across methods, used to scale node shading. Optional.get requires a
        // non-empty map.
        long MaximumValue = callCountsSorted.values().stream()
                .max(Comparator.comparingLong(LongSummaryStatistics::getCount))
                .get()
                .getCount();
        
        // Calculate progress indicators
        ByRef<Integer> percent = new ByRef<>(callCountsSorted.size() / 50);
        ByRef<Integer> lineForNextPercent = new ByRef<>(percent.get());
        ByRef<Integer> progress = new ByRef<>(0);
        ByRef<Integer> currentLine = new ByRef<>(0);
        // add nodes
        callCountsSorted.forEach((k, v) -> {
                                                // create new node
                                                TableNode tabnode = diagram.getFactory().createTableNode(0, 0, 60, 20);
                                                tabnode.setAnchorPattern(AnchorPattern.fromId("LeftInRigthOut"));
                                                String methodName = Globals.removePackageNameFromMethod(k);
                                                // set text format of the node title
                                                TextFormat tf = new TextFormat();
                                                tf.setNoWrap(false);
                                                tf.setHorizontalAlign(Align.Near);
                                                tf.setVerticalAlign(Align.Center);
                                                tf.setWrapAtCharacter(true);
                                                tabnode.setCaptionFormat(tf);
                                                // fill the node
                                                tabnode.setCaption(methodName);
                                                tabnode.setToolTip(k);
                                                tabnode.setTag(methodName);
                                                // Links look nodes up by this id, which is the
                                                // method name without its package.
                                                tabnode.setId(methodName);
                                                tabnode.setRowCount(2);
                                                tabnode.setColumnCount(2);
                                                // The label column takes 70% of the node's width, so
                                                // 42 of 60 units at creation.
                                                tabnode.getColumns().get(0).setWidth((float) (tabnode.getBounds().getWidth() * 0.7));
                                                // add colors
                                                tabnode.getCell(0, 0).setBrush(new SolidBrush(Color.white));
                                                tabnode.getCell(1, 0).setBrush(tabnode.getCell(0, 0).getBrush());
                                                tabnode.getCell(0, 1).setBrush(tabnode.getCell(0, 0).getBrush());
                                                tabnode.getCell(1, 1).setBrush(tabnode.getCell(0, 0).getBrush());
                                                // shade the node by calls count
                                                tabnode.setBrush(new SolidBrush(Color.BLUE));
                                                HSLColor hsclr = new HSLColor(tabnode.getBrush().toColor());
                                                // Darkens the blue in proportion to the call count,
                                                // using integer arithmetic. With a maximum of 200, a
                                                // method with 50 calls gives 10 * 50 * 4 / 200 = 10.
                                                // The busiest method gives 40.
                                                tabnode.setBrush(new SolidBrush(hsclr.adjustShade(10 * v.getCount() * 4 / MaximumValue)));

                                                tabnode.setCaptionBrush(new SolidBrush(Color.white));

                                                tabnode.getCell(0, 0).setText("Calls count");
                                                tabnode.getCell(1, 0).setText(String.format("%d", v.getCount()));
                                                tabnode.getCell(0, 1).setText("Execution time (ms)");
                                                tabnode.getCell(1, 1).setText(String.format("%d", v.getSum()));

                                                tabnode.setWeight(10);
                                                // inc the progress if necessary
                                                if (currentLine.get() >= lineForNextPercent.get()) {
                                                    progress.set(progress.get() + 1);
                                                    lineForNextPercent.set(lineForNextPercent.get() + percent.get());
                                                    loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
                                                }
                                                // increment line counter
                                                currentLine.set(currentLine.get() + 1);
                                            });
        // Calculate progress indicators
        percent.set(Globals.GetInstance().mapOfCallGraph.size() / 50);
        lineForNextPercent.set(percent.get());
        progress.set(50);
        currentLine.set(0);
        // add links
        Globals.GetInstance().mapOfCallGraph.keySet().stream()
                .sorted((e1, e2) -> e1.getCaller().compareTo(e2.getCaller()))
                .distinct()
                .forEach(e -> {
                    // create new link
                    if (!e.getCaller().equals(e.getCalledBy())) {
                        DiagramLink dlink = diagram.getFactory().createDiagramLink(
                                diagram.findNodeById(e.getCaller()),
                                diagram.findNodeById(e.getCalledBy())
                        );

                        // stylize link
                        dlink.setCascadeOrientation(Orientation.Vertical);
                        dlink.setHeadBrush(new SolidBrush(Color.BLACK));
                        dlink.setShape(LinkShape.Cascading);
                    }
                    // inc the progress if necessary
                    if (currentLine.get() >= lineForNextPercent.get()) {
                        progress.set(progress.get() + 1);
                        lineForNextPercent.set(lineForNextPercent.get() + percent.get());
                        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
                    }
                    // increment line counter
                    currentLine.set(currentLine.get() + 1);
                });
        // layout
        LayeredLayout layout = new LayeredLayout();

        // Arranges the nodes in horizontal layers 5 units apart. Links are reassigned to anchors,
        // and the layers are forced to follow link direction.
        layout.setAnchoring(Anchoring.Reassign);
        layout.setEnforceLinkFlow(true);
        layout.setLinkType(LayeredLayoutLinkType.Cascading);
        layout.setStraightenLongLinks(true);
        layout.setNodeDistance(5);
        layout.setLayerDistance(5);
        layout.setOrientation(com.mindfusion.common.Orientation.Horizontal);

        layout.arrange(diagram);

        // Layout graph
        r.arrange(diagram);
        // If only loading the data without showing the diagram
        if (loadOnly) {
            // With loadOnly the diagram field is still set, so ExportCallGraph has something to
            // export even though nothing is shown.
            return;
        }
        // Create diagram view  
        diagramView = new DiagramView(diagram);
        
        if (LicenseChecker.isLicensed()) {
            DiagramView.setLicenseKey("AQAAADMNVIQbXJMECVOZQpuWjgyVk7aCzHpIjvSOwPt3cotVoLPNs9ehwE7eaeKPbPnPbF9Bkj4ugOPveCb8HCnH9tCNqIDTl2K3+pj8JXuf+wpjO2RFsw8XR3m0eK5NuczOPVrpEE==");
        }
        // adds scrollbars to the created diagram view
        diagramPanel = new JScrollPane(diagramView);
        diagramPanel.setAutoscrolls(true);
        diagramView.setBehavior(Behavior.DoNothing);
        // The view starts at the size of the frame's parent area before it is placed in the border
        // layout.
        diagramView.setBounds(getContentPane().getParent().getBounds());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(diagramPanel, BorderLayout.CENTER);
        // Zooms to fit the whole diagram, then repaints, before the overview window is created
        // over it.
        diagramView.zoomToFit();
        diagramView.invalidate();
        diagramView.repaint();
        createOverview();
        this.updateUI();
    }

    /**
     * Builds a horizontal bar chart from callCountsSorted. The series shown depend on the last
     * menu selected in Globals. Progress moves in six steps of 15, then 10 more, ending at 100.
     */
    public void TaskGraph() {
        removePreviousContent();
        int progress = 0;
        DataLoader loader = DataLoader.getInstance();
        callGraphChart = new BarChart(BarLayout.SideBySide);
        if (LicenseChecker.isLicensed()) {
            BarChart.setLicenseKey("AQAAADDGOJSiTWIZJINWKakSfpmGo0gYgXpTqcWQcBq4svdLoLBHaZcmnJsKjViCmI2Gfk8emUZumYd5eVCrfDp1hzfpobOxiu2sE/g3DNq3mL1SN9byJGOS1pWD37JaGZPYqH==");
        }
        // Short labels without the package. Names of 40 characters or more are cut to 37 plus
        // "...", which makes a 40-character label. The parallel stream keeps the key order in the
        // collected list.
        List<String> labels = callCountsSorted.keySet().stream()
                .parallel()
                .map(s -> {
                            String ss = Globals.removePackageNameFromMethod(s);
                            return ss.length() < 40 ? ss : ss.subSequence(0, 37) + "...";
                        })
                .collect(Collectors.toList());
        progress += 15;
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress));
        // Tooltips keep the full method names in the same order as the labels.
        List<String> tooltip = callCountsSorted.keySet().stream()
                .collect(
                        Collectors.toList()
                
                );
        progress += 15;
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress));
        List<Double> counts = callCountsSorted.entrySet()
                .stream()
                .map(v -> (double) v.getValue().getCount())
                .collect(
                        Collectors.toList()
                
                );
        progress += 15;
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress));
        List<Double> sums = callCountsSorted.entrySet()
                .stream()
                .map(v -> (double) v.getValue().getSum())
                .collect(
                        Collectors.toList()
                
                );
        progress += 15;
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress));
        // When the time-monitor view shows only execution time, this call-count series gets no
        // labels.
        HBarSeries series1 = new HBarSeries(counts,
                null,
                counts.stream()
                        .map(v -> String.format("%.0f",v))
                        .collect(
                                Collectors.toList()
                        ),
                tooltip,
                Globals.GetInstance().getLastMenuSelected() == Globals.MENU_TIME_MONITOR ? null : labels
        );
        progress += 15;
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress));
        series1.setTitle("Call count");

        // The execution-time series carries labels only in the method-data and time-monitor views.
        HBarSeries series2 = new HBarSeries(
                sums,
                null,
                sums.stream()
                        .map(v -> String.format("%.0f", v))
                        .collect(
                                Collectors.toList()
                        ),
                tooltip,
                Globals.GetInstance().getLastMenuSelected() != Globals.MENU_METHOD_DATA &&
                        Globals.GetInstance().getLastMenuSelected() != Globals.MENU_TIME_MONITOR ? null : labels
        );
        progress += 15;
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress));
        series2.setTitle("Execution time");

        // Only one of these three menus sets series. Under any other last menu, the chart keeps
        // the series the constructor gave it.
        if (Globals.GetInstance().getLastMenuSelected() == Globals.MENU_CALL_GRAPH) {
            callGraphChart.setSeries(new ObservableList<>(Arrays.asList(series1, series2)));
        }

        if (Globals.GetInstance().getLastMenuSelected() == Globals.MENU_METHOD_DATA) {
            callGraphChart.setSeries(new ObservableList<>(Arrays.asList(series1)));
        }

        if (Globals.GetInstance().getLastMenuSelected() == Globals.MENU_TIME_MONITOR) {
            callGraphChart.setSeries(new ObservableList<>(Arrays.asList(series2)));
        }

        callGraphChart.getXAxis().setTitle("");
        callGraphChart.getXAxis().setNumberFormat("%.0f");
        callGraphChart.getYAxis().setTitle("");
        // Sets the y-axis range to -1 through 20. Panning is enabled below to move along the rest
        // of the bars.
        callGraphChart.getYAxis().setMaxValue(20d);
        callGraphChart.getYAxis().setMinValue(-1d);

        callGraphChart.setLegendHorizontalAlignment(LayoutAlignment.Far);
        callGraphChart.setShowLegend(true);
        callGraphChart.setLegendTitle("");
        callGraphChart.setGridType(GridType.Vertical);
        callGraphChart.setShowYCoordinates(false);
        callGraphChart.setHorizontalBars(true);

        callGraphChart.setAllowPan(true);
        callGraphChart.setBarSpacingRatio(0.5);

        callGraphChart.getTheme().setGridColor1(Color.white);
        callGraphChart.getTheme().setGridColor2(new Color(240, 240, 240));

        callGraphChart.getTheme().setAxisLabelsFontName("Arial");
        callGraphChart.getTheme().setAxisLabelsFontSize(12);

        callGraphChart.setYLabelAlignment(com.mindfusion.drawing.Align.Near);

        // The style is built around the renderer of the first series in the plot.
        BarRenderer renderer = (BarRenderer) callGraphChart.getPlot().getSeriesRenderers().get(0);

        callGraphChart.getPlot().setSeriesStyle(
                new HBarSeriesStyle(
                        new SolidBrush[] {
                                new SolidBrush(new Color(58, 92, 124)),
                                new SolidBrush(new Color(118, 128, 147))
                        },
                        new SolidBrush[]{
                                new SolidBrush(new Color(102, 154, 204)),
                                new SolidBrush(new Color(156, 170, 198))
                        },
                        new SolidBrush(Color.BLACK),
                        0.5,
                        DashStyle.Solid, renderer)
        );
        // Replaces the empty GroupLayout from initComponents so the chart fills the frame.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(callGraphChart, BorderLayout.CENTER);
        progress += 10;
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress));

        toFront();
        this.updateUI();

    }

    /**
     * Fills a two-column Name/Value sheet from one of four record lists. The list is chosen by the
     * last menu in Globals, not by an argument. Any other menu returns before the frame is
     * changed.
     */
    public void TaskFileIni() {
        List<IniFileDataRec> iniData = null;
        // Check what type of task is current
        switch (Globals.GetInstance().getLastMenuSelected()) {
            case Globals.MENU_ENV_VAR:
                iniData = this.envLog;
                break;
            case Globals.MENU_FILE_PERM:
                iniData = this.permLog;
                break;
            case Globals.MENU_CHECKSUMS:
                iniData = this.checksumsLog;
                break;
            case Globals.MENU_COLLECT_DIFFERENCES:
                iniData = this.differencesLog;
                break;
            default:
                return;
        }
        // Get the loader of the data
        DataLoader loader = DataLoader.getInstance();
        
        // Calculate progress indicators
        ByRef<Integer> percent = new ByRef<>(0);
        ByRef<Integer> lineForNextPercent = new ByRef<>(percent.get());
        ByRef<Integer> progress = new ByRef<>(0);
        ByRef<Integer> currentLine = new ByRef<>(0);
        // Reset progressbar
        loader.fireProcessTitleChanged(new ProgressChangeEvent(loader, "Parsing log data", 0));
        // create sheet
        this.DataRows = iniData.size() + 1; // add header row count since indexing starts from zero
        this.DataCols = 2;
        this.PrepareSheet();
        // inc progress
        progress.set(1);
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
        // Store the number of rows and cols to determine if any additional hiding operation
        // is needed
        int MAX_ROW_COUNT = view.getActiveWorksheet().getRows().getCount();
        int MAX_COLUMN_COUNT = view.getActiveWorksheet().getColumns().getCount();
        // Begin initialising cells
        currentDataSheet.beginInit();
        // show all data
        if (currentDataSheet.getAutoFilter() != null) {
            currentDataSheet.getAutoFilter().showAllData();
        }
        // Clear sheet data
        currentDataSheet.clear();
        // Add header to sheet
        currentDataSheet.getCells().get(0, 0).setData("Name");
        currentDataSheet.getCells().get(1, 0).setData("Value");
        // Freeze first row to have header info
        currentDataSheet.setFrozenRowCount(1);
        // Set the column width for the value column to 150 points
        currentDataSheet.getColumns().get(1).setWidth(Measure.point(150));
        // Get the style of the header row
        IStyle style = currentDataSheet.getCellRanges().get(0, 0, DataCols - 1, 0).getStyle();
        // Set the header background to specific colour and set the header of text to be centered
        style.setBackground(new SolidBrush(new Color(242,242,242)));
        style.setHorizontalAlignment(HorizontalAlignment.Center);
        // Set workbook with autofilter
        currentDataSheet.getCellRanges().get(0, 0, DataCols - 1, DataRows).autoFilter();
        // Added autofilter change listener
        currentDataSheet.addWorksheetListener(new WorksheetAdapter() {
            public void autoFilterChanged(AutoFilterChangedEvent e) {
                setCellStyle(false);
            }
        });
        // inc progress
        progress.set(2);
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
        // Inc the current row index counter to leave the first row(header)
        // untouched
        final int[] index = {1};
        
        // Adjust the column widths and row height to the content
        // Get the default font
        Font font = Font.decode(currentDataSheet.getCells().get(0, 1).getStyle().getFontName() + "-" + currentDataSheet.getCells().get(0, 1).getStyle().getFontSize().toString());
        // Get the longest value from the name column in order to adjust the width of the columns accordingly
        String longestStrName = iniData.stream()
                .map(r -> r.getName())
                .collect(Collectors.toList())
                .stream()
                .max(Comparator.comparingLong(String::length))
                .orElse("Name");
        // inc progress
        progress.set(3);
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
        // Get the longest value from the value column in order to adjust the width of the columns accordingly        
        String longestStrValue = iniData.stream()
                .map(r -> r.getValue())
                .collect(Collectors.toList())
                .stream()
                .max(Comparator.comparingLong(String::length))
                .orElse("Value");
        // Set the height of the row
        currentDataSheet.setDefaultRowHeight(Measure.pixel(TextRenderer.measureText(longestStrName, Float.MAX_VALUE, font).getHeight()));
        // Set the width of the name column
        currentDataSheet.getColumns().get(0).setWidth(Measure.pixel(Math.min(1.05 * TextRenderer.measureText(longestStrName, Float.MAX_VALUE, font).getWidth(), 850.0)));
        // Set the width of the column of the value column
        currentDataSheet.getColumns().get(1).setWidth(Measure.pixel(Math.min(Math.max(1.05 * TextRenderer.measureText(longestStrValue, Float.MAX_VALUE, font).getWidth(), 100.0), 850.0)));
        // inc progress
        progress.set(4);
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
        // Calculate progress
        percent.set(iniData.size() / (99 - progress.get()));
        lineForNextPercent.set(percent.get() + progress.get());
        // iterate the data that is to be loaded
        iniData.forEach(v -> {   // Add data to rows and columns
                            currentDataSheet.getCells().get(0, index[0]).setData(v.getName());
                            currentDataSheet.getCells().get(1, index[0]).setData(v.getValue());
                            // Inc index
                            index[0]++;
                            // inc the progress if necessary
                            if (currentLine.get() >= lineForNextPercent.get()) {
                                progress.set(progress.get() + 1);
                                lineForNextPercent.set(lineForNextPercent.get() + percent.get());
                                loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
                            }
                            // increment line counter
                            currentLine.set(currentLine.get() + 1);
                        });
        // Set the style of the cells
        setCellStyle(true);
        resizeSheetViewPanel(DataRows, DataCols);
        // End init of the cells that are loaded
        currentDataSheet.endInit();
        // Hide the rows that do not contain data
        view.getActiveWorksheet().getRows().get(DataRows, MAX_ROW_COUNT - 1).setIsHidden(true);
        // Hide the columns that do not contain data
        view.getActiveWorksheet().getColumns().get(2, MAX_COLUMN_COUNT - 1).setIsHidden(true);
        // Set the progress to 100%
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, 100));
        // Put the sheet view into the frame
        FinalizeSheet();
        // Update the ui
        view.updateUI();
        pnlView.updateUI();
        scrView.updateUI();
        this.updateUI();
        // Gives the sheet keyboard focus so Ctrl+A and arrow keys work at once.
        view.requestFocus();
    }

    /**
     * 
     * @param changeAlignment
     */
    private void setCellStyle(boolean changeAlignment) {
        // Restyles the current sheet over columns 0..DataCols and rows 1..DataRows. It is called after
        // loads, sorts and autofilter changes.
        Brush b1 = new SolidBrush(new Color(240, 240, 240));
        Brush b2 = new SolidBrush(new Color(255, 255, 255));
        // Hide the worksheet while restyling
        currentDataSheet.setVisible(false);
        // visible row counter and index of the last row seen
        int[] r = new int[] {0, -1};
        // Iterate all cells and alternate the background color of the visible rows
        currentDataSheet.getCellRanges()
                .get(0, 1, DataCols, DataRows)
                .forEach(cell -> {
                                    if (changeAlignment) {
                                        cell.getStyle().setHorizontalAlignment(HorizontalAlignment.Left);
                                    }
                                    if (cell.isHidden()) {
                                        return;
                                    }
                                    // The first visible cell sets the current row. A later cell
                                    // with a different row number counts as the next visible row.
                                    if (r[1] == -1) {
                                        r[1] = cell.getRow();
                                    }
                                    if (r[1] != cell.getRow()) {
                                        r[0]++;
                                        r[1] = cell.getRow();
                                    }
                                    // Stripes follow visible rows, so rows hidden by a filter do
                                    // not break the pattern. For example, with rows 1 and 2
                                    // visible, row 3 hidden and row 4 visible, the fills are grey,
                                    // white, then grey.
                                    if (r[0] % 2 == 0) {
                                        cell.getStyle().setBackground(b1);
                                    } else {
                                        cell.getStyle().setBackground(b2);
                                    }
                });
        // Show the worksheet again
        currentDataSheet.setVisible(true);
    }

    /*
        clear previous content and set up the sheet view
    */
    public void PrepareSheet() {

        // removePreviousContent runs first and drops the old "Data" sheet, so adding a sheet with
        // the same name does not clash.
        NewlyCreated = true;
        removePreviousContent();

        currentDataSheet = workbook.getWorksheets().add("Data");

    	// prepare clean document
        if (NewlyCreated) {

            // Shows the internal frame as a palette without root-pane decoration.
            putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);        
            getRootPane().setWindowDecorationStyle(JRootPane.NONE);

            // Sets up the view as a plain read-only table: no headers, formula bar, grid lines or
            // tab controls, and clicks select whole rows.
            view.setShowHeaders(false);
            view.setShowActiveCell(false);
            view.setShowFormulaBar(false);
            view.setShowCreateNewTab(false);
            view.setShowGridLines(false);
            view.setShowTabs(false);
            view.setSelectionType(SelectionType.EntireRow);
            view.setShowAutoFilterRange(false);
            // Ctrl+A selects the whole sheet while the frame's window has focus.
            view.registerKeyboardAction((ActionEvent e) ->
            {
                view.getSelection().selectAll();
            }, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
            // The view outlives each sheet, so its cell listener is added once.
            if (!cellListenerAdded) {
                cellListenerAdded = true;
                view.addViewListener(new WorkbookViewAdapter() {
                   @Override
                    public void cellClicked(CellMouseEvent e) {
                        // Add context menu for each cell to allow copying of the cell
                        // and/or of multiple cells
                        if (e.getButton() == MouseEvent.BUTTON3) {
                            JPopupMenu contextMenu = new JPopupMenu();
                            JMenuItem miCopySelection = new JMenuItem("Copy");
                            miCopySelection.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
                            JMenuItem miCopyCell = new JMenuItem("Copy Cell");
                         
                            miCopySelection.addActionListener(ev -> {
                                view.copy();
                            });

                            miCopyCell.addActionListener(ev -> {
                                String data = e.getCell().getDisplayValue();
                                Transferable copy = new StringSelection(data);                        
                                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                                // This frame is registered as the clipboard owner. Its
                                // lostOwnership callback does nothing.
                                clipboard.setContents(copy, iFrame.this);
                            });
                            contextMenu.add(miCopySelection);
                            contextMenu.add(miCopyCell);
                            contextMenu.show(view, e.getX(), e.getY());
                        }
                    }
                    @Override
                    public void inplaceEditStarting(InplaceEditValidationEvent e) {
                        // Cancelling every in-place edit keeps the table read-only.
                        e.setCancel(true);
                    }
                    @Override
                    public void activeCellChanged(EventObject e) {
                        // Keeps the active cell in sight when the keyboard moves it. The cell's
                        // top-left is compared against the visible area, shifted by the scroll
                        // offset, using the horizontal scrollbar's height as the step size.
                        Cell c = view.getActiveCell();
                        Measure x = view.toGlobalX(Measure.pixel(0.0), c.getColumn(), c.getRow());
                        Measure y = view.toGlobalY(Measure.pixel(0.0), c.getColumn(), c.getRow());
                        int scrHBarHeight = scrView.getHorizontalScrollBar().getHeight();
                        Rectangle vr = new Rectangle(
                                scrView.getVisibleRect().x,
                                scrView.getVisibleRect().y + scrView.getVerticalScrollBar().getValue(),
                                scrView.getWidth(),
                                scrView.getHeight() - scrHBarHeight - 1);

                        // When neither the cell's top nor a point one step below it is visible,
                        // the cell has jumped out of view, so the view is re-centred on it.
                        if (!vr.contains(new Point((int) x.getAmount(), (int) y.getAmount())) &&
                                !vr.contains(
                                        new Point((int) x.getAmount(), (int) y.getAmount() + scrHBarHeight + 1))) {
                            int cellCenterY = (int) (y.getAmount() + scrHBarHeight / 2.0);
                            // Puts the cell's middle at the centre of the view. For example, a
                            // cell at y 1000 with a 15 px step and a 400 px view gives a start of
                            // 1007 - 200 = 807.
                            int vrStartY = (int) (cellCenterY - vr.height / 2.0);

                            if (vrStartY < 0) {
                                vrStartY = 0;
                            }
                            // The start is clamped so the view does not scroll past the top or
                            // past the panel's bottom.
                            if ((vrStartY + vr.height) > pnlView.getHeight()) {
                                vrStartY = pnlView.getHeight() - vr.height;
                            }
                            vr = new Rectangle(vr.x, vrStartY, vr.width, vr.height);
                            scrView.getVerticalScrollBar().setValue(vrStartY);
                        } else {
                            // When the cell is only partly visible, the view moves by one step
                            // instead.
                            if (!vr.contains(
                                    new Point((int) x.getAmount(), (int) y.getAmount() - 1)) ||
                                    !vr.contains(
                                            new Point((int) x.getAmount(), (int) y.getAmount() + scrHBarHeight + 1))) {
                                int scroll = 0;
                                if (y.getAmount() < vr.y) {
                                    scroll = -scrHBarHeight;
                                    // The new value is snapped to a multiple of the step. With a
                                    // 15 px step and value 100, scrolling up gives 85, which
                                    // leaves a remainder of 10, so the move becomes -10 and lands
                                    // on 90.
                                    int remainder = (scrView.getVerticalScrollBar().getValue() + scroll) % scrHBarHeight;
                                    if (remainder != 0) {
                                        scroll = -remainder;
                                    }
                                }
                                if (y.getAmount() + scrHBarHeight > (vr.y + vr.height)) {
                                    scroll = scrHBarHeight;
                                    // Scrolling down from 100 gives 115, a remainder of 10, so the
                                    // move becomes 5 and lands on 105.
                                    int remainder = (scrView.getVerticalScrollBar().getValue() + scroll) % scrHBarHeight;
                                    if (remainder != 0) {
                                        scroll -= remainder;
                                    }
                                }
                                scrView.getVerticalScrollBar().setValue(scrView.getVerticalScrollBar().getValue() + scroll);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 
     * @param path
     * @throws lanlenor.NoExportDataException
     */
    public void ExportCallGraph (String path) throws NoExportDataException {

        // This exception is thrown only when no diagram exists. Export failures are logged and
        // shown in a dialog instead.
        if (diagram == null) {
            throw new NoExportDataException("There is no call graph to export!");
        }

        try {

            // The check is case-sensitive. "report" becomes "report.pdf", and "out.PDF" becomes
            // "out.PDF.pdf". Surrounding spaces are trimmed.
            if (!path.trim().endsWith(".pdf")) {
                path = path.trim() + ".pdf";
            }

            PdfExporter pdf = new PdfExporter();
            pdf.export(diagram, path);

        }
        catch(Exception e) {
            LOG.log(Level.SEVERE, "Error exporting to PDF", e);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error exporting to PDF", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Currently does nothing
    private void resizeSheetViewPanel(int rows, int columns) {
    }

    /**
     * Nests the workbook view in pnlView inside scrView, and places that in the centre of the
     * content pane. It runs after the sheet has been filled.
     */
    public void FinalizeSheet() {

        if (NewlyCreated) {

            view.setBounds(getContentPane().getParent().getBounds());
            getContentPane().setLayout(new BorderLayout());
            scrView.setViewportView(pnlView);
            pnlView.setLayout(new BorderLayout());
            pnlView.add(view, BorderLayout.CENTER);
            getContentPane().add(scrView, BorderLayout.CENTER);

        }
    }

    /**
     * Builds the per-method totals table: name, count and sum columns. The count cell gets a bar
     * image scaled to the largest count. DataRows comes from StartTask.
     */
    public void TaskJvmTotal() {

        this.DataCols = 3;

        PrepareSheet();
        
        currentDataSheet.beginInit();
        
        if (currentDataSheet.getAutoFilter() != null) {
            currentDataSheet.getAutoFilter().showAllData();
        }
        
        currentDataSheet.clear();

        currentDataSheet.getCells().get(0, 0).setData("Method");
        currentDataSheet.getCells().get(1, 0).setData("Count");
        currentDataSheet.getCells().get(2, 0).setData("Sum");

        currentDataSheet.setFrozenRowCount(1);

        // count column width
        currentDataSheet.getColumns().get(1).setWidth(Measure.point(150));
        IStyle style = currentDataSheet.getCellRanges().get(0, 0, DataCols - 1, 0).getStyle();

        style.setBackground(new SolidBrush(new Color(242,242,242)));
        style.setHorizontalAlignment(HorizontalAlignment.Center);

        currentDataSheet.getCellRanges().get(0, 0, DataCols - 1, DataRows).autoFilter();

        // Added autofilter change listener
        currentDataSheet.addWorksheetListener( new WorksheetAdapter() {
                    public void autoFilterChanged(AutoFilterChangedEvent e) {
                        setCellStyle(false);
                    }
                }
        );

        final int[] index = {1};

        // Pixel width of the count column and height of the header row. These size the bar images
        // drawn in the count cells.
        int ColWidth = (int) currentDataSheet.getColumns().get(1).getWidth().convertTo(MeasureUnit.Pixel, conversionContext).getAmount();
        int ColHeight = (int) currentDataSheet.getRows().get(0).getHeight().convertTo(MeasureUnit.Pixel, conversionContext).getAmount();
        Color cellBkgnd = currentDataSheet.getColumns().get(1).getStyle().getBackground().toColor();

        Font font = Font.decode(currentDataSheet.getCells().get(0, 1).getStyle().getFontName() + "-" + currentDataSheet.getCells().get(0, 1).getStyle().getFontSize().toString());
        // Longest method name for measuring column 0. Optional.get requires a non-empty map.
        String LongestStr = callCountsSorted.keySet().stream().max(Comparator.comparingLong(String::length)).get();
        long MaximumValue = callCountsSorted.values().stream()
                .max(Comparator.comparingLong(LongSummaryStatistics::getCount))
                .get()
                .getCount();

        currentDataSheet.setDefaultRowHeight(Measure.pixel(TextRenderer.measureText(LongestStr, Float.MAX_VALUE, font).getHeight()));
        currentDataSheet.getColumns().get(0).setWidth(Measure.pixel(Math.min(1.05 * TextRenderer.measureText(LongestStr, Float.MAX_VALUE, font).getWidth(), 850.0)));

        callCountsSorted.forEach((k, v) -> {
                                                currentDataSheet.getCells().get(0, index[0]).setData(k);
                                                currentDataSheet.getCells().get(1, index[0]).setData(v.getCount());
                                                currentDataSheet.getCells().get(2, index[0]).setData(v.getSum());

                                                try {
                                                    IStyle stl = currentDataSheet.getCells().get(1, index[0]).getStyle();
                                                    // Resets the count cell's own style before the bar
                                                    // texture is applied.
                                                    stl.reset();

                                                    // The bar width is the column width scaled by count
                                                    // over the maximum, with integer division. A 200 px
                                                    // column, a count of 30 and a maximum of 120 give a
                                                    // 50 px bar. The bar is 70% of the row height and is
                                                    // drawn over an image of the full cell in the
                                                    // column's background colour.
                                                    TextureBrush brush = new TextureBrush(
                                                            Globals.generateImage(
                                                                    Math.round(ColWidth * v.getCount() / MaximumValue),
                                                                    Math.round(ColHeight * 0.7f),
                                                                    new Color(255, 140, 102),
                                                                    Globals.generateImage(ColWidth,ColHeight, cellBkgnd)
                                                            )
                                                    );

                                                    stl.setFontBold(true);
                                                    stl.setBackground(brush);
                                                } catch (Exception e) {
                                                    // A failure styling one row is logged, and the loop
                                                    // moves on to the next row.
                                                    Logger.getLogger(iFrame.class.getName()).log(Level.SEVERE, null, e);
                                                }
                                                index[0]++;
                                            });
        resizeSheetViewPanel(DataRows, DataCols);
        // Stripes the rows after all data is written and before endInit applies the batch.
        setCellStyle(false);
        currentDataSheet.endInit();
        FinalizeSheet();
        view.updateUI();
        this.updateUI();
    }

    /**
     * Lists each distinct thread name in mainDtSum, by grouping on getThread.
     * Collectors.groupingBy throws on a null key, so every record needs a thread.
     */
    public void UpdateFilter() {
        if (mainDtSum != null) {
            threadFilterLst = mainDtSum.stream()
                    .collect(Collectors.groupingBy(TracedCallsSum::getThread)).keySet()
                    .stream()
                    .collect(Collectors.toList());

            // The "<all threads>" entry comes last. ApplyFilter recognises it as the choice that
            // restores the full list.
            threadFilterLst.add("<all threads>");
        }

    }

    /**     
     * 
     * @param FilterValue
     */
    public void ApplyFilter(String FilterValue) {
        if (mainDtSum != null) {
            // The "<all threads>" entry restores the full list. Any other value keeps the calls
            // of the thread of that name. Each filter starts from this frame's full list rather
            // than narrowing the last result, even when the loader has since read another log.
            // The last task then runs again on the new list.
            if (FilterValue.trim().equals("<all threads>")) {
                mainDtSum = allDtSum;
            }
            else {
                mainDtSum = allDtSum
                        .stream()
                        .filter(t ->
                                t.getThread().equals(FilterValue))
                        .collect(Collectors.toList());
            }
            // set the last applied filter for store
            Globals.GetInstance().setLastFilterApplied(FilterValue);
            // run the last task again with the filtered data
            StartTask(Globals.GetInstance().getLastMenuSelected());
        }
    }

    /**
     * 
     * @param cell
     */
    public void SortData(Cell cell) {
        // Remove the sort arrows from all header cells of the sheet being sorted
        currentDataSheet
                .getCellRanges()
                .get(0, 0, DataCols - 1, 0)
                .forEach(
                        c -> {      if (c.getDisplayValue().endsWith("\u25B2") || c.getDisplayValue().endsWith("\u25BC")) {
                                        c.setData(c.getDisplayValue().substring(0, c.getDisplayValue().length() - 1));
                                    }
                        }
                );       

        SortOptions sortOptions = new SortOptions();
        sortOptions.setDirection(SortDirection.TopToBottom);
        SortKey key = new SortKey(cell.getColumn());
        // A column with no stored order counts as ascending, so the first click on it sorts
        // descending. Later clicks alternate.
        SortOrder lastOrder = lstSortedKeys.containsKey((long) cell.getColumn()) ?
                lstSortedKeys.get((long) cell.getColumn()) : SortOrder.Ascending;

        key.setOrder(lastOrder == SortOrder.Ascending ? SortOrder.Descending : SortOrder.Ascending);
        sortOptions.getKeys().add(key);

        // Only the data rows move. The header row 0 stays in place.
        currentDataSheet.sort(currentDataSheet.getCellRanges().get(0, 1, DataCols - 1, DataRows), sortOptions);
        lstSortedKeys.put((long) cell.getColumn(), key.getOrder());
        // The header keeps its first word plus an arrow for the new order, so "Count" becomes
        // "Count ▼" after a descending sort.
        cell.setData(String.format("%s %s", cell.getData().toString().split(" ")[0], key.getOrder() == SortOrder.Ascending ? "\u25B2" : "\u25BC"));
        
        // Sorting moves the rows, so the stripes are redrawn to match the new order.
        setCellStyle(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Gives the empty frame a default content size of 245 by 222. The Task methods later
        // replace this layout with a BorderLayout.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 245, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 222, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * Builds the call tree from treeMap. The first pass makes one node per non-main call, keyed by
     * line id. The second pass attaches children to their parents. Kept nodes with a dropped
     * parent are then moved, and calls repeating a caller's name are removed.
     */
    private void TaskCallDiagTree() {
        removePreviousContent();
        DataLoader loader = DataLoader.getInstance();
        // Calculate progress indicators
        ByRef<Integer> percent = new ByRef<>(treeMap.size() / 40);
        ByRef<Integer> lineForNextPercent = new ByRef<>(percent.get());
        ByRef<Integer> progress = new ByRef<>(0);
        ByRef<Integer> currentLine = new ByRef<>(0);
        // create map for parents
        HashMap<Long, DefaultMutableTreeNode> parentsMap = new HashMap<>();
        
        treeMap.forEach((id, map) -> {
                            map.forEach((tcr, numberOfCalls) -> {
                                                   // The main entry gets no node here. It becomes the
                                                   // root below.
                                                   if (tcr.getLineId() != Globals.mainLineId) {
                                                       DefaultMutableTreeNode node = new DefaultMutableTreeNode(tcr.getCalledMethodName() + " -> " + numberOfCalls);
                                                       node.setUserObject(new Pair(tcr, numberOfCalls));
                                                       parentsMap.put(tcr.getLineId(), node);
                                                   }
                                               }
                            );
                            // inc the progress if necessary
                            if (currentLine.get() >= lineForNextPercent.get()) {
                                progress.set(progress.get() + 1);
                                lineForNextPercent.set(lineForNextPercent.get() + percent.get());
                                loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
                            }
                            // increment line counter
                            currentLine.set(currentLine.get() + 1);
                        });
        // take the main as root
        Map<TracedCallsRec, Integer> possibleRoots = treeMap.get(Globals.mainLineId);

        // Without entries under the main line id no tree is built, and the frame stays empty.
        if (possibleRoots == null) {
            return;
        }

        root = null;
        for(Map.Entry<TracedCallsRec, Integer> e : possibleRoots.entrySet()) {
            // Only an entry whose name contains "main" and that was called once qualifies. When
            // several qualify, the last one in iteration order becomes the root.
            if (!e.getKey().getCalledMethodName().contains("main") || e.getValue() != 1) {
                continue;
            }

            root = new DefaultMutableTreeNode(e.getKey().getCalledMethodName());
            root.setUserObject(new Pair(e.getKey(), e.getValue()));
        }
        // Nor is one built when no child of main is the root, as in a log where main is not
        // traced.
        if (root == null) {
            return;
        }
        // inc the progress
        progress.set(progress.get() + 10);
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
        List<DefaultMutableTreeNode> toKeep = new ArrayList<>();
        List<DefaultMutableTreeNode> toRemove = new ArrayList<>();
        // Calculate progress indicators
        percent.set(treeMap.size() / 40);
        lineForNextPercent.set(percent.get());
        currentLine.set(0);
        
        // A key whose line id has a node is that call's parent, and its Begin records become
        // children. The main line id's calls go directly under the root. Other keys add nothing.
        for(Map.Entry<Long, Map<TracedCallsRec, Integer>> e : treeMap.entrySet()) {

            long id = e.getKey();
            Map<TracedCallsRec, Integer> map = e.getValue();

            DefaultMutableTreeNode parent = parentsMap.get(id);
            if (parent != null){
                // parent
                for (Map.Entry<TracedCallsRec, Integer> entry: map.entrySet()) {
                    TracedCallsRec tcr = entry.getKey();
                    int numberOfCalls = entry.getValue();
                    if (tcr.getAction().equals(ActionType.Begin)) {
                        // not to duplicate
                        DefaultMutableTreeNode child = parentsMap.get(tcr.getLineId());
                        child.setUserObject(new Pair(tcr, numberOfCalls));
                        Boolean isRecursive = tcr.getIsRecursive();
                        // A call whose name already appears among its callers is queued for
                        // removal. Other calls are kept and may be moved later.
                        Boolean markedRecursive = hasParentsWithSameName(tcr);

                        if (markedRecursive) {
                            toRemove.add(child);
                        }
                        else {
                            toKeep.add(child);
                        }

                        try {
                            // add detaches the child from any earlier parent, so a node reached
                            // twice ends up under the last parent visited.
                            parent.add(child);
                        }
                        catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            else if (id == Globals.mainLineId){
                // root
                for (Map.Entry<TracedCallsRec, Integer> entry: map.entrySet()) {
                    TracedCallsRec tcr = entry.getKey();
                    int numberOfCalls = entry.getValue();
                    // The main record itself is skipped, because it has no node in parentsMap.
                    if (tcr.getLineId() == Globals.mainLineId) {
                        continue;
                    }
                    DefaultMutableTreeNode child = parentsMap.get(tcr.getLineId());

                    try {
                        child.setUserObject(new Pair(tcr, numberOfCalls));
                    }
                    
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    root.add(child);
                }
            }
            // inc the progress if necessary
            if (currentLine.get() >= lineForNextPercent.get()) {
                progress.set(progress.get() + 1);
                lineForNextPercent.set(lineForNextPercent.get() + percent.get());
                loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
            }
            // increment line counter
            currentLine.set(currentLine.get() + 1);
        }

        JTree tree = new JTree(root) {
                    private static final long serialVersionUID = -7529279613935373078L;
                    
                    public void updateUI() {
                        // The renderer is cleared before the look-and-feel update and installed
                        // again after it, so every UI refresh ends with MethodsCellRenderer.
                        setCellRenderer(null);
                        super.updateUI();
                        setCellRenderer(new MethodsCellRenderer());
                        setRowHeight(0); // let the renderer decide the row height
                        setRootVisible(true);
                        setShowsRootHandles(true);
                    }
                };
        // The JTree constructor has already run updateUI, so this cast needs MethodsCellRenderer
        // to extend DefaultTreeCellRenderer.
        tree.setCellEditor(new DefaultTreeCellEditor(tree, (DefaultTreeCellRenderer) tree.getCellRenderer()));
        DefaultTreeModel model = ((DefaultTreeModel) tree.getModel());

        // move kept nodes whose parent is not kept under a kept node with the same method name as that parent
        for (DefaultMutableTreeNode n : toKeep) {
            
            // Only kept nodes whose parent is not kept are moved. Each goes under the first kept
            // node named like its old parent.
            if (!toKeep.contains((DefaultMutableTreeNode) n.getParent())){
                for (DefaultMutableTreeNode p : toKeep) {
                    String pName = ((Pair) p.getUserObject()).tcr.getCalledMethodName();
                    String nParentName = ((Pair) ((DefaultMutableTreeNode) n.getParent()).getUserObject()).tcr.getCalledMethodName();
                    if (pName.equals(nParentName)) {
                        p.add(n);
                        n.setParent(p);
                        break;
                    }
                }
            }
        }
        // inc the progress
        progress.set(progress.get() + 9);
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
        // remove the recursive duplicate nodes
        for(DefaultMutableTreeNode n: toRemove) {
            // removeNodeFromParent also removes the whole subtree below each node and notifies the
            // model's listeners.
            model.removeNodeFromParent(n);
        }

        // Reloads the model so the tree shows the moved and removed nodes.
        model.reload();
        SearchPanel pnlSearch = new SearchPanel();

        // Search runs over this tree's model. The panel sits under the tree in the south slot.
        initSearchPanel(pnlSearch, tree);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        getContentPane().add(pnlSearch, BorderLayout.SOUTH);
        // inc the progress
        progress.set(progress.get() + 1);
        loader.fireProcessProgressChanged(new ProgressChangeEvent(loader, null, progress.get()));
        this.updateUI();
    }

    /**
     * 
     * @param pnlSearch
     */
    private void initFindButtons(SearchPanel pnlSearch) {
        // Resets the panel after the search text changes. Next is enabled only for non-blank text
        // and becomes the root pane's default button, so Enter triggers it. Previous stays off
        // until a later match is shown.
        pnlSearch.setMessageText("");

        if (pnlSearch.getTextToSearch() != null && !pnlSearch.getTextToSearch().trim().isEmpty()) {
            pnlSearch.setNextButtonEnabled(true);
            JRootPane rootPane = SwingUtilities.getRootPane(pnlSearch.getFindNextButton());
            rootPane.setDefaultButton(pnlSearch.getFindNextButton());
            pnlSearch.setPreviousButtonEnabled(false);
        }
        else {
            pnlSearch.setNextButtonEnabled(false);
            pnlSearch.setPreviousButtonEnabled(false);
        }
    }

    /**
     * 
     * @param pnlSearch
     * @param tree
     */
    private void initSearchPanel(SearchPanel pnlSearch, JTree tree) {

        pnlSearch.setNextButtonEnabled(false);
        pnlSearch.setPreviousButtonEnabled(false);

        // [0] current match index, [1] 1 when the search has to be run again
        int[] searchIndex = new int[]{-1, 0};
        List<DefaultMutableTreeNode> result = new ArrayList<>();

        pnlSearch.addSearchTextListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                // Any edit to the search text marks the results stale and puts the position back
                // before the first match.
                searchIndex[1] = 1;
                searchIndex[0] = -1;
                initFindButtons(pnlSearch);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                searchIndex[1] = 1;
                searchIndex[0] = -1;
                initFindButtons(pnlSearch);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                searchIndex[1] = 1;
                searchIndex[0] = -1;
                initFindButtons(pnlSearch);
            }    
        });

        pnlSearch.addButtonNextActionListener(e -> {
            // Moves to the next match, running the search first if the text changed. From -1 the
            // first click shows match 1.
            searchIndex[0]++;

            if (searchIndex[1] == 1) {
                searchInTree(tree, pnlSearch.getTextToSearch(), result);
                searchIndex[1] = 0;
            }

            // With no matches, the selection is cleared and the message says so.
            if (result.size() < 1) {
                tree.setSelectionPath(null);
                pnlSearch.setMessageText("No matches found.");
                return;
            }

            // With 3 matches, clicks show "1 of 3", then "2 of 3" with Previous enabled, then "3
            // of 3" with Next disabled.
            if (result.size() > 1 && searchIndex[0] > 0) {
                pnlSearch.setPreviousButtonEnabled(true);
            }

            pnlSearch.setMessageText(String.valueOf(searchIndex[0] + 1) + " of " + result.size());
            TreeNode[] nodes = ((DefaultTreeModel) tree.getModel()).getPathToRoot(result.get(searchIndex[0]));

            TreePath path = new TreePath(nodes);
            tree.scrollPathToVisible(path);
            tree.setSelectionPath(path);

            if (result.size() <= searchIndex[0] + 1) {
                pnlSearch.setNextButtonEnabled(false);
            }
        });

        pnlSearch.addButtonPreviousActionListener(e -> {
            // Steps back one match. Next is enabled again, and Previous is disabled on reaching
            // the first match.
            searchIndex[0]--;

            if (searchIndex[1] == 1) {
                searchInTree(tree, pnlSearch.getTextToSearch(), result);
                searchIndex[1] = 0;
            }

            pnlSearch.setNextButtonEnabled(true);
            pnlSearch.setMessageText(String.valueOf(searchIndex[0] + 1) + " of " + result.size());
            TreeNode[] nodes = ((DefaultTreeModel) tree.getModel()).getPathToRoot(result.get(searchIndex[0]));

            TreePath path = new TreePath(nodes);
            tree.scrollPathToVisible(path);
            tree.setSelectionPath(path);

            if (searchIndex[0] <= 0) {
                pnlSearch.setPreviousButtonEnabled(false);
            }
        });
    }

    /**
     * 
     * @param tree
     * @param toSearch
     * @param result
     */
    private void searchInTree(JTree tree, String toSearch, List<DefaultMutableTreeNode> result) {
        // Case-insensitive substring search over every tree node. Matches are collected into
        // result, which is cleared first so stale matches from an earlier search do not remain.
        String text = toSearch.trim().toLowerCase();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

        // Breadth-first order lists matches level by level, from the root down.
        Enumeration<TreeNode> e = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration();

        result.clear();
        DataLoader loader = DataLoader.getInstance();

        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            Pair p = (Pair) node.getUserObject();
            // The summary record supplies the parameters used to build a readable name for
            // matching.
            TracedCallsSum tcs = loader.getTcrToTcs().get(p.tcr);
            String pn = null;
            String nameOnly = p.tcr.getCalledMethod().toString();

            // Without a summary with parameters, or without the detailed log, the match uses the
            // call's getCalledMethod text as it is.
            if (tcs != null && !Globals.isNullOrEmpty(tcs.getParameters()) &&
                    loader.getMainDetailedLog() != null) {
                
                if (!tcs.getCalledMethod().contains("(")) {
                    pn = tcs.getCalledMethodName().substring(0, tcs.getCalledMethodName().lastIndexOf("."));
                    nameOnly = tcs.getCalledMethod().substring(pn.length());
                } else {
                    // For a method "a.b.C.run()" named "a.b.C.run" with parameters "int", pn
                    // becomes "a.b.C" and the text matched is "run(int)".
                    pn = tcs.getCalledMethod().substring(0, tcs.getCalledMethod().lastIndexOf("("));
                    pn = pn.substring(0, pn.lastIndexOf("."));
                    nameOnly = tcs.getCalledMethod().substring(tcs.getCalledMethodName().indexOf(pn) + pn.length() + 1, tcs.getCalledMethod().lastIndexOf("(")+1);
                    nameOnly += ((tcs.getParameters() == null) ? "": tcs.getParameters()) + ")";
                }
            }
            if (nameOnly.toLowerCase().contains(text)) {
                result.add(node);
            }
        }
    }

    /**
     * 
     * @param tcr
     * @return
     */
    private boolean hasParentsWithSameName(TracedCallsRec tcr) {
        // True when any caller up the chain, stopping before main, has the same method name as
        // this call.
        return hasParentsWithName(tcr, tcr.getCalledMethodName());
    }

    /**
     * 
     * @param tcr
     * @param name
     * @return
     */
    private boolean hasParentsWithName(TracedCallsRec tcr, String name) {

        // Walks up the call chain through lineIdDictionary. The walk stops at a missing parent or
        // at main, which is never compared. For the chain main → a(2) → b(3) → a(4), checking
        // record 4 compares b, then a(2), and returns true.
        TracedCallsRec parentTCR = this.lineIdDictionary.get(tcr.getParentLineId());
        if (parentTCR == null || parentTCR.getLineId() == Globals.mainLineId) {
            return false;
        }

        if (parentTCR.getCalledMethodName().equals(name)) {
            return true;
        }

        return hasParentsWithName(parentTCR, name);
    }

    /**
     * Both wrappers delegate to TaskFileIni, which picks the checksum or difference list from the
     * last menu in Globals.
     */
    private void TaskChecksums() {
        TaskFileIni();
    }

    private void TaskCollectDifferences() {
        TaskFileIni();
    }

    /**
     * Required by ClipboardOwner for the Copy Cell action. Losing the clipboard needs no cleanup
     * here.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
