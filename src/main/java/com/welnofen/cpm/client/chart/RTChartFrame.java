package com.welnofen.cpm.client.chart;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CHelpButton;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.util.EZLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * A window holding one real-time chart per counter for a single appliance. A background
 * PollingThread feeds the charts while monitoring is on.
 */
public class RTChartFrame extends CFrame {
  
  private Appliance appl;
  
  /**
   * Window number, shown in the window title.
   */
  private long windowNumber;
  
  /**
   * rtCharts gives the display order and rtChartHashtable maps each Counter to its chart. Both
   * must be updated together.
   */
  private Vector rtCharts = new Vector();
  private Hashtable rtChartHashtable = new Hashtable();

  private Box box1;
  private JPanel pnlCharts = new JPanel();
  private JButton btnClose = new JButton();
  private JButton btnStartStop = new JButton();
  private CHelpButton btnHelp = new CHelpButton(0L);
  
  private Component component1;
  private Component component2;
  private Component component3;
  private JPanel jPanel2 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private BorderLayout borderLayout1 = new BorderLayout();
  private Border border1;
  private boolean isLayoutDirty = false;
  /**
   * The thread is started once, in the constructor, and runs until disposeWindow(). stop and
   * start only toggle its polling flag.
   */
  private PollingThread pollingThread = new PollingThread();
  private JScrollPane jScrollPane1 = new JScrollPane();

  public static final int UNIT_SIZE = 200;
  /** How many points per graph. */
  public static int NUM_POINTS = 160;



  /**
   * Each instance of real time monitor is a separate window
   * that starts with this title.
   */
  public static final String WINDOW_TITLE_BASE
    = Resource.getString("RTChartFrame.titleBase");

  /**
   * Create a "Real Time Chart Monitor" window.
   * The window number becomes part of the window title.
   */
  public RTChartFrame(long num, Appliance app) {
    super(WINDOW_TITLE_BASE);
    
    windowNumber = num;
    appl = app;
    
    try {
      jbInit(num, app);

      // x, y, width, height
      setBounds(300, 200, 500, 550);

      pollingThread.start();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Component initialization.
   *
   * @exception Exception
   */
  private void jbInit(long num, Appliance app) throws Exception {
    box1 = Box.createHorizontalBox();
    component1 = Box.createHorizontalStrut(8);
    component2 = Box.createGlue();
    component3 = Box.createHorizontalStrut(8);
    border1 = BorderFactory.createEmptyBorder(5,5,5,5);
    // The title has the form "<base> <num> - <ip>". getShortTitle() depends on the " - "
    // separator.
    setTitle(WINDOW_TITLE_BASE + " " + num  + " - " + app.manageViaIp);
    this.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        this_componentResized(e);
      }
    });

