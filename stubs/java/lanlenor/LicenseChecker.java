// Stand-in for the product's licence service (not available): it accepts no key, ever.
// isLicensed() is always false, setLicenseKey refuses every key, and activation shows an error and
// completes with false.
package lanlenor;

import java.awt.Component;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

public class LicenseChecker {

	private LicenseChecker() {
	}

	public static boolean isLicensed() {
		return false;
	}

	/**
	 * Refuses every key; none is kept.
	 */
	public static boolean setLicenseKey(String key) {
		return false;
	}

	public static String getLicenseKey() {
		return null;
	}

	public static CompletableFuture<Boolean> activateWithErrorMessage(String key, Component parent) {
		JOptionPane.showMessageDialog(parent, "The license service is not available: the key can't be activated.",
				"Activation failed", JOptionPane.ERROR_MESSAGE);
		return CompletableFuture.completedFuture(false);
	}
}
