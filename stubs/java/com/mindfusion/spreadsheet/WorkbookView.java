// Stand-in for the maker's spreadsheet library (not available): shows the workbook's active
// worksheet in a JTable. The frozen rows are the table's header (the autofilter's buttons sit in
// it, a click offers the column's values), hidden rows and columns are left out, cells are painted
// with their style (fill, image, bold, alignment), and a tab per worksheet sits below when tabs are
// shown. The table scrolls inside the view, so the frozen rows stay on top.
package com.mindfusion.spreadsheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.IntStream;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class WorkbookView extends JPanel
{
	private final List<WorkbookViewListener> listeners = new CopyOnWriteArrayList<>();
	private final AtomicBoolean refreshPending = new AtomicBoolean();
	private final SheetModel model = new SheetModel();
	private final JTable table;
	private final JTableHeader header;
	private final JPanel tabBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
	private final JScrollPane tabScroll = new JScrollPane(tabBar, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private final Selection selection;
	private Workbook workbook;
	private volatile boolean showTabs = true;
	private boolean showActiveCell = true;
	// What is on display (read and written on the event thread): the worksheet and the versions
	// seen, its rows and columns on display (ascending sheet indexes), frozen rows, row height.
	private Worksheet shown;
	private int shownLayout = -1;
	private volatile int shownTabs = -1;
	private int[] rows = {};
	private int[] columns = {};
	private int frozen;
	private int rowHeight = 20;
	private int activeColumn;
	private int activeRow;

	public WorkbookView()
	{
		super(new BorderLayout());
		table = new JTable(model)
		{
			// An edit starts only if no listener cancels inplaceEditStarting.
			@Override
			public boolean editCellAt(int row, int column, EventObject e)
			{
				if (row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount()
						|| !getCellEditor(row, column).isCellEditable(e))
					return false;
				InplaceEditValidationEvent starting = new InplaceEditValidationEvent(WorkbookView.this);
				for (WorkbookViewListener listener : listeners)
					listener.inplaceEditStarting(starting);
				return !starting.isCancelled() && super.editCellAt(row, column, e);
			}
		};
		header = new JTableHeader(table.getColumnModel());
		header.setReorderingAllowed(false);
		header.setDefaultRenderer(new Painter(true));
		table.setTableHeader(header);
		table.setDefaultRenderer(Object.class, new Painter(false));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setCellSelectionEnabled(true);
		table.setFillsViewportHeight(true);
		table.setPreferredScrollableViewportSize(new Dimension(400, 200));
		selection = new Selection(table);

		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int row = table.rowAtPoint(e.getPoint());
				int column = table.columnAtPoint(e.getPoint());
				if (row >= 0 && column >= 0)
					fireCellClicked(columns[column], rows[row], e);
			}
		});
		header.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int column = header.columnAtPoint(e.getPoint());
				int row = e.getY() / rowHeight;
				if (column < 0 || row >= frozen || shown == null)
					return;
				fireCellClicked(columns[column], row, e);
				AutoFilter filter = shown.getAutoFilter();
				if (e.getButton() == MouseEvent.BUTTON1 && filter != null && filter.hasButton(columns[column], row))
					showFilter(filter, column);
			}
		});
		ListSelectionListener leadMoved = e -> SwingUtilities.invokeLater(this::leadMoved);
		table.getSelectionModel().addListSelectionListener(leadMoved);
		table.getColumnModel().getSelectionModel().addListSelectionListener(leadMoved);
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener()
		{
			// A width the user drags is kept in the worksheet.
			@Override
			public void columnMarginChanged(ChangeEvent e)
			{
				TableColumn resized = header.getResizingColumn();
				if (resized == null || shown == null)
					return;
				shown.setColumnWidth(columns[resized.getModelIndex()], columns[resized.getModelIndex()], Measure.pixel(resized.getWidth()), false);
				ColumnRangeEvent event = new ColumnRangeEvent(WorkbookView.this);
				for (WorkbookViewListener listener : listeners)
					listener.columnsResized(event);
			}

			@Override
			public void columnAdded(TableColumnModelEvent e)
			{
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e)
			{
			}

			@Override
			public void columnMoved(TableColumnModelEvent e)
			{
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e)
			{
			}
		});

		add(new JScrollPane(table), BorderLayout.CENTER);
		tabScroll.setBorder(null);
		tabScroll.setVisible(false);
		add(tabScroll, BorderLayout.SOUTH);
	}

	public void setWorkbook(Workbook value)
	{
		if (workbook != null)
			workbook.setView(null);
		workbook = value;
		shownTabs = -1;
		value.setView(this);
	}

	public Workbook getWorkbook()
	{
		return workbook;
	}

	public Worksheet getActiveWorksheet()
	{
		return workbook == null ? null : workbook.getActiveWorksheet();
	}

	/** The stand-in has no licence notice to remove; the key is not used. */
	public void setLicenseKey(String value)
	{
	}

	public void addViewListener(WorkbookViewListener listener)
	{
		listeners.add(listener);
	}

	// The stand-in draws no lettered column / numbered row headers, formula bar, new-tab button or
	// outline of the autofilter range; these switches only keep them off.
	public void setShowHeaders(boolean value)
	{
	}

	public void setShowFormulaBar(boolean value)
	{
	}

	public void setShowCreateNewTab(boolean value)
	{
	}

	public void setShowAutoFilterRange(boolean value)
	{
	}

	/** Whether the active cell gets a frame. */
	public void setShowActiveCell(boolean value)
	{
		showActiveCell = value;
		table.repaint();
	}

	public void setShowGridLines(boolean value)
	{
		table.setShowGrid(value);
		table.setIntercellSpacing(value ? new Dimension(1, 1) : new Dimension(0, 0));
	}

	/** Whether the worksheets' tabs show below the table. */
	public void setShowTabs(boolean value)
	{
		showTabs = value;
		shownTabs = -1;
		scheduleRefresh();
	}

	/** EntireRow: a click selects the whole row. */
	public void setSelectionType(SelectionType value)
	{
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(value != SelectionType.EntireRow);
	}

	public Selection getSelection()
	{
		return selection;
	}

	/** Puts the selected cells on the clipboard: tab between cells, a line per row. */
	public void copy()
	{
		table.getTransferHandler().exportToClipboard(table, getToolkit().getSystemClipboard(), TransferHandler.COPY);
	}

	/** The cell of the selection's lead; A1 before any selection. */
	public Cell getActiveCell()
	{
		Worksheet sheet = getActiveWorksheet();
		return sheet == null ? null : new Cell(sheet, activeColumn, activeRow);
	}

	/** The x of a point given from the left of a cell, in this view's coordinates. */
	public Measure toGlobalX(Measure x, int column, int row)
	{
		return Measure.pixel(origin(column, row).x + x.convertTo(MeasureUnit.Pixel, null).getAmount());
	}

	/** The y of a point given from the top of a cell, in this view's coordinates. */
	public Measure toGlobalY(Measure y, int column, int row)
	{
		return Measure.pixel(origin(column, row).y + y.convertTo(MeasureUnit.Pixel, null).getAmount());
	}

	/** The top left corner of a cell; a cell not on display takes the place of the next one that is. */
	private Point origin(int column, int row)
	{
		int c = position(columns, column);
		if (row < frozen)
			return SwingUtilities.convertPoint(header, header.getHeaderRect(c).x, row * rowHeight, this);
		Rectangle r = table.getCellRect(position(rows, row), c, true);
		return SwingUtilities.convertPoint(table, r.x, r.y, this);
	}

	private static int position(int[] indexes, int index)
	{
		int i = Arrays.binarySearch(indexes, index);
		return i < 0 ? -i - 1 : i;
	}

	private void fireCellClicked(int column, int row, MouseEvent e)
	{
		Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
		CellMouseEvent event = new CellMouseEvent(this, new Cell(shown, column, row), e.getButton(), p.x, p.y);
		for (WorkbookViewListener listener : listeners)
			listener.cellClicked(event);
	}

	/** Runs after the table has scrolled to the lead, so the active cell is on display when reported. */
	private void leadMoved()
	{
		int row = table.getSelectionModel().getLeadSelectionIndex();
		int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
		if (row < 0 || column < 0 || row >= rows.length || column >= columns.length
				|| rows[row] == activeRow && columns[column] == activeColumn)
			return;
		activeRow = rows[row];
		activeColumn = columns[column];
		EventObject event = new EventObject(this);
		for (WorkbookViewListener listener : listeners)
			listener.activeCellChanged(event);
	}

	/** The column's values in a list under its header; a click on one filters by it, "(All)" drops the column's filter. */
	private void showFilter(AutoFilter filter, int viewColumn)
	{
		int column = columns[viewColumn];
		List<String> values = filter.values(column);
		Vector<String> items = new Vector<>(values.size() + 1);
		items.add("(All)");
		for (String value : values)
			items.add(value.isEmpty() ? "(Blanks)" : value);
		Rectangle cell = header.getHeaderRect(viewColumn);
		JList<String> list = new JList<>(items);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setPrototypeCellValue(items.stream().max(Comparator.comparingInt(String::length)).get());
		String pick = filter.getPick(column);
		list.setSelectedIndex(pick == null ? 0 : values.indexOf(pick) + 1);
		JScrollPane pane = new JScrollPane(list);
		Dimension size = list.getPreferredSize();
		pane.setPreferredSize(new Dimension(Math.min(Math.max(160, size.width + 24), 800), Math.min(300, size.height + 6)));
		JPopupMenu popup = new JPopupMenu();
		popup.add(pane);
		list.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				int i = list.locationToIndex(e.getPoint());
				popup.setVisible(false);
				if (i >= 0)
					filter.filter(column, i == 0 ? null : values.get(i - 1));
			}
		});
		popup.show(header, cell.x, frozen * rowHeight);
		list.ensureIndexIsVisible(list.getSelectedIndex());
	}

	/** Called on any change of the workbook; the view catches up once on the event thread. */
	void scheduleRefresh()
	{
		if (refreshPending.compareAndSet(false, true))
			SwingUtilities.invokeLater(this::refresh);
	}

	private void refresh()
	{
		refreshPending.set(false);
		if (workbook == null)
			return;
		if (workbook.tabsVersion != shownTabs)
			showTabs();
		Worksheet sheet = workbook.getActiveWorksheet();
		if (sheet == null) {
			shown = null;
			rows = new int[0];
			columns = new int[0];
			model.fireTableStructureChanged();
			return;
		}
		if (sheet == shown && sheet.layoutVersion == shownLayout) {
			table.repaint();
			header.repaint();
			return;
		}
		int[] shownColumns;
		int[] widths;
		synchronized (sheet) {
			shownLayout = sheet.layoutVersion;
			frozen = sheet.getFrozenRowCount();
			rows = IntStream.range(frozen, sheet.getUsedRowCount()).filter(sheet::isRowShown).toArray();
			shownColumns = IntStream.range(0, sheet.getUsedColumnCount()).filter(sheet::isColumnShown).toArray();
			widths = Arrays.stream(shownColumns).map(c -> sheet.getColumnWidth(c).toPixels()).toArray();
			rowHeight = Math.max(1, sheet.getDefaultRowHeight().toPixels());
		}
		boolean newColumns = sheet != shown || !Arrays.equals(shownColumns, columns);
		if (sheet != shown) {
			activeColumn = 0;
			activeRow = 0;
		}
		shown = sheet;
		columns = shownColumns;
		if (newColumns)
			model.fireTableStructureChanged();
		else
			model.fireTableDataChanged();
		for (int i = 0; i < widths.length; i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(widths[i]);
			column.setWidth(widths[i]);
		}
		table.setRowHeight(rowHeight);
		header.resizeAndRepaint();
		revalidate();
		repaint();
	}

	/** A tab per visible worksheet; a click activates its worksheet and reports worksheetTabClicked. */
	private void showTabs()
	{
		shownTabs = workbook.tabsVersion;
		tabBar.removeAll();
		ButtonGroup group = new ButtonGroup();
		for (Worksheet sheet : workbook.getWorksheets().list()) {
			if (!sheet.isVisible())
				continue;
			JToggleButton tab = new JToggleButton(sheet.getName(), sheet == workbook.getActiveWorksheet());
			tab.addActionListener(e -> {
				workbook.setActiveWorksheet(sheet);
				WorksheetMouseEvent event = new WorksheetMouseEvent(this, sheet);
				for (WorkbookViewListener listener : listeners)
					listener.worksheetTabClicked(event);
			});
			group.add(tab);
			tabBar.add(tab);
		}
		tabScroll.setVisible(showTabs && tabBar.getComponentCount() > 0);
		revalidate();
		repaint();
	}

	/** The rows and columns on display of the shown worksheet; values are the cells' display texts. */
	private class SheetModel extends AbstractTableModel
	{
		@Override
		public int getRowCount()
		{
			return rows.length;
		}

		@Override
		public int getColumnCount()
		{
			return columns.length;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			return shown.getDisplayValue(columns[column], rows[row]);
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return true;
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			shown.setData(columns[column], rows[row], value);
		}
	}

	/** Paints a cell of the table, or for the header the column's frozen cells one under another. */
	private class Painter extends JComponent implements TableCellRenderer
	{
		private final boolean forHeader;
		private int column;
		private int row;
		private boolean selected;
		private boolean focused;

		Painter(boolean forHeader)
		{
			this.forHeader = forHeader;
		}

		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int r, int c)
		{
			column = columns[c];
			row = forHeader ? 0 : rows[r];
			selected = isSelected;
			focused = hasFocus;
			return this;
		}

		@Override
		public Dimension getPreferredSize()
		{
			return new Dimension(0, forHeader ? frozen * rowHeight : rowHeight);
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			if (shown == null)
				return;
			if (!forHeader)
				paintCell(g, row, 0, getHeight());
			else
				for (int r = 0; r < frozen; r++)
					paintCell(g, r, r * rowHeight, rowHeight);
		}

		private void paintCell(Graphics g, int row, int y, int h)
		{
			StyleData style;
			Object data;
			AutoFilter filter;
			synchronized (shown) {
				style = shown.getStyleData(column, row);
				data = shown.getData(column, row);
				filter = shown.getAutoFilter();
			}
			int w = getWidth();
			Graphics2D g2 = (Graphics2D) g.create(0, y, w, h);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setColor(selected ? table.getSelectionBackground() : Color.WHITE);
			g2.fillRect(0, 0, w, h);
			if (!selected) {
				g2.setPaint(style.fill.toPaint());
				g2.fillRect(0, 0, w, h);
			}
			if (style.image != null) {
				g2.setPaint(style.image.toPaint());
				g2.fillRect(0, 0, w, h);
			}
			if (forHeader) {
				g2.setColor(Color.LIGHT_GRAY);
				g2.drawLine(w - 1, 0, w - 1, h - 1);
				g2.drawLine(0, h - 1, w - 1, h - 1);
			}
			if (focused && showActiveCell) {
				g2.setColor(Color.DARK_GRAY);
				g2.drawRect(0, 0, w - 1, h - 1);
			}
			int room = w - 4;
			if (filter != null && filter.hasButton(column, row)) {
				room -= 12;
				g2.setColor(filter.getPick(column) != null ? new Color(0, 90, 200) : Color.DARK_GRAY);
				int ax = w - 12;
				int ay = h / 2 - 2;
				g2.fillPolygon(new int[] {ax, ax + 8, ax + 4}, new int[] {ay, ay, ay + 5}, 3);
			}
			String text = Worksheet.display(data);
			g2.setFont(style.getFont());
			FontMetrics fm = g2.getFontMetrics();
			int x = 2;
			if (style.alignment == HorizontalAlignment.Center)
				x += (room - fm.stringWidth(text)) / 2;
			else if (style.alignment == null && data instanceof Number)
				x += room - fm.stringWidth(text);
			g2.clipRect(0, 0, room + 2, h);
			g2.setColor(selected ? table.getSelectionForeground() : Color.BLACK);
			g2.drawString(text, x, (h + fm.getAscent() - fm.getDescent()) / 2);
			g2.dispose();
		}
	}
}
