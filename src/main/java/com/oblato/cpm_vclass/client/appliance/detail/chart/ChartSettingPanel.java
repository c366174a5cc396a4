/*
 * Builds and runs a chart-settings form for a MainGraph. The form covers the scale (with an
 * optional custom value), which line graphs are shown or hidden, per-line, background and grid
 * colors, and how item labels are placed. Edits go to a clone of the graph's LineGraphList, to the
 * color buttons and to tempBkColor. Nothing reaches the MainGraph until apply() copies these back
 * and calls fireGraphChanged(). reset() must run before resetView() or apply(), because it creates
 * the clone both of them read, and checkValid() screens the custom-scale text that apply() later
 * parses.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CColorButton;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CTextField;
import com.oblato.cpm_vclass.client.appliance.detail.SettingPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ChartSettingPanel extends SettingPanel implements ListSelectionListener,ActionListener
{
    /**
     * Display strings for the label-position combo; apply() compares the selection only against
     * ITEM_FIXED_POSITION, so any other selected item counts as aligned.
     */
    public static String ITEM_FIXED_POSITION = Resource.getString("ChartSettingPanel.list");
    public static String ITEM_ALIGN_CHART  = Resource.getString("ChartSettingPanel.tags");
    public static String[] itemNames =
    {
        ITEM_FIXED_POSITION,
        ITEM_ALIGN_CHART
    };
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    protected JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel lblGraphScale = new JLabel();
    protected JComboBox cbxScale;
    private JLabel lblCustomScale = new JLabel();
    protected CTextField txfCustomScale  =new CTextField(2);
    protected JLabel lblKbps = new JLabel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    protected JLabel lblShow = new JLabel();
    protected JList lstShow = new JList();
    protected JButton btnRemove = new JButton();
    /**
     * Shows and edits the color of the currently selected LineGraph; resetView leaves it light
     * gray and disabled until a list selection happens.
     */
    private CColorButton btnLineColor = new CColorButton(80,15);
    protected JButton btnAdd = new JButton();
    protected JLabel lblNotShow = new JLabel();
    protected JList lstNotShow = new JList();
    private JLabel lblBkColor = new JLabel();
    private CColorButton btnBkColor = new CColorButton(20,10);
    private JLabel lblGridColor = new JLabel();
    private CColorButton btnGridColor = new CColorButton(20,10);
    protected JLabel lblItemPosition = new JLabel();
    private JComboBox<String> cbxItemPosition = new JComboBox<String>(itemNames );
    private JScrollPane sclShow;
    private JScrollPane sclNotShow;
    private JButton btnResetDefaults = new JButton(Resource.getString("ChartSettingPanel.restoreColors"));

    protected MainGraph mainGraph;
    /**
     * Working copy of the graph's line list, made by cloneGraphLists(); Add and Remove move
     * entries within it and apply() hands it to the MainGraph. It is null until reset() first
     * runs.
     */
    protected LineGraphList clonedGraphList;
    /**
     * Last value selected in either list; it can be null when a selection is cleared, which the
     * line-color action checks before opening a chooser.
     */
    protected LineGraph selectedLineGraph;
    protected GraphListCellRenderer renderer;
    /**
     * Pending background color, read by the cell renderer for unselected cells so the lists
     * preview a choice before apply(); apply() itself takes the background from btnBkColor.
     */
    protected Color tempBkColor;
    JLabel lblTextColor = new JLabel();
    
    /**
     * Labels for the chart-type combo; only the two-argument constructor sets them.
     */
    protected String[] chartTypeStr; 
    /**
     * Stays null unless chartTypeStr was given and the graph is a ServiceMainGraph or
     * SdWanMainGraph; jbInit and resetView skip the chart-type controls when it is null.
     */
    protected JComboBox<String> cbxChartType; 
    protected JPanel pnlButton = new JPanel();
	protected JLabel chartTypeLabel = new JLabel();
    /**
     * The chart-type strings are stored before createChartSettingPanel runs, because that is where
     * cbxChartType is built from them.
     */
    public ChartSettingPanel(MainGraph m,String[] chartTypeStr)
    {
    	mainGraph=m;
    	this.chartTypeStr=chartTypeStr;
    	createChartSettingPanel();
    }
    /**
     * Leaves chartTypeStr null, so no chart-type combo is created.
     */
    public ChartSettingPanel(MainGraph m)
    {
        mainGraph = m;
        createChartSettingPanel();
    }
    /**
     * Creates the widgets, lays them out through jbInit, then registers this panel as listener for
     * both lists, the buttons and the scale combo. An exception while building is printed and
     * construction still goes on to the listener registration.
     */
    private void createChartSettingPanel()
    {
        try
        {
        	if(this.chartTypeStr!=null) {
        		// For a service graph, index 0 is selected when connections are shown and index 1
        		// otherwise; the combo's listener in jbInit reads index 0 the same way.
        		if (mainGraph instanceof ServiceMainGraph) {
            	cbxChartType=new JComboBox<String>(this.chartTypeStr);
            	if(((ServiceMainGraph)mainGraph).showConnections()) {
            		cbxChartType.setSelectedIndex(0);
            	} else {
            		cbxChartType.setSelectedIndex(1);
            	}
            }else if (mainGraph instanceof SdWanMainGraph) {
            	cbxChartType=new JComboBox<String>(this.chartTypeStr);
            	// Selection is by the metric's string, so chartTypeStr has to hold the same
            	// strings getMetric() returns; a non-editable JComboBox ignores an item it does
            	// not contain.
            	SdWanPanel.PerformanceMetricType performanceMetricType=((SdWanMainGraph)mainGraph).getMetricType();
                cbxChartType.setSelectedItem(performanceMetricType.getMetric()); 
            }
        	}
            // apply() later maps the selected index back into a fresh getScales() list, so the
            // combo and getScales() must keep the same order.
            cbxScale = new JComboBox(getScales());

            cbxScale.setBorder(CBorder.createInsideLeftEdgeBorder(cbxScale.getBorder()));
            cbxItemPosition.setBorder(CBorder.createInsideLeftEdgeBorder(cbxItemPosition.getBorder()));

            // One renderer instance serves both lists.
            renderer = new GraphListCellRenderer(mainGraph);
            sclShow = new JScrollPane(lstShow);
            sclNotShow = new JScrollPane(lstNotShow);
            // jbInit lays out sclShow and sclNotShow, so they are created just above.
            jbInit();

            // With a fixed cell height JList does not ask the renderer for each cell's height.
            lstShow.setFixedCellHeight(20);
            lstNotShow.setFixedCellHeight(20);

            lstShow.setCellRenderer(renderer);
            lstNotShow.setCellRenderer(renderer);

            lstShow.setBackground(mainGraph.getBkColor());
            lstNotShow.setBackground(mainGraph.getBkColor());

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Both lists report to valueChanged, which tells them apart by the event source.
        lstShow.addListSelectionListener(this);
        lstNotShow.addListSelectionListener(this);
        btnAdd.addActionListener(this);
        btnRemove.addActionListener(this);

        btnLineColor.addActionListener(this);
        btnBkColor.addActionListener(this);
        btnGridColor.addActionListener(this);
        // Scale changes go to setCustomSelection, which enables or disables the custom field.
        cbxScale.addActionListener(this);
        btnResetDefaults.addActionListener(this);

    }

    /**
     * Three areas: chart-type and scale controls in jPanel1 at the top, the shown and hidden lists
     * with color controls in jPanel3 in the center, and the label-position choice in jPanel2 at
     * the bottom.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        jPanel1.setLayout(gridBagLayout1);
        lblGraphScale.setText(Resource.getString("ChartSettingPanel.graphScale")+" ");
        lblCustomScale.setText(Resource.getString("ChartSettingPanel.customScale")+" ");
        lblKbps.setFont(lblKbps.getFont().deriveFont(Font.ITALIC));
        // The range in this unit label matches the 10 to 1000000 bounds that checkValid enforces
        // on the typed value.
        lblKbps.setText(Resource.getString("chart.kbps")+" (10 - 1000000)");
        jPanel2.setLayout(gridBagLayout2);
        jPanel3.setLayout(gridBagLayout3);
        lblShow.setText(Resource.getString("ChartSettingPanel.show"));
        btnRemove.setText(">> "+Resource.getString("ChartSettingPanel.remove"));
        btnAdd.setText(Resource.getString("ChartSettingPanel.add")+" <<");
        lblNotShow.setText(Resource.getString("ChartSettingPanel.hide"));
        lblBkColor.setText(Resource.getString("ChartSettingPanel.background"));
        lblGridColor.setText(Resource.getString("ChartSettingPanel.gridLine"));
        lblItemPosition.setText(Resource.getString("ChartSettingPanel.showLabelAs")+": ");
        jPanel3.setBorder(CBorder.createTitledBorder0505(Resource.getString("ChartSettingPanel.colorSettings")));
        sclShow.setPreferredSize(new Dimension(150, 150));
        sclNotShow.setPreferredSize(new Dimension(150, 150));
        lblTextColor.setText(Resource.getString("ChartSettingPanel.textColor")+"...");
        txfCustomScale.setColumns(15);
        this.add(jPanel1, BorderLayout.NORTH);
        if(cbxChartType != null)
        {
            // Index 0 switches the unit label to the connections text; any other index restores
            // kbps with its range.
            cbxChartType.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if(cbxChartType.getSelectedIndex()==0)
                    {
                        lblKbps.setText(Resource.getString("ChartSettingPanel.connections"));
                    }
                    else
                    {
                        lblKbps.setText(Resource.getString("chart.kbps")+" (10 - 1000000)");
                    }
                }
            });
            chartTypeLabel.setText(Resource.getString("ChartSettingPanel.chartType"));
            // The chart-type label and combo take grid columns 0 and 1 of the top row, so the
            // scale controls start at column 2 whether or not they are present.
            jPanel1.add(chartTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            jPanel1.add(cbxChartType, new GridBagConstraints(1, 0, 1, 1, 0.8, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        }
        jPanel1.add(lblGraphScale, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The scale combo spans columns 3 and 4; the custom-scale label and field below sit in
        // those same columns, with the unit label in column 5.
        jPanel1.add(cbxScale, new GridBagConstraints(3, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        jPanel1.add(lblCustomScale, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        jPanel1.add(txfCustomScale, new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(lblKbps, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        this.add(jPanel2, BorderLayout.SOUTH);

        jPanel2.add(lblItemPosition, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        jPanel2.add(cbxItemPosition, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        this.add(jPanel3, BorderLayout.CENTER);
        // Shown list in columns 0-1, button column in 2, hidden list in 3-4, each spanning rows
        // 1-4; color pickers go on row 6 and the restore button on row 7 under the hidden list.
        jPanel3.add(lblShow, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(sclShow, new GridBagConstraints(0, 1, 2, 4, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        // The field is replaced by whatever createButtonPanel returns, so an override decides the
        // middle column's content.
        pnlButton = createButtonPanel();
        jPanel3.add(pnlButton, new GridBagConstraints(2, 1, 1, 4, 1.0, 1.0 
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));

        jPanel3.add(lblNotShow, new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(sclNotShow, new GridBagConstraints(3, 1, 2, 4, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        jPanel3.add(lblBkColor, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(btnBkColor, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, -1));
        jPanel3.add(lblGridColor, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(btnGridColor, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));

        jPanel3.add(btnResetDefaults, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    }
    /**
     * Returns a new panel holding the shared add and remove buttons, the text-color label and the
     * line-color button in one column; each row has weight 0.5, so extra height is split evenly
     * between them.
     */
    protected JPanel createButtonPanel() {
    	JPanel pnlButton=new JPanel();
    	pnlButton.setLayout(new GridBagLayout());
    	
        pnlButton.add(btnAdd, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.5
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
            pnlButton.add(btnRemove, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.5
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
            // The label anchored south and the button anchored north keep the text-color label
            // directly above its button.
            pnlButton.add(lblTextColor, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.5
            		, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            pnlButton.add(btnLineColor, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.5
            		,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    	return pnlButton;
    }
    /**
     * Order matters: the clone must exist before resetView fills the lists from it.
     */
    public void reset()
    {
        cloneGraphLists();
        resetView();
    }
    /**
     * Calling this again re-clones from the graph, discarding Add, Remove and background edits not
     * yet applied. A failing clone is swallowed and leaves the previous clonedGraphList in place,
     * which is null on the first call.
     */
    protected void cloneGraphLists()
    {
        try
        {
            clonedGraphList = (LineGraphList)mainGraph.getLineGraphList().clone();
        }
        catch(Exception e)
        {
        }
        tempBkColor = mainGraph.getBkColor();
    }
    /**
     * Copies the MainGraph's current values into every control and fills both lists from
     * clonedGraphList. It ends with Add, Remove and line color disabled, since both lists are
     * repopulated without a selection.
     */
    public void resetView()
    {


        if(cbxChartType != null)
        {
        	if (mainGraph instanceof ServiceMainGraph) {
            if(((ServiceMainGraph)mainGraph).showConnections())
            {
                cbxChartType.setSelectedIndex(0);
            }
            else
            {
                cbxChartType.setSelectedIndex(1);
            }
        }
        if (mainGraph instanceof SdWanMainGraph) {
        	SdWanPanel.PerformanceMetricType performanceMetricType=((SdWanMainGraph)mainGraph).getMetricType();
            cbxChartType.setSelectedItem(performanceMetricType.getMetric()); 
        }
        }

        // setSelectedItem matches the graph's Scale against the combo entries by equals;
        // setCustomSelection then enables and fills the custom field only for a custom scale.
        cbxScale.setSelectedItem(mainGraph.getScale());
        setCustomSelection();
        lstShow.setListData(clonedGraphList.getShowList());
        lstNotShow.setListData(clonedGraphList.getUnshowList());

        lstShow.setBackground(mainGraph.getBkColor());
        lstNotShow.setBackground(mainGraph.getBkColor());
        btnBkColor.setColor(mainGraph.getBkColor());
        btnGridColor.setColor(mainGraph.getGridColor());
        if(mainGraph.isItemAligned())
            cbxItemPosition.setSelectedItem(ITEM_ALIGN_CHART);
        else
            cbxItemPosition.setSelectedItem(ITEM_FIXED_POSITION);

        btnAdd.setEnabled(false);
        btnRemove.setEnabled(false);
        btnLineColor.setColor(Color.lightGray);
        btnLineColor.setEnabled(false);

    }
    /**
     * Writes the form back in one pass: scale, background and grid from the color buttons, label
     * alignment, then the cloned line list, and last fireGraphChanged so listeners react after
     * every field is set.
     */
    public void apply()
    {
        int index = cbxScale.getSelectedIndex();
        Scale s = (Scale)getScales().elementAt(index);
        // Example: "64" typed in the field becomes custom scale number 64000 through
        // getCustomScaleValue; parseInt throws on non-numeric text, which checkValid screens
        // first.
        if(s.isCustomScale())
            s.setCustomScaleNum(getCustomScaleValue(txfCustomScale.getText()));
        mainGraph.setScale(s);
        mainGraph.bkColor = btnBkColor.getColor();
        mainGraph.gridColor = btnGridColor.getColor();
        if(cbxItemPosition.getSelectedItem().equals(ITEM_FIXED_POSITION))
            mainGraph.setItemAligned(false);
        else
            mainGraph.setItemAligned(true);
        applyGraphList();
        mainGraph.fireGraphChanged();

    }
    /**
     * Hands the working list to the graph; subclasses can override it to apply more.
     */
    protected void applyGraphList()
    {
        mainGraph.setLineGraphList(clonedGraphList);
    }


    /**
     * Only a custom scale is checked. Empty text becomes -1 and unparseable text becomes 1000001,
     * both outside 10..1000000, so they fail the same range check as real out-of-range numbers:
     * "5" fails, "250" passes. Any exception inside the try makes it return false.
     */
    public boolean checkValid()
    {
        try
        {
            long customScaleNum;
            Scale s = (Scale)cbxScale.getSelectedItem();
            if(s.isCustomScale())
            {
                if(txfCustomScale.getText().trim().length()==0) {
                    customScaleNum = -1;
                }
                else
                {
                    try
                    {
                        customScaleNum = Long.parseLong(txfCustomScale.getText());
                    }
                    catch(Exception e)
                    {
                        customScaleNum = 1000001;
                    }
                }
                CErrorHandler.cpmassert(this, customScaleNum >= 10 && customScaleNum <= 1000000,
                    Resource.getString("ChartSettingPanel.customBandwidth")+" 10 - 1000000.");
            }
        }
        catch(Exception e) 
        {
            return false;
        }
        return true;
    }
    /**
     * Intermediate events are skipped. A selection in the shown list enables only Remove, and any
     * other source enables only Add. The line-color button is enabled even for a null selection,
     * showing light gray, and its action then does nothing.
     */
    public void valueChanged(ListSelectionEvent le)
    {
		if(le.getValueIsAdjusting())
			return;
        Object source = le.getSource();
        if (source.equals(lstShow)) {
            selectedLineGraph = (LineGraph)lstShow.getSelectedValue();
            btnRemove.setEnabled(true);
            btnAdd.setEnabled(false);
        }
        else {
            selectedLineGraph = (LineGraph)lstNotShow.getSelectedValue();
            btnRemove.setEnabled(false);
            btnAdd.setEnabled(true);
        }

        btnLineColor.setColor(selectedLineGraph==null?Color.lightGray:selectedLineGraph.getColor());
        btnLineColor.setEnabled(true);

    }

    public void actionPerformed(ActionEvent ae)
    {
        Object source = ae.getSource();
        if(source.equals(btnAdd))
        {
            // The selection is copied to an array first because setListData inside the loop clears
            // both lists' selections. Each moved value is then selected in the other list, and
            // setSelectedValue replaces the selection, so after moving three items only the last
            // stays selected.
            Object[] objs = lstNotShow.getSelectedValuesList().toArray();
            for(Object obj: objs) {
                clonedGraphList.moveToShow(obj);
                lstShow.setListData(clonedGraphList.getShowList());
                lstNotShow.setListData(clonedGraphList.getUnshowList());
                lstNotShow.clearSelection();
                lstShow.setSelectedValue(obj, true);
            }
        }
        else if(source.equals(btnRemove))
        {
            Object[] objs = lstShow.getSelectedValuesList().toArray();
            for(Object obj: objs) {
                clonedGraphList.moveToUnshow(obj);
                lstShow.setListData(clonedGraphList.getShowList());
                lstNotShow.setListData(clonedGraphList.getUnshowList());
                lstShow.clearSelection();
                lstNotShow.setSelectedValue(obj, true);
            }
        }
        else if(source.equals(btnLineColor))
        {
            // The chosen color goes straight onto the selected LineGraph taken from the working
            // list; repainting both lists shows it through the renderer.
            if(selectedLineGraph==null) return;
            Color c = JColorChooser.showDialog(this,Resource.getString("ChartSettingPanel.setTextColor"), selectedLineGraph.getColor());
            if(c==null) return;
            btnLineColor.setColor(c);
            selectedLineGraph.setColor(c);
            lstShow.repaint();
            lstNotShow.repaint();
        }
        else if(source.equals(btnGridColor))
        {
            // Only the button changes here; the graph receives the grid color in apply().
            Color c = JColorChooser.showDialog(this,Resource.getString("ChartSettingPanel.setGridColor"),
                mainGraph.getGridColor());
            if(c==null) return;
            btnGridColor.setColor(c);
        }
        else if(source.equals(btnBkColor))
        {
            // tempBkColor and the list backgrounds preview the choice at once, while the graph's
            // background stays unchanged until apply() reads btnBkColor.
            Color c = JColorChooser.showDialog(this,Resource.getString("ChartSettingPanel.backgroundColor"),
                btnBkColor.getColor());
            if(c==null) return;
            tempBkColor = c;
            lstShow.setBackground(c);
            lstNotShow.setBackground(c);
            btnBkColor.setColor(c);
            lstShow.repaint();
        }
        else if(source.equals(cbxScale))
        {
            setCustomSelection();
        }
        else if(source.equals(btnResetDefaults))
        {
            // Restores only the grid and background colors to the MainGraph defaults and previews
            // the background in the lists; line colors are untouched, and the graph gets the
            // values on apply().
            btnGridColor.setColor(MainGraph.DEFAULT_GRID);
            btnBkColor.setColor(MainGraph.DEFAULT_BACKGROUND);
            tempBkColor = btnBkColor.getColor();
            lstShow.setBackground(btnBkColor.getColor());
            lstNotShow.setBackground(btnBkColor.getColor());
            btnBkColor.setColor(btnBkColor.getColor());
            lstShow.repaint();
        }
    }

    /**
     * For a custom scale the field is enabled and refilled from the scale's stored number,
     * replacing anything typed; for other scales it is only disabled and keeps its text.
     */
    protected void setCustomSelection()
    {
        Scale s = (Scale)cbxScale.getSelectedItem();
        if(s.isCustomScale())
        {
            txfCustomScale.setEnabled(true);
            txfCustomScale.setText(getCustomScaleStr(s.scaleNum));
        }
        else
            txfCustomScale.setEnabled(false);
    }
    /**
     * Example: a stored 64000 shows as "64"; integer division drops the remainder, so 64500 also
     * shows "64".
     */
    protected String getCustomScaleStr(long v)
    {
        return String.valueOf(v/1000);
    }
    /**
     * Inverse of getCustomScaleStr in int arithmetic: "64" gives 64000, and the largest accepted
     * value, 1000000, gives 1000000000, which still fits in an int.
     */
    protected long getCustomScaleValue(String s)
    {
        return Integer.parseInt(s)*1000;
    }
    public Vector getScales()
    {
        return BandwidthScale.getScaleList();
    }
    /**
     * One panel is stamped for every cell: getListCellRendererComponent only records the value and
     * flags, and paintComponent draws from them. Unselected cells use the outer panel's
     * tempBkColor, so a background picked but not yet applied shows in the lists immediately.
     */
    class GraphListCellRenderer extends JPanel implements ListCellRenderer
    {
        private Border lineBorder = BorderFactory.createLineBorder(Color.yellow,1);
        private Border emptyBorder = BorderFactory.createEmptyBorder(1,1,1,1);
        MainGraph mainGraph;
        LineGraph lg;
        boolean selected;
        boolean focus;
        JList theList;
        public GraphListCellRenderer(MainGraph m) {
            mainGraph = m;
        }
        public Component getListCellRendererComponent(
            JList list,
            Object value,            // value to display
            int index,               // cell index
            boolean isSelected,      // is the cell selected
            boolean cellHasFocus)
        {
            // The value is cast to LineGraph; both lists are filled only from clonedGraphList.
            lg = (LineGraph)value;
            selected = isSelected;
            focus = cellHasFocus;
            theList = list;
            this.repaint();
            return this;
        }
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            draw(g);
        }
        private void draw(Graphics g) {
            Graphics2D g2 = (Graphics2D)g;
            Rectangle bound = getBounds();
            if(selected)
            {
                g2.setPaint(theList.getSelectionBackground());
            }
            else
                g2.setPaint(tempBkColor);
            g2.fill(new Rectangle2D.Double(0,0,bound.width,bound.height));

            lg.drawSetting(g2);

            // Both borders are one pixel wide, so switching focus does not shift the cell's
            // content.
            if(focus)
                this.setBorder(lineBorder);
            else
                this.setBorder(emptyBorder);
        }
    }
}
