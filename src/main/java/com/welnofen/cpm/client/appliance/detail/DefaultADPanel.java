package com.welnofen.cpm.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.util.EZLogger;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Default implementation of AbstractADPanel, provides some default
 * UI code to manage the background data refresh threads.
 *
 */
public class DefaultADPanel extends AbstractADPanel
{
    protected String panelName = null;
    protected Component[] cursorComponents = null;
    protected boolean disableRefreshBtnWhilePolling = false;

    private boolean isRefreshing = false;
    private boolean needsClearUI = false;
    /**
     * Guards writes of isRefreshing and needsClearUI, and keeps the refreshing label text in step
     * with the flag.
     */
    private final Object CLEAR_UI_LOCK = new ClearUILock();

    private class ClearUILock {}

    public DefaultADPanel()
    {
        super();
    }

    public DefaultADPanel(Appliance appl)
    {
        super(appl);
    }
    public DefaultADPanel(Appliance appl, ApplianceDetailFrame parentFrame)
    {
        super(appl, parentFrame);
    }

    public DefaultADPanel(Appliance appl, ApplianceDetailFrame parentFrame,
                          String panelName)
    {
        super(appl, parentFrame);
        this.panelName = panelName;
    }
    public DefaultADPanel(Appliance appl, ApplianceDetailFrame parentFrame,
                          int mode)
    {
        super(appl, parentFrame, mode);
    }

    /**
     * The clients should override this to prepare the data
     * they want to show.
     *
     * @throws Exception
     */
    protected void refreshData() throws Exception {}

    /**
     * The clients should override this to present the data. This gets
     * run in the AWT dispatch thread.
     *
     */
    protected void refreshUI() {}

    /**
     * While a refresh runs, this only sets the flag. The finally block in refresh() calls this
     * method again once refreshing is false, so the clearing runs after the refresh has re-enabled
     * components.
     */
    @Override
    public void appDisconnected()
    {
        // Wait for the refresh to finish; else the UI will be not be cleared
        // since the refresh re-enables components.
        if (isRefreshing())
            setClearUI(true);
        else
        {
            appDisconnectedUI();
            // Reset after clearing so that a later refresh does not clear the UI a second time.
            setClearUI(false);
        }
    }

    @Override
    public void appConnected()
    {
        appConnectedUI();
    }

    protected void appDisconnectedUI() {}
    protected void appConnectedUI() {}

    /**
     * refreshData() runs on the calling thread, then refreshUI() runs on the event dispatch thread
     * and this call blocks until it ends. This must not be called on the event dispatch thread,
     * because invokeAndWait throws an Error there.
     */
    @Override
    public void refresh()
    {
        // The finally block always restores the button and cursor, whatever the outcome.
        updateRefreshButton(false);
        updateCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        refreshTimeLabel.setToolTipText(ApplianceDetailFrame.getRefreshToolTipStr());

        try
        {
            // Set inside the try block so that the finally block always
            // resets it.
            setRefreshing(true);
            refreshData();

            // Run the UI update on the event dispatch thread and wait for it.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshUI();
                }
            });
        }
        catch (CpmException e)
        {
            int ec = e.getErrorCode();

            if (ec == 1001 ||
                ec == 1002)
            {
                // Connection state errors are not reported here;
                // appDisconnected() takes care of the UI.
            }
            else
                doError(e, false);
        }
        catch (InterruptedException e)
        {
            // Logged only, with no dialog.
            doError(e, false);
        }
        catch (Exception e)
        {
            // Show the error here because there might be something else
            // that we don't want to catch and we shouldn't ignore it.
            doError(e, true);
        }
        finally
        {
            updateCursor(Cursor.getDefaultCursor());
            updateRefreshButton(true);
            // This must come before the needsClearUI() check. Otherwise the appDisconnected() call
            // below would see a refresh still running and defer again instead of clearing.
            setRefreshing(false);

            if (needsClearUI())
                appDisconnected();
        }

    }

    private void setRefreshing(boolean val)
    {
        synchronized (CLEAR_UI_LOCK)
        {
            isRefreshing = val;
            refreshingLabel.setText
                (val ?
                 " (" + Resource.getString("DefaultADPanel.refreshing") + "...)"
                 : "");
        }
    }
    private boolean isRefreshing()
    {
        return isRefreshing;
    }
    private void setClearUI(boolean val)
    {
        synchronized (CLEAR_UI_LOCK)
        {
            needsClearUI = val;
        }
    }
    private boolean needsClearUI()
    {
        return needsClearUI;
    }

    @Override
    protected JPanel getTopPane()
    {
        // Use empty panel so that the table can fill the empty space.
        return new JPanel();
    }
    /**
     * The button is only toggled when a subclass sets disableRefreshBtnWhilePolling; otherwise it
     * stays enabled.
     */
    protected void updateRefreshButton(boolean enable)
    {
        if (disableRefreshBtnWhilePolling)
            refreshButton.setEnabled(enable);
    }
    // IMPORTANT: For this work, in the constructor the clients must set the
    // "cursorComponents" variable to include the panels they want to change
    // the cursor.
    protected void updateCursor(Cursor c)
    {
        // A null array means no cursor change. Every element must be non-null.
        if (cursorComponents == null)
            return;

        for (int i=0; i < cursorComponents.length; ++i)
            cursorComponents[i].setCursor(c);
    }

    // You can override this custom your error message
    protected void doError(Throwable t, boolean showDialog)
    {
        // For panelName "Alarms", name becomes 'Alarms'. With no panelName it stays empty.
        String name = "";
        if (panelName != null)
            name = "'" + panelName + "'";

        EZLogger.println("An error occurred while refreshing the "
                         + name + " data: " + t.toString());
        EZLogger.printStackTrace(t);

        if (showDialog)
            CDialog.error(DefaultADPanel.this,
                          Resource.getString("DefaultADPanel.error",
                                             name) + ":\n" + t.toString());
    }
}
