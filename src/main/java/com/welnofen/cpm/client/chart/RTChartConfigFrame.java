/*
 * Shows a dialog where the user picks a counter from a tree for one appliance and creates a
 * real-time chart from it. The constructor builds a counter tree on the left and a card-layout
 * configuration area on the right, then loads the tree through setAppliance. setAppliance takes
 * the root from RTChartManager for the appliance type and rt_version, or builds a placeholder
 * group when there is none. Tree selection goes through setSelectedCounter, which switches the
 * right-hand card between the instructions and the selected counter's own panel. doOk hands chart
 * creation to that counter, and findCounterInTree locates a counter by a per-level path string and
 * a name prefix.
 */
package com.welnofen.cpm.client.chart;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.common.HOCPanel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

public class RTChartConfigFrame extends CDialog {
  
  /**
   * Appliance whose counter tree is shown; every selected counter is bound to it before its panel
   * is displayed.
   */
  private Appliance selAppl;
  /**
   * Counter behind the current tree selection; null while a group node, or nothing, is selected.
   */
  private Counter counter = null;

  /**
   * Each call builds a new dialog; nothing is cached here, so callers keep the returned instance.
   */
  public static synchronized RTChartConfigFrame getInstance(Appliance app) {
    return new RTChartConfigFrame(app);
  }

  protected RTChartConfigFrame(Appliance app) {
    super((JFrame)null,Resource.getString("RTChartConfigFrame.addChart"),true);

    // icon
    setIconImage(
                   CUtil.getImage(
          "com/welnofen/cpm/client/appliance/images/ChartsConfig16-enabled.png"));
    
    JPanel topPane = new JPanel();
    // Both builders assign the counterTree, configPane and card fields, so they must run before
    // setAppliance or setVisible touch them.
    JPanel counterPane = buildCounterPane();
    JPanel configPane = buildConfigPane();
    
    JPanel mainPane = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    mainPane.setLayout(gridbag);
    mainPane.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gridbag.setConstraints(topPane,gc);
    // GridBagLayout stores a copy of the constraints, so these insets skip topPane and apply only
    // to the components added after it.
    gc.insets = new Insets(3,3,3,3);
    mainPane.add(topPane);
    
    gc.gridy = 1;
    gc.gridwidth = 1;
    gc.weighty = 1.0;
    gc.weightx = 1.0;
    // The counter tree spans rows 1 and 2 and, with weight 1.0, takes all extra space when the
    // dialog is resized.
    gc.gridheight = 2;
    gridbag.setConstraints(counterPane,gc);
    mainPane.add(counterPane);

    gc.gridx = 1;
    // Zero weights keep the configuration pane at the fixed 300x270 size set in buildConfigPane.
    gc.weighty = 0.0;
    gc.weightx = 0.0;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gridbag.setConstraints(configPane,gc);
    mainPane.add(configPane);
    
    gc.gridx = 0;
    gc.gridy = 3;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.weighty = 0.0;
    HOCPanel hocPane = new HOCPanel(this);
    hocPane.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
    hocPane.setHelpId(131093L);
    hocPane.setOkVisible(true);
    gridbag.setConstraints(hocPane,gc);
    mainPane.add(hocPane);
    
    getContentPane().add(mainPane);
    pack();
    // Overrides the packed size with a fixed starting size.
    setSize(new Dimension(600,348));
    snapToCenter(PerformanceConsoleFrame.getInstance(app));
    setResizable(true);
    // The title below reads selAppl.manageViaIp, so app must be non-null here even though
    // setAppliance itself accepts null.
    setAppliance(app);
    setTitle(Resource.getString("RTChartConfigFrame.addChart") + " - " 
           + selAppl.manageViaIp);
  }

  public void showFrame() {
    setVisible(true);
  }

  public void doCancel() {
    setVisible(false);
  }

