package com.welnofen.cpm.client.chart;

import com.welnofen.cpm.client.appliance.Appliance;
import com.oblato.util.comm.cmm.DataContainer;

import javax.swing.JPanel;

/**
 * Implementations also act as tree nodes in the counter tree; see AbstractCounter.
 */
public interface Counter extends Cloneable {

	/**
	 * Returns the path that uniquely identifies the counter.
	 */
	public String getCounterPath();

	/**
	 * Returns the name of the counter type.
	 */
	public String getName();

	/**
	 * Returns the name of this counter instance, eg: (1 minute) for 1-minute
	 * instance of the counter.
	 */
	public String getInstanceName();

	/**
	 * Returns the description of the counter.
	 */
	public String getDescription();

	/**
	 * Returns the window on which to show that counter
	 */
	public String getWindowName();

	/**
	 * Returns the Appliance to poll for the counter's value.
	 */
	public Appliance getAppliance();

	/**
	 * Used to set the Appliance to poll for the counter's value.
	 */
	public void setAppliance(Appliance appl);

	/**
	 * Polls for the counter's value from the counter data source. This polling
	 * is done after the <code>interval</code> time has elapsed since the last
	 * poll.
	 */
	public Double poll();

	/**
	 * If save to data file is enabled save the data, else do nothing.
	 * 
	 * @param value
	 *            the value to save
	 */
	public void saveDataIfNeeded(double value);

	/**
	 * Closes the counter's data file associated with the counter.
	 */
	public void closeDataFile();

	/**
	 * Returns a JPanel for configuring itself.
	 */
	public JPanel getConfigPanel();

	/**
	 * Refreshes the configuration pane based on a change outside of the pane.
	 */
	public void refreshPane();

	/**
	 * Returns the number of seconds between polls.
	 */
	public long getInterval();

	/**
	 * Sets the number of seconds between polls.
	 */
	public void setInterval(long i);

	/**
	 * Returns whether this counter is valid or not.
	 */
	public boolean isValid();

	/**
	 * This creates an abstract representation of this counter, such that it can
	 * be converted to XML.
	 */
	public DataContainer createDataContainer();

	/**
	 * This creates a concrete counter object using an abstract representation.
	 * Returns success.
	 */
	public boolean createCounter(DataContainer counterDc);

	/**
	 * Create a new chart. This method should be called when user click OK
	 * button of configuration pane.
	 * 
	 * @return true if the chart has been created, false otherwise.
	 */
	public boolean doCreateChartAction();

	/**
	 * A window number is a global setting of the current window plot. It has no
	 * interaction with already saved chart window.
	 * 
	 * @return Window Number.
	 */
	public long getWindowNumber();

	/**
	 * A window number is a global setting of the current window plot. It has no
	 * interaction with already saved chart window.
	 * 
	 * @param windowNumber
	 *            the window number
	 */
	public void setWindowNumber(long windowNumber);

	/**
	 * Set if the chart will be saved into data file. If set, select this before
	 * create chart.
	 * 
	 * @param saveData
	 *            whether to save the data
	 */
	public void setSaveData(boolean saveData);

	/**
	 * Return if saveData will be done.
	 * 
	 * @return saveData boolean.
	 * @see #setSaveData(boolean)
	 */
	public boolean getSaveData();

	/**
	 * Return the data filename that set for saving the chart.
	 * 
	 * @return data filename.
	 */
	public String getDataFilename();

}
