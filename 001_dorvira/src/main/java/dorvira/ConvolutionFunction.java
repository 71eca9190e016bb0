/*
 * Computes convolution, deconvolution or correlation of a signal and a response column with a
 * FourierProcessor, the variant being chosen by the type name passed to the constructor. Any other
 * name gets the Signal and Response labels and empty operation strings. compute fills outX and
 * outY only where recalculation is needed and then notifies the dependent columns.
 */
package dorvira;

public class ConvolutionFunction extends RecalculatingFunction {

	public ConvolutionFunction(String name) {
		super(name);
	}

	@Override
	public RecalculatingFunction duplicate() {
		// The copy keeps only the type name; options and columns start from their defaults.
		return new ConvolutionFunction(getTypeName());
	}

	@Override
	protected void initDefaults() {
		// Default mode is "linear"; any other value makes compute and computeX treat the transform
		// as circular.
		addStringProp("circular", "linear");
	}

	@Override
	protected void defineInputs(EvaluationContext params) {
		params.addInput("inX", "X", false);
		params.addInput("inSignal", ("Correlation".equals(getTypeName())) ? "Input 1" : "Signal");
		params.addInput("inResponse", ("Correlation".equals(getTypeName())) ? "Input 2" : "Response");
		
	}

	@Override
	protected void defineOutputs(EvaluationContext params) {
		params.addOutput("outX", "X");
		params.addOutput("outY", getTypeName());
	}
	
	@Override
	protected void defineLinks(EvaluationContext params) {
		params.addLink("signal", "inX", "inSignal", ("Correlation".equals(getTypeName())) ? "Input 1" : "Signal");
		params.addLink("response", null, "inResponse", ("Correlation".equals(getTypeName())) ? "Input 2" : "Response");
	}

	@Override
	protected void initCategories() {
        addCategory(getTypeName());
	}

	@Override
	protected void registerLinks() {
		// Output curves of this category are drawn against the curve linked as "signal".
		addOutputBinding(getTypeName(), "outX", "outY", "signal", getTypeName());
	}
	
	@Override
	protected void compute() {
		DataColumn inSignal = getColumn("inSignal");
		DataColumn inResponse = getColumn("inResponse");
		DataColumn outX = getColumn("outX");
		DataColumn outY = getColumn("outY");
		
		boolean linear = "linear".equals(getStringProp("circular"));

		FourierProcessor fourierUp = new FourierProcessor(inSignal, inResponse, linear);
		if (isRecalcNeeded(outX)) {
			computeX(fourierUp, outX);
		}
		if (isRecalcNeeded(outY)) {
			computeY(fourierUp, outY);
		}
		clearDependents();
	}

	/**
	 * Grows outX to the processor's length, then lets FourierUtils fill it using inX's scale, or
	 * 1.0 when no X column is bound. Only a linear correlation is shifted.
	 */
	private void computeX(FourierProcessor fourierUp, DataColumn outX) {
		recalcColumnTo(outX, fourierUp.size());
		int size = fourierUp.size();
		double[] dataX = outX.getValues().getData();
		boolean shift = "Correlation".equals(getTypeName()) && "linear".equals(getStringProp("circular"));
		DataColumn inX = getColumn("inX");
		FourierUtils.transform(dataX, (inX != null ? FourierUtils.getScale(inX) : 1.0), size, shift);
		for (int i = size; i < dataX.length; i++) { //clear values beyond the computed size
			dataX[i] = Double.NaN;
		}
	}
	
	/**
	 * Convolution multiplies with conjugation, Deconvolution uses "devide" with conjugation, and
	 * Correlation multiplies without it; results are never normalized.
	 */
	private void computeY(FourierProcessor fourierUp, DataColumn outY) {
		String calcType = "";
		String complexity = "";
		String normalize = "no-normalize";
		if ("Convolution".equals(getTypeName())) {
			calcType = "multiply";
			complexity = "conjugate";
		} else if ("Deconvolution".equals(getTypeName())) {
			calcType = "devide";
			complexity = "conjugate";
		} else if ("Correlation".equals(getTypeName())) {
			calcType = "multiply";
			complexity = "no-conjugate";
		}
    	recalcColumnTo(outY, fourierUp.size());
		fourierUp.compute(outY, calcType, complexity, normalize);
	}

	@Override
	public boolean allowsSelfReference() {
		return true;
	}

}
