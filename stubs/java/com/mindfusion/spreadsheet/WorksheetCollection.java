// Stand-in for the maker's spreadsheet library (not available): the worksheets of a workbook. A new
// worksheet becomes the active one, unless the active one is still empty (being set up, e.g. while
// its tabs are added); removing the active one activates the first left.
package com.mindfusion.spreadsheet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorksheetCollection
{
	private final Workbook workbook;
	private final List<Worksheet> sheets = new CopyOnWriteArrayList<>();

	WorksheetCollection(Workbook workbook)
	{
		this.workbook = workbook;
	}

	public Worksheet add(String name)
	{
		Worksheet sheet = new Worksheet(workbook, name);
		sheets.add(sheet);
		Worksheet active = workbook.getActiveWorksheet();
		if (active == null || active.getUsedRowCount() > 0)
			workbook.setActiveWorksheet(sheet);
		else
			workbook.tabsChanged();
		return sheet;
	}

	public Worksheet get(int index)
	{
		return sheets.get(index);
	}

	public boolean contains(String name)
	{
		return find(name) != null;
	}

	public void remove(String name)
	{
		Worksheet sheet = find(name);
		if (sheet == null)
			return;
		sheets.remove(sheet);
		if (workbook.getActiveWorksheet() == sheet)
			workbook.setActiveWorksheet(sheets.isEmpty() ? null : sheets.get(0));
		else
			workbook.tabsChanged();
	}

	public void clear()
	{
		sheets.clear();
		workbook.setActiveWorksheet(null);
	}

	List<Worksheet> list()
	{
		return sheets;
	}

	private Worksheet find(String name)
	{
		for (Worksheet sheet : sheets)
			if (sheet.getName().equals(name))
				return sheet;
		return null;
	}
}
