package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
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

/**
 * Outer panel that owns the four sections and the shared image, colour and threshold constants;
 * the inner classes read its fields directly, including appl, frontPanel and layout.
 */
class FrontPanelGraphicPanel extends JPanel {
    private MeterPanel loadPane;
    private MeterPanel trafficPane;
    private InfPanel infPane;
    private DetailsPanel detailsPane;
    private FrontPanel frontPanel;
    private Appliance appl;
    /**
     * Holds the InfPanel's own GridBagLayout, assigned in the InfPanel constructor, so that
     * InfPanel.setMode can swap the drawing pane's constraints; the outer panel uses a separate
     * GridBagLayout set in its own constructor.
     */
    private GridBagLayout layout = null;
    
    /**
     * Interface count at which InfPanel.setMode enlarges the drawing pane padding (ipadx 10 and
     * ipady 245 instead of 0 and 188) and the star renderer moves its inner arrows to 30 pixels
     * inside the outer ones.
     */
    public static final int BIG_INTF_NUM = 20;

    /**
     * Meter lamp icons, one off/on pair per colour; MeterPanel.light picks one of each pair for
     * every lamp on each call.
     */
    private static final ImageIcon meterGreenOffIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/GreenOff.gif"));
    private static final ImageIcon meterGreenOnIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/GreenOn.gif"));
    private static final ImageIcon meterYellowOffIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/YellowOff.gif"));
    private static final ImageIcon meterYellowOnIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/YellowOn.gif"));
    private static final ImageIcon meterRedOffIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/RedOff.gif"));
    private static final ImageIcon meterRedOnIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/RedOn.gif"));

    /**
     * Status icons for ring and centre interfaces in star mode and for the three nodes in triangle
     * mode; each set has an off icon, an on icon (a traffic counter changed) and a block icon (a
     * denied counter changed).
     */
    private static final ImageIcon infStarOffIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarOff.gif"));
    private static final ImageIcon infStarOnIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarOn.gif"));
    private static final ImageIcon infStarBlockIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarBlock.gif"));
    private static final ImageIcon infStarCenterOffIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarCenterOff.gif"));
    private static final ImageIcon infStarCenterOnIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarCenterOn.gif"));
    private static final ImageIcon infStarCenterBlockIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarCenterBlock.gif"));
    private static final ImageIcon infTriOffIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfTriOff.gif"));
    private static final ImageIcon infTriOnIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfTriOn.gif"));
    private static final ImageIcon infTriBlockIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfTriBlock.gif"));

    /**
     * Icons for the mode toggle button, which shows the star icon while in triangle mode and the
     * triangle icon while in star mode, that is, the mode a click requests.
     */
    private static final ImageIcon triangleIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Triangle16.gif"));
    private static final ImageIcon starIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Star16.gif"));

