/*
 * Stack of doubles that stores an int tag and an int flag with each entry in three parallel
 * arrays. The arrays start at 12 slots and double together when full.
 */
package dorvira;

public final class ValueStack {

    private double[] values = new double[12];
    private int[] tags = new int[12];
    private int[] flags = new int[12];
    private int size = 0;
    
    public void push(double value, int tag, int flag) {
        // Grows only when every slot is in use, so after the first growth size is at least 12.
        if (values.length <= size)
            grow();
        values[size] = value;
        tags[size] = tag;
        flags[size] = flag;
        size++;
    }
    
    public double pop() {
        // Callers must check count() first; popping an empty stack throws
        // ArrayIndexOutOfBoundsException.
        return values[--size];
    }
    
    public int topTag() {
        // Reads the slot at size, one above the current top. Right after pop() it holds the popped
        // entry's tag.
        return tags[size];
    }
    
    public int topFlag() {
        // Same slot rule as topTag: after pop() it returns the popped entry's flag.
        return flags[size];
    }
    
    public int count() {
        return size;
    }
    
    public void clear() {
        size = 0;
    }
    
    private void grow() {
        // Example: at 12 entries all three arrays grow to 24 and the first 12 are copied.
        double[] biggerData = new double[size * 2];
        System.arraycopy(values, 0, biggerData, 0, size);
        values = biggerData;
        int[] biggerTags = new int[size * 2];
        System.arraycopy(tags, 0, biggerTags, 0, size);
        tags = biggerTags;
        int[] biggerFlags = new int[size * 2];
        System.arraycopy(flags, 0, biggerFlags, 0, size);
        flags = biggerFlags;
    }    
}
