package dorvira;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Guesses where the peaks are in a set of data and creates curves to fit them.
 * 
 */
public class PeakGuesser {
	private AppContext fitFactory;
	private GraphData data;
	private CurveList range;
	private FunctionModel template;

	/**
	 * Prepares to guess peaks for the given data.
	 * 
	 * @param factory
	 * @param data
	 *            data to search for peaks
	 * @param range
	 * @param template
	 *            fit model copied for each peak
	 */
	public PeakGuesser(AppContext factory, GraphData data, CurveList range, FunctionModel template) {
		fitFactory = factory;
		this.data = data;
		this.range = range;
		this.template = template;
	}

	/**
	 * Creates a command that adds a fitted curve for each found peak.
	 * 
	 * @param plot
	 * @param count
	 * @param sign
	 */
	public Command2 guessPeaks(FitPlot plot, int count, int sign) {
		final SumFit summation = new SumFit(new ArrayList());
		int nextPeaks = 0;

		final CurveSet curveList = plot.getAllCurves();
		while (nextPeaks < count) {
			// The sum of the curves found so far is subtracted, so each search finds the next
			// remaining peak.
			PeakFinder finder = new PeakFinder(data, range, summation);
			try {
				final PeakResult peak = finder.findPeak(sign);
				FunctionModel curveFit = applyPeakGuess(template, peak);
				Curve curve = new Curve(curveFit);
				curve.setColor(curveList.nextColor());
				// Numbering continues after the fit curves that already exist.
				curve.setName("Curve " + (1 + plot.getFitCurves().size() + nextPeaks));
				summation.addComponent(curve);

				++nextPeaks;
			} catch (RuntimeException ex) {
				break;
			}
		}
		CompoundCommand commands = new CompoundCommand("Guess Peaks");

		int listIndex = plot.getFitCurves().size();
		for (Iterator i = summation.getComponents().iterator(); i.hasNext();) {
			Curve subCurve = (Curve) i.next();
			commands.add(new CurveListChangeAction(fitFactory, plot, subCurve, listIndex++, true));
		}
		return commands;
	}

	private static FunctionModel applyPeakGuess(FunctionModel template, PeakResult peak) {
		FunctionModel fit = template.createInstance();
		fit.build();
		
		// The width is the distance to the nearer half-height point, i.e. a half width at half
		// maximum.
		fit.getParameters()[1].setValue(peak.position);
		fit.getParameters()[0].setValue(peak.height);
		fit.getParameters()[2].setValue(peak.width);
		// For height 2 and width 1, the Gaussian area becomes about 4.26 and the Lorentzian area
		// about 6.28.
		if (fit instanceof GaussianAreaFit) {
			// Gaussian integral = A * sigma * sqrt(Pi / ln(2))
			fit.getParameters()[0].setValue(fit.getParameterValue(0)*fit.getParameterValue(2)*StrictMath.sqrt(Math.PI / StrictMath.log(2)));
		} else if (fit instanceof LorentzianAreaFit) {
			// Lorentzian integral = A * gamma * Pi
			fit.getParameters()[0].setValue(fit.getParameterValue(0)*fit.getParameterValue(2)*Math.PI);
		}
		return fit;
	}
}
