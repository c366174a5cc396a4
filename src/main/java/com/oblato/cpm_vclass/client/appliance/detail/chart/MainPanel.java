/*
 * Base chart panel that pairs a scrolling legend with the chart in a split pane, both rendering
 * one shared MainGraph supplied by the subclass. It listens to the graph to resize the legend, and
 * to mouse events on both panels to show a popup whose radio items select a scale from the
 * subclass's list. Choosing an item runs doSelectScale, which looks the scale up again by the
 * selected action's name, so menu strings must be unique within the list.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.oblato.cpm_vclass.client.appliance.detail.SettingPanel;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

@SuppressWarnings({ "serial", "rawtypes" })
public abstract class MainPanel extends DefaultADPanel implements MainGraphListener, MouseListener {
	protected MainGraph mainGraph;
	protected JPanel topPane;
	protected JSplitPane splitPane;
	protected JScrollPane scrlPane;

	protected ItemPanel pnlItem;
	protected ChartPanel pnlChart;

	protected GraphHelper helper;

	protected JButton btnStart;
	protected boolean start = false;

	protected SettingPanel pnlSetting;
	protected DetailPopup detailPopup;

	protected VclassApplianceDetailFrame frame;
	protected JPopupMenu popup;
	protected Vector scaleActions = new Vector();
	protected ButtonGroup scaleGroup = new ButtonGroup();

	protected boolean firstTimeRefresh = true;
	protected boolean loadPref = false;
	
	public MainPanel(Appliance p_appl, VclassApplianceDetailFrame p_frame, String p_title) {
		super(p_appl, p_frame, p_title);
		this.wantsBackgroundRefresh = true;

		// use heavyweight popup menus
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);

		this.frame = p_frame;
		// Because this is called from the constructor, a subclass's createMainGraph runs before
		// that subclass's own field initializers.
		mainGraph = createMainGraph();
		pnlItem = new ItemPanel(mainGraph);
		pnlChart = new ChartPanel(mainGraph);

		pnlItem.addMouseListener(this);
		pnlChart.addMouseListener(this);

		mainGraph.addListener(this);
		buildPanel();
		// Runs after buildPanel, so a detailPopup assigned while building is the one the chart
		// panel receives.
		pnlChart.setDetailPopup(detailPopup);

		// The actions must exist before getPopup first builds the menu, since the menu reads
		// scaleActions only once.
		this.initScaleActions();

	}

	public MainGraph getMainGraph() {
		return this.mainGraph;
	}

	protected JPanel getTopPane() {
		topPane = new JPanel();
		topPane.setBorder(ApplianceDetailFrame.compoundBorder);

		topPane.setLayout(new BorderLayout());

		scrlPane = new JScrollPane(pnlItem, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrlPane, pnlChart);
		splitPane.setDividerLocation(100);
		splitPane.setOneTouchExpandable(true);
		topPane.add(splitPane, BorderLayout.CENTER);

		return topPane;
	}

	public void graphChanged() {
		// Aligned legend entries sit at chart heights, so the legend matches the chart's height;
		// otherwise it needs one TEXT_HEIGHT row per shown line plus 5, so 3 lines give 50.
		if (mainGraph.isItemAligned()) {
			Dimension dim = pnlItem.getPreferredSize();
			Dimension pnlDim = pnlChart.getPreferredSize();
			dim.setSize(dim.getWidth(), pnlDim.getHeight());
			pnlItem.setPreferredSize(dim);
		}
		else {
			Dimension dim = pnlItem.getPreferredSize();
			Vector v = mainGraph.getLineGraphList().getShowList();
			dim.setSize(dim.getWidth(), (v.size() * MainGraph.TEXT_HEIGHT + 5.0));
			pnlItem.setPreferredSize(dim);
		}
		scrlPane.setViewport(scrlPane.getViewport());

		this.repaint();
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	// Checked on both press and release because platforms differ in which event is the popup
	// trigger.
	public void mousePressed(MouseEvent me) {
		if (me.isPopupTrigger()) {
			maybeShowPopup(me);
		}
	}

	public void mouseReleased(MouseEvent me) {
		if (me.isPopupTrigger()) {
			maybeShowPopup(me);
		}
	}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			getPopup().show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public abstract MainGraph createMainGraph();

	public SettingPanel getSettingPanel() {
		return pnlSetting;
	}

	public DetailPopup getDetailPopup() {
		return detailPopup;
	}

	public void redraw() {
		pnlChart.moveAndDraw();
		pnlItem.repaint();
	}

	// Built lazily on the first call; later calls reuse it but still resync the selected radio
	// item with the graph's current scale.
	public JPopupMenu getPopup() {
		if (popup == null) {
			// create popup
			popup = new JPopupMenu();

			addCustomPopupMenuItems(popup);

			JMenu scaleMenu = new JMenu(Resource.getString("MainPanel.graphScale"));

			for (int i = 0; i < scaleActions.size(); i++) {
				Action a = (Action) scaleActions.elementAt(i);
				JRadioButtonMenuItem m = new JRadioButtonMenuItem(a);
				scaleGroup.add(m);
				scaleMenu.add(m);
			}
			popup.add(scaleMenu);
			popup.addSeparator();
			popup.add(frame.getSettingsAction());
		}
		setSelectedScale();
		return popup;
	}

	protected void addCustomPopupMenuItems(JPopupMenu popup) {
		// try to add an action in sub class if wanted to
	}

	public void setSelectedScale() {
		Scale s = mainGraph.getScale();

		Enumeration btns = scaleGroup.getElements();
		while (btns.hasMoreElements()) {
			JRadioButtonMenuItem btn = (JRadioButtonMenuItem) btns.nextElement();
			// Buttons are matched by their action's Name value against the scale's menu string,
			// and the first match is selected.
			if (btn.getAction().getValue("Name").equals(s.getMenuStr())) {
				btn.setSelected(true);
				break;
			}
		}

	}

	public void doSelectScale() {
		// A null result, when no item is selected or no name matches, is stored as the graph's
		// scale.
		mainGraph.setScale(getSelectedScale());
		this.repaint();
	}

	public Action getSelectedAction() {
		Enumeration btns = scaleGroup.getElements();
		while (btns.hasMoreElements()) {
			JRadioButtonMenuItem btn = (JRadioButtonMenuItem) btns.nextElement();
			if (btn.isSelected()) {
				return btn.getAction();
			}
		}
		return null;
	}

	public void initScaleActions() {
		Vector v = this.getScaleList();
		CReflectiveAction newAction;
		for (int i = 0; i < v.size(); i++) {
			Scale s = (Scale) v.elementAt(i);
			// The action refers back to this panel by the method name string, so renaming
			// doSelectScale breaks the link.
			newAction = new CReflectiveAction(s.getMenuStr(), this, "doSelectScale");
			scaleActions.addElement(newAction);
		}
	}

	public Scale getSelectedScale() {
		Scale selectedScale;
		Action selectedAction = getSelectedAction();
		if (selectedAction != null) {
			Vector v = this.getScaleList();
			for (int i = 0; i < v.size(); i++) {
				selectedScale = (Scale) v.elementAt(i);
				// getScaleList is called again here, so the returned Scale is whatever object the
				// list currently holds under that name.
				if (selectedAction.getValue("Name").equals(selectedScale.getMenuStr())) {
					return selectedScale;
				}
			}
		}
		return null;
	}

	public abstract Vector getScaleList();

}
