/*
 * Holds one caller-to-called link of the call graph as a value, so equal pairs match in sets and
 * maps.
 */
package lanlenor;

import java.util.Objects;

/**
 * A caller and the method it calls: one link of the call graph.
 */
public class MethodPair {
	private final String caller;
	private final String calledBy;

	public MethodPair(String caller, String calledBy) {
		this.caller = caller;
		this.calledBy = calledBy;
	}

	public String getCaller() {
		return caller;
	}

	public String getCalledBy() {
		return calledBy;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MethodPair)) {
			return false;
		}
		MethodPair p = (MethodPair) o;
		// Either name may be null; Objects.equals treats two nulls as equal, and hashCode agrees
		// with this.
		return Objects.equals(caller, p.caller) && Objects.equals(calledBy, p.calledBy);
	}

	@Override
	public int hashCode() {
		return Objects.hash(caller, calledBy);
	}
}
