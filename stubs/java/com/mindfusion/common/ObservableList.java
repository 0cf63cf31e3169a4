// Stand-in for the maker's common library (not available): a list of chart series.
package com.mindfusion.common;

import java.util.ArrayList;
import java.util.Collection;

public class ObservableList<T> extends ArrayList<T>
{
	public ObservableList()
	{
	}

	public ObservableList(Collection<? extends T> items)
	{
		super(items);
	}
}
