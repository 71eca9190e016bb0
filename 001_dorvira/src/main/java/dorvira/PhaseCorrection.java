/*
 * Rotates the phase of complex samples given as real and imaginary columns. The angle is a
 * constant plus a term linear in the sampling column, and the phased pair is written into two
 * output columns.
 */
package dorvira;

public class PhaseCorrection extends RecalculatingFunction {
    
    public PhaseCorrection() {
        super("Phase Correction");
    }

    @Override
    public RecalculatingFunction duplicate() {
        return new PhaseCorrection();
    }

    @Override
    protected void initDefaults() {
        // The phases are kept as text and read back as doubles in compute; Math.cos and Math.sin
        // take them as radians.
        addStringProp("const_phase", Double.toString(0));
        addStringProp("linear_phase", Double.toString(0));
    }
    
    @Override
    protected void defineInputs(EvaluationContext inputTable) {
        inputTable.addInput("inSampl", "Sampling");
        inputTable.addInput("inRe", "Real");
        inputTable.addInput("inIm", "Imaginary");
    }

    @Override
    protected void defineOutputs(EvaluationContext outputTable) {
        outputTable.addOutput("outRe", "Phased Real");
        outputTable.addOutput("outIm", "Phased Imaginary");        
    }

    @Override
    protected void defineLinks(EvaluationContext linkTable) {
        linkTable.addLink("re", "inSampl", "inRe", "Real");
        linkTable.addLink("im", "inSampl", "inIm", "Imaginary");
    }

    @Override
    protected void initCategories() {
        addCategory("Phase Correction");
    }
    
    @Override
    protected void registerLinks() {
        // Each output is bound against inSampl as its X, one for each link defined above.
        addOutputBinding("Phase Correction", "inSampl", "outRe",  "re", "");
        addOutputBinding("Phase Correction", "inSampl", "outIm",  "im", "");
    }

    @Override
    protected void compute() {
        DataColumn inSampl = getColumn("inSampl");
        DataColumn inRe = getColumn("inRe");        
        DataColumn inIm = getColumn("inIm");
        DataColumn outRe = getColumn("outRe");        
        DataColumn outIm = getColumn("outIm");
        
        double constPhase = getDoubleProp("const_phase");
        double linearPhase = getDoubleProp("linear_phase");
        
        // Rows beyond the shortest of the three inputs are not computed.
        int size = Math.min(Math.min(inRe.size(), inIm.size()), inSampl.size());

        recalcColumnTo(outRe, size);
        recalcColumnTo(outIm, size);
        
        for (int i = 0; i < size; i++) {
            double angle = constPhase + linearPhase * inSampl.getNumber(i);            
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // This multiplies re + i·im by e^(−i·angle); an angle of π/2, for example, gives re' =
            // im and im' = −re.
            double re = cos * inRe.getNumber(i) + sin * inIm.getNumber(i);
            double im = -sin * inRe.getNumber(i) + cos * inIm.getNumber(i);
            outRe.setNumberSilently(i, re);
            outIm.setNumberSilently(i, im);
        }

        // clearDependents runs once, after all rows are set.
        clearDependents();
    }

    @Override
    public boolean hasMultipleColumns() {
        return false;
    }

}