  public void doOk() {
    if (counter == null) {
      JOptionPane.showMessageDialog(this,
          Resource.getString("RTChartConfigFrame.message.counterSelect"),
          Resource.getString("RTChartConfigFrame.pc"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    // A false result leaves the dialog open so the user can correct the counter's settings.
    boolean createdChart = counter.doCreateChartAction();
    if (createdChart) {
      setVisible(false);
    }
  }
  
  /**
   * Selects the first tree row when the dialog becomes visible.
   */
  public void setVisible(boolean visible) {
    // Captured before the super call so that only a hidden-to-shown change reselects the root row,
    // not repeated setVisible(true) calls.
    boolean wasVisible = isVisible();
    super.setVisible(visible);
    if (visible && wasVisible == false) {
      // select the root row
      counterTree.setSelectionRow(0);
    }
  }
 
  public void setAppliance(Appliance appl) {
    
    // For the same appliance, the early return keeps the current selection and config panel when
    // the manager's tree is already the displayed root.
    if (selAppl == appl && appl != null) {
      // re-use the previously cached root
      DefaultMutableTreeNode root = RTChartManager.getInstance(appl)
          .getCounterTree(appl.applianceType, appl.rt_version);
      if (root == counterTree.getModel().getRoot())
        return;
    }
    
    selAppl = appl;
    
    // The selection is cleared before the root is swapped, so counter never points into a tree
    // that is no longer shown.
    setSelectedCounter(null);
    
    // The placeholder child is a CounterGroup, so selecting it clears the selection instead of
    // being cast to Counter.
    if (appl == null) {
      CounterGroup cg 
        = new CounterGroup(Resource.getString("RTChartConfigFrame"
            + ".availableCounters"));
      cg.add(new CounterGroup("<" 
          + Resource.getString("RTChartConfigFrame.noCounters") + ">"));
      ((DefaultTreeModel)counterTree.getModel()).setRoot(cg);
      ((DefaultTreeModel)counterTree.getModel()).reload();
    } else {    
      DefaultMutableTreeNode root 
        = RTChartManager.getInstance(appl).getCounterTree(
            appl.applianceType,
            appl.rt_version);
      if (root == null) {
        CounterGroup cg 
          = new CounterGroup(Resource.getString("RTChartConfigFrame"
              + ".availableCounters"));
        cg.add(new CounterGroup("<" 
            + Resource.getString("RTChartConfigFrame.noCounters") + ">"));
        ((DefaultTreeModel)counterTree.getModel()).setRoot(cg);
        ((DefaultTreeModel)counterTree.getModel()).reload();
      } else {
        ((DefaultTreeModel)counterTree.getModel()).setRoot(root);
        ((DefaultTreeModel)counterTree.getModel()).reload();
      }
    }
  }

  /**
   * For a counter, the deck is rebuilt under the same two card names so that CardLayout drops the
   * previous counter's panel. The counter is bound to selAppl before its panel is fetched and
   * refreshed. A null argument only flips to the empty card.
   */
  private void setSelectedCounter(Counter c) {
    counter = c;
    if (c == null) {
      configPaneLayout.show(configPane, 
          Resource.getString("RTChartConfigFrame.empty"));
    } else {
      c.setAppliance(selAppl);
      counterConfigPane = c.getConfigPanel();
      configPane.removeAll();
      configPane.add(emptyConfigPane, 
          Resource.getString("RTChartConfigFrame.empty"));
      configPane.add(counterConfigPane,
          Resource.getString("RTChartConfigFrame.counter"));
      configPaneLayout.invalidateLayout(configPane);
      configPaneLayout.show(configPane,
          Resource.getString("RTChartConfigFrame.counter"));
      c.refreshPane();
    }
  }

  private JPanel buildCounterPane() {
    JPanel pane = new JPanel();
    BoxLayout box = new BoxLayout(pane, BoxLayout.Y_AXIS);
    pane.setLayout(box);

    counterTree = new JTree();
    // With single selection, getLastSelectedPathComponent is the one selected node.
    counterTree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
    counterTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        
        DefaultMutableTreeNode node
          = (DefaultMutableTreeNode) counterTree.getLastSelectedPathComponent();
        
        // Null when the selection is cleared, for example after the model reloads a new root.
        if (node == null) {
          return;
        }
        
        // Every node that is not a CounterGroup must be a Counter, or the cast below throws
        // ClassCastException.
        if (node instanceof CounterGroup) {
          setSelectedCounter(null);
        } else {
          setSelectedCounter((Counter)node);
        }
      }});

    JScrollPane scrollPane = new JScrollPane(counterTree);
    scrollPane.setVerticalScrollBarPolicy(
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    pane.add(scrollPane);
    pane.setBorder(
        createPaneBorder(
            Resource.getString("RTChartConfigFrame.availableCounters")));
    return pane;
  }

  private JPanel buildConfigPane() {
    // The returned configPane is also kept in the field, which setSelectedCounter repopulates
    // later.
    configPaneLayout = new CardLayout();
    configPane = new JPanel();
    configPane.setLayout(configPaneLayout);

    emptyConfigPane = new JPanel();

    emptyConfigPane.setLayout(new BoxLayout(emptyConfigPane, BoxLayout.Y_AXIS));
    emptyConfigPane.setPreferredSize(new Dimension(290, 270));
    emptyConfigPane.add(
        new JLabel(Resource.getString("RTChartConfigFrame.instructions")));
    configPane.add(emptyConfigPane, 
        Resource.getString("RTChartConfigFrame.empty"));

    // Placeholder card, replaced by setSelectedCounter when a counter is chosen.
    counterConfigPane = new JPanel();
    configPane.add(counterConfigPane, 
        Resource.getString("RTChartConfigFrame.counter"));

    configPane.setPreferredSize(new Dimension(300, 270));
    // Preferred and minimum are pinned so the zero-weight grid cell neither grows nor collapses
    // below 300x270.
    configPane.setMinimumSize(new Dimension(300, 270));
    configPane.setMaximumSize(new Dimension(300, 270));
    
    configPaneLayout.show(configPane, 
        Resource.getString("RTChartConfigFrame.empty"));
    
    configPane.setBorder(
        createPaneBorder(
            Resource.getString("RTChartConfigFrame.counterConfiguration")));
    return configPane;
  }

  /**
   * Titled frame with 3-pixel inner padding, shared by both panes.
   */
  private Border createPaneBorder(String title) {
    return BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(title),
        BorderFactory.createEmptyBorder(3, 3, 3, 3));
  }

