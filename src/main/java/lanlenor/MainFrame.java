/*
 * Main application window. A tree menu on the left picks a view, and the split pane's right side
 * shows the config dialog, a desktop of command frames, or an iFrame built from a loaded CSV log.
 * Loading goes through InitContent: it zeroes the menu mask, shows a splash, runs loadContent on a
 * pool thread, then caches the frame under the node text and restores the mask minus entries whose
 * logs are missing. Command frames from the Debug menu run a command on a pool thread and feed its
 * result file back into InitContent. selectedInfoFrame, dataCacheMap, csvFileName and the shared
 * DataLoader hold the state that the clearing methods reset.
 */
package lanlenor;

import com.mindfusion.common.ByRef;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MainFrame extends javax.swing.JFrame {

    private static final long serialVersionUID = -3482124194776581624L;

    private static final Logger LOG = Logger.getLogger(MainFrame.class.getName());
    /**
     * Keyed by a tree node's text. Entries are added when an InitContent with a node completes,
     * and the map is emptied when a different log is opened or the config dialog's Run button is
     * pressed.
     */
    private final Map<String, iFrame> dataCacheMap = new HashMap<>();// use map as cache for recent iFrames
    /**
     * The frame on the right side, or the one being loaded. loadContent builds a new frame only
     * while this is null, so callers set it to null to force a fresh frame instead of reloading
     * into the current one.
     */
    private iFrame selectedInfoFrame = null;
    /**
     * Absolute path of the log picked through Open Log. Reopening the same path keeps the cache,
     * and tree entries that are not cached yet and the PDF export load from this path.
     */
    private String csvFileName = null;
    /**
     * Desktop pane that holds the Debug command frames. It uses a null layout, so each frame keeps
     * the bounds set in createInternalFrameWithTitle.
     */
    private javax.swing.JDesktopPane pnlSeparatedCommands;
    /**
     * Menu allowance mask saved when a load starts, while the live mask is zero. The completion
     * step of InitContent removes bits from it and then applies it.
     */
    private int oldMask = 0;
    private javax.swing.JMenu mnHelp;
    private javax.swing.JComboBox<String> cbThreadsFilter;
    private javax.swing.JScrollPane scrollTreeMenu;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSplitPane spltMainPanel;
    private javax.swing.JTree treeMenu;
    private javax.swing.JMenu mnFile;
    private javax.swing.JMenu mnDebug;
    private javax.swing.JMenuBar mnuMain;
    private javax.swing.JMenuItem moExit;
    private javax.swing.JMenuItem moExportCallGraphToPdf;
    private javax.swing.JMenuItem moOpenLog;
    private javax.swing.JMenuItem moLicense;
    private javax.swing.JMenuItem moAbout;

    private ConfigDialog configurationDialog;
    /**
     * Divider position in pixels. It is set again after every swap of the right component, so the
     * tree column keeps its width.
     */
    private int dividerLocation = 220;
    /**
     * Filter restored when the combo box is refilled. It starts as "<all threads>", is reset to
     * that by clearAllOldValuesIfExist, and is updated only after a filter has been applied.
     */
    private String lastSelectedThreadFilter;
    /**
     * The one listener this window keeps on the shared DataLoader. It is stored so that the next
     * InitContent can remove it before adding its own, and so that loader events do not reach
     * several splash updaters.
     */
    private ProgressChangeEventListener progressListener;

    /**
     * Kept in a field so initThreadsFilter can detach this exact instance while it replaces the
     * combo box model. Otherwise setModel, setSelectedItem and removeAllItems would fire
     * "comboBoxChanged" and start a filter run.
     */
    private final ActionListener ThreadChangedListener = new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            cbThreadsFilterActionPerformed(e);
        }
    };

    // iconifies every other internal frame when one is opened or restored
    private final InternalFrameListener IFListener = new InternalFrameAdapter() {

        @Override
        public void internalFrameOpened(InternalFrameEvent e) {
            // Iconified internal frames sit in the desktop as their desktop icons, which are not
            // JInternalFrame, so only frames still shown are folded.
            for (Component c : pnlSeparatedCommands.getComponents()) {
                if ((c instanceof JInternalFrame)) {
                    try {
                        JInternalFrame frame = (JInternalFrame) c;
                        if (!frame.equals(e.getInternalFrame())) {
                            // A vetoed iconify is logged below and the loop goes on with the next
                            // frame.
                            frame.setIcon(true);
                        }

                    } catch (PropertyVetoException ex) {
                        Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }

        }

        // Restoring one icon folds the other visible command frames in the same way, so the
        // restored frame is the only one left open.
        @Override
        public void internalFrameDeiconified(InternalFrameEvent e) {
            for (Component c : pnlSeparatedCommands.getComponents()) {
                if ((c instanceof JInternalFrame)) {
                    try {
                        JInternalFrame frame = (JInternalFrame) c;
                        if (!frame.equals(e.getInternalFrame())) {
                            frame.setIcon(true);
                        }

                    } catch (PropertyVetoException ex) {
                        Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
    };
    private JMenu mnProcess;
    private JMenuItem mntmTerminate;

    /**
     * The window listener ties the splash and process frames' always-on-top flag to this window's
     * focus, so they float above it only while it is active. initComponents must run first: it
     * creates treeMenu and the split pane, which initTreeMenu and showConfigDialog then fill.
     */
    public MainFrame() {
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowDeactivated(WindowEvent e) {
                // Either frame may not exist yet, so each is checked for null on its own.
                if (Globals.iSplFrame != null) {
                    Globals.iSplFrame.setAlwaysOnTop(false);
                }

                if (Globals.processFrame != null) {
                    Globals.processFrame.setAlwaysOnTop(false);
                }
            }

            @Override
            public void windowActivated(WindowEvent e) {
                if (Globals.iSplFrame != null) {
                    Globals.iSplFrame.setAlwaysOnTop(true);
                }

                if (Globals.processFrame != null) {
                    Globals.processFrame.setAlwaysOnTop(true);
                }
            }

        });
        setIconImage(Globals.SCALED_FRAME_ICON);
        initComponents();
        // Replaces the placeholder "root" model that initComponents gave the tree.
        initTreeMenu();
        lastSelectedThreadFilter = "<all threads>";
        // The window opens on the config dialog, and no log is loaded yet.
        showConfigDialog();
    }

    /**
     * Builds the fixed menu. Each node carries a MainTreeMenuNodeObject whose text is shown by
     * MenuTreeRenderer and also serves as the dataCacheMap key, and whose id is checked against
     * the menu mask. "JVM Data" groups two leaves and is not a leaf itself, so
     * treeMenuValueChanged ignores clicks on it.
     */
    private void initTreeMenu() {

        DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("", Globals.MENU_ROOT));

        DefaultMutableTreeNode treeConfig = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("Config", Globals.MENU_CONFIG));
        treeRoot.add(treeConfig);

        DefaultMutableTreeNode treeJVMData = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("JVM Data", Globals.MENU_JVM_MENU));
        DefaultMutableTreeNode treeTotalInfo
                = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("Total Info", Globals.MENU_JVM_TOTAL_INFO));
        treeJVMData.add(treeTotalInfo);
        DefaultMutableTreeNode treeDetailedInfo
                = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("Detailed Info", Globals.MENU_JVM_DETAILED_INFO));
        treeJVMData.add(treeDetailedInfo);
        treeRoot.add(treeJVMData);

        DefaultMutableTreeNode treeCallTree
                = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("Call Tree", Globals.MENU_CALL_TREE));
        treeRoot.add(treeCallTree);

        DefaultMutableTreeNode treeCallGraph
                = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("Call Graph", Globals.MENU_CALL_GRAPH));
        treeRoot.add(treeCallGraph);

        DefaultMutableTreeNode treeMethodData
                = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("Method Data", Globals.MENU_METHOD_DATA));
        treeRoot.add(treeMethodData);

        DefaultMutableTreeNode treeTimeMonitor
                = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("Time Monitor", Globals.MENU_TIME_MONITOR));
        treeRoot.add(treeTimeMonitor);

        DefaultMutableTreeNode treeEnvironmentVariables
                = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("Environment Variables", Globals.MENU_ENV_VAR));
        treeRoot.add(treeEnvironmentVariables);

        DefaultMutableTreeNode treeFilePermissions
                = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("File Permissions", Globals.MENU_FILE_PERM));
        treeRoot.add(treeFilePermissions);

        DefaultMutableTreeNode treeChecksums
                = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("Checksums", Globals.MENU_CHECKSUMS));
        treeRoot.add(treeChecksums);

        DefaultMutableTreeNode treeDifferences
                = new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("Differences", Globals.MENU_COLLECT_DIFFERENCES));
        treeRoot.add(treeDifferences);

        treeMenu.setModel(new DefaultTreeModel(treeRoot));

        treeMenu.setCellRenderer(new MenuTreeRenderer());

        // The tree's only selection listener. initComponents adds none, so selection does nothing
        // until this line.
        treeMenu.addTreeSelectionListener(this::treeMenuValueChanged);

        scrollTreeMenu.setViewportView(treeMenu);

    }

    /**
     * Handles a click on a leaf. Config shows the dialog. Any other entry either reuses its cached
     * frame or, on a cache miss, starts a load of csvFileName for that node through InitContent.
     */
    private void treeMenuValueChanged(TreeSelectionEvent evt) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeMenu.getLastSelectedPathComponent();

        // A selection that was cleared gives a null node.
        if (node == null) {
            return;
        }

        if (!node.isLeaf()) {
            return;
        }

        // IsMenuAllowed checks the node id against the current mask. During a load the mask is
        // zero, so clicks are ignored until the completion step restores it.
        if (((node.getUserObject() instanceof MainTreeMenuNodeObject)
                && (Globals.GetInstance().IsMenuAllowed(((MainTreeMenuNodeObject) node.getUserObject()).getNodeId())))) {
            Globals.GetInstance().setLastMenuSelected(((MainTreeMenuNodeObject) node.getUserObject()).getNodeId());

            // MENU_CONFIG is the id given to the Config node in initTreeMenu. It shows the config
            // dialog instead of a data frame.
            if (((MainTreeMenuNodeObject) node.getUserObject()).getNodeId() == Globals.MENU_CONFIG) {
                showConfigDialog();

                // The call graph overview belongs to the frame being left, so it is removed before
                // the config dialog replaces that frame.
                if (selectedInfoFrame != null) {
                    selectedInfoFrame.destroyOverview();
                }

            } else {
                String nodeName = ((MainTreeMenuNodeObject) node.getUserObject()).getNodeText();

                if (this.selectedInfoFrame != null) {
                    this.selectedInfoFrame.destroyOverview();
                }
                // The frame for this entry, or null if this node text has never been loaded since
                // the cache was last cleared.
                selectedInfoFrame = this.dataCacheMap.get(nodeName);//update selectedInfoFrame
                if (selectedInfoFrame == null) {
                    // With no log opened, csvFileName is null. It is wrapped as {null}, which
                    // makes InitContent call loadContent(node, null), so the frame is built from
                    // the node alone.
                    InitContent(node, csvFileName);

                } else {
                    // The overview was destroyed when the call graph frame was left, so a cached
                    // call graph frame rebuilds it before it is shown again.
                    if (((MainTreeMenuNodeObject) node.getUserObject()).getNodeId() == Globals.MENU_CALL_GRAPH) {
                        selectedInfoFrame.createOverview();
                    }

                    initThreadsFilter(node);
                    showSelectedInfoFrame();
                }
            }
        }
    }

    /**
     * Enables the thread filter only for the Detailed Info entry, and only when the selected frame
     * reports a non-empty thread list. In every other case the combo box is emptied and disabled.
     */
    private void initThreadsFilter(DefaultMutableTreeNode node) {
        // A null node, as passed for loads without a tree entry, always disables the filter.
        boolean enableThreadsFilter = (node != null)
                && ((MainTreeMenuNodeObject) node.getUserObject()).getNodeId() == Globals.MENU_JVM_DETAILED_INFO;

        if (selectedInfoFrame != null) {
            enableThreadsFilter = (selectedInfoFrame.getThreadFilterLst() != null)
                    && (selectedInfoFrame.getThreadFilterLst().size() > 0)
                    && enableThreadsFilter;
        }

        cbThreadsFilter.setEnabled(enableThreadsFilter);
if (enableThreadsFilter) {
            // The listener is detached while the list is replaced and the old choice restored, so
            // those changes do not run ApplyFilter. It is added back afterwards.
            cbThreadsFilter.removeActionListener(ThreadChangedListener);
            cbThreadsFilter.setModel(new DefaultComboBoxModel<>(selectedInfoFrame.getThreadFilterLst().toArray(new String[0])));
            // A DefaultComboBoxModel built from an array selects its first entry. This moves the
            // selection to the remembered filter when the list contains it.
            cbThreadsFilter.setSelectedItem(lastSelectedThreadFilter);
            cbThreadsFilter.addActionListener(ThreadChangedListener);

        } else {
            cbThreadsFilter.removeActionListener(ThreadChangedListener);
            // Emptying the list also runs with the listener detached, for the same reason.
            cbThreadsFilter.removeAllItems();
            cbThreadsFilter.addActionListener(ThreadChangedListener);
        }
    }

    /**
     * Builds every widget. jSeparator1 only fills the right side until showConfigDialog replaces
     * it. Closing the window exits the JVM, the same as the Exit item.
     */
    private void initComponents() {
        cbThreadsFilter = new javax.swing.JComboBox<>();
        spltMainPanel = new javax.swing.JSplitPane();
        scrollTreeMenu = new javax.swing.JScrollPane();
        treeMenu = new javax.swing.JTree();
        jSeparator1 = new javax.swing.JSeparator();
        mnuMain = new javax.swing.JMenuBar();
        mnFile = new javax.swing.JMenu();
        mnDebug = new javax.swing.JMenu("Debug");
        moOpenLog = new javax.swing.JMenuItem();
        moExportCallGraphToPdf = new javax.swing.JMenuItem();
        moExit = new javax.swing.JMenuItem();

        moLicense = new JMenuItem("Activate...");
        moAbout = new JMenuItem("About...");

        pnlSeparatedCommands = new javax.swing.JDesktopPane();
        configurationDialog = null;
        // Stays disabled until loadLicense finds no usable license.
        moLicense.setEnabled(false);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        cbThreadsFilter.setEnabled(false);
        cbThreadsFilter.setSelectedItem("<all threads>");
        cbThreadsFilter.addActionListener(this.ThreadChangedListener);
        getContentPane().add(cbThreadsFilter, java.awt.BorderLayout.PAGE_START);

        spltMainPanel.setDividerSize(1);

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");
        treeMenu.setModel(new DefaultTreeModel(rootNode));
        
        
        // Setting both sizes keeps the tree column at least 200 pixels wide inside its scroll
        // pane.
        treeMenu.setPreferredSize(new Dimension(200, 400));
        treeMenu.setMinimumSize(new Dimension(200, 400));
        scrollTreeMenu.setViewportView(treeMenu);

        spltMainPanel.setLeftComponent(scrollTreeMenu);
        spltMainPanel.setRightComponent(jSeparator1);

        getContentPane().add(spltMainPanel, java.awt.BorderLayout.CENTER);

        // A resize of the menu bar follows a resize of the window, so the splash is refitted to
        // the new frame size.
        mnuMain.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent evt) {
                mnuMainComponentResized(evt);
            }
        });

        mnFile.setText("File");

        moOpenLog.setText("Open Log");
        moOpenLog.addActionListener((java.awt.event.ActionEvent evt) -> {
            moOpenLogActionPerformed(evt);
        });
        mnFile.add(moOpenLog);

        moExportCallGraphToPdf.setText("Export Call Graph to PDF");
        moExportCallGraphToPdf.addActionListener((java.awt.event.ActionEvent evt) -> {
            moExportCallGraphToPdfActionPerformed(evt);
        });
        mnFile.add(moExportCallGraphToPdf);

        moExit.setText("Exit");
        moExit.addActionListener((java.awt.event.ActionEvent evt) -> {
            moExitActionPerformed(evt);
        });
        mnFile.add(moExit);

        JMenuItem miCollectPermissions = new JMenuItem("Collect File Permissions");
        miCollectPermissions.addActionListener(e -> {
            miCollectPermissionsActionPerformed(e);
        });

        JMenuItem miCalculateChecksums = new JMenuItem("Calculate Checksums");
        miCalculateChecksums.addActionListener(e -> {
            miCalculateChecksumsActionPerformed(e);
        });

        JMenuItem miCollectEnvironmentVariables = new JMenuItem("Collect Environment Variables");
        miCollectEnvironmentVariables.addActionListener(e -> {
            miCollectEnvironmentVariablesActionPerformed(e);
        });

        JMenuItem miCollectFilesInfo = new JMenuItem("Collect Files Info");
        miCollectFilesInfo.addActionListener(e -> {
            miCollectFilesInfoActionPerformed(e);
        });

        JMenuItem miShowDifferences = new JMenuItem("Show Differences");
        miShowDifferences.addActionListener(e -> {
            miShowDifferencesActionPerformed(e);
        });

        moLicense.addActionListener((ActionEvent e) -> {
            moLicenseActionPerformed(e);
        });

        moAbout.addActionListener((ActionEvent e) -> {
            moAboutActionPerformed(e);
        });

        mnHelp = new JMenu("Help");
        mnHelp.add(moLicense);
        mnHelp.add(moAbout);

        // The Debug menu holds the permissions, environment variables, checksums and differences
        // commands.
        mnDebug.add(miCollectPermissions);
        mnDebug.add(miCollectEnvironmentVariables);
        mnDebug.add(miCalculateChecksums);
        mnDebug.add(miShowDifferences);

        mnuMain.add(mnFile);
        mnuMain.add(mnDebug);
        
        mnProcess = new JMenu("Process");
        mnuMain.add(mnProcess);
        
        mntmTerminate = new JMenuItem("Terminate");
        mntmTerminate.addActionListener((e)->{
            // Terminate is handled entirely by Globals.destroyExecutingProcess.
            Globals.destroyExecutingProcess();
        });
        mnProcess.add(mntmTerminate);
        mnuMain.add(mnHelp);

        setJMenuBar(mnuMain);

        // pack sizes the window from the preferred sizes set above, including the tree's 200x400.
        pack();
    }

    /**
     * Modeless dialog, centered on the screen by Lanlenor.putWindowInCenter and kept above other
     * windows.
     */
    private void moAboutActionPerformed(java.awt.event.ActionEvent e) {
        AboutDialog ad = new AboutDialog(this);
        Lanlenor.putWindowInCenter(ad);
        ad.setAlwaysOnTop(true);
        ad.setAutoRequestFocus(true);
        ad.setVisible(true);
    }

    /**
     * Same steps as the other Debug commands: drop the call graph overview, put the command
     * desktop on the right, and allow at most one frame per title. It then builds the panel, wraps
     * it in an internal frame, and selects the frame and brings it to the front.
     */
    private void miCollectPermissionsActionPerformed(java.awt.event.ActionEvent e) {
        if (selectedInfoFrame != null) {
            selectedInfoFrame.destroyOverview();
        }

        if ((spltMainPanel.getRightComponent() != pnlSeparatedCommands)) {
            // A null layout lets each internal frame keep its own bounds inside the desktop.
            pnlSeparatedCommands.setLayout(null);
            spltMainPanel.setRightComponent(pnlSeparatedCommands);
        }

        // A frame with this exact title is still open, so the existing one is left as it is and no
        // second one is made.
        if (this.existsInternalFrameWithTitle("Collect File Permissions")) {
            return;
        }

        PanelCollectPermissions pcp = new PanelCollectPermissions();
        pcp.checkBoxVisible(false);
        pcp.collectPermissionsPanelEnabled(true);

        // The message is shown when the button is pressed while the panel's canExecute returns
        // false.
        final InternalFrameWithButton f = this.createInternalFrameWithTitle("Collect File Permissions", pcp,
                "There are no selected directories!", "Collect");

        // The action button follows the panel's file list: it is enabled only while at least one
        // entry is selected. It starts disabled.
        pcp.addFileListChangedEventListener((ev) -> {
            f.getActionButton().setEnabled(ev.getFileListSize() > 0);
        });

        f.getActionButton().setEnabled(false);
        f.setFrameIcon(new ImageIcon(Globals.SCALED_FRAME_ICON));
        pnlSeparatedCommands.add(f);

        try {
            // Selecting can be vetoed. That is only logged, and the frame stays on the desktop.
            f.setSelected(true);

        } catch (PropertyVetoException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Index 0 in the z-order is the topmost position, so the new frame sits in front of any
        // others.
        pnlSeparatedCommands.setComponentZOrder(f, 0);

        // The frame is added after the desktop is on screen, so layout and painting are requested
        // by hand.
        pnlSeparatedCommands.invalidate();
        pnlSeparatedCommands.repaint();
    }

    /**
     * Same flow as the permissions command. The button is tied to the file list in the same way
     * and starts disabled.
     */
    private void miCalculateChecksumsActionPerformed(java.awt.event.ActionEvent e) {
        if (selectedInfoFrame != null) {
            selectedInfoFrame.destroyOverview();
        }

        if ((spltMainPanel.getRightComponent() != pnlSeparatedCommands)) {
            pnlSeparatedCommands.setLayout(null);
            spltMainPanel.setRightComponent(pnlSeparatedCommands);
        }

        if (this.existsInternalFrameWithTitle("Calculate Checksums")) {
            return;
        }

        PanelCalculateChecksums pcp = new PanelCalculateChecksums();
        // The content pane has a null layout, so these absolute bounds place the panel directly.
        pcp.setBounds(-75, 0, 439, 74);
        pcp.checkBoxVisible(false);
        pcp.calculateChecksumsPanelEnabled(true);
        final InternalFrameWithButton f = this.createInternalFrameWithTitle("Calculate Checksums", pcp,
                "There is no selected directory!", "Calculate");

        pcp.addFileListChangedEventListener((ev) -> {
            f.getActionButton().setEnabled(ev.getFileListSize() > 0);
        });

        f.getActionButton().setEnabled(false);

        f.setFrameIcon(new ImageIcon(Globals.SCALED_FRAME_ICON));
        pnlSeparatedCommands.add(f);

        try {
            f.setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        pnlSeparatedCommands.setComponentZOrder(f, 0);

        pnlSeparatedCommands.invalidate();
        pnlSeparatedCommands.repaint();
    }

    /**
     * Unlike the file-based commands, no file-list listener is attached. The button starts
     * enabled, and canExecute alone decides whether it runs.
     */
    private void miCollectEnvironmentVariablesActionPerformed(java.awt.event.ActionEvent e) {
        if (selectedInfoFrame != null) {
            selectedInfoFrame.destroyOverview();
        }

        if ((spltMainPanel.getRightComponent() != pnlSeparatedCommands)) {
            pnlSeparatedCommands.setLayout(null);
            spltMainPanel.setRightComponent(pnlSeparatedCommands);
        }

        if (this.existsInternalFrameWithTitle("Collect Environment Variables")) {
            return;
        }

        PanelCollectEnvironmentVariables pcp = new PanelCollectEnvironmentVariables();
        pcp.setBounds(-60, 0, 435, 185);
        pcp.checkBoxVisible(false);
        pcp.collectEnvironmentVariablesPanelEnabled(true);

        final JInternalFrame f = this.createInternalFrameWithTitle("Collect Environment Variables", pcp,
                "Something is wrong!",
                "Collect");
        f.setFrameIcon(new ImageIcon(Globals.SCALED_FRAME_ICON));
        pnlSeparatedCommands.add(f);

        try {
            f.setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        pnlSeparatedCommands.setComponentZOrder(f, 0);

        pnlSeparatedCommands.invalidate();
        pnlSeparatedCommands.repaint();
    }

    /**
     * Same flow with a "Collect" button. The button starts enabled, and canExecute decides on the
     * click.
     */
    private void miCollectFilesInfoActionPerformed(java.awt.event.ActionEvent e) {
        if (selectedInfoFrame != null) {
            selectedInfoFrame.destroyOverview();
        }

        if ((spltMainPanel.getRightComponent() != pnlSeparatedCommands)) {
            pnlSeparatedCommands.setLayout(null);
            spltMainPanel.setRightComponent(pnlSeparatedCommands);
        }

        if (this.existsInternalFrameWithTitle(("Collect Files Info"))) {
            return;
        }

        PanelCollectFilesInfo pcp = new PanelCollectFilesInfo();
        pcp.setBounds(-75, 0, 439, 174);
        pcp.checkBoxVisible(false);
        pcp.collectFilesInfoPanelEnabled(true);
        final JInternalFrame f = this.createInternalFrameWithTitle("Collect Files Info", pcp,
                "There is no selected directory!",
                "Collect");

        f.setFrameIcon(new ImageIcon(Globals.SCALED_FRAME_ICON));
        pnlSeparatedCommands.add(f);

        try {
            f.setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        pnlSeparatedCommands.setComponentZOrder(f, 0);

        pnlSeparatedCommands.invalidate();
        pnlSeparatedCommands.repaint();
    }

    /**
     * Same flow. The "Find" button stays enabled, and canExecute checks for a directory or
     * checksums file.
     */
    private void miShowDifferencesActionPerformed(java.awt.event.ActionEvent e) {
        if (selectedInfoFrame != null) {
            selectedInfoFrame.destroyOverview();
        }

        if ((spltMainPanel.getRightComponent() != pnlSeparatedCommands)) {
            pnlSeparatedCommands.setLayout(null);
            spltMainPanel.setRightComponent(pnlSeparatedCommands);
        }

        if (this.existsInternalFrameWithTitle("Show Differences")) {
            return;
        }

        PanelShowDifferences pcp = new PanelShowDifferences();
        pcp.setBounds(-135, 0, 489, 74);
        pcp.checkBoxVisible(false);
        pcp.showDifferencesPanelEnabled(true);

        final JInternalFrame f
                = this.createInternalFrameWithTitle("Show Differences", pcp, "There is no selected directory or checksums file!", "Find");
        f.setFrameIcon(new ImageIcon(Globals.SCALED_FRAME_ICON));
        pnlSeparatedCommands.add(f);

        try {
            f.setSelected(true);

        } catch (PropertyVetoException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }

        pnlSeparatedCommands.setComponentZOrder(f, 0);
        pnlSeparatedCommands.invalidate();
        pnlSeparatedCommands.repaint();

    }

    /**
     * Asks for a key. On successful activation the key from LicenseChecker is written to the
     * license file, and the title and menu are updated.
     */
    void moLicenseActionPerformed(java.awt.event.ActionEvent e) {
        String result = ((JOptionPane.showInputDialog(
                (java.awt.Component) e.getSource(),
                "Please, type the license key:",
                "License key",
                JOptionPane.PLAIN_MESSAGE)));

        // A cancelled input dialog returns null, and nothing happens.
        if (result == null) {
            return;
        }

        // The activation result arrives as a future, and the file write runs afterwards on a pool
        // thread. A false result leaves the title and the Activate item as they were.
        LicenseChecker.activateWithErrorMessage(result, this).thenAcceptAsync((isActivated) -> {

            if (!isActivated) {
                return;
            }

            // true creates the HyperDebug folder if it is missing, so the path is never null here.
            String path = getLicenseFile(true);
            File f = new File(path);
            try {

                // CREATE opens the file, or makes it when absent, before the key is written.
                Writer w = Files.newBufferedWriter(f.toPath(),
                        StandardOpenOption.CREATE);
                w.write(LicenseChecker.getLicenseKey());
                w.flush();
                w.close();
                this.setTitle("Examplesoft HyperDebug");
                this.invalidate();
                this.repaint();
                this.moLicense.setEnabled(false);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        });

    }

    /**
     * Sets free mode when there is no license folder, no license file, an unreadable file, or a
     * first line that LicenseChecker rejects. In those cases the Activate item is enabled.
     */
    void loadLicense() {
        String licenseFilePath = getLicenseFile(false);

        // null means the HyperDebug folder does not exist, because getLicenseFile(false) never
        // creates it.
        if (licenseFilePath == null) {
            setTitle("Examplesoft HyperDebug (Free for non-commercial use)");
            Globals.isActivated = false;
            moLicense.setEnabled(true);
            invalidate();
            repaint();
            return;
        }

        File licenseFile = new File(licenseFilePath);
        if (licenseFile != null && Files.exists(licenseFile.toPath())) {
            try {
                // Only the first line is used as the key. An empty file gives no line, so none of
                // the settings below run.
                Files.readAllLines(licenseFile.toPath()).stream().findFirst()
                        .ifPresent((key) -> {
                            if (!LicenseChecker.setLicenseKey(key)) {
                                setTitle("Examplesoft HyperDebug (Free for non-commercial use)");
                                Globals.isActivated = false;
                                moLicense.setEnabled(true);
                            }
                        });

            } catch (IOException e) {
                setTitle("Examplesoft HyperDebug (Free for non-commercial use)");
                Globals.isActivated = false;
                moLicense.setEnabled(true);
                e.printStackTrace();
            }
        } else {
            setTitle("Examplesoft HyperDebug (Free for non-commercial use)");
            Globals.isActivated = false;
            moLicense.setEnabled(true);
        }
    }

    /**
     * Builds a closable, iconifiable command frame around the panel. Its button checks canExecute,
     * runs the command on a pool thread under a splash, then loads the file the command returns
     * into a data frame.
     */
    private InternalFrameWithButton createInternalFrameWithTitle(final String title, final HyperDebugRunCommand content,
            final String errorMessage, final String buttonName) {

        Map<String, Integer> m = Globals.idByName;

        ByRef<Integer> id = new ByRef<>();

        // The frame title picks the tree id. Every idByName key found in the title, ignoring case,
        // sets the id, so when several keys match, the last one in map order wins. If none
        // matches, the id stays null and the result is loaded without a node.
        m.forEach((k, v) -> {
            if (title.toLowerCase().contains(k.toLowerCase())) {
                id.set(v);
            }
        });

        final InternalFrameWithButton f = new InternalFrameWithButton(title);
        f.setClosable(true);
        f.setIconifiable(true);
        // IFListener folds the other command frames when this one opens or is restored.
        f.addInternalFrameListener(this.IFListener);
        f.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        f.getContentPane().setLayout(null);
        f.getContentPane().add(content.getCommandPanel());
        javax.swing.JButton btnAction = f.getActionButton();
        btnAction.setText(buttonName);
        btnAction.setFont(Globals.LABELS_FONT);
        // Absolute position inside the frame's null-layout content pane, near the lower right of
        // the 400x260 frame set below.
        btnAction.setBounds(280, 194, 95, 23);
        btnAction.addActionListener(ev -> {

            if (!content.canExecute()) {
                JOptionPane.showMessageDialog(f, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The splash is shown before the command starts and hidden when it completes.
            Globals.showSplash(Globals.mainFrame, title + " running...");
            // The lambda cannot assign a local variable, so the command's result path is passed
            // out through this holder.
            ByRef<String> filepathWrapper = new ByRef<>();

            final CompletableFuture<String> cf = CompletableFuture.supplyAsync(()
                    -> {
                try {
                    filepathWrapper.set(content.runCommand());//out var

                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.log(Level.SEVERE, null, e);
                }

                return "done";
            });

            // The supplier catches every Exception and still returns "done", so this step also
            // runs after a failed command. In that case filepathWrapper is unset and only the menu
            // is repainted.
            cf.thenRun(() -> {
                Globals.hideSplash(MainFrame.this);

                // A failed command, or one that returned null, loads nothing.
                if (filepathWrapper.get() != null) {
                    if (id.get() != null) {
                        MainTreeMenuNodeObject o = MainTreeMenuNodeObject.getById(id.get());
                        Globals.GetInstance().setLastMenuSelected(id.get());
                        // Clearing the frame makes loadContent build a new one for this result
                        // instead of reloading into the frame shown now.
                        selectedInfoFrame = null;
                        // With a node, the new frame is cached under that node's text when the
                        // load completes, replacing any earlier entry.
                        InitContent(new DefaultMutableTreeNode(o), filepathWrapper.get());

                    } else {
                        // Without a node the loaded frame is shown but not cached.
                        InitContent(filepathWrapper.get());
                    }
                }

                UpdateMenu();

            });

        });
        f.getContentPane().add(btnAction);
        f.setVisible(true);
        // 10,10 is relative to the desktop pane, which has a null layout.
        f.setBounds(10, 10, 400, 260);
        f.setFrameIcon(new ImageIcon(Globals.SCALED_FRAME_ICON));
        return f;
    }

    /**
     * Matches titles exactly, with case, against the frames currently in the desktop.
     */
    private boolean existsInternalFrameWithTitle(String title) {
        for (Component c : pnlSeparatedCommands.getComponents()) {
            if ((c instanceof JInternalFrame)) {
                JInternalFrame frame = (JInternalFrame) c;
                if (frame.getTitle().equals(title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the license path in a HyperDebug folder under the platform's default user directory.
     * When createIfMissing is false and the folder is absent, it returns null. The file itself may
     * still be missing, so callers check that it exists.
     */
    static String getLicenseFile(boolean createIfMissing) {
        String appDataFolder = FileSystemView.getFileSystemView().getDefaultDirectory().getPath();
        File hyperDebugFolder = new File(appDataFolder + "\\HyperDebug");

        if (!hyperDebugFolder.exists()) {
            if (!createIfMissing) {
                return null;
            }

            hyperDebugFolder.mkdir();
        }

        return hyperDebugFolder.getAbsolutePath() + "\\license.lic";

    }

    private void moOpenLogActionPerformed(java.awt.event.ActionEvent evt) {
        // The chooser starts in the process's working directory, made absolute and normalized.
        String CurrentDir = Paths.get(".").toAbsolutePath().normalize().toString();
        JFileChooser fc = new JFileChooser(CurrentDir);
        // Index 0 is the chooser's accept-all filter. Removing it leaves CsvFilter as the only
        // choice.
        fc.removeChoosableFileFilter(fc.getChoosableFileFilters()[0]);
        fc.addChoosableFileFilter(new CsvFilter());
        int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            // The suffix check is case-sensitive. "run.csv" passes, while "run.CSV" is rejected
            // with an error.
            if (!file.getAbsolutePath().endsWith(".csv")) {
                JOptionPane.showMessageDialog(this, "Can't open this log!", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // A different file empties the frame cache and the loader's log data. The same file
            // keeps the cache, so other tree entries are reused.
            if (!file.getAbsolutePath().equals(csvFileName)) {
                clearOldLogValuesIfExist();
            } else if (selectedInfoFrame != null) {
                // The same log stays loaded. Total Info gets its own frame again instead of the
                // one showing, which stays cached under its own entry.
                selectedInfoFrame.destroyOverview();
                selectedInfoFrame = null;
            }
            csvFileName = file.getAbsolutePath();
            // The recently used list gets each path only once.
            if (!Globals.GetInstance().mruList.getList().contains(csvFileName)) {
                Globals.GetInstance().mruList.store(csvFileName);
            }
            // Every log opened this way starts on Total Info, which is marked as the last selected
            // menu before the load.
            MainTreeMenuNodeObject o = MainTreeMenuNodeObject.getById(Globals.MENU_JVM_TOTAL_INFO);
            Globals.GetInstance().setLastMenuSelected(Globals.MENU_JVM_TOTAL_INFO);
            InitContent(new DefaultMutableTreeNode(o), csvFileName);
            UpdateMenu();
        }
    }

    /**
     * Used before a different log is loaded. csvFileName and the thread filter are kept, and the
     * caller overwrites csvFileName right after.
     */
    private void clearOldLogValuesIfExist() {
        if (selectedInfoFrame != null) {
            selectedInfoFrame.destroyOverview();
        }

        selectedInfoFrame = null;

        dataCacheMap.clear();
        DataLoader.getInstance().clearLogInfo();
    }

    /**
     * Full reset before a new run from the config dialog. It also forgets the log path and the
     * thread filter, and clears all loader data with clearAll.
     */
    private void clearAllOldValuesIfExist() {
        if (selectedInfoFrame != null) {
            selectedInfoFrame.destroyOverview();
        }

        selectedInfoFrame = null;
        csvFileName = null;
        lastSelectedThreadFilter = "<all threads>";
        dataCacheMap.clear();
        DataLoader.getInstance().clearAll();
    }

    private void moExitActionPerformed(java.awt.event.ActionEvent evt) {

        System.exit(0);

    }

    /**
     * Asks for a destination directory, then builds and exports a call graph on a pool thread. It
     * shows a success message, or the stored exception's message.
     */
    private void moExportCallGraphToPdfActionPerformed(java.awt.event.ActionEvent evt) {

        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        chooser.setDialogTitle("Select Export Destination");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        // Holder so the lambda below can read the chosen path.
        ByRef<String> filepath = new ByRef<>();

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            filepath.set(chooser.getSelectedFile().getAbsolutePath());

        } else {
            // A cancelled chooser exports nothing and shows no splash.
            return;
        }

        Globals.showSplash(this, "Exporting call graph to pdf...");

        final ByRef<Exception> exp = new ByRef<>();
        // The export builds its own iFrame from the current log, without touching the shown frame.
        // Each of the four checked failures, and any runtime error, is kept in exp, so a false
        // result always has a message to show.
        CompletableFuture.supplyAsync(() -> {
            try {

                iFrame f = new iFrame(csvFileName);
                // true asks the call graph task to run so that ExportCallGraph has a graph to
                // write.
                f.TaskCallDiagGraph(true);
                f.ExportCallGraph(filepath.get());

                return true;
            } catch (IOException e1) {
                exp.set(e1);
                e1.printStackTrace();
            } catch (NoExportDataException e) {
                exp.set(e);
                e.printStackTrace();
            } catch (ParseException e) {
                exp.set(e);
                e.printStackTrace();
            } catch (FileFormatException e) {
                exp.set(e);
                e.printStackTrace();
            } catch (RuntimeException e) {
                exp.set(e);
                e.printStackTrace();
            }

            return false;
        }).thenAccept(result -> {
            Globals.hideSplash(MainFrame.this);
            if (result) {
                JOptionPane.showMessageDialog(this, "The call graph was exported successfuly!",
                        "Congratulations", JOptionPane.INFORMATION_MESSAGE);

            } else {
                JOptionPane.showMessageDialog(this, exp.get().getMessage(),
                        "Error", JOptionPane.ERROR_MESSAGE);
            }

        });

    }

    /**
     * Load without a tree node. The frame is built from the file alone and is not cached.
     */
    private void InitContent(String FileName) {
        InitContent(null, FileName);
    }

    /**
     * Loads one or more files as the Total Info view. With several files the first builds the
     * frame, and the later ones take the reuse branch of loadContent, because selectedInfoFrame is
     * then set.
     */
    void startLoadingCSVFile(String... fileName) {
        InitContent(new DefaultMutableTreeNode(MainTreeMenuNodeObject.getById(Globals.MENU_JVM_TOTAL_INFO)), fileName);
    }

    /**
     * Runs on a pool thread. With no current frame it builds one, starts the node's task and shows
     * the frame. With a current frame it puts that frame back on the right side, loads the file
     * into DataLoader, and restarts the node's task in the same frame.
     */
    private void loadContent(DefaultMutableTreeNode node, String FileName) {
        if (selectedInfoFrame == null) {
            try {

                if (node == null) {
                    selectedInfoFrame = new iFrame(FileName);

                } else {

                    // An empty or null file name builds the frame from the node only.
                    if (!Globals.isNullOrEmpty(FileName)) {
                        selectedInfoFrame = new iFrame(node, FileName);

                    } else {
                        selectedInfoFrame = new iFrame(node);
                    }

                    if (node.getUserObject() instanceof MainTreeMenuNodeObject) {
                        // StartTask gets the node id, so the frame runs the view that this menu
                        // entry stands for.
                        selectedInfoFrame.StartTask(((MainTreeMenuNodeObject) node.getUserObject()).getNodeId());
                    }
                }

            } catch (IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);

            } catch (FileFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A log that failed to load leaves no frame: the user is told, and nothing is shown.
            if (selectedInfoFrame == null) {
                Globals.hideSplash(MainFrame.this);
                JOptionPane.showMessageDialog(this, "Can't open this log!", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Without a border the internal frame fills the split pane's right side flush.
            selectedInfoFrame.setBorder(null);
            selectedInfoFrame.setVisible(true);
            showSelectedInfoFrame();

        } else {
            // On the event thread, after the swap queued by showSelectedInfoFrame: two threads
            // swapping the split pane's right side at once left the old frame painted over the new.
            javax.swing.SwingUtilities.invokeLater(() -> {
                spltMainPanel.setRightComponent(selectedInfoFrame);
                spltMainPanel.setDividerLocation(dividerLocation);
            });
            // Without a node the data is only reloaded into the loader, and no task is restarted.
            if (node == null) {
                try {
                    DataLoader loader = DataLoader.getInstance();
                    loader.loadFromFile(FileName);

                } catch (IOException ex) {
                    Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ParseException ex) {
                    Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FileFormatException e) {
                    e.printStackTrace();
                }

            } else {

                if (!Globals.isNullOrEmpty(FileName)) {
                    try {
                        DataLoader loader = DataLoader.getInstance();
                        loader.loadFromFile(FileName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (FileFormatException e) {
                        e.printStackTrace();
                    }
                }

                // The task is started again, so the reused frame shows data from the newly loaded
                // file.
                if (node.getUserObject() instanceof MainTreeMenuNodeObject) {
                    selectedInfoFrame.StartTask(((MainTreeMenuNodeObject) node.getUserObject()).getNodeId());
                }

            }
        }
        // Runs on both paths, so the filter combo box always matches the frame and node just
        // loaded.
        initThreadsFilter(node);
    }

    /**
     * Wraps one name, so a null name becomes {null}. That is the case the main InitContent handles
     * without looping.
     */
    private void InitContent(DefaultMutableTreeNode node, String FileName) {
        InitContent(node, new String[]{FileName});
    }

    /**
     * Each call replaces the progress listener of the last call on the shared DataLoader. On a
     * title change, the listener opens the splash if it is not shown yet. Progress 42 is displayed
     * as "42 %".
     */
    private void InitContent(final DefaultMutableTreeNode node, final String[] FileNames) {
        DataLoader loader = DataLoader.getInstance();
        loader.removeProgressChangeEventListener(progressListener);
        loader.addProgressChangeEventListener(progressListener = new ProgressChangeEventListener() {

            @Override
            public void processTitleChanged(ProgressChangeEvent e) {
                if (Globals.iSplFrame == null) {
                    Globals.showSplash(Globals.mainFrame, "");
                }
                Globals.iSplFrame.setTitleSplash(e.getTitle());
                Globals.iSplFrame.getProgressBar().setValue(e.getProgress());
                Globals.iSplFrame.getProgressBar().setString(String.format("%d %%", e.getProgress()));
            }

            @Override
            public void processProgressChanged(ProgressChangeEvent e) {
                Globals.iSplFrame.getProgressBar().setValue(e.getProgress());
                Globals.iSplFrame.getProgressBar().setString(String.format("%d %%", e.getProgress()));
            }
        });

        // The current menu mask is saved and then zeroed, so no tree entry can be chosen while
        // loading runs. The completion step restores it with AllowMenu, minus the entries
        // whose logs were not produced.
        oldMask = Globals.GetInstance().getMenuAllowanceMask();

        Globals.GetInstance().setMenuAllowanceMask(0);
        cbThreadsFilter.setSelectedItem(256);
        UpdateMenu();

        // Without a node, a file "C:/logs/run.csv" gives the splash title "Loading:
        // C:\logs\run.csv". With a node, the title is the node text.
        String Title = (node == null) ? String.format("Loading: %s", normalizeFilePath(FileNames[0]))
                : (node.getUserObject() instanceof MainTreeMenuNodeObject)
                        ? ((MainTreeMenuNodeObject) node.getUserObject()).getNodeText() : "Starting";

        Globals.showSplash(this, Title);
        final CompletableFuture<String> cf = CompletableFuture.supplyAsync(()
                -> {
            try {
                // Skips the loop only for the single-null array. For example {"a.csv", null} loads
                // a.csv and skips the null entry.
                if (FileNames.length != 1 || FileNames[0] != null) {
                    for (String FileName : FileNames) {
                        if (FileName == null) {
                            continue;
                        }
                        // A file the loader already holds gets "Parsing log data", because it is
                        // parsed again rather than read again.
                        final String splashTitle = FileName.equals(loader.getCurrentFilePath())
                                ? "Parsing log data" : String.format("Loading: %s", normalizeFilePath(FileName));
                        if (Globals.iSplFrame == null) {
                            Globals.showSplash(Globals.mainFrame, splashTitle);

                        } else {
                            Globals.iSplFrame.setTitleSplash(splashTitle);
                            // The splash already exists, so only its title changes and it is
                            // refitted to this window.
                            Globals.fitSplashByParent(this);
                        }
                        loadContent(node, FileName);
                    }

                } else {
                    loadContent(node, null);
                }

            } catch (Exception e) {
                // Every failure is caught here, so the completion step still runs, hides the
                // splash and restores the menu mask.
                e.printStackTrace();
                LOG.log(Level.SEVERE, null, e);
            }

            return "done";
        });

        // Runs on the thread that finished the load, whether the load worked or not.
        cf.thenRun(() -> {
            // The frame is cached under the node text, so choosing the same tree entry later
            // reuses it. A load without a node has no entry to cache it under.
            if (node != null) {
                dataCacheMap.put(((MainTreeMenuNodeObject) node.getUserObject()).getNodeText(),
                        selectedInfoFrame);
            }

            Globals.hideSplash(MainFrame.this);
            // Config is allowed first, so it can be chosen even when the saved mask had it
            // cleared.
            Globals.GetInstance().AllowMenu(Globals.MENU_CONFIG);//add config menu

            //disable unallowed menus
            if ((loader.getChecksumsLog() == null) && ((oldMask & Globals.MENU_CHECKSUMS) == Globals.MENU_CHECKSUMS)) {
                oldMask -= Globals.MENU_CHECKSUMS;
            }

            if ((loader.getDifferencesLog() == null) && ((oldMask & Globals.MENU_COLLECT_DIFFERENCES) == Globals.MENU_COLLECT_DIFFERENCES)) {
                oldMask -= Globals.MENU_COLLECT_DIFFERENCES;
            }

            if ((loader.getEnvironmentVariablesLog() == null) && ((oldMask & Globals.MENU_ENV_VAR) == Globals.MENU_ENV_VAR)) {
                oldMask -= Globals.MENU_ENV_VAR;
            }

            if ((loader.getPermissionsLog() == null) && ((oldMask & Globals.MENU_FILE_PERM) == Globals.MENU_FILE_PERM)) {
                oldMask -= Globals.MENU_FILE_PERM;
            }

            // The reduced mask is handed to AllowMenu, and the repaint then shows the entries that
            // can be chosen again.
            Globals.GetInstance().AllowMenu(oldMask);
            UpdateMenu();
        });

    }

    private void mnuMainComponentResized(java.awt.event.ComponentEvent evt) {
        Globals.fitSplashByParent(this);
    }

    /**
     * Applies the chosen thread filter to the frame that is selected at this moment, on a pool
     * thread under a splash.
     */
    private void cbThreadsFilterActionPerformed(java.awt.event.ActionEvent evt) {
        // Only selection changes act. Other action commands from the combo box, such as
        // "comboBoxEdited", are ignored.
        if ("comboBoxChanged".equals(evt.getActionCommand())) {
            if (evt.getSource() instanceof JComboBox) {

                final JComboBox<String> jCb = (JComboBox<String>) evt.getSource();
                final iFrame frame = selectedInfoFrame;

                Globals.showSplash(this, "Applying filter");

                final CompletableFuture<String> cf = CompletableFuture.supplyAsync(()
                        -> {
                    try {
                        // The filter runs on a pool thread, on the frame that was selected when
                        // the filter was changed.
                        frame.ApplyFilter((String) jCb.getSelectedItem());

                    } catch (Exception e) {
                        LOG.log(Level.SEVERE, csvFileName, e);

                    } finally {
                        // The splash is hidden in finally and again in the completion step. The
                        // finally also covers an exception thrown by ApplyFilter.
                        Globals.hideSplash(MainFrame.this);
                    }
                    return "done";
                });

                cf.thenRun(() -> {
                    Globals.hideSplash(MainFrame.this);
                    // The filter is remembered only after the run ends, so initThreadsFilter
                    // restores it when this frame's list is rebuilt.
                    lastSelectedThreadFilter = (String) jCb.getSelectedItem();
                });
            }
        }
    }

    /**
     * Repainting lets the tree renderer redraw every entry against the current menu mask.
     */
    public void UpdateMenu() {
        treeMenu.repaint();
    }

    public javax.swing.JSplitPane getjSplitPane1() {
        return spltMainPanel;
    }

    /**
     * The dialog is created once and reused. Its Run button first clears all loaded state, so the
     * next load starts from an empty cache and loader.
     */
    private void showConfigDialog() {

        if (configurationDialog == null) {
            configurationDialog = new ConfigDialog();
            configurationDialog.getRunButton().addActionListener(e -> {
                clearAllOldValuesIfExist();
            });
        }

        configurationDialog.setVisible(true);
        configurationDialog.setBorder(null);
        spltMainPanel.setRightComponent(configurationDialog);
        spltMainPanel.setDividerLocation(dividerLocation);
        // The left side becomes the tree itself in place of the scroll pane set in initComponents.
        spltMainPanel.setLeftComponent(treeMenu);

    }

    private void showSelectedInfoFrame() {
        // The split pane stays hidden while the frame is swapped in and maximized. It is shown
        // again only after the divider is put back.
        // All of it runs on the event thread, on the frame that is current at this call.
        final iFrame frame = selectedInfoFrame;
        javax.swing.SwingUtilities.invokeLater(() -> spltMainPanel.setVisible(false));
        // Passing invokeLater as the executor runs both steps on the event thread, in order. The
        // divider is reset only after the frame has been swapped in and maximized.
        CompletableFuture.runAsync(() -> {
            spltMainPanel.setRightComponent(frame);
            try {
                frame.setMaximum(true);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }, javax.swing.SwingUtilities::invokeLater).thenRunAsync(() -> {
            try {
                spltMainPanel.setDividerLocation(dividerLocation);
                spltMainPanel.setVisible(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, javax.swing.SwingUtilities::invokeLater);

    }

    /**
     * replaceAll takes a regex. The replacement "\\\\" in source is a regex replacement of one
     * escaped backslash, so "C:/logs/a.csv" becomes "C:\logs\a.csv".
     */
    private String normalizeFilePath(String filePath) {
        return filePath.replaceAll("/", "\\\\");
    }

}
