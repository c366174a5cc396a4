package com.welnofen.cpm.client.chart;

/**
 * This interface is implemented by any class that would like to be notified of any changes to the counters.
 */
public interface CounterListener {

  /**
   *Invoked when the given counters are added to the charting panel for the given chart frame.
   */
  public void counterAdded(Counter counter, RTChartFrame chartFrame);

  /**
   *Invoked when the given counters are removed from the charting panel for the given chart frame.
   */
  public void counterRemoved(Counter counter, RTChartFrame chartFrame);

	/**
	   *Invoked when the given counters are changed in the charting panel for the given chart frame.
	   */
	  public void counterChanged(Counter counter, RTChartFrame chartFrame);

	  
}
