package dorvira;

/**
 * Fast Fourier Transform of complex data (real and imaginary columns) sampled at equal steps. The
 * step comes from the "inSampl" column when one is given, else from the "sampling" option. Options:
 * "forward" (else inverse), "scientific" (the forward kernel is exp(+2 pi i k n / N) instead of
 * exp(-...)), "norm" (the forward result is divided by N, else the inverse one is) and "swap"
 * (zero frequency moved to the middle). A sine of frequency f shows its peak at f.
 */
public class PanelOperation extends RecalculatingFunction {

    public PanelOperation() {
        super("Fast Fourier Transform");
    }

    @Override
    public RecalculatingFunction duplicate() {
        return new PanelOperation();
    }

    @Override
    protected void initDefaults() {
        addStringProp("sampling", "1");
        addStringProp("forward", "true");
        addStringProp("scientific", "false");
        addStringProp("norm", "false");
        addStringProp("swap", "false");
    }

    @Override
    protected void defineInputs(EvaluationContext params) {
        params.addInput("inSampl", "Sampling", false);
        params.addInput("inRe", "Real");
        params.addInput("inIm", "Imaginary", false);
    }

    @Override
    protected void defineOutputs(EvaluationContext params) {
        params.addOutput("outFreq", "Frequency");
        params.addOutput("outRe", "Real");
        params.addOutput("outIm", "Imaginary");
        params.addOutput("outAmp", "Amplitude");
    }

    @Override
    protected void defineLinks(EvaluationContext params) {
        params.addLink("re", "inSampl", "inRe", "Real");
        params.addLink("im", "inSampl", "inIm", "Imaginary");
    }

    @Override
    protected void initCategories() {
        addCategory(getName());
    }

    @Override
    protected void registerLinks() {
        addOutputBinding(getName(), "outFreq", "outAmp", "re", "Amplitude");
        addOutputBinding(getName(), "outFreq", "outRe", "re", "Real");
        addOutputBinding(getName(), "outFreq", "outIm", "im", "Imaginary");
    }

    @Override
    protected void compute() {
        DataColumn inSampl = getColumn("inSampl");
        DataColumn inRe = getColumn("inRe");
        DataColumn inIm = getColumn("inIm");
        int n = inRe.getEffectiveLength();
        if (inIm != null) {
            n = Math.max(n, inIm.getEffectiveLength());
        }
        double step = inSampl != null ? SamplingIntervals.fromColumn(inSampl) : getDoubleProp("sampling");
        boolean forward = getBoolProp("forward");
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < n; i++) {
            re[i] = valueAt(inRe, i);
            im[i] = valueAt(inIm, i);
        }
        if (n > 0) {
            WaveTableFft fft = new WaveTableFft(n);
            // The "+" factor turns the forward transform into the kernel of the inverse one.
            if (forward != getBoolProp("scientific")) {
                fft.forwardTransform(new XYData(re, im));
            } else {
                fft.inverseTransform(new XYData(re, im));
            }
        }
        double scale = forward == getBoolProp("norm") ? 1.0 / n : 1.0;
        int shift = getBoolProp("swap") ? n / 2 : 0;
        String[] names = {"outFreq", "outRe", "outIm", "outAmp"};
        for (String name : names) {
            recalcColumnTo(getColumn(name), n);
        }
        for (int i = 0; i < n; i++) {
            // With swap, row i holds index i - n / 2, so the negative frequencies come first.
            int k = ((i - shift) % n + n) % n;
            int f = i - shift;
            set("outFreq", i, f / (n * step));
            set("outRe", i, re[k] * scale);
            set("outIm", i, im[k] * scale);
            set("outAmp", i, Math.hypot(re[k], im[k]) * scale);
        }
        recalcAllTo(n);
        clearDependents();
    }

    private void set(String name, int row, double value) {
        DataColumn column = getColumn(name);
        if (isRecalcNeeded(column) && row < column.size()) {
            column.setNumberSilently(row, value);
        }
    }

    private static double valueAt(DataColumn column, int i) {
        if (column == null || i >= column.size() || Double.isNaN(column.getNumber(i))) {
            return 0;
        }
        return column.getNumber(i);
    }
}
