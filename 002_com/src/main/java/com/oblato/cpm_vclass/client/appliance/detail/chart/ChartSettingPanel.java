/*
 * Builds a Swing panel for editing how a MainGraph chart looks: its bandwidth scale (including a
 * custom kbps value), background and grid colors, where item labels go, each line's color, and
 * which lines are shown or hidden. Edits are staged. reset() clones the graph's LineGraphList and
 * loads the current settings into the widgets. The list buttons and color dialogs then change only
 * that clone and the widgets, and apply() writes everything back to the graph and fires a change.
 * checkValid() checks the custom scale text before apply() parses it. One inner renderer draws the
 * entries of both lists, painting unselected cells in the pending background color.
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

public class ChartSettingPanel extends SettingPanel implements ListSelectionListener,
                ActionListener
{
        /**
         * Localized label strings used as the items of the label-position combo; apply() and
         * resetView() choose between them by string equality, so both must stay distinct.
         */
        public static String ITEM_FIXED_POSITION = Resource.getString("ChartSettingPanel.list");
        public static String ITEM_ALIGN_CHART = Resource.getString("ChartSettingPanel.tags");
        /**
         * Order here fixes the combo's order: fixed position first, aligned to chart second.
         */
        public static String[] itemNames = new String[] {ITEM_FIXED_POSITION, ITEM_ALIGN_CHART};

        private BorderLayout borderLayout1 = new BorderLayout();
        private JPanel jPanel1 = new JPanel();
        protected JPanel jPanel2 = new JPanel();
        private JPanel jPanel3 = new JPanel();
        private GridBagLayout gridBagLayout1 = new GridBagLayout();
        private JLabel lblGraphScale = new JLabel();
        protected JComboBox cbxScale;
        private JLabel lblCustomScale = new JLabel();
        protected CTextField txfCustomScale = new CTextField(2);
        protected JLabel lblKbps = new JLabel();
        private GridBagLayout gridBagLayout2 = new GridBagLayout();
        private GridBagLayout gridBagLayout3 = new GridBagLayout();

        protected JLabel lblShow = new JLabel();
        protected JList lstShow = new JList();
        protected JButton btnRemove = new JButton();
        private CColorButton btnLineColor = new CColorButton(80,15);
        protected JButton btnAdd = new JButton();
        protected JLabel lblNotShow = new JLabel();
        protected JList lstNotShow = new JList();
        private JLabel lblBkColor = new JLabel();

        private CColorButton btnBkColor = new CColorButton(20,10);
        private JLabel lblGridColor = new JLabel();
        private CColorButton btnGridColor = new CColorButton(20,10);
        protected JLabel lblItemPosition = new JLabel();
        private JComboBox cbxItemPosition = new JComboBox(itemNames);
        private JScrollPane sclShow;
        private JScrollPane sclNotShow;
        private JButton btnResetDefaults = new JButton(Resource.getString("ChartSettingPanel.restoreColors"));

        /**
         * Graph whose settings are read by reset() and written by apply(); when chartTypeStr is
         * given it is cast to ServiceMainGraph, so it must be that subtype.
         */
        protected MainGraph mainGraph;
        /**
         * Working copy edited by the add, remove and line color actions; it stays null until
         * cloneGraphLists() runs.
         */
        protected LineGraphList clonedGraphList;
        /**
         * Last entry selected in whichever list fired a selection event; it is null when that
         * list's selection is cleared.
         */
        protected LineGraph selectedLineGraph;
        protected GraphListCellRenderer renderer;
        /**
         * Background color still pending, read by the renderer for unselected cells so the lists
         * preview a new background before apply().
         */
        protected Color tempBkColor;
        JLabel lblTextColor = new JLabel();
        /**
         * Labels for the chart type combo; index 0 stands for the connections view and index 1 for
         * the bandwidth view, matching showConnections().
         */
        protected String[] chartTypeStr;
        protected JComboBox cbxChartType;
        protected JPanel pnlButton = new JPanel();

        /**
         * Variant with a chart type selector; the mode is preselected from the graph's
         * showConnections() state.
         */
        public ChartSettingPanel(MainGraph m, String[] chartTypeStr){
           mainGraph = m;
           this.chartTypeStr = chartTypeStr;
           createChartSettingPanel();
        }
        /**
         * Variant without a chart type selector: chartTypeStr stays null, so cbxChartType is never
         * created and every chart-type branch is skipped.
         */
        public ChartSettingPanel(MainGraph m){
           mainGraph = m;
           createChartSettingPanel();
        }
        /**
         * The scale combo, renderer and scroll panes must exist before jbInit(), because jbInit
         * sizes the scroll panes and adds all of these to the layout.
         */
        private void createChartSettingPanel(){
          try {
                // Selecting index 0 shows connections, otherwise index 1 (kbps); resetView()
                // repeats the same mapping.
                if(chartTypeStr != null){
                     cbxChartType = new JComboBox(chartTypeStr);
                     if(((ServiceMainGraph)mainGraph).showConnections())
                       cbxChartType.setSelectedIndex(0);
                     else cbxChartType.setSelectedIndex(1);
                }

                // Combo entries are the Scale objects from getScales(); apply() later looks up the
                // chosen Scale by this position.
                cbxScale = new JComboBox(getScales());
                cbxScale.setBorder(CBorder.createInsideLeftEdgeBorder(cbxScale.getBorder()));
                cbxItemPosition.setBorder(CBorder.createInsideLeftEdgeBorder(cbxItemPosition.getBorder()));
                renderer = new GraphListCellRenderer(mainGraph);
                sclShow = new JScrollPane(lstShow);
                sclNotShow = new JScrollPane(lstNotShow);
                jbInit();
                // Fixed 20 px rows let the list skip asking the renderer for each row's size.
                lstShow.setFixedCellHeight(20);
                lstNotShow.setFixedCellHeight(20);
                lstShow.setCellRenderer(renderer);
                lstNotShow.setCellRenderer(renderer);
                // List backgrounds start as the graph's current background; the background color
                // actions change them later.
                lstShow.setBackground(mainGraph.getBkColor());
                lstNotShow.setBackground(mainGraph.getBkColor());
             }
             catch(Exception e) {
                 // Setup failures are only printed; the listener registration below still runs.
                 e.printStackTrace();
             }
             // Both lists and all buttons report to this panel; valueChanged and actionPerformed
             // tell the sources apart by object identity.
             lstShow.addListSelectionListener(this);
             lstNotShow.addListSelectionListener(this);
             btnAdd.addActionListener(this);
             btnRemove.addActionListener(this);
             btnLineColor.addActionListener(this);
             btnBkColor.addActionListener(this);
             btnGridColor.addActionListener(this);
             cbxScale.addActionListener(this);
             btnResetDefaults.addActionListener(this);
        }
        /**
         * Lays out three areas. The north holds chart type, scale and the custom scale row. The
         * south holds the label position choice. The center holds the show and hide lists, the
         * button column between them, and the color controls.
         */
        private void jbInit() throws Exception
        {
                this.setLayout(borderLayout1);
                jPanel1.setLayout(gridBagLayout1);
                lblGraphScale.setText(Resource.getString("ChartSettingPanel.graphScale") + " ");
                lblCustomScale.setText(Resource.getString("ChartSettingPanel.customScale") + " ");
                lblKbps.setFont(lblKbps.getFont().deriveFont(Font.ITALIC));
                // The range printed here matches the 10 to 1000000 bounds enforced in
                // checkValid().
                lblKbps.setText(Resource.getString("chart.kbps") + " (10 - 1000000)");
                jPanel2.setLayout(gridBagLayout2);
                jPanel3.setLayout(gridBagLayout3);
                lblShow.setText(Resource.getString("ChartSettingPanel.show"));
                btnRemove.setText(">> " + Resource.getString("ChartSettingPanel.remove"));
                btnAdd.setText(Resource.getString("ChartSettingPanel.add") + " <<");
                lblNotShow.setText(Resource.getString("ChartSettingPanel.hide"));
                lblBkColor.setText(Resource.getString("ChartSettingPanel.background"));
                lblGridColor.setText(Resource.getString("ChartSettingPanel.gridLine"));
                lblItemPosition.setText(Resource.getString("ChartSettingPanel.showLabelAs") + ": ");
                jPanel3.setBorder(CBorder.createTitledBorder0505(Resource.getString("ChartSettingPanel.colorSettings")));
                sclShow.setPreferredSize(new Dimension(150, 150));
                sclNotShow.setPreferredSize(new Dimension(150, 150));
                lblTextColor.setText(Resource.getString("ChartSettingPanel.textColor")+"...");

                txfCustomScale.setColumns(15);

                this.add(jPanel1, BorderLayout.NORTH);
                // The chart type widgets take grid columns 0 and 1; without them, the scale
                // controls still start at column 2 and the leading columns stay empty.
                if(cbxChartType != null)
                {
                     cbxChartType.addActionListener( new ActionListener()
                      {
                          public void actionPerformed(ActionEvent e)
                          {
                              // The unit label follows the chart type: index 0 shows the
                              // connections text, any other index restores the kbps text with its
                              // range.
                              if(cbxChartType.getSelectedIndex()==0)
                                 lblKbps.setText(Resource.getString("ChartSettingPanel.connections"));
                              else lblKbps.setText(Resource.getString("chart.kbps") + " (10 - 1000000)");
                          }
                      });
                      jPanel1.add(new JLabel(Resource.getString("ChartSettingPanel.chartType")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                      jPanel1.add(cbxChartType, new GridBagConstraints(1, 0, 1, 1, .8, 0.0
                                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
                }
                jPanel1.add(lblGraphScale, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                // The scale combo spans columns 3 and 4, so it lines up above the custom scale
                // label and text field in row 1.
                jPanel1.add(cbxScale, new GridBagConstraints(3, 0, 2, 1, 1.0, 0.0
                      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
                jPanel1.add(lblCustomScale, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
                jPanel1.add(txfCustomScale, new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
                jPanel1.add(lblKbps, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
                      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

                this.add(jPanel2, BorderLayout.SOUTH);

                jPanel2.add(lblItemPosition, new GridBagConstraints(0, 0, 1, 1, .5, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
                jPanel2.add(cbxItemPosition, new GridBagConstraints(1, 0, 1, 1, .5, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

                this.add(jPanel3, BorderLayout.CENTER);
                jPanel3.add(lblShow, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jPanel3.add(sclShow, new GridBagConstraints(0, 1, 2, 4, 1.0, 1.0
                      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
                // The button column is built by an overridable method so subclasses can supply
                // their own; the result also replaces the initial pnlButton field value.
                pnlButton = createButtonPanel();
                jPanel3.add(pnlButton, new GridBagConstraints(2, 1, 1, 4
                     , 1.0, 1.0,
                                   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                   new Insets(5, 0, 5, 0), 0, 0));

                jPanel3.add(lblNotShow, new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jPanel3.add(sclNotShow, new GridBagConstraints(3, 1, 2, 4, 1.0, 1.0
                      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
                jPanel3.add(lblBkColor, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                // The negative internal height padding makes the color swatch one pixel shorter
                // than its preferred height.
                jPanel3.add(btnBkColor, new GridBagConstraints(1, 6, 1, 1, 0.0,0.0,
                                         GridBagConstraints.WEST,  GridBagConstraints.VERTICAL, new Insets(0,5,0,0), 0,-1));
                jPanel3.add(lblGridColor, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                jPanel3.add(btnGridColor, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0
                      ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));
                // Restore-defaults sits in row 7 under the grid color button, in the right column
                // group.
                jPanel3.add(btnResetDefaults, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0
                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        }
        /**
         * Stacks Add, Remove, the text color label and the line color button in one column; each
         * row has vertical weight 0.5, so extra height is shared evenly.
         */
        protected JPanel createButtonPanel(){
                JPanel pnlButton = new JPanel();
                pnlButton.setLayout(new GridBagLayout());
                pnlButton.add(btnAdd, new GridBagConstraints(2, 1, 1, 1, 0.0, .5,
                               GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 0, 5), 0, 0));
                pnlButton.add(btnRemove, new GridBagConstraints(2, 2, 1, 1, 0.0, .5,
                               GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 5, 5), 0, 0));

                pnlButton.add(lblTextColor, new GridBagConstraints(2, 3, 1, 1, 0.0, .5,
                               GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 0), 0, 0));
                pnlButton.add(btnLineColor, new GridBagConstraints(2, 4, 1, 1, 0.0, .5,
                               GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 5, 5), 0, 0));
                return pnlButton;
        }
        /**
         * Starts a new edit session and must run before resetView() or apply(), since both use
         * clonedGraphList and it is null until the first clone.
         */
        public void reset()
        {
                cloneGraphLists();
                resetView();
        }

        /**
         * The clone replaces every LineGraph with its own clone, so color and visibility edits do
         * not reach the live graph until apply().
         */
        protected void cloneGraphLists()
        {
                try
                {
                        // If cloning fails the exception is swallowed and the previous clone, or
                        // null, stays in place.
                        clonedGraphList = (LineGraphList) mainGraph.getLineGraphList().clone();
                }
                catch (Exception e)
                {
                }

                // Resetting the pending background discards any color chosen but not applied in
                // the last session.
                tempBkColor = mainGraph.getBkColor();
        }

        public void resetView()
        {
                if(cbxChartType != null)
                {
                   if(((ServiceMainGraph)mainGraph).showConnections())
                      cbxChartType.setSelectedIndex(0);
                   else cbxChartType.setSelectedIndex(1);
                }
                // Selection works only if the graph's Scale equals one of the combo's entries;
                // setCustomSelection() then enables or disables the custom field to match.
                cbxScale.setSelectedItem(mainGraph.getScale());
                setCustomSelection();

                // Replacing the list data also drops any selection, which is why Add and Remove
                // are disabled below.
                lstShow.setListData(clonedGraphList.getShowList());
                lstNotShow.setListData(clonedGraphList.getUnshowList());
                
                lstShow.setBackground(mainGraph.getBkColor());
                lstNotShow.setBackground(mainGraph.getBkColor());

                btnBkColor.setColor(mainGraph.getBkColor());
                btnGridColor.setColor(mainGraph.getGridColor());

                if (mainGraph.isItemAligned()) {
                    cbxItemPosition.setSelectedItem(ITEM_ALIGN_CHART);
                }
                else {
                    cbxItemPosition.setSelectedItem(ITEM_FIXED_POSITION);
                }

                btnAdd.setEnabled(false);
                btnRemove.setEnabled(false);

                // With nothing selected the line color button shows light gray and is disabled
                // until valueChanged picks an entry.
                btnLineColor.setColor(Color.lightGray);
                btnLineColor.setEnabled(false);
        }

        /**
         * Writes every staged setting to the graph and calls fireGraphChanged() last, so listeners
         * see the scale, colors, alignment and line list together.
         */
        public void apply()
        {
                int index = cbxScale.getSelectedIndex();
                // The Scale is fetched by combo index from a new getScales() call, which matches
                // only while that list keeps the order the combo was built with.
                Scale s = (Scale) getScales().elementAt(index);

                // For a custom scale the text is converted to stored units, for example "500"
                // becomes 500000; checkValid() should pass first, because non-numeric text makes
                // Integer.parseInt throw here.
                if(s.isCustomScale())
                   s.setCustomScaleNum(getCustomScaleValue(txfCustomScale.getText()));

                mainGraph.setScale(s);

                // Colors are taken from the buttons, which hold either the loaded values or the
                // ones picked in the dialogs.
                mainGraph.bkColor = btnBkColor.getColor();
                mainGraph.gridColor = btnGridColor.getColor();

                if (cbxItemPosition.getSelectedItem().equals(ITEM_FIXED_POSITION))
                        mainGraph.setItemAligned(false);
                else
                        mainGraph.setItemAligned(true);

                applyGraphList();

                mainGraph.fireGraphChanged();
        }

        /**
         * Gives the edited clone to the graph; subclasses can override this to apply the list
         * differently.
         */
        protected void applyGraphList()
        {
                mainGraph.setLineGraphList(clonedGraphList);
        }

        /**
         * Only a custom scale is checked; any other scale is always valid. Empty text becomes -1
         * and unparsable text becomes 1000001, so both fail the same range check as an
         * out-of-range number. For example, 5 fails and 10 passes.
         */
        public boolean checkValid()
        {
                try
                {
                        Scale s = (Scale) cbxScale.getSelectedItem();

                        if (s.isCustomScale())
                        {
                                long customScaleNum;
                                if (txfCustomScale.getText().trim().length() == 0) customScaleNum = -1;
                                else
                                {
                                        try
                                        {
                                                customScaleNum = Long.parseLong(txfCustomScale.getText());
                                        }
                                        catch (Exception e)
                                        {
                                                customScaleNum = 1000001L;
                                        }
                                }
                                CErrorHandler.cpmassert(this, customScaleNum >=
                                                        10L &&
                                                        customScaleNum <=
                                                        1000000L,
                                                        Resource.getString("ChartSettingPanel.customBandwidth") +
                                                        " " + 10L + " - " +
                                                        1000000L + ".");
                        }
                }
                catch (Exception e)
                {
                        // Any exception inside the check, including one from the assertion,
                        // reports the panel as invalid.
                        return false;
                }
                return true;
        }

        public void valueChanged(ListSelectionEvent le)
        {
                // Events fired while the user is still dragging a selection are ignored, so
                // buttons update once per finished change.
                if (le.getValueIsAdjusting())
                        return;

                Object source = le.getSource();

                // Selecting in the shown list enables Remove only, and selecting in the hidden
                // list enables Add only; any source other than lstShow is treated as lstNotShow.
                if (source.equals(lstShow))
                {
                        selectedLineGraph = (LineGraph) lstShow.getSelectedValue();
                        btnRemove.setEnabled(true);
                        btnAdd.setEnabled(false);
                }
                else
                {
                        selectedLineGraph = (LineGraph) lstNotShow.getSelectedValue();
                        btnRemove.setEnabled(false);
                        btnAdd.setEnabled(true);
                }

                // A cleared selection still leaves the button enabled but gray; the line color
                // action then returns early because selectedLineGraph is null.
                btnLineColor.setColor(selectedLineGraph == null ? Color.lightGray :
                                          selectedLineGraph.getColor());
                btnLineColor.setEnabled(true);
        }

        public void actionPerformed(ActionEvent ae)
        {
                Object source = ae.getSource();

                if (source.equals(btnAdd))
                {
                        
                        // The selection is copied to an array first, because the loop resets the
                        // lists' data and clears their selection on each pass.
                        Object[] objs = lstNotShow.getSelectedValuesList().toArray();
                        // Each move refreshes both lists and selects the moved entry, scrolling to
                        // it. After the loop the last moved entry is selected in the shown list,
                        // so Remove ends enabled and Add disabled.
                        for(Object obj : objs){
                           clonedGraphList.moveToShow(obj);
                           lstShow.setListData(clonedGraphList.getShowList());
                           lstNotShow.setListData(clonedGraphList.getUnshowList());

                           lstNotShow.clearSelection();
                           lstShow.setSelectedValue(obj, true);
                        }                  
                 }
                 else if (source.equals(btnRemove))
                 {
                        // Mirror of the add path: the selected shown entries move to the hidden
                        // list one at a time, and the last one ends selected there.
                        Object[] objs = lstShow.getSelectedValuesList().toArray();
                        for(Object obj : objs){
                           clonedGraphList.moveToUnshow(obj);
                           lstShow.setListData(clonedGraphList.getShowList());
                           lstNotShow.setListData(clonedGraphList.getUnshowList());
                           lstShow.clearSelection();
                           lstNotShow.setSelectedValue(obj, true);
                        }                    
                 }
                 else if (source.equals(btnLineColor))
                 {
                        if (selectedLineGraph == null)
                                return;

                        // The dialog starts from the line's current color; a cancelled dialog
                        // returns null and changes nothing.
                        Color c = JColorChooser.showDialog(this, Resource.getString(
                                                          "ChartSettingPanel.setTextColor"),
                                                          selectedLineGraph.getColor());
                        if (c == null)
                                return;

                        btnLineColor.setColor(c);
                        // The color is set on the cloned LineGraph, so it is visible in the lists
                        // right away but reaches the chart only through apply().
                        selectedLineGraph.setColor(c);
                        lstShow.repaint();
                        lstNotShow.repaint();
                 }
                 else if (source.equals(btnGridColor))
                 {
                        // The grid color is staged only in the button; the dialog opens on the
                        // graph's stored grid color, not on a color already picked this session.
                        Color c = JColorChooser.showDialog(this, Resource.getString(
                                                          "ChartSettingPanel.setGridColor"),
                                                          mainGraph.getGridColor());
                        if (c == null)
                                return;

                        btnGridColor.setColor(c);
                 }
                 else if (source.equals(btnBkColor))
                 {
                        Color c = JColorChooser.showDialog(this, Resource.getString(
                                                          "ChartSettingPanel.backgroundColor"), btnBkColor.getColor());
                        if (c == null)
                                return;

                        // Updating tempBkColor makes the renderer paint unselected cells in the
                        // new background, alongside the list backgrounds set below.
                        tempBkColor = c;

                        lstShow.setBackground(c);
                        lstNotShow.setBackground(c);

                        btnBkColor.setColor(c);
                        lstShow.repaint();

                 }
                 else if (source.equals(cbxScale))
                 {
                        // Switching scales refills or disables the custom value field.
                        setCustomSelection();
                 }
                 else if (source.equals(btnResetDefaults))
                 {
                        // Restores only the grid and background colors, and only in the widgets
                        // and list preview; line colors keep their values and nothing reaches the
                        // graph until apply().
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
         * For a custom scale the field is enabled and refilled from its stored value, for example
         * 250000 shows as "250"; for other scales it is disabled and its text left as is.
         */
        protected void setCustomSelection()
        {
                Scale s = (Scale) cbxScale.getSelectedItem();
                if(s.isCustomScale())
                {
                   txfCustomScale.setEnabled(true);
                   txfCustomScale.setText(getCustomScaleStr(s.scaleNum));
                }
                else txfCustomScale.setEnabled(false);
        }
        // The custom scale field is entered in kbps; the scale itself is stored scaled by 1000.
        protected String getCustomScaleStr(long v)
        {
             return String.valueOf(v/1000L);
        }
        /**
         * Inverse of getCustomScaleStr: "250" yields 250000. The product is int arithmetic, but
         * the checked maximum of 1000000 gives 1000000000, which still fits.
         */
        protected long getCustomScaleValue(String s)
        {
             return Integer.parseInt(s) * 1000;
        }
        /**
         * Scales offered in the combo; subclasses can override this to offer another list.
         */
        public Vector getScales()
        {
                return BandwidthScale.getScaleList();
        }

        /**
         * A single panel instance renders every cell of both lists: each call stores the cell's
         * state in fields and returns the same panel, which then paints using them.
         */
        class GraphListCellRenderer extends JPanel implements ListCellRenderer
        {
                private Border lineBorder = BorderFactory.createLineBorder(Color.yellow, 1);
                private Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

                MainGraph mainGraph;
                LineGraph lg;
                boolean selected;
                boolean focus;
                JList theList;

                public GraphListCellRenderer(MainGraph m)
                {
                        mainGraph = m;
                }

                /**
                 * Called per cell just before painting; the cast requires every list entry to be a
                 * LineGraph.
                 */
                public Component getListCellRendererComponent(JList list,
                                                              Object value,
                                                              int index,
                                                              boolean isSelected,
                                                              boolean cellHasFocus)
                {
                          lg = (LineGraph) value;
                          selected = isSelected;
                          focus = cellHasFocus;
                          theList = list;
                          repaint();
                          return this;
                }

                public void paintComponent(Graphics g)
                {
                        super.paintComponent(g);
                          draw(g);
               }
                private void draw(Graphics g)
                {
                        Graphics2D g2 = (Graphics2D) g;
                        Rectangle bound = getBounds();

                        // Selected cells use the list's selection color; others use the enclosing
                        // panel's pending background, so a newly chosen background shows before it
                        // is applied.
                        if (selected)
                           g2.setPaint(theList.getSelectionBackground());
                        else g2.setPaint(tempBkColor);
                        g2.fill(new Rectangle2D.Double(0., 0., bound.width,
                                        bound.height));
                        // The entry draws itself after the fill, so its drawing sits on top of the
                        // background.
                        lg.drawSetting(g2);
                        // The empty border has the same one-pixel width as the focus border, so
                        // focusing a cell does not shift its content.
                        if (focus)
                                setBorder(lineBorder);
                        else
                                setBorder(emptyBorder);
                }
        }
}
