/*
 * Plots one counter's polled values as a JClass chart that serves as its own single-series data
 * source. addValue writes each value and its wall-clock time into a fixed-size ring, rebuilds the
 * oldest-first yvalues array, and queues an axis reformat plus a chart data event on the Swing
 * event thread. Point labels add the poll time, and vertical labels switch to scientific notation
 * for large values. The chart switches between two display setups depending on whether any nonzero
 * value is still visible.
 */
package com.welnofen.cpm.client.chart;

import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCDefaultChartLabelManager;
import com.klg.jclass.chart.JCLabelGenerator;
import com.welnofen.cpm.util.EZLogger;

import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingUtilities;

class RTChart extends JCChart
	implements ChartDataModel,ChartDataManageable{

	private static final int MAX_DECIMAL_PLACES = 2;
	/**
	 * Values below this use the small formatter, with at most two fraction digits; larger ones use
	 * the pattern, so 123456789 becomes 1.2346E8.
	 */
	private static final long MAX_SMALL_VALUE = 100000000;  // 100,000,000
	private static NumberFormat smallVertLabelFormatter =
		NumberFormat.getInstance();
	private static DecimalFormat largeVertLabelFormatter =
		new DecimalFormat("0.0000E0");
	
	/**
	 * data and times are parallel ring buffers; dataStartPos is the oldest slot, dataEndPos the
	 * next write slot, and numData the count shown.
	 */
	private double[] data = new double[RTChartFrame.NUM_POINTS];
	private long[] times = new long[RTChartFrame.NUM_POINTS];
	private int dataEndPos = 0;
	private int dataStartPos = 0;
	private int numData = 0;
	/**
	 * Index in yvalues of the latest value that took the nonzero branch; it goes negative when
	 * none exists or it has scrolled out.
	 */
	private int lastNonZeroPosition = -1;

	private ChartDataSupport support = new ChartDataSupport(this);

	private CounterLabel counterLabel;

	private String _counterName;

	private String _instanceName;

	/**
	 * Holds 0..NUM_POINTS-1, set in resetData; yvalues may be shorter and pairs with it by index.
	 */
	private double[] xvalues = new double[RTChartFrame.NUM_POINTS];
	private double[] yvalues;

	private Counter counter;
	private SimpleDateFormat formater = new SimpleDateFormat("hh:mm:ssa");

	public long getInterval(){
		return counter.getInterval();
	}
	public void setInterval(int interval){
		counter.setInterval(interval);
	}

	public Counter getCounter(){
		return counter;
	}

	static{
		smallVertLabelFormatter.setMaximumFractionDigits(MAX_DECIMAL_PLACES);
	}

	public RTChart(Counter newCounter){
		
		// Labels of the form " (...) " whose first '.' index is below the first ',' index become "
		// 0 ". A time is appended when the slot holds one, because unwritten slots keep time 0.
		this.setChartLabelManager(new JCDefaultChartLabelManager(){
			
			public String createAutoLabelText(ChartDataView chartdataview, int seriesIndex,
					int pointIndex){
					String stg = super.createAutoLabelText(chartdataview, seriesIndex, pointIndex);
					if(stg.startsWith(" (") && stg.endsWith(") ") && stg.indexOf(".")<stg.indexOf(",")){
						stg =" 0 ";
					}
					// Point 0 is the oldest value, so with 100 slots and dataStartPos 5, point 97
					// reads slot 2.
					long time = times[(dataStartPos+pointIndex)%times.length];
					if(time != 0){
						return stg + "@ "+ formater.format(new Date(time)) + " ";
					}
					return stg;
				}
			
		});

		// Must be set before setCounterLabel, which reads the counter's names.
		counter = newCounter;
		EZLogger.println(
			"FrameRTCharts:RTChart(), "+
			"creating a RTChart with "+newCounter);		
		setCounterLabel();
		this.getDataView(0).setDataSource(this);
		this.setHeader( counterLabel );
		this.getChartArea().getXAxis(0).setFont(new Font("Dialog", 0, 11));
		JCAxisTitle axisTitle =
			new JCAxisTitle(Resource.getString("RTChartFrame.numPolls"));
		axisTitle.setFont(new Font("Dialog", 0, 11));
		axisTitle.setPlacement(16);
		this.getChartArea().getXAxis(0).setTitle(axisTitle);
		
		this.getDataView(0).getXAxis().setGridVisible(false);
		
		this.getDataView(0).setChartType(8);
		this.getDataView(0).getYAxis().setGridVisible(false);
		this.getChartArea().getYAxis(0).setFont(new Font("Dialog", 0, 11));
		this.getDataView(0).getChartStyle(0).setSymbolShape(2);
		this.getDataView(0).getChartStyle(0).setSymbolSize(2);

		this.getChartArea().getVertActionAxis().setPrecision(0);
		this.getChartArea().getVertActionAxis().setLabelGenerator(
				(new JCLabelGenerator() {
			public Object makeLabel(double value, int precision) {
				if (value < MAX_SMALL_VALUE) {
					return smallVertLabelFormatter.format(value);
				} else {
					return largeVertLabelFormatter.format(value);
				}
			}
		}));

		resetData();
	}
	
	/**
	 * set the correct counterLabel
	 */
	public void setCounterLabel() {
		// Reuses an existing label object, so the header set in the constructor picks up the new
		// names.
		_counterName = counter.getName();
		_instanceName = counter.getInstanceName();
		if ( counterLabel == null ) {
			counterLabel = new CounterLabel(_counterName , _instanceName);
		} else {
			counterLabel.setCounterName( _counterName );
			counterLabel.setInstanceName( _instanceName );
		}
	}
	
	/*****************************************************************
	 * - Methods from ChartDataModel
	 ****************************************************************/

	public int getNumSeries() {
		return 1;
	}
	public double[] getYSeries(int series) {
		return yvalues;
	}
	public double[] getXSeries(int series) {
		return xvalues;
	}

	/*****************************************************************
	 * - Methods from ChartDataManageable
	 ****************************************************************/

	public ChartDataManager getChartDataManager() {
		return support;
	}

	/**
	 * Only positions and yvalues are reset; the data and times arrays keep their old contents.
	 */
	public void resetData() {
		for ( int i=0; i<xvalues.length; ++i ) {
			xvalues[i] = i;
		}

		yvalues = new double[RTChartFrame.NUM_POINTS];

		dataEndPos = 0;
		dataStartPos = 0;
		numData = 0;

		this.getDataView(0).getYAxis().setGridVisible(false);
		this.getDataView(0).getXAxis().setGridVisible(false);
		this.getChartArea().getYAxis(0).setAnnotationMethod(1);
		this.getChartArea().getYAxis(0).setPlacement(1);
		this.getChartArea().getXAxis(0).setAnnotationMethod(1);
		this.getChartArea().getXAxis(0).setPlacement(1);
		support.fireChartDataEvent(12, 0, 0);
	}

	
	public void initChartWithValues(){
		this.getDataView(0).getYAxis().setGridVisible(true);
		this.getDataView(0).getXAxis().setGridVisible(true);
		this.getChartArea().getYAxis(0).setAnnotationMethod(0);
		this.getChartArea().getXAxis(0).setAnnotationMethod(0);
		this.getDataView(0).setAutoLabel(true);
		
	}
	
	/**
	 * Starts from 0, so an empty or all-negative series yields 0.
	 */
	public double getMaxY() {
		double max = 0;
		for(int i = 0; i<yvalues.length; i++){
			if(yvalues[i]>max)max=yvalues[i];
		}
		return max;
	}
	/**
	 * Only counters whose trimmed name ends in "(%)" are touched; a max of 42 keeps automatic
	 * scaling, while 73 fixes the axis at 0 to 100 in steps of 20.
	 */
	public void reformatChart() {
		
		//adjust the % axis if it is of a [STRING](%) form:
		if( _counterName.trim().endsWith("(%)")  ){
			double maxY = getMaxY();
			if(maxY>50.0){
			this.getDataView(0).getYAxis().setMax(100.0);
			this.getDataView(0).getYAxis().setMin(0.0);
			this.getDataView(0).getYAxis().setNumSpacing(20.0);
			}else{
			this.getDataView(0).getYAxis().setMaxIsDefault(true);
			this.getDataView(0).getYAxis().setMinIsDefault(true);
			this.getDataView(0).getYAxis().setNumSpacingIsDefault(true);
			}
			
			
		}
		
	
	}
	
	public void toZeroValueChart(){
		this.getDataView(0).setChartType(0);
		this.getChartArea().getXAxis(0).setAnnotationMethod(1);
		this.getChartArea().getYAxis(0).setAnnotationMethod(1);

	}

	/**
	 * Stores the value dots times, each as a separate point with its own timestamp; synchronized
	 * so concurrent adds don't corrupt the ring.
	 */
	public synchronized void addValue(double value, int dots){
		EZLogger.println("Value added ["+counter.getName()+"] "+value);

		for (int k = 0; k < dots; ++k ) {
			// Once one value is already held, grids and auto labels are switched on.
			if(numData==1){
				initChartWithValues();
			}
			
			if( value==0 && tooManyZeros()){
				toZeroValueChart();
			}else{
				// numData is the index this value will get; if the ring is full, the decrement
				// below shifts it to the last index.
				lastNonZeroPosition = numData;
				initChartWithValues();
				this.getDataView(0).setChartType(8);
				
			}
			
			data[dataEndPos] = value;
			times[dataEndPos] = System.currentTimeMillis();
			if ( ++dataEndPos == data.length ) {
				dataEndPos = 0;
			}
			// End meeting start means the ring is full, so the oldest slot is dropped and numData
			// stays put. With N slots, at most N-1 values are ever shown.
			if ( dataEndPos == dataStartPos ) {
				if ( ++dataStartPos == data.length ) {
					dataStartPos = 0;
				}
				lastNonZeroPosition--;
			} else {
				numData++;
			}
			int j = 0;
			yvalues = new double[numData];
			// Copies from start toward end or the array end, then wraps; with 5 slots, start 3 and
			// end 2, it copies slots 3, 4, 0, 1.
			for ( int i = dataStartPos; ( i != dataEndPos ) && ( i < data.length ); ) {
				yvalues[j++] = data[i++];
			}
			if ( dataEndPos < dataStartPos ) {
				for ( int i = 0; i < dataEndPos; ) {
					yvalues[j++] = data[i++];
				}
			}
			// Axis changes and the repaint event run on the Swing event thread, one task per
			// stored point.
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						reformatChart();
						support.fireChartDataEvent(12, 0, 0);					
					}
				}		
			);
		}
	}
	/**
	 * True only while no nonzero value is visible, which puts later zero values on the zero-value
	 * setup.
	 */
	private boolean tooManyZeros(){
		if(lastNonZeroPosition<0)
			return true;
		return false;
	}

	public void reCalcLabel() {

	// Relies on the header being the CounterLabel set in the constructor; another header type
	// would fail the cast.
	CounterLabel header = (CounterLabel)(getHeader());
	header.setSize(getWidth());

	}

}
