/*
 * Holds application-wide state and helpers for the debugger UI. A lazily created singleton carries
 * per-session state: a bitmask of enabled menus, the last menu and thread filter chosen, and
 * call-stack and call-graph maps. Static members hold the main frame, the splash frame, the
 * running external process and the name-shortening switch. The first GetInstance call also fills
 * the static maps between menu names and their bit ids, so those maps stay empty until then. Other
 * static helpers delete temporary files and directories, shorten package-qualified names, build
 * solid-colour images, and show, centre and hide the one shared splash frame.
 */
package lanlenor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class Globals {
	public Stack<Long> stackOfLineId = new Stack<Long>(); // Line ids of the current call stack
	public HashMap<MethodPair, String> mapOfCallGraph = new HashMap<MethodPair, String>();
	public HashMap<String, Stack<Long> > mapOfLineIdStacks = new HashMap<String, Stack<Long>>();
	
	/**
	 * Starts with MENU_LAUNCH_MENU (0x200) and MENU_CONFIG (0x80) enabled, since 0x280 is their
	 * bitwise OR; other menus have to be turned on through AllowMenu or setMenuAllowanceMask.
	 */
	private int menuAllowanceMask = 0x280;
	private int lastMenuSelected = 0;	
	private String lastFilterApplied =  ALL_THREADS_FILTER;
	
	public static long mainLineId = 0;
		
	public static Map<String, Integer> idByName = new HashMap<String, Integer>();
	public static Map<Integer, String> nameById = new HashMap<Integer, String>();
	public  static  MainFrame mainFrame=null;
	public static  SplashFrame iSplFrame=null; //will be created when required in showSplash function
	public  static boolean isActivated= true;
	static public boolean removePackageFromName=false;
	public static java.lang.Process executingProcess=null;
	
	/**
	 * Chosen once when the class loads, from the same os.name test as isWindows.
	 */
	public static  String slash=isWindows()?"\\":"/"; //separator character for file paths
	static public ProcessFrame processFrame=null;
	public static AttacherThread attacher=null;
	//extracts the method name following the diagramming package
	private static final Pattern patternM= Pattern.compile("com\\.mindfusion\\.diagramming\\.(.*?)\\(");

	/**
	 * Asks the attacher to end its process and closes the process window; neither reference is
	 * cleared here, so both stay set after the call.
	 */
	public	 static void destroyExecutingProcess() {
		if (attacher!=null)attacher.terminateProcess();
		if(processFrame!=null )
			processFrame.dispose();
		
	}
	/**
	 * Deletes the given path recursively, including its contents.
	 * @param path path to be deleted
	 * @throws IOException
	 */
	static public void deleteDirectoryStream(String path) throws IOException {
			deleteDirectoryStream(new File(path));
	}
	static public void deleteDirectoryStream(File f) throws IOException {
			deleteDirectoryStream(f.toPath());
	}
	/**
	 * Reverse ordering puts every path after its deeper children (a child path sorts after its
	 * parent), so files and subdirectories are removed before the directory that holds them. The
	 * boolean from File.delete is not checked, so entries that cannot be removed are passed over
	 * silently. Files.walk fails with an IOException when the path does not exist.
	 */
	static public void deleteDirectoryStream(Path path) throws IOException {
	    try (java.util.stream.Stream<Path> walk = Files.walk(path)) {
	      walk.sorted(java.util.Comparator.reverseOrder())
	      .map(Path::toFile)
	      .forEach(File::delete);
	    }
	}
	
	public static void removeTemporaryFiles()
	{
		File f=new File(configFilePath);
		if (f.exists())
			f.delete();
		// The runnable temporary file carries a .bat suffix on Windows and none elsewhere.
		f=new File(runnableFilePath+(isWindows()?".bat":""));
		if (f.exists())
			f.delete();
	
	}
	/**
	 * Creates the single instance on first use; its constructor is what fills idByName and
	 * nameById.
	 */
	public static Globals GetInstance(){
		if (instance == null)
			instance = new Globals();
		return instance;
	}
	
	
	// Forcibly stop the process that is currently executing
	public static void stopExecutingProcess() {
		
		// Only a live process is killed and forgotten; a finished one is left in executingProcess.
		if ( executingProcess != null && executingProcess.isAlive()) {	
			executingProcess.destroyForcibly();
			executingProcess = null;
		}
	}
	
	
	// Remove package name from the signatures of the methods
	public static String removePackageNameFromMethod(String methodName) {
		
		if(removePackageFromName == false) {
			
			return methodName;
		}
		
		// Only dots before the first parenthesis count, so argument types keep their packages: for
		// "a.b.C.m(x.y)" the last such dot is at index 5 and the result is "m(x.y)". Without a
		// parenthesis firstBracket is -1, the loop does nothing and the name comes back unchanged.
		int firstBracket = methodName.indexOf("(");
		char[] c =  methodName.toCharArray();
		
		int lastPoint = -1;
		
		for(int i = 0; i< firstBracket; i++) {
			
			if(c[i] == '.') {
				
				lastPoint = i;
			}
		}
		
		if(lastPoint == -1) {
			
			return methodName;
		}
		
		return methodName.substring(lastPoint+1);
		
	}
	// Remove package name from class names
	public static String removePackageNameFromClass(String className,boolean keep) {
		if (className==null) return null;
		// With keep true, or when there is no dot, the name is returned as given; otherwise only
		// the part after the last dot is returned, e.g. "java.util.List" becomes "List".
		if(keep == true) {
			
			return className;
		}
		
		int lastDot = className.lastIndexOf(".");
		
		if(lastDot != -1) {
			
			return className.substring(lastDot+1);
		}
		else
			return className;
	}
	/**
	 * Keeps the package unless the global removePackageFromName switch is on.
	 */
	public static String removePackageNameFromClass(String className) {
			return removePackageNameFromClass(className,!removePackageFromName);
	}

	// Getters and setters
	public void setMenuAllowanceMask(int mask) {
		
		menuAllowanceMask = mask;
	}
	
	public int getMenuAllowanceMask() {
		
		return menuAllowanceMask;
	}

	public String getLastFilterApplied() {
	
		return lastFilterApplied;
	}
	
	public void setLastFilterApplied(String lastFilterApplied) {
	
		this.lastFilterApplied = lastFilterApplied;
	}
	
	public int getLastMenuSelected() {
		return lastMenuSelected;
	}
	public void setLastMenuSelected(int lastMenuSelected) {
		this.lastMenuSelected = lastMenuSelected;
	}
	
	/**
	 * Tests whether any bit of menuId is set in the mask: with the default 0x280, MENU_CONFIG
	 * (0x80) passes, MENU_JVM_MENU (0x100) fails, and MENU_ROOT (0) can never pass.
	 */
	public Boolean IsMenuAllowed(int menuId) {
		
		if ((menuId & getMenuAllowanceMask()) != 0)
			return true;
		return false;
	}
	
	/**
	 * Bits are only added here; removing a menu requires replacing the whole mask with
	 * setMenuAllowanceMask.
	 */
	public void AllowMenu(int menuId) {
		
		menuAllowanceMask |= menuId;
	}

	/**
	 * Keys are the displayed menu captions taken exactly as written, including the trailing space
	 * in "Config ". MENU_LAUNCH_MENU gets no entry, so nameById has no name for 512. Because the
	 * maps are static and the constructor private, they are filled once, when GetInstance first
	 * runs.
	 */
	private Globals() {
		idByName.put("root", MENU_ROOT);
		idByName.put("Config ", MENU_CONFIG);
		idByName.put("JVM Data", MENU_JVM_MENU);
		idByName.put("Total Info", MENU_JVM_TOTAL_INFO);
		idByName.put("Detailed Info", MENU_JVM_DETAILED_INFO);
		idByName.put("Call Tree", MENU_CALL_TREE);
		idByName.put("Call Graph", MENU_CALL_GRAPH);
		idByName.put("Method Data", MENU_METHOD_DATA);
		idByName.put("Time Monitor", MENU_TIME_MONITOR);
		idByName.put("Environment Variables", MENU_ENV_VAR);
		idByName.put("File Permissions", MENU_FILE_PERM);
		idByName.put("Checksums", MENU_CHECKSUMS);
		idByName.put("Differences", MENU_COLLECT_DIFFERENCES);
		// reverse lookup
		idByName.forEach((k, v) -> nameById.put(v, k));
	}

	// Menu ids
	public static final int MENU_ROOT = 0;
	/**
	 * Each id apart from MENU_ROOT is a distinct single bit, so ids can be combined and tested in
	 * menuAllowanceMask with bitwise OR and AND.
	 */
	public static final int MENU_JVM_TOTAL_INFO = 1;
	public static final int MENU_JVM_DETAILED_INFO = 2;
	public static final int MENU_CALL_GRAPH = 4;
	public static final int MENU_METHOD_DATA = 8;
	public static final int MENU_TIME_MONITOR = 16;
	public static final int MENU_ENV_VAR = 32;
	public static final int MENU_FILE_PERM = 64;
	public static final int MENU_CONFIG = 128;
	public static final int MENU_JVM_MENU = 256;
	public static final int MENU_LAUNCH_MENU = 512;
	public static final int MENU_CALL_TREE = 0x400;
	public static final int MENU_CHECKSUMS = 0x800;
	public static final int MENU_COLLECT_DIFFERENCES = 0x1000;
	
	// Quick access to frequently used delimiters, labels
	public static final String SEMICOLON_DELIMITER = ";";
	public static final String INI_DELIMITER = "=";
	public static final String ALL_THREADS_FILTER = "<all threads>";
	public static final String PROGRAM_ACTIVATED_TITLE = "MindFusion HyperDebug";
	public static final String PROGRAM_NOT_ACTIVATED_TITLE = PROGRAM_ACTIVATED_TITLE+" (Free for non-commercial use)";
	public static final Font LABELS_FONT = new Font("Arial" ,Font.PLAIN ,11);
	
	// Icons
	public static final Image FRAME_ICON = new ImageIcon(Globals.class.getResource("/lanlenor/images/buggy2_32.png")).getImage();
	public static final Image SCALED_FRAME_ICON = FRAME_ICON.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH);
	
	// Colors
	public static final Color SELECTION_COLOR = new Color(198, 216, 244);
	
	// Singleton instance
	private static Globals instance = null;
	
	// Other
	private static String configFilePath = getCurrentDirectoryPath() + "/config.xml";
	/**
	 * Like the config file path above, this is built once at class load in the directory reported
	 * by getCurrentDirectoryPath; removeTemporaryFiles deletes both.
	 */
	private static String runnableFilePath = getCurrentDirectoryPath() + "/temp";
	
	
	/**
	 * Takes the location of the code holding ConfigDialog and drops its last path segment. A jar
	 * at "/opt/app/hd.jar" gives "/opt/app", and a classes folder reported as "/opt/app/classes/"
	 * gives "/opt/app/classes", since only the trailing slash is cut. Returns null when the
	 * location cannot be turned into a URI.
	 */
	public static String getCurrentDirectoryPath() {
		
		File f = null;
		try {
			
			String currentPath = 
					ConfigDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			
			// URI paths use forward slashes, so the backslash branch only runs when the path has
			// none.
			if(currentPath.contains("/")) {
				
				currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
			}
			
			else {
				
				currentPath = currentPath.substring(0, currentPath.lastIndexOf("\\"));
			}
			
			f = new File(currentPath);
		
		} catch (URISyntaxException e) {
			
			
			e.printStackTrace();
		}
		
		if(f != null) {
			
			return f.getAbsolutePath();
		}
		
		return null;
	}
	
	public static boolean isWindows() {
		
		String os = System.getProperty("os.name").toLowerCase();
		return os.contains("windows");
	}
	
	
	public static boolean isNullOrEmpty(String t) {
		return (t==null || t.isEmpty());
	}
	
	// Get the method names without full path signature
		public static final String getMethodName(String inputString) {
			
			// Returns the text between the package prefix matched by patternM and the first
			// following parenthesis, e.g. "Diagram.draw" from a frame of that package's
			// Diagram.draw method; with no match the input comes back unchanged.
			String result = inputString;
		
			Matcher matcher;
			try {
				 matcher= patternM.matcher(inputString);

				if (matcher.find()) {
				
					result = matcher.group(1);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return result;
		}
		public static BufferedImage generateImage(int width, int height,Color color)
		{
			return generateImage(width,height,color,null);
		}
		/**
		 * Paints the colour over a width-by-height rectangle with Graphics2D, reusing image when
		 * one is given, so a translucent colour blends with the pixels already there;
		 * generateImageSolid instead writes the raw ARGB value into every pixel with no blending.
		 */
		public static BufferedImage generateImage(int width, int height,Color color,BufferedImage image)
		{
			if (image==null)image=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = image.createGraphics();
			g2d.setColor(color);
			g2d.fillRect(0, 0, width, height);
			g2d.dispose();
			return image;
		}
		public static BufferedImage generateImageSolid(int width, int height,Color color)
		{
			BufferedImage image=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			// A TYPE_INT_ARGB raster is backed by a DataBufferInt holding one packed ARGB int per
			// pixel, which is why Color.getRGB can be stored directly.
			final int[] data=((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		    java.util.Arrays.fill(data, color.getRGB());
		    return image;
		}

		
		public static void showSplash()
		{
			showSplash(null,"");
		}
		// Fit the splash frame in the center of its parent frame
		 public static void fitSplashByParent(JFrame child,JFrame parent)
		 {
			
			if(parent == null || child == null)
				return;
			
			java.awt.Rectangle parentRect=parent.getBounds();
			java.awt.Rectangle splashRect=child.getBounds();
			java.awt.Rectangle newRect=new java.awt.Rectangle();
			
			// Centres on the parent using the child's current size: a parent at (100,100) sized
			// 800x600 and a 400x200 splash give x = 100+400-200 = 300 and y = 100+300-100 = 300.
			newRect.setLocation(parentRect.x + parentRect.width/2 - splashRect.width/2, parentRect.y + parentRect.height/2 - splashRect.height/2);
			// The new rectangle has zero size, so this call only places the frame; pack then
			// restores its preferred size at that location.
			child.setBounds(newRect);
			child.pack();
			child.invalidate();
			
		 }
		 public static void fitSplashByParent(JFrame parent)
		 {
			 // Does nothing while no splash frame exists.
			 fitSplashByParent(iSplFrame,parent);
		 }
		 	 	 
		
		public static void showSplash(JFrame parent,String Text)
		{
		
			if(iSplFrame == null)
				iSplFrame = new SplashFrame();
			// Text must not be null, since isEmpty is called on it. An empty text keeps the
			// frame's current title, and any other text is shown with three trailing spaces. A
			// null parent leaves the frame where it is.
			if (!Text.isEmpty()) iSplFrame.setTitleSplash(Text+"   ");		
			//center the splash screen on the parent
				fitSplashByParent(parent);
			iSplFrame.setVisible(true);
		}
		public static void hideSplash()
		{
			hideSplash(null);
		}
		public static void hideSplash(JFrame parent)
		{
			if(iSplFrame != null) {
				
				iSplFrame.setVisible(false);
				iSplFrame.dispose();
				
				// Clearing the field makes the next showSplash build a new frame rather than reuse
				// the disposed one.
				iSplFrame = null;
				
			}
		}
		// Mru list
		public MRUList<String> mruList=new MRUList<String>();
		
		public final String MRUPathSave="hyperd.mru";
	
	
	
}