    // index 0 is the unlit arrow
    private static final Image[] triArrowImages = {
        VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows0.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows0.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows0.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows0.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows1.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows2.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows3.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows4.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/TriArrows5.gif")};

    // index 0 is the unlit arrow
    private static final Image[] starArrowImages = {
        VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows0.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows0.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows0.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows0.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows1.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows2.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows3.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows4.gif"),
        VclassClientPlugin.getInstance().getImage("FrontPanel/StarArrows5.gif")};

    /**
     * Single image the star renderer moves along a spoke while animating a centre change; it is
     * painted only while StarInfRenderer.infAnimImage refers to it.
     */
    private static final Image CENTER_INF_ANIM_IMAGE = VclassClientPlugin.getInstance().getImage("FrontPanel/InfAnimation16.gif");

    /**
     * TITLE is used for title strips and outer border lines, STATUS for the outer background and
     * the rounded-corner fill, and DETAILS (black) behind the meters, the drawing pane and the
     * details text.
     */
    private static final Color TITLE_BACKGROUND_COLOR = new Color(227, 227, 227);
    private static final Color STATUS_BACKGROUND_COLOR = new Color(160, 160, 164);
    private static final Color DETAILS_BACKGROUND_COLOR = Color.black;

    /**
     * Thresholds in the same units as the cpuUtil given to setLoadMeter; the lamp count is the
     * number of thresholds the value reaches, so 60 passes 5, 20, 40 and 55 but not 70 and lights
     * four lamps.
     */
    private static final int[] LOAD_METER_LEVELS = { 5, 20, 40, 55, 70, 80, 90, 95};

    private static final double BPS_ADJUST = 0.125;
    /**
     * Fallback maximum for models absent from the map; with 8 levels and 2 green levels it yields
     * the thresholds 868, 2604, 7812, 15625, 31250, 62500, 125000 and 250000.
     */
    private static final long FIREBOX_DEFAULT_BPS = 250000;
    /**
     * Map key of the fallback thresholds; it is inserted after all products, so a product with
     * this model name would have its entry replaced.
     */
    private static final String FIREBOX_DEFAULT_MODEL = "DEFAULT";
    private static final int NUM_TRAFFIC_METER_LEVELS = 8;
    private static final int NUM_TRAFFIC_METER_GREENS = 2;

    /**
     * Maps a model name to its long[] of NUM_TRAFFIC_METER_LEVELS ascending thresholds; it is a
     * raw HashMap, so readers cast the value back to long[].
     */
    private HashMap trafficMeterMap = new HashMap();

    public static final int MODE_TRIANGLE = 1;
    public static final int MODE_STAR = 2;

    /**
     * Order matters here: appl and the threshold map are set before the sections are built, and
     * building infPane also assigns the outer layout field that setMode relies on. The constructor
     * ends by blocking on a MediaTracker until the 18 arrow images registered with it have
     * finished loading.
     */
    public FrontPanelGraphicPanel(FrontPanel frontPanel) {
        this.frontPanel = frontPanel;
        appl = frontPanel.getAppliance();
        initTrafficMeterMap();

        infPane = new InfPanel(Resource.getString("FrontPanelGraphicPanel.status"));
        trafficPane = new MeterPanel(Resource.getString("FrontPanelGraphicPanel.traffic"));
        loadPane = new MeterPanel(Resource.getString("FrontPanelGraphicPanel.load"));
        detailsPane = new DetailsPanel(Resource.getString("FrontPanelGraphicPanel.detail"));

        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), // default border type for the look and feel
                                                     BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        setBackground(STATUS_BACKGROUND_COLOR);

        setLayout(new GridBagLayout());

        // Only the details section gets vertical weight (weighty 1, fill BOTH), so extra height
        // goes to it; the three upper sections fill horizontally, keep their preferred heights and
        // each have a 3-pixel gap below.
        add(infPane, (new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 3, 0), 0, 0)));
        add(trafficPane, (new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 3, 0), 0, 0)));
        add(loadPane, (new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 3, 0), 0, 0)));
        add(detailsPane, (new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.WEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(0, 0, 3, 0), 0, 0)));

        // Tracker IDs run from 0 to 8 for the triangle arrows and from 9 to 17 for the star
        // arrows; waitForAll returns once each image has loaded or failed, and only an
        // interruption reaches the catch, which rethrows it unchecked and aborts construction.
        MediaTracker tracker = new MediaTracker(this);

        for (int i = 0; i < triArrowImages.length; i++) {
            tracker.addImage(triArrowImages[i], i);
        }

        for (int i = 0; i < starArrowImages.length; i++) {
            tracker.addImage(starArrowImages[i], triArrowImages.length + i);
        }

        try {
            tracker.waitForAll();
        } catch (Exception e) {
            throw new RuntimeException("Failed to load an image\n" + e.toString());
        }
    }

    /**
      * Populates the trafficMeter Hash Map with values for the various models.
      */
    private void initTrafficMeterMap() {
        // Models whose maxBps is 0 get no entry, so setTrafficMeter serves them the DEFAULT
        // thresholds and logs the fallback on every call.
        List<ProductInfo> productList = ModelInfo.getProductList();

        for (ProductInfo product : productList) {
            long maxBps = product.getMaxBps();
            if (maxBps != 0) {
                trafficMeterMap.put(product.getModelName(),
                                    initTrafficLevels(NUM_TRAFFIC_METER_LEVELS, maxBps, NUM_TRAFFIC_METER_GREENS));
            }
        }

        trafficMeterMap.put(FIREBOX_DEFAULT_MODEL,
                            initTrafficLevels(NUM_TRAFFIC_METER_LEVELS, FIREBOX_DEFAULT_BPS, NUM_TRAFFIC_METER_GREENS));
    }

    /**
      * Populates an array with traffic levels for a give model based on the max
      * throughput of the appliance in Bps.
      *
      * @param numTrafficMeterLevels the number of levels on the meter
      * @param maxBps the maximum throughput of the device in bytes per sec, typically from product info
      * @param numGreenLevels the number of levels on the meter that display a green light
      * @return a long array representing the traffic for each level on the meter in increasing throughput
      */
    private long[] initTrafficLevels(int numTrafficMeterLevels, long maxBps, int numGreenLevels) {
        long[] levels = new long[numTrafficMeterLevels];

        //the highest level of meter traffic is the max throughput of the box
        levels[numTrafficMeterLevels - 1] = maxBps;

        //the other thresholds of the meter are a fraction of the next higher level
        //except that the green levels use a smaller fraction
        for (int j = numTrafficMeterLevels - 2; j >= 0; j--) {
            // Example with maxBps 250000, 8 levels and 2 greens: index 7 is 250000, indexes 6 to 2
            // halve it to 125000, 62500, 31250, 15625 and 7812 (integer division), and indexes 1
            // and 0 divide by three to 2604 and 868. The array stays ascending for any positive
            // maxBps, and numTrafficMeterLevels must be at least 1.
            if (j >= numGreenLevels) {
                levels[j] = levels[j + 1] / 2;
            } else {
                levels[j] = levels[j + 1] / 3;
            }
        }

        return levels;
    }

    /**
     * Cleared on the first paint so that the size capture in paint runs only once.
     */
    private boolean fpFirstPaint = true;

    public void paint(Graphics g) {
        // By the first paint the sections have been laid out, so getSize returns their real sizes,
        // and those become their maximum sizes.
        if (fpFirstPaint) {
            fpFirstPaint = false;

            infPane.setMaximumSize(infPane.getSize());
            trafficPane.setMaximumSize(trafficPane.getSize());
            loadPane.setMaximumSize(loadPane.getSize());
        }

        super.paint(g);
    }

    /**
     * Returns the value of the interface being shown in the center of the star meter.
     * @return int - 0 if the center interface has not been set
     */
    public int getCenterInf() {
        // Delegates to InfPanel; the value stays 0 until a star-mode click moves the centre.
        return infPane.getCenterInf();
    }

    /**
     * Sets the mode for the interface meter.
     * @param mode Either MODE_TRIANGLE or MODE_STAR
     * @param numInf the number of interfaces to draw
     * @param numInfForStar the number of interfaces tracked in star mode
     */
    public void setMode(int mode, int numInf, int numInfForStar) {
        infPane.setMode(mode, numInf, numInfForStar);
    }

    /* Sets the traffic info for the meter. */
    public void setInterfaceTraffic(FrontPanel.InterfaceTrafficInfo[] trafficInfo) {
        // InfPanel forwards straight to its current renderer, which is null before the first
        // setMode, so this call throws until then.
        infPane.setTrafficInfo(trafficInfo);
    }

    /**
     * Sets the tool tips of the interfaces.
     * @param text the tool tip text per interface
     */
    public void setInterfaceToolTips(String[] text) {
        infPane.setInterfaceToolTips(text);
    }

    /**
     * Clears the data, in effect, shutting the meters down.
     */
    public void clearInterfaceTraffic() {
        infPane.clearTrafficInfo();
    }

    /**
     * Sets the amount of traffic in kBytes and the sampling period in seconds used to calculate
     * the rate. Sets the number of lights on the gauge.
     * @param kbytes the total kBytes transferred.
     * @param secs the number of seconds between samples or 0 if it was not able to be captured.
     **/
    public void setTrafficMeter(long kbytes, long secs) {
        // Lights 0 to 8 lamps. With secs 0 no rate is computed and the meter goes dark, yet kbytes
        // is still stored, so the next call measures from this sample; the very first call
        // measures from the initial raw value 0.
        int level = 0;

        if (secs != 0) {
            // The rate is the kilobyte delta divided by the interval in integer arithmetic; a
            // counter that went backwards gives a negative rate, which is below every threshold
            // built from a positive maximum and lights nothing.
            long kbps = (kbytes - trafficPane.getRawValue()) / secs;
            // The lookup uses the appliance's current rt_model on each call, so a model change
            // picks up other thresholds without rebuilding the map.
            long[] levels = ((long[])trafficMeterMap.get(appl.rt_model));

            if (levels == null) {
                levels = ((long[])trafficMeterMap.get(FIREBOX_DEFAULT_MODEL));
                EZLogger.println("Traffic Meter Levels not found for model '" + appl.rt_model + "'; using defaults");
            }

            // Counts the thresholds the rate reaches: with the DEFAULT table a rate of 20000
            // passes 868, 2604, 7812 and 15625 but stops at 31250, giving level 4, while a rate of
            // 250000 or more gives 8.
            while ((level < levels.length) && (kbps >= levels[level])) {
                level++;
            }
        }

        // save the value for the next rate calculation
        trafficPane.setRawValue(kbytes);
        trafficPane.light(level);
    }

    /**
     * Clears the data, in effect, shutting the meters down.
     */
    public void clearTrafficMeter() {
        // Only turns the lamps off; rawValue is kept, so the next setTrafficMeter still measures
        // its delta from the last stored sample.
        trafficPane.light(0);
    }

    /**
     * Sets the load meter value. Sets the number of lights on the gauge.
     * @param cpuUtil the CPU utilization.
     **/
    public void setLoadMeter(double cpuUtil) {
        int level = 0;

        // The negated < test matches >= for ordinary numbers; NaN passes every test in this form
        // and lights all eight lamps, as does any value of 95 or more.
        while ((level < LOAD_METER_LEVELS.length) && !(cpuUtil < LOAD_METER_LEVELS[level])) {
            level++;
        }

        loadPane.light(level);
    }

    /**
     * Clears the data, in effect, shutting the meters down.
     */
    public void clearLoadMeter() {
        loadPane.light(0);
    }

    /**
     * Sets the info in the Details panel
     * @param detailInfo
     */
    public void setDetailInfo(FrontPanel.DetailInfo detailInfo) {
        // DetailsPanel casts the owning appliance to VclassAppliance on every call.
        detailsPane.setDetailInfo(detailInfo);
    }

    // interface traffic meter, drawn as a triangle or a star
    class InfPanel extends JPanel {
        /**
         * Interface count last passed to setMode; a change forces a redraw.
         */
        private int numInf = 0;
        /**
         * Interface shown at the star centre; only the setCenterInf thread writes it, after its
         * animation, and both renderers and the mouse listener read it.
         */
        private int centerInf = 0;
        /**
         * Centre before the most recent setCenterInf call; it starts at 1 while centerInf starts
         * at 0.
         */
        private int oldCenterInf = 1;
        /**
         * Copies of the last counters given to setTrafficInfo, passed to the renderer as the
         * previous sample; each redraw in setMode resets it, to null in triangle mode or to one
         * zeroed record of numInfForStar slots in star mode.
         */
        private FrontPanel.InterfaceTrafficInfo[] trafficInfo;
        private boolean infChanged;
        private InfRenderer infRenderer;
        private TriangleInfRenderer triInfRenderer;
        private StarInfRenderer starInfRenderer;
        /**
         * Starts at -1, which matches neither mode, so the first setMode always installs a
         * renderer.
         */
        private int mode = -1;
        private JPanel drawingPane;
        /**
         * Toggle in the title bar; its icon and tool tip name the mode a click would switch to.
         */
        private JButton stateBtn = new JButton();

        /**
         * Lays out a title row holding the title and a one-button toolbar, and below it the black
         * drawing pane where the active renderer places labels and arrows. Both renderers are
         * created here, but none is active until setMode, so infRenderer is null at first and the
         * drawing pane paints only its background and border.
         */
        public InfPanel(String title) {
            JPanel titlePane = new JPanel(new GridBagLayout());

            titlePane.setBackground(STATUS_BACKGROUND_COLOR);

            JLabel lblTitle = new JLabel("<html>" + "<b>" + title + "</b>" + "</html>");

            titlePane.add(lblTitle,
                          (new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 5, 5, 5), 0, 0)));

            JToolBar tb = new JToolBar();

            tb.setRollover(true);
            tb.setFloatable(false);
            tb.setBorderPainted(false);

            tb.setBackground(STATUS_BACKGROUND_COLOR);

            titlePane.add(tb,
                          (new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 5), 0, 0)));

            //custom toolbar button
            tb.add(stateBtn);
            // Only asks the owning FrontPanel for the other mode; this panel's mode and renderer
            // change when setMode is next called.
            stateBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (mode == MODE_STAR) {
                        frontPanel.changeInfMode(MODE_TRIANGLE);
                    } else {
                        frontPanel.changeInfMode(MODE_STAR);
                    }
                }
            });

            stateBtn.setPreferredSize(new Dimension(triangleIcon.getIconWidth() + 5,
                                                    triangleIcon.getIconHeight() + 5));

            stateBtn.setBackground(STATUS_BACKGROUND_COLOR);

            triInfRenderer = new TriangleInfRenderer();
            starInfRenderer = new StarInfRenderer();

            // super.paint draws the background, border and labels first, and the renderer then
            // paints its arrows over them; the null check covers paints that happen before the
            // first setMode.
            drawingPane = new JPanel() {
                public void paint(Graphics g) {
                    super.paint(g);

                    if (infRenderer != null) {
                        infRenderer.paint(g);
                    }
                }
            };

            drawingPane.setBorder(new LineBorder(TITLE_BACKGROUND_COLOR, 2, true,
                                                 STATUS_BACKGROUND_COLOR));
            drawingPane.setBackground(DETAILS_BACKGROUND_COLOR);
            // Null layout, because both renderers position every label with setBounds computed
            // from the pane's current width and height.
            drawingPane.setLayout(null);

            // Stored in the outer layout field so setMode can later change the drawing pane's
            // padding; the ipady of 188 below is the padding used for fewer than BIG_INTF_NUM
            // interfaces.
            layout = new GridBagLayout();
            setLayout(layout);
            add(titlePane,
                (new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0)));
            add(drawingPane,
                (new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 188)));
        }

        /**
         * Sets the mode for the interface meter.
         * @param mode Either MODE_TRIANGLE or MODE_STAR
         */
        public void setMode(int mode, int numInf, int numInfForStar) {
            // A mode switch stops the old renderer's light thread before swapping renderers; an
            // unknown mode throws after that stop but before mode, numInf or infRenderer change. A
            // redraw happens only when the mode or the interface count changes, and it resets the
            // stored counters, lays out the pane again and may grow the window.
            boolean redraw = false;

            if (mode != this.mode) {
                if (infRenderer != null) {
                    infRenderer.stopArrowLights();
                }

                switch (mode) {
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
            int oldNumInf = this.numInf;

            if (numInf != this.numInf) {
                redraw = true;
            }

            this.numInf = numInf;

            if (redraw) {
                // Locks the same monitor as the renderer's synchronized draw and setTrafficInfo,
                // so no traffic update runs between the counter reset and the redraw; draw
                // re-enters this monitor without blocking.
                synchronized (infRenderer) {
                    // Padding changes only when the count crosses BIG_INTF_NUM: going from 8 to 24
                    // interfaces switches to ipadx 10 and ipady 245, going from 24 back to 8
                    // restores 0 and 188, and going from 8 to 12 leaves the padding alone.
                    if (numInf >= BIG_INTF_NUM && oldNumInf < BIG_INTF_NUM) {
                        layout.setConstraints(drawingPane,
                                              new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 10, 245));
                    }
                    else if (oldNumInf >= BIG_INTF_NUM && numInf < BIG_INTF_NUM) {
                        layout.setConstraints(drawingPane,
                                              new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 188));
                    }
                    // In star mode the previous sample becomes a zeroed record for the current
                    // centre, so any nonzero counter shows as changed on the next update; in
                    // triangle mode the renderer builds its own zeroed record when it receives
                    // null.
                    trafficInfo = null;
                    if (mode == MODE_STAR) {
                        trafficInfo = new FrontPanel.InterfaceTrafficInfo[1];
                        trafficInfo[0] = new FrontPanel.InterfaceTrafficInfo();
                        trafficInfo[0].inTraffic = new long[numInfForStar];
                        trafficInfo[0].outTraffic = new long[numInfForStar];
                        trafficInfo[0].denied = new long[numInfForStar];
                        trafficInfo[0].id = getCenterInf();
                    }

                    // draw lays out for the pane's current size; InfRenderer.paint draws again
                    // whenever a later paint sees a different pane width.
                    infRenderer.draw(numInf);

                    // extend the window if needed
                    Container c = getTopLevelAncestor();
                    int moreHeight = FrontPanelGraphicPanel.this.getPreferredSize().height
                            - FrontPanelGraphicPanel.this.getHeight();
                    moreHeight = (moreHeight < 0 ? 0 : moreHeight);

                    if (moreHeight > 0) {
                        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                        Rectangle bounds = env.getMaximumWindowBounds();

                        if ((moreHeight + c.getHeight()) < bounds.height) {
                            c.setSize(c.getWidth(), c.getHeight() + moreHeight);
                        }
                    }
                }
            }
        }

        /**
          * Returns the value of the interface being shown in the center of the star meter.
          * @return int - 0 if the center interface has not been set
          */
        public int getCenterInf() {
            return centerInf;
        }

        /**
          * Changes the information for the interface currently being displayed on the star
          * meter and animates the center interface update process.
          *
          * @param centerInf The interface used for the center of the star - rotating
          *        this interface out of the center should result in its position being
          *        filled with interface 0
          */
        private void setCenterInf(int centerInf) {
            // Forward variant: the animation runs from the ring toward the centre.
            setCenterInf(centerInf, false);
        }

        /**
         * Changes the information for the interface currently being displayed on the star
         * meter and animates the center interface update process.
         *
         * @param centerInf The interface used for the center of the star - rotating
         *        this interface out of the center should result in its position being
         *        filled with interface 0 if it is not already interface 0
         * @param reverse Set <code>true</code> to animate the transition from the center outward.
         */
        private void setCenterInf(int centerInf, final boolean reverse) {
            // Runs the animation and redraw on a new thread, so the mouse handler returns at once,
            // and centerInf changes only after the 50 ms animation frames finish. Inside run,
            // centerInf is the parameter while InfPanel.this.centerInf is the field. The redraw
            // uses numInfForStar, read from the stored star-mode record, or 6 when no record is
            // stored.
            oldCenterInf = this.centerInf;

            new Thread(new Runnable() {
                public void run() {
                    infRenderer.animateCenterInfChange(InfPanel.this.centerInf, centerInf, reverse);

                    InfPanel.this.centerInf = centerInf;

                    if (trafficInfo != null) {
                        infRenderer.draw(trafficInfo[0].inTraffic.length);
                    } else {
                        infRenderer.draw(6);
                    }
                }
            }).start();
        }

        /**
         * @param newTrafficInfo the current traffic counters
         */
        public void setTrafficInfo(FrontPanel.InterfaceTrafficInfo[] newTrafficInfo) {
            // The renderer compares the stored previous copies with the new sample before those
            // copies are replaced, and change detection depends on this order. The stored array
            // then holds clone() results of each element rather than the caller's objects.
            infRenderer.setTrafficInfo(trafficInfo, newTrafficInfo);

            trafficInfo = new FrontPanel.InterfaceTrafficInfo[newTrafficInfo.length];

            for (int i = 0; i < trafficInfo.length; i++) {
                trafficInfo[i] = (FrontPanel.InterfaceTrafficInfo)newTrafficInfo[i].clone();
            }
        }

        /**
         * @param text the tool tip text per interface
         */
        public void setInterfaceToolTips(String[] text) {
            // Triangle mode keeps the base no-op; star mode applies the texts to its ring and
            // centre labels.
            infRenderer.setInterfaceToolTips(text);
        }

        /**
          * Clears the data, in effect, shutting the meters down.
          */
        public void clearTrafficInfo() {
            // Old and new are the same array, so no counter differs. Every arrow goes unlit and
            // the icons show offline. With no stored counters there is nothing to compare.
            if (trafficInfo == null) {
                return;
            }

            infRenderer.setTrafficInfo(trafficInfo, trafficInfo);
        }

        /**
         * Shared machinery of both diagrams. Subclasses size three [source][destination] matrices
         * in their draw: arrowImages holds the frame each arrow shows, arrowLightMap marks the
         * arrows that saw traffic in the last sample, and arrowTransforms says where each arrow is
         * drawn. draw holds PAINT_LOCK with allowPaint false while it rebuilds, and _paint takes
         * the same lock, so no arrow paint runs while a draw is rebuilding.
         */
        abstract class InfRenderer {
            /**
             * Interval between frames of the arrow-light cycle.
             */
            private static final long SLEEP_TIME = 200;
            protected static final String LBL_HEADER = "<html><font color=#FFFBF1>";
            protected static final String LBL_TAILER = "</font></html>";
            protected final Color fontColor = new Color(0xFFFBF1);

            /**
             * Current frame-cycling task, replaced on every startArrowLights.
             */
            private ArrowLightsThread arrowLightsThread = null;
            /**
             * Pane width at the last paint-time check; it starts at 0, so the first paint with a
             * real width triggers a draw.
             */
            private int oldWidth = 0;
            protected int numInf = 0;
            protected Image[][] arrowImages;
            protected boolean[][] arrowLightMap;
            protected AffineTransform[][] arrowTransforms;
            /**
             * Frame index shared by all arrows, advanced modulo getNumArrowStates on each tick.
             */
            protected int lightState = 0;
            /**
             * An instance of an empty class, used only as a monitor.
             */
            protected final Object PAINT_LOCK = new PaintLock();
            /**
             * False while draw rebuilds; _paint skips drawing arrows entirely then.
             */
            protected boolean allowPaint = true;

            abstract public void draw(int numInf);

            abstract protected void _paint(Graphics g);

            abstract public void setTrafficInfo(FrontPanel.InterfaceTrafficInfo[] oldTrafficInfo,
                                                FrontPanel.InterfaceTrafficInfo[] newTrafficInfo);

            abstract protected Image getArrowImage(int index);

            abstract protected int getNumArrowStates();

            /**
             * Triangle mode has no centre, so the base does nothing and setCenterInf only runs its
             * redraw.
             */
            protected void animateCenterInfChange(int oldCenterInf, int newCenterInf, boolean reverse) {
            }

            public void setInterfaceToolTips(String[] text) {
            }


            protected class PaintLock {
            }

            /**
             * A width change since the last check triggers a full draw before painting, so
             * resizing lays out the labels and arrows again; changes in height alone do not.
             */
            public void paint(Graphics g) {
                if (oldWidth != drawingPane.getWidth()) {
                    draw(numInf);
                    oldWidth = drawingPane.getWidth();
                }

                _paint(g);
            }

            /**
             * Only records the state; the arrow image changes on the light thread's next tick, up
             * to 200 ms later.
             */
            protected void lightArrow(int src, int dst, boolean light) {
                arrowLightMap[src][dst] = light;
            }

            /**
             * Stops the previous task's loop and then starts a new thread; the old thread exits
             * after finishing its current tick and sleep, so both may run for a moment.
             */
            protected void startArrowLights() {
                if (arrowLightsThread != null) {
                    arrowLightsThread.stopLights();
                }

                arrowLightsThread = new ArrowLightsThread();
                new Thread(arrowLightsThread, "Arrow Light Thread").start();
            }

            protected void stopArrowLights() {
                if (arrowLightsThread != null) {
                    arrowLightsThread.stopLights();
                }
            }

            /**
             * Each tick advances lightState, gives every marked arrow the frame at that index and
             * every other arrow frame 0, repaints and sleeps. Both image tables repeat the index-0
             * image in entries 1 to 3, so a marked arrow looks unlit for states 0 to 3 and steps
             * through five lit frames in states 4 to 8, a 9-tick, 1800 ms cycle.
             */
            class ArrowLightsThread implements Runnable {
                private boolean lightsRunning = true;

                public void run() {
                    // Any exception in a tick, such as an interrupted sleep, is swallowed and the
                    // loop continues; only stopLights ends it.
                    while (lightsRunning) {
                        try {
                            lightState = (lightState + 1) % getNumArrowStates();

                            for (int i = 0; i < arrowLightMap.length; i++) {
                                for (int j = 0; j < arrowLightMap[i].length; j++) {
                                    if (arrowLightMap[i][j]) {
                                        arrowImages[i][j] = getArrowImage(lightState);
                                    } else {
                                        arrowImages[i][j] = getArrowImage(0);
                                    }
                                }
                            }

                            drawingPane.repaint();
                            Thread.sleep(SLEEP_TIME);
                        } catch (Exception e) {
                        }
                    }
                }

                /**
                 * Only clears the flag and does not interrupt, so the thread stops after the
                 * current tick's sleep.
                 */
                public void stopLights() {
                    lightsRunning = false;
                }
            }
        }

        /**
         * Fixed three-node diagram. Index 0 is the trusted node, 1 the external node and 2 the
         * optional node, as shown by which icon setTrafficInfo changes for each index; the six
         * off-diagonal cells of the 3x3 matrices are the arrows between nodes.
         */
        private class TriangleInfRenderer extends InfRenderer {
            private JLabel lblExternal = new JLabel(Resource.getString("FrontPanelGraphicPanel.allExternal"));
            private JLabel lblTrusted = new JLabel(Resource.getString("FrontPanelGraphicPanel.allTrusted"));
            private JLabel lblOptional = new JLabel(Resource.getString("FrontPanelGraphicPanel.allOptional"));
            private JLabel lblExternalIcon = new JLabel();
            private JLabel lblTrustedIcon = new JLabel();
            private JLabel lblOptionalIcon = new JLabel();

            public TriangleInfRenderer() {
                //interfaces start offline
                lblExternalIcon.setIcon(infTriOffIcon);
                lblTrustedIcon.setIcon(infTriOffIcon);
                lblOptionalIcon.setIcon(infTriOffIcon);

                arrowImages = new Image[3][3];
                arrowLightMap = new boolean[3][3];
                arrowTransforms = new AffineTransform[3][3];

                lblExternal.setForeground(fontColor);
                lblTrusted.setForeground(fontColor);
                lblOptional.setForeground(fontColor);
            }

            /**
             * Synchronized on the renderer and holding PAINT_LOCK, it stops the lights, adds the
             * six labels again at positions derived from the pane size, rebuilds the transforms,
             * resets the arrows to frame 0 and restarts the lights. Example: a pane 300 wide and
             * 200 high with a 30-pixel icon puts the external icon at x 135, y 36, and the two
             * lower icons at y 200 - 74 + 4 = 130 and x 81 and 131.
             */
            synchronized public void draw(int numInf) {
                this.numInf = numInf;

                synchronized (PAINT_LOCK) {
                    allowPaint = false;
                    stopArrowLights();

                    int centerX = drawingPane.getWidth() / 2;
                    int centerOffsetX = 50;
                    int height = drawingPane.getHeight();
                    int iconH = infTriOffIcon.getIconHeight();
                    int iconH2 = infTriOffIcon.getIconHeight() / 2;

                    drawingPane.removeAll();
                    drawingPane.add(lblExternal);
                    drawingPane.add(lblExternalIcon);
                    drawingPane.add(lblTrusted);
                    drawingPane.add(lblTrustedIcon);
                    drawingPane.add(lblOptional);
                    drawingPane.add(lblOptionalIcon);
                    lblExternalIcon.setBounds(centerX - iconH2, 36, iconH, iconH);
                    lblExternal.setBounds(centerX - 26, 21, 70, 12);
                    lblTrustedIcon.setBounds(centerX - centerOffsetX - (iconH2 + 4), height - (5 + 20 + iconH + 19) + 4, iconH, iconH);
                    lblTrusted.setBounds(centerX - centerOffsetX - (iconH2 + 4 + 3 + 12), height - 44 + 4, 70, 12);
                    lblOptionalIcon.setBounds(centerX + centerOffsetX - (iconH2 + 4), height - (5 + 20 + iconH + 19) + 4, iconH, iconH);
                    lblOptional.setBounds(centerX + centerOffsetX - (16 + iconH2 + 4), height - 44 + 4, 70, 12);

                    // Each arrow is anchored next to one of the icons placed above and turned by a
                    // fixed rotation in radians, except [2][0], which has none; the icons must be
                    // positioned first because these translations read their locations.
                    arrowTransforms[2][1] = new AffineTransform();
                    arrowTransforms[2][1].translate(lblExternalIcon.getLocation().getX() + lblExternalIcon.getWidth() + 5, lblExternalIcon.getLocation().getY() + lblExternalIcon.getHeight() - 1);
                    arrowTransforms[2][1].rotate(1.0384704162444356);

                    arrowTransforms[0][1] = new AffineTransform();
                    arrowTransforms[0][1].translate(lblExternalIcon.getLocation().getX() + 12, lblExternalIcon.getLocation().getY() + lblExternalIcon.getHeight() + 8);
                    arrowTransforms[0][1].rotate(2.138027845000863);

                    arrowTransforms[1][0] = new AffineTransform();
                    arrowTransforms[1][0].translate(lblTrustedIcon.getLocation().getX() + 12, lblTrustedIcon.getLocation().getY() - 8);
                    arrowTransforms[1][0].rotate(5.279620498590656);

                    arrowTransforms[2][0] = new AffineTransform();
                    arrowTransforms[2][0].translate(lblTrustedIcon.getLocation().getX() + lblTrustedIcon.getWidth() + 5, lblTrustedIcon.getLocation().getY() + 4);

                    arrowTransforms[0][2] = new AffineTransform();
                    arrowTransforms[0][2].translate(lblOptionalIcon.getLocation().getX() - 5, lblOptionalIcon.getLocation().getY() + lblOptionalIcon.getSize().getHeight());
                    arrowTransforms[0][2].rotate(Math.PI);

                    arrowTransforms[1][2] = new AffineTransform();
                    arrowTransforms[1][2].translate(lblOptionalIcon.getLocation().getX() - 6, lblOptionalIcon.getLocation().getY() + 1);
                    arrowTransforms[1][2].rotate(4.180063069834229);

                    // Diagonal cells stay null and _paint skips them; arrowLightMap is left as it
                    // is, so arrows marked by the last sample light up again on the next tick.
                    for (int i = 0; i < arrowImages.length; i++) {
                        for (int j = 0; j < arrowImages[i].length; j++) {
                            if (i != j) {
                                arrowImages[i][j] = triArrowImages[0];
                            }
                        }
                    }

                    allowPaint = true;
                    startArrowLights();
                }

                // Resolves to InfPanel's repaint, since the renderer is not itself a component.
                repaint();
            }

            /**
             * The unlocked allowPaint test skips arrow drawing while a draw is under way instead
             * of waiting on the lock; the locked loop then draws each off-diagonal arrow with its
             * transform.
             */
            public void _paint(Graphics g) {
                if (allowPaint) {
                    synchronized (PAINT_LOCK) {
                        Graphics2D g2 = (Graphics2D)g;

                        for (int i = 0; i < arrowImages.length; i++) {
                            for (int j = 0; j < arrowImages[i].length; j++) {
                                if (i != j) {
                                    g2.drawImage(arrowImages[i][j], arrowTransforms[i][j], drawingPane);
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Synchronized against draw and against the redraw in setMode. With no previous sample
             * it compares against zeroed counters, so the first update lights every arrow with a
             * nonzero count. Callers must supply at least three records, each outTraffic no longer
             * than three entries and no longer than the previous record's, since indexes 0 to 2
             * are read unconditionally.
             */
            synchronized public void setTrafficInfo(FrontPanel.InterfaceTrafficInfo[] oldTrafficInfo,
                                                    FrontPanel.InterfaceTrafficInfo[] newTrafficInfo) {
                if (oldTrafficInfo == null) {
                    oldTrafficInfo = new FrontPanel.InterfaceTrafficInfo[newTrafficInfo.length];

                    for (int i = 0; i < oldTrafficInfo.length; i++) {
                        oldTrafficInfo[i] = new FrontPanel.InterfaceTrafficInfo();

                        oldTrafficInfo[i].outTraffic = new long[newTrafficInfo[i].outTraffic.length];
                        oldTrafficInfo[i].inTraffic = new long[newTrafficInfo[i].inTraffic.length];
                        oldTrafficInfo[i].denied = new long[1];
                    }
                }

                //set the interfaces to offline (eventually some may move to online)
                lblTrustedIcon.setIcon(infTriOffIcon);
                lblExternalIcon.setIcon(infTriOffIcon);
                lblOptionalIcon.setIcon(infTriOffIcon);

                for (int i = 0; i < newTrafficInfo.length; i++) {
                    for (int j = 0; j < newTrafficInfo[i].outTraffic.length; j++) {
                        if (newTrafficInfo[i].outTraffic[j] != oldTrafficInfo[i].outTraffic[j]) {
                            lightArrow(i, j, true);

                            // Each changed counter turns on just one icon, the first of trusted
                            // (0), external (1) and optional (2) whose index equals i or j; a
                            // change at [1][2] or [2][1] turns on external, and optional turns on
                            // only from cell [2][2].
                            if ((i == 0) || (j == 0)) {
                                lblTrustedIcon.setIcon(infTriOnIcon);
                            } else if ((i == 1) || (j == 1)) {
                                lblExternalIcon.setIcon(infTriOnIcon);
                            } else if ((i == 2) || (j == 2)) {
                                lblOptionalIcon.setIcon(infTriOnIcon);
                            }
                        } else {
                            lightArrow(i, j, false);
                        }
                    }
                }

                // The block checks run after the on/off pass, so a changed denied count overrides
                // an icon that traffic has just turned on.
                if (newTrafficInfo[0].denied[0] != oldTrafficInfo[0].denied[0]) {
                    lblTrustedIcon.setIcon(infTriBlockIcon);
                }

                if (newTrafficInfo[1].denied[0] != oldTrafficInfo[1].denied[0]) {
                    lblExternalIcon.setIcon(infTriBlockIcon);
                }

                if (newTrafficInfo[2].denied[0] != oldTrafficInfo[2].denied[0]) {
                    lblOptionalIcon.setIcon(infTriBlockIcon);
                }
            }

            protected Image getArrowImage(int index) {
                return triArrowImages[index];
            }

            protected int getNumArrowStates() {
                return triArrowImages.length;
            }
        }

        /**
         * Star diagram: the centre interface sits in the middle and every other interface on a
         * ring, with a pair of arrows on each spoke. The matrices are numInf by numInf, but only
         * the centre's row and column get transforms and are painted.
         */
        private class StarInfRenderer extends InfRenderer {
            private JLabel[] lblInfIcons;
            private JLabel[] lblInf;
            private JLabel lblCenterIcon;
            private JLabel lblCenter;
            private int centerX;
            private int centerY;
            private double angleOffset;
            private double radians;
            private int radius;
            private Image infAnimImage;
            private AffineTransform infAnimTrans;
            /**
             * Animation settings: the spoke travel is split into radius/6-pixel steps, starting 8
             * pixels inside the ring radius and stopping 8 pixels from the centre, with 50 ms per
             * frame.
             */
            private static final int CENTER_ANIM_STEPS = 6;
            private static final long CENTER_ANIM_DELAY = 50; // millis
            private static final int CENTER_ANIM_RADIUS_OFFSET = 8;
            private static final int CENTER_ANIM_END_OFFSET = 8;

            private static final int LBL_INF_ICON_WIDTH = 14;
            private static final int LBL_INF_ICON_HEIGHT = 14;
            private static final int LBL_INF_WIDTH = 26;
            private static final int LBL_INF_HEIGHT = 12;
            private static final int LBL_CENTER_ICON_WIDTH = 34;
            private static final int LBL_CENTER_ICON_HEIGHT = 21;
            private static final int LBL_ARROW_ICON_WIDTH = 15;
            private static final int LBL_ARROW_ICON_HEIGHT = 14;

            private StarInfRenderer() {
            }

            /**
             * Builds fresh labels and listeners on every call and discards the old ones through
             * removeAll, so tool tips set earlier by setInterfaceToolTips are replaced with
             * frontPanel.getInfStarToolTip values.
             */
            synchronized public void draw(int numInf) {
                this.numInf = numInf;

                synchronized (PAINT_LOCK) {
                    allowPaint = false;
                    stopArrowLights();
                    lblInfIcons = new JLabel[numInf];

                    for (int i = 0; i < lblInfIcons.length; i++) {
                        lblInfIcons[i] = new JLabel();

                        lblInfIcons[i].setIcon(infStarOffIcon);
                        lblInfIcons[i].addMouseListener(new InfMouseListener(i, lblInfIcons[i]));
                        lblInfIcons[i].setToolTipText(frontPanel.getInfStarToolTip(i));
                    }

                    lblInf = new JLabel[numInf];

                    // Ring labels read eth0, eth1 and so on for up to ten interfaces, and bare
                    // numbers above that; the centre label always has the prefix.
                    String ethStr = "";
                    if (numInf <= 10)
                        ethStr = "eth";

                    for (int i = 0; i < numInf; i++) {
                        lblInf[i] = new JLabel(ethStr + i);
                        lblInf[i].setForeground(fontColor);
                        lblInf[i].addMouseListener(new InfMouseListener(i, lblInf[i]));
                        lblInf[i].setToolTipText(frontPanel.getInfStarToolTip(i));
                    }

                    lblCenter = new JLabel("eth" + centerInf);
                    lblCenter.setForeground(fontColor);
                    lblCenter.setToolTipText(frontPanel.getInfStarToolTip(centerInf));

                    lblCenterIcon = new JLabel(infStarCenterOffIcon);
                    lblCenterIcon.addMouseListener(new InfMouseListener(centerInf, lblCenterIcon));
                    lblCenterIcon.setToolTipText(frontPanel.getInfStarToolTip(centerInf));

                    int numOutsideInf = lblInfIcons.length;

                    centerX = drawingPane.getWidth() / 2;
                    centerY = drawingPane.getHeight() / 2;
                    // The ring radius leaves room for the centre icon's height plus 3 pixels
                    // inside half the pane height. Example: a 250-pixel pane gives centerY 125 and
                    // radius 101, and with 8 interfaces there are 7 ring slots 2π/7 apart.
                    radius = (centerY - LBL_CENTER_ICON_HEIGHT - 3);

                    int numPoints = numOutsideInf - 1;

                    radians = (1.0 / numPoints) * (2.0 * Math.PI);

                    drawingPane.removeAll();

                    angleOffset = getAngleOffset(numPoints);

                    int j = 0;

                    // j counts the ring slots already used, skipping the centre, so each ring
                    // interface sits at slot j+1; arrowPos below and animateCenterInfChange use
                    // the same slot numbering.
                    for (int i = 0; i < numInf; i++) {
                        if (i != centerInf) {
                            int offsetInfX = (int)(radius * Math.cos(((j + 1) * radians) + angleOffset));
                            int offsetInfY = (int)(radius * Math.sin(((j + 1) * radians) + angleOffset));

                            lblInfIcons[i].setBounds((int)(centerX - (LBL_INF_ICON_WIDTH / 2.0)) + offsetInfX,
                                                     (int)(centerY - (LBL_INF_ICON_HEIGHT / 2.0)) + offsetInfY,
                                                     LBL_INF_ICON_WIDTH, LBL_INF_ICON_HEIGHT);
                            drawingPane.add(lblInfIcons[i]);

                            // Labels go below the icons in the lower half and above them in the
                            // upper half, placed 3 pixels lower in the upper half when there are
                            // more than 14 interfaces.
                            if (lblInfIcons[i].getLocation().getY() >= centerY) {
                                lblInf[i].setBounds(((int)lblInfIcons[i].getLocation().getX() - 2),
                                                    (int)lblInfIcons[i].getLocation().getY() + LBL_INF_HEIGHT + 2,
                                                    LBL_INF_WIDTH, LBL_INF_HEIGHT);
                            } else {
                                if (lblInfIcons.length > 14) {
                                    lblInf[i].setBounds(((int)lblInfIcons[i].getLocation().getX() - 2),
                                                        (int)lblInfIcons[i].getLocation().getY() - LBL_INF_ICON_HEIGHT + 3,
                                                        LBL_INF_WIDTH, LBL_INF_HEIGHT);
                                } else {
                                    lblInf[i].setBounds(((int)lblInfIcons[i].getLocation().getX() - 2),
                                                        (int)lblInfIcons[i].getLocation().getY() - LBL_INF_ICON_HEIGHT,
                                                        LBL_INF_WIDTH, LBL_INF_HEIGHT);
                                }
                            }

                            drawingPane.add(lblInf[i]);
                            j++;
                        }
                    }

                    lblCenterIcon.setBounds(centerX - (LBL_CENTER_ICON_WIDTH / 2), centerY - (LBL_CENTER_ICON_HEIGHT / 2),
                                            LBL_CENTER_ICON_WIDTH, LBL_CENTER_ICON_HEIGHT);
                    drawingPane.add(lblCenterIcon);

                    if (lblCenter.getText().length() > 3) {
                        lblCenter.setBounds(centerX - 13 + 3, centerY - 6 - 1, LBL_INF_WIDTH, LBL_INF_HEIGHT);
                    } else {
                        lblCenter.setBounds(centerX - 13 + 3 + 3, centerY - 6 - 1, LBL_INF_WIDTH, LBL_INF_HEIGHT);
                    }

                    drawingPane.add(lblCenter);

                    // Fresh matrices clear every light mark, so arrows stay unlit until the next
                    // setTrafficInfo marks them.
                    arrowImages = new Image[numInf][numInf];
                    arrowLightMap = new boolean[numInf][numInf];
                    arrowTransforms = new AffineTransform[numInf][numInf];

                    // Outer arrows sit just inside the ring icons and inner arrows 29 pixels from
                    // the centre, or 30 pixels inside the outer arrows for BIG_INTF_NUM or more
                    // interfaces; radius 101 gives 82 and 29.
                    int arrowOutRadius = (radius - LBL_INF_ICON_HEIGHT - 5);
                    int arrowInRadius = (numInf >= BIG_INTF_NUM ? (arrowOutRadius - 30) : 29);

                    int arrowPos = 1;

                    for (int i = 0; i < numInf; i++) {
                        if (i != centerInf) {
                            int offsetArrowOutX = (int)(arrowOutRadius * Math.cos((arrowPos * radians) + angleOffset));
                            int offsetArrowOutY = (int)(arrowOutRadius * Math.sin((arrowPos * radians) + angleOffset));

                            // The centre-to-i arrow is placed on the outer radius and turned by
                            // the spoke angle plus π, and the i-to-centre arrow sits on the inner
                            // radius at the spoke angle; both rotate about the arrow image's
                            // centre.
                            arrowTransforms[centerInf][i] = new AffineTransform();
                            arrowTransforms[centerInf][i].translate(centerX + offsetArrowOutX - (LBL_ARROW_ICON_WIDTH / 2),
                                                                    centerY + offsetArrowOutY - (LBL_ARROW_ICON_HEIGHT / 2));
                            arrowTransforms[centerInf][i].rotate(((arrowPos * radians) + angleOffset) + Math.PI,
                                                                 LBL_ARROW_ICON_WIDTH / 2, LBL_ARROW_ICON_HEIGHT / 2);

                            int offsetArrowInX = (int)(arrowInRadius * Math.cos((arrowPos * radians) + angleOffset));
                            int offsetArrowInY = (int)(arrowInRadius * Math.sin((arrowPos * radians) + angleOffset));

                            arrowTransforms[i][centerInf] = new AffineTransform();
                            arrowTransforms[i][centerInf].translate(centerX + offsetArrowInX - (LBL_ARROW_ICON_WIDTH / 2),
                                                                    centerY + offsetArrowInY - (LBL_ARROW_ICON_HEIGHT / 2));
                            arrowTransforms[i][centerInf].rotate((arrowPos * radians) + angleOffset,
                                                                 LBL_ARROW_ICON_WIDTH / 2, LBL_ARROW_ICON_HEIGHT / 2);
                            arrowImages[centerInf][i] = starArrowImages[0];
                            arrowImages[i][centerInf] = starArrowImages[0];
                            arrowPos++;
                        }
                    }

                    allowPaint = true;
                    startArrowLights();
                }

                repaint();
            }

            /**
             * Paints only the arrows that touch the centre, then draws the animation image on top
             * while a centre change is in progress.
             */
            public void _paint(Graphics g) {
                if (allowPaint) {
                    synchronized (PAINT_LOCK) {
                        Graphics2D g2d = (Graphics2D)g;

                        for (int i = 0; i < arrowImages.length; i++) {
                            for (int j = 0; j < arrowImages[i].length; j++) {
                                if ((i == centerInf) || (j == centerInf)) {
                                    if (i != j) {
                                        g2d.drawImage(arrowImages[i][j], arrowTransforms[i][j], drawingPane);
                                    }
                                }
                            }
                        }

                        if (infAnimImage != null) {
                            g2d.drawImage(infAnimImage, infAnimTrans, drawingPane);
                        }
                    }
                }
            }

            /**
             * pos is the ring slot the animation runs along, numbered as in draw, where interfaces
             * below the centre sit at their index plus 1 and those above it at their index.
             * Forward, pos is the clicked interface's current slot: centre 5 with a click on 2
             * gives slot 3, and centre 0 with a click on 3 gives slot 3. Reverse, pos is the slot
             * the old centre will take once 0 or 1 becomes the centre.
             */
            protected void animateCenterInfChange(int oldCenterInf, int newCenterInf, boolean reverse) {
                int pos;

                if (reverse) {
                    pos = oldCenterInf == 0 ? 1 : oldCenterInf; // don't cross through 0
                } else {
                    pos = (oldCenterInf > newCenterInf) ? (newCenterInf + 1) : newCenterInf;
                }

                //Complete the animation in a fixed number of steps
                int step = radius / CENTER_ANIM_STEPS;
                int i;
                // Example with radius 101: step 16, so the forward pass draws at 93, 77, 61, 45,
                // 29 and 13 pixels from the centre and the reverse pass at 8, 24, 40, 56, 72 and
                // 88, six 50 ms frames either way.
                int start = radius - CENTER_ANIM_RADIUS_OFFSET;
                int end = CENTER_ANIM_END_OFFSET;

                if (reverse) {
                    for (i = end; i < start; i += step) {
                        animateCenterInfChange(pos, i);
                    }
                } else {
                    for (i = start; i > end; i -= step) {
                        animateCenterInfChange(pos, i);
                    }
                }

                // Clears the image without repainting; the redraw that setCenterInf runs next
                // repaints without it.
                infAnimImage = null;
            }

            /**
             * Places the animation image at distance step along slot pos, pointing the same way as
             * the outer arrows, repaints, and then sleeps the frame delay on the calling thread,
             * which is the setCenterInf thread.
             */
            private void animateCenterInfChange(int pos, int step) {
                int offsetArrowOutX = (int)(step * Math.cos((pos * radians) + angleOffset));
                int offsetArrowOutY = (int)(step * Math.sin((pos * radians) + angleOffset));

                infAnimTrans = new AffineTransform();
                infAnimTrans.translate(centerX + offsetArrowOutX - (LBL_ARROW_ICON_WIDTH / 2),
                                       centerY + offsetArrowOutY - (LBL_ARROW_ICON_HEIGHT / 2));
                infAnimTrans.rotate(((pos * radians) + angleOffset) + Math.PI, LBL_ARROW_ICON_WIDTH / 2, LBL_ARROW_ICON_HEIGHT / 2);

                infAnimImage = CENTER_INF_ANIM_IMAGE;

                repaint();

                try {
                    Thread.sleep(CENTER_ANIM_DELAY);
                } catch (Exception e) {}
            }

            /**
             * Star mode gets one record whose id is the centre and whose arrays are indexed by
             * ring interface; with no previous record, or after a centre change, it compares
             * against zeros. Every ring icon except the one at the id index, and the centre icon,
             * are reset to off first. Outbound changes then light centre-to-i arrows and inbound
             * changes light i-to-centre arrows, and any change turns the centre on. Array lengths
             * must not exceed numInf or the previous record's lengths.
             */
            synchronized public void setTrafficInfo(FrontPanel.InterfaceTrafficInfo[] oldTrafficInfo,
                                                    FrontPanel.InterfaceTrafficInfo[] newTrafficInfo) {
                if ((oldTrafficInfo == null) || (oldTrafficInfo[0].id != newTrafficInfo[0].id)) {
                    oldTrafficInfo = new FrontPanel.InterfaceTrafficInfo[1];
                    oldTrafficInfo[0] = new FrontPanel.InterfaceTrafficInfo();
                    oldTrafficInfo[0].outTraffic = new long[newTrafficInfo[0].outTraffic.length];
                    oldTrafficInfo[0].inTraffic = new long[newTrafficInfo[0].inTraffic.length];
                    oldTrafficInfo[0].denied = new long[newTrafficInfo[0].denied.length];
                }

                for (int i = 0; i < numInf; i++) {
                    if (i != newTrafficInfo[0].id) {
                        lblInfIcons[i].setIcon(infStarOffIcon);
                    }
                }

                lblCenterIcon.setIcon(infStarCenterOffIcon);

                for (int i = 0; i < newTrafficInfo[0].outTraffic.length; i++) {
                    if (newTrafficInfo[0].outTraffic[i] != oldTrafficInfo[0].outTraffic[i]) {
                        lightArrow(newTrafficInfo[0].id, i, true);
                        lblInfIcons[i].setIcon(infStarOnIcon);
                        lblCenterIcon.setIcon(infStarCenterOnIcon);
                    } else {
                        lightArrow(newTrafficInfo[0].id, i, false);
                    }

                    // Denied changes set the block icon before the inbound loop runs, so a changed
                    // inbound count for the same interface turns its icon back to on.
                    if (newTrafficInfo[0].denied[i] != oldTrafficInfo[0].denied[i]) {
                        lblInfIcons[i].setIcon(infStarBlockIcon);
                    }
                }

                for (int i = 0; i < newTrafficInfo[0].inTraffic.length; i++) {
                    if (newTrafficInfo[0].inTraffic[i] != oldTrafficInfo[0].inTraffic[i]) {
                        lightArrow(i, newTrafficInfo[0].id, true);
                        lblInfIcons[i].setIcon(infStarOnIcon);
                        lblCenterIcon.setIcon(infStarCenterOnIcon);
                    } else {
                        lightArrow(i, newTrafficInfo[0].id, false);
                    }
                }

                // The centre's own denied slot decides the centre block icon; it is checked last,
                // so it overrides the on state.
                if (newTrafficInfo[0].denied[newTrafficInfo[0].id] != oldTrafficInfo[0].denied[newTrafficInfo[0].id]) {
                    lblCenterIcon.setIcon(infStarCenterBlockIcon);
                }
            }

            /**
             * Does nothing until the first draw has built the labels; text must be no longer than
             * the label arrays and must include the centerInf index.
             */
            public void setInterfaceToolTips(String[] text) {
                if (text == null || lblInfIcons == null || lblInf == null) {
                    return;
                }

                for (int i = 0; i < text.length; i++) {
                    lblInfIcons[i].setToolTipText(text[i]);
                    lblInf[i].setToolTipText(text[i]);
                }

                lblCenter.setToolTipText(text[centerInf]);
                lblCenterIcon.setToolTipText(text[centerInf]);
            }


            protected Image getArrowImage(int index) {
                return starArrowImages[index];
            }

            protected int getNumArrowStates() {
                return starArrowImages.length;
            }

            /**
             * Angle added to every slot; numPoints is a double, so the fractions below are not
             * truncated. For odd counts of 5 or more the formula reduces to -(n+4)π/(2n), which
             * puts slot 1 at 2π/n - (n+4)π/(2n) = -π/2, straight above the centre in screen
             * coordinates; with 7 slots the offset is -11π/14.
             */
            private double getAngleOffset(double numPoints) {
                double angleOffset = 0;

                if (numPoints <= 1) {
                    angleOffset = 0;
                } else if (numPoints == 2) {
                    angleOffset = Math.PI; //Horizontal
                }

                else if (numPoints == 3) {
                    angleOffset = -((7.0 / 6.0) * Math.PI); // - (7PI/6)
                }

                else if (numPoints == 4) {
                    angleOffset = -((3.0 / 4.0) * Math.PI); // - (3PI/4)
                }

                //even numPoints
                else if ((numPoints % 2) == 0) {
                    angleOffset = -1 * ((numPoints - 2) / numPoints) * Math.PI;
                }

                //odd numPoints
                else {
                    angleOffset = -1 * ((2 * numPoints - (numPoints - 4)) / (2 * numPoints)) * Math.PI;
                }

                return angleOffset;
            }
        }

        /**
         * Attached to every star label; clicks do nothing in triangle mode, or with any modifier
         * key or another button, since getModifiers must equal BUTTON1_MASK exactly.
         */
        class InfMouseListener extends MouseAdapter {
            private int ifIndex;
            private JComponent component;
            private Color borderColor = new Color(164, 164, 164);

            public InfMouseListener(int ifIndex, JComponent component) {
                this.ifIndex = ifIndex;
                this.component = component;
            }

            public void mouseClicked(MouseEvent me) {
                if (mode != MODE_STAR) {
                    return;
                }

                if (me.getModifiers() != InputEvent.BUTTON1_MASK) {
                    return;
                }

                int ci = getCenterInf();

                // Clicking the centre sends it back to the ring and makes interface 1 the centre
                // if it was 0, otherwise interface 0, animated outward; clicking a ring interface
                // makes it the centre, animated inward.
                if (ifIndex == ci) {
                    setCenterInf(ifIndex == 0 ? 1 : 0, true);
                } else {
                    setCenterInf(ifIndex);
                }
            }

            public void mouseEntered(MouseEvent e) {
                // setCursor resolves to the enclosing InfPanel, so the hand cursor applies over
                // the whole panel until the mouse leaves this label.
                setCursor(new Cursor(Cursor.HAND_CURSOR));
                component.setBorder(BorderFactory.createLineBorder(borderColor));
            }

            public void mouseExited(MouseEvent e) {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                // Each listener keeps the label it was built for, so the highlight border is added
                // to and removed from that label only.
                component.setBorder(null);
            }
        }
    }

    /**
     * Row of eight lamps (three green, three yellow, two red) under a title; rawValue holds the
     * previous cumulative sample for the rate calculation and plays no part in the lamps.
     */
    class MeterPanel extends JPanel {
        private JLabel[] lightLbl = new JLabel[8];
        private long rawValue = 0;

        public MeterPanel(String title) {
            //Add title
            JPanel titlePane = new JPanel(new GridBagLayout());

            titlePane.setBackground(TITLE_BACKGROUND_COLOR);

            JLabel lblTitle = new JLabel("<html>" + "<b>" + title + "</b>" + "</html>");

            titlePane.add(lblTitle,
                          (new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(3, 3, 3, 3), 0, 0)));

            //Add meter.
            JPanel meterPane = new JPanel();

            meterPane.setLayout(new GridBagLayout());
            meterPane.setBackground(DETAILS_BACKGROUND_COLOR);
            meterPane.setBorder(new LineBorder(DETAILS_BACKGROUND_COLOR, 2, true, TITLE_BACKGROUND_COLOR));
            meterPane.add(Box.createHorizontalStrut(3),
                          (new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 0), 0, 0)));

            int lightIndex = 0;

            // Lamps are added left to right after a 3-pixel strut, so lightLbl indexes 0 to 7
            // match the order in which they light.
            for (int i = 0; i < 3; i++) {
                lightLbl[lightIndex] = new JLabel();
                lightLbl[lightIndex].setIcon(meterGreenOffIcon);

                meterPane.add(lightLbl[lightIndex],
                              (new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(3, 0, 3, 0), 0, 0)));
                lightIndex++;
            }

            for (int i = 0; i < 3; i++) {
                lightLbl[lightIndex] = new JLabel();
                lightLbl[lightIndex].setIcon(meterYellowOffIcon);

                meterPane.add(lightLbl[lightIndex],
                              (new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(3, 0, 3, 0), 0, 0)));
                lightIndex++;
            }

            for (int i = 0; i < 2; i++) {
                lightLbl[lightIndex] = new JLabel();
                lightLbl[lightIndex].setIcon(meterRedOffIcon);

                meterPane.add(lightLbl[lightIndex],
                              (new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(3, 0, 3, 0), 0, 0)));
                lightIndex++;
            }

            // The trailing strut takes all extra width (weightx 1), which keeps the lamps packed
            // at the left.
            meterPane.add(Box.createHorizontalStrut(3),
                          (new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 16), 0, 0)));
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setBorder(new LineBorder(TITLE_BACKGROUND_COLOR, 2, true, STATUS_BACKGROUND_COLOR));
            add(titlePane);
            add(meterPane);
        }

        public void setRawValue(long rawValue) {
            this.rawValue = rawValue;
        }

        public long getRawValue() {
            return rawValue;
        }

        /**
         * Lights the first numLights lamps in order: 0 darkens all of them, 8 or more lights all
         * of them, and 4 gives three greens and one yellow.
         */
        public void light(int numLights) {
            int lightIndex = 0;

            for (int i = 0; i < 3; i++) {
                lightLbl[lightIndex].setIcon((numLights > lightIndex) ? meterGreenOnIcon : meterGreenOffIcon);
                lightIndex++;
            }

            for (int i = 0; i < 3; i++) {
                lightLbl[lightIndex].setIcon((numLights > lightIndex) ? meterYellowOnIcon : meterYellowOffIcon);
                lightIndex++;
            }

            for (int i = 0; i < 2; i++) {
                lightLbl[lightIndex].setIcon((numLights > lightIndex) ? meterRedOnIcon : meterRedOffIcon);
                lightIndex++;
            }
        }
    }

    /**
     * Black scrolling block of white HTML labels showing appliance time, uptime, log and dimension
     * servers, packet counts, users, connections, serial number, contact, location and last
     * configuration change.
     */
    class DetailsPanel extends JPanel {
        private static final String LBL_HEADER = "<html>" + "<font color=#FFFFFF>";
        private static final String LBL_END = "</font>" + "</html>";
        private static final String LBL_HEADER_BOLD = "<html>" + "<font color=#FFFFFF>" + "<b>";
        private static final String LBL_END_BOLD = "</b>" + "</font>" + "</html>";
        private JLabel sysTime = new JLabel();
        private JLabel sysUpTime = new JLabel();
        private JLabel logHost = new JLabel();
        private JPanel pnlDimServer = new JPanel();
        private JLabel lblDimServer = new JLabel();
        private JLabel valDimServer = new JLabel();
        private JLabel pktsAllow = new JLabel();
        private JLabel pktsDenied = new JLabel();
        private JLabel authUsers = new JLabel();
        private JLabel connections = new JLabel();
        private JLabel sn = new JLabel();
        private JLabel contact = new JLabel();
        private JLabel location = new JLabel();
        private JLabel lastConfig = new JLabel();

        /**
         * Formats for the non-XML-RPC branch, which appends the appliance's zone abbreviation
         * itself; the Xtm pair is set to the appliance clock's zone on each update and prints the
         * zone through z in its pattern.
         */
        private SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
        private SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yy");
        private SimpleDateFormat sysTimeFormatXtm1 = new SimpleDateFormat("HH:mmz");
        private DateFormat sysTimeFormatXtm2 = DateFormat.getDateInstance(DateFormat.SHORT);

        /**
         * Stacks the labels in a vertical box with 5-pixel gaps between groups, fills them with
         * their titles, applies the SimSun adjustment and wraps them in a scroll pane with a
         * preferred size of 190 by 188.
         */
        public DetailsPanel(String title) {
            JPanel titlePane = new JPanel(new GridBagLayout());

            titlePane.setBackground(TITLE_BACKGROUND_COLOR);

            JLabel lblTitle = new JLabel("<html>" + "<b>" + title + "</b>" + "</html>");

            titlePane.add(lblTitle,
                          (new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(3, 3, 3, 3), 0, 0)));

            //server label
            pnlDimServer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0)); // eliminate the top and bottom border
            pnlDimServer.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            pnlDimServer.setForeground(Color.white);
            pnlDimServer.setBackground(DETAILS_BACKGROUND_COLOR);
            // The dimension row is a horizontal box, so the bold title and its value are shown and
            // hidden together.
            pnlDimServer.setLayout(new BoxLayout(pnlDimServer, BoxLayout.X_AXIS));
            pnlDimServer.add(lblDimServer);
            pnlDimServer.add(valDimServer);
            lblDimServer.setForeground(Color.WHITE);

            // Makes a bold copy of the panel font for the dimension title, which is plain text
            // rather than HTML like the other labels.
            Font font = pnlDimServer.getFont();
            Font boldFont = new Font(font.getFontName(), Font.BOLD, font.getSize());
            lblDimServer.setFont(boldFont);

            //container panel
            JPanel p = new JPanel();
            p.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2)); // eliminate the default border

            p.setForeground(Color.white);
            p.setBackground(DETAILS_BACKGROUND_COLOR);
            p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

            p.add(sysTime);
            p.add(sysUpTime);
            p.add(logHost);
            p.add(pnlDimServer);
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
            handleSimSun();

            JScrollPane sp = new JScrollPane(p);

            sp.setPreferredSize(new Dimension(190, 188));
            sp.setBorder(new LineBorder(DETAILS_BACKGROUND_COLOR, 2, true, TITLE_BACKGROUND_COLOR));
            setLayout(new GridBagLayout());
            setBorder(new LineBorder(TITLE_BACKGROUND_COLOR, 2, true, STATUS_BACKGROUND_COLOR));
            add(titlePane,
                (new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0)));
            add(sp,
                (new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0)));
        }

        /**
         * Shows titles only, with no values, until the first setDetailInfo.
         */
        private void initLabels() {
            //initialize and set null data
            sysTime.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.sysTime") + LBL_END_BOLD);
            sysTime.setToolTipText(Resource.getString("FrontPanelGraphicPanel.sysTime.tooltip"));
            sysUpTime.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.upTime") + LBL_END_BOLD);
            sysUpTime.setToolTipText(Resource.getString("FrontPanelGraphicPanel.upTime.tooltip"));
            logHost.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.logServer") + LBL_END_BOLD);
            logHost.setToolTipText(Resource.getString("FrontPanelGraphicPanel.logServer.tooltip"));
            lblDimServer.setText(Resource.getString("FrontPanelGraphicPanel.dimServer") + " ");
            lblDimServer.setToolTipText(Resource.getString("FrontPanelGraphicPanel.dimServer.tooltip"));
            pktsAllow.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.allowedPkts") +
                              LBL_END_BOLD);
            pktsAllow.setToolTipText(Resource.getString("FrontPanelGraphicPanel.allowedPkts.tooltip"));
            pktsDenied.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.deniedPkts") +
                               LBL_END_BOLD);
            pktsDenied.setToolTipText(Resource.getString("FrontPanelGraphicPanel.deniedPkts.tooltip"));
            authUsers.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.authUsers") + LBL_END_BOLD);
            authUsers.setToolTipText(Resource.getString("FrontPanelGraphicPanel.authUsers.tooltip"));
            connections.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.connections") +
                                LBL_END_BOLD);
            connections.setToolTipText(Resource.getString("FrontPanelGraphicPanel.connections.tooltip"));
            sn.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.sn") + LBL_END_BOLD);
            sn.setToolTipText(Resource.getString("FrontPanelGraphicPanel.sn.tooltip"));
            contact.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.contact") + LBL_END_BOLD);
            contact.setToolTipText(Resource.getString("FrontPanelGraphicPanel.contact.tooltip"));
            location.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.location") + LBL_END_BOLD);
            location.setToolTipText(Resource.getString("FrontPanelGraphicPanel.location.tooltip"));
            lastConfig.setText(LBL_HEADER_BOLD + Resource.getString("FrontPanelGraphicPanel.lastUpdate") + LBL_END_BOLD);
            lastConfig.setToolTipText(Resource.getString("FrontPanelGraphicPanel.lastUpdate.tooltip"));
        }

        /**
         * Sets the details stats text in the in the details panel.
         */
        public void setDetailInfo(FrontPanel.DetailInfo details) {
            // In a cluster, unless zoomed in, the log server, serial number and uptime rows are
            // hidden; the dimension row also needs a nonzero dimStatus.
            boolean showAll = ((VclassAppliance)appl).isZoomInView() || !((VclassAppliance)appl).isClusterEnabled();

            logHost.setVisible(showAll);
            sn.setVisible(showAll);
            sysUpTime.setVisible(showAll);

            String logHostStr = "";

            // logHostStr is a fragment of table cells, which the XML-RPC branch wraps in a table
            // after the title cell. Example: host A with status 2 and a second host B with status
            // 2 put A in the first row and B in a second row with an empty first cell. A first
            // status other than 1, 2 or 3 leaves the cell empty, and a second status of 1 adds
            // nothing.
            if ((details.loghost != null) && (details.loghost.length() > 0)) {
                logHostStr = "<td>&nbsp;";

                // log status: 1 disabled, 2 connected, 3 not connected
                if (details.logStatus == 2) {
                    logHostStr += details.loghost;
                } else if (details.logStatus == 3) {
                    logHostStr += Resource.getString("FrontPanelGraphicPanel.notConnected");
                } else if (details.logStatus == 1) {
                    logHostStr += Resource.getString("FrontPanelGraphicPanel.disabled");
                }

                if ((details.loghost2 != null) && (details.loghost2.length() > 0)) {
                    logHostStr += "</td></tr><tr><td>&nbsp;</td><td>&nbsp;";

                    if (details.logStatus2 == 2) {
                        logHostStr += details.loghost2;
                    } else if (details.logStatus2 == 3) {
                        logHostStr += Resource.getString("FrontPanelGraphicPanel.notConnected");
                    }
                }

                logHostStr += "</td></tr>";
            } else {
                // With no log host configured, a plain string replaces the cell markup.
                logHostStr = Resource.getString("FrontPanelGraphicPanel.none");
            }

            //dimension server name; status 0 means not available
            boolean isSupportDimension = details.dimStatus != 0;
            String dimServerStr = "";
            pnlDimServer.setVisible(showAll && isSupportDimension);
            if (isSupportDimension) {
                //tooltip text
                String serverToolTip = Resource.getString("FrontPanelGraphicPanel.dimServer.tooltip");

                // dimension status: 1 disabled, 2 not connected, 3 connected
                if (details.dimStatus == 1) {
                    dimServerStr = Resource.getString("FrontPanelGraphicPanel.disabled");
                }
                else if (details.dimStatus == 2) {
                    dimServerStr = Resource.getString("FrontPanelGraphicPanel.notConnected");
                    // A server that is not connected shows its disconnect reason as the tool tip
                    // instead of the default text.
                    serverToolTip = details.dimServerDisconnectReason;
                }
                else if (details.dimStatus == 3) {
                    // When connected, a name is shown with the address as its tool tip; without a
                    // name the address itself is shown and the default tool tip stays.
                    if (details.dimServerName != null && details.dimServerName.length() > 0) {
                        dimServerStr = details.dimServerName;
                        serverToolTip = details.dimServerAddr;
                    } else {
                        dimServerStr = details.dimServerAddr;
                    }
                }
                valDimServer.setToolTipText(serverToolTip);
            }

            String activeConnStr = "";

            // Adds the word Active only when the two counts together have at most 9 digits, for
            // example 12345 total and 678 active (8 digits); only the non-XML-RPC branch uses it,
            // and that branch shows both counts.
            if ((String.valueOf(details.totalConnections).length() + String.valueOf(details.activeConnections).length()) <= 9) {
                activeConnStr = " Active";
            }

            // XML-RPC appliances get their times in the appliance clock's time zone through the
            // Xtm formatters, a table-formatted log server row and only the active connection
            // count; the dimension value text is set in this branch only.
            if (((VclassAppliance)appl).usesXmlRpc()) {
                sysTimeFormatXtm1.setTimeZone(appl.rt_time.getTimeZone());
                sysTimeFormatXtm2.setTimeZone(appl.rt_time.getTimeZone());

                sysTime.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.sysTime") + "</b>" +
                                " " + sysTimeFormatXtm1.format(details.appTime) + " " +
                                sysTimeFormatXtm2.format(details.appTime) + LBL_END);
                sysUpTime.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.upTime") + "</b> " +
                                  SnmpUtils.timeTicksToString(details.sysUpTime) + LBL_END);
                logHost.setText(LBL_HEADER + "<table  style=\"color:#FFFFFF;\" cellpadding=0  cellspacing=0><tr><td>" +
                                "<b>" + Resource.getString("FrontPanelGraphicPanel.logServer") + "</b></td>" + logHostStr + "</table>" +
                                LBL_END);
                pktsAllow.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.allowedPkts") +
                                  "</b> " + ApplianceDetailFrame.getLongFormat(details.allowedPackets) + LBL_END);
                pktsDenied.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.deniedPkts") +
                                   "</b> " + ApplianceDetailFrame.getLongFormat(details.deniedPackets) + LBL_END);
                authUsers.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.authUsers") + "</b> " +
                                  ApplianceDetailFrame.getLongFormat(details.authenticatedUsers) + LBL_END);
                connections.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.connections") +
                                    "</b> " + ApplianceDetailFrame.getLongFormat(details.activeConnections) + LBL_END);
                sn.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.sn") + "</b> " + Appliance.formatSerialNumberString(details.serialNumber, true, appl.applianceType, appl.rt_model, appl.rt_version) +
                           LBL_END);
                contact.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.contact") + "</b> " +
                                details.contact + LBL_END);
                location.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.location") + "</b> " +
                                 details.location + LBL_END);
                lastConfig.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.lastUpdate") +
                                   "</b> " + sysTimeFormatXtm1.format(details.lastConfigChange) + " " +
                                   sysTimeFormatXtm2.format(details.lastConfigChange) + LBL_END);
                if (isSupportDimension) {
                    valDimServer.setText(LBL_HEADER + dimServerStr + LBL_END);
                }
            } else {
                // The zone abbreviation reflects daylight saving at the appliance clock's current
                // time and is appended after HH:mm; dateFormat1 and dateFormat2 keep the default
                // time zone.
                boolean dst = appl.rt_time.getTimeZone().inDaylightTime(appl.rt_time.getTime());
                String tz = appl.rt_time.getTimeZone().getDisplayName(dst,
                                                                      TimeZone.SHORT);

                sysTime.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.sysTime") + "</b>" +
                                " " + dateFormat1.format(details.appTime) + tz + " " +
                                dateFormat2.format(details.appTime) + LBL_END);
                sysUpTime.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.upTime") + "</b> " +
                                  SnmpUtils.timeTicksToString(details.sysUpTime) + LBL_END);
                logHost.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.logServer") + "</b> " +
                                logHostStr + LBL_END);
                pktsAllow.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.allowedPkts") +
                                  "</b> " + ApplianceDetailFrame.getLongFormat(details.allowedPackets) + LBL_END);
                pktsDenied.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.deniedPkts") +
                                   "</b> " + ApplianceDetailFrame.getLongFormat(details.deniedPackets) + LBL_END);
                authUsers.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.authUsers") + "</b> " +
                                  ApplianceDetailFrame.getLongFormat(details.authenticatedUsers) + LBL_END);
                connections.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.connections") +
                                    "</b> " + ApplianceDetailFrame.getLongFormat(details.totalConnections) + " (" +
                                    ApplianceDetailFrame.getLongFormat(details.activeConnections) + activeConnStr +
                                    ")" + LBL_END);
                sn.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.sn") + "</b> " +
                           Appliance.formatSerialNumberString(details.serialNumber, true, appl.applianceType, appl.rt_model, appl.rt_version) + LBL_END);
                contact.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.contact") + "</b> " +
                                details.contact + LBL_END);
                location.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.location") + "</b> " +
                                 details.location + LBL_END);
                lastConfig.setText(LBL_HEADER + "<b>" + Resource.getString("FrontPanelGraphicPanel.lastUpdate") +
                                   "</b> " + dateFormat1.format(details.lastConfigChange) + tz + " " +
                                   dateFormat2.format(details.lastConfigChange) + LBL_END);
            }
        }

        /**
         * Shifts the details labels up when the labels use the SimSun font.
         */
        private void handleSimSun() {
            // Runs after initLabels in the constructor and takes the font of sysTime as the font
            // of every label.
            Font f = sysTime.getFont();

            if (f == null) {
                return;
            }

            EZLogger.println("Using JLabel font " + f);

            // compare against the font name in the US locale
            if (f.getFontName(Locale.US).equals("SimSun")) {
                // A top inset of -1 with a bottom inset of 1 keeps each label's height unchanged
                // while moving its text up, applied to every label including both dimension
                // labels.
                EZLogger.println("Adjusting details pane font up for SimSun");

                // shift the labels up by one pixel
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
            }
        }
    }

    /**
     * LineBorder variant that also fills the corners of rounded borders with cornerColor, using
     * its own pixel pattern instead of rounded rectangles.
     */
    class LineBorder extends javax.swing.border.LineBorder {
        private Color cornerColor;

        public LineBorder(Color color) {
            super(color, 1, false);
        }

        public LineBorder(Color color, int thickness) {
            super(color, thickness, false);
        }

        public LineBorder(Color color, int thickness, boolean roundedCorners) {
            // Defaults the corner colour to the outer panel's background at the moment of
            // construction; later background changes are not picked up.
            this(color, thickness, roundedCorners, FrontPanelGraphicPanel.this.getBackground());
        }

        public LineBorder(Color color, int thickness, boolean roundedCorners, Color cornerColor) {
            super(color, thickness, roundedCorners);
            this.cornerColor = cornerColor;
        }

        /**
         * Draws thickness nested rectangles in lineColor, then, when rounded, paints a triangle of
         * cornerColor pixels into each corner: for thickness 2, level 0 paints the corner pixel
         * itself and level 1 the two pixels beside it, three pixels per corner. The caller's
         * colour is restored at the end.
         */
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Color oldColor = g.getColor();
            int i;

            g.setColor(lineColor);

            for (i = 0; i < thickness; i++) {
                g.drawRect(x + i,
                           y + i,
                           width - i - i - 1,
                           height - i - i - 1);
            }

            g.setColor(cornerColor);

            if (roundedCorners) {
                for (int level = 0; level < thickness; level++) {
                    for (i = 0; i <= level; i++) {
                        g.drawLine(i,
                                   level - i,
                                   i, level - i);
                        g.drawLine(width - (level - i) - 1,
                                   i,
                                   width - (level - i) - 1,
                                   i);
                        g.drawLine(i,
                                   height - (level - i) - 1,
                                   i,
                                   height - (level - i) - 1);
                        g.drawLine(width - (level - i) - 1,
                                   height - i - 1,
                                   width - (level - i) - 1,
                                   height - i - 1);
                    }
                }
            }

            g.setColor(oldColor);
        }
    }
}
