package lanlenor;

/*
 * An enumeration that contains the three possible types of actions.
 */
public enum ActionType {
	Begin("CallBegin"),
	End("CallEnd"),
	Exception("Exception");
	
	private final String text;

	ActionType(final String text) {
	    this.text = text;
	}

	public String getText() {
	    return text;
	}
	
	/**
	 * Matches the stored text, not the constant name, ignoring case. Returns null when nothing
	 * matches, including null input.
	 */
	public static ActionType fromString(String text) {
	    for (ActionType b : ActionType.values()) {
	      if (b.text.equalsIgnoreCase(text)) {
	        return b;
	      }
	    }
	    return null;
	  }
}
