/*
 * Draws the decorations around a plot's data area: grid lines, reper lines, tick marks, tick and
 * reper labels, axis titles, range bands with their value labels, the series legend, colour-bar
 * legends and the frame. It also keeps the editable label objects for these in step with the style
 * settings. The constructor takes its collaborators from one PlotRenderer and builds four
 * AxisTickGenerator objects and the link handlers. drawGrids rebuilds the axes and paints the
 * grids; drawTicks first runs prepareComponents, which creates, reuses or removes label groups,
 * titles and legends, then paints the ticks, places the labels and ends with drawFrame. Label
 * objects live in child lists and are reused by index on each pass, and the surplus beyond the
 * count used is removed afterwards.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no drawing state of its own beyond the label objects; positions written into label props
 * are in document units, got by subtracting the outer bounds' minimum and dividing by the
 * coordinate scale.
 */
public class ReperLabelContext
{
	/**
	 * The renderer this context was built from; it also serves as the coordinate mapper.
	 */
	final PlotRenderer plotModel;
	/**
	 * The same object as plotModel, held under the mapper type so that bounds and mapX/mapY calls
	 * go through it.
	 */
	private final CoordinateMapper coordinateMapper;

	/** displaying options for plot */
	private final DisplaySettings renderOptions;

	/**
	 * Passed as the container to every label, legend and group created here.
	 */
	final AppContext parentContainer;

	/**
	 * Source of the coordinate scales, drawings list, project and the document/view unit
	 * conversions used throughout.
	 */
	private final PlotPanel plotLayout;

	/** plot styles and parameters */
	final GraphSettings styleProperties;
	/**
	 * Series collection, read for the legend and set as parent of every created label's props.
	 */
	private final Axes seriesSource;
	
	/** parent component of all labels and reper graphical decorations */
	private final PlotElement componentManager;

	/**
	 * The four tick generators are replaced on every createAxes call, so their tick lists reflect
	 * the bounds and settings at the last drawGrids or at construction.
	 */
	private AxisTickGenerator bottomAxis;
	private AxisTickGenerator topAxis;
	private AxisTickGenerator leftAxis;
	private AxisTickGenerator rightAxis;

	/**
	 * Each title label is null while its title is switched off; updateTitleLabel creates or drops
	 * it.
	 */
	private TextLabel titleLabel = null;
	private TextLabel leftTitleLabel = null;
	private TextLabel rightTitleLabel = null;
	private TextLabel topTitleLabel = null;
	private TextLabel bottomTitleLabel = null;

	/**
	 * Link handlers created once in createComponents and attached to labels on each drawTicks
	 * pass.
	 */
	private LegendOptionSource bottomLabels;
	private LegendOptionSource leftLabels;
	private LegendOptionSource topLabels;
	private LegendOptionSource rightLabels;
	private LegendOptionSource titleComponent;
	private LegendOptionSource leftTitle;
	private LegendOptionSource rightTitle;
	private LegendOptionSource topTitle;
	private LegendOptionSource bottomTitle;

	private LegendOptionSource legendComponent;

	private GuideDrawing leftLabelGroup = null; // parent group for left numeric labels
	private GuideDrawing rightLabelGroup = null; // parent group for right numeric labels
	private GuideDrawing topLabelGroup = null; // parent group for top numeric labels
	private GuideDrawing bottomLabelGroup = null; // parent group for bottom numeric labels
	/**
	 * Parent group for the value labels that drawRangeBands places over range bands.
	 */
	private GuideDrawing integralLabelGroup = null;
	/**
	 * Children alternate as text label at even index and symbol at odd index, one pair per visible
	 * named series.
	 */
	private ShapeObject legendGroup = null;
	/**
	 * ColorBarLegend objects, one per shown colour-map series, kept in series order so drawing
	 * passes can reuse them by position.
	 */
	private List legendEntries = new ArrayList();

	/**
	 * Colour of the mean line drawn inside a range band when snapping is on.
	 */
	private static final Color meanLineColor = new Color(0.7f, 0.2f, 0.2f, 0.6f);
	/**
	 * Colour of the two lines that bound the mean-plus-or-minus-spread band.
	 */
	private static final Color spreadBandColor = new Color(0.2f, 0.2f, 0.7f, 0.6f);
	/**
	 * Font for the labels drawn directly onto the graphics in minimal mode.
	 */
	private static final Font labelFont = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * Every field read by createAxes and createComponents is assigned first, so the two calls at
	 * the end must stay after the assignments.
	 */
	public ReperLabelContext( final PlotRenderer plot )
	{
		plotModel = plot;
		coordinateMapper = plot;
		parentContainer = plot.getHost();
		plotLayout = plot.getViewport();
		styleProperties = plot.getProps();
		renderOptions = plot.getFlags();
		seriesSource = plot.getPlot();
		componentManager = plot.getController();

		createAxes();
		createComponents();
	}

	/**
	 * Builds each tick generator from a label range and a data range: the label range is the inner
	 * bounds' range multiplied by that side's label multiplier, while the outer range is passed
	 * unscaled. With an x range of 0 to 5 and b_labels_mult 1000, the bottom axis gets labels from
	 * 0 to 5000. The top axis keeps the manual increment and first-tick settings only when its
	 * multiplier equals the bottom one, and the right axis only when its multiplier equals the
	 * left one.
	 */
	private void createAxes()
	{
		Point2 labelBottom = getInnerBounds().xRange();
		Point2 resultBottom = new Point2(
				labelBottom.getX() * bottomLabelsMultiplier(),
				labelBottom.getY() * bottomLabelsMultiplier() );
		bottomAxis = new AxisTickGenerator( resultBottom, getOuterBounds().xRange(), plotModel.getXScale(),
				createAxisScale( styleProperties, "h", bottomLabelsMultiplier(), true) );
		Point2 resultTop = new Point2( labelBottom.getX() * topLabelsMultiplier(),
				labelBottom.getY() * topLabelsMultiplier() );
		topAxis = new AxisTickGenerator( resultTop, getOuterBounds().xRange(), plotModel.getXScale(),
				createAxisScale(styleProperties, "h", topLabelsMultiplier(),
						topLabelsMultiplier() == bottomLabelsMultiplier() ));
		Point2 labelLeft = getInnerBounds().yRange();
		Point2 resultLeft = new Point2(
				labelLeft.getX() * leftLabelsMultiplier(),
				labelLeft.getY() * leftLabelsMultiplier() );
		leftAxis = new AxisTickGenerator( resultLeft, getOuterBounds().yRange(), plotModel.getYScale(),
				createAxisScale(styleProperties, "v", leftLabelsMultiplier(), true) );
		Point2 result = new Point2(
				labelLeft.getX() * rightLabelsMultiplier(),
				labelLeft.getY() * rightLabelsMultiplier() );
		rightAxis = new AxisTickGenerator( result, getOuterBounds().yRange(), plotModel.getYScale(),
				createAxisScale( styleProperties, "v", rightLabelsMultiplier(),
						rightLabelsMultiplier() == leftLabelsMultiplier() ) );
	}

	private double bottomLabelsMultiplier()
	{
		return styleProperties.getDouble("b_labels_mult");
	}

	private double topLabelsMultiplier()
	{
		return styleProperties.getDouble("t_labels_mult");
	}

	private double leftLabelsMultiplier()
	{
		return styleProperties.getDouble("l_labels_mult");
	}

	private double rightLabelsMultiplier()
	{
		return styleProperties.getDouble("r_labels_mult");
	}

	/**
	 * Reads the tick options under keys built from the layout prefix, "h" for horizontal axes and
	 * "v" for vertical ones, such as "h_major_incr_val". The manual increment and manual
	 * first-tick flags are both ANDed with apply, so a false apply turns them off. The increment
	 * is scaled by the multiplier and made positive: an increment of -0.5 with multiplier 1000
	 * becomes 500. The first value is scaled but keeps its sign. Major count and minor count are
	 * not scaled.
	 */
	private TickOptions createAxisScale( GraphSettings styleSource, String layoutType, double multiplier,
			boolean apply )
	{
		return new TickOptions( styleSource.getBoolean( layoutType + "_major_incr" ) && apply,
				Math.abs( styleSource.getDouble( layoutType + "_major_incr_val" ) * multiplier ),
				styleSource.getBoolean( layoutType + "_major_first" ) && apply,
				styleSource.getDouble( layoutType + "_major_first_val" ) * multiplier,
				styleSource.getInt( layoutType + "_major_num_val" ),
				styleSource.getInt( layoutType + "_minor_val" ) );
	}

	/**
	 * The label handlers get the side index 0 for bottom, 1 for top, 2 for left and 3 for right;
	 * the title and legend handlers take only the property key.
	 */
	private void createComponents()
	{
		titleComponent = createTitleComponent( "title" );
		legendComponent = createTitleComponent( "legend" );
		leftTitle = createTitleComponent( "l_title" );
		rightTitle = createTitleComponent( "r_title" );
		topTitle = createTitleComponent( "t_title" );
		bottomTitle = createTitleComponent( "b_title" );
		bottomLabels = createLabelsComponent( "b_labels", 0 );
		topLabels = createLabelsComponent( "t_labels", 1 );
		leftLabels = createLabelsComponent( "l_labels", 2 );
		rightLabels = createLabelsComponent( "r_labels", 3 );
	}

	private LegendOptionSource createTitleComponent( String layout )
	{
		return new TitleComponent( this, layout );
	}

	private LegendOptionSource createLabelsComponent( String layout, int labelStyle )
	{
		return new BooleanPropertyAction( this, layout, labelStyle );
	}

	/**
	 * Keeps one ColorBarLegend per colour-map series whose line style has show_legend set, matched
	 * to slots by the running count used. A slot whose legend belongs to another series is removed
	 * from componentManager and replaced by a new legend for this series, so the order of
	 * legendEntries follows the order of the series.
	 */
	private void updateLegend()
	{
		int used = 0;
		for( GraphItem s: seriesSource.getItems() )
		{
			if( s instanceof ColorMapSeries && s.getLineStyle().getBoolean("show_legend") )
			{
				ColorBarLegend legend = null;
				// A slot that already exists is reused only when its model equals this series.
				if( used < legendEntries.size() )
				{
					legend = (ColorBarLegend)legendEntries.get( used );
					if( !legend.getModel().equals( s ) )
					{
						componentManager.removeChild( legend );
						legend = null;
					}
				}
				if( legend == null )
				{
					legend = new ColorBarLegend( parentContainer,
							new PrefixedPlotElement( "rect", s.getLineStyle(), "legend_" ).initDefaults(),
							plotLayout.getCoords(), plotLayout.getDrawings() );
					legend.setSelected( true );
					legend.getProps().setParent( seriesSource );
					// Replaces the slot in place when it exists, otherwise appends, so indices
					// stay in step with used.
					if( used < legendEntries.size() )
					{
						legendEntries.set( used, legend );
					}else
					{
						legendEntries.add( legend );
					}
					componentManager.addChild( legend );
				}
				legend.setModel( (ColorMapSeries)s );
				// Automatic placement puts the bars side by side right of the plot, 15 wide, 30
				// apart and as tall as the plot: the third bar (used 2) sits at width plus 70.
				// Prefixing is switched off while this geometry is written and restored
				// afterwards.
				if( !legend.getProps().getBooleanOrDefault( "manual_pos", false) )
				{
					((PrefixedPlotElement)legend.getProps()).setPrefixed(false);
					legend.getProps().setX( styleProperties.getWidth() + 10.0 + used * 30 );
					legend.getProps().setY( 0.0 );
					legend.getProps().putDouble("w", 15.0 );
					legend.getProps().putDouble("h", styleProperties.getHeight() );
					((PrefixedPlotElement)legend.getProps()).setPrefixed(true);
				}
				used += 1;
			}
		}
		// drop every entry beyond the used ones; removal shifts the rest down
		for( int i = used; i < legendEntries.size(); )
		{
			ColorBarLegend clb = (ColorBarLegend)legendEntries.remove( i );
			componentManager.removeChild( clb );
		}
	}

	private RectD getInnerBounds()
	{
		return coordinateMapper.getInnerBounds();
	}

	public RectD getOuterBounds()
	{
		return coordinateMapper.getOuterBounds();
	}

	public double mapX( double x )
	{
		return coordinateMapper.mapX( x );
	}

	public double mapY( double y )
	{
		return coordinateMapper.mapY( y );
	}