    pnlCharts.setLayout(gridLayout1);
    pnlCharts.setBorder(BorderFactory.createLineBorder(Color.black,1));
    btnClose.setText(Resource.getString("RTChartFrame.close"));
    btnClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    btnStartStop.setText(Resource.getString("RTChartFrame.startMonitoring"));
    btnStartStop.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnStartStop_actionPerformed(e);
      }
    });
    jPanel2.setLayout(borderLayout1);
    jPanel2.setBorder(border1);
    borderLayout1.setVgap(5);
    getContentPane().add(jPanel2, null);
    jPanel2.add(box1, BorderLayout.SOUTH);
    box1.add(btnClose, null);
    box1.add(component2, null);
    box1.add(btnStartStop, null);
    box1.add(component1, null);
    
    box1.add(component3, null);
    box1.add(btnHelp, null);
    
    jPanel2.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(pnlCharts, null);
    
    btnHelp.setVisible(false);

    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    
    setIconImage(CUtil.getImage("com/welnofen/cpm/client/appliance/images/Charts16.gif"));
    
    // Closing is routed through this_windowClosing(WindowEvent) so the user can confirm when
    // charts exist.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    
  }

  void this_componentResized(ComponentEvent e) {
    EZLogger.println("component resized is sized:" + e.getComponent().getSize());
    if (getNumOfCharts() == 0)
      return;
    isLayoutDirty = true;
    layoutRTCharts();
  }

  /**
   * Returns window number.
   */
  public long getWindowNumber() {
    return windowNumber;
  }
  
  /**
   * The short identifying title.
   * This is the title up to the dash.
   */
  public String getShortTitle() {
    String title = getTitle();

    int i = title.indexOf('-');
    if (i > 0) {
      return title.substring(0,i-1);
    }
    else {
      return title;
    }
  }

  // layout charts
  void layoutRTCharts() {

    // nothing to do
    if (!isLayoutDirty)
      return;

    EZLogger.println(
        "Re-layouting FrameRTCharts: " + rtCharts.size() + " charts");

    this.validate();

    Dimension size = pnlCharts.getSize();

    // Adding 100 rounds to the nearest UNIT_SIZE, so a 500-pixel width gives (500+100)/200 = 3
    // columns. At least one column is always used.
    int col = (size.width + 100) / UNIT_SIZE;
    if (col == 0)
      col++;

    // Rows are rounded up: 7 charts in 3 columns gives 2 rows plus 1 for the remainder, so 3 rows.
    // There is at least one row, even with no charts.
    int row = rtCharts.size() / col;
    // remainder ?
    if (rtCharts.size() % col != 0 || row == 0) {
      row++;
    }

    pnlCharts.removeAll();
    
    gridLayout1.setRows(row);
    gridLayout1.setColumns(col);
    EZLogger.println("Size:" + size.toString() + " Grid:" +
        row + "," + col);

    // move all layout to the panel
    for (int i = 0; i < rtCharts.size(); i++) {
      pnlCharts.add( (Component) rtCharts.elementAt(i), null);
    }


    // The charts are validated first so that reCalcLabel() sees the final sizes of their cells.
    this.validate();
    for (int i = 0; i < rtCharts.size(); i++) {
      RTChart x = (RTChart) rtCharts.elementAt(i);
      x.reCalcLabel();
    }

    // doesn't hurt ...
    this.invalidate();

    this.repaint();

    // The flag is cleared only after a full pass. Changes made while the window is hidden leave it
    // set, and reShow() then applies them.
    isLayoutDirty = false;
  }

  /**
   * Starts polling all charts.
   */
  public void start() {
    EZLogger.println("FrameRTCharts:start monitoring");

    btnStartStop.setText(Resource.getString("RTChartFrame.stopMonitoring"));
    pollingThread.startPolling();
  }

  /**
   * Stop polling all charts.
   */
  public void stop() {
    EZLogger.println("FrameRTCharts:stop monitoring");

    btnStartStop.setText(Resource.getString("RTChartFrame.startMonitoring"));
    if (pollingThread != null)
      pollingThread.stopPolling();
  }

  /**
   * Closes window and stops polling.
   */
  public void disposeWindow() {
    EZLogger.println("FrameRTCharts:disposeWindow()");

    if (pollingThread != null) {
      pollingThread.stopPolling();
      pollingThread.interrupt();
      pollingThread = null;
    }
    dispose();
  }
  
  public void reShow() {
    setVisible(true);
    setState(Frame.NORMAL);
    toFront();
    if (isLayoutDirty) {
      layoutRTCharts();
    }
  }

  /**
   * Starts or stops polling all charts.
   */
  private void btnStartStop_actionPerformed(ActionEvent e) {
    // The button's own label holds the state, so the "start" resource must be a prefix of
    // "startMonitoring" and not of "stopMonitoring".
    if (btnStartStop.getText().startsWith(
          Resource.getString("RTChartFrame.start"))) {
      try {
        start();
      }
      catch (Exception ex) {
        EZLogger.printStackTrace(ex);
      }
    }
    else {
      try {
        stop();
      }
      catch (Exception ex) {
        EZLogger.printStackTrace(ex);
      }
    }
  }

  /**
   * Closes window and stops polling.
   * Calls disposeWindow().
   */
  private void btnClose_actionPerformed(ActionEvent e) {
    this_windowClosing(null);
  }

  /**
   * Delete all RT charts.
   */
  public void clearAll() {
    // everything
    int i = 0;
    // i never advances. The loop relies on removeCounter() calling back into counterRemoved() to
    // shrink rtCharts; otherwise it never ends.
    while (i < rtCharts.size()) {
      RTChart chart = (RTChart) rtCharts.elementAt(i);
      chart.resetData();
      // the counter must be taken out of the counter list,
      // otherwise it can't be added again.
      //
      // removeCounter() is relied on to also remove the chart from
      // rtCharts, so the first element is always the next one.
      RTChartManager.getInstance(appl).removeCounter(chart.getCounter());
    }
    stop();
  }

  /**
   * Adds value to chart.
   *
   * @param c Counter, used for find the corresponding rt chart
   * @param val double, new value to add to chart
   */
  private void addValue(Counter c, double val) {
    EZLogger.println("Receiving data for Chart...");

    RTChart found = findChart(c);

    if (found != null)
      found.addValue(val,1);
  }
  
  /**
   * A counter was removed from this window
   */
  public void counterRemoved(Counter c) {
    removeRTChart(c);
    // Removing the last chart closes the window without asking for confirmation.
    if (getNumOfCharts() == 0) {
      // First remove resources used here,
      // then Close the window
      this_windowClosing();
    }
  }
  
  /**
   * A counter was changed
   */
  public void counterChanged(Counter c) {
    updateChartLabel(c);
  }

  /**
   * Add a new RT chart.
   *
   * @param c Counter, will cause a new RTChart to be created.
   */
  public void addRTChart(Counter c) {
    
    RTChart found = findChart(c);

    if (found != null) {
      // An existing chart for the counter is replaced. The hashtable entry is overwritten by the
      // put below.
      rtCharts.removeElement(found);
    }

    RTChart rtc = new RTChart(c);
    rtChartHashtable.put(c, rtc);
    rtCharts.addElement(rtc);
    isLayoutDirty = true;
    if (isVisible())
      layoutRTCharts();
  }

  /**
   * Remove a RT chart.
   *
   * @param c Counter, used to find RTChart
   */
  public void removeRTChart(Counter c) {

    RTChart found = findChart(c);

    if (found != null) {
      EZLogger.println(
          "FrameRTMonitor", "FrameRTChart:removeRTChart(), the chart found, removing");
      rtChartHashtable.remove(c);
      // remove from vector of rt charts
      rtCharts.removeElement(found);
      // signal re-layout
      isLayoutDirty = true;
      if (isVisible())
        layoutRTCharts();
    }
  }

  /** Updates the label for a chart */
  public void updateChartLabel(Counter c) {
    RTChart chart = findChart(c);
    // Throws NullPointerException if this window has no chart for c.
    chart.setCounterLabel();
  }

  /**
   * Find the Counter's RT chart
   * if it exists.
   *
   * @param myCounter Counter
   */
  public RTChart findChart(Counter myCounter) {
    return (RTChart) rtChartHashtable.get(myCounter);
  }

  public int getNumOfCharts() {
    return rtCharts.size();
  }

  /**
   * Removes this frame from the chart manager, clears all charts
   * and disposes the window.
   */
  public void this_windowClosing() {
      // The frame is unregistered from the manager before clearAll(), so removing counters does
      // not route back to this frame as a live window.
      RTChartManager.getInstance(appl).removeChartFrame(this);
      clearAll();
      setVisible(false);
      disposeWindow();
  }

  private void this_windowClosing(WindowEvent e) {
    // With no charts, the window closes without asking. Otherwise it closes only on an explicit
    // Yes.
    if (getNumOfCharts() == 0 
        || CDialog.confirm_yes_no(
            this, 
            Resource.getString("RTChartFrame.warning.close"), 
            Resource.getString("RTChartFrame.warning.title")) 
                == JOptionPane.YES_OPTION) {
      this_windowClosing();
    }
  }
  
  private void this_windowActivated(WindowEvent e) {
    System.out.println("this_windowActivated");
  }

  private void this_windowOpened(WindowEvent e) {
    System.out.println("this_windowOpened");
  }
  
  private void this_componentShown(ComponentEvent e) {
    System.out.println("this_componentShown");
  }

  /**
   * Inner class: polls all rt charts.
   */
  class PollingThread
      extends Thread {

    private boolean polling = false;
    private long polls;
    private long lastPoll;

    private static final long POLL_INTERVAL = 5000L;

    public void run() {

      long pollTime = 0L;

      // The loop exits when disposeWindow() interrupts the thread. Other exceptions are logged
      // without stopping it.
      while (true) {
        try {

          if (!polling) {
            // not active, don't poll
            sleep(1000L);
            continue;
          }

          lastPoll = System.currentTimeMillis();

          // The chart list is locked during the pass, but adds and removals elsewhere lock only
          // inside Vector's own methods.
          synchronized (rtCharts) {

            // poll every 5 sec
            for (int i = 0; i < rtCharts.size(); i ++ ) {

              RTChart chart = (RTChart) rtCharts.elementAt(i);

              // right now if the value of this is not 0, we don't poll the
              // counter
              if ( pollTime % chart.getInterval() == 0) {

                    Double val = chart.getCounter().poll();
                    if (val != null) {
                      // save data if needed
                      chart.getCounter().saveDataIfNeeded(val);
                      addValue(chart.getCounter(), val.doubleValue());
                    }
                  }
            }
          }

          // Subtracting the time spent polling keeps the cycles about 5 seconds apart. A pass that
          // overruns still sleeps 1 ms.
          long sleepTime = POLL_INTERVAL -
              (System.currentTimeMillis() - lastPoll);

          // bridge the gapinterval
          if (sleepTime <= 0L)
            sleepTime = 1L;

          sleep(sleepTime);

          // pollTime is not reset in startPolling(), so after a restart the interval phase
          // continues from where it stopped.
          pollTime += POLL_INTERVAL / 1000;

        }
        catch (InterruptedException e) {
          return;
        }
        catch (Exception e) {
          EZLogger.printStackTrace(e);
        }
      }
    }

    public void startPolling() {
      // polls is reset but never read or incremented in the code shown here.
      polls = 0L;
      lastPoll = 0L;
      polling = true;
    }

    public void stopPolling() {
      polling = false;
    }

  }
}
