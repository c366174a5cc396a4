package com.welnofen.cpm.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Base panel for a detail tab, with a refresh button, an interval combo and a background thread
 * that calls refresh at that interval.
 */
public abstract class AbstractADPanel extends JPanel
{

  /** Refresh mode for manual refresh */
  public static final int MODE_MANUAL = 1;

  /** Refresh mode for automatic refresh */
  public static final int MODE_AUTO = 2;

  protected Appliance appl;

  protected ApplianceDetailFrame parentFrame;

  protected int mode;

  protected JButton refreshButton;

  protected JLabel refreshTimeLabel;

  protected JLabel refreshingLabel;

  protected JCheckBox autoRefreshCB = new JCheckBox();

  protected JComboBox autoRefreshList;

  /**
   * Labels parallel autoRefreshChoicesLongs; the selected index picks the delay from the other
   * array.
   */
  protected String[] autoRefreshChoices = { //
              "5 " + Resource.getString("detail.seconds"), "10 " + Resource.getString("detail.seconds"), //$NON-NLS-1$ //$NON-NLS-2$
              "30 " + Resource.getString("detail.seconds"), "60 " + Resource.getString("detail.seconds"), //$NON-NLS-1$ //$NON-NLS-2$
              "2 " + Resource.getString("detail.minutes"), "5 " + Resource.getString("detail.minutes"), //$NON-NLS-1$ //$NON-NLS-2$
  };

  /**
   * Delays in milliseconds, for example 120000 for 2 minutes.
   */
  protected long[] autoRefreshChoicesLongs = { //
              5000L, 10000L, //
              30000L, 60000L, //
              120000L, 300000L, //
  };

  /**
   * Replaced by getDefaultAutoRefreshIndex during buildPanel.
   */
  protected long autoRefreshDelay = autoRefreshChoicesLongs[3];

  protected String oldAutoRefreshStr;

  protected AutoRefreshThread autoRefreshThread;

  protected boolean wantsBackgroundRefresh = false;

  protected boolean wantsSlowBackgroundRefresh = false;

  /**
   * 3600000 ms is one hour, used for slow refresh while the tab is hidden.
   */
  protected long slowBackgroundRefreshDelay = 3600000L;

  /**
   * When true, the refresh thread waits one second before its first refresh; it is cleared after
   * that wait and set again when the slow background refresh starts.
   */
  private boolean firstPoll = true;

  /** No-argument constructor; leaves the appliance, parent frame and mode unset. */
  public AbstractADPanel()
  {
  }

  public AbstractADPanel(Appliance appl)
  {
    this(appl, null);
  }

  /**
   * Constructor.
   *
   * @param appl
   *          The appliance
   * @param parentFrame
   *          The details frame that is the parent
   */
  public AbstractADPanel(Appliance appl, ApplianceDetailFrame parentFrame)
  {
    this.appl = appl;
    this.parentFrame = parentFrame;
    mode = MODE_AUTO;
  }

  /**
   * Constructor.
   *
   * @param appl
   *          The appliance
   * @param parentFrame
   *          The details frame that is the parent
   * @param mode
   *          Refresh mode, either MODE_MANUAL or MODE_AUTO
   */
  public AbstractADPanel(Appliance appl, ApplianceDetailFrame parentFrame, int mode)
  {
    this.appl = appl;
    this.parentFrame = parentFrame;
    this.mode = mode;
  }

  public void setBackgroundRefresh(boolean enable)
  {
    wantsBackgroundRefresh = enable;
  }

  public boolean wantsBackgroundRefresh()
  {
    return wantsBackgroundRefresh;
  }

  public void setSlowBackgroundRefresh(boolean enable)
  {
    wantsSlowBackgroundRefresh = enable;
  }

  public boolean wantsSlowBackgroundRefresh()
  {
    return wantsSlowBackgroundRefresh;
  }

