package dorvira;

/**
 * Creates the processing functions by their type names (as project files store them) and the
 * parameter panel that edits each of them.
 */
public final class EvaluatorFactory {

    private EvaluatorFactory() {
    }

    /** A new function of the given type, or null for an unknown type. */
    public static RecalculatingFunction create(String type) {
        if ("Histogram".equals(type))
            return new Histogram();
        if ("Smoothing".equals(type))
            return new Smoothing();
        if ("Phase Correction".equals(type))
            return new PhaseCorrection();
        if ("Fast Fourier Transform".equals(type))
            return new PanelOperation();
        if ("Integral".equals(type) || "Derivative".equals(type))
            return new IntegralDerivative(type);
        if ("Convolution".equals(type) || "Deconvolution".equals(type) || "Correlation".equals(type))
            return new ConvolutionFunction(type);
        return null;
    }

    /** The parameter panel for functions of the given type. */
    public static ItemEditorPanel createPanel(String type) {
        if ("Histogram".equals(type))
            return new HistogramOptionPanel();
        if ("Smoothing".equals(type))
            return new SmoothingParametersPanel();
        if ("Fast Fourier Transform".equals(type))
            return new FftOptionPanel();
        if ("Phase Correction".equals(type))
            return new PhaseCorrectionPanel();
        if ("Convolution".equals(type) || "Deconvolution".equals(type) || "Correlation".equals(type))
            return new AlgorithmOptionPanel();
        return new EmptyParametersPanel();
    }
}
