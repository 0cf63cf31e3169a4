package lanlenor;

import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Watches for a newly started Java process with the given display name.
 * When one is found, attaches to it. On request, loads a shutdown agent
 * into it to stop the application.
 */
public class AttacherThread extends Thread {
	
	private volatile boolean running;
	private List<VirtualMachineDescriptor> oldDescriptorList;
	private final String processAttachTo;
	private volatile boolean vmDetected;
	private volatile boolean shutdown;
	private VirtualMachine vm;
	
	public AttacherThread(String processAttachTo) {
		this.running = true;
		this.oldDescriptorList = null;
		this.processAttachTo = processAttachTo;
		this.vmDetected = false;
		this.shutdown = false;
		this.vm = null;
	}
	
	/**
	 * Stop the loop 
	 */
	public void stopRunning() {
		this.running = false;
	}
	
	/**
	 * Stops the application running in the JVM.
	 */
	public void terminateProcess() {
		// A request made before a JVM is attached is ignored.
		if(this.vmDetected) {
			this.shutdown = true;
		}
	}
	
	@Override
	public void run() {
		while(this.running) {
			if(!this.vmDetected) {
				List<VirtualMachineDescriptor> current = VirtualMachine.list();
				// The first listing is only a baseline, so a JVM already running is never
				// attached. The continue re-lists at once, without sleeping.
				if(this.oldDescriptorList == null) {
					this.oldDescriptorList = current;
					continue;
				}
				
				// A JVM missing from the baseline is new, even when another one has ended meanwhile
				if(!this.oldDescriptorList.containsAll(current)) {
					Set<VirtualMachineDescriptor> currentSet = new HashSet<>();
					currentSet.addAll(current);
					Set<VirtualMachineDescriptor> oldSet = new HashSet<>();
					oldSet.addAll(this.oldDescriptorList);
					currentSet.removeIf(vmd -> oldSet.contains(vmd));
					// Every new JVM is checked, as unrelated ones may start too.
					for(VirtualMachineDescriptor vmd : currentSet) {
						// The display name must match exactly, including case.
						if(!this.vmDetected && vmd.displayName().equals(this.processAttachTo)) {
							try {	
								this.vm = VirtualMachine.attach(vmd.id());
								this.vmDetected = true;	
							} catch (AttachNotSupportedException e) {
								Logger.getLogger(AttacherThread.class.getName()).log(Level.SEVERE, null, e);
							} catch (IOException e) {
								Logger.getLogger(AttacherThread.class.getName()).log(Level.SEVERE, null, e);
							}			
						}	
					}
				}
			} else {
				if(this.shutdown) {
					try {
						// The agent jar path is relative to the working directory.
						this.vm.loadAgent("." + Globals.slash + "lib" + Globals.slash + 
								"org.everit.jdk.javaagent.shutdown-1.0.0.jar", "timeout=10000");
					} catch (AgentLoadException e) {
						Logger.getLogger(AttacherThread.class.getName()).log(Level.SEVERE, null, e);
					} catch (AgentInitializationException e) {
						Logger.getLogger(AttacherThread.class.getName()).log(Level.SEVERE, null, e);
					} catch (IOException e) {
						Logger.getLogger(AttacherThread.class.getName()).log(Level.SEVERE, null, e);
					}
					// The loop ends after one load attempt, whether or not it succeeded.
					this.running = false;
				}
			}
			try {
				// Polls every 100 ms.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Logger.getLogger(AttacherThread.class.getName()).log(Level.SEVERE, null, e);
			}
		}
		// The attach connection is released when the loop ends.
		if(this.vm != null) {
			try {
				this.vm.detach();
			} catch (IOException e) {
				Logger.getLogger(AttacherThread.class.getName()).log(Level.SEVERE, null, e);
			}
		}
	}
}