	/**
	 * Lays out the series legend in two passes over the visible series with a non-empty label
	 * name. The first pass creates or reuses a text label at child index 2q and a symbol at 2q+1,
	 * and measures the widest label, the symbol length and the ascent. The second pass positions
	 * each pair from the top margin down and sets the group's width and height. legendGroup must
	 * be non-null whenever the legend flag is on, which prepareComponents ensures before calling
	 * here.
	 */
	private void drawLegend( Graphics2D g )
	{
		// Number of entries laid out; it stays 0 when the legend is off or there are no series, so
		// the trimming below then removes every child.
		int last = 0;
		if( styleProperties.getBoolean("legend") && seriesSource.getItems().size() > 0 )
		{
			((PrefixedPlotElement)legendGroup.getProps()).setPrefixed(false);
			double ascent = 0.0;
			FontRenderContext frc = g.getFontRenderContext();
			int q = 0;
			double legendLength = 0;
			double maxWidth = 0.0;
			// A line symbol is at least this many label heights long: a label ascent-plus-leading
			// of 12 with scale 1 and the default 2.5 gives 30.
			double legendLengthByFont = Application.getPreferences().getDoubleOr("legend_length_by_font_size", 2.5);
			for( GraphItem s: seriesSource.getItems() )
			{
				if( !s.isVisible() || s.getLabelName().length() == 0 )
				{
					continue;
				}
				TextLabel label = createLegendLabel( q * 2, frc, s.getLabelName(), s.getLabelUnit(),
						0.0, 0.0 );
				LegendEntry symbol = createLegendSymbol( q * 2 + 1, s.getLineStyle(), 0.0, 0.0, legendLength, ascent );
				DataSet name = symbol.getSeries().getParent();
				if( name instanceof GraphItem )
				{
					// The symbol's fixed flag follows the selection state of the series that owns
					// its style, when that owner is a GraphItem.
					symbol.setFixed( ((GraphItem)name).isSelected() );
				}
				double width = label.getMaxWidth() * plotLayout.getCoords().getScaleX();
				maxWidth = Math.max( maxWidth, width );
				if( s.getLineStyle().getBoolean("line") )
				{
					legendLength = Math.max( legendLength, label.getAscentPlusLeading() * legendLengthByFont * plotLayout.getCoords().getScaleX() );
				}
				// Overwritten for each entry, so the margins below come from the last visible
				// label's ascent.
				ascent = label.getAscentPlusLeading() * plotLayout.getCoords().getScaleY();
				legendLength = Math.max( legendLength, symbol.getLegendLength() * plotLayout.getCoords().getScaleX() );
				q += 1;
			}
			// Margins scale with that ascent: with ascent 14 and margin 0.5, left and right get
			// 8.4, top and bottom 7, and the gap between symbol and text is 7 with the default
			// factor 0.5.
			double marginFraction = legendGroup.getProps().getDouble("margin");
			double textMargin = Application.getPreferences().getDoubleOr("legend_text_margin_by_font", 0.5);
			double leftMargin = ascent * marginFraction * 1.2;
			double symbolLabelMargin = ascent * textMargin;
			double rightMargin = ascent * marginFraction * 1.2;
			double topMargin = ascent * marginFraction;
			double bottomMargin = ascent * marginFraction;
			double labelAscent = ascent / 2.0;
			double symbolAscent = ascent / 2.0;
			// Horizontal start that right-aligns the whole legend to the outer bounds: with max X
			// 500, half ascent 7, symbol 30, gap 7, text 80 and right margin 8.4 it is 367.6. fixX
			// is the matching vertical start, half an ascent below the top edge.
			double fixY = getOuterBounds().getMaxX() - labelAscent - legendLength - symbolLabelMargin - maxWidth - rightMargin;
			double fixX = getOuterBounds().getMinY() + symbolAscent;
			// Unless the legend is placed by hand, the group's position is set from these values
			// in document units relative to the outer bounds' minimum.
			if( !styleProperties.getBoolean("legend_manual_pos") )
			{
				legendGroup.getProps().setX( (fixY - leftMargin - getOuterBounds().getMinX()) / plotLayout.getCoords().getScaleX() );
				legendGroup.getProps().setY( (fixX - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY() );
			}
			double legendX = legendGroup.getPosX() * plotLayout.getCoords().getScaleX() + leftMargin;
			double legendY = legendGroup.getPosY() * plotLayout.getCoords().getScaleY() + topMargin;
			double labelX = 0.0;

			// Text alignment inside the text column: 0 puts the anchor at the middle of the widest
			// label, 1 at its right end, and any other value at its left end.
			int hor = styleProperties.getInt("legend_text_hor_align");
			if( hor == 0 )
			{
				labelX = maxWidth / 2.0;
			}else if( hor == 1 )
			{
				labelX = maxWidth;
			}
			// The gap before each entry after the first is the label's first ascent times
			// (interline - 1), so an interline of 1 gives no gap; it is computed after each entry,
			// so the first entry gets none.
			double interline = styleProperties.getDouble("legend_interline");
			double interlineGap = 0.0;
			last = 0;
			double lastDescent = 0.0;
			for( GraphItem s: seriesSource.getItems() )
			{
				if( !s.isVisible() || s.getLabelName().length() == 0 )
				{
					continue;
				}
				double entryY = legendY + interlineGap;
				double height = ascent;
				// Children are fetched by the same 2q/2q+1 indices as in the first pass, which
				// holds only because both loops skip exactly the same series.
				TextLabel label = (TextLabel)legendGroup.getChildren().get( last * 2 );
				LegendEntry symbol = (LegendEntry)legendGroup.getChildren().get( last * 2 + 1 );
				// An entry is as tall as the larger of the text ascent and the symbol's thickness.
				height = Math.max( height, symbol.getLegendThickness() * plotLayout.getCoords().getScaleY() );
				label.setPosX( (legendX + legendLength + symbolLabelMargin + labelX) / plotLayout.getCoords().getScaleX() - legendGroup.getPosX() );
				label.setPosY( (entryY + height / 2.0) / plotLayout.getCoords().getScaleY() - legendGroup.getPosY() + label.getTopOffset() / 2.0 );
				symbol.setPosX( legendX / plotLayout.getCoords().getScaleX() - legendGroup.getPosX() );
				// The symbol fills 90 percent of the entry height, starting 5 percent below its
				// top.
				symbol.setPosY( (entryY + height * 0.05) / plotLayout.getCoords().getScaleY() - legendGroup.getPosY() );
				symbol.setLegendWidth( legendLength / plotLayout.getCoords().getScaleX() );
				symbol.setLegendHeight( height * 0.9 / plotLayout.getCoords().getScaleY() );
				// Adds the offset of the label's last line and its descent, so a multi-line label
				// pushes the next entry down by its full height.
				double entryHeight = height
						+ (label.getLineOffset( label.getLineCount() - 1 ) + label.getLastDescent())
								* plotLayout.getCoords().getScaleY();
				lastDescent = label.getLastDescent() * plotLayout.getCoords().getScaleY();
				// The handlers are bound to this series, so clicks on the label or symbol act on
				// it.
				label.setAnchor( new TextEditAction( this, s ) );
				label.setLink( new EmptyTextAction( this, s ) );
				symbol.setLink( new TextDeleteAction(
						this, s ) );
				legendY = entryY + entryHeight;
				interlineGap = label.getFirstAscent() * (interline - 1.0) * plotLayout.getCoords().getScaleY();
				last += 1;
			}
			// Width is the sum of the margins, symbol length, gap and widest text; height runs
			// from the group top to the last entry minus its trailing descent plus the bottom
			// margin.
			legendGroup.getProps().putDouble( "w", (leftMargin + legendLength + symbolLabelMargin + maxWidth + rightMargin) / plotLayout.getCoords().getScaleX() );
			legendGroup.getProps().putDouble( "h", (legendY - lastDescent + bottomMargin) / plotLayout.getCoords().getScaleY() - legendGroup.getPosY() );
			styleProperties.putRaw( "legend_a", "0.0" );
			((PrefixedPlotElement)legendGroup.getProps()).setPrefixed(true);
		}
		if( legendGroup != null )
		{
			// Removes surplus children by repeatedly taking the one at the first unused index,
			// which shrinks the list until it ends at 2 x last; an empty group is detached from
			// componentManager and dropped.
			for( int i = last * 2; i < legendGroup.getChildren().size(); )
			{
				legendGroup.getChildren().remove( i );
			}
			if( legendGroup.getChildren().isEmpty() )
			{
				componentManager.removeChild( legendGroup );
				legendGroup = null;
			}
		}
	}

	/**
	 * Draws one band per interval of the curve list across the full height of the outer bounds,
	 * with both edges outlined. When snapping is on and the mean is finite, it also draws a faint
	 * band of mean plus or minus spread and a mean line. When the cursor is shown, it places a
	 * value label for each interval whose two edges both lie inside the outer X range. With
	 * iseries null, nothing is drawn and all integral labels are trimmed away.
	 */
	public void drawRangeBands( Graphics2D g, Dimension dim, CurveList iseries, Color bandColor, Color borderColor )
	{
		// Works on a copy of the graphics so the colour and stroke changes here do not carry over
		// to the caller; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D)g.create();
		// Right end, in document units, of the last label placed in each stacked row; it starts
		// with one row ending at 0.
		ArrayList<Double> tops = new ArrayList<Double>();
		tops.add(0.0);
		// Row height taken from the previously placed label, 0 before the first one.
		double integralOffset = 0;
		int integralsUsed = 0;
		if( iseries != null )
		{
			for( Interval interval: iseries.getIntervals() )
			{
				double x1 = mapX( interval.getMin() );
				double x2 = mapX( interval.getMax() );
				double minx = Math.min( x1, x2 );
				double maxx = Math.max( x1, x2 );
				g2.setColor(bandColor );
				// The fill starts one unit right of the left edge and is one unit narrower, so it
				// does not cover the left border line.
				g2.fill( new Rectangle2D.Double( minx+1, getOuterBounds().getMinY(), maxx - minx - 1, getOuterBounds().getMaxY() - getOuterBounds().getMinY() ) );
				g2.setColor( borderColor );
				if( plotModel.isEditable() )
				{
					g2.setStroke( new BasicStroke( (float)plotLayout.convertToDocY( dim, 1 ) ) );
				}else
				{
					g2.setStroke( new BasicStroke( (float)plotLayout.convertToDocY( dim, 1 ) ) );
				}
				GeneralPath border = new GeneralPath();
				border.moveTo( minx, getOuterBounds().getMinY() );
				border.lineTo( minx, getOuterBounds().getMaxY() );
				border.moveTo( maxx, getOuterBounds().getMinY() );
				border.lineTo( maxx, getOuterBounds().getMaxY() );
				g2.draw( border );
				if( plotModel.isSnapEnabled() )
				{
					double cx = interval.getMean();
					// A NaN or infinite mean skips both the spread band and the mean line; a bad
					// spread skips only the spread band.
					if( !Double.isNaN( cx ) && !Double.isInfinite( cx ) )
					{
						double cxpixels = mapX( cx );
						double sx = interval.getSpread();
						if( !Double.isNaN( sx ) && !Double.isInfinite( sx ) )
						{
							double x1weak = mapX( cx - sx );
							double x2weak = mapX( cx + sx );
							// Same hue as the band with alpha 30 out of 255, so the spread area
							// shows as a faint overlay.
							g2.setColor( new Color( bandColor.getRed(), bandColor.getGreen(), bandColor.getBlue(), 30 ) );
							g2.fill( new Rectangle2D.Double( x1weak+1, getOuterBounds().getMinY(), x2weak - x1weak - 1, getOuterBounds().getMaxY() - getOuterBounds().getMinY() ) );
							border.reset();
							border.moveTo( x1weak, getOuterBounds().getMinY() );
							border.lineTo( x1weak, getOuterBounds().getMaxY() );
							border.moveTo( x2weak, getOuterBounds().getMinY() );
							border.lineTo( x2weak, getOuterBounds().getMaxY() );
							g2.setStroke( new BasicStroke( (float)plotLayout.convertToDocY( dim, 1 ) ) );
							g2.setColor( spreadBandColor );
							g2.draw( border );
						}
						border.reset();
						border.moveTo( cxpixels, getOuterBounds().getMinY() );
						border.lineTo( cxpixels, getOuterBounds().getMaxY() );
						g2.setStroke( new BasicStroke( (float)plotLayout.convertToDocY( dim, 1 ) ) );
						g2.setColor( meanLineColor );
						g2.draw( border );
					}
				}
				if( plotModel.isShowCursor() )
				{
					double cx = interval.getLabelValue();
					if( !Double.isNaN( cx ) )
					{
						if( minx >= getOuterBounds().getMinX() && minx <= getOuterBounds().getMaxX() )
						{
							if( maxx >= getOuterBounds().getMinX() && maxx <= getOuterBounds().getMaxX() )
							{
								// The label is created only when both band edges lie inside the
								// outer X range, so a partly visible band gets no value label.
								String value = NumberFormats.getDefault().format( cx );
								double x1v = minx / plotLayout.getCoords().getScaleX();
								// find the first row whose last label ends left of this one
								int line;
								// Chooses the first row whose last label ends left of this label's
								// start. For example, a label at 100 whose box ends at 160
								// occupies row 0; a next label at 140 finds 160 >= 140, passes row
								// 0 and opens row 1.
								for( line = 0; line < tops.size() && tops.get(line) >= x1v; line++ )
								{
								}
								// Needs integralLabelGroup to be non-null, which holds once
								// prepareComponents has run and until a pass here leaves the group
								// empty. The y given to createIntegralLabel is replaced by the
								// setPosY call two steps later.
								TextLabel label = createIntegralLabel( integralsUsed, g2.getFontRenderContext(), value, x1v - styleProperties.getPosX(), styleProperties.getHeight() - line * integralOffset );
								integralOffset = label.getHeight2() * label.getInterline();
								label.setPosX( x1v - styleProperties.getPosX() + integralOffset / 2.0 );
								label.setPosY( styleProperties.getHeight() - line * integralOffset - integralOffset / 1.5 );

								// The row's right end becomes the label start plus its width plus
								// half its height, and the next label in that row must start
								// beyond it.
								double valueBoxTop = label.getMaxWidth() + label.getHeight2() / 2.0;
								if( line >= tops.size() )
								{
									tops.add( x1v + valueBoxTop );
								}else
								{
									tops.set( line, x1v + valueBoxTop );
								}
								integralsUsed += 1;
							}
						}
					}
				}
			}
		}
		if( integralLabelGroup != null )
		{
			// Labels past the number used in this pass are removed; an empty group is detached and
			// set to null, so the next prepareComponents creates it again.
			for( int i = integralsUsed; i < integralLabelGroup.getChildren().size(); )
			{
				integralLabelGroup.getChildren().remove( i );
			}
			if( integralLabelGroup.getChildren().isEmpty() )
			{
				componentManager.removeChild( integralLabelGroup );
				integralLabelGroup = null;
			}
		}
		g2.dispose();
	}

	/**
	 * Must run before anything that uses the label groups, titles or legend: it creates the five
	 * label groups when missing and moves them to componentManager's position. It also refreshes
	 * the colour-bar legends, creates, lays out or drops each enabled title, and creates or
	 * removes the legend group. In minimal mode the titles and legend are neither created nor
	 * removed.
	 */
	private void prepareComponents( Graphics2D g )
	{
		integralLabelGroup = ensureLabelGroup(integralLabelGroup);
		integralLabelGroup.getProps().setX( componentManager.getPosX() );
		integralLabelGroup.getProps().setY( componentManager.getPosY() );
		bottomLabelGroup = ensureLabelGroup(bottomLabelGroup);
		bottomLabelGroup.getProps().setX( componentManager.getPosX() );
		bottomLabelGroup.getProps().setY( componentManager.getPosY() );
		topLabelGroup = ensureLabelGroup(topLabelGroup);
		topLabelGroup.getProps().setX( componentManager.getPosX() );
		topLabelGroup.getProps().setY( componentManager.getPosY() );
		leftLabelGroup = ensureLabelGroup(leftLabelGroup);
		leftLabelGroup.getProps().setX( componentManager.getPosX() );
		leftLabelGroup.getProps().setY( componentManager.getPosY() );
		rightLabelGroup = ensureLabelGroup(rightLabelGroup);
		rightLabelGroup.getProps().setX( componentManager.getPosX() );
		rightLabelGroup.getProps().setY( componentManager.getPosY() );
		updateLegend();
		if( !renderOptions.minimal )
		{
			FontRenderContext frc = g.getFontRenderContext();
			bottomTitleLabel = updateTitleLabel( bottomTitleLabel, frc, "b_title", "b_title_" );
			topTitleLabel = updateTitleLabel( topTitleLabel, frc, "t_title", "t_title_" );
			leftTitleLabel = updateTitleLabel( leftTitleLabel, frc, "l_title", "l_title_" );
			rightTitleLabel = updateTitleLabel( rightTitleLabel, frc, "r_title", "r_title_" );
			titleLabel = updateTitleLabel( titleLabel, frc, "title", "title_" );
			// The main title copies its text, colour and font from the title_ settings on every
			// pass, in addition to the prefixed props it was built with.
			if( titleLabel != null )
			{
				titleLabel.getProps().putString( "text", styleProperties.getRaw("title_text") );
				titleLabel.getProps().putString( "color", styleProperties.getRaw("title_color") );
				titleLabel.getProps().putString( "font", styleProperties.getRaw("title_font") );
				titleLabel.setLink(titleComponent);
			}
			if( topTitleLabel != null )
			{
				topTitleLabel.setLink(topTitle);
			}
			if( bottomTitleLabel != null )
			{
				bottomTitleLabel.setLink(bottomTitle);
			}
			if( leftTitleLabel != null )
			{
				leftTitleLabel.setLink(leftTitle);
			}
			if( rightTitleLabel != null )
			{
				rightTitleLabel.setLink(rightTitle);
			}
		}
		if( !renderOptions.minimal )
		{
			if( styleProperties.getBoolean("legend"))
			{
				// The legend group is created once and reused; it is selected and highlighted with
				// its handles hidden.
				if( legendGroup == null )
				{
					legendGroup = new ShapeObject(parentContainer, new PrefixedPlotElement("rect", styleProperties, "legend_").initDefaults(),
									plotLayout.getCoords(), plotLayout.getDrawings());
					legendGroup.getProps().setParent( seriesSource );
					componentManager.addChild( legendGroup );
					legendGroup.setSelected( true );
					legendGroup.setHandlesVisible( false );
					legendGroup.setHighlighted2( true );
				}
				legendGroup.setLink( legendComponent );
				drawLegend( g );
			}else
			{
				componentManager.removeChild( legendGroup );
				legendGroup = null;
			}
		}
	}

	/**
	 * Step of the bottom axis as built by the latest createAxes.
	 */
	public double getBottomAxisSize()
	{
		return bottomAxis.getScaleStep();
	}

	public double getLeftAxisSize()
	{
		return leftAxis.getScaleStep();
	}

	/**
	 * Rebuilds the axes first, so drawGrids is what brings the tick lists up to date for the
	 * current bounds and settings; drawTicks reuses them without rebuilding. It draws the
	 * horizontal set (major grid, minor grid and reper lines along x) and then repeats the same
	 * steps for the vertical set.
	 */
	public void drawGrids( Graphics2D g, Dimension dim )
	{
		createAxes();
		// The preference value is used as the stroke's cap style, so it must be one of
		// BasicStroke's cap constants, otherwise the BasicStroke constructor throws
		// IllegalArgumentException.
		int gridEnd = Application.getPreferences().getInt("end_decoration_grid");
		boolean majorGridVisible = styleProperties.getBoolean("h_major_grid");
		Color majorGridColor = styleProperties.getColor("h_major_grid_color");
		float majorGridWidth = (float)plotLayout.convertToDocY( dim, styleProperties.getDouble("h_major_grid_width") );
		int majorGridStyle = styleProperties.getInt("h_major_grid_style");
		BasicStroke majorStroke;
		// Style 0 is a solid line; any other style takes its dash pattern from
		// CurveTarget.getDashArray scaled by the line width.
		if( majorGridStyle == 0 )
		{
			majorStroke = new BasicStroke( majorGridWidth, gridEnd, BasicStroke.JOIN_ROUND, 10.0f );
		}else
		{
			float[] pattern = CurveTarget.getDashArray( majorGridStyle, majorGridWidth );
			majorStroke = new BasicStroke( majorGridWidth, gridEnd, BasicStroke.JOIN_ROUND, 10.0f, pattern, 0.0f );
		}
		boolean minorGridVisible = styleProperties.getBoolean("h_minor_grid");
		Color minorGridColor = styleProperties.getColor("h_minor_grid_color");
		float minorGridWidth = (float)plotLayout.convertToDocY( dim, styleProperties.getDouble("h_minor_grid_width") );
		int minorGridStyle = styleProperties.getInt("h_minor_grid_style");
		BasicStroke minorStroke;
		if( minorGridStyle == 0 )
		{
			minorStroke = new BasicStroke( minorGridWidth, gridEnd, BasicStroke.JOIN_ROUND, 10.0f );
		}else
		{
			float[] pattern = CurveTarget.getDashArray( minorGridStyle, minorGridWidth );
			minorStroke = new BasicStroke( minorGridWidth, gridEnd, BasicStroke.JOIN_ROUND, 10.0f, pattern, 0.0f );
		}
		if( majorGridVisible )
		{
			g.setStroke( majorStroke );
			g.setColor( majorGridColor );
			for( double pos: bottomAxis.getMajorTicks() )
			{
				// Tick positions are in label units, so they are divided by the multiplier before
				// mapping: a tick at 2000 with multiplier 1000 is drawn at data x 2.
				double x = mapX( pos / bottomLabelsMultiplier() );
				g.draw( createLine( x, getOuterBounds().getMinY(), x, getOuterBounds().getMaxY() ) );
			}
		}
		if( minorGridVisible )
		{
			g.setStroke( minorStroke );
			g.setColor( minorGridColor );
			for( double pos: bottomAxis.getMinorTicks() )
			{
				double x = mapX( pos / bottomLabelsMultiplier() );
				g.draw( createLine( x, getOuterBounds().getMinY(), x, getOuterBounds().getMaxY() ) );
			}
		}
		// Reper lines are read from keys indexed 0 up to h_repers_count. Their positions are
		// mapped directly, without the label multiplier, and a line is drawn only when its mapped
		// x falls inside the outer X range.
		for( int i=0; i<styleProperties.getInt("h_repers_count"); i++ )
		{
			if( styleProperties.getBoolean("h_reper_line"+i) )
			{
				double pos = styleProperties.getDouble("h_reper_pos"+i);
				double x = mapX(pos);
				if( x >= getOuterBounds().getMinX() && x <= getOuterBounds().getMaxX() )
				{
					float width = (float)plotLayout.convertToDocY( dim, styleProperties.getDouble("h_reper_width"+i) );
					int style = styleProperties.getInt("h_reper_style"+i);
					if( style == 0 )
					{
						g.setStroke( new BasicStroke( width, gridEnd, BasicStroke.JOIN_ROUND, 10.0f ) );
					}else
					{
						float dash1[] = CurveTarget.getDashArray( style, width );
						float dash_phase = 0.0f;
						g.setStroke( new BasicStroke( width, gridEnd, BasicStroke.JOIN_ROUND, 10, dash1, dash_phase ) );
					}
					g.setColor( styleProperties.getColor("h_reper_color"+i) );
					g.draw( createLine( x, getOuterBounds().getMinY(), x, getOuterBounds().getMaxY() ) );
				}
			}
		}
		// The same stroke variables are reused for the vertical settings, so the horizontal
		// strokes are no longer available past this point.
		majorGridVisible = styleProperties.getBoolean("v_major_grid");
		majorGridColor = styleProperties.getColor("v_major_grid_color");
		majorGridWidth = (float)plotLayout.convertToDocY( dim, styleProperties.getDouble("v_major_grid_width") );
		majorGridStyle = styleProperties.getInt("v_major_grid_style");
		if( majorGridStyle == 0 )
		{
			majorStroke = new BasicStroke( majorGridWidth, gridEnd, BasicStroke.JOIN_ROUND, 10.0f );
		}else
		{
			float[] pattern = CurveTarget.getDashArray( majorGridStyle, majorGridWidth );
			majorStroke = new BasicStroke( majorGridWidth, gridEnd, BasicStroke.JOIN_ROUND, 10.0f, pattern, 0.0f );
		}
		minorGridVisible = styleProperties.getBoolean("v_minor_grid");
		minorGridColor = styleProperties.getColor("v_minor_grid_color");
		minorGridWidth = (float)plotLayout.convertToDocY( dim, styleProperties.getDouble("v_minor_grid_width") );
		minorGridStyle = styleProperties.getInt("v_minor_grid_style");
		if( minorGridStyle == 0 )
		{
			minorStroke = new BasicStroke( minorGridWidth, gridEnd, BasicStroke.JOIN_ROUND, 10.0f );
		}else
		{
			float[] pattern = CurveTarget.getDashArray( minorGridStyle, minorGridWidth );
			minorStroke = new BasicStroke( minorGridWidth, gridEnd, BasicStroke.JOIN_ROUND, 10.0f, pattern, 0.0f );
		}
		if( majorGridVisible )
		{
			g.setStroke( majorStroke );
			g.setColor( majorGridColor );
			for( double pos: leftAxis.getMajorTicks() )
			{
				double y = mapY( pos / leftLabelsMultiplier() );
				g.draw( createLine( getOuterBounds().getMinX(), y, getOuterBounds().getMaxX(), y ) );
			}
		}
		if( minorGridVisible )
		{
			g.setStroke( minorStroke );
			g.setColor( minorGridColor );
			for( double pos: leftAxis.getMinorTicks() )
			{
				double y = mapY( pos / leftLabelsMultiplier() );
				g.draw( createLine( getOuterBounds().getMinX(), y, getOuterBounds().getMaxX(), y ) );
			}
		}
		// Vertical reper lines follow the same rules with y keys, mapping through mapY and
		// checking against the outer Y range.
		for( int i=0; i<styleProperties.getInt("v_repers_count"); i++ )
		{
			if( styleProperties.getBoolean("v_reper_line"+i) )
			{
				double pos = styleProperties.getDouble("v_reper_pos"+i);
				double y = mapY(pos);
				if( y >= getOuterBounds().getMinY() && y <= getOuterBounds().getMaxY() )
				{
					float width = (float)plotLayout.convertToDocY( dim, styleProperties.getDouble("v_reper_width"+i) );
					int style = styleProperties.getInt("v_reper_style"+i);
					if( style == 0 )
					{
						g.setStroke( new BasicStroke( width, gridEnd, BasicStroke.JOIN_ROUND, 10.0f ) );
					}else
					{
						float dash1[] = CurveTarget.getDashArray( style, width );
						float dash_phase = 0.0f;
						g.setStroke( new BasicStroke( width, gridEnd, BasicStroke.JOIN_ROUND, 10, dash1, dash_phase ) );
					}
					g.setColor( styleProperties.getColor("v_reper_color"+i) );
					g.draw( createLine( getOuterBounds().getMinX(), y, getOuterBounds().getMaxX(), y ) );
				}
			}
		}
	}

	/**
	 * Returns the label the caller must store back: when the flag under layout is on, an existing
	 * label is reused or a new one is made from the props with the given key prefix, and then laid
	 * out. When the flag is off, the label is removed from componentManager and null is returned.
	 */
	private TextLabel updateTitleLabel( TextLabel label, FontRenderContext frc, String layout, String document)
	{
		if( styleProperties.getBoolean( layout ) )
		{
			if( label == null )
			{
				label = new TextLabel( parentContainer, Decoration.makeText(new PrefixedPlotElement("text", styleProperties, document), 0),
						plotLayout.getCoords(), plotLayout.getDrawings(), renderOptions );
				label.getProps().setParent( seriesSource );
				componentManager.addChild( label );
				label.setSelected( true );
			}
			label.layout();
		}else
		{
			componentManager.removeChild( label );
			label = null;
		}
		return label;
	}

	/**
	 * Creates a group with a fresh "rect" decoration parented to the project and adds it to
	 * componentManager only when none exists; otherwise returns the same group.
	 */
	private GuideDrawing ensureLabelGroup( GuideDrawing labelGroup )
	{
		if( labelGroup == null )
		{
			Decoration grp = new Decoration("rect");
			grp.setParent( plotLayout.getProject() );
			labelGroup = new GuideDrawing( parentContainer, grp, plotLayout.getCoords(), plotLayout.getDrawings() );
			componentManager.addChild( labelGroup );
		}
		return labelGroup;
	}

	/**
	 * Reuses the label at index used in the integral group or appends a new one; a new label is
	 * fixed when the group's current last label is fixed. The label is hidden and highlighted.
	 */
	private TextLabel createIntegralLabel( int used, FontRenderContext frc, String value, double x, double y )
	{
		TextLabel label;
		if( used < integralLabelGroup.getChildren().size() )
		{
			label = (TextLabel)integralLabelGroup.getChildren().get( used );
		}else
		{
			label = new TextLabel( parentContainer, Decoration.makeText(new PrefixedPlotElement( "text", styleProperties, "integral_labels_" ), -1
					), plotLayout.getCoords(), plotLayout.getDrawings(), renderOptions );
			label.getProps().setParent( seriesSource );
			label.setSelected( true );
			label.setImmediateEdit( true );
			if( integralLabelGroup.getChildren().size() > 0 )
			{
				if( integralLabelGroup.getChildren().get(integralLabelGroup.getChildren().size()-1).isFixed() )
				{
					label.setFixed( true );
				}
			}
			integralLabelGroup.addChild( label );
		}	

		label.setVisible( false );
		label.setHighlighted(true );

		Font labelFont = label.getProps().getFont();
		boolean useMinus = Application.getPreferences().getBooleanOr("use_minus", true);
		// The minus sign is swapped for U+2212 only when the use_minus preference (default true)
		// is set and the label font can show that character.
		if( useMinus && StyledText.canDisplayChar( frc, labelFont, '\u2212' ) )
		{
			value = value.replace( '-', '\u2212' );
		}

		String format = "";
		value = value.replace('E','e');
		int epos = value.indexOf('e');
		// An exponent is rewritten only when the 'e' is not the first character. With mult "x",
		// "1.5e−3" becomes "1.5x10−3", and the format becomes "6-7-p": start 3+2+1 and end length
		// 8 minus 1, which is the range of the exponent characters.
		if( epos > 0 )
		{
			String mult = Application.getPreferences().getString("mult");
			// Falls back to the letter x when the preferred multiplication sign cannot be shown in
			// the label font.
			if( !StyledText.canDisplayString( frc, labelFont, mult ) )
			{
				mult = "x";
			}
			value = value.substring( 0, epos ) + mult + "10" + value.substring( epos + 1 );
			format = format + (epos+2+mult.length())+"-"+((value.length()-1))+'-'+'p';
		}
		((PrefixedPlotElement)label.getProps()).putOwnValue( "format", format );
		((PrefixedPlotElement)label.getProps()).putOwnValue( "text", value );
		label.setPosX( x );
		label.setPosY( y );
		label.layout();
		return label;
	}

	/**
	 * Reuses the legend label at index used or appends a new locked, box-less label whose
	 * alignment comes from legend_text_hor_align, with -1 when unset. The series unit is stored as
	 * the label's format value, and the position is made relative to the legend group.
	 */
	private TextLabel createLegendLabel( int used, FontRenderContext frc, String name, String unit, double x, double y )
	{
		TextLabel item;
		if( used < legendGroup.getChildren().size() )
		{
			item = (TextLabel)legendGroup.getChildren().get( used );
		}else
		{
			item = new TextLabel( parentContainer, Decoration.makeText(
					new PrefixedPlotElement( "text", styleProperties, "legend_" ), styleProperties.getIntOrDefault("legend_text_hor_align", -1)
					), plotLayout.getCoords(), plotLayout.getDrawings(), renderOptions );
			item.getProps().setParent( seriesSource );
			item.setImmediateEdit( true );
			item.setSelected( true );
			item.setLocked( true );
			item.setNoBox( true );
			legendGroup.addChild( item );
		}
		((PrefixedPlotElement)item.getProps()).putOwnValue( "text", name );
		((PrefixedPlotElement)item.getProps()).putOwnValue( "format", unit );
		item.setPosX( x - legendGroup.getPosX() );
		item.setPosY( y - legendGroup.getPosY() + item.getTopOffset() / 2.0 );
		item.layout();
		return item;
	}

	/**
	 * Reuses the symbol at index used or appends a new one; w and h are only passed to the
	 * constructor, so a reused symbol keeps its own size until drawLegend sets it. The style is
	 * set again on every call.
	 */
	private LegendEntry createLegendSymbol( int used, BasicStyle style, double x, double y, double w, double h )
	{
		LegendEntry entry;
		if( used < legendGroup.getChildren().size() )
		{
			entry = (LegendEntry)legendGroup.getChildren().get( used );
		}else
		{
			entry = new LegendEntry( parentContainer, 
					new PrefixedPlotElement( "rect", styleProperties, "legend_" ),
					plotLayout.getCoords(), plotLayout.getDrawings(), style, w, h );
			entry.getProps().setParent( seriesSource );
			legendGroup.addChild( entry );
		}
		entry.setSeries(style);
		entry.setPosX( x - legendGroup.getPosX() );
		entry.setPosY( y - legendGroup.getPosY() );
		return entry;
	}

	/**
	 * Rounds log10 of x to the nearest integer and checks that 10 to that power matches x within a
	 * relative error of 1e-14. For 1000 this gives 3 and true; for 2000, log10 is 3.301, rounded
	 * to 3, and the relative error is 0.5, so false. For 0 the relative error is NaN, so false;
	 * for -1 log10 is NaN, the power is 1 and the error 2, so false.
	 */
	private static boolean isPowerOfTen( double x )
	{
		double value = Math.pow( 10.0, Math.round( StrictMath.log10( x ) ) );
		return Math.abs( (value - x)/x ) < 1e-14;
	}

	/**
	 * Reuses the label at index used in root or appends a new one built from the props with prefix
	 * handle plus "_labels_", such as "b_labels_"; a new label is fixed when the root's current
	 * last label is fixed. Visibility follows noBox: reper labels pass true and are visible, tick
	 * labels pass false and are hidden and highlighted. Text and format come from formatLabelText.
	 */
	private TextLabel createTickLabel( GuideDrawing root, int used, FontRenderContext frc,
			String prefix, String unit, String value, String suffix, double x, double y,
			int paragraphAlign, String handle,
			boolean noBox, boolean isPowerOfTen )
	{
		TextLabel item;
		if( used < root.getChildren().size() )
		{
			item = (TextLabel)root.getChildren().get( used );
		}else
		{
			String prop = handle + "_labels" + "_";
			item = new TextLabel( parentContainer, Decoration.makeText(
					new PrefixedPlotElement( "text", styleProperties, prop ), paragraphAlign
					), plotLayout.getCoords(), plotLayout.getDrawings(), renderOptions );
			item.getProps().setParent( seriesSource );
			item.setSelected( true );
			item.setImmediateEdit( true );
			if( root.getChildren().size() > 0 )
			{
				if( root.getChildren().get(root.getChildren().size()-1).isFixed() )
				{
					item.setFixed( true );
				}
			}
			root.addChild( item );
		}

		item.setVisible( noBox );
		item.setHighlighted( !noBox );

		NamedValue2 text_format = formatLabelText( item, frc, isPowerOfTen, prefix, unit, value, suffix );
		((PrefixedPlotElement)item.getProps()).putOwnValue( "format", text_format.getValue() );
		((PrefixedPlotElement)item.getProps()).putOwnValue( "text", text_format.getName() );

		item.setPosX( x );
		item.setPosY( y );
		item.layout();
		return item;
	}

	/**
	 * Builds the display text prefix + value + suffix and a format string. The format is the unit,
	 * followed when an exponent is present by a space and a character range "start-end-p" counted
	 * in the full text. With an empty prefix and mult "x", "2.5E3" becomes "2.5x103" with range
	 * "6-6-p". When isPowerOfTen is set, "1E3" becomes "103" with range "2-2-p", leaving only the
	 * exponent after "10". A prefix shifts both ends of the range by its length.
	 */
	public static NamedValue2 formatLabelText( TextLabel item, FontRenderContext frc,
											   boolean isPowerOfTen, String prefix, String unit, String value, String suffix )
	{
		Font labelFont = item.getProps().getFont();
		boolean useMinus = Application.getPreferences().getBooleanOr("use_minus", true);
		if( useMinus && StyledText.canDisplayChar( frc, labelFont, '\u2212' ) )
		{
			value = value.replace('-','\u2212');
		}
		value = value.replace('E','e');
		int epos = value.indexOf('e');
		if( epos > 0 )
		{
			String mult = Application.getPreferences().getString("mult");
			if( !StyledText.canDisplayString( frc, labelFont, mult ) )
			{
				mult = "x";
			}
			if( isPowerOfTen )
			{
				// extract only exponent part
				value = "10" + value.substring( epos + 1 );
			}else
			{
				value = value.substring( 0, epos ) + mult + "10" + value.substring( epos + 1 );
			}
			if( unit.length() != 0 )
			{
				unit += " ";
			}
			if( isPowerOfTen )
			{
				unit += (prefix.length()+2)+"-"+(prefix.length()+value.length()-1)+"-"+'p';
			}else
			{
				unit += (prefix.length()+epos+2+mult.length())+"-"+(prefix.length()+value.length()-1)+"-"+'p';
			}
		}
		return new NamedValue2( prefix + value + suffix, unit );
	}

	/**
	 * In minimal mode every width is 1.0 whatever the setting; otherwise the value is converted to
	 * document Y units for this view size.
	 */
	private double scaleLength(Dimension dim, double real )
	{
		if( plotLayout.getDisplaySettings().minimal )
			return 1.0;
		return plotLayout.convertToDocY( dim, real );
	}

	/**
	 * Draws the bottom and top ticks and labels, then the left and right ones, and then the frame.
	 * Every label group is trimmed afterwards to the number of labels used in this pass. Tick
	 * positions come from the axes built by the last createAxes call.
	 */
	public void drawTicks( Graphics2D g, Dimension dim )
	{
		// Creates the label groups and title labels that the code below dereferences; the title
		// placement further down assumes each enabled title label exists, which this call ensures
		// outside minimal mode.
		prepareComponents( g );
		// Used as the stroke cap for every tick, with the same cap-constant rule as the grid
		// preference.
		int tickCap = Application.getPreferences().getInt("end_decoration_ticks");
		boolean b_mjon = styleProperties.getBoolean("b_major_ticks");
		Color b_mjcol = styleProperties.getColor("b_major_color");
		float b_mjw = (float)scaleLength( dim, styleProperties.getDouble("b_major_width") );
		BasicStroke b_mjmstroke = new BasicStroke( b_mjw, tickCap, BasicStroke.JOIN_ROUND );
		// Tick lengths are converted with convertToViewY while tick widths go through scaleLength.
		double b_mjl = plotLayout.convertToViewY( dim, styleProperties.getDouble("b_major_length") );
		// Direction 1 draws from the frame edge outward, 0 inward into the plot, 2 across the edge
		// both ways; any other value draws no tick.
		int b_mjd = styleProperties.getInt("b_major_dir");
		boolean b_mnon = styleProperties.getBoolean("b_minor_ticks");
		Color b_mncol = styleProperties.getColor("b_minor_color");
		float b_mnw = (float)scaleLength( dim, styleProperties.getDouble("b_minor_width") );
		BasicStroke b_mnmstroke = new BasicStroke( b_mnw, tickCap, BasicStroke.JOIN_ROUND );
		double b_mnl = plotLayout.convertToViewY( dim, styleProperties.getDouble("b_minor_length") );
		int b_mnd = styleProperties.getInt("b_minor_dir");

		boolean t_mjon = styleProperties.getBoolean("t_major_ticks");
		Color t_mjcol = styleProperties.getColor("t_major_color");
		float t_mjw = (float)scaleLength( dim, styleProperties.getDouble("t_major_width") );
		BasicStroke t_mjstroke = new BasicStroke( t_mjw, tickCap, BasicStroke.JOIN_ROUND );
		double t_mjl = plotLayout.convertToViewY( dim, styleProperties.getDouble("t_major_length") );
		int t_mjd = styleProperties.getInt("t_major_dir");
		boolean t_mnon = styleProperties.getBoolean("t_minor_ticks");
		Color t_mncol = styleProperties.getColor("t_minor_color");
		float t_mnw = (float)scaleLength( dim, styleProperties.getDouble("t_minor_width") );
		BasicStroke t_mnstroke = new BasicStroke( t_mnw, tickCap, BasicStroke.JOIN_ROUND );
		double t_mnl = plotLayout.convertToViewY( dim, styleProperties.getDouble("t_minor_length") );
		int t_mnd = styleProperties.getInt("t_minor_dir");

		// When the frame line is drawn, minor ticks are lengthened by half its width so they reach
		// past the line's thickness.
		double b_fixy = 0.0;
		if( b_mnon )
		{
			if( styleProperties.getBoolean("b_line") )
			{
				b_fixy = scaleLength( dim, styleProperties.getDouble("b_line_width") ) / 2.0;
			}
			g.setColor( b_mncol );
			g.setStroke( b_mnmstroke );
			for( double pos: bottomAxis.getMinorTicks() )
			{
				double x = mapX( pos / bottomLabelsMultiplier() );
				if( b_mnd == 1 )
				{
					g.draw( createLine( x, getOuterBounds().getMaxY(), x, getOuterBounds().getMaxY() + b_mnl + b_fixy) );
				}else if( b_mnd == 0 )
				{
					g.draw( createLine( x, getOuterBounds().getMaxY(), x, getOuterBounds().getMaxY() - b_mnl - b_fixy) );
				}else if( b_mnd == 2 )
				{
					g.draw( createLine( x, getOuterBounds().getMaxY() - b_mnl - b_fixy, x, getOuterBounds().getMaxY() + b_mnl + b_fixy) );
				}
			}
		}
		double t_fixy = 0.0;
		if( t_mnon )
		{
			if( styleProperties.getBoolean("t_line") )
			{
				t_fixy = scaleLength( dim, styleProperties.getDouble("t_line_width") ) / 2.0;
			}
			g.setColor( t_mncol );
			g.setStroke( t_mnstroke );
			for( double pos: topAxis.getMinorTicks() )
			{
				double x = mapX( pos / topLabelsMultiplier() );
				if( t_mnd == 1 )
				{
					g.draw( createLine( x, getOuterBounds().getMinY(), x, getOuterBounds().getMinY() - t_mnl - t_fixy) );
				}else if( t_mnd == 0 )
				{
					g.draw( createLine( x, getOuterBounds().getMinY(), x, getOuterBounds().getMinY() + t_mnl + t_fixy) );
				}else if( t_mnd == 2 )
				{
					g.draw( createLine( x, getOuterBounds().getMinY() + t_mnl + t_fixy, x, getOuterBounds().getMinY() - t_mnl - t_fixy) );
				}
			}
		}
		// Bottom labels are always produced in minimal mode, while top labels require non-minimal
		// mode.
		boolean b_onlabels = renderOptions.minimal || styleProperties.getBoolean("b_labels");
		double b_labeloff = 0.0;
		String b_pref = styleProperties.getRaw("b_labels_prefix");
		String b_suf = styleProperties.getRaw("b_labels_suffix");
		// Distance from the frame to where bottom labels begin: the longer of the outward-reaching
		// major and minor tick lengths plus half the frame width. For example, major 6 outward,
		// minor 3 outward and a frame width of 2 give 7.
		double b_fixy_ = 0.0;
		if( b_mjon )
		{
			if( b_mjd == 1 || b_mjd == 2 )
			{
				b_fixy_ = b_mjl;
			}
		}
		if( b_mnon )
		{
			if( b_mnd == 1 || b_mnd == 2 )
			{
				b_fixy_ = Math.max( b_fixy_, b_mnl );
			}
		}
		if( styleProperties.getBoolean("b_line") )
		{
			b_fixy_ += scaleLength( dim, styleProperties.getDouble("b_line_width") ) / 2.0;
		}
		boolean t_onlabels = !renderOptions.minimal && styleProperties.getBoolean("t_labels");
		double t_labeloff = 0.0;
		String t_pref = styleProperties.getRaw("t_labels_prefix");
		String t_suf = styleProperties.getRaw("t_labels_suffix");
		double t_fixy_ = 0.0;
		if( t_mjon )
		{
			if( t_mjd == 1 || t_mjd == 2 )
			{
				t_fixy_ = t_mjl;
			}
		}
		if( t_mnon )
		{
			if( t_mnd == 1 || t_mnd == 2 )
			{
				t_fixy_ = Math.max( t_fixy_, t_mnl );
			}
		}
		if( styleProperties.getBoolean("t_line") )
		{
			t_fixy_ += scaleLength( dim, styleProperties.getDouble("t_line_width") ) / 2.0;
		}

		NumberFormats bottomLabelFormat = createFormatter( bottomAxis, styleProperties.getInt("b_labels_form") );
		NumberFormats topLabelFormat = createFormatter( topAxis, styleProperties.getInt("t_labels_form") );

		if( renderOptions.minimal )
		{
			g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
		}
		FontRenderContext frc = g.getFontRenderContext();
		// Text antialiasing for the directly drawn minimal-mode labels follows the desktop font
		// hints when they are present, otherwise it is on.
		Object antiAliasing = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
		{
			@SuppressWarnings("unchecked")
			Map<RenderingHints.Key, ?> desktopHints = (Map<RenderingHints.Key, ?>)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
			if( desktopHints != null && desktopHints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING) )
			{
				antiAliasing = desktopHints.get( RenderingHints.KEY_TEXT_ANTIALIASING );
			}
		}
		// used only for the labels drawn directly in minimal mode
		FontRenderContext layoutFrc = new FontRenderContext( new AffineTransform(), antiAliasing, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT );
		int used_blabels = 0;
		int used_tlabels = 0;
		// True only when bottomAxis.isLogScale() returns false; only then can a tick value be
		// passed on as a power of ten.
		boolean axis_log = !bottomAxis.isLogScale();
		int bottomLabelsMax = 0;
		int topLabelsMax = 0;
		// All major tick values are measured first and the widest width is set on the formatter,
		// so every label on an axis is formatted to the same width.
		for( double pos: bottomAxis.getMajorTicks() )
		{
			bottomLabelsMax = Math.max( bottomLabelsMax, bottomLabelFormat.measureWidth( pos ) );
		}
		for( double pos: topAxis.getMajorTicks() )
		{
			topLabelsMax = Math.max( topLabelsMax, topLabelFormat.measureWidth( pos ) );
		}
		bottomLabelFormat.setWidth( bottomLabelsMax );
		topLabelFormat.setWidth( topLabelsMax );
		for( double pos: bottomAxis.getMajorTicks() )
		{
			double b_pos = pos;
			double x = mapX( b_pos / bottomLabelsMultiplier() );
			if( b_mjon )
			{
				g.setColor( b_mjcol );
				g.setStroke( b_mjmstroke );
				double b_fixy2 = 0.0;
				if( styleProperties.getBoolean("b_line") )
				{
					b_fixy2 = scaleLength( dim, styleProperties.getDouble("b_line_width") ) / 2.0;
				}
				if( b_mjd == 1 )
				{
					g.draw( createLine( x, getOuterBounds().getMaxY(), x, getOuterBounds().getMaxY() + b_mjl + b_fixy2) );
				}else if( b_mjd == 0 )
				{
					g.draw( createLine( x, getOuterBounds().getMaxY(), x, getOuterBounds().getMaxY() - b_mjl - b_fixy2) );
				}else if( b_mjd == 2 )
				{
					g.draw( createLine( x, getOuterBounds().getMaxY() - b_mjl - b_fixy2, x, getOuterBounds().getMaxY() + b_mjl + b_fixy2) );
				}
			}
			if( renderOptions.minimal )
			{
				// In minimal mode the value is drawn straight onto the graphics, centred under the
				// tick, with its baseline 1.3 font sizes below the frame (15.6 for size 12).
				String value = bottomLabelFormat.format( b_pos );
				g.setColor( Color.black );

				TextLayout layout = new TextLayout( value, labelFont, layoutFrc );
				layout.draw( g, (float)(x - layout.getBounds().getWidth() / 2.0),
						(float)(getOuterBounds().getMaxY() + labelFont.getSize() * 1.3) );
			}else if( b_onlabels )
			{
				String value = bottomLabelFormat.format( b_pos );
				boolean noBox = styleProperties.getBoolean("b_labels_manual_pos");
				// The label's x is in document units relative to the outer bounds' minimum; y
				// starts as NaN and is set below unless the labels are placed by hand.
				TextLabel item = createTickLabel( bottomLabelGroup, used_blabels, frc,
						b_pref, "", value, b_suf, (x - getOuterBounds().getMinX()) / plotLayout.getCoords().getScaleX(),
						Double.NaN, 0, "b",
						false, axis_log && isPowerOfTen( b_pos ) );
				((PrefixedPlotElement)item.getProps()).setPrefixed(false);
				item.setLink(bottomLabels);
				// Bottom labels sit 1.2 label heights below the tick extent, and this height is
				// recorded so the bottom title can be placed below them.
				double box_w = item.getAscentPlusLeading() * 1.2;
				if( !noBox )
				{
					item.getProps().setY( (getOuterBounds().getMaxY() + b_fixy_ - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY() + box_w );
				}
				b_labeloff = box_w;
				((PrefixedPlotElement)item.getProps()).setPrefixed(true);
				used_blabels += 1;
			}
		}
		for( double pos: topAxis.getMajorTicks() )
		{
			double t_pos = pos;
			double x = mapX( t_pos / topLabelsMultiplier() );
			if( t_mjon )
			{
				g.setColor( t_mjcol );
				g.setStroke( t_mjstroke );
				double t_fixy2 = 0.0;
				if( styleProperties.getBoolean("t_line") )
				{
					t_fixy2 = scaleLength( dim, styleProperties.getDouble("t_line_width") ) / 2.0;
				}
				if( t_mjd == 1 )
				{
					g.draw( createLine( x, getOuterBounds().getMinY(), x, getOuterBounds().getMinY() - t_mjl - t_fixy2) );
				}else if( t_mjd == 0 )
				{
					g.draw( createLine( x, getOuterBounds().getMinY(), x, getOuterBounds().getMinY() + t_mjl + t_fixy2) );
				}else if( t_mjd == 2 )
				{
					g.draw( createLine( x, getOuterBounds().getMinY() + t_mjl + t_fixy2, x, getOuterBounds().getMinY() - t_mjl - t_fixy2) );
				}
			}
			if( !renderOptions.minimal && t_onlabels )
			{
				String value = topLabelFormat.format( t_pos );
				boolean noBox = styleProperties.getBoolean("t_labels_manual_pos");
				TextLabel item = createTickLabel( topLabelGroup, used_tlabels, frc,
						t_pref, "", value, t_suf, (x - getOuterBounds().getMinX()) / plotLayout.getCoords().getScaleX(),
						Double.NaN, 0, "t",
						false, axis_log && isPowerOfTen( t_pos ) );
				((PrefixedPlotElement)item.getProps()).setPrefixed(false);
				item.setLink(topLabels);
				// Top labels are placed above the frame at negative y, 0.4 label heights past the
				// tick extent; box_h, a full height plus that gap, is recorded for the titles
				// above.
				double box_w = item.getAscentPlusLeading() * 0.4;
				double box_h = item.getAscentPlusLeading() + box_w;
				if( !noBox )
				{
					item.getProps().setY( -t_fixy_ / plotLayout.getCoords().getScaleY() - box_w );
				}
				t_labeloff = box_h;
				((PrefixedPlotElement)item.getProps()).setPrefixed(true);
				used_tlabels += 1;
			}
		}
		// At each reper position inside the outer X range, major ticks are drawn on both bottom
		// and top whether or not the reper line itself is on. The optional first label goes to the
		// bottom group and the optional second label to the top group, in the same index sequence
		// as the tick labels, so the trimming below counts them too.
		for( int i=0; i<styleProperties.getInt("h_repers_count"); i++ )
		{
			double pos = styleProperties.getDouble("h_reper_pos"+i);
			double x = mapX(pos);
			if( x >= getOuterBounds().getMinX() && x <= getOuterBounds().getMaxX() )
			{
				if( b_mjon )
				{
					g.setColor( b_mjcol );
					g.setStroke( b_mjmstroke );
					double b_fixy2 = 0.0;
					if( styleProperties.getBoolean("b_line") )
					{
						b_fixy2 = scaleLength( dim, styleProperties.getDouble("b_line_width") ) / 2.0;
					}
					if( b_mjd == 1 )
					{
						g.draw( createLine( x, getOuterBounds().getMaxY(), x, getOuterBounds().getMaxY() + b_mjl + b_fixy2) );
					}else if( b_mjd == 0 )
					{
						g.draw( createLine( x, getOuterBounds().getMaxY(), x, getOuterBounds().getMaxY() - b_mjl - b_fixy2) );
					}else if( b_mjd == 2 )
					{
						g.draw( createLine( x, getOuterBounds().getMaxY() - b_mjl - b_fixy2, x, getOuterBounds().getMaxY() + b_mjl + b_fixy2) );
					}
				}
				if( t_mjon )
				{
					g.setColor( t_mjcol );
					g.setStroke( t_mjstroke );
					double t_fixy2 = 0.0;
					if( styleProperties.getBoolean("t_line") )
					{
						t_fixy2 = scaleLength( dim, styleProperties.getDouble("t_line_width") ) / 2.0;
					}
					if( t_mjd == 1 )
					{
						g.draw( createLine( x, getOuterBounds().getMinY(), x, getOuterBounds().getMinY() - t_mjl - t_fixy2) );
					}else if( t_mjd == 0 )
					{
						g.draw( createLine( x, getOuterBounds().getMinY(), x, getOuterBounds().getMinY() + t_mjl + t_fixy2) );
					}else if( t_mjd == 2 )
					{
						g.draw( createLine( x, getOuterBounds().getMinY() + t_mjl + t_fixy2, x, getOuterBounds().getMinY() - t_mjl - t_fixy2) );
					}
				}
				// Copied into a variable fixed per iteration so the handlers are bound to this
				// reper's index.
				int i_fin = i;
				String b_reperLabel1 = styleProperties.getRaw("h_reper_label1"+i);
				String b_reperLabel1Format = styleProperties.getRaw("h_reper_label1_format"+i);
				if( b_reperLabel1.length() > 0 )
				{
					boolean noBox = styleProperties.getBoolean("b_labels_manual_pos");
					TextLabel item = createTickLabel( bottomLabelGroup, used_blabels, frc,
							b_reperLabel1, b_reperLabel1Format, "", "", (x - getOuterBounds().getMinX()) / plotLayout.getCoords().getScaleX(),
							Double.NaN, 0, "b",
							true, false );
					used_blabels += 1;
					((PrefixedPlotElement)item.getProps()).setPrefixed(false);
					item.setLink( new Label1DeletingAction( this, i_fin ) );
					item.setAnchor( new Label1EditingAction( this, i_fin ) );
					// The largest reper label height raises the bottom label offset so the title
					// clears it; the reper label's own y already uses the raised value.
					b_labeloff = Math.max( b_labeloff, item.getAscentPlusLeading() * 1.2 );
					if( !noBox )
					{
						item.getProps().setY( (getOuterBounds().getMaxY() + b_fixy_ - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY() + b_labeloff );
					}
					((PrefixedPlotElement)item.getProps()).setPrefixed(true);
				}
				String t_reperLabel2 = styleProperties.getRaw("h_reper_label2"+i);
				String t_reperLabel2Format = styleProperties.getRaw("h_reper_label2_format"+i);
				if( t_reperLabel2.length() > 0 )
				{
					boolean noBox = styleProperties.getBoolean("t_labels_manual_pos");
					TextLabel item = createTickLabel( topLabelGroup, used_tlabels, frc,
							t_reperLabel2, t_reperLabel2Format, "", "", (x - getOuterBounds().getMinX()) / plotLayout.getCoords().getScaleX(),
							Double.NaN, 0, "t",
							true, false );
					used_tlabels += 1;
					((PrefixedPlotElement)item.getProps()).setPrefixed(false);
					item.setLink( new Label2DeletingAction( this, i_fin ) );
					item.setAnchor( new Label2EditingAction( this, i_fin ) );
					double box_w = item.getAscentPlusLeading() * 0.4;
					double box_h = item.getAscentPlusLeading() + box_w;
					t_labeloff = Math.max( t_labeloff, box_h );
					if( !noBox )
					{
						item.getProps().setY( -t_fixy_ / plotLayout.getCoords().getScaleY() - box_w );
					}
					((PrefixedPlotElement)item.getProps()).setPrefixed(true);
				}
			}
		}
		if( !renderOptions.minimal )
		{
			// Centres the bottom title on the frame and puts it below the ticks and labels, with
			// 1.4 of its first ascent as extra gap, unless it is placed by hand.
			if( styleProperties.getBoolean("b_title") && !bottomTitleLabel.getProps().getBoolean("manual_pos") )
			{
				((PrefixedPlotElement)bottomTitleLabel.getProps()).setPrefixed(false);
				bottomTitleLabel.getProps().setX( ( ( getOuterBounds().getMinX() + getOuterBounds().getMaxX() ) / 2.0 - getOuterBounds().getMinX() ) / plotLayout.getCoords().getScaleX() );
				bottomTitleLabel.getProps().setY( (getOuterBounds().getMaxY() + b_fixy_ - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY() + b_labeloff + bottomTitleLabel.getFirstAscent() * 0.2
						+ bottomTitleLabel.getFirstAscent() * 1.2 );
				((PrefixedPlotElement)bottomTitleLabel.getProps()).setPrefixed(true);
			}
		}
		double t_labeloff_ = 0.0;
		if( !renderOptions.minimal )
		{
			if( styleProperties.getBoolean("t_title") )
			{
				if( !topTitleLabel.getProps().getBoolean("manual_pos") )
				{
					((PrefixedPlotElement)topTitleLabel.getProps()).setPrefixed(false);
					topTitleLabel.getProps().setX( ( ( getOuterBounds().getMinX() + getOuterBounds().getMaxX() ) / 2.0 - getOuterBounds().getMinX() ) / plotLayout.getCoords().getScaleX() );
					topTitleLabel.getProps().setY( -t_fixy_ / plotLayout.getCoords().getScaleY() - t_labeloff
							- topTitleLabel.getAscentPlusLeading() * 0.4 - topTitleLabel.getLineOffset( topTitleLabel.getLineCount() - 1 ) );
					((PrefixedPlotElement)topTitleLabel.getProps()).setPrefixed(true);
				}
				// Height of the top axis title, so the main title is stacked above both the top
				// labels and this title.
				t_labeloff_ = topTitleLabel.getAscentPlusLeading()*1.4  + topTitleLabel.getLineOffset( topTitleLabel.getLineCount() - 1 );
			}
		}
		if( !renderOptions.minimal )
		{
			if( styleProperties.getBoolean("title") )
			{
				if( !titleLabel.getProps().getBoolean("manual_pos") )
				{
					((PrefixedPlotElement)titleLabel.getProps()).setPrefixed(false);
					titleLabel.getProps().setX( ( ( getOuterBounds().getMinX() + getOuterBounds().getMaxX() ) / 2.0 - getOuterBounds().getMinX() ) / plotLayout.getCoords().getScaleX() );
					titleLabel.getProps().setY( -t_fixy_ / plotLayout.getCoords().getScaleY() - t_labeloff - t_labeloff_
							- titleLabel.getAscentPlusLeading() * 0.2 - titleLabel.getLineOffset( titleLabel.getLineCount() - 1 ) );
					((PrefixedPlotElement)titleLabel.getProps()).setPrefixed(true);
				}
			}
		}
		// Trims from the end until each group holds exactly the number of labels used in this
		// pass.
		if( bottomLabelGroup != null )
		{
			while( bottomLabelGroup.getChildren().size() > used_blabels )
			{
				bottomLabelGroup.getChildren().remove( bottomLabelGroup.getChildren().size()-1 );
			}
		}
		if( topLabelGroup != null )
		{
			while( topLabelGroup.getChildren().size() > used_tlabels )
			{
				topLabelGroup.getChildren().remove( topLabelGroup.getChildren().size()-1 );
			}
		}
		boolean l_mjon = styleProperties.getBoolean("l_major_ticks");
		Color l_mjcol = styleProperties.getColor("l_major_color");
		float l_mjw = (float)scaleLength( dim, styleProperties.getDouble("l_major_width") );
		BasicStroke l_mjstroke = new BasicStroke( l_mjw, tickCap, BasicStroke.JOIN_ROUND );
		double l_mjl = plotLayout.convertToViewY( dim, styleProperties.getDouble("l_major_length") );
		int l_mjd = styleProperties.getInt("l_major_dir");
		boolean l_mnon = styleProperties.getBoolean("l_minor_ticks");
		Color l_mncol = styleProperties.getColor("l_minor_color");
		float l_mnw = (float)scaleLength( dim, styleProperties.getDouble("l_minor_width") );
		BasicStroke l_mnstroke = new BasicStroke( l_mnw, tickCap, BasicStroke.JOIN_ROUND );
		double l_mnl = plotLayout.convertToViewY( dim, styleProperties.getDouble("l_minor_length") );
		int l_mnd = styleProperties.getInt("l_minor_dir");

		boolean r_mjon = styleProperties.getBoolean("r_major_ticks");
		Color r_mjcol = styleProperties.getColor("r_major_color");
		float r_mjw = (float)scaleLength( dim, styleProperties.getDouble("r_major_width") );
		BasicStroke r_mjstroke = new BasicStroke( r_mjw, tickCap, BasicStroke.JOIN_ROUND );
		double r_mjl = plotLayout.convertToViewY( dim, styleProperties.getDouble("r_major_length") );
		int r_mjd = styleProperties.getInt("r_major_dir");
		boolean r_mnon = styleProperties.getBoolean("r_minor_ticks");
		Color r_mncol = styleProperties.getColor("r_minor_color");
		float r_mnw = (float)scaleLength( dim, styleProperties.getDouble("r_minor_width") );
		BasicStroke r_mnstroke = new BasicStroke( r_mnw, tickCap, BasicStroke.JOIN_ROUND );
		double r_mnl = plotLayout.convertToViewY( dim, styleProperties.getDouble("r_minor_length") );
		int r_mnd = styleProperties.getInt("r_minor_dir");

		// The left and right sides repeat the bottom and top steps with x and y swapped: minor
		// ticks first, then the label offsets, formatters, major ticks, labels and reper labels.
		double l_fix_px = 0.0;
		if( l_mnon )
		{
			if( styleProperties.getBoolean("l_line") )
			{
				l_fix_px = scaleLength( dim, styleProperties.getDouble("l_line_width") ) / 2.0;
			}
			g.setColor( l_mncol );
			g.setStroke( l_mnstroke );
			for( double pos: leftAxis.getMinorTicks() )
			{
				double y = mapY( pos / leftLabelsMultiplier() );
				if( l_mnd == 1 )
				{
					g.draw( createLine( getOuterBounds().getMinX(), y, getOuterBounds().getMinX() - l_mnl - l_fix_px, y) );
				}else if( l_mnd == 0 )
				{
					g.draw( createLine( getOuterBounds().getMinX(), y, getOuterBounds().getMinX() + l_mnl + l_fix_px, y) );
				}else if( l_mnd == 2 )
				{
					g.draw( createLine( getOuterBounds().getMinX() + l_mnl + l_fix_px, y, getOuterBounds().getMinX() - l_mnl - l_fix_px, y) );
				}
			}
		}
		double r_fix_px = 0.0;
		if( r_mnon )
		{
			if( styleProperties.getBoolean("r_line") )
			{
				r_fix_px = scaleLength( dim, styleProperties.getDouble("r_line_width") ) / 2.0;
			}
			g.setColor( r_mncol );
			g.setStroke( r_mnstroke );
			for( double pos: rightAxis.getMinorTicks() )
			{
				double y = mapY( pos / rightLabelsMultiplier() );
				if( r_mnd == 1 )
				{
					g.draw( createLine( getOuterBounds().getMaxX(), y, getOuterBounds().getMaxX() + r_mnl + r_fix_px, y) );
				}else if( r_mnd == 0 )
				{
					g.draw( createLine( getOuterBounds().getMaxX(), y, getOuterBounds().getMaxX() - r_mnl - r_fix_px, y) );
				}else if( r_mnd == 2 )
				{
					g.draw( createLine( getOuterBounds().getMaxX() - r_mnl - r_fix_px, y, getOuterBounds().getMaxX() + r_mnl + r_fix_px, y) );
				}
			}
		}
		boolean l_onlabels = renderOptions.minimal || styleProperties.getBoolean("l_labels");
		String l_pref = styleProperties.getRaw("l_labels_prefix");
		String l_suf = styleProperties.getRaw("l_labels_suffix");
		double l_labeloff = 0.0;
		double l_fixx = 0.0;
		if( l_mjon )
		{
			if( l_mjd == 1 || l_mjd == 2 )
			{
				l_fixx = l_mjl;
			}
		}
		if( l_mnon )
		{
			if( l_mnd == 1 || l_mnd == 2 )
			{
				l_fixx = Math.max( l_fixx, l_mnl );
			}
		}
		if( styleProperties.getBoolean("l_line") )
		{
			l_fixx += scaleLength( dim, styleProperties.getDouble("l_line_width") ) / 2.0;
		}
		boolean r_onlabels = !renderOptions.minimal && styleProperties.getBoolean("r_labels");
		String r_pref = styleProperties.getRaw("r_labels_prefix");
		String r_suf = styleProperties.getRaw("r_labels_suffix");
		double r_labeloff = 0.0;
		double r_fixx = 0.0;
		if( r_mjon )
		{
			if( r_mjd == 1 || r_mjd == 2 )
			{
				r_fixx = r_mjl;
			}
		}
		if( r_mnon )
		{
			if( r_mnd == 1 || r_mnd == 2 )
			{
				r_fixx = Math.max( r_fixx, r_mnl );
			}
		}
		if( styleProperties.getBoolean("r_line") )
		{
			r_fixx += scaleLength( dim, styleProperties.getDouble("r_line_width") ) / 2.0;
		}

		NumberFormats leftLabelFormat = createFormatter( leftAxis, styleProperties.getInt("l_labels_form") );
		NumberFormats rightLabelFormat = createFormatter( rightAxis, styleProperties.getInt("r_labels_form") );

		int used_llabels = 0;
		int used_rlabels = 0;
		// Same rule as for the bottom axis, now taken from the left axis and applied to both
		// vertical sides.
		axis_log = !leftAxis.isLogScale();
		int leftLabelsMax = 0;
		int rightLabelsMax = 0;
		for( double pos: leftAxis.getMajorTicks() )
		{
			leftLabelsMax = Math.max( leftLabelsMax, leftLabelFormat.measureWidth( pos ) );
		}
		for( double pos: rightAxis.getMajorTicks() )
		{
			rightLabelsMax = Math.max( rightLabelsMax, rightLabelFormat.measureWidth( pos ) );
		}
		leftLabelFormat.setWidth(leftLabelsMax);
		rightLabelFormat.setWidth(rightLabelsMax);
		for( double pos: leftAxis.getMajorTicks() )
		{
			double b_pos = pos;
			double y = mapY( b_pos / leftLabelsMultiplier() );
			if( l_mjon )
			{
				g.setColor( l_mjcol );
				g.setStroke( l_mjstroke );
				double l_fix_mpx = 0.0;
				if( styleProperties.getBoolean("l_line") )
				{
					l_fix_mpx = scaleLength( dim, styleProperties.getDouble("l_line_width") ) / 2.0;
				}
				if( l_mjd == 1 )
				{
					g.draw( createLine( getOuterBounds().getMinX(), y, getOuterBounds().getMinX() - l_mjl - l_fix_mpx, y) );
				}else if( l_mjd == 0 )
				{
					g.draw( createLine( getOuterBounds().getMinX(), y, getOuterBounds().getMinX() + l_mjl + l_fix_mpx, y) );
				}else if( l_mjd == 2 )
				{
					g.draw( createLine( getOuterBounds().getMinX() + l_mjl + l_fix_mpx, y, getOuterBounds().getMinX() - l_mjl - l_fix_mpx, y) );
				}
			}
			if( renderOptions.minimal )
			{
				// In minimal mode the label, with its prefix and suffix, is drawn directly,
				// right-aligned half a font size left of the tick extent and roughly centred on
				// the tick's y.
				String value = l_pref + leftLabelFormat.format( b_pos ) + l_suf;
				g.setColor( Color.black );

				TextLayout layout = new TextLayout( value, labelFont, layoutFrc );
				double w = layout.getBounds().getWidth();
				double h = layout.getBounds().getHeight();
				layout.draw( g, (float)(getOuterBounds().getMinX() - l_fixx - w - labelFont.getSize()/2), (float)(y + h/2 + 1) );
			}else if( l_onlabels )
			{
				String value = leftLabelFormat.format( b_pos );
				boolean noBox = styleProperties.getBoolean("l_labels_manual_pos");
				TextLabel item = createTickLabel( leftLabelGroup, used_llabels, frc,
						l_pref, "", value, l_suf, Double.NaN,
						(y - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY(),
						1, "l",
						false, axis_log && isPowerOfTen( b_pos ) );
				((PrefixedPlotElement)item.getProps()).setPrefixed(false);
				item.setLink(leftLabels);
				// Horizontal gap of 0.4 label heights between the tick extent and a side label.
				double box_w_ = item.getAscentPlusLeading() * 0.2 * 2;
				if( !noBox )
				{
					item.getProps().setX( -l_fixx / plotLayout.getCoords().getScaleX() - box_w_ );
				}
				item.setPosY( (y - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY() + item.getTopOffset()/2.0 );
				// Tracks the widest left label plus its gap, so the left axis title is placed
				// clear of all of them.
				l_labeloff = Math.max( l_labeloff, item.getMaxWidth() + box_w_ );
				((PrefixedPlotElement)item.getProps()).setPrefixed(true);
				used_llabels += 1;
			}
		}
		for( double pos: rightAxis.getMajorTicks() )
		{
			double t_pos = pos;
			double y = mapY( t_pos / rightLabelsMultiplier() );
			if( r_mjon )
			{
				g.setColor( r_mjcol );
				g.setStroke( r_mjstroke );
				double r_fix_mpx = 0.0;
				if( styleProperties.getBoolean("r_line") )
				{
					r_fix_mpx = scaleLength( dim, styleProperties.getDouble("r_line_width") ) / 2.0;
				}
				if( r_mjd == 1 )
				{
					g.draw( createLine( getOuterBounds().getMaxX(), y, getOuterBounds().getMaxX() + r_mjl + r_fix_mpx, y) );
				}else if( r_mjd == 0 )
				{
					g.draw( createLine( getOuterBounds().getMaxX(), y, getOuterBounds().getMaxX() - r_mjl - r_fix_mpx, y) );
				}else if( r_mjd == 2 )
				{
					g.draw( createLine( getOuterBounds().getMaxX() - r_mjl - r_fix_mpx, y, getOuterBounds().getMaxX() + r_mjl + r_fix_mpx, y) );
				}
			}
			if( !renderOptions.minimal && r_onlabels )
			{
				String value = rightLabelFormat.format( t_pos );
				boolean noBox = styleProperties.getBoolean("r_labels_manual_pos");
				TextLabel item = createTickLabel( rightLabelGroup, used_rlabels, frc,
						r_pref, "", value, r_suf, Double.NaN, 
						(y - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY(),
						-1, "r",
						false, axis_log && isPowerOfTen( t_pos ) );
				((PrefixedPlotElement)item.getProps()).setPrefixed(false);
				item.setLink(rightLabels);
				double box_w_ = item.getAscentPlusLeading() * 0.2 * 2;
				if( !noBox )
				{
					item.getProps().setX( (getOuterBounds().getMaxX() + r_fixx - getOuterBounds().getMinX()) / plotLayout.getCoords().getScaleX() + box_w_ );
				}
				item.setPosY( (y - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY() + item.getTopOffset()/2.0 );
				r_labeloff = Math.max( r_labeloff, item.getMaxWidth() + box_w_ );
				((PrefixedPlotElement)item.getProps()).setPrefixed(true);
				used_rlabels += 1;
			}
		}
		// Vertical repers mirror the horizontal ones: major ticks on both sides at each reper y
		// inside the outer Y range, the first label on the left and the second on the right.
		for( int i=0; i<styleProperties.getInt("v_repers_count"); i++ )
		{
			double pos = styleProperties.getDouble("v_reper_pos"+i);
			double y = mapY(pos);
			if( y >= getOuterBounds().getMinY() && y <= getOuterBounds().getMaxY() )
			{
				if( r_mjon )
				{
					g.setColor( r_mjcol );
					g.setStroke( r_mjstroke );
					double r_fix_mpx = 0.0;
					if( styleProperties.getBoolean("r_line") )
					{
						r_fix_mpx = scaleLength( dim, styleProperties.getDouble("r_line_width") ) / 2.0;
					}
					if( r_mjd == 1 )
					{
						g.draw( createLine( getOuterBounds().getMaxX(), y, getOuterBounds().getMaxX() + r_mjl + r_fix_mpx, y) );
					}else if( r_mjd == 0 )
					{
						g.draw( createLine( getOuterBounds().getMaxX(), y, getOuterBounds().getMaxX() - r_mjl - r_fix_mpx, y) );
					}else if( r_mjd == 2 )
					{
						g.draw( createLine( getOuterBounds().getMaxX() - r_mjl - r_fix_mpx, y, getOuterBounds().getMaxX() + r_mjl + r_fix_mpx, y) );
					}
				}
				if( l_mjon )
				{
					g.setColor( l_mjcol );
					g.setStroke( l_mjstroke );
					double l_fix_mpx = 0.0;
					if( styleProperties.getBoolean("l_line") )
					{
						l_fix_mpx = scaleLength( dim, styleProperties.getDouble("l_line_width") ) / 2.0;
					}
					if( l_mjd == 1 )
					{
						g.draw( createLine( getOuterBounds().getMinX(), y, getOuterBounds().getMinX() - l_mjl - l_fix_mpx, y) );
					}else if( l_mjd == 0 )
					{
						g.draw( createLine( getOuterBounds().getMinX(), y, getOuterBounds().getMinX() + l_mjl + l_fix_mpx, y) );
					}else if( l_mjd == 2 )
					{
						g.draw( createLine( getOuterBounds().getMinX() + l_mjl + l_fix_mpx, y, getOuterBounds().getMinX() - l_mjl - l_fix_mpx, y) );
					}
				}
				int i_fin = i;
				String leftLabel1 = styleProperties.getRaw("v_reper_label1"+i);
				String leftLabel1Format = styleProperties.getRaw("v_reper_label1_format"+i);
				if( leftLabel1.length() > 0 )
				{
					boolean noBox = styleProperties.getBoolean("l_labels_manual_pos");
					TextLabel item = createTickLabel( leftLabelGroup, used_llabels, frc,
							leftLabel1, leftLabel1Format, "", "", Double.NaN,
							(y - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY(),
							1, "l",
							true, false );
					used_llabels += 1;
					((PrefixedPlotElement)item.getProps()).setPrefixed(false);
					item.setLink( new ReperLabel1DeleteAction( this, i_fin ) );
					item.setAnchor( new ReperLabel1EditAction( this, i_fin ) );
					double box_w_ = item.getAscentPlusLeading() * 0.2 * 2;
					if( !noBox )
					{
						item.getProps().setX( -l_fixx / plotLayout.getCoords().getScaleX() - box_w_ );
					}
					item.setPosY( (y - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY() + item.getTopOffset()/2.0 );
					l_labeloff = Math.max( l_labeloff, item.getMaxWidth() + box_w_ );
					((PrefixedPlotElement)item.getProps()).setPrefixed(true);
				}
				String t_reperLabel2 = styleProperties.getRaw("v_reper_label2"+i);
				String t_reperLabel2Format = styleProperties.getRaw("v_reper_label2_format"+i);
				if( t_reperLabel2.length() > 0 )
				{
					boolean noBox = styleProperties.getBoolean("r_labels_manual_pos");
					TextLabel item = createTickLabel( rightLabelGroup, used_rlabels, frc,
							t_reperLabel2, t_reperLabel2Format, "", "", Double.NaN,
							(y - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY(),
							-1, "r",
							true, false );
					used_rlabels += 1;
					((PrefixedPlotElement)item.getProps()).setPrefixed(false);
					item.setLink( new ReperLabel2DeleteAction( this, i_fin ) );
					item.setAnchor( new ReperLabel2EditAction( this, i_fin ) );
					double box_w_ = item.getAscentPlusLeading() * 0.2 * 2;
					if( !noBox )
					{
						item.getProps().setX( (getOuterBounds().getMaxX() + r_fixx - getOuterBounds().getMinX()) / plotLayout.getCoords().getScaleX() + box_w_ );
					}
					item.setPosY( (y - getOuterBounds().getMinY()) / plotLayout.getCoords().getScaleY() + item.getTopOffset()/2.0 );
					r_labeloff = Math.max( r_labeloff, item.getMaxWidth() + box_w_ );
					((PrefixedPlotElement)item.getProps()).setPrefixed(true);
				}
			}
		}
		if( !renderOptions.minimal )
		{
			if( styleProperties.getBoolean("l_title") )
			{
				if( !leftTitleLabel.getProps().getBoolean("manual_pos") )
				{
					((PrefixedPlotElement)leftTitleLabel.getProps()).setPrefixed(false);
					// Places the left title left of the widest label and the tick extent, centred
					// vertically, with its last-line offset subtracted so multi-line titles stay
					// clear of the labels.
					leftTitleLabel.getProps().setX( -l_fixx / plotLayout.getCoords().getScaleX() - l_labeloff - leftTitleLabel.getTopOffset() * 0.5
							- leftTitleLabel.getAscentPlusLeading() * 0.2 * 2 + leftTitleLabel.getTopOffset()/2.0
							- leftTitleLabel.getLineOffset( leftTitleLabel.getLineCount() - 1 ) );
					leftTitleLabel.getProps().setY( ( ( getOuterBounds().getMinY() + getOuterBounds().getMaxY() ) / 2.0 - getOuterBounds().getMinY() ) / plotLayout.getCoords().getScaleY() );
					((PrefixedPlotElement)leftTitleLabel.getProps()).setPrefixed(true);
				}
			}
		}
		if( !renderOptions.minimal )
		{
			if( styleProperties.getBoolean("r_title") )
			{
				if( !rightTitleLabel.getProps().getBoolean("manual_pos") )
				{
					((PrefixedPlotElement)rightTitleLabel.getProps()).setPrefixed(false);
					rightTitleLabel.getProps().setX( (getOuterBounds().getMaxX() + r_fixx - getOuterBounds().getMinX()) / plotLayout.getCoords().getScaleX() + r_labeloff + rightTitleLabel.getTopOffset() * 0.5
							+ rightTitleLabel.getAscentPlusLeading() * 0.2 * 2 + rightTitleLabel.getTopOffset()/2.0 );
					rightTitleLabel.getProps().setY( ( ( getOuterBounds().getMinY() + getOuterBounds().getMaxY() ) / 2.0 - getOuterBounds().getMinY() ) / plotLayout.getCoords().getScaleY() );
					((PrefixedPlotElement)rightTitleLabel.getProps()).setPrefixed(true);
				}
			}
		}
		if( leftLabelGroup != null )
		{
			while( leftLabelGroup.getChildren().size() > used_llabels )
			{
				leftLabelGroup.getChildren().remove( leftLabelGroup.getChildren().size()-1 );
			}
		}
		if( rightLabelGroup != null )
		{
			while( rightLabelGroup.getChildren().size() > used_rlabels )
			{
				rightLabelGroup.getChildren().remove( rightLabelGroup.getChildren().size()-1 );
			}
		}
		// The frame is drawn last so it lies on top of the ticks.
		drawFrame( g, dim );
	}

	/**
	 * Builds the formatter for an axis's tick labels. When the generator reports a log scale, the
	 * formatter gets the axis range and step; when it does not but the underlying scale is a
	 * LogScale, it is limited to 14 digits. Format 1 chooses fixed point and format 2 chooses
	 * engineering notation for a LogScale or scientific notation otherwise; any other value keeps
	 * the formatter's defaults.
	 */
	public static NumberFormats createFormatter(AxisTickGenerator axis, int format )
	{
		NumberFormats labelFormat = new NumberFormats();
		if( axis.isLogScale() )
		{
			labelFormat.setRange( axis.getRange().getX(), axis.getRange().getY(), axis.getStep() );
		}else
		{
			if( axis.getScale() instanceof LogScale )
			{
				labelFormat.setMaxDigits(14);
			}
		}
		if( format == 1 )
		{
			labelFormat.setFixedPoint();
		}else if( format == 2 )
		{
			if( axis.getScale() instanceof LogScale )
			{
				labelFormat.setEngineering();
			}else
			{
				labelFormat.setScientific();
			}
		}
		return labelFormat;
	}

	/**
	 * When all four sides are on with equal widths and equal colours, the frame is drawn as one
	 * closed path with mitred joins so the corners meet cleanly, and the method returns. Otherwise
	 * each enabled side is drawn as its own line with square caps in its own width and colour.
	 */
	private void drawFrame( Graphics2D g2, Dimension dim )
	{
		if( styleProperties.getBoolean("b_line")
				&& styleProperties.getBoolean("t_line")
				&& styleProperties.getBoolean("l_line")
				&& styleProperties.getBoolean("r_line") )
		{
			Color bColor = styleProperties.getColor("b_line_color");
			Color tColor = styleProperties.getColor("t_line_color");
			Color lColor = styleProperties.getColor("l_line_color");
			Color rColor = styleProperties.getColor("r_line_color");
			double bWidth = styleProperties.getDouble("b_line_width");
			double tWidth = styleProperties.getDouble("t_line_width");
			double lWidth = styleProperties.getDouble("l_line_width");
			double rWidth = styleProperties.getDouble("r_line_width");
			// all four sides alike: draw one closed rectangle
			if( bWidth == tWidth
					&& bWidth == lWidth
					&& bWidth == rWidth
					&& tColor.equals(bColor)
					&& lColor.equals(bColor)
					&& rColor.equals(bColor) )
			{
				Path2D.Double rect = new Path2D.Double();
				if( isPixelSnapped() )
				{
					rect.moveTo( Math.round(getOuterBounds().getMinX()), Math.round(getOuterBounds().getMinY()) );
					rect.lineTo( Math.round(getOuterBounds().getMaxX()), Math.round(getOuterBounds().getMinY()) );
					rect.lineTo( Math.round(getOuterBounds().getMaxX()), Math.round(getOuterBounds().getMaxY()) );
					rect.lineTo( Math.round(getOuterBounds().getMinX()), Math.round(getOuterBounds().getMaxY()) );
				}else
				{
					rect.moveTo( getOuterBounds().getMinX(), getOuterBounds().getMinY() );
					rect.lineTo( getOuterBounds().getMaxX(), getOuterBounds().getMinY() );
					rect.lineTo( getOuterBounds().getMaxX(), getOuterBounds().getMaxY() );
					rect.lineTo( getOuterBounds().getMinX(), getOuterBounds().getMaxY() );
				}
				rect.closePath();
				g2.setStroke( new BasicStroke( (float)scaleLength( dim, bWidth ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER ) );
				g2.setColor( bColor );
				g2.draw( rect );
				return;
			}
		}
		if( styleProperties.getBoolean("b_line") )
		{
			g2.setStroke( new BasicStroke( (float)scaleLength( dim, styleProperties.getDouble("b_line_width") ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND ) );
			g2.setColor( styleProperties.getColor("b_line_color") );
			g2.draw( createLine( getOuterBounds().getMinX(), getOuterBounds().getMaxY(), getOuterBounds().getMaxX(), getOuterBounds().getMaxY() ) );
		}
		if( styleProperties.getBoolean("t_line") )
		{
			g2.setStroke( new BasicStroke( (float)scaleLength( dim, styleProperties.getDouble("t_line_width") ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND ) );
			g2.setColor( styleProperties.getColor("t_line_color") );
			g2.draw( createLine( getOuterBounds().getMinX(), getOuterBounds().getMinY(), getOuterBounds().getMaxX(), getOuterBounds().getMinY() ) );
		}
		if( styleProperties.getBoolean("l_line") )
		{
			g2.setStroke( new BasicStroke( (float)scaleLength( dim, styleProperties.getDouble("l_line_width") ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND ) );
			g2.setColor( styleProperties.getColor("l_line_color") );
			g2.draw( createLine( getOuterBounds().getMinX(), getOuterBounds().getMinY(), getOuterBounds().getMinX(), getOuterBounds().getMaxY() ) );
		}
		if( styleProperties.getBoolean("r_line") )
		{
			g2.setStroke( new BasicStroke( (float)scaleLength( dim, styleProperties.getDouble("r_line_width") ), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND ) );
			g2.setColor( styleProperties.getColor("r_line_color") );
			g2.draw( createLine( getOuterBounds().getMaxX(), getOuterBounds().getMinY(), getOuterBounds().getMaxX(), getOuterBounds().getMaxY() ) );
		}
	}

	/**
	 * When pixel snapping applies, both endpoints are rounded to whole units so lines fall on
	 * pixel boundaries.
	 */
	private Line2D createLine(double x1, double y1, double x2, double y2 )
	{
		if( isPixelSnapped() )
		{
			return new Line2D.Double( Math.round(x1), Math.round(y1), Math.round(x2), Math.round( y2 ) );
		}
		return new Line2D.Double(x1, y1, x2, y2);
	}

	/**
	 * Snapping applies when either the snap-to-pixels or the crisp-lines display option is set.
	 */
	private boolean isPixelSnapped()
	{
		return renderOptions.snapToPixels || renderOptions.crispLines;
	}
}