  private JTree counterTree;

  private JPanel configPane;
  private JPanel counterConfigPane;
  private JPanel emptyConfigPane;
  private CardLayout configPaneLayout;

  /**
   * Perf console: finds a counter in the tree that
   * corresponds to the passed counter set and counter names
   * 
   * @param path
   *            set hierarchy as a string
   * @param name
   *            counter name
   * @return the matching counter in the tree, else null
   */
  public Counter findCounterInTree(String path, String name) {
    // The search always starts at the currently displayed root, so results depend on the last
    // setAppliance call.
    DefaultTreeModel model = (DefaultTreeModel) counterTree.getModel();
    Object root = model.getRoot();
    return findCounterInTree(root, path, name);
  }

  /**
   * Perf console: Internal method finds a counter in the tree that
   * corresponds to the passed counter set and counter names
   * 
   * @param parent
   *            parent object
   * @param path
   *            set hierarchy as a string
   * @param name
   *            counter name
   * @return the matching counter below parent, else null
   */
  private Counter findCounterInTree(Object parent, String path, String name) {
    // Each character of path matches the first character of one node's text, level by level. For
    // example, with path "AB", a root starting with 'A' passes "B" to its children. A child
    // starting with 'B' then passes "" to its own children, where a leaf such as "cpu" matches the
    // name "cpu load".
    String localRoot;

    DefaultTreeModel model = (DefaultTreeModel) counterTree.getModel();
    Counter foundCounter;

    if (path.length() > 0) {
      // We match the path here
      if (path.substring(0, 1).equals(
          ((TreeNode) parent).toString().substring(0, 1))) {

        // The path matched, we continue our search (ok, if we never find a
        // leaf, if it's not in the tree ...)
        //
        if (model.isLeaf(parent)) {
          // A leaf reached while path characters remain cannot match on this branch.
          return null;
        }

        // Consumes one character of path for the next tree level.
        localRoot = "";
        if (path.length() > 1) {
          localRoot = path.substring(1);
        }

        // Depth-first search in child order; the first match found is returned.
        int i = 0;
        while (i < model.getChildCount(parent)) {
          // We process the subtree
          Object child = model.getChild(parent, i);
          foundCounter = findCounterInTree(child, localRoot, name);
          if (foundCounter != null) {
            return foundCounter;
          }
          i++;
        }
      }
      // A first-character mismatch prunes the whole subtree.
      return null;
    }

    // We check names, ok ...
    if (model.isLeaf(parent)) {
      // With path used up, only leaves can match, by being a prefix of name; the cast assumes
      // matching leaves are Counters.
      if (name.startsWith(((TreeNode) parent).toString())) {
        return (Counter) parent;
      }
    }
    return null;
  }
}