  /**
   * Build the tab panel. This panel includes the top pane, the details button (if there is one),
   * the refresh button, and the refresh interval controls.
   */
  protected void buildPanel()
  {
    JPanel topPane = getTopPane();
    refreshButton = new JButtonBold(Resource.getString("AbstractADPanel.refresh")); //$NON-NLS-1$
    refreshButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // In auto mode the button acts as pause and continue by flipping the checkbox, rather than
        // refreshing once.
        if (mode == MODE_AUTO)
        {
          autoRefreshCB.setSelected(!autoRefreshCB.isSelected());
          toggleAutoRefresh();
        }
        else
        {
          refresh();
        }
      }
    });

    refreshTimeLabel = new JLabel("February 30, 2001, 1:42pm"); //$NON-NLS-1$

    autoRefreshCB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        toggleAutoRefresh();
      }
    });

    autoRefreshList = new JComboBox(autoRefreshChoices);
    autoRefreshList.setBorder(BorderFactory.createCompoundBorder(autoRefreshList.getBorder(),
                BorderFactory.createEmptyBorder(0, 3, 0, 0)));
    // Must run before the action listener is added, since the default method itself sets
    // autoRefreshDelay and oldAutoRefreshStr.
    autoRefreshList.setSelectedIndex(getDefaultAutoRefreshIndex());

    autoRefreshList.setEditable(true);
    autoRefreshList.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        long newDelay;
        // A negative index means the user typed a value that is not in the list, so it is parsed.
        if (autoRefreshList.getSelectedIndex() >= 0)
        {
          newDelay = autoRefreshChoicesLongs[autoRefreshList.getSelectedIndex()];
          oldAutoRefreshStr = autoRefreshChoices[autoRefreshList.getSelectedIndex()];
        }
        else
        {
          newDelay = getDelayLong((String) autoRefreshList.getSelectedItem());
          oldAutoRefreshStr = (String) autoRefreshList.getSelectedItem();
        }

        // Restarts the thread only when the delay really changes and auto refresh is on.
        if (newDelay != autoRefreshDelay)
        {
          autoRefreshDelay = newDelay;
          if (autoRefreshCB.isSelected())
          {
            startAutoRefresh(autoRefreshDelay);
          }
        }
      }
    });

    Dimension d = autoRefreshList.getPreferredSize();
    // Makes the combo 10 pixels narrower than its preferred width.
    d.setSize(new Dimension((int) d.getWidth() - 10, (int) d.getHeight()));
    autoRefreshList.setPreferredSize(d);

    refreshingLabel = new JLabelItalic();

    JPanel buttonPane = null;
    switch (mode)
    {
      case MODE_MANUAL:
        refreshTimeLabel.setText(Resource.getString("AbstractADPanel.refreshInterval") + ": "); //$NON-NLS-1$ //$NON-NLS-2$
        buttonPane = ApplianceDetailFrame.buildCenteredButtonPane(refreshTimeLabel, autoRefreshCB,
                    autoRefreshList, refreshingLabel, refreshButton, getDetailsButton());
        break;
      case MODE_AUTO:
        refreshButton.setText(Resource.getString("AbstractADPanel.continue")); //$NON-NLS-1$
        refreshTimeLabel.setText("  " + Resource.getString("AbstractADPanel.refreshInterval")
                + ": "); //$NON-NLS-1$ //$NON-NLS-2$
        buttonPane = ApplianceDetailFrame.buildCenteredButtonPane(refreshTimeLabel, null,
                    autoRefreshList, refreshingLabel, refreshButton, getDetailsButton());
        break;
      default:
        // Only MODE_MANUAL and MODE_AUTO are supported; any other mode fails when the panel is
        // built.
        throw new RuntimeException("Unknown \"mode\" (" + mode + ") for refresh panel");
    }

    setLayout(new BorderLayout());
    add(topPane, BorderLayout.CENTER);
    add(buttonPane, BorderLayout.SOUTH);
  }

  /**
   * Enable or disable the refresh button.
   *
   * @param enable
   *          True to enable, false to disable
   */
  public void enableRefresh(boolean enable)
  {
    refreshButton.setEnabled(enable);

    autoRefreshCB.setEnabled(enable);

    if (!enable)
    {
      stopAutoRefresh();
    }
  }

  /**
   * Gets the default auto refresh interval. By default returns the first of the choices and sets
   * autoRefreshDelay and oldAutoRefreshStr to match. Sub-classes should override this to provide
   * different defaults.
   *
   * @return the default auto refresh int representing an index into autoRefreshChoices,
   *         autoRefreshChoicesLongs.
   */
  protected int getDefaultAutoRefreshIndex()
  {
    autoRefreshDelay = autoRefreshChoicesLongs[0];
    oldAutoRefreshStr = autoRefreshChoices[0];
    return 0;
  }

  /**
   * Toggle auto refresh.
   */
  private void toggleAutoRefresh()
  {
    if (autoRefreshCB.isSelected())
    {
      startAutoRefresh(autoRefreshDelay);
    }
    else
    {
      stopAutoRefresh();
    }
  }

  /**
   * Gets the delay, in ms, based on a delay string. The method will update the combo box to show
   * the delay in a normalized form.
   *
   * @param delayStr
   *          The string describing the delay, in the form <i>(d)+</i> {@code 's'|'m'|'h'|'d'}, ie,
   *          5s, 10 m, etc
   * @return the delay in ms; if the string cannot be parsed, an error dialog is shown, the previous
   *         choice is restored and the current delay is returned
   */
  private long getDelayLong(String delayStr)
  {
    try
    {
      delayStr = delayStr.toLowerCase();
      if (delayStr.matches("(\\d)+\\s*[smhd].*")) //$NON-NLS-1$
      {
        // The text before the first unit letter is the number, for example "10 m" gives "10 ".
        String str = delayStr.split("[smhd]")[0]; //$NON-NLS-1$
        long delay = Long.parseLong(str.trim());
        // The rest starts at the unit letter, so "10 m" leaves "m" and 10 becomes 600000 ms.
        str = delayStr.substring(str.length());

        if (str.startsWith("s")) //$NON-NLS-1$
        {
          // Writing the normalised text back into the editable combo fires its listener again,
          // this time with the parsed form.
          this.autoRefreshList.setSelectedItem(delay + " second" + (delay != 1 ? "s" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          delay *= 1000L;
        }
        else if (str.startsWith("m")) //$NON-NLS-1$
        {
          this.autoRefreshList.setSelectedItem(delay + " minute" + (delay != 1 ? "s" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          delay *= 60000L;
        }
        else if (str.startsWith("h")) //$NON-NLS-1$
        {
          this.autoRefreshList.setSelectedItem(delay + " hour" + (delay != 1 ? "s" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          delay *= 3600000L;
        }
        else if (str.startsWith("d")) //$NON-NLS-1$
        {
          this.autoRefreshList.setSelectedItem(delay + " day" + (delay != 1 ? "s" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          delay *= 86400000L;
        }
        else
        {
          throw new RuntimeException("Invalid format");
        }
        return delay;
      }
      else
      {
        throw new RuntimeException("Invalid format");
      }
    }
    catch (Exception e)
    {
      // Both branches use the same message key; one passes the tab name and the other the text
      // that was entered.
      String tabTitle = parentFrame.getTabName(this);
      if (tabTitle != null)
      {
        JOptionPane.showMessageDialog(this, Resource
                    .getString("AbstractADPanel.error.refreshInterval", tabTitle), //$NON-NLS-1$
                    Resource.getString("AbstractADPanel.error.title"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      }
      else
      {
        JOptionPane.showMessageDialog(this, Resource
                    .getString("AbstractADPanel.error.refreshInterval", delayStr), //$NON-NLS-1$
                    Resource.getString("AbstractADPanel.error.title"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      }
      // Restores the last accepted text, and the unchanged delay is returned so the listener
      // restarts nothing.
      autoRefreshList.setSelectedItem(oldAutoRefreshStr);
      return autoRefreshDelay;
    }
  }

  /**
   * Starts a thread that refreshes the values at the interval in the refresh time choice.
   */
  protected void startAutoRefresh()
  {
    startAutoRefresh(autoRefreshDelay);
  }

  /**
   * Starts a thread that refreshes the values at the interval in the refresh time choice.
   *
   * @param refreshDelay
   *          the refresh delay in ms
   */
  protected synchronized void startAutoRefresh(long refreshDelay)
  {
    startAutoRefresh(refreshDelay, true);
  }

  /**
   * Starts a thread that refreshes the values at the interval in the refresh time choice.
   *
   * @param refreshDelay
   *          the refresh delay in ms
   * @param tabSelected
   *          True if the tab is currently selected
   */
  protected synchronized void startAutoRefresh(long refreshDelay, boolean tabSelected)
  {
    // Same delay as the running thread: only resume the paused state, with no new thread.
    if (autoRefreshThread != null && refreshDelay == autoRefreshThread.getDelay())
    {
      refreshButton.setText(Resource.getString("AbstractADPanel.pause")); //$NON-NLS-1$
      parentFrame.setPaused(false);
      return;
    }

    // A disabled button blocks starting; enableRefresh(false) relies on this to keep refresh
    // stopped.
    if (!refreshButton.isEnabled())
    {
      return;
    }

    stopAutoRefresh(tabSelected);

    autoRefreshCB.setSelected(true);

    autoRefreshThread = new AutoRefreshThread(refreshDelay);
    autoRefreshThread.start();
    // The button text and pause state change only for a visible tab in auto mode, so a slow
    // background restart leaves the visible state as it is.
    if (mode == MODE_AUTO && tabSelected)
    {
      refreshButton.setText(Resource.getString("AbstractADPanel.pause")); //$NON-NLS-1$
      parentFrame.setPaused(false);
    }
  }

  /**
   * Stops the auto refresh thread, if refreshing.
   */
  protected synchronized void stopAutoRefresh()
  {
    stopAutoRefresh(true);
  }

  /**
   * Stops the auto refresh thread, if refreshing.
   *
   * @param tabSelected
   *          True if the tab is currently selected
   */
  protected synchronized void stopAutoRefresh(boolean tabSelected)
  {
    if (mode == MODE_AUTO && tabSelected)
    {
      refreshButton.setText(Resource.getString("AbstractADPanel.continue")); //$NON-NLS-1$
      parentFrame.setPaused(true);
    }

    autoRefreshCB.setSelected(false);

    if (autoRefreshThread != null)
    {
      autoRefreshThread.terminate();
      autoRefreshThread = null;
    }
  }

  /**
   * Signals this panel that its tab has been selected.
   */
  public void tabSelected()
  {
    // A hidden tab may be running at the slow delay, so stop it before restarting at the normal
    // interval.
    if (wantsSlowBackgroundRefresh())
    {
      stopAutoRefresh();
    }
    startAutoRefresh(autoRefreshDelay);
  }

  /**
   * Signals this panel that its tab has been deselected.
   */
  public void tabDeselected()
  {
    tabDeselected(false);
  }

  /**
   * Signals this panel that its tab has been deselected.
   *
   * @param fullStop
   *          True to skip the slow background refresh and only keep a full background refresh
   */
  public void tabDeselected(boolean fullStop)
  {
    if (!fullStop && wantsSlowBackgroundRefresh())
    {
      // low priority. kill it and start it at the slow refresh
      firstPoll = true;
      // Passing false keeps the button and pause state unchanged while the tab is hidden.
      startAutoRefresh(slowBackgroundRefreshDelay, false);
    }
    else if (!wantsBackgroundRefresh())
    {
      stopAutoRefresh();
    }
  }

  /**
   * Gets the details component shown beside the refresh controls. By default it is a 5 pixel
   * horizontal strut.
   *
   * @return Component the component that will display details for whatever is selected in the
   *         table
   */
  protected Component getDetailsButton()
  {
    return Box.createHorizontalStrut(5);
  }

  /**
   * Notification that the appliance has disconnected. Does nothing by default.
   */
  public void appDisconnected()
  {
  }

  /**
   * Notification that the appliance has connected. Does nothing by default.
   */
  public void appConnected()
  {
  }

  /**
   * Notification that the appliance's profile changed. Does nothing by default.
   */
  public void appProfileChanged()
  {
  }

  /**
   * Refreshs the panel.
   */
  public abstract void refresh();

  /**
   * Gets the panel that contains all widgets on the "top" of the panel -- the tab's panel's table
   * widget, and the details "button."
   *
   * @return JPanel the panel that contains all widgets on the "top" of the panel -- the tab's
   *         panel's table widget, and the details "button."
   */
  protected abstract JPanel getTopPane();

  /**
   * A thread is an auto-refresh thread. Its run method is executed in the background and will
   * execute at periodic intervals.
   *
   */
  class AutoRefreshThread extends Thread
  {
    private boolean keepGoing = true;

    private long delay;

    public AutoRefreshThread(long delay)
    {
      this.delay = delay;
    }

    public long getDelay()
    {
      return delay;
    }

    /**
     * Interrupts the thread held in the field, which may differ from this one; stopAutoRefresh
     * calls this before clearing that field.
     */
    public void terminate()
    {
      keepGoing = false;
      autoRefreshThread.interrupt();
    }

    public void run()
    {
      // firstPoll is shared by every thread of the panel, so only the first thread after it is set
      // waits one second.
      if (firstPoll)
      {
        try
        {
          sleep(1000);
        }
        catch (Exception e)
        {
        }
        firstPoll = false;
      }

      while (keepGoing)
      {
        try
        {
          // Refresh errors and interrupts are swallowed; the loop ends only once keepGoing is
          // false.
          refresh();
        }
        catch (Exception e)
        {
        }
        try
        {
          sleep(delay);
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  class JButtonBold extends JButton
  {
    public JButtonBold(String text)
    {
      super(text);
    }

    /**
     * Every text set here is wrapped in HTML bold markup.
     */
    public void setText(String text)
    {
      super.setText("<html><b>" + text + "</b></html>");
    }
  }

  class JLabelItalic extends JLabel
  {
    public JLabelItalic()
    {
      super();
    }

    public JLabelItalic(String text)
    {
      super(text);
    }

    public void setText(String text)
    {
      super.setText("<html><i>" + text + "</i></html>");
    }
  }
}
