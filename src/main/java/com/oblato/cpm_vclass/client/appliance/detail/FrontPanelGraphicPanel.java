/*
 * Builds the graphical front-panel view of one appliance as four stacked panes: an
 * interface-status drawing, a traffic meter, a CPU load meter and a scrolling detail list. The
 * owning FrontPanel pushes data in through the public setters here, which mostly turn values into
 * lamp counts or forward them to the matching inner pane. The status pane hands all drawing to one
 * of two renderer strategies, triangle or star, chosen by setMode, which must therefore run before
 * any traffic or tool-tip call. Each renderer places labels by absolute bounds, builds one
 * AffineTransform per directed arrow and runs a background thread that cycles arrow frames and
 * repaints, with PAINT_LOCK and the allowPaint flag keeping paints away from a half-built layout.
 * All images are obtained in static initializers from the plugin, and the constructor blocks until
 * the arrow frames have loaded.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.util.ModelInfo;
import com.oblato.util.ProductInfo;
import com.welnofen.cpm.util.snmp.SnmpUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

class FrontPanelGraphicPanel extends JPanel
{
	/**
	 * Child panes created once in the constructor and stacked in rows 0 to 3; the public setters
	 * below forward to them.
	 */
	private MeterPanel loadPane;
	private MeterPanel trafficPane;
	private InfPanel infPane;
	private DetailsPanel detailsPane;
	/**
	 * Owner that supplies the appliance and the per-interface star tool tips, and that receives
	 * mode-change requests from the status pane's toggle button.
	 */
	private FrontPanel frontPanel;

	/**
	 * Taken from the owner at construction; its model string selects the traffic thresholds, and
	 * its time zone, type, model and version shape the detail text.
	 */
	private Appliance appl =null;

	// *** BEGIN initialization objects ***
	private GridBagLayout layout = null;
	// *** END initialization objects ***

	public static final int BIG_INTF_NUM = 20;
	
	public static final int MODE_TRIANGLE = 1;	// simple mode shows interfaces in a triangle for optimum space usage
	public static final int MODE_STAR = 2;	// for inspecting the interface at the center of a star

	// meter images
	private static final ImageIcon meterGreenOffIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/GreenOff.gif"));
	/**
	 * Each meter colour has an Off and an On variant; MeterPanel.light swaps between them per lamp
	 * instead of painting anything itself.
	 */
	private static final ImageIcon meterGreenOnIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/GreenOn.gif"));
	private static final ImageIcon meterYellowOffIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/YellowOff.gif"));
	private static final ImageIcon meterYellowOnIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/YellowOn.gif"));
	private static final ImageIcon meterRedOffIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/RedOff.gif"));
	private static final ImageIcon meterRedOnIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/RedOn.gif"));
	
	// interface status images for star mode
	private static final ImageIcon infStarOffIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarOff.gif"));
	/**
	 * Star-mode icons: the plain variants mark outer interfaces and the Center variants the middle
	 * box, with Block replacing On when a denied counter changed.
	 */
	private static final ImageIcon infStarOnIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarOn.gif"));
	private static final ImageIcon infStarBlockIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarBlock.gif"));
	private static final ImageIcon infStarCenterOffIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarCenterOff.gif"));
	private static final ImageIcon infStarCenterOnIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarCenterOn.gif"));
	private static final ImageIcon infStarCenterBlockIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarCenterBlock.gif"));
	
	// interface status images for triangle mode
	private static final ImageIcon infTriOffIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfTriOff.gif"));
	/**
	 * Triangle-mode node icons; every traffic update resets all three to Off before raising some
	 * to On or Block.
	 */
	private static final ImageIcon infTriOnIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfTriOn.gif"));
	private static final ImageIcon infTriBlockIcon=
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfTriBlock.gif"));
	
	// icons for switching in and out of Star Mode
	private static final ImageIcon triangleIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Triangle16.gif"));
	/**
	 * The toggle button shows the icon of the mode a click switches to, so triangle mode shows the
	 * star icon and star mode the triangle.
	 */
	private static final ImageIcon starIcon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Star16.gif"));

	// images for light final arrow images
	private static final Image[] triArrowImages = {
		// repeated "0" state acts as a rest state, for fraction of time when arrows don't light
		VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows0.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows0.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows0.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows0.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows1.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows2.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows3.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows4.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows5.gif"),
		};
	/**
	 * Both frame arrays are indexed by lightState in the arrow thread: index 0 is the frame given
	 * to unlit arrows, and the first four entries are the same image, so a lit arrow looks dark
	 * for four of every nine 200 ms ticks. Their length is also the modulus used for cycling.
	 */
	private static final Image[] starArrowImages = {
		// repeated "0" state acts as a rest state, for fraction of time when arrows don't light
		VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows0.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows0.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows0.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows0.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows1.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows2.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows3.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows4.gif"),
		VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows5.gif"),
		};			
	
	// image used for center interface animation
	private static final Image CENTER_INF_ANIM_IMAGE =
		VclassClientPlugin.getInstance().getImage("FrontPanel/InfAnimation16.gif");
	
	/**
	 * Shared by the inner panes and by the custom LineBorder, whose corner colour is normally one
	 * of these so rounded corners blend into the surrounding pane.
	 */
	private static final Color TITLE_BACKGROUND_COLOR = new Color(227, 227, 227);
	private static final Color STATUS_BACKGROUND_COLOR = new Color(160,160,164);
	private static final Color DETAILS_BACKGROUND_COLOR = Color.black;
	
	/**
	 * CPU percent bounds, one per meter lamp; setLoadMeter lights one lamp for each bound the
	 * value has reached, so the eight bounds map onto the eight lamps.
	 */
	private static final int[] LOAD_METER_LEVELS = {5, 20, 40, 55, 70, 80, 90, 95};
	private static final double BPS_ADJUST = 0.125;	
	
	/**
	 * Top threshold for the fallback level table stored under the default key, which
	 * setTrafficMeter uses when the appliance model is not in the map, including models whose
	 * reported maximum is zero.
	 */
	private static final long FIREBOX_DEFAULT_BPS = 250000L;
	// Default model used for traffic meter levels.
	private static final String FIREBOX_DEFAULT_MODEL = "DEFAULT";
	// Levels of traffic meters
	private static final int NUM_TRAFFIC_METER_LEVELS = 8;
	// # of green levels
	private static final int NUM_TRAFFIC_METER_GREENS = 2;
	// Map of traffic meter levels for each product model
	private HashMap trafficMeterMap = new HashMap();
	
	/**
	 * Caches the appliance for later use by setTrafficMeter and DetailsPanel, builds the threshold
	 * tables, creates and lays out the four panes, then waits on a MediaTracker for every arrow
	 * frame. The wait blocks the constructing thread until the eighteen tracked entries have
	 * finished loading.
	 */
	public FrontPanelGraphicPanel(FrontPanel frontPanel)
	{
		super();
		
		this.frontPanel = frontPanel;
		appl = frontPanel.getAppliance();
		
		// Filled before any pane exists so the fallback entry is present by the time
		// setTrafficMeter first looks up a model.
		initTrafficMeterMap();
		
		// Creation order is independent of the on-screen order, which comes only from the gridy
		// values in the add calls below.
		infPane = new InfPanel(Resource.getString("FrontPanelGraphicPanel.status"));
		trafficPane = new MeterPanel(Resource.getString("FrontPanelGraphicPanel.traffic"));
		loadPane = new MeterPanel(Resource.getString("FrontPanelGraphicPanel.load"));
		detailsPane = new DetailsPanel(Resource.getString("FrontPanelGraphicPanel.detail"));
		
		// Etched outline with two pixels of side padding; the grey background shows between the
		// child panes through their three-pixel bottom insets.
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
		setBackground(STATUS_BACKGROUND_COLOR);
		
		setLayout(new GridBagLayout());
		add(infPane, new GridBagConstraints(
			0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 3, 0), 0, 0));
		add(trafficPane, new GridBagConstraints(
			0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 3, 0), 0, 0));
		add(loadPane, new GridBagConstraints(
			0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 3, 0), 0, 0));
		// Only the details row has vertical weight, so extra height from a taller window goes to
		// it while the status and meter rows keep their own height.
		add(detailsPane, new GridBagConstraints(
			0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 3, 0), 0, 0));
		
		// Load all the images and check for success
		MediaTracker tracker = new MediaTracker(this);
		// Triangle frames take tracker IDs 0 to 8; star frames follow at 9 to 17 by offsetting
		// with the first array's length.
		for (int i = 0; i < triArrowImages.length; i++)
		{
			tracker.addImage(triArrowImages[i], i);
		}
		
		for (int i = 0; i < starArrowImages.length; i++)
		{
			tracker.addImage(starArrowImages[i], triArrowImages.length+i);
		}
		
		try
		{
			// Any exception while waiting is rethrown unchecked, so construction fails rather than
			// handing back a panel whose frames are still loading.
			tracker.waitForAll();
		}
		catch (Exception e)
		{
			throw new RuntimeException("Failed to load an image\n" + e.toString());
		}
	}
	
	/**
	 * Builds one eight-entry threshold table for each product reporting a non-zero maximum rate,
	 * keyed by model name, so a later product with the same name replaces an earlier one. The
	 * fallback table is put last, so it also wins over any product whose model name equals the
	 * default key.
	 */
	private void initTrafficMeterMap()
	{
		List<ProductInfo> productList = ModelInfo.getProductList();
		
		for (ProductInfo product : productList)
		{
			long maxBps = product.getMaxBps();
			
			if (maxBps != 0)
			{
				trafficMeterMap.put(product.getModelName(),
					initTrafficLevels(NUM_TRAFFIC_METER_LEVELS, maxBps, NUM_TRAFFIC_METER_GREENS));
			}
		}
	
		// If missing from our map, we'll use the Firebox values
		trafficMeterMap.put(FIREBOX_DEFAULT_MODEL,
			initTrafficLevels(NUM_TRAFFIC_METER_LEVELS, FIREBOX_DEFAULT_BPS, NUM_TRAFFIC_METER_GREENS));
	}
	
	/**
	 * Returns ascending thresholds ending at maxBps: every slot above the green ones is half the
	 * slot above it, every green slot a third. With eight levels, two greens and 250000 the table
	 * is 868, 2604, 7812, 15625, 31250, 62500, 125000, 250000, since integer division truncates.
	 */
	private long[] initTrafficLevels(int numTrafficMeterLevels, long maxBps, int numGreenLevels)
	{
		long[] levels = new long[numTrafficMeterLevels];
		// top level is the maximum
		levels[numTrafficMeterLevels-1] = maxBps;

		// Walks downward from the second-highest slot so each value derives from the one above; a
		// level count below 1 would fail at the top assignment.
		for (int j = numTrafficMeterLevels - 2; j >= 0; j--)
		{
			if (j >= numGreenLevels)
			{
				// yellow or red
				levels[j] = levels[j + 1]/2;
			}
			else
			{
				// green levels are divided by three instead
				levels[j] = levels[j + 1]/3;
			}
		}

		return levels;
	}

	/**
	 * Cleared on the first paint so the size pinning runs exactly once, using the sizes layout
	 * gave the panes before they were first drawn.
	 */
	private boolean fpFirstPaint = true;
	public void paint(Graphics g)
	{	
		if(fpFirstPaint)
		{
			fpFirstPaint = false;
			// From now on each pane's maximum size equals its first laid-out size, so later
			// layouts never stretch these three panes beyond it.
			infPane.setMaximumSize(infPane.getSize());	// fix the Status dial size and stop it from scrolling
			trafficPane.setMaximumSize(trafficPane.getSize());	// fix the Traffic dial size and stop it from scrolling
			loadPane.setMaximumSize(loadPane.getSize());	// fix the Load dial size and stop it from scrolling
		}
		super.paint(g);
	}

	// enclosing methods are called by FrontPanel and passed onto the appropriate pane class
	public int getCenterInf()
	{
		// Meaningful only in star mode; setMode also tags the zeroed star traffic record with this
		// value.
		return infPane.getCenterInf();
	}

	/**
	 * The status pane rebuilds its drawing only when the mode, the interface count or the
	 * unavailable list differs from its previous call.
	 */
	public void setMode(int mode, int numInf, ArrayList<Integer> naInterfaces, int numInfForStar)
	{
		infPane.setMode(mode, numInf, naInterfaces, numInfForStar);
	}

	/**
	 * Needs a prior setMode, because the status pane hands the data straight to its current
	 * renderer.
	 */
	public void setInterfaceTraffic(FrontPanel.InterfaceTrafficInfo[] trafficInfo)
	{
		infPane.setTrafficInfo(trafficInfo);
	}
	
	public void setInterfaceToolTips(String[] text)
	{
		infPane.setInterfaceToolTips(text);
	}
	
	/**
	 * Turns every arrow and icon to its idle state by comparing the last snapshot with itself; the
	 * stored snapshot is kept.
	 */
	public void clearInterfaceTraffic()
	{
		infPane.clearTrafficInfo();
	}
	
	/**
	 * Turns a running counter into a lamp count: the difference from the previously stored counter
	 * divided by secs gives a rate, and the number of thresholds that rate reaches is the number
	 * of lamps lit. The new counter is stored even when secs is zero, so the next call measures
	 * from it.
	 */
	public void setTrafficMeter(long kbytes, long secs)
	{
		int level = 0;
		// With zero seconds no rate can be formed, so the meter goes dark.
		if (secs != 0)
		{
			// calculate traffic rate
			long kbps = (kbytes - trafficPane.getRawValue())/secs;
			
			// determine lights for traffic meter
			long levels[] = (long[]) trafficMeterMap.get(appl.rt_model);
			if (levels == null)
			{
				levels = (long[]) trafficMeterMap.get(FIREBOX_DEFAULT_MODEL);
				EZLogger.println(
					"Traffic Meter Levels not found for model '" + appl.rt_model + "'; using defaults");
			}
			
			// Counts thresholds reached in ascending order. With the fallback table a rate of
			// 10000 passes 868, 2604 and 7812, stops at 15625 and lights three lamps; a rate at or
			// above the top lights all eight, and a negative difference, as after a counter reset,
			// lights none.
			for (; level < levels.length && kbps >= levels[level]; level++);
		}
		
		// Stored only after the rate is computed so the subtraction above uses the previous
		// sample; on the first call the previous value is zero, so the whole counter counts as one
		// interval.
		trafficPane.setRawValue(kbytes);
		this.trafficPane.light(level);
	}
	
	/**
	 * Only the lamps go dark; the stored counter is kept, so the next setTrafficMeter still
	 * measures from the last sample.
	 */
	public void clearTrafficMeter()
	{
		trafficPane.light(0);
	}
	
	/**
	 * Lights one lamp per LOAD_METER_LEVELS bound that cpuUtil has reached. For 60 the bounds 5,
	 * 20, 40 and 55 are reached and 70 is not, so four lamps light, three green and one yellow; 95
	 * or more lights all eight and anything below 5 lights none.
	 */
	public void setLoadMeter(double cpuUtil)
	{
		int level = 0;
		for (; level < LOAD_METER_LEVELS.length; level++)
		{
			if (cpuUtil < LOAD_METER_LEVELS[level])
				break;
		}
		this.loadPane.light(level);
	}
	
	public void clearLoadMeter()
	{
		this.loadPane.light(0);
	}

	public void setDetailInfo(FrontPanel.DetailInfo detailInfo)
	{
		detailsPane.setDetailInfo(detailInfo);
	}
			
	/**
	 * Status pane: a title row with a mode toggle above a black drawing area whose contents the
	 * current renderer positions by absolute bounds and paints over. It keeps the star center, the
	 * previous center, the last traffic snapshot and the last interface count, which setMode and
	 * the renderers compare against new input.
	 */
	class InfPanel extends JPanel
	{
		/**
		 * Interface count from the last setMode call, compared with the next one to decide on a
		 * redraw and on the star height change.
		 */
		private int numInf = 0;
		/**
		 * Star center and the previous center; a click on the center box animates back to
		 * oldCenterInf. Both start at zero, which StarInfRenderer.draw treats as not yet chosen.
		 */
		private int centerInf = 0;
		private int oldCenterInf = 0;
		/**
		 * Copy of the last traffic data given to the renderer; renderers light arrows by comparing
		 * it with the next arrival, so it is replaced only after each comparison.
		 */
		private FrontPanel.InterfaceTrafficInfo[] trafficInfo = null;
		private boolean infChanged;
		/**
		 * Current strategy, one of the two renderers below; null until the first setMode, and the
		 * drawing area skips renderer painting while it is.
		 */
		private InfRenderer infRenderer;	// Strategy class
		private TriangleInfRenderer triInfRenderer;
		private StarInfRenderer starInfRenderer;
		/**
		 * Starts at -1 so the first setMode always counts as a mode change.
		 */
		private int mode = -1;
		private JPanel drawingPane;
		/**
		 * Mode toggle; setMode gives it the icon and tool tip of the other mode, and its action
		 * asks the owner to switch.
		 */
		private JButton stateBtn = new JButton();
		
		public InfPanel(String title)
		{
			JPanel titlePane = new JPanel(new GridBagLayout());
			titlePane.setBackground(FrontPanelGraphicPanel.STATUS_BACKGROUND_COLOR);
			JLabel lblTitle = new JLabel("<html><b>" + title + "</b></html>");
			titlePane.add(lblTitle,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			JToolBar tb = new JToolBar();
			tb.setRollover(true);
			tb.setFloatable(false);
			tb.setBorderPainted(false);
			tb.setBackground(FrontPanelGraphicPanel.STATUS_BACKGROUND_COLOR);
			titlePane.add(tb,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			tb.add(stateBtn);
			// Asks the owner for the opposite of the current mode; this pane's fields are not
			// touched here.
			stateBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(mode == MODE_STAR)
						frontPanel.changeInfMode(MODE_TRIANGLE);
					else
						frontPanel.changeInfMode(MODE_STAR);
				}
			});
			// Sized from the triangle icon plus five pixels each way; the star icon is shown in
			// the same box.
			stateBtn.setPreferredSize(new Dimension(FrontPanelGraphicPanel.triangleIcon.getIconWidth()+5,
				FrontPanelGraphicPanel.triangleIcon.getIconHeight()+5));
			stateBtn.setBackground(FrontPanelGraphicPanel.STATUS_BACKGROUND_COLOR);
			
			triInfRenderer = new TriangleInfRenderer();
			starInfRenderer = new StarInfRenderer();

			// Renderer arrows are painted after super.paint, so they land on top of the background
			// and of the positioned label children.
			drawingPane = new JPanel()
			{
				public void paint(Graphics g)
				{
					super.paint(g);
					if(infRenderer != null)
						infRenderer.paint(g);
				}
			};
			drawingPane.setBorder(new LineBorder(
				TITLE_BACKGROUND_COLOR, 2, true, STATUS_BACKGROUND_COLOR));
			drawingPane.setBackground(DETAILS_BACKGROUND_COLOR);
			// A null layout keeps the bounds set by the renderers; a layout manager would
			// reposition the labels.
			drawingPane.setLayout(null);	// use this.setBounds() instead of layout
						
			layout = new GridBagLayout();
			setLayout(layout);
			add(titlePane,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// The ipady of 188 gives the drawing area its starting minimum height; setMode swaps
			// this constraint when a star crosses BIG_INTF_NUM.
			add(drawingPane,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 188));	// add fixed-size init dimensions
		}

		/**
		 * Switches renderer when the mode changes, then decides on a rebuild: a new mode, a new
		 * interface count or a changed unavailable list each force one. A rebuild resets the
		 * traffic snapshot, redraws and may heighten the window. An unknown mode throws before
		 * this pane's fields change, though the old renderer's arrow thread has already been
		 * stopped.
		 */
		public void setMode(int mode, int numInf, ArrayList<Integer> naInterfaces, int numInfForStar)
		{
			boolean redraw = false;
			if(mode != this.mode)
			{
				// Stops the outgoing renderer's arrow thread so only the active renderer keeps
				// repainting the shared drawing area.
				if(infRenderer != null)
					infRenderer.stopArrowLights();
				switch(mode)
				{
					case MODE_TRIANGLE:
						infRenderer = triInfRenderer;
						stateBtn.setIcon(starIcon);
						stateBtn.setToolTipText(Resource.getString("FrontPanelGraphicPanel.starMode"));
						redraw = true;
						break;
					case MODE_STAR:
						infRenderer = starInfRenderer;
						stateBtn.setIcon(triangleIcon);
						stateBtn.setToolTipText(Resource.getString("FrontPanelGraphicPanel.triangleMode"));
						redraw = true;
						break;
					default:
						throw new IllegalArgumentException("Unknown mode type " + mode);
				}
			}
			this.mode = mode;
			
			// Saved before overwriting so the star height change below can tell whether the count
			// crossed BIG_INTF_NUM.
			int oldNumInf = this.numInf;
			if(numInf != this.numInf)
				redraw = true;
			this.numInf = numInf;

			// Runs only when nothing has forced a rebuild yet; a list of different size, or any
			// position whose Integer elements differ under !=, forces one.
			if(!redraw)
			{
				if(infRenderer.naInterfaces.size() == naInterfaces.size())
				{
					for(int i=0;i< naInterfaces.size();i++)
					{
						if(infRenderer.naInterfaces.get(i) != naInterfaces.get(i))
						{
							redraw = true;
							break;
						}
					}
				}
				else
					redraw = true;
			}
			// Copied after the comparison so the renderer's list matches this call's list even
			// when no rebuild happens.
			infRenderer.naInterfaces = new ArrayList<Integer>(naInterfaces);

			if(redraw)
			{
				// Takes the renderer's own monitor, the same one its synchronized draw and
				// setTrafficInfo use, so traffic updates cannot interleave with the rebuild.
				synchronized(infRenderer)
				{
					if(mode == MODE_STAR)
					{
						// Star drawings with 20 or more interfaces get ten extra pixels of width
						// padding; both branches set ipady 245, but only when the count crosses
						// the threshold, so a star that stays below it keeps the constructor's
						// 188.
						if(numInf >= BIG_INTF_NUM && oldNumInf < BIG_INTF_NUM)
						{
							layout.setConstraints(drawingPane,
								new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 10, 245));
						}
						else if (oldNumInf >= BIG_INTF_NUM && numInf < BIG_INTF_NUM)
						{
							layout.setConstraints(drawingPane,
								new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 245));
						}
					}
		
					// The old snapshot belongs to the previous layout; clearing it makes the next
					// setTrafficInfo treat its data as the first sample.
					trafficInfo = null;
					// In star mode a zeroed record with numInfForStar counters, tagged with the
					// current center, becomes the previous sample, so clearTrafficInfo has data to
					// compare and the first real update lights every non-zero counter.
					if(mode == MODE_STAR)
					{
						trafficInfo = new FrontPanel.InterfaceTrafficInfo[1];
						trafficInfo[0] = new FrontPanel.InterfaceTrafficInfo();
						trafficInfo[0].inTraffic = new long[numInfForStar];
						trafficInfo[0].outTraffic = new long[numInfForStar];
						trafficInfo[0].denied = new long[numInfForStar];
						trafficInfo[0].id = getCenterInf();
					}
					infRenderer.draw(numInf);
					
					// grow the window to fit the new drawing if the screen allows it
					if(Top.getPrefByInt("FSM_MAIN_FRAME_POS_X") == 0)
					{
						// Runs only when the preference read through Top.getPrefByInt for the
						// frame X position is 0. The extra height is the panel's preferred height
						// minus its current height: an 80-pixel shortfall in a 700-pixel window
						// with 900 usable screen pixels makes it 780 high, while a sum reaching
						// the screen height leaves the window alone.
						Container c = getTopLevelAncestor();
						int moreHeight = FrontPanelGraphicPanel.this.getPreferredSize().height -
							FrontPanelGraphicPanel.this.getHeight();
						moreHeight = moreHeight < 0 ? 0 : moreHeight;
						if(moreHeight > 0)
						{
							GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
							Rectangle bounds = env.getMaximumWindowBounds();
							if(moreHeight + c.getHeight() < bounds.height)
								c.setSize(c.getWidth(), c.getHeight()+moreHeight);
						}
					}
				}
			}
		}
						
		// for star mode only
		public int getCenterInf()
		{
			return centerInf;
		}
		
		/**
		 * Forward animation: the clicked outer interface travels into the center.
		 */
		private void setCenterInf(int centerInf)
		{
			setCenterInf(centerInf, false);
		}
		
		/**
		 * Runs on a new thread because the animation sleeps between frames; centerInf changes only
		 * after the animation ends, so clicks made during it still see the old center.
		 */
		private void setCenterInf(final int centerInf, final boolean reverse)	// animates the change
		{
			// Remembered before the thread starts, so a later click on the center box returns to
			// this interface.
			oldCenterInf = this.centerInf;
			new Thread(new Runnable()
			{
				public void run()
				{
					// Moves an image between the ring and the center; reverse makes it travel
					// outward instead of inward.
					infRenderer.animateCenterInfChange(FrontPanelGraphicPanel.InfPanel.this.centerInf, centerInf, reverse);
					
					FrontPanelGraphicPanel.InfPanel.this.centerInf = centerInf;
					
					// The redraw takes its interface count from the length of the last incoming
					// counter array.
					if(trafficInfo != null)
						infRenderer.draw(trafficInfo[0].inTraffic.length);
					else
						infRenderer.draw(6);	// default interface count when there is no traffic info
				}
			}).start();
		}
		
		/**
		 * Order matters: the renderer compares the previous snapshot with the new data first, and
		 * only then is the snapshot replaced by clones of each new record.
		 */
		public void setTrafficInfo(FrontPanel.InterfaceTrafficInfo[] newTrafficInfo)
		{
			infRenderer.setTrafficInfo(trafficInfo, newTrafficInfo);
			trafficInfo = new FrontPanel.InterfaceTrafficInfo[newTrafficInfo.length];
			for(int i=0;i<trafficInfo.length;i++)
				trafficInfo[i] = (FrontPanel.InterfaceTrafficInfo)newTrafficInfo[i].clone();
		}
		
		public void setInterfaceToolTips(String[] text)
		{
			infRenderer.setInterfaceToolTips(text);
		}
		
		/**
		 * Before any traffic has arrived there is nothing to compare, so clearing does nothing.
		 */
		public void clearTrafficInfo()
		{
			if(trafficInfo == null)
				return;
			infRenderer.setTrafficInfo(trafficInfo, trafficInfo);	// InfRenderer will turn all to Off state
		}

		// ===============================================================================
		// Private class to handle displaying the interfaces in the diferrent states
		// ===============================================================================
		abstract class InfRenderer
		{
			/**
			 * Pause between arrow frames, in milliseconds.
			 */
			private static final long SLEEP_TIME = 200L;
			
			protected static final String LBL_HEADER = "<html><font color=#FFFBF1>";
			protected static final String LBL_TAILER = "</font></html>";
			/**
			 * Text colour for captions on the black drawing area.
			 */
			protected final Color fontColor = new Color(0xFFFBF1);

			/**
			 * The single running cycling task; startArrowLights stops it before creating its
			 * replacement.
			 */
			private ArrowLightsThread arrowLightsThread = null;
			/**
			 * Zero at start, so the first paint with a real width triggers a draw.
			 */
			private int oldWidth = 0;	// used by paint() method to determin if we need to redraw
			
			protected int numInf = 0;	// TODO move to InfPanel
			/**
			 * Unavailable interfaces, which get no ring slot or arrows; InfPanel.setMode replaces
			 * the list on every call.
			 */
			protected ArrayList<Integer> naInterfaces = new ArrayList<Integer>();
			/**
			 * Current frame for each directed arrow [src][dst], rewritten by the arrow thread
			 * every tick and drawn by _paint.
			 */
			protected Image[][] arrowImages;
			// boolean[src][dest], false by default
			protected boolean[][] arrowLightMap;
			/**
			 * Placement of each arrow image; in the star view a null entry means that arrow is not
			 * drawn.
			 */
			protected AffineTransform[][] arrowTransforms;
			/**
			 * Index into the frame arrays, advanced modulo their length each tick; it is shared by
			 * all arrows, so lit arrows blink together.
			 */
			protected int lightState = 0;
			
			/**
			 * Guards layout rebuilds against painting: draw holds it while replacing arrays and
			 * components, _paint while drawing from them.
			 */
			protected final Object PAINT_LOCK = new PaintLock();
			protected class PaintLock {}
			/**
			 * Cleared at the start of draw and set again at its end, so a paint that checks it in
			 * between skips the arrows instead of reading half-built arrays.
			 */
			protected boolean allowPaint = true;
			
			/**
			 * Rebuilds the layout for numInf interfaces from the drawing area's current size;
			 * called on mode or data changes and whenever paint sees a new width.
			 */
			public abstract void draw(int numInf);
			
			protected abstract void _paint(Graphics g);	// abstract of paint
			
			/**
			 * Lights arrows and sets icons by comparing each counter in the new data with the same
			 * counter in the old; a null old means there was no earlier sample.
			 */
			public abstract void setTrafficInfo(FrontPanel.InterfaceTrafficInfo[] oldTrafficInfo,
				FrontPanel.InterfaceTrafficInfo[] newTrafficInfo);
				
			/**
			 * Frame for a light state; index 0 must be the dark frame, since unlit arrows always
			 * take it.
			 */
			protected abstract Image getArrowImage(int index);
			protected abstract int getNumArrowStates();
			
			/**
			 * Does nothing by default, so triangle mode has no center-change animation.
			 */
			protected void animateCenterInfChange(int oldCenterInf, int newCenterInf, boolean reverse){}	// for STAR MODE only
			public void setInterfaceToolTips(String[] text){}	//  for STAR
			
			/**
			 * Rebuilds before painting when the width changed since the last paint, because draw
			 * computes every position from the current size.
			 */
			public void paint(Graphics g)
			{
				if(oldWidth != drawingPane.getWidth())
				{
					draw(numInf);
					oldWidth = drawingPane.getWidth();
				}
				_paint(g);
			}

			/**
			 * Only records the flag; the arrow thread applies it on its next tick.
			 */
			protected void lightArrow(int src, int dst, boolean light)
			{
				arrowLightMap[src][dst] = light;
			}
	
			/**
			 * Stopping the old task first keeps a single cycling thread per renderer; the old
			 * thread exits at its next flag check, within about one tick.
			 */
			protected void startArrowLights()
			{
				if(arrowLightsThread != null)
				{
					arrowLightsThread.stopLights();
				}
				arrowLightsThread = new ArrowLightsThread();
				new Thread(arrowLightsThread,"Arrow Light Thread").start();
			}
			
			protected void stopArrowLights()
			{
				if(arrowLightsThread != null)
				{
					arrowLightsThread.stopLights();
				}
			}
			
			// cycles the arrow images, every 0.2 secs
			class ArrowLightsThread implements Runnable
			{
				/**
				 * Checked at the top of each pass; stopLights sets it false.
				 */
				private boolean lightsRunning = true;
				
				public void run()
				{
					for(;;)
					{
						try
						{
							if(!lightsRunning)
								break;
							// Advances and wraps the shared state: with nine frames, state 8
							// becomes 0.
							lightState = ++lightState % getNumArrowStates();

							for (int i=0; i<arrowLightMap.length; i++)
							{
								for (int j=0; j<arrowLightMap[i].length; j++)
								{
									// Lit arrows all take the current frame; unlit ones hold frame
									// 0.
									if(arrowLightMap[i][j])
										arrowImages[i][j] = getArrowImage(lightState);
									else
										arrowImages[i][j] = getArrowImage(0);
								}
							}

							// Requests a repaint each tick; any exception, including an
							// interrupted sleep, is swallowed and the loop continues until
							// stopped.
							drawingPane.repaint();
							Thread.sleep(SLEEP_TIME);		
						}
						catch (Exception e)
						{}
					}
				}
				
				public void stopLights()
				{
					lightsRunning = false;
				}
			}
		}
	
		// strategy for triangle view
		private class TriangleInfRenderer extends InfRenderer
		{
			/**
			 * Caption and icon for each of the three nodes, created once and re-added to the
			 * drawing area on every draw.
			 */
			private JLabel
				lblExternal	= new JLabel(Resource.getString("FrontPanelGraphicPanel.allExternal")),
				lblTrusted	= new JLabel(Resource.getString("FrontPanelGraphicPanel.allTrusted")),
				lblOptional	= new JLabel(Resource.getString("FrontPanelGraphicPanel.allOptional")),
				lblExternalIcon	= new JLabel(), lblTrustedIcon = new JLabel(),
				lblOptionalIcon	= new JLabel();
			
			/**
			 * Fixes the arrow arrays at 3 by 3 for three nodes; diagonal entries stay empty
			 * because no arrow runs from a node to itself.
			 */
			public TriangleInfRenderer()
			{
				// initialize icons
				lblExternalIcon.setIcon(infTriOffIcon);
				lblTrustedIcon.setIcon(infTriOffIcon);
				lblOptionalIcon.setIcon(infTriOffIcon);
				
				// triangle pane specific rendering variables - 3x3
				arrowImages = new Image[3][3];
				arrowLightMap = new boolean[3][3];
				arrowTransforms = new AffineTransform[3][3];
				
				// set appropriate font color
				lblExternal.setForeground(fontColor);
				lblTrusted.setForeground(fontColor);
				lblOptional.setForeground(fontColor);
			}
			
			/**
			 * Rebuild order: block painting, stop the arrow thread, replace components and
			 * transforms, reset arrows to the dark frame, then allow painting and restart the
			 * thread. Positions are fixed offsets from the horizontal center, the top and the
			 * bottom edge, so only size changes move them.
			 */
			public synchronized void draw(int numInf)
			{
				this.numInf = numInf;
				
				synchronized(PAINT_LOCK)
				{
					allowPaint = false;
					stopArrowLights();	// start and stop colored arrows thread
				
					// set some relative dimension variables
					final int
						CENTER_X = drawingPane.getWidth()/2,
						CENTER_OFFSET_X = 60,
						PANEL_HEIGHT = drawingPane.getHeight(),
						ICON_H = infTriOffIcon.getIconHeight(),
						HALF_ICON_H = infTriOffIcon.getIconHeight()/2;
	
					// Removes whatever the previous draw or the other renderer left, since both
					// renderers share this drawing area.
					drawingPane.removeAll();
					
					// Add components to the list
					drawingPane.add(lblExternal);
					drawingPane.add(lblExternalIcon);
					drawingPane.add(lblTrusted);
					drawingPane.add(lblTrustedIcon);
					drawingPane.add(lblOptional);
					drawingPane.add(lblOptionalIcon);
					
					// set boundaries for graphics components
					lblExternalIcon.setBounds(
						CENTER_X-HALF_ICON_H,
						36,
						ICON_H,
						ICON_H);
					lblExternal.setBounds(
						CENTER_X - 26,
						21,
						70,
						12);
					// The lower nodes sit 60 pixels either side of center; with caption tops at
					// height minus 40, each icon's bottom edge meets its caption's top.
					lblTrustedIcon.setBounds(
						CENTER_X - CENTER_OFFSET_X - (HALF_ICON_H + 4),
						PANEL_HEIGHT - (25 + ICON_H + 19) + 4,
						ICON_H,
						ICON_H);
					lblTrusted.setBounds(CENTER_X - CENTER_OFFSET_X -(HALF_ICON_H + 7 + 12),
						PANEL_HEIGHT - 44 + 4,
						70,
						12);
					lblOptionalIcon.setBounds(
						CENTER_X + CENTER_OFFSET_X - (HALF_ICON_H + 4),
						PANEL_HEIGHT - (25 + ICON_H + 19) + 4,
						ICON_H,
						ICON_H);
					lblOptional.setBounds(CENTER_X + CENTER_OFFSET_X - (HALF_ICON_H + 7 + 12 -3 + 4),
						PANEL_HEIGHT - 44 + 4,
						70,
						12);
					
					// create transformations of arrows for current graphics, translate
					// and rotate to proper angles
					arrowTransforms[2][1] = new AffineTransform();
					// Each transform is translated to a point beside a node icon and rotated by a
					// fixed angle; the first index is the source node and the second the
					// destination, matching lightArrow(src, dst).
					arrowTransforms[2][1].translate(lblExternalIcon.getLocation().getX()+
						lblExternalIcon.getWidth()+5,
						lblExternalIcon.getLocation().getY()+ lblExternalIcon.getHeight()-1);
					arrowTransforms[2][1].rotate(1.0384704162444356);
					arrowTransforms[0][1] = new AffineTransform();
					arrowTransforms[0][1].translate(lblExternalIcon.getLocation().getX()+12,
						lblExternalIcon.getLocation().getY()+ lblExternalIcon.getHeight()+8);
					arrowTransforms[0][1].rotate(2.138027845000863);
					arrowTransforms[1][0] = new AffineTransform();
					arrowTransforms[1][0].translate(lblTrustedIcon.getLocation().getX()+12,
						lblTrustedIcon.getLocation().getY()-8);
					arrowTransforms[1][0].rotate(5.279620498590656);
					arrowTransforms[2][0] = new AffineTransform();
					// The [2][0] arrow is only translated, not rotated.
					arrowTransforms[2][0].translate(lblTrustedIcon.getLocation().getX()+
						lblTrustedIcon.getWidth()+5,
						lblTrustedIcon.getLocation().getY()+4);
					arrowTransforms[0][2] = new AffineTransform();
					arrowTransforms[0][2].translate(lblOptionalIcon.getLocation().getX()-5,
						lblOptionalIcon.getLocation().getY()+ lblOptionalIcon.getSize().getHeight());
					arrowTransforms[0][2].rotate(Math.PI);
					arrowTransforms[1][2] = new AffineTransform ();
					arrowTransforms[1][2].translate(lblOptionalIcon.getLocation().getX()-6,
						lblOptionalIcon.getLocation().getY()+ 1);
					arrowTransforms[1][2].rotate(4.180063069834229);
					
					// init dark arrows
					for (int i=0; i< arrowImages.length; i++)
					{
						for (int j=0; j<arrowImages[i].length; j++)
						{
							// Self-arrows are skipped; every other pair starts on frame 0.
							if (i==j)
								continue;
							else
								arrowImages[i][j] = triArrowImages[0];	// initialize to rest state
						}
					}
					
					// Painting reopens before the thread restarts, and the repaint is requested
					// after the lock is released.
					allowPaint = true;
					startArrowLights();
				}
				
				// request a repaint
				repaint();
			}
			
			public void _paint(Graphics g)
			{
				// allowPaint is read before taking the lock; a paint that finds it false draws no
				// arrows for that pass, and the next tick repaints.
				if(allowPaint)	// don't allow paint of interfaces while out inititalizing them
				{
					synchronized(PAINT_LOCK)
					{
						Graphics2D g2 = (Graphics2D)g;
						
						// Draw lighted arrows
						for (int i=0; i< arrowImages.length; i++)
						{
							for(int j=0; j< arrowImages[i].length; j++)
							{
								if(i == j)
									continue;
								// The drawing area is the image observer, so a frame that finishes
								// loading later triggers a repaint.
								g2.drawImage(arrowImages[i][j], arrowTransforms[i][j], drawingPane);
							}
						}
					}
				}
			}
			
			/**
			 * Record i describes node i, and a change in its outTraffic[j] lights arrow i to j.
			 * All icons first go Off, a lit arrow turns one node On, and a changed denied[0]
			 * overrides that node with Block. newTrafficInfo needs at least three records, since
			 * denied is read for indices 0 to 2.
			 */
			public synchronized void setTrafficInfo(FrontPanel.InterfaceTrafficInfo[] oldTrafficInfo,
				FrontPanel.InterfaceTrafficInfo[] newTrafficInfo)
			{
				// With no earlier sample a zero baseline of matching lengths is built, so every
				// non-zero counter lights its arrow on the first update.
				if(oldTrafficInfo == null)	// initial traffic
				{
					oldTrafficInfo = new FrontPanel.InterfaceTrafficInfo[newTrafficInfo.length];
					for(int i=0;i< oldTrafficInfo.length;i++)
					{
						oldTrafficInfo[i] = new FrontPanel.InterfaceTrafficInfo();
						oldTrafficInfo[i].outTraffic = new long[newTrafficInfo[i].outTraffic.length];
						oldTrafficInfo[i].inTraffic = new long[newTrafficInfo[i].inTraffic.length];
						oldTrafficInfo[i].denied = new long[1];
					}
				}
				lblTrustedIcon.setIcon(infTriOffIcon);
				lblExternalIcon.setIcon(infTriOffIcon);
				lblOptionalIcon.setIcon(infTriOffIcon);
				
				for (int i=0; i<newTrafficInfo.length; i++)
				{
					for (int j=0; j<newTrafficInfo[i].outTraffic.length; j++)
					{
						if (newTrafficInfo[i].outTraffic[j] == oldTrafficInfo[i].outTraffic[j])
							lightArrow(i, j, false);
						else
						{
							lightArrow(i, j, true);
							// One node icon turns On per changed counter: node 0 if either end is
							// 0, else node 1, else node 2. A change on arrow 1 to 2 therefore
							// lights the external icon but not the optional one.
							if((i == 0) || (j == 0))
								lblTrustedIcon.setIcon(infTriOnIcon);
							else if((i == 1) || (j == 1))
								lblExternalIcon.setIcon(infTriOnIcon);
							else if((i == 2) || (j == 2))
								lblOptionalIcon.setIcon(infTriOnIcon);
						}
					}
				}
				
				// Checked after the arrows, so Block replaces On for that node.
				if (newTrafficInfo[0].denied[0] != oldTrafficInfo[0].denied[0])
				{
					lblTrustedIcon.setIcon(infTriBlockIcon);
				}
				
				if (newTrafficInfo[1].denied[0] != oldTrafficInfo[1].denied[0])
				{
					lblExternalIcon.setIcon(infTriBlockIcon);
				}
				
				if (newTrafficInfo[2].denied[0] != oldTrafficInfo[2].denied[0])
				{
					lblOptionalIcon.setIcon(infTriBlockIcon);
				}
			}

			protected Image getArrowImage(int index)
			{
				// concrete method
				return triArrowImages[index];
			}
			
			protected int getNumArrowStates()
			{
				// concrete method
				return triArrowImages.length;
			}
		}
		
		// strategy for star view
		private class StarInfRenderer extends InfRenderer
		{
			// instance variables for object reuse
			private JLabel[] lblInfIcons;
			/**
			 * Caption labels, matching lblInfIcons, both indexed by interface number and recreated
			 * by every draw.
			 */
			private JLabel[] lblInf;
			private JLabel lblCenterIcon;
			private JLabel lblCenter;
			/**
			 * Pixel center, angle step between ring slots, ring rotation and ring radius, all set
			 * by draw and reused by the center-change animation.
			 */
			private int centerX, centerY;
			private double angleOffset;
			private double radians;
			private int radius;
			
			// var for moving the animation image on the drawing pane when the center
			// interface changes
			private Image infAnimImage;
			/**
			 * Frame and placement of the moving image during a center change; null whenever no
			 * animation runs.
			 */
			private AffineTransform infAnimTrans;
			
			/**
			 * The ring radius is split into six steps, each shown for 50 ms, running between eight
			 * pixels inside the ring and eight pixels from the center.
			 */
			private static final int CENTER_ANIM_STEPS = 6;
			private static final long CENTER_ANIM_DELAY = 50;	// in ms
			private static final int CENTER_ANIM_RADIUS_OFFSET = 8;
			private static final int CENTER_ANIM_END_OFFSET = 8;
			
			// constants
			private static final int
				LBL_INF_ICON_WIDTH = 14,
				LBL_INF_ICON_HEIGHT = 14,
				LBL_INF_WIDTH = 26,
				LBL_INF_HEIGHT = 12,
				LBL_CENTER_ICON_WIDTH = 34,
				LBL_CENTER_ICON_HEIGHT = 21,
				LBL_ARROW_ICON_WIDTH = 15,
				LBL_ARROW_ICON_HEIGHT = 14;
			
			/**
			 * Rebuilds the star: outer interfaces spread evenly on a ring around a center box,
			 * with an outgoing and an incoming arrow between the center and each ring slot. The
			 * center and unavailable interfaces get no slot, so slots are numbered by position
			 * among the shown interfaces, not by interface number.
			 */
			public synchronized void draw(int numInf)
			{
				this.numInf = numInf;
				
				synchronized(PAINT_LOCK)
				{
					allowPaint = false;
					stopArrowLights();
				
					// create the labels on the fly
					lblInfIcons = new JLabel[numInf];
					// Listeners are attached to fresh labels on each draw and carry the interface
					// index for click handling.
					for(int i=0; i< lblInfIcons.length; i++)
					{
						lblInfIcons[i] = new JLabel();
						lblInfIcons[i].setIcon(infStarOffIcon);
						lblInfIcons[i].addMouseListener(new InfMouseListener(i, lblInfIcons[i]));
						lblInfIcons[i].setToolTipText(frontPanel.getInfStarToolTip(i));
					}
					lblInf = new JLabel[numInf];
					String ethStr = "";
					// With more than ten interfaces the outer captions are bare numbers, such as
					// 12 rather than eth12; the center label always keeps the prefix.
					if(numInf <= 10)
						ethStr = "eth";
					for(int i=0; i< numInf; i++)
					{
						lblInf[i] = (new JLabel(ethStr+i));
						lblInf[i].setForeground(fontColor);
						lblInf[i].addMouseListener(new InfMouseListener(i, lblInf[i]));
						lblInf[i].setToolTipText(frontPanel.getInfStarToolTip(i));
					}
					
					// pick the first available interface as the center
					if(centerInf == 0)
					{
						// Zero counts as not chosen, so the first available index becomes the
						// center; if every index is unavailable the center stays 0.
						for(int i=0; i< numInf;i++)
						{
							if(!naInterfaces.contains(i))
							{
								centerInf = i;
								break;
							}
						}
					}
					
					// pick the next available interface after the center as the previous center
					if(oldCenterInf == 0)
					{
						// Picks the first available index after the center as the target for a
						// click on the center box, falling back to the center itself when there is
						// none.
						for(int i=centerInf+1; i<numInf;i++)
							if(!naInterfaces.contains(i))
							{
								oldCenterInf = i;
								break;
							}
						if(oldCenterInf == 0)
							oldCenterInf = centerInf;
					}
					
					// add an extra larger label for the center box interface
					lblCenter = new JLabel("eth"+centerInf);
					lblCenter.setForeground(fontColor);
					lblCenter.setToolTipText(frontPanel.getInfStarToolTip(centerInf));
					
					lblCenterIcon = new JLabel(infStarCenterOffIcon);
					lblCenterIcon.addMouseListener(new InfMouseListener(centerInf, lblCenterIcon));
					lblCenterIcon.setToolTipText(frontPanel.getInfStarToolTip(centerInf));
						
					// Count of shown interfaces, including the center.
					int numOutsideInf = this.numInf - naInterfaces.size();	// number (not index) of interfaces external to star
					
					// determine the space between interfaces
					centerX = drawingPane.getWidth()/2;
					centerY = drawingPane.getHeight()/2;
					// For a 188-pixel high area, centerY is 94 and the ring radius 94 minus 24,
					// which is 70.
					radius = centerY - LBL_CENTER_ICON_HEIGHT - 3;	// center icon height, minus 3 more pixels
					// The center takes no ring slot: eight shown interfaces give seven slots
					// spaced 2π/7 apart, about 0.898 radians.
					int numPoints = numOutsideInf - 1;
					radians = 1d/numPoints*2d*Math.PI;
					
					drawingPane.removeAll();
					
					angleOffset = getAngleOffset(numPoints);
	
					// i walks interface numbers while j counts the slots actually used; slot j
					// sits at radians*(j+1) plus the offset.
					for(int i=0,j=0; i< this.numInf; i++)
					{
						if(i == centerInf ||naInterfaces.contains(i))
							continue;	// center is laid out separaately and in the bigger box, draw here later
						
						// add all labels to list so we don't have to repack
						int offsetInfX, offsetInfY;
						// Offsets are truncated to whole pixels and added to the centered icon
						// position; y grows downward, so a positive sine puts the slot below
						// center.
						offsetInfX=(int)(radius*Math.cos(radians*(j+1)+angleOffset));
						offsetInfY=(int)(radius*Math.sin(radians*(j+1)+angleOffset));
						// set the label bounds each time
						lblInfIcons[i].setBounds(
							(int)(centerX-LBL_INF_ICON_WIDTH/2d)+offsetInfX,
							(int)(centerY-LBL_INF_ICON_WIDTH/2d)+offsetInfY,
							LBL_INF_ICON_WIDTH,
							LBL_INF_ICON_HEIGHT);
						drawingPane.add(lblInfIcons[i]);
		
						// determine layout of interface names 
						if ((lblInfIcons[i].getLocation().getY()) >= centerY )
						{
							// Slots at or below the center line get the caption 14 pixels under
							// the icon top, just below the 14-pixel icon; slots above the line get
							// it above the icon.
							lblInf[i].setBounds((int)lblInfIcons[i].getLocation().getX()-2,
								(int)lblInfIcons[i].getLocation().getY()+LBL_INF_HEIGHT+2,
								LBL_INF_WIDTH,
								LBL_INF_HEIGHT);
						}
						else
						{
							// Compares the interface count with 14; above that the caption top
							// sits 11 pixels above the icon instead of 14.
							if(lblInfIcons.length > LBL_INF_ICON_HEIGHT)
								// for interfaces behind the center, we bump up the location
								// even further - the label may otherwise run into another label
							{
								lblInf[i].setBounds((int)lblInfIcons[i].getLocation().getX()-2,
									(int)lblInfIcons[i].getLocation().getY()-LBL_INF_ICON_HEIGHT+3,
									LBL_INF_WIDTH,
									LBL_INF_HEIGHT);
							}
							else
							{
								lblInf[i].setBounds((int)lblInfIcons[i].getLocation().getX()-2,
									(int)lblInfIcons[i].getLocation().getY()-LBL_INF_ICON_HEIGHT,
									LBL_INF_WIDTH,
									LBL_INF_HEIGHT);
							}
						}
						drawingPane.add(lblInf[i]);
						j++;
					}
						
					// add the center label to our list
					lblCenterIcon.setBounds(centerX-LBL_CENTER_ICON_WIDTH/2,
						centerY-LBL_CENTER_ICON_HEIGHT/2,
						LBL_CENTER_ICON_WIDTH,
						LBL_CENTER_ICON_HEIGHT);
					// The 34 by 21 center box is centered on the drawing area.
					drawingPane.add(lblCenterIcon);
					if(lblCenter.getText().length()>3)
						lblCenter.setBounds(centerX-LBL_INF_WIDTH/2+1,	// move over center column right one to account for wider labels on larger interfaces
							centerY-LBL_INF_HEIGHT/2-1,
							LBL_INF_WIDTH+2,	// wider label
							LBL_INF_HEIGHT);
					else
						lblCenter.setBounds(centerX-LBL_INF_WIDTH/2+6,
							centerY-LBL_INF_HEIGHT/2-1,
							LBL_INF_WIDTH,
							LBL_INF_HEIGHT);
					drawingPane.add(lblCenter);
					
					// prepare arrow images
					arrowImages = new Image[numInf][numInf];
					// Sized numInf by numInf so interface numbers index them directly; only the
					// center's row and column receive entries.
					arrowLightMap = new boolean[numInf][numInf];
					arrowTransforms = new AffineTransform[numInf][numInf];
					
					// set the radius for the arrow icons - just a bit smaller than the labels so we just
					// don't run into them when drawn
					int
						arrowOutRadius = radius-LBL_INF_ICON_HEIGHT-5,
						arrowInRadius = numInf >= BIG_INTF_NUM ? arrowOutRadius-30 : 29;	// hardcoded for smaller stars
					

					// Here j starts at 1 and skips the center and unavailable interfaces, so arrow
					// angles line up with the label angles radians*(j+1) above.
					for(int i=0,j=1; i< this.numInf; i++)
					{
						if(i == centerInf || naInterfaces.contains(i))
							continue;
						// Outgoing arrows sit 19 pixels inside the ring, 51 for a radius of 70;
						// incoming ones sit 29 pixels from the center, or 30 pixels inside the
						// outgoing ones when there are 20 or more interfaces.
						int offsetArrowOutX, offsetArrowOutY;
						// need to go counter-clockwise for the arrows
						offsetArrowOutX=(int)(arrowOutRadius*Math.cos(radians*j+angleOffset));
						offsetArrowOutY=(int)(arrowOutRadius*Math.sin(radians*j+angleOffset));
						// Outgoing arrow center to i: translated so the 15 by 14 image is centered
						// on its point, then rotated about its own middle by the slot angle plus
						// π, half a turn from the incoming arrow at the same slot.
						arrowTransforms[centerInf][i] = new AffineTransform();	// no obj reuse here
						arrowTransforms[centerInf][i].translate(centerX+offsetArrowOutX-LBL_ARROW_ICON_WIDTH/2,
							centerY+offsetArrowOutY-LBL_ARROW_ICON_HEIGHT/2);
						arrowTransforms[centerInf][i].rotate(radians*j+angleOffset+Math.PI,
							LBL_ARROW_ICON_WIDTH/2, LBL_ARROW_ICON_HEIGHT/2);
						
						int offsetArrowInX, offsetArrowInY;
						// need to go counter-clockwise for the arrows
						offsetArrowInX=(int)(arrowInRadius*Math.cos(radians*j+angleOffset));
						offsetArrowInY=(int)(arrowInRadius*Math.sin(radians*j+angleOffset));
						// Incoming arrow i to center sits on the inner radius at the same slot
						// angle, rotated by that angle alone.
						arrowTransforms[i][centerInf] = new AffineTransform();	// no obj reuse here
						arrowTransforms[i][centerInf].translate(centerX+offsetArrowInX-LBL_ARROW_ICON_WIDTH/2,
							centerY+offsetArrowInY-LBL_ARROW_ICON_HEIGHT/2);
						arrowTransforms[i][centerInf].rotate(radians*j+angleOffset,
							LBL_ARROW_ICON_WIDTH/2,	LBL_ARROW_ICON_HEIGHT/2);
							
						// Only arrows touching the center get frames; all others stay null and
						// _paint filters them out.
						arrowImages[centerInf][i] = starArrowImages[0];	// initialize to rest state
						arrowImages[i][centerInf] = starArrowImages[0];	// initialize to rest state
						j++;
					}
					
					allowPaint = true;
					startArrowLights();
				}

				repaint();
			}
			
			public void _paint(Graphics g)
			{
				if(allowPaint)	// don't allow paint of interfaces while out inititalizing them
				{
					synchronized(PAINT_LOCK)
					{
						Graphics2D g2 = (Graphics2D)g;

						// Draw lighted arrows
						for (int i=0; i< arrowImages.length; i++)
						{
							for(int j=0; j< arrowImages[i].length; j++)
							{
								// Draws only arrows into or out of the current center that have a
								// placement.
								if((i == centerInf || j == centerInf) && i != j && arrowTransforms[i][j] != null)
									g2.drawImage(arrowImages[i][j], arrowTransforms[i][j], drawingPane);
							}
						}
						
						// draw center interface image animation
						if(infAnimImage != null)
							g2.drawImage(infAnimImage, infAnimTrans, drawingPane);
					}
				}
			}
			
			/**
			 * Moves one image along the radius of the slot belonging to the interface changing
			 * place: the new center going forward, the current center in reverse. pos turns that
			 * interface number into its slot by adding one when the other center number lies above
			 * it, then subtracting each unavailable interface below it. Center 0 to 3 with
			 * interface 1 unavailable gives 3 minus 1, slot 2, the slot draw gave interface 3.
			 */
			protected void animateCenterInfChange(int oldCenterInf, int newCenterInf, boolean reverse)
			{
				// account for interfaces hidden from star
				int pos;
				if(reverse)
					pos = oldCenterInf < newCenterInf ? oldCenterInf+1 : oldCenterInf;
				else
					pos = oldCenterInf > newCenterInf ? newCenterInf+1 : newCenterInf;
				int size = reverse ? oldCenterInf : newCenterInf;
				for(int i=0; i< size; i++)
					if(naInterfaces.contains(i))
						pos--;
				
				// With radius 70 the step is 11, start 62 and end 8: forward frames sit 62, 51,
				// 40, 29 and 18 pixels from center, five frames of 50 ms; reverse runs 8, 19, 30,
				// 41 and 52.
				int step = radius/CENTER_ANIM_STEPS;
				
				// special offsets for monitor center box transition
				int start = radius-CENTER_ANIM_RADIUS_OFFSET;	
				int end = CENTER_ANIM_END_OFFSET;
				
				if(reverse)
				{
					for(int i=end;i<start;i+=step)
						animateCenterInfChange(pos, i);
				}
				else
				{	
					for(int i=start;i>end;i-=step)
						animateCenterInfChange(pos, i);
				}
				// Cleared so _paint stops drawing the moving image; the caller redraws next.
				infAnimImage = null;
			}
			
			/**
			 * Places the image at distance step along slot pos, rotated like an outgoing arrow,
			 * then repaints and sleeps 50 ms on the calling thread; an interrupt just shortens
			 * that frame.
			 */
			private void animateCenterInfChange(int pos, int step)
			{
				int offsetArrowOutX, offsetArrowOutY;
				offsetArrowOutX=(int)(step*Math.cos(pos*radians+angleOffset));
				offsetArrowOutY=(int)(step*Math.sin(pos*radians+angleOffset));
				infAnimTrans = new AffineTransform();	// no obj reuse here
				infAnimTrans.translate(centerX+offsetArrowOutX-LBL_ARROW_ICON_WIDTH/2,
					centerY+offsetArrowOutY-LBL_ARROW_ICON_HEIGHT/2);
				infAnimTrans.rotate(pos*radians+angleOffset+Math.PI,
					LBL_ARROW_ICON_WIDTH/2,	LBL_ARROW_ICON_HEIGHT/2);
				infAnimImage = CENTER_INF_ANIM_IMAGE;
				repaint();
				try
				{
					Thread.sleep(CENTER_ANIM_DELAY);
				}
				catch(Exception e)
				{}
			}
			
			/**
			 * Reads only record 0, which describes the center: an outTraffic[i] change lights
			 * center to i, an inTraffic[i] change lights i to center, a denied[i] change blocks
			 * interface i, and the center's own denied entry blocks the center box. Counter arrays
			 * are indexed by interface number, so none may be longer than the interface count of
			 * the last draw.
			 */
			public synchronized void setTrafficInfo(FrontPanel.InterfaceTrafficInfo[] oldTrafficInfo,
				FrontPanel.InterfaceTrafficInfo[] newTrafficInfo)
			{
				// A different center id means the stored counters describe another interface, so a
				// zero baseline is used and every non-zero counter lights on this update.
				if(oldTrafficInfo == null || oldTrafficInfo[0].id != newTrafficInfo[0].id)
				{
					// initial traffic or center inf changed, either way we're starting from scratch
					// since a different ininterface is being draw
					oldTrafficInfo = new FrontPanel.InterfaceTrafficInfo[1];
					oldTrafficInfo[0] = new FrontPanel.InterfaceTrafficInfo();
					oldTrafficInfo[0].outTraffic = new long[newTrafficInfo[0].outTraffic.length];
					oldTrafficInfo[0].inTraffic = new long[newTrafficInfo[0].inTraffic.length];
					oldTrafficInfo[0].denied = new long[newTrafficInfo[0].denied.length];
				}
				
				// reset interfaces icons and labels that didn't get traffic
				for(int i=0;i<numInf;i++)
					if(i != newTrafficInfo[0].id)
						lblInfIcons[i].setIcon(infStarOffIcon);
				// Every outer icon except the one at the center's index, and the center box,
				// returns to Off before this update decides which become On or Block.
				lblCenterIcon.setIcon(infStarCenterOffIcon);
				
				for (int i=0; i<newTrafficInfo[0].outTraffic.length; i++)
				{
					if (newTrafficInfo[0].outTraffic[i]==oldTrafficInfo[0].outTraffic[i])
					{
						lightArrow(newTrafficInfo[0].id, i, false);
					}
					else
					{
						lightArrow(newTrafficInfo[0].id, i, true);
						lblInfIcons[i].setIcon(infStarOnIcon);
						lblCenterIcon.setIcon(infStarCenterOnIcon);
					}
					// Tested after the On assignment, so Block wins for that interface.
					if (newTrafficInfo[0].denied[i] != oldTrafficInfo[0].denied[i])
					{
						lblInfIcons[i].setIcon(infStarBlockIcon);
					}
				}
				for (int i=0; i<newTrafficInfo[0].inTraffic.length; i++)
				{
					if (newTrafficInfo[0].inTraffic[i]==oldTrafficInfo[0].inTraffic[i])
					{
						lightArrow(i, newTrafficInfo[0].id, false);
					}
					else
					{
						lightArrow(i, newTrafficInfo[0].id, true);
						lblInfIcons[i].setIcon(infStarOnIcon);
						lblCenterIcon.setIcon(infStarCenterOnIcon);
					}
				}
				// Indexes denied by the center's number, so denied must be longer than that
				// number.
				if (newTrafficInfo[0].denied[newTrafficInfo[0].id] !=
					oldTrafficInfo[0].denied[newTrafficInfo[0].id])
				{
					lblCenterIcon.setIcon(infStarCenterBlockIcon);
				}
			}
			
			/**
			 * Does nothing until draw has created labels; after that text[i] goes to interface i
			 * and the center box takes the center's entry, so text must reach past the center
			 * index and not exceed the interface count.
			 */
			public void setInterfaceToolTips(String[] text)	//  for STAR
			{
				if(text == null || lblInfIcons == null || lblInf == null)
					return;
				for(int i=0;i<text.length;i++)
				{
					lblInfIcons[i].setToolTipText(text[i]);
					lblInf[i].setToolTipText(text[i]);
				}
				lblCenter.setToolTipText(text[centerInf]);
				lblCenterIcon.setToolTipText(text[centerInf]);
			}
			
			protected Image getArrowImage(int index)
			{
				// concrete method
				return starArrowImages[index];
			}
			
			protected int getNumArrowStates()
			{
				// concrete method
				return starArrowImages.length;
			}
			
			/**
			 * Picks the ring rotation from the slot count: fixed values for up to four slots,
			 * minus (n-2)/n times π for other even counts and minus (n+4)/(2n) times π for odd
			 * counts. Six slots give about -2.094, five give -0.9π, about -2.827.
			 */
			private double getAngleOffset(double numPoints)
			{
				double angleOffset = 0d;
				if(numPoints <= 1d)
					// draw even spacing on top if there's only one interface
					angleOffset = 0d;
				else if(numPoints == 2d)
				{
					// draw angle offset for two interfaces left and right of center
					angleOffset = Math.PI;
				}
				else if(numPoints == 3d)	// -7/6 pi
					angleOffset = -3.6651914291880923;
				else if(numPoints == 4d)	// -3/4 pi
					angleOffset = -2.356194490192345;
				else if(numPoints%2d == 0)	// another squeeze of efficiency is to also handle all even numbers
				{
					angleOffset = -1d*((numPoints-2d)/numPoints)*Math.PI;
				}
				else
				{		
					angleOffset = -1d*((2d*numPoints-(numPoints-4d))/(2d*numPoints))*Math.PI;	// start with angle from top middle to left & shift CW out of that area
				}
				return angleOffset;
			}
		}	// end class StarInfRenderer

		// listens for mouse events
		class InfMouseListener extends MouseAdapter
		{
			/**
			 * Interface this listener represents and the label it outlines while hovered.
			 */
			private int ifIndex;
			private JComponent component;
			private Color borderColor;
			
			public InfMouseListener(int ifIndex, JComponent component)
			{
				borderColor = new Color(0xA4A4A4);
				this.ifIndex = ifIndex;
				this.component = component;
			}
			
			// in star mode a plain left click changes the center interface
			public void mouseClicked(MouseEvent me)
			{
				// Only plain left clicks act: a modifier mask other than exactly BUTTON1_MASK,
				// such as shift with left click, is ignored.
				if(mode != MODE_STAR)
					return;
				else if (me.getModifiers() !=  InputEvent.BUTTON1_MASK)
					return;
				
				// determine parent (center box) interface
				int ci = getCenterInf();
				
				if(ifIndex == ci)	// they clicked the central interface, we reset the center
				{
					// Returns to the stored previous center with the outward animation.
					setCenterInf(oldCenterInf, true);
				}
				else	// they clicked one of the outside interfaces
				{
					setCenterInf(ifIndex);
				}
			}
			
			// method to control the cursor
			public void mouseEntered(MouseEvent e)
			{
				// The cursor is set on the status pane, since the listener has no setCursor of its
				// own; the outline goes on the hovered label.
				setCursor(new Cursor(Cursor.HAND_CURSOR));
				// add border
				component.setBorder(BorderFactory.createLineBorder(borderColor));
			}
			
			public void mouseExited(MouseEvent e)
			{
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				// set border to null and hope that it returns to original border
				component.setBorder(null);
			}
		}
	}

	/**
	 * A title above a row of eight lamps, three green, three yellow and two red; light(n) switches
	 * on the first n from the left.
	 */
	class MeterPanel extends JPanel
	{
		private JLabel[] lightLbl = new JLabel[8];
		/**
		 * Last counter seen by setTrafficMeter, kept here so the next call can take a difference;
		 * the load meter never sets it.
		 */
		private long rawValue = 0;
		
		public MeterPanel(String title)
		{
			JPanel titlePane = new JPanel(new GridBagLayout());
			titlePane.setBackground(TITLE_BACKGROUND_COLOR);
			JLabel lblTitle = new JLabel("<html><b>" + title + "</b></html>");
			titlePane.add(lblTitle,
				new GridBagConstraints(
					0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
			
			JPanel meterPane = new JPanel();
			meterPane.setLayout(new GridBagLayout());
			meterPane.setBackground(FrontPanelGraphicPanel.DETAILS_BACKGROUND_COLOR);
			meterPane.setBorder(new LineBorder(
				DETAILS_BACKGROUND_COLOR, 2, true,
				TITLE_BACKGROUND_COLOR));
			// A fixed three-pixel strut on the left and a stretching strut on the right keep the
			// lamps packed against the left edge.
			meterPane.add(Box.createHorizontalStrut(3),
				new GridBagConstraints(
					GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					
			// three green, three yellow and two red lights
			int lightIndex = 0;
			for (int i = 0; i < 3; i++)
			{
				lightLbl[lightIndex] = new JLabel();
				lightLbl[lightIndex].setIcon(meterGreenOffIcon);
				meterPane.add(lightLbl[lightIndex],
					new GridBagConstraints(
							GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(3, 0, 3, 0), 0, 0));
				lightIndex++;
			}
			for (int i = 0; i < 3; i++)
			{
				lightLbl[lightIndex] = new JLabel();
				lightLbl[lightIndex].setIcon(meterYellowOffIcon);
				meterPane.add(lightLbl[lightIndex],
					new GridBagConstraints(
						GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(3, 0, 3, 0), 0, 0));
				lightIndex++;
			}
			for (int i = 0; i < 2; i++)
			{
				lightLbl[lightIndex] = new JLabel();
				lightLbl[lightIndex].setIcon(meterRedOffIcon);
				meterPane.add(lightLbl[lightIndex],
					new GridBagConstraints(
						GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(3, 0, 3, 0), 0, 0));
				lightIndex++;
			}
			meterPane.add(Box.createHorizontalStrut(3),
				new GridBagConstraints(
					GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 16), 0, 0));
			
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setBorder(new LineBorder(TITLE_BACKGROUND_COLOR, 2, true, STATUS_BACKGROUND_COLOR));
			add(titlePane);
			add(meterPane);
		}
		
		public void setRawValue(long rawValue)
		{
			this.rawValue = rawValue;
		}
		
		public long getRawValue()
		{
			return rawValue;
		}
		
		// Light some of the stoplight level meters - also used for traffic
		// meter... "status" is more proper...
		public void light(int numLights)
		{
			// Lamp k is on when numLights exceeds k: light(4) turns on the three greens and the
			// first yellow, zero or less turns all off, and eight or more turns all on.
			int lightIndex = 0;
			for (int i = 0; i < 3; i++)
			{
				lightLbl[lightIndex].setIcon(
					numLights > lightIndex ? meterGreenOnIcon : meterGreenOffIcon);
				lightIndex++;
			}
			for (int i = 0; i < 3; i++)
			{
				lightLbl[lightIndex].setIcon(
					numLights > lightIndex ? meterYellowOnIcon : meterYellowOffIcon);
				lightIndex++;
			}
			for (int i = 0; i < 2; i++)
			{
				lightLbl[lightIndex].setIcon(
					numLights > lightIndex ? meterRedOnIcon : meterRedOffIcon);
				lightIndex++;
			}
		}
	}
	
	// a panel with some labels in a grid describing system info
	class DetailsPanel extends JPanel
	{
		/**
		 * White-text HTML wrappers; a full row starts with the bold header, closes the bold tag
		 * itself after the caption and ends with LBL_END.
		 */
		private static final String LBL_HEADER = "<html><font color=#FFFFFF>";
		private static final String LBL_END = "</font></html>";
		private static final String LBL_HEADER_BOLD = "<html><font color=#FFFFFF><b>";
		private static final String LBL_END_BOLD = "</b></font></html>";
		/**
		 * Line break used to stack several values inside one label.
		 */
		private static final String LBL_LN_BR = "<br />";
		
		// labels for color changes
		private JLabel sysTime = new JLabel();
		private JLabel sysUpTime = new JLabel();
		private JLabel logHost = new JLabel();
		/**
		 * Each of the four optional rows is a horizontal panel holding a bold caption label and a
		 * value label, so the row shows or hides as one unit.
		 */
		private JPanel pnlDimServer = new JPanel();
		private JLabel lblDimServer = new JLabel();
		private JLabel valDimServer = new JLabel();
		
		private JPanel pnlTdr = new JPanel();
		private JLabel lblTdr = new JLabel();
		private JLabel varTdr = new JLabel();
		
		private JPanel pnlDNSWatch = new JPanel();
		private JLabel lblDNSWatch = new JLabel();
		private JLabel varDNSWatch = new JLabel();
		
		private JPanel pnlWgc = new JPanel();
		private JLabel lblWgc = new JLabel();
		private JLabel varWgc =  new JLabel();
		
		private JLabel pktsAllow = new JLabel();
		private JLabel pktsDenied = new JLabel();
		private JLabel authUsers = new JLabel();
		private JLabel connections = new JLabel();
		private JLabel sn = new JLabel();
		private JLabel contact = new JLabel();
		private JLabel location = new JLabel();
		private JLabel lastConfig = new JLabel();
		
		// vars for date formatting
		private SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
		/**
		 * Used for appliances without XML-RPC: time as HH:mm and date as MM/dd/yy, with the zone
		 * abbreviation inserted between them.
		 */
		private SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yy");		
		
		// format for XTM systime display
		private SimpleDateFormat sysTimeFormatXtm1 = new SimpleDateFormat("HH:mmz");	// hours:minutes time zone
		/**
		 * Used for XML-RPC appliances; setDetailInfo points both at the appliance's time zone
		 * before formatting.
		 */
		private DateFormat sysTimeFormatXtm2 = DateFormat.getDateInstance(DateFormat.SHORT);
		
		/**
		 * Stacks the rows top to bottom inside a scroll pane; the optional rows stay hidden until
		 * setDetailInfo finds their status supported.
		 */
		public DetailsPanel(String title)
		{
			JPanel titlePane = new JPanel(new GridBagLayout());
			titlePane.setBackground(TITLE_BACKGROUND_COLOR);
			JLabel lblTitle = new JLabel("<html><b>" + title + "</b></html>");
			titlePane.add(lblTitle,
				new GridBagConstraints(
					0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
			
			// aligned left
			pnlDimServer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			pnlDimServer.setAlignmentX(LEFT_ALIGNMENT);
			pnlDimServer.setForeground(Color.white);
			pnlDimServer.setBackground(DETAILS_BACKGROUND_COLOR);
			pnlDimServer.setLayout(new BoxLayout(pnlDimServer, BoxLayout.X_AXIS));
			
			pnlDimServer.add(lblDimServer);
			pnlDimServer.add(valDimServer);
			lblDimServer.setForeground(Color.WHITE);
			// The bold caption font is derived once from the panel's default font and shared by
			// all optional-row captions.
			Font font = pnlDimServer.getFont();
			Font boldFont = new Font(font.getFontName(), Font.BOLD, font.getSize()); 
			lblDimServer.setFont(boldFont);
			
			// TDR status
			pnlTdr.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			pnlTdr.setAlignmentX(LEFT_ALIGNMENT);
			pnlTdr.setForeground(Color.white);
			pnlTdr.setBackground(DETAILS_BACKGROUND_COLOR);
			pnlTdr.setLayout(new BoxLayout(pnlTdr, BoxLayout.X_AXIS));
			
			pnlTdr.add(lblTdr);
			pnlTdr.add(varTdr);
			
			// hidden until setDetailInfo() finds the status supported
			pnlTdr.setVisible(false); 
			
			lblTdr.setForeground(Color.WHITE);
			lblTdr.setFont(boldFont);
			
			// DNSWatch status
			pnlDNSWatch.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			pnlDNSWatch.setAlignmentX(LEFT_ALIGNMENT);
			pnlDNSWatch.setForeground(Color.white);
			pnlDNSWatch.setBackground(DETAILS_BACKGROUND_COLOR);
			pnlDNSWatch.setLayout(new BoxLayout(pnlDNSWatch, BoxLayout.X_AXIS));

			pnlDNSWatch.add(lblDNSWatch);
			pnlDNSWatch.add(varDNSWatch);

			
			// hidden until setDetailInfo() finds the status supported
			pnlDNSWatch.setVisible(false); 
			
			lblDNSWatch.setForeground(Color.WHITE);
			lblDNSWatch.setFont(boldFont);
			
			// WGC status
			pnlWgc.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			pnlWgc.setAlignmentX(LEFT_ALIGNMENT);
			pnlWgc.setForeground(Color.white);
			pnlWgc.setBackground(DETAILS_BACKGROUND_COLOR);
			pnlWgc.setLayout(new BoxLayout(pnlWgc, BoxLayout.X_AXIS));

			pnlWgc.add(lblWgc);
			pnlWgc.add(varWgc);
			
			// hidden until setDetailInfo() finds the status supported
			pnlWgc.setVisible(false); 
			
			lblWgc.setForeground(Color.WHITE);
			lblWgc.setFont(boldFont);
			lblWgc.setAlignmentY(TOP_ALIGNMENT);
			varWgc.setAlignmentY(TOP_ALIGNMENT);
			
			JPanel p = new JPanel();
			p.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			p.setForeground(Color.white);
			p.setBackground(DETAILS_BACKGROUND_COLOR);
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));		
			
			p.add(sysTime);
			p.add(sysUpTime);
			p.add(logHost);
			p.add(pnlDimServer);
			p.add(pnlTdr);
			p.add(pnlDNSWatch);
			p.add(pnlWgc);
			// Five-pixel struts split the list into status, counter and identity groups.
			p.add(Box.createVerticalStrut(5));
			p.add(pktsAllow);
			p.add(pktsDenied);
			p.add(authUsers);
			p.add(connections);
			p.add(Box.createVerticalStrut(5));
			p.add(sn);
			p.add(contact);
			p.add(location);
			p.add(lastConfig);
			
			initLabels();
			
			// Adjusts borders once, for the label font in effect at construction.
			handleSimSun();
			
			JScrollPane sp = new JScrollPane(p);	// allows scrolling the details
			// Fixes the initial scroll viewport at 190 by 250; longer content scrolls.
			sp.setPreferredSize(new Dimension(190, 250));
			sp.setBorder(new LineBorder(
				DETAILS_BACKGROUND_COLOR, 2, true,
				TITLE_BACKGROUND_COLOR));
			
			setLayout(new GridBagLayout());
			setBorder(new LineBorder(TITLE_BACKGROUND_COLOR, 2, true, STATUS_BACKGROUND_COLOR));
			add(titlePane,
				new GridBagConstraints(
					0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			add(sp,
				new GridBagConstraints(
					0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		/**
		 * Gives each label its caption and tool tip with no value yet; setDetailInfo later
		 * replaces the texts with caption plus value.
		 */
		private void initLabels()
		{
			sysTime.setText(
				LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.sysTime") + LBL_END_BOLD);
			sysTime.setToolTipText(Resource.getString("FrontPanelGraphicPanel.sysTime.tooltip"));
			
			sysUpTime.setText(
				LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.upTime") + LBL_END_BOLD);
			sysUpTime.setToolTipText(Resource.getString("FrontPanelGraphicPanel.upTime.tooltip"));
			
			logHost.setText(
				LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.logServer") + LBL_END_BOLD);
			logHost.setToolTipText(Resource.getString("FrontPanelGraphicPanel.logServer.tooltip.1"));
			
			lblDimServer.setText(
				Resource.getString("FrontPanelGraphicPanel.dimServer") + " ");
			lblDimServer.setToolTipText(Resource.getString("FrontPanelGraphicPanel.dimServer.tooltip"));
			
			pktsAllow.setText(LBL_HEADER_BOLD +
				Resource.getString("FrontPanelGraphicPanel.allowedPkts")+ LBL_END_BOLD);
			pktsAllow.setToolTipText(Resource.getString("FrontPanelGraphicPanel.allowedPkts.tooltip"));
			
			pktsDenied.setText(LBL_HEADER_BOLD +
				Resource.getString("FrontPanelGraphicPanel.deniedPkts")+ LBL_END_BOLD);
			pktsDenied.setToolTipText(Resource.getString("FrontPanelGraphicPanel.deniedPkts.tooltip"));
			
			authUsers.setText(
				LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.authUsers") + LBL_END_BOLD);
			authUsers.setToolTipText(Resource.getString("FrontPanelGraphicPanel.authUsers.tooltip"));
			
			connections.setText(
				LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.connections") + LBL_END_BOLD);
			connections.setToolTipText(Resource.getString("FrontPanelGraphicPanel.connections.tooltip"));
			
			sn.setText(
				LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.sn") + LBL_END_BOLD);
			sn.setToolTipText(Resource.getString("FrontPanelGraphicPanel.sn.tooltip"));
			
			contact.setText(
				LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.contact") + LBL_END_BOLD);
			contact.setToolTipText(Resource.getString("FrontPanelGraphicPanel.contact.tooltip"));
			
			location.setText(
				LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.location") + LBL_END_BOLD);
			location.setToolTipText(Resource.getString("FrontPanelGraphicPanel.location.tooltip"));
			
			lastConfig.setText(LBL_HEADER_BOLD +
				Resource.getString("FrontPanelGraphicPanel.lastUpdate.1")+LBL_END_BOLD);
			lastConfig.setToolTipText(Resource.getString("FrontPanelGraphicPanel.lastUpdate.tooltip"));
			
			lblTdr.setText(
				Resource.getString("FrontPanelGraphicPanel.lblTdr") + " ");
			lblTdr.setToolTipText(Resource.getString("FrontPanelGraphicPanel.lblTdr.tooltip"));
			
			// dns watch
			lblDNSWatch.setText(
					Resource.getString("FrontPanelGraphicPanel.lblDNSWatch") + " ");
				lblDNSWatch.setToolTipText(Resource.getString("FrontPanelGraphicPanel.lblDNSWatch.tooltip"));
				
				// WGC
				lblWgc.setText(
						Resource.getString("FrontPanelGraphicPanel.lblWgc") + " ");
					lblWgc.setToolTipText(Resource.getString("FrontPanelGraphicPanel.lblWgc.tooltip"));
		}
		
		/**
		 * Recomputes every label from one DetailInfo: visibility first, then the strings for the
		 * log hosts and optional rows, then the texts, formatted differently for XML-RPC
		 * appliances and others. tdrStatus, dnswatchStatus and wgcStatus must be non-null, and
		 * loghostname and loghostname2 must be non-null when their host's status is not in
		 * LOG_STATUS_MAP.
		 */
		public void setDetailInfo(FrontPanel.DetailInfo details)
		{
			// Hide log server, serial number and uptime in zoomed out cluster views
			boolean showAll = ((VclassAppliance)appl).isZoomInView() || !((VclassAppliance)appl).isClusterEnabled(); 
			// Shown only in a zoomed-in view or when clustering is off; the optional rows below
			// use the same flag.
			logHost.setVisible(showAll);
			sn.setVisible(showAll);
			sysUpTime.setVisible(showAll);
			
			// log host status and disconnect reasons
			String logHostStr = "";
			// The tool tip starts with the plain caption text and gains a line with the host name
			// for each log host whose status is unmapped.
			String logTooltip = "<html>" + Resource.getString("FrontPanelGraphicPanel.logServer.tooltip.1");
			if(details.loghost != null && (details.loghost.length() > 0))
			{
				// Builds table cells continuing the row that the caption opens in the XML-RPC
				// branch; a second host opens a new row whose first cell is empty.
				logHostStr = "<td>&nbsp;";
				// A mapped status shows its text, except that status 3 with a disconnect reason
				// shows the reason; an unmapped status shows the host address instead.
				String logHostStatus = FrontPanel.LOG_STATUS_MAP.get(details.logStatus);
				if(logHostStatus != null)
				{
					if(details.logStatus == 3 &&
						details.logDisconnectReason != null)
						logHostStr += details.logDisconnectReason;
					else
						logHostStr += logHostStatus;
				}
				else
				{
					if(!details.loghostname.isEmpty())
						logTooltip += "<br>" + details.loghostname;
					logHostStr += details.loghost;
				}
				if(details.loghost2 != null && (details.loghost2.length() > 0))
				{
					logHostStr += "</td></tr><tr><td>&nbsp;</td><td>&nbsp;";
					String logHostStatus2 = FrontPanel.LOG_STATUS_MAP.get(details.logStatus2);
					if(logHostStatus2 != null)
					{
						if(details.logStatus2 == 3 &&
							details.logDisconnectReason2 != null)
							logHostStr += details.logDisconnectReason2;
						else
							logHostStr += logHostStatus2;
					}
					else
					{
						if(!details.loghostname2.isEmpty())
							logTooltip += "<br>" + details.loghostname2;
						logHostStr += details.loghost2;
					}
				}
				logHostStr += "</td></tr>";
			}
			else
			{
				logHostStr = Resource.getString("FrontPanelGraphicPanel.none");
			}
			logTooltip += "</html>";
			logHost.setToolTipText(logTooltip);
			
			// dimStatus 0 hides the row; 1 shows disabled, 2 not connected with the reason as tool
			// tip, and 3 the server name with the address as tool tip, or the address alone when
			// there is no name. Any other value leaves the value empty.
			boolean isSupportDimension = details.dimStatus != 0;
			
			String dimServerStr = "";
			pnlDimServer.setVisible(showAll && isSupportDimension);
			if (isSupportDimension)
			{
				String serverToolTip = Resource.getString("FrontPanelGraphicPanel.dimServer.tooltip");
				if (details.dimStatus == 1)
				{
					// dimension is disabled
					dimServerStr = Resource.getString("FrontPanelGraphicPanel.disabled");
				}
				else if (details.dimStatus == 2)
				{
					// dimension is enabled, but not connected.
					dimServerStr = Resource.getString("FrontPanelGraphicPanel.notConnected");
					serverToolTip = details.dimServerDisconnectReason;
				}
				else if (details.dimStatus == 3)
				{
					// dimension is enabled, and connected
					if (details.dimServerName != null && details.dimServerName.length() > 0)
					{
						// show dimension server name if it is more than 0 chars
						dimServerStr = details.dimServerName;
						serverToolTip = details.dimServerAddr;
					}
					else
					{
						dimServerStr = details.dimServerAddr;
					}
				}
				valDimServer.setToolTipText(serverToolTip);
			}
			
			// TDR
			boolean isSupportTdr = !details.tdrStatus.equals("Not Supported");
			// Shown when showAll holds and the status is not "Not Supported"; a status matching
			// none of the branches below leaves the value empty.
			pnlTdr.setVisible(showAll && isSupportTdr);

			String showTdrStr = "";
			if (isSupportTdr)
			{
				if (details.tdrStatus.equals("Connected"))
					showTdrStr = Resource.getString("FrontPanelGraphicPanel.connected");
				else if (details.tdrStatus.equals("Disabled"))
					showTdrStr = Resource.getString("FrontPanelGraphicPanel.disabled");
				else if (details.tdrStatus.equals("Disconnected"))
				{
					if (details.tdrDisconnectReason != null && !details.tdrDisconnectReason.isEmpty())
						showTdrStr = details.tdrDisconnectReason;
					else
						showTdrStr = Resource.getString("FrontPanelGraphicPanel.notConnected");
				}
				else if (details.tdrStatus.equals("Connecting"))
					showTdrStr = Resource.getString("FrontPanelGraphicPanel.connecting");
			}
			
			// DNSWatch
			boolean isSupportDNSWatch = !details.dnswatchStatus.equals("Not Supported");
			pnlDNSWatch.setVisible(showAll && isSupportDNSWatch);
			
			String showDNSWatchStr = "";
			if (isSupportDNSWatch)
			{
				// Unlike the other optional rows, an unrecognised dnswatchStatus is shown as
				// received.
				if (details.dnswatchStatus.equals("operational"))
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.operational");
				else if (details.dnswatchStatus.equals("pending"))
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.registrationPending");
				else if (details.dnswatchStatus.equals("retrieving addresses"))
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.retrievingAddresses");
				else if (details.dnswatchStatus.equals("error"))
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.error");
				else if (details.dnswatchStatus.equals("registration failed"))
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.registrationFailed");
				else if (details.dnswatchStatus.equalsIgnoreCase("Disabled"))
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.disabled");
				else
					showDNSWatchStr = details.dnswatchStatus;
			}
			
			// WGC
			boolean isSupportWgc = !details.wgcStatus.equals("Not Supported");
			pnlWgc.setVisible(showAll && isSupportWgc);
			
			String showWgcStr = "";
			if (isSupportWgc)
			{
				// When connected, the value lists two settings, management and logging, each as
				// enabled or disabled text on its own line.
				if (details.wgcStatus.equals("Connected"))
				{
					// Show OblaTo Cloud options
					ArrayList<String> wgcFeatures = new ArrayList<String>();
					
					if (details.wgcManagementStatus == 1)
						wgcFeatures.add(Resource.getString("FrontPanelGraphicPanel.wgc.managementEnabled"));
					else
						wgcFeatures.add(Resource.getString("FrontPanelGraphicPanel.wgc.managementDisabled"));
					
					if (details.wgcLoggingStatus == 1)
						wgcFeatures.add(Resource.getString("FrontPanelGraphicPanel.wgc.visibilityEnabled"));
					else
						wgcFeatures.add(Resource.getString("FrontPanelGraphicPanel.wgc.visibilityDisabled"));
					
					showWgcStr = String.join(LBL_LN_BR, wgcFeatures);
				}
				else if (details.wgcStatus.equals("Disabled"))
					showWgcStr = Resource.getString("FrontPanelGraphicPanel.disabled");
				else if (details.wgcStatus.equals("Disconnected"))
				{
					if (details.wgcDisconnectReason != null && !details.wgcDisconnectReason.isEmpty())
						showWgcStr = details.wgcDisconnectReason;
					else
						showWgcStr = Resource.getString("FrontPanelGraphicPanel.notConnected");
				}
				else if (details.wgcStatus.equals("Not Registered"))
					showWgcStr = Resource.getString("FrontPanelGraphicPanel.notRegistered");
				else if (details.wgcStatus.equals("Pending Registration"))
					showWgcStr = Resource.getString("FrontPanelGraphicPanel.pendingRegistration");
				else if (details.wgcStatus.equals("Failed Registration"))
					showWgcStr = Resource.getString("FrontPanelGraphicPanel.failedRegistration");
			}
			
			// The word Active is added only when both counts together have at most nine digits:
			// 12345 total and 678 active, eight digits, add it; 1234567 and 12345, twelve digits,
			// leave it out. Only the non-XML-RPC branch uses it.
			String activeConnStr = "";	// little workaround for small connections field...
			if(String.valueOf(details.totalConnections).length() +
				String.valueOf(details.activeConnections).length() <= 9)
			{
				activeConnStr = " Active";
			}

			// XML-RPC appliances get formatters set to the appliance zone and a table-based log
			// host label; the other branch uses fixed patterns plus a zone abbreviation. The
			// connections line also differs: only active here, total with active in parentheses
			// below.
			if(((VclassAppliance)appl).usesXmlRpc())	// determine time format
			{
				// Set on every call before formatting because the formatters are shared fields.
				sysTimeFormatXtm1.setTimeZone(appl.rt_time.getTimeZone());
				sysTimeFormatXtm2.setTimeZone(appl.rt_time.getTimeZone());
				// The z pattern prints the zone abbreviation, which setIstanbulTimeZone may then
				// rewrite.
				String appTime = setIstanbulTimeZone(sysTimeFormatXtm1.format(details.appTime));
				String lastConfigChange = setIstanbulTimeZone(sysTimeFormatXtm1.format(details.lastConfigChange));
				
				sysTime.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.sysTime")+"</b> " +
					appTime + " " + sysTimeFormatXtm2.format(details.appTime) + LBL_END);
				sysUpTime.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.upTime")+ "</b> "+
					SnmpUtils.timeTicksToString(details.sysUpTime)+ LBL_END);
				// The log host value arrives as table cells, so this label wraps the caption and
				// those cells in a table.
				logHost.setText(LBL_HEADER
					+ "<table  style=\"color:#FFFFFF;\" cellpadding=0  cellspacing=0>"
					+"<tr><td><b>"+Resource.getString("FrontPanelGraphicPanel.logServer")+"</b></td>"+logHostStr
					+ "</table></font></html>");
				pktsAllow.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.allowedPkts")
					+ "</b> "+
					ApplianceDetailFrame.getLongFormat(details.allowedPackets)+ LBL_END);
				pktsDenied.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.deniedPkts")
					+ "</b> "+
					ApplianceDetailFrame.getLongFormat(details.deniedPackets)+ LBL_END);
				authUsers.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.authUsers")+ "</b> "+
					ApplianceDetailFrame.getLongFormat(details.authenticatedUsers)+ LBL_END);
				connections.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.connections")+ "</b> "+
					ApplianceDetailFrame.getLongFormat(details.activeConnections)+ LBL_END);
				sn.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.sn")+ "</b> "+
					Appliance.formatSerialNumberString(details.serialNumber, true,
					appl.applianceType, appl.rt_model, appl.rt_version)+ LBL_END);
				contact.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.contact")
					+ "</b> "+details.contact+ LBL_END);
				location.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.location")
					+ "</b> "+
					details.location+ LBL_END);
				lastConfig.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.lastUpdate.1")+ "</b> "+
					lastConfigChange + " " +  sysTimeFormatXtm2.format(details.lastConfigChange)+ LBL_END);
					
				if (isSupportDimension)
				{
					valDimServer.setText(LBL_HEADER + dimServerStr + LBL_END);
				}
				if (isSupportTdr)
				{
					varTdr.setText(LBL_HEADER + showTdrStr + LBL_END);
				}
				if (isSupportDNSWatch)
				{
					varDNSWatch.setText(LBL_HEADER + showDNSWatchStr + LBL_END);
				}
				if (isSupportWgc)
				{
					varWgc.setText(LBL_HEADER + showWgcStr + LBL_END);
				}
			}
			else
			{
				// determine whether we're in DST
				boolean dst = appl.rt_time.getTimeZone().inDaylightTime(appl.rt_time.getTime());
				
				// determine time zone string
				String tz = appl.rt_time.getTimeZone().getDisplayName(dst, TimeZone.SHORT);
				
				// The zone abbreviation comes from the appliance zone, with daylight time judged
				// at the appliance's current time, and is placed right after HH:mm and before the
				// date.
				sysTime.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.sysTime")+"</b> " +
					dateFormat1.format(details.appTime) + tz + " " + dateFormat2.format(details.appTime) + LBL_END);
				sysUpTime.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.upTime")+ "</b> "+
					SnmpUtils.timeTicksToString(details.sysUpTime)+ LBL_END);
				logHost.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.logServer")
					+ "</b> "+logHostStr+ LBL_END);
				pktsAllow.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.allowedPkts")
					+ "</b> "+
					ApplianceDetailFrame.getLongFormat(details.allowedPackets)+ LBL_END);
				pktsDenied.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.deniedPkts")
					+ "</b> "+
					ApplianceDetailFrame.getLongFormat(details.deniedPackets)+ LBL_END);
				authUsers.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.authUsers")+
					"</b> "+
					ApplianceDetailFrame.getLongFormat(details.authenticatedUsers)+
					LBL_END);
				connections.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.connections")+ "</b> "+
					ApplianceDetailFrame.getLongFormat(details.totalConnections)+" ("+
					ApplianceDetailFrame.getLongFormat(details.activeConnections)+activeConnStr+")"+LBL_END);
				sn.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.sn")+ "</b> "+
					Appliance.formatSerialNumberString(details.serialNumber, true,
					appl.applianceType, appl.rt_model, appl.rt_version)+LBL_END);
				contact.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.contact")
					+ "</b> "+details.contact+ LBL_END);
				location.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.location")
					+ "</b> "+ details.location + LBL_END);
				lastConfig.setText(LBL_HEADER_BOLD +
					Resource.getString("FrontPanelGraphicPanel.lastUpdate.1")+ "</b> "+
					dateFormat1.format(details.lastConfigChange) + tz + " " +  dateFormat2.format(details.lastConfigChange)+ LBL_END);
			}
		}
		/**
		 * Replaces EET with TRT only when the appliance zone ID is Europe/Istanbul; every other
		 * zone passes through unchanged.
		 */
		private String setIstanbulTimeZone(String time)
		{
			if((time.indexOf("EET") != -1) && ("Europe/Istanbul".equals(appl.rt_time.getTimeZone().getID())))
			{
				time = time.replace("EET", "TRT");
			}
			return time;
		}
		
		// adjusts the label borders when the SimSun font is in use
		private void handleSimSun()
		{
			// Reads the font from one label and applies the result to every detail label.
			Font	f	= sysTime.getFont();
			
			if (f == null)
				return;
				
			EZLogger.println("Using JLabel font " + f);
			
			// Compares the US-locale font name so the check does not depend on the default locale.
			if (f.getFontName(Locale.US).equals("SimSun"))
			{
				EZLogger.println("Adjusting details pane font up for SimSun");
				// A border of minus one on top and one at the bottom shifts the text up one pixel
				// while keeping the label's height.
				sysTime.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				sysUpTime.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				logHost.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				lblDimServer.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				valDimServer.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				pktsAllow.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				pktsDenied.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				authUsers.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				connections.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				sn.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				contact.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				location.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				lastConfig.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				lblTdr.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				varTdr.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				lblDNSWatch.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				varDNSWatch.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				lblWgc.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
				varWgc.setBorder(BorderFactory.createEmptyBorder(-1, 0, 1, 0));
			}
		}
	}
	
	// This enhanced LineBorder allows the corner colors to be set
	// (as well as the default line drawn color).
	class LineBorder extends javax.swing.border.LineBorder
	{
		/**
		 * Colour painted over the corner pixels of rounded borders; it stays null with the one-
		 * and two-argument constructors.
		 */
		private Color cornerColor;

		public LineBorder(Color color)
		{
			super(color, 1, false);
		}
		
		public LineBorder(Color color, int thickness)
		{
			super(color, thickness, false);
		}
		
		/**
		 * Takes the outer panel's background as corner colour, read once at construction.
		 */
		public LineBorder(Color color, int thickness, boolean roundedCorners)
		{
			this(color, thickness, roundedCorners, FrontPanelGraphicPanel.this.getBackground());
		}
		
		public LineBorder(Color color, int thickness, boolean roundedCorners, Color cornerColor)
		{
			super(color, thickness, roundedCorners);
			this.cornerColor = cornerColor;
		}
		
		/**
		 * Draws thickness nested rectangles in the line colour, then for rounded borders
		 * overwrites a small triangle of pixels in each corner with cornerColor.
		 */
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
		{
			Color oldColor = g.getColor();
			
			g.setColor(lineColor);
			for (int i = 0; i < thickness; i++)
				g.drawRect(x + i, y + i, width - i - i - 1, height - i - i - 1);
			
			g.setColor(cornerColor);
			if (roundedCorners)
			{
				// For thickness 2 each corner gets three pixels: level 0 paints the corner pixel
				// and level 1 the two pixels on the next diagonal.
				for (int level = 0; level < thickness; level++)
				{
					for (int i = 0; i <= level; i++)
					{
						g.drawLine(i, level - i, i, level - i);
						g.drawLine(width - (level - i) - 1, i, width - (level - i) - 1, i);
						g.drawLine(i, height - (level - i) - 1, i, height - (level - i) - 1);
						g.drawLine(width - (level - i) - 1, height - i - 1,
							width - (level - i) - 1, height - i - 1);
					}
				}
			}
			
			// Restores the caller's colour so later painting with g is unaffected.
			g.setColor(oldColor);
		}
	}
}
