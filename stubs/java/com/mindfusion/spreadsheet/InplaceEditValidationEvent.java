// Stand-in for the maker's spreadsheet library (not available): an in-place edit is about to start;
// a listener may cancel it.
package com.mindfusion.spreadsheet;

import java.util.EventObject;

public class InplaceEditValidationEvent extends EventObject
{
	private boolean cancel;

	public InplaceEditValidationEvent(Object source)
	{
		super(source);
	}

	public void setCancel(boolean value)
	{
		cancel = value;
	}

	boolean isCancelled()
	{
		return cancel;
	}
}
