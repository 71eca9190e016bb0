package dorvira;

/**
 * A wavetable for Fast Fourier Transforms, which keeps an array
 * of trigonometric functions. This information speeds up repeated
 * transforms of similar data.
 */
public class WaveTableFft extends FftBase {
    public double length;
    private int size;
    /**
     * Holds 4 * size + 15 doubles, for example 47 for size 8, filled by initTables.
     */
    private double twiddleFactors[];
    
    /**
     * Creates a new wavetable for specified data size.
     * @param size The size of the data
     */
    public WaveTableFft(int size) {
        this.size = size;
        this.length = size;

        // The table is sized for this wavetable's size, and a size 0 still gets 15 entries.
        if (this.twiddleFactors == null ||
        this.twiddleFactors.length != (4 * this.size + 15))
            this.twiddleFactors =
                new double[4 * this.size + 15];

        initTables(this.size, this.twiddleFactors);
    }

    // Performs a basic forward FFT on the curve
    public void forwardTransform(final XYData data)  {
        // Only the first size entries are transformed. Longer arrays keep their tail unchanged.
        if (data.xValues.length < size)
            throw new IllegalArgumentException("The length of data can not match that of the wavetable");
        
        // Convert disjoint complex number storage into double[2n]
        // array with interleaved complex numbers
        final double[] tmp = new double[2 * size];

        for (int i = 0; i < size; i++) {
            tmp[2 * i] = data.xValues[i];
            tmp[2 * i + 1] = data.yValues[i];
        }

        forwardRaw(size, tmp, twiddleFactors);
        
        // Restore disjoint complex number storage
        for (int i = 0; i < size; i++) {
            // The result overwrites the input arrays in place.
            data.xValues[i] = tmp[2 * i];
            data.yValues[i] = tmp[2 * i + 1];
        }
    }
    
    // Performs a basic inverse FFT on the curve
    public void inverseTransform(final XYData data)  {
        // Only the first size entries are transformed. Longer arrays keep their tail unchanged.
        if (data.xValues.length < size)
            throw new IllegalArgumentException("The length of data can not match that of the wavetable");
        
        // Convert disjoint complex number storage into double[2n]
        // array with interleaved complex numbers.
        final double tmp[] = new double[2 * size];

        for (int i = 0; i < size; i++) {
            tmp[2 * i] = data.xValues[i];
            tmp[2 * i + 1] = data.yValues[i];
        }

        // Uses the same twiddle table as the forward transform.
        inverseRaw(size, tmp, twiddleFactors);
        
        // Restore disjoint complex number storage
        for (int i = 0; i < size; i++) {
            data.xValues[i] = tmp[2 * i];
            data.yValues[i] = tmp[2 * i + 1];
        }
    }
}
