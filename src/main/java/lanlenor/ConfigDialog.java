/*
 * Swing panel that lets a user pick a .jar or .class program, sort its classes into traced and
 * untraced lists, and set tracing and data-collection options. It then either exports those
 * settings as an XML config file or runs the program under a Java agent that reads that file.
 * Choosing a program fills the class lists and the main-class combo by scanning class bytes for a
 * main-method signature, and the widget listeners copy their state into instance fields.
 * createConfigFile turns those fields and widgets into the XML document and serves both Export and
 * Run. Run builds a java command, starts it off the Swing thread, and afterwards removes its
 * temporary files on the Swing thread and passes the produced CSV and .ini paths to the main
 * frame.
 */
package lanlenor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All state lives in instance fields that the widget listeners update on the Swing event thread.
 * The only work done elsewhere is the background task that btnRunActionPerformed starts to launch
 * and wait for the traced process.
 */
public class ConfigDialog extends javax.swing.JPanel {
	private static final long serialVersionUID = 3154737356214429087L;
	/**
	 * Every class name found in the chosen program, cleared and refilled on each browse. Unlike
	 * the traced and untraced lists, nothing moves entries out of it.
	 */
	private final ArrayList<String> allClasses;
	/**
	 * One shared 11-point plain font, given to most labels, fields, boxes and buttons of the
	 * panel.
	 */
	private static final Font labelsFont = new Font("Arial", Font.PLAIN, 11);
	/**
	 * A single renderer instance serves both class lists and the main-class combo, so all three
	 * show names without their package.
	 */
	private final WithoutPackageNameRenderer renderer = new WithoutPackageNameRenderer();
    /**
     * Absolute path of the chosen .jar or .class file. Its suffix decides every jar-versus-class
     * branch below. It is null until the first browse, and Run and Export start disabled, so
     * neither can read it before then.
     */
    private String jarPath;
    /**
     * The class a jar run starts: the entry picked in the combo, already fully qualified for a
     * jar. For a class file it holds the simple name shown in the combo, and Run uses jarName
     * instead.
     */
    private String mainClass;
    /**
     * Backing lists for lstTracedClasses and lstUntracedClasses. The JLists are rebuilt from them
     * by refreshList, so moves must change these lists, not the JList models.
     */
    private List<String> tracedClasses;
    private List<String> untracedClasses;
    /**
     * Copied from the trace-parameters checkbox. It decides the traceParameters yes/no element and
     * whether Run passes the tracedCallsData.csv path to the main frame.
     */
    private boolean traceParameters;
    /**
     * Amount from spnTime, where 0 means no limit. createConfigFile writes stopTracingAfter only
     * when it is non-zero, joined with stopTraceTimeUnit, so 5 and "seconds" give "5 seconds".
     */
    private long stopTraceAfter;
    private String stopTraceTimeUnit;
    /**
     * For a jar, the file name without its extension, used as the project name. For a class file,
     * the package-qualified class name, such as com.x.Foo. Run uses that name as the class to
     * start and to rebuild the package folders.
     */
    private String jarName;
    /**
     * Target of createConfigFile. Export points it at the file the user chose, and Run resets it
     * to config.xml in the working directory before each run.
     */
    private String configFilePath;
    /**
     * Base path of a temp file. Run gives the owner rwx on it on non-Windows systems and deletes
     * it after the process ends, adding .bat to the name on Windows.
     */
    private String runnableFilePath;
    /**
     * The directories chosen in the files-info and checksums panels. An empty string means none is
     * chosen, and createConfigFile then leaves the matching element out. Disabling a panel resets
     * its path to empty.
     */
    private String infoFilesPath;
    private String checksumsFilesPath;
    /**
     * Inputs for the differences option. createConfigFile calls HyperDebugCommands.showDifferences
     * only when the checkbox is set and both paths are non-empty.
     */
    private String diffDirPath;
    private String diffDirChecksumsPath;
    /**
     * Copied from the trace-exceptions checkbox. The exception fields are written to the config
     * only while this is true and the exception type is non-empty.
     */
    private boolean traceExceptions;
    private JButton btnBrowse;
    private JButton btnBrowseInfoFilesDir;
    private JButton btnChecksumsDir;
    private JButton btnExport;
    private JButton btnRun;
    private JButton btnTrace;
    private JButton btnUntrace;
    private JCheckBox chbxCalculateChecksums;
    private JCheckBox chbxCollectFilesInfo;
    private JCheckBox chbxCollectEnvironmentVariables;
    private JCheckBox chbxIncludeSubdirectories;
    private JCheckBox chbxTraceExceptions;
    private JCheckBox chbxTraceParameters;
    /**
     * Its items are Strings, qualified class names for a jar and a simple name for a class file.
     * cmbMainClassActionPerformed relies on that when it casts the selection.
     */
    private JComboBox<Object> cmbMainClass;
    private JComboBox<String> cmbTime;
    private JPanel jPanel2; 
    private JPanel pnlFilesInfo;
    private JPanel pnlChecksums;
    private JPanel pnlExcludeEnvironmentVariables;
    private JScrollPane jScrollPane1; 
    private JScrollPane jScrollPane2; 
    private JScrollPane jScrollPane3; 
    private JLabel lblChecksumsDir; 
    private JLabel lblExceptionText; 
    private JLabel lblExcludeChecksumsFiles; 
    private JLabel lblExcludeEnvironmentVariables; 
    private JLabel lblExcludeFiles; 
    private JLabel lblIncludeFiles; 
    private JLabel lblInfoFilesDir; 
    private JLabel lblMainClass; 
    private JLabel lblSelectedProgram; 
    private JLabel lblStopTraceAfter; 
    private JLabel lblTracedClasses; 
    private JLabel lblUntracedClasses; 
    private JList<String> lstTracedClasses; 
    private JList<String> lstUntracedClasses; 
    private JPanel pnlBrowse; 
    private JPanel pnlMain; 
    private JPanel pnlMainClass; 
    private JPanel pnlStopTraceAfter; 
    private JPanel pnlTraceExceptions; 
    private JPanel pnlTracedClasses; 
    private JSpinner spnTime; 
    private JTextField txtExceptionText; 
    private JTextField txtExceptions; 
    private JTextField txtExcludeChecksumsFiles; 
    private JTextField txtExcludeEnvironmentVariables; 
    private JTextField txtExcludeInfoFiles; 
    private JTextField txtIncludeInfoFiles; 
    private JScrollPane scrollPane;
    private JList<String> lstPermissions;
    private JCheckBox chbxCollectPermissions;
    private JButton btnAdd;
    private JButton btnRemove;
    private JPanel pnlDifferences;
    private JCheckBox chckbxShowDifferences;
    private JLabel lblSelectChecksumsFile;
    private JButton btnBrowseChecksums;
    private JLabel lblSelectTheDirectory;
    private JButton btnBrowseDir;
    
    
    /**
     * initComponents must run first, because it creates every widget this constructor lays out.
     * The panel uses BorderLayout with one scroll pane, while pnlMain and each sub-panel use a
     * null layout. Each widget is therefore placed only by its setBounds rectangle, and a new
     * widget needs explicit bounds to appear.
     */
    public ConfigDialog() {
    	initComponents();
    	this.setLayout(new BorderLayout());
        this.tracedClasses = new ArrayList<>();
        this.untracedClasses = new ArrayList<>();
        this.allClasses = new ArrayList<>();
        this.traceParameters = false;
        this.traceExceptions = false;
        this.stopTraceAfter = 0;
        this.stopTraceTimeUnit = "milliseconds";
        // Both default paths sit in the working directory. Export may later redirect
        // configFilePath, and Run sets it back.
        this.configFilePath = Globals.getCurrentDirectoryPath() + Globals.slash + "config.xml";
        this.runnableFilePath = Globals.getCurrentDirectoryPath() + Globals.slash + "temp";
        this.mainClass = null;
        // The exception fields start disabled to match the unchecked trace-exceptions box.
        // chbxTraceExceptionsActionPerformed toggles them together.
        txtExceptions.setEnabled(false);
        txtExceptions.setFont(labelsFont);
        lblExceptionText.setEnabled(false);
        lblExceptionText.setFont(labelsFont);
        txtExceptionText.setEnabled(false);
        txtExceptionText.setFont(labelsFont);
        pnlMain.setLayout(null);
        pnlMain.add(jPanel2);
        jPanel2.setLayout(null);
        jPanel2.add(btnExport);
        jPanel2.add(btnRun);
        // The checkbox is local, and only its listener refers to it. Each click copies its state
        // into Globals.removePackageFromName.
        final JCheckBox chckbxDontShowPackage = new JCheckBox("Don't show package names");
        chckbxDontShowPackage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Globals.removePackageFromName = chckbxDontShowPackage.isSelected();
			}
		});
        chckbxDontShowPackage.setBounds(8, 11, 240, 23);
        chckbxDontShowPackage.setFont(labelsFont);
        jPanel2.add(chckbxDontShowPackage);
        pnlMain.add(pnlMainClass);
        pnlMainClass.setLayout(null);
        pnlMainClass.add(chbxTraceParameters);
        pnlMainClass.add(lblMainClass);
        pnlMainClass.add(cmbMainClass);
        pnlMain.add(pnlTraceExceptions);
        pnlTraceExceptions.setLayout(null);
        pnlTraceExceptions.add(lblExceptionText);
        pnlTraceExceptions.add(chbxTraceExceptions);
        pnlTraceExceptions.add(txtExceptionText);
        pnlTraceExceptions.add(txtExceptions);
        pnlMain.add(pnlTracedClasses);
        pnlTracedClasses.setLayout(null);
        pnlTracedClasses.add(jScrollPane1);
        pnlTracedClasses.add(btnTrace);
        pnlTracedClasses.add(btnUntrace);
        pnlTracedClasses.add(lblUntracedClasses);
        pnlTracedClasses.add(lblTracedClasses);
        pnlTracedClasses.add(jScrollPane2);
        pnlMain.add(pnlStopTraceAfter);
        pnlStopTraceAfter.setLayout(null);
        pnlStopTraceAfter.add(lblStopTraceAfter);
        pnlStopTraceAfter.add(spnTime);
        pnlStopTraceAfter.add(cmbTime);
        pnlMain.add(pnlBrowse);
        pnlBrowse.setLayout(null);
        pnlBrowse.add(lblSelectedProgram);
        pnlBrowse.add(btnBrowse);
        pnlMain.add(pnlFilesInfo);
        pnlFilesInfo.setLayout(null);
        pnlFilesInfo.add(chbxIncludeSubdirectories);
        pnlFilesInfo.add(lblIncludeFiles);
        pnlFilesInfo.add(lblExcludeFiles);
        pnlFilesInfo.add(chbxCollectFilesInfo);
        pnlFilesInfo.add(lblInfoFilesDir);
        pnlFilesInfo.add(btnBrowseInfoFilesDir);
        pnlFilesInfo.add(txtExcludeInfoFiles);
        pnlFilesInfo.add(txtIncludeInfoFiles);
        pnlMain.add(pnlExcludeEnvironmentVariables);
        pnlExcludeEnvironmentVariables.setLayout(null);
        pnlExcludeEnvironmentVariables.add(lblExcludeEnvironmentVariables);
        pnlExcludeEnvironmentVariables.add(txtExcludeEnvironmentVariables);
        // The environment checkbox is created here rather than in initComponents. It must exist
        // before the excludeVariablesPanelEnabled call at the end of the constructor.
        this.chbxCollectEnvironmentVariables = new JCheckBox();
        this.chbxCollectEnvironmentVariables.setFont(labelsFont);
        this.chbxCollectEnvironmentVariables.setBounds(14, 11, 196, 23);
        pnlExcludeEnvironmentVariables.add(chbxCollectEnvironmentVariables);
        this.chbxCollectEnvironmentVariables.setText("Collect environment variables");
        this.chbxCollectEnvironmentVariables.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                chbxCollectEnvironmentVariablesActionPerformed(evt);
            }
        });
        pnlMain.add(pnlChecksums);
        pnlChecksums.setLayout(null);
        pnlChecksums.add(lblExcludeChecksumsFiles);
        pnlChecksums.add(chbxCalculateChecksums);
        pnlChecksums.add(lblChecksumsDir);
        pnlChecksums.add(btnChecksumsDir);
        pnlChecksums.add(txtExcludeChecksumsFiles);
        
        // Holds the directories for the permissions element. The list model must stay a
        // DefaultListModel, because the add and remove buttons, initCollectPermissionsPanel,
        // createConfigFile and Run's loading step all cast to it.
        JPanel pnlPermissions = new JPanel();
        pnlPermissions.setBounds(558, 57, 385, 172);
        pnlMain.add(pnlPermissions);
        pnlPermissions.setLayout(null);
        
        chbxCollectPermissions = new JCheckBox("Collect permissions");
        chbxCollectPermissions.setFont(labelsFont);
        chbxCollectPermissions.setBounds(10, 7, 151, 23);
        chbxCollectPermissions.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				collectPermissionsPanelEnabled(chbxCollectPermissions.isSelected());
			}
		});
        pnlPermissions.add(chbxCollectPermissions);
        
        scrollPane = new JScrollPane();
        scrollPane.setBounds(10, 31, 318, 130);
        pnlPermissions.add(scrollPane);
        
        lstPermissions = new JList<String>();
        lstPermissions.setModel(new DefaultListModel<>());
        scrollPane.setViewportView(lstPermissions);
        btnAdd = new JButton("+");
        btnAdd.setFont(labelsFont);
        btnAdd.setBounds(334, 69, 41, 23);
        btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
		        JFileChooser fileChooser = new JFileChooser();
		        fileChooser.setApproveButtonText("Select");
		        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		        fileChooser.setAcceptAllFileFilterUsed(false);
		        if (fileChooser.showOpenDialog(ConfigDialog.this) == JFileChooser.APPROVE_OPTION) {
		            File f = fileChooser.getSelectedFile();
		            // Only an existing directory is added. Nothing checks for duplicates, so the
		            // same directory can appear twice and is then written twice.
		            if (f.exists()) {
		            	((DefaultListModel<String>)lstPermissions.getModel()).addElement(f.getAbsolutePath());
		            }
		        }
			}
		});
        pnlPermissions.add(btnAdd);
        
        btnRemove = new JButton("-");
        btnRemove.setFont(labelsFont);
        btnRemove.setBounds(334, 104, 41, 23);
        btnRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each selected path is removed by value, which drops the first equal entry from
				// the model.
				lstPermissions.getSelectedValuesList().forEach(s -> {
					((DefaultListModel<String>)lstPermissions.getModel()).removeElement(s);
				});
			}
		});
        pnlPermissions.add(btnRemove);
        pnlDifferences = new JPanel();
        pnlDifferences.setBounds(10, 381, 496, 68);
        pnlMain.add(pnlDifferences);
        pnlDifferences.setLayout(null);
        
        chckbxShowDifferences = new JCheckBox("Show differences");
        chckbxShowDifferences.setBounds(10, 10, 161, 23);
        chckbxShowDifferences.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				showDifferencesPanelEnabled(chckbxShowDifferences.isSelected());
			}
		});
        pnlDifferences.add(chckbxShowDifferences);
        
        lblSelectChecksumsFile = new JLabel("Select checksums file");
        lblSelectChecksumsFile.setBounds(177, 15, 207, 14);
        pnlDifferences.add(lblSelectChecksumsFile);
        
        btnBrowseChecksums = new JButton("Browse");
        btnBrowseChecksums.setBounds(405, 11, 81, 23);
        // The chosen .ini path is stored and shown as the label text. createConfigFile only checks
        // that it is non-empty.
        btnBrowseChecksums.addActionListener(e -> {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setApproveButtonText("Select");

            FileFilter ff = new FileFilter() {
                @Override
                public boolean accept(File f) {
                    if (f.isDirectory() || f.getName().endsWith(".ini")) 
                        return true;
                    return false;
                }

                @Override
                public String getDescription() {
                    return ".ini";
                }
            };
            fileChooser.setFileFilter(ff);
            if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                diffDirChecksumsPath = fileChooser.getSelectedFile().getAbsolutePath();
                lblSelectChecksumsFile.setText(diffDirChecksumsPath);
            }
        });
        pnlDifferences.add(btnBrowseChecksums);
        
        lblSelectTheDirectory = new JLabel("Select the directory to be checked");
        lblSelectTheDirectory.setBounds(177, 43, 207, 14);
        pnlDifferences.add(lblSelectTheDirectory);
        
        btnBrowseDir = new JButton("Browse");
        btnBrowseDir.setBounds(405, 39, 81, 23);
        // A directory chooser with the all-files filter off. Only an existing directory replaces
        // diffDirPath, and cancelling keeps the previous one.
        btnBrowseDir.addActionListener(e -> {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setApproveButtonText("Select");
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.setAcceptAllFileFilterUsed(false);
            if (fileChooser.showOpenDialog(ConfigDialog.this) == JFileChooser.APPROVE_OPTION) {
                File f = fileChooser.getSelectedFile();
                if (f.exists()) {
                    diffDirPath = f.getAbsolutePath();
                    lblSelectTheDirectory.setText(diffDirPath);
                }
            }
        });
        pnlDifferences.add(btnBrowseDir);
        // jScrollPane3 measures pnlMain against the fixed 970 by 520 size set next. It shows
        // scroll bars when the panel's area is smaller than that.
        jScrollPane3.setViewportView(pnlMain);
        pnlMain.setPreferredSize(new Dimension(970, 520));
        pnlMain.setMinimumSize(new Dimension(970, 520));
        this.jScrollPane3.setAutoscrolls(true);
        this.add(this.jScrollPane3, BorderLayout.CENTER);
		// Each optional panel starts disabled. The disable calls also run the init methods, so
		// every option begins unchecked with empty fields and paths. The differences init also
		// sets its labels' fonts, which the widgets made in the constructor did not get.
		initCollectFilesInfoPanel();
		collectFilesPanelEnabled(false);
		initChecksumsFilesPanel();
		calculateChecksumsPanelEnabled(false);
		initEnvironmentVariablesPanel();
		excludeVariablesPanelEnabled(false);
		collectPermissionsPanelEnabled(false);
		initShowDifferencesPanel();
		showDifferencesPanelEnabled(false);
    }

	/**
	 * Creates and positions the widgets and connects each listener to its handler method. Apart
	 * from the two class lists' scroll viewports, it adds nothing to containers and leaves the
	 * nesting to the constructor.
	 */
	private void initComponents() {
		this.jScrollPane3 = new JScrollPane();
		this.jScrollPane3.setBounds(10, 5, 970, 620);
		this.pnlMain = new JPanel();
		this.pnlBrowse = new JPanel();
		this.pnlBrowse.setBounds(10, 11, 409, 46);
		this.btnBrowse = new JButton();
		this.btnBrowse.setBounds(319, 11, 80, 24);
		this.lblSelectedProgram = new JLabel("Select .jar or .class file you want to debug");
		this.lblSelectedProgram.setFont(labelsFont);
		this.lblSelectedProgram.setBounds(15, 11, 287, 23);
		this.pnlTracedClasses = new JPanel();
		this.pnlTracedClasses.setBounds(10, 57, 548, 172);
		this.lblUntracedClasses = new JLabel();
		this.lblUntracedClasses.setFont(labelsFont);
		this.lblUntracedClasses.setBounds(10, 11, 100, 14);
		this.lblTracedClasses = new JLabel();
		this.lblTracedClasses.setFont(labelsFont);
		this.lblTracedClasses.setBounds(308, 11, 100, 14);
		this.jScrollPane1 = new JScrollPane();
		this.jScrollPane1.setBounds(10, 31, 232, 130);
		this.lstUntracedClasses = new JList<>();
		this.lstUntracedClasses.setCellRenderer(renderer);
		this.btnTrace = new JButton();
		this.btnTrace.setFont(labelsFont);
		this.btnTrace.setBounds(252, 63, 49, 23);
		this.btnUntrace = new JButton();
		this.btnUntrace.setFont(labelsFont);
		this.btnUntrace.setBounds(252, 97, 47, 23);
		this.jScrollPane2 = new JScrollPane();
		this.jScrollPane2.setBounds(308, 31, 232, 130);
		this.lstTracedClasses = new JList<>();
		this.lstTracedClasses.setCellRenderer(renderer);
		this.pnlMainClass = new JPanel();
		this.pnlMainClass.setBounds(10, 229, 496, 42);
		this.chbxTraceParameters = new JCheckBox();
		this.chbxTraceParameters.setFont(labelsFont);
		this.chbxTraceParameters.setBounds(12, 10, 142, 23);
		this.lblMainClass = new JLabel();
		this.lblMainClass.setBounds(154, 14, 62, 14);
		this.cmbMainClass = new JComboBox<>();
		this.cmbMainClass.setBounds(220, 11, 270, 20);
		this.cmbMainClass.setFont(labelsFont);
		this.cmbMainClass.setRenderer(renderer);
		this.pnlTraceExceptions = new JPanel();
		this.pnlTraceExceptions.setBounds(10, 313, 496, 68);
		this.chbxTraceExceptions = new JCheckBox();
		this.chbxTraceExceptions.setFont(labelsFont);
		this.chbxTraceExceptions.setBounds(10, 10, 148, 23);
		this.txtExceptionText = new JTextField();
		this.txtExceptionText.setFont(labelsFont);
		this.txtExceptionText.setBounds(178, 37, 306, 25);
		this.lblExceptionText = new JLabel();
		this.lblExceptionText.setFont(labelsFont);
		this.lblExceptionText.setBounds(10, 40, 155, 14);
		this.txtExceptions = new JTextField();
		this.txtExceptions.setFont(labelsFont);
		this.txtExceptions.setBounds(178, 11, 306, 25);
		this.pnlStopTraceAfter = new JPanel();
		this.pnlStopTraceAfter.setBounds(10, 271, 496, 44);
		this.lblStopTraceAfter = new JLabel();
		this.lblStopTraceAfter.setFont(labelsFont);
		this.lblStopTraceAfter.setBounds(10, 14, 100, 14);
		this.spnTime = new JSpinner();
		this.spnTime.setBounds(110, 11, 60, 20);
		this.cmbTime = new JComboBox<>();
		this.cmbTime.setFont(labelsFont);
		this.cmbTime.setBounds(180, 11, 161, 20);
		this.jPanel2 = new JPanel();
		this.jPanel2.setBounds(10, 449, 496, 45);
		this.btnRun = new JButton();
		this.btnRun.setFont(labelsFont);
		this.btnRun.setBounds(382, 11, 70, 23);
		// Run and Export stay disabled until a program is chosen. btnBrowseActionPerformed enables
		// Export, and Run follows the traced list.
		this.btnRun.setEnabled(false);
		this.btnRun.setToolTipText("Traced classes shoud be selected!");
		this.btnExport = new JButton();
		this.btnExport.setFont(labelsFont);
		this.btnExport.setBounds(259, 11, 117, 23);
		this.btnExport.setEnabled(false);
		this.pnlFilesInfo = new JPanel();
		this.pnlFilesInfo.setBounds(505, 229, 438, 123);
		this.chbxCollectFilesInfo = new JCheckBox();
		this.chbxCollectFilesInfo.setFont(labelsFont);
		this.chbxCollectFilesInfo.setBounds(14, 11, 134, 23);
		this.lblIncludeFiles = new JLabel();
		this.lblIncludeFiles.setFont(labelsFont);
		this.lblIncludeFiles.setBounds(0, 43, 169, 14);
		this.txtIncludeInfoFiles = new JTextField();
		this.txtIncludeInfoFiles.setFont(labelsFont);
		this.txtIncludeInfoFiles.setBounds(175, 40, 253, 25);
		this.lblExcludeFiles = new JLabel();
		this.lblExcludeFiles.setFont(labelsFont);
		this.lblExcludeFiles.setBounds(0, 69, 169, 14);
		this.txtExcludeInfoFiles = new JTextField();
		this.txtExcludeInfoFiles.setFont(labelsFont);
		this.txtExcludeInfoFiles.setBounds(175, 66, 253, 25);
		this.lblInfoFilesDir = new JLabel();
		this.lblInfoFilesDir.setFont(labelsFont);
		this.lblInfoFilesDir.setBounds(175, 15, 176, 14);
		this.btnBrowseInfoFilesDir = new JButton();
		this.btnBrowseInfoFilesDir.setFont(labelsFont);
		this.btnBrowseInfoFilesDir.setBounds(347, 11, 81, 23);
		this.chbxIncludeSubdirectories = new JCheckBox();
		this.chbxIncludeSubdirectories.setFont(labelsFont);
		this.chbxIncludeSubdirectories.setBounds(14, 93, 160, 23);
		this.pnlChecksums = new JPanel();
		this.pnlChecksums.setBounds(505, 352, 438, 71);
		this.chbxCalculateChecksums = new JCheckBox();
		this.chbxCalculateChecksums.setBounds(14, 11, 152, 23);
		this.lblChecksumsDir = new JLabel();
		this.lblChecksumsDir.setBounds(175, 15, 176, 14);
		this.lblChecksumsDir.setFont(labelsFont);
		this.btnChecksumsDir = new JButton();
		this.btnChecksumsDir.setBounds(348, 11, 81, 23);
		this.btnChecksumsDir.setFont(labelsFont);
		this.lblExcludeChecksumsFiles = new JLabel();
		this.lblExcludeChecksumsFiles.setBounds(0, 43, 165, 14);
		this.lblExcludeChecksumsFiles.setFont(labelsFont);
		this.txtExcludeChecksumsFiles = new JTextField();
		this.txtExcludeChecksumsFiles.setBounds(175, 40, 253, 25);
		this.txtExcludeChecksumsFiles.setFont(labelsFont);
		this.pnlExcludeEnvironmentVariables = new JPanel();
		this.pnlExcludeEnvironmentVariables.setBounds(505, 423, 438, 73);
		this.lblExcludeEnvironmentVariables = new JLabel();
		this.lblExcludeEnvironmentVariables.setFont(labelsFont);
		this.lblExcludeEnvironmentVariables.setBounds(0, 43, 165, 14);
		this.txtExcludeEnvironmentVariables = new JTextField();
		this.txtExcludeEnvironmentVariables.setFont(labelsFont);
		this.txtExcludeEnvironmentVariables.setBounds(175, 40, 253, 25);
		this.btnBrowse.setText("Browse");
		this.btnBrowse.setFont(labelsFont);
		this.btnBrowse.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnBrowseActionPerformed(evt);
			}
		});
		this.lblUntracedClasses.setText("Untraced classes:");
		this.lblTracedClasses.setText("Traced classes:");
		this.jScrollPane1.setViewportView(this.lstUntracedClasses);
		this.btnTrace.setText(">");
		this.btnTrace.setFont(labelsFont);
		this.btnTrace.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnTraceActionPerformed(evt);
			}
		});
		this.btnUntrace.setText("<");
		this.btnUntrace.setFont(labelsFont);
		this.btnUntrace.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnUntraceActionPerformed(evt);
			}
		});
		this.jScrollPane2.setViewportView(this.lstTracedClasses);
		this.chbxTraceParameters.setText("Trace parameters");
		this.chbxTraceParameters.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chbxTraceParametersActionPerformed(evt);
			}
		});
		this.lblMainClass.setText("Main class:");
		this.cmbMainClass.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmbMainClassActionPerformed(evt);
			}
		});
		this.chbxTraceExceptions.setText("Trace exceptions");
		this.chbxTraceExceptions.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chbxTraceExceptionsActionPerformed(evt);
			}
		});
		this.lblExceptionText.setHorizontalAlignment(SwingConstants.RIGHT);
		this.lblExceptionText.setText("Exception text:");
		this.lblStopTraceAfter.setText("Stop trace after:");
		// The Integer model starts at 0, has no maximum and steps by 1. spnTimeStateChanged relies
		// on the value being an Integer when it casts it.
		this.spnTime.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
		this.spnTime.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				spnTimeStateChanged(evt);
			}
		});
		// These strings go verbatim after the amount in stopTracingAfter. The first matches the
		// constructor's default unit, so an untouched combo and the field agree.
		this.cmbTime.setModel(new DefaultComboBoxModel<String>(new String[] { "milliseconds", "seconds", "minutes", "hours", "days" }));
		this.cmbTime.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmbTimeActionPerformed(evt);
			}
		});
		this.btnRun.setText("Run");
		this.btnRun.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnRunActionPerformed(evt);
			}
		});
		this.btnExport.setText("Export config");
		this.btnExport.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnExportActionPerformed(evt);
			}
		});
		this.chbxCollectFilesInfo.setText("Collect files info");
		this.chbxCollectFilesInfo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chbxCollectFilesInfoActionPerformed(evt);
			}
		});
		this.lblIncludeFiles.setHorizontalAlignment(SwingConstants.RIGHT);
		this.lblIncludeFiles.setText("Include files:");
		this.lblExcludeFiles.setHorizontalAlignment(SwingConstants.RIGHT);
		this.lblExcludeFiles.setText("Exclude files:");
		this.lblInfoFilesDir.setText("Select info files directory");
		this.btnBrowseInfoFilesDir.setText("Browse");
		this.btnBrowseInfoFilesDir.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnBrowseInfoFilesDirActionPerformed(evt);
			}
		});
		this.chbxIncludeSubdirectories.setText("Include subdirectories");
		this.chbxIncludeSubdirectories.setHorizontalAlignment(SwingConstants.RIGHT);
		this.chbxIncludeSubdirectories.setHorizontalTextPosition(SwingConstants.RIGHT);
		this.chbxCalculateChecksums.setText("Calculate checksums");
		this.chbxCalculateChecksums.setFont(labelsFont);
		this.chbxCalculateChecksums.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chbxCalculateChecksumsActionPerformed(evt);
			}
		});
		this.lblChecksumsDir.setText("Select files directory");
		this.btnChecksumsDir.setText("Browse");
		this.btnChecksumsDir.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnChecksumsDirActionPerformed(evt);
			}
		});
		this.lblExcludeChecksumsFiles.setHorizontalAlignment(SwingConstants.RIGHT);
		this.lblExcludeChecksumsFiles.setText("Exclude files:");
		this.lblExcludeEnvironmentVariables.setHorizontalAlignment(SwingConstants.RIGHT);
		this.lblExcludeEnvironmentVariables.setText("Exclude variables:");
		this.lblMainClass.setFont(labelsFont);
	}

	/**
	 * Restores the files-info panel to its empty state. It runs whenever the panel is disabled, so
	 * unchecking the box discards the chosen directory and both patterns.
	 */
	private void initCollectFilesInfoPanel() {
		this.lblInfoFilesDir.setText("Select info files directory");
		this.lblInfoFilesDir.setFont(labelsFont);
		this.txtExcludeInfoFiles.setText("");
		this.txtIncludeInfoFiles.setText("");
		this.infoFilesPath = "";
	}
	
	/**
	 * Resets the differences labels and both paths. Unchecking Show differences therefore forgets
	 * the chosen file and directory.
	 */
	private void initShowDifferencesPanel() {
		this.lblSelectChecksumsFile.setText("Select checksums file");
		this.lblSelectChecksumsFile.setFont(labelsFont);
		this.lblSelectTheDirectory.setText("Select the directory");
		this.lblSelectTheDirectory.setFont(labelsFont);
		this.btnBrowseChecksums.setFont(labelsFont);
		this.btnBrowseDir.setFont(labelsFont);
		this.chckbxShowDifferences.setFont(labelsFont);
		this.diffDirChecksumsPath = "";
		this.diffDirPath = "";
	}
	
	/**
	 * Empties the checksums directory and exclude pattern, so a disabled panel can never feed
	 * createConfigFile.
	 */
	private void initChecksumsFilesPanel() {
		this.lblChecksumsDir.setText("Select files directory");
		this.lblChecksumsDir.setFont(labelsFont);
		this.txtExcludeChecksumsFiles.setText("");
		this.checksumsFilesPath = "";
	}
	
	private void initEnvironmentVariablesPanel() {
		this.txtExcludeEnvironmentVariables.setText("");
	}
	
	/**
	 * Clears every chosen permissions directory. It runs when the permissions box is unchecked and
	 * at construction.
	 */
	private void initCollectPermissionsPanel() {
		((DefaultListModel<String>)this.lstPermissions.getModel()).removeAllElements();
	}
	
	/**
	 * Loading a program first resets all class state: both lists, allClasses, the combo and the
	 * Run button. A jar is scanned entry by entry by readJARContent, which fills the untraced list
	 * and the combo. A single class file is checked for a main method and then becomes the only
	 * traced class, so Run is enabled at once. The first combo entry becomes mainClass, and the
	 * lists and arrow buttons are redrawn last.
	 */
	private void btnBrowseActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setApproveButtonText("Select");

        FileFilter ff = new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory() || f.getName().endsWith(".jar") || f.getName().endsWith(".class")) 
                    return true;
                return false;
            }

            @Override
            public String getDescription() {
                return ".jar .class";
            }
        };
        fileChooser.setFileFilter(ff);
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            jarPath = fileChooser.getSelectedFile().getAbsolutePath();
            jarName = fileChooser.getSelectedFile().getName();
            if (jarName != null && !jarName.isEmpty()) {
                // Drops the extension: app.jar gives app and Foo.class gives Foo.
                jarName = jarName.substring(0, jarName.lastIndexOf("."));
            }
            this.lblSelectedProgram.setText(jarPath);
            this.untracedClasses.clear();
            this.tracedClasses.clear();
            this.allClasses.clear();
            this.cmbMainClass.setModel(new DefaultComboBoxModel<>());
            // Nothing is traced now, so Run waits for a class; Export has a program to write.
            this.btnRun.setEnabled(false);
            this.btnExport.setEnabled(true);
            if (jarPath.endsWith(".jar")) {
                this.readJARContent();
            }
            else {
                // The message is advisory only. The class is still loaded, traced and runnable.
                if (!this.containsMainMethod(new File(jarPath))) {
                    // inform that the main method was not found
                    JOptionPane.showMessageDialog(Globals.mainFrame, "No main method found!", "Error", JOptionPane.ERROR_MESSAGE);
                }
                JavaClass jc = null;
                try {
                    // BCEL reads the package so the simple name can be qualified: Foo in package
                    // com.x becomes com.x.Foo. If parsing fails, the stack trace is printed and
                    // jarName stays unqualified. With an empty package name the result starts with
                    // a dot, which createConfigFile and getRunnableCommand strip.
                    jc = new ClassParser(jarPath).parse();
                    jarName = jc.getPackageName() + "." + jarName;
                }
                catch (ClassFormatException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
                // The combo shows the simple name, so com.x.Foo gives Foo, while tracedClasses and
                // allClasses keep the qualified name.
                model.addElement(jarName.substring(jarName.lastIndexOf(".") + 1));
                this.cmbMainClass.setModel(model);
                this.tracedClasses.add(jarName);
                allClasses.add(jarName);
                this.btnRun.setEnabled(true);
            }
            // Only a jar can reach here with an empty combo, because the class-file branch always
            // adds one entry. The dialog is shown, but the jar stays loaded and mainClass keeps
            // its earlier value.
            if (this.cmbMainClass.getItemCount() < 1) {
                JOptionPane.showMessageDialog(Globals.mainFrame, "No class with main method found!", "Error!", JOptionPane.ERROR_MESSAGE);
            }
            else {
                this.mainClass = cmbMainClass.getItemAt(0).toString();
            }
            this.refreshList(lstTracedClasses, tracedClasses);
            this.refreshList(lstUntracedClasses, untracedClasses);
            this.refreshListButtons();
        }
    }
	
	private void cmbTimeActionPerformed(ActionEvent evt) {
        stopTraceTimeUnit = (String) cmbTime.getSelectedItem();
    }

    /**
     * The cast holds because the spinner model is built with Integer values. The int then widens
     * into the long field.
     */
    private void spnTimeStateChanged(ChangeEvent evt) {
        stopTraceAfter = (int) spnTime.getValue();
    }
    
    /**
     * Builds the config document from fields and widgets and writes it, indented, to
     * configFilePath. Along the way it calls HyperDebugCommands for differences, checksums,
     * environment variables and permissions when those options are set, so both Export and Run
     * trigger those calls before the file is written. Only parser and transformer errors are
     * caught, and they are logged.
     */
    private void createConfigFile() {
        try {
            DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = df.newDocumentBuilder();

            Document document = builder.newDocument();

            Element projectElement = document.createElement("project");
            document.appendChild(projectElement);
            

            // The project name is jarName, so for a class file it is the qualified class name,
            // possibly with a leading dot.
            projectElement.setAttribute("name", jarName);

            projectElement.setAttribute("format", "1");

            Element descriptionElement = document.createElement("description");
            projectElement.appendChild(descriptionElement);

            Element parametersElement = document.createElement("parameters");
            projectElement.appendChild(parametersElement);

            Element traceElement = document.createElement("trace");
            projectElement.appendChild(traceElement);

            descriptionElement.setTextContent("Trace the application method calls.");

            Element parameterInstallDir = document.createElement("parameter");
            parameterInstallDir.setAttribute("name", "installDir");
            // installDir is the program's folder: /home/u/app.jar gives /home/u. The separator
            // searched is / when the path contains one, and backslash otherwise.
            parameterInstallDir.setTextContent(jarPath.substring(0, jarPath.contains("/") 
            										? jarPath.lastIndexOf("/") 
            										: jarPath.lastIndexOf("\\")));
            parametersElement.appendChild(parameterInstallDir);

            Element parameterOutputDir = document.createElement("parameter");
            parameterOutputDir.setAttribute("name", "outputDir");
            parameterOutputDir.setTextContent(Globals.getCurrentDirectoryPath());
            parametersElement.appendChild(parameterOutputDir);

            Element trace = null;
            // Each class list becomes one string separated by a comma and a space, with a leading
            // dot removed from each entry. For example, [com.x.A, .B] gives "com.x.A, B". An empty
            // list leaves its element out entirely.
            if (!this.tracedClasses.isEmpty()) {
                trace = document.createElement("classes");
                StringBuilder sBuilder = new StringBuilder();
                for (int i = 0; i < this.tracedClasses.size(); ++i) {
                    String traced = this.tracedClasses.get(i);
                    if (traced.startsWith(".")) {
                        traced = traced.substring(1);
                    }
                    sBuilder.append(traced);
                    if (i != this.tracedClasses.size() - 1) {
                        sBuilder.append(", ");
                    }
                }
                //get string from array
                trace.setTextContent(sBuilder.toString());
                traceElement.appendChild(trace);
            }
            if (!this.untracedClasses.isEmpty()) {
                trace = document.createElement("untracedClasses");
                StringBuilder sBuilder = new StringBuilder();
                for (int i = 0; i < this.untracedClasses.size(); ++i) {
                    String untraced = this.untracedClasses.get(i);
                    if (untraced.startsWith(".")) {
                        untraced = untraced.substring(1);
                    }
                    sBuilder.append(untraced);
                    if (i != this.untracedClasses.size() - 1) {
                        sBuilder.append(", ");
                    }
                }
                //get string from array
                trace.setTextContent(sBuilder.toString());
                traceElement.appendChild(trace);
            }

            // traceParameters is always written, as yes or no, unlike the optional elements around
            // it.
            trace = document.createElement("traceParameters");
            if (this.traceParameters) {
                trace.setTextContent("yes");
            }
            else {
                trace.setTextContent("no");
            }
            traceElement.appendChild(trace);
            // Zero means no limit and leaves the element out.
            if (this.stopTraceAfter != 0) {
                trace = document.createElement("stopTracingAfter");
                //get information from spnTime and cmbTime and put it into traceElement
                trace.setTextContent(this.stopTraceAfter + " " + this.stopTraceTimeUnit);
                traceElement.appendChild(trace);
            }
            // The exception type is required for either element. The message element is written
            // only together with it, as its sibling under trace.
            if (this.traceExceptions && this.txtExceptions.getText() != null && !this.txtExceptions.getText().isEmpty()) {
                trace = document.createElement("traceException");
                //get string from txtExceptions and put it into traceElement
                trace.setTextContent(txtExceptions.getText());
                traceElement.appendChild(trace);

                if (this.txtExceptionText.getText() != null && !this.txtExceptionText.getText().isEmpty()) {
                    trace = document.createElement("traceExceptionMessage");
                    //get string from txtExceptionText and put it into traceElement
                    trace.setTextContent(txtExceptionText.getText());
                    traceElement.appendChild(trace);
                }
            }
            Element collectElement = document.createElement("collect");
            projectElement.appendChild(collectElement);
            
            Element collect = null;
            // The differences option adds nothing to the document. When it is checked and both
            // paths are set, the comparison is requested directly, during Export as well as Run.
            if (this.chckbxShowDifferences.isSelected() 
            		&& !Globals.isNullOrEmpty(diffDirChecksumsPath) 
            		&& !Globals.isNullOrEmpty(diffDirPath)) {
            	HyperDebugCommands.showDifferences(diffDirPath, diffDirChecksumsPath);
            }
            // The files element needs both the checkbox and a chosen directory. The include,
            // exclude and includeSubDirs attributes are added only when set, while sourceDir is
            // always present.
            if (this.chbxCollectFilesInfo.isSelected() && !Globals.isNullOrEmpty(infoFilesPath)) {
                collect = document.createElement("files");
                if (!Globals.isNullOrEmpty(this.txtIncludeInfoFiles.getText())) {
                    collect.setAttribute("include", this.txtIncludeInfoFiles.getText());
                }
                if (!Globals.isNullOrEmpty(this.txtExcludeInfoFiles.getText())) {
                    collect.setAttribute("exclude", this.txtExcludeInfoFiles.getText());
                }
                if (this.chbxIncludeSubdirectories.isSelected()) {
                    collect.setAttribute("includeSubDirs", "yes");
                }
                collect.setAttribute("sourceDir", this.infoFilesPath);
                collectElement.appendChild(collect);
            }
            // The exclude pattern goes into the attribute and into the calculateChecksums call. An
            // empty pattern is left out of the attribute and passed to the call as null.
            if (this.chbxCalculateChecksums.isSelected() && !Globals.isNullOrEmpty(checksumsFilesPath)) {
                collect = document.createElement("checksums");
                
                if (!Globals.isNullOrEmpty(this.txtExcludeChecksumsFiles.getText())) {
                    collect.setAttribute("exclude", this.txtExcludeChecksumsFiles.getText());
                }
                collect.setAttribute("sourceDir", this.checksumsFilesPath);
                collectElement.appendChild(collect);
                HyperDebugCommands.calculateChecksums(checksumsFilesPath, !Globals.isNullOrEmpty(this.txtExcludeChecksumsFiles.getText()) 
                																? this.txtExcludeChecksumsFiles.getText() 
                																: null);
            }
            // environment needs only its checkbox. An empty exclude field gives an element without
            // attributes and a null argument to collectEnvironmentVariables.
            if (this.chbxCollectEnvironmentVariables.isSelected()) {
                collect = document.createElement("environment");
                if (!Globals.isNullOrEmpty(this.txtExcludeEnvironmentVariables.getText())) {
                    collect.setAttribute("exclude", this.txtExcludeEnvironmentVariables.getText());
                }
                collectElement.appendChild(collect);
                HyperDebugCommands.collectEnvironmentVariables(!Globals.isNullOrEmpty(this.txtExcludeEnvironmentVariables.getText()) 
                		 										? this.txtExcludeEnvironmentVariables.getText() 
                		 										: null);
            }
            // Permission paths get forward slashes, are quoted when they contain a space, and are
            // joined by a bare comma. For example, C:\My Docs and D:\x give "C:/My Docs",D:/x. The
            // same string goes into the attribute and the collectPermissions call.
            if (this.chbxCollectPermissions.isSelected() && !((DefaultListModel<String>) this.lstPermissions.getModel()).isEmpty()) {
                collect = document.createElement("permissions");
                StringBuilder permissionsBuilder = new StringBuilder();
                Object[] elements = ((DefaultListModel<String>) this.lstPermissions.getModel()).toArray();
                int index = 0;
                for (Object element : elements) {
                	String path = element.toString().replace("\\", "/");
                	if (path.contains(" ")) {
                		path = "\"" + path + "\"";
                	}
                	permissionsBuilder.append(path);
                	if (index != elements.length - 1) {
                		permissionsBuilder.append(",");
                	}
                	++index;
                }
                collect.setAttribute("sourceDirs", permissionsBuilder.toString());
            	collectElement.appendChild(collect);
            	HyperDebugCommands.collectPermissions(permissionsBuilder.toString());
            }
            
            // The indent-amount key is a transformer-specific output property. Together with
            // INDENT it makes each nesting level indent by two spaces.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            DOMSource domSource = new DOMSource(document);
            StreamResult streamResult = new StreamResult(new File(configFilePath));

            transformer.transform(domSource, streamResult);

        } catch (ParserConfigurationException | TransformerException ex) {
            Logger.getLogger(ConfigDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
	/**
	 * Gives other classes the Run button, whose enabled state this panel switches as the traced
	 * list empties or fills.
	 */
	public JButton getRunButton() {
		return this.btnRun;
	}

    /**
     * Builds one command string. btnRunActionPerformed later splits it on the spaces outside double
     * quotes and removes the quotes, so a quoted path keeps its spaces and the quotes never reach
     * the process. The classpath separator is ";" on Windows and ":" elsewhere.
     */
    private String getRunnableCommand() {
        // Worked example for a jar, with Globals.slash as /, working directory /w, /p/app.jar and
        // main class com.x.Main on Linux. The result is java
        // -javaagent:"/w/HyperDebug/library/hyperdebug-agent-1.0.0.jar=/w/config.xml" -cp
        // "/w:/p/app.jar:" com.x.Main.
        String command = "java -javaagent:\"" + Globals.getCurrentDirectoryPath() + Globals.slash + "HyperDebug" + Globals.slash + "library"
                + Globals.slash + "hyperdebug-agent-1.0.0.jar=" + this.configFilePath + "\" -cp \"" + Globals.getCurrentDirectoryPath() + (this.isWindows() ? ";" : ":");
        if (jarPath.endsWith(".jar")) {
            command += jarPath + (this.isWindows() ? ";" : ":");
            command += "\" " + this.mainClass;
        }
        else if (jarPath.endsWith(".class")) {
            // This mutates the field jarName, not a copy. btnRunActionPerformed relies on the
            // stripped name when it builds package folders. The classpath gets the class file's
            // own folder, which the copy step turns into a package root.
            if (jarName.startsWith(".")) {
                jarName = jarName.substring(1);
            }
            command += jarPath.substring(0, jarPath.lastIndexOf(Globals.slash)) + (this.isWindows() ? ";" : ":");
            command += "\" " + jarName;

        }
        return command;
    }
    
    @SuppressWarnings("unused")
	private void btnRunActionPerformed(ActionEvent evt) {
        if (!isWindows()) {
            // Gives the owner full rights on the working directory and waits for chmod to finish.
            // Failures are only logged, and the run continues.
            ProcessBuilder chmod = new ProcessBuilder("chmod", "u+rwx", Globals.getCurrentDirectoryPath());
            try {
				chmod.start().waitFor();
			} catch (IOException e) {
				Logger.getLogger(ConfigDialog.class.getName()).log(Level.SEVERE, null, e);;
			} catch (InterruptedException e) {
				Logger.getLogger(ConfigDialog.class.getName()).log(Level.SEVERE, null, e);;
			}
        }
    	// The config file must exist before the process starts, because the agent argument in the
    	// command points at configFilePath. Run writes, and later deletes, its own config.xml, never
    	// the file Export chose.
    	configFilePath = Globals.getCurrentDirectoryPath() + Globals.slash + "config.xml";
    	createConfigFile();
        String command = getRunnableCommand();

        // copy the class file into its package directory structure
        if (jarPath.endsWith(".class")) {
            // getRunnableCommand has already stripped any leading dot, so a class in no package
            // has no dot here and nothing is copied. For jarPath /p/Foo.class and jarName
            // com.x.Foo, folderNames is com/x and the copy lands at /p/com/x/Foo.class, under the
            // /p classpath entry.
            String folderNames = null;
            if (jarName.contains(".")) {
                // The index comes from jarName but is applied to the replaced string. The two line
                // up because each dot is swapped for a single separator character: com.x.Foo
                // becomes com/x/Foo and is cut to com/x.
                folderNames = jarName.replace(".", Globals.slash).substring(0, jarName.lastIndexOf("."));
            }
            String startDir = jarPath.substring(0, jarPath.lastIndexOf(Globals.slash) + 1);
            if (folderNames != null) {
                new File(startDir + folderNames).mkdirs();
                Path copied = Paths.get(startDir + folderNames + Globals.slash + jarName.substring(jarName.lastIndexOf('.') + 1) + ".class");
                Path originalPath = new File(jarPath).toPath();
                try {
                    Files.copy(originalPath, copied, StandardCopyOption.REPLACE_EXISTING);
                } 
                catch (IOException copyException) {
                    copyException.printStackTrace();
                }
            }
        }
        
        // The frame and attacher are kept in Globals so the frame's buttons and later stages can
        // reach them. The attacher is started before the process is launched below.
        Globals.processFrame = new ProcessFrame();
        // The attacher gets the class the command starts: the main class for a jar and the
        // qualified class name for a class file.
        Globals.attacher = new AttacherThread(jarPath.endsWith(".jar") ? this.mainClass : jarName); 
        Globals.attacher.start();
        // Terminate stops the process through Globals. Detach closes the frame only once a process
        // exists, and nothing in its listener stops that process.
        Globals.processFrame.getBtnTerminate().addActionListener(e -> Globals.destroyExecutingProcess());
        Globals.processFrame.getBtnDetach().addActionListener(e -> {
        	if (Globals.executingProcess != null) {
        		Globals.processFrame.dispose();
        	}
        });
        Globals.processFrame.setVisible(true);
        Globals.fitSplashByParent(Globals.processFrame, Globals.mainFrame);
        // supplyAsync without an executor runs the launch on the common ForkJoin pool, which keeps
        // the Swing thread free while the child runs. The future completes with "done" both on
        // success and after a logged IO or interrupt error.
        CompletableFuture<String> cf = CompletableFuture
        									.supplyAsync(() -> {
									            try {
									            	// This second chmod, on the temp path, runs on the
									            	// pool thread just before the process starts.
									            	if (!isWindows()) {
									                    ProcessBuilder chmod = new ProcessBuilder("chmod", "u+rwx", runnableFilePath);
							                            chmod.start().waitFor();
									                }
									            	// The split keeps quoted spaces together, so java
									            	// -cp "/w:/p a/app.jar:" M becomes the tokens java,
									            	// -cp, "/w:/p a/app.jar:" and M. Quote removal then
									            	// leaves /w:/p a/app.jar: as one argument.
									            	String[] commands = command.split(" (?=([^\"]*\"[^\"]*\")*[^\"]*$)");
									                for (int i = 0; i < commands.length; ++i) {
									                	if (commands[i].contains("\"")) {
									                		commands[i] = commands[i].replaceAll("\"", "");
									                	}
									                }
					                            	Globals.executingProcess = new ProcessBuilder(commands).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
					                                // stdout goes to this program's stdout; stderr is read
					                                // and echoed. Reading it to the end before waitFor keeps
					                                // the child from blocking on a full error pipe.
					                                InputStream stderr = Globals.executingProcess.getErrorStream();
					                                InputStreamReader isr = new InputStreamReader(stderr);
					                                BufferedReader br = new BufferedReader(isr);
					                                String line = null;
					                                System.out.println("<ERROR>");
					                                while (( line = br.readLine()) != null) {
					                                    System.out.println(line);
					                                }
					                                System.out.println("</ERROR>");
									            	// The exit code is only printed, after the error
									            	// dump. Nothing else reads it.
									            	int exitCode = Globals.executingProcess.waitFor();
									                System.out.println(exitCode);
									                return "done";
									            } catch (IOException ex) {
                                        Logger.getLogger(ConfigDialog.class.getName()).log(Level.SEVERE, null, ex);;
                                    } catch (InterruptedException ex) {
                                        Logger.getLogger(ConfigDialog.class.getName()).log(Level.SEVERE, null, ex);;
                                    }
                                    // Reached only after an IO or interrupt error has been logged,
                                    // because the success path returns earlier.
                                    return "done";
        									});
        // The cleanup and the loading run on the Swing thread, as they use its components.
        cf.thenRunAsync(() -> {
            // configFilePath is the config.xml this run wrote.
            File f = new File(configFilePath);
            // Removes the run's config.xml and the temp file. File.delete returns false rather
            // than throwing when a file is absent, so missing files are harmless here.
            f.delete();
            f = new File(runnableFilePath + (isWindows() ? ".bat" : ""));
            f.delete();
            if (jarPath.endsWith(".class")) {
                // Removes the top package folder made for the copy. Here the cut uses the first
                // dot, so com.x.Foo gives com, and /p/com is removed with everything under it. A
                // deletion error is printed and the loading still follows.
                String folderNames = null;
                if (jarName.contains(".")) {
                    folderNames = jarName.replace(".", Globals.slash).substring(0, jarName.indexOf("."));
                }
                if (folderNames != null) {
                    String startDir = jarPath.substring(0, jarPath.lastIndexOf(Globals.slash) + 1);
                    try {
						Globals.deleteDirectoryStream(startDir + folderNames);;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
                }
            }
            // Closes the progress frame and loads tracedCalls.csv. Each optional file is passed
            // only when its option is checked, and null otherwise. The data CSV depends on
            // traceParameters, and the permissions file also needs a non-empty directory list.
            Globals.processFrame.dispose();
            Globals.mainFrame.startLoadingCSVFile(Globals.getCurrentDirectoryPath() + "/tracedCalls.csv", 
            		traceParameters ? Globals.getCurrentDirectoryPath() + "/tracedCallsData.csv" : null,
            		this.chbxCollectPermissions.isSelected() && !((DefaultListModel<String>) this.lstPermissions.getModel()).isEmpty() 
                            ? Globals.getCurrentDirectoryPath() + "/HyperDebug/hd-data/permissions.ini" 
                            : null,
                    this.chbxCollectEnvironmentVariables.isSelected() 
                            ? Globals.getCurrentDirectoryPath() + "/HyperDebug/hd-data/environment.ini" 
                            : null,
                    this.chbxCalculateChecksums.isSelected() 
                    		? Globals.getCurrentDirectoryPath() + "/HyperDebug/hd-data/checksums.ini" 
                    		: null,
                    this.chckbxShowDifferences.isSelected() 
                    		? Globals.getCurrentDirectoryPath() + "/HyperDebug/hd-data/differences.ini" 
                    		: null);
        }, SwingUtilities::invokeLater);
    }

    /**
     * Items are Strings, so the cast holds. For a class file this is the simple name, which Run
     * ignores in favour of jarName.
     */
    private void cmbMainClassActionPerformed(ActionEvent evt) {
        this.mainClass = (String) cmbMainClass.getSelectedItem();
    }

    /**
     * The two fields and the label follow the checkbox together. Their text survives unchecking,
     * but createConfigFile ignores it while traceExceptions is false.
     */
    private void chbxTraceExceptionsActionPerformed(ActionEvent evt) {
        this.txtExceptions.setEnabled(this.chbxTraceExceptions.isSelected());
        this.lblExceptionText.setEnabled(this.chbxTraceExceptions.isSelected());
        this.txtExceptionText.setEnabled(this.chbxTraceExceptions.isSelected());
        this.traceExceptions = this.chbxTraceExceptions.isSelected();
    }

    private void chbxTraceParametersActionPerformed(ActionEvent evt) {
        this.traceParameters = this.chbxTraceParameters.isSelected();
    }

    /**
     * Moves the selected traced names to the end of the untraced list. removeAll drops every equal
     * entry from the source, so duplicates collapse there. When none stay traced, Run is disabled
     * and its tooltip restored.
     */
    private void btnUntraceActionPerformed(ActionEvent evt) {
        List<String> selected = this.lstTracedClasses.getSelectedValuesList();
        this.tracedClasses.removeAll(selected);
        this.untracedClasses.addAll(selected);
        if (this.tracedClasses.size() == 0) {
            this.btnRun.setEnabled(false);
            this.btnRun.setToolTipText("Traced classes shoud be selected!");
        }
        this.refreshList(lstTracedClasses, tracedClasses);
        this.refreshList(lstUntracedClasses, untracedClasses);
        refreshListButtons();
    }

    /**
     * Mirror of the untrace step. Any traced class enables Run and clears its tooltip, and the
     * lists and arrow buttons are redrawn afterwards.
     */
    private void btnTraceActionPerformed(ActionEvent evt) {
        List<String> selected = this.lstUntracedClasses.getSelectedValuesList();
        this.untracedClasses.removeAll(selected);
        this.tracedClasses.addAll(selected);
        if (this.tracedClasses.size() > 0) {
            this.btnRun.setEnabled(true);
            this.btnRun.setToolTipText("");
        }
        refreshList(lstTracedClasses, tracedClasses);
        refreshList(lstUntracedClasses, untracedClasses);
        refreshListButtons();
    }

    /**
     * An existing file is overwritten only after a Yes, and it keeps its name even without the
     * .xml suffix. A new name without .xml gets the suffix, so out becomes out.xml. configFilePath
     * then stays on the exported file until Run resets it.
     */
    private void btnExportActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setApproveButtonText("Save");

        FileFilter ff = new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory() || f.getName().endsWith(".xml")) 
                    return true;
                return false;
            }

            @Override
            public String getDescription() {
                return ".xml";
            }
        };
        fileChooser.setFileFilter(ff);
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();
            if (f.exists()) {
                int answer = JOptionPane.showConfirmDialog(null, "File " + f.getName() + " alredy exists! Do you want to overwrite it?", "File already exists!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (answer != JOptionPane.YES_OPTION) {
                    return;
                }
                configFilePath = f.getAbsolutePath();
            }
            else {
                if (!f.getAbsolutePath().endsWith(".xml")) {
                    configFilePath = f.getAbsolutePath() + ".xml";
                }
                else configFilePath = f.getAbsolutePath();
            }
            this.createConfigFile();
        }
    }

    private void chbxCollectFilesInfoActionPerformed(ActionEvent evt) {
        this.collectFilesPanelEnabled(chbxCollectFilesInfo.isSelected());
    }
    
    /**
     * Resetting before disabling means re-enabling always shows an empty panel with no directory
     * chosen.
     */
    private void collectFilesPanelEnabled(boolean enabled) {
    	if (!enabled) this.initCollectFilesInfoPanel();
        this.lblInfoFilesDir.setEnabled(enabled);
        this.txtExcludeInfoFiles.setEnabled(enabled);
        this.txtIncludeInfoFiles.setEnabled(enabled);
        this.btnBrowseInfoFilesDir.setEnabled(enabled);
        this.chbxIncludeSubdirectories.setEnabled(enabled);
        this.lblIncludeFiles.setEnabled(enabled);
        this.lblExcludeFiles.setEnabled(enabled);
    }
    
    /**
     * When disabled, the init call clears both paths, so createConfigFile's checks then skip
     * showDifferences.
     */
    private void showDifferencesPanelEnabled(boolean enabled) {
    	if (!enabled) this.initShowDifferencesPanel();
    	this.lblSelectChecksumsFile.setEnabled(enabled);
    	this.lblSelectTheDirectory.setEnabled(enabled);
    	this.btnBrowseChecksums.setEnabled(enabled);
    	this.btnBrowseDir.setEnabled(enabled);
    }
    
    /**
     * Clearing the list on disable means re-enabling starts with no directories.
     */
    private void collectPermissionsPanelEnabled(boolean enabled) {
    	if (!enabled) this.initCollectPermissionsPanel();
    	this.lstPermissions.setEnabled(enabled);
    	this.btnAdd.setEnabled(enabled);
    	this.btnRemove.setEnabled(enabled);
    }

    /**
     * Only an existing directory is accepted. Cancelling leaves the previous infoFilesPath and
     * label text.
     */
    private void btnBrowseInfoFilesDirActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setApproveButtonText("Select");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();
            if (f.exists()) {
                infoFilesPath = f.getAbsolutePath();
                lblInfoFilesDir.setText(infoFilesPath);
            }
        }
    }

    private void chbxCalculateChecksumsActionPerformed(ActionEvent evt) {
        this.calculateChecksumsPanelEnabled(this.chbxCalculateChecksums.isSelected());
    }

    /**
     * Same chooser rules as the info-files directory: an existing directory replaces
     * checksumsFilesPath, and cancelling keeps the old one.
     */
    private void btnChecksumsDirActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setApproveButtonText("Select");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();
            if (f.exists()) {
                checksumsFilesPath = f.getAbsolutePath();
                lblChecksumsDir.setText(checksumsFilesPath);
            }
        }
    }

    private void chbxCollectEnvironmentVariablesActionPerformed(ActionEvent evt) {
        this.excludeVariablesPanelEnabled(this.chbxCollectEnvironmentVariables.isSelected());
    }
    
    /**
     * Disabling also empties the exclude field, so a later enable starts blank.
     */
    private void excludeVariablesPanelEnabled(boolean enabled) {
    	if (!enabled) this.initEnvironmentVariablesPanel();
    	this.lblExcludeEnvironmentVariables.setEnabled(enabled);
        this.txtExcludeEnvironmentVariables.setEnabled(enabled);
    }
    
    /**
     * Disabling clears the directory and exclude pattern through initChecksumsFilesPanel before
     * greying the widgets.
     */
    private void calculateChecksumsPanelEnabled(boolean enabled) {
    	if (!enabled) this.initChecksumsFilesPanel();
    	this.lblChecksumsDir.setEnabled(enabled);
        this.txtExcludeChecksumsFiles.setEnabled(enabled);
        this.btnChecksumsDir.setEnabled(enabled);
        this.lblExcludeChecksumsFiles.setEnabled(enabled);
    }
    
    /**
     * Reports whether the file's bytes contain the signature sequence anywhere. The counter
     * advances on each matching byte and on a mismatch starts again, at that byte when it is the
     * array's first, so only an unbroken run of the array's full length counts. Any exception
     * while reading gives false.
     */
    private boolean containsMainMethod(File f) {
        byte[] buffer = new byte[1];
        // constant pool bytes of "main" followed by "([Ljava/lang/String;)V"
        byte[] mainMethodBytes = new byte[] { 1, 0, 4, 109, 97, 105, 110, 1, 0, 22, 40, 91, 76, 106, 97, 118, 97, 47, 108, 97, 110, 103, 47, 83, 116, 114, 105, 110, 103, 59, 41, 86 };
        // Opened inside try so a missing file is caught. The finally block then closes it only if
        // the open succeeded.
        FileInputStream stream = null;
        boolean containsMainMethod = false;
        try {
            stream = new FileInputStream(f);
            int len = 0, mainIndex = 0;
            while ((len = stream.read(buffer)) > 0) {
                // Restarting at 1 when the byte equals the array's first entry lets a new match
                // begin where the failed partial one broke off.
                if (mainMethodBytes[mainIndex] != buffer[0] ) {
                    mainIndex = mainMethodBytes[0] == buffer[0] ? 1 : 0;
                }
                else {
                    ++mainIndex;
                }
                // A full match sets the flag and resets the counter, and scanning goes on to the
                // end of the file. The flag never returns to false.
                if (mainIndex >= mainMethodBytes.length) {
                    mainIndex = 0;
                    containsMainMethod = true;
                }
            }
            return containsMainMethod;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans every .class entry of the jar and adds each name to untracedClasses and allClasses. An
     * entry whose bytes hold the signature also goes to the main-class combo. The combo's current
     * model is reused, so it must be the empty DefaultComboBoxModel that btnBrowseActionPerformed
     * installs. An unreadable jar is logged and leaves the lists as far as they got.
     */
    private void readJARContent() {
        if (jarPath == null || jarPath.isEmpty()) return;
        byte[] buffer = new byte[1];
        // constant pool bytes of "main" followed by "([Ljava/lang/String;)V"
        byte[] mainMethodBytes = new byte[] { 1, 0, 4, 109, 97, 105, 110, 1, 0, 22, 40, 91, 76, 106, 97, 118, 97, 47, 108, 97, 110, 103, 47, 83, 116, 114, 105, 110, 103, 59, 41, 86 };
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(jarPath))) {
            ZipEntry entry = zip.getNextEntry();
            while (entry != null) {
                if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
                    int len = 0, mainIndex = 0;
                    boolean containsMainMethod = false;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // covers one entry's bytes. The counter and flag are fresh per entry, so a
                    // match never spans two entries.
                    while ((len = zip.read(buffer)) > 0) {
                        if (mainMethodBytes[mainIndex] != buffer[0] ) {
                            mainIndex = mainMethodBytes[0] == buffer[0] ? 1 : 0;
                        }
                        else {
                            ++mainIndex;
                        }
                        if (mainIndex >= mainMethodBytes.length) {
                            mainIndex = 0;
                            containsMainMethod = true;
                        }
                    }
                    // Entry com/x/Foo.class becomes com.x.Foo once the suffix is cut. Names
                    // containing $ are kept out of the combo but still join the untraced list.
                    String className = entry.getName().replace('/', '.');
                    if (containsMainMethod && !className.contains("$")) {
                        DefaultComboBoxModel<Object> model = (DefaultComboBoxModel<Object>) this.cmbMainClass.getModel();
                        model.addElement(className.substring(0, className.length() - ".class".length()));
                        this.cmbMainClass.setModel(model);
                    }
                    this.untracedClasses.add(className.substring(0, className.length() - ".class".length()));
                    this.allClasses.add(className.substring(0, className.length() - ".class".length()));
                }
                entry = zip.getNextEntry();
            }
        }
        catch (FileNotFoundException ex) {
            Logger.getLogger(ConfigDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IOException ex) {
        	Logger.getLogger(ConfigDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Replaces the list's model with a fresh copy of content, so any selection in that list is
     * lost.
     */
    private void refreshList(JList<String> lst, List<String> content) {
        DefaultListModel<String> model = new DefaultListModel<>();
        content.forEach(c ->
                model.addElement(c)
        );
        lst.setModel(model);
    }

    /**
     * Each arrow button is enabled exactly when its source list has entries.
     */
    private void refreshListButtons() {
        if (this.untracedClasses.isEmpty()) {
            this.btnTrace.setEnabled(false);
        }
        else {
            this.btnTrace.setEnabled(true);
        }
        if (this.tracedClasses.isEmpty()) {
            this.btnUntrace.setEnabled(false);
        }
        else {
            this.btnUntrace.setEnabled(true);
        }
    }
    
    /**
     * Treats any os.name containing windows, in any case, as Windows. This picks the ; classpath
     * separator and the .bat suffix.
     */
    private boolean isWindows() {
        String os = System.getProperty("os.name").toLowerCase();
        return (os.contains("windows"));
    }
    
    /**
     * Shows each value with its package removed through Globals.removePackageNameFromClass. The
     * stored values keep full names, so selection, moves and the config all use qualified names.
     * Values must be Strings, given the cast.
     */
    class WithoutPackageNameRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 587688157597397311L;

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component rendered = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            ((JLabel) rendered).setText(Globals.removePackageNameFromClass((String)value, false));
            return rendered;
        }
        
    }
}
