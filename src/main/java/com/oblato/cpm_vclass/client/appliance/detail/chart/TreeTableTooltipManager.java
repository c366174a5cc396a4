/*
 * Shows a custom tooltip popup for tree-column rows after the pointer rests there. A move in that
 * column starts a repeating one-second timer and stamps startTime. Each tick checks whether more
 * than tooltipTime ms have passed and, if so, shows the popup for the row under the last recorded
 * event. Pressing, leaving the table or moving to another column stops the timer and hides the
 * popup, and moving to another row while it is shown hides it and restarts the wait.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

public class TreeTableTooltipManager extends MouseAdapter implements ActionListener {
	
	protected Timer timer = null;
	protected long startTime = 0;
	protected boolean onShow = false;
	/**
	 * Row the current tooltip was built for; mouseMoved compares it to detect a row change.
	 */
	protected int lastRow = -1;
	protected MouseEvent mouseEvent = null;
	protected Popup popup = null;
	protected TreeTableTooltip tooltip = null;
	protected int treeColumn;
	protected JTable table;
	protected int tooltipTime = 1000; 
	
	public TreeTableTooltipManager(JTable table) {
		this(table, 0);
	}
	
	public TreeTableTooltipManager(JTable table, int treeColumn) {
		this.table = table;
		this.treeColumn = treeColumn;
		init();
	}
	
	public void init() {
		timer = new Timer(1000, this);
		timer.setRepeats(true);
		
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
		
		tooltip = new TreeTableTooltip();
	}
	
	public void showTooltip() {		
		onShow = true;
		
		// Clearing startTime stops later ticks from showing again until mouseMoved stamps a new
		// time.
		startTime = 0;
		JTable table = (JTable) mouseEvent.getSource();
		
		int column = table.columnAtPoint(mouseEvent.getPoint());
		
		lastRow = table.rowAtPoint(mouseEvent.getPoint());
		
		// The cell value must implement ITreeTableRowModel or the cast fails.
		ITreeTableRowModel rowModel = (ITreeTableRowModel) table.getValueAt(lastRow, column);
		
		// Null or empty text returns before any popup is created, with onShow still true.
		if(rowModel.getTooltipText() == null ||
				rowModel.getTooltipText().isEmpty()) {
			return;
		}
		else {
			tooltip.setTipText(rowModel.getTooltipText());
		}
		
		
		Point p = mouseEvent.getLocationOnScreen();
		// The popup is placed 10 pixels right of the pointer's screen position.
		popup = PopupFactory.getSharedInstance().getPopup(table, tooltip, p.x + 10, p.y);
		
		popup.show();
	}
	
	public void hideTooltip() {
		onShow = false;
		if(popup != null) {
			popup.hide();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Ticks come one second apart and the check is strictly greater, so the wait is over one
		// second and can approach two; for example, with startTime at 5000, a tick at 6000 does
		// nothing and one at 7000 shows.
		if(startTime != 0 && 
				(System.currentTimeMillis() - startTime) > tooltipTime) {
			showTooltip();
			timer.stop();
		}		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if(timer.isRunning()) {
			timer.stop();
		}		
		if(onShow) {
			hideTooltip();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		Point p = e.getPoint();
		JTable table = (JTable) e.getSource();
		int column = table.columnAtPoint(p);
		if(column != 0) {
			return;
		}
		
		if(!onShow 
				&& !timer.isRunning()) {
			timer.start();	
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {	
		if(timer.isRunning()) {
			timer.stop();
		}
		Point p = e.getPoint();
		// The exit point is in table coordinates; the tooltip hides only when that point is off
		// every cell or outside the table's size.
		int column = table.columnAtPoint(p);
		int row = table.rowAtPoint(p);
		if(column == -1 
				|| row == -1 
				|| p.x < 0 
				|| p.y < 0 
				|| p.x > table.getWidth() 
				|| p.y > table.getHeight()) {
			if(onShow) {
				hideTooltip();
			}
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		JTable table = (JTable) e.getSource();
		 int column = table.columnAtPoint(p);
		 if(column != treeColumn) {
			 if(timer.isRunning()) {
				 timer.stop();
			 }
			 if(onShow) {
				 hideTooltip();
			 }
			 return;
		 }
		 if(!onShow 
				 && !timer.isRunning()) {
			 timer.start();
		 }
		 // The first move in a wait only stamps the time; later moves record the event whose
		 // position showTooltip uses.
		 if(startTime == 0) {
			 startTime = System.currentTimeMillis();
		 }
		 else {
			 mouseEvent = e;
			 
			 if(onShow) {
				 // Judge whether the mouse moved to another row
				 int row = table.rowAtPoint(mouseEvent.getPoint());
				 // On a row change the wait restarts from now and the popup hides, so the next
				 // qualifying tick shows the new row's text.
				 if(lastRow != row) {
					 startTime = System.currentTimeMillis();
					 if(!timer.isRunning()) {
						 timer.start();
					 }
					 
					 if(onShow) {
						 hideTooltip();
					 }
				 }
			 }
		 }
	}
}
