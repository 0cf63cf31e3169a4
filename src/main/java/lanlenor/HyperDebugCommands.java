/*
 * Runs the external hd-command tool from the HyperDebug folder beside the program's code location.
 * Each public method builds the tool's argument list, a subcommand name followed by flag and value
 * pairs, and hands it to runConsoleCommand. That method starts the tool through cmd.exe on Windows
 * or bash elsewhere and blocks until it exits. Most methods then return the fixed path of an ini
 * file under hd-data named for that subcommand, without checking that it exists. The running
 * process is kept in Globals.executingProcess so it can be stopped from elsewhere, and the splash
 * frame's progress bar, when shown, tracks the wait.
 */
package lanlenor;

import static lanlenor.Globals.getCurrentDirectoryPath;
import static lanlenor.Globals.isWindows;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HyperDebugCommands {
	
	
	public static void collectFilesInfo(String include, String exclude, boolean subDirs, String sourceDir) {
		
		
		List<String> commands = new ArrayList<String>();
		
		commands.add("hd-command");
		commands.add("CollectFiles");
		
		
		commands.add("-include");
		commands.add(include);
		commands.add("-exclude");
		commands.add(exclude);
		
		// -includeSubDir is only passed when subDirs is true, while include and exclude are always
		// passed, even when empty.
		if(subDirs) {
			
			commands.add("-includeSubDir");
			commands.add("yes");
		}
		
		//must be a string path
		commands.add("-sourceDir");
		commands.add(sourceDir);
		
		String hdCommandPath = getCurrentDirectoryPath() + "/HyperDebug";
		runConsoleCommand(hdCommandPath, commands);
	}
	public static String showDifferences(String folderPath,String checksumsPath)
	{
		
		List<String> commands = new ArrayList<String>();
		
		commands.add("hd-command");
		commands.add("CollectDifferences");
		
		commands.add("-sourceDir");
		commands.add(folderPath);
		commands.add("-checksums");
		commands.add(checksumsPath);
		
		String hdCommandPath = getCurrentDirectoryPath() + "/HyperDebug";
		runConsoleCommand(hdCommandPath, commands);
		return getCurrentDirectoryPath() + "/HyperDebug/hd-data/differences.ini";
	}
	
	
	public static String collectPermissions(String sourceDirs) {
	
		List<String> commands = new ArrayList<String>();
		
		commands.add("hd-command");
		commands.add("CollectPermissions");
		
		//must be a string path
		commands.add("-sourceDirs");
		commands.add(sourceDirs);
		
		String hdCommandPath = getCurrentDirectoryPath() + "/HyperDebug";
		runConsoleCommand(hdCommandPath, commands);
		
		
		return getCurrentDirectoryPath() + "/HyperDebug/hd-data/permissions.ini";
	}
	
	public static String collectEnvironmentVariables() {
		return collectEnvironmentVariables(null);
	}
	
	public static String collectEnvironmentVariables(String exclude) {
		
		
		List<String> commands = new ArrayList<String>();
		
		commands.add("hd-command");
		commands.add("CollectEnvironment");
		

		// The -exclude pair is left out when exclude is null or empty, so the one-argument
		// overload sends no filter.
		if(!Globals.isNullOrEmpty(exclude)) {
					
			commands.add("-exclude");
			commands.add(exclude);
		}
		
		String hdCommandPath = getCurrentDirectoryPath() + "/HyperDebug";
		runConsoleCommand(hdCommandPath, commands);
		
		
		return getCurrentDirectoryPath() + "/HyperDebug/hd-data/environment.ini";
	}
	
	public static String calculateChecksums(String folderPath) {
		
		return calculateChecksums(folderPath, null);
	}

	public static String calculateChecksums(String folderPath, String exclude) {
		
		List<String> commands = new ArrayList<String>();
		
		commands.add("hd-command");
		commands.add("CollectChecksums");
		
		//must be string path
		commands.add("-sourceDir");
		commands.add(folderPath);
		
		if(!Globals.isNullOrEmpty(exclude)) {
					
			commands.add("-exclude");
			commands.add(exclude);
		}
		
		String hdCommandPath = getCurrentDirectoryPath() + "/HyperDebug";
		runConsoleCommand(hdCommandPath, commands);
		
		
		
		return getCurrentDirectoryPath() + "/HyperDebug/hd-data/checksums.ini";
	}
	
	private static void runConsoleCommand(String dir, List<String> commands) {
		
		ProcessBuilder pb=null;
		
		if(isWindows()) {
			
			
			// cmd.exe receives one command line that changes into dir and then runs the quoted
			// arguments, e.g. cd "C:\app\HyperDebug" && "hd-command" "CollectEnvironment" .
			StringBuilder commandBuilder = new StringBuilder();
			
			for(String command: commands) {
				
				commandBuilder.append(quoteForCmd(command));
				commandBuilder.append(" ");
			}

			
			pb = new ProcessBuilder("cmd.exe", "/c", "cd " + quoteForCmd(dir) + " && " + commandBuilder.toString());
			pb.redirectErrorStream(true);
			
		} else {
			
			// Before each run the whole program directory gets user read and write, plus execute
			// on directories and on files already executable by someone, so the tool's scripts can
			// run; a failure here is only logged and the command still starts.
			String hdCommandPath = getCurrentDirectoryPath() + "/.";
			ProcessBuilder chmod = new ProcessBuilder("chmod", "-R", "u+rwX", hdCommandPath );
			
			try {
				
				chmod.start().waitFor();
				
			} catch (IOException | InterruptedException ex) {
				
				java.util.logging.Logger.getLogger(ConfigDialog.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
			}
			
			// The list is changed in place so bash runs hd-command as a script from dir; each
			// caller builds a fresh list, so nothing else sees the extra element.
			commands.add(0, "bash");
			pb = new ProcessBuilder(commands);
			pb.directory(new File(dir));
			pb.redirectErrorStream(true);
			
		}
		
		try {
			
			// the output goes to this program's, so the command never blocks on a full pipe
			Globals.executingProcess = pb.redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
			
			// The progress bar spins while the tool runs and is set to 100 once waitFor returns;
			// without a splash frame the wait shows nothing.
			if(Globals.iSplFrame != null) {
				
				Globals.iSplFrame.getProgressBar().setIndeterminate(true);
			}
			
			Globals.executingProcess.waitFor();
			
			if(Globals.iSplFrame != null) {
				
				Globals.iSplFrame.getProgressBar().setIndeterminate(false);
				Globals.iSplFrame.getProgressBar().setValue(100);
			}
			
		} catch (IOException | InterruptedException ex) {
			
			Logger.getLogger(ConfigDialog.class.getName()).log(Level.SEVERE, null, ex);
		}
		
		
	}
	
	// Wraps an argument in double quotes so that cmd.exe treats it as a single literal token
	private static String quoteForCmd(String arg) {
		
		// Inner quotes are doubled and null becomes the text "null": an argument a"b becomes
		// "a""b".
		return "\"" + String.valueOf(arg).replace("\"", "\"\"") + "\"";
	}
}
