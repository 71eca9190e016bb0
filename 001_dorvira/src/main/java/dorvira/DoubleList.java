/*
 * Growable array of primitive doubles: size counts the used slots at the front of data, and the
 * array length is the capacity behind them. Each operation that raises size calls ensureCapacity
 * first, and getArray and getData hand out the backing array itself.
 */
package dorvira;

import java.util.Arrays;

/**
 * This is a custom List class for storing double values.
 * It provides convenience methods for changing the internal array size.
 */
public final class DoubleList {
    /**
     * Backing storage; only indexes below size hold list values, the rest is spare capacity.
     */
    private double[] data;
    private int size=0;
    
    public DoubleList(int capacity) {
        if(capacity<=0) capacity=32;
        data=new double[capacity];
        size=0;
    }
    public DoubleList() { this(32); }
    
    public void ensureCapacity(int newCapacity) {
        if(data.length<newCapacity) {
        	// compute suitable new array capacity
        	int rec;
        	// Grows by half below 262144 elements and by a fifth above; e.g. capacity 32 becomes
        	// 49, and the empty array left by clear() becomes 1.
        	if(data.length<256*1024) {
        		rec=data.length*3/2+1;
        	} else {
        		rec=data.length*6/5+1;
        	}        	
            // A request larger than the growth step is used exactly, so insertSpace with a big
            // count grows with one copy.
            if(newCapacity>rec) rec=newCapacity;
            double[] old=data;
            data=new double[rec];
            System.arraycopy(old,0,data,0,size);
        }
    }
    
    public final int getSize() { return size; }
    
    public final double get(int i) { return data[i]; }
    
    public final void set(int i,double d) { data[i]=d; }
    
    public final void add(double d) {
        ensureCapacity(size+1);
        data[size++]=d;
    }
    
    public void insertSpace(int pos,int count) {
        ensureCapacity(size+count);
        // Shifts the tail right by count; the opened slots keep whatever values were there, so
        // callers must set them.
        if(pos<size) System.arraycopy(data,pos,data,pos+count,size-pos);
        size+=count;
    }
     
    public void removeRange(int start,int count) {
        System.arraycopy(data,start+count,data,start,size-start-count);
        size-=count;
    }

    public void clear() {
        size=0;
        // Drops the backing array too, so the next add regrows from zero capacity.
        data=new double[0];
    }

    public DoubleList copyList() {
        // The copy's capacity equals size, or 32 when the list is empty because the constructor
        // replaces zero.
        DoubleList dl=new DoubleList(size);
        System.arraycopy(data,0,dl.data,0,size);
        dl.size=size;
        return dl;
    }
    
    public final double[] getArray() { return data; }

    public final double[] getData() { return data; }
    
    public void fill(double item) {
        Arrays.fill(data, 0, size, item);
    }
    
    public void fillRange(int start,int end, double item) {
        Arrays.fill(data, start, end, item);
    }
    
    public void setSizeFilled(int newSize, double fillValue) {
        ensureCapacity(newSize);
        size=newSize;
        fill(fillValue);
    }
    
    public void extendTo(int newSize, double fillValue) {
        if(newSize>size) {
            ensureCapacity(newSize);
        }
        // When growing, the slots from the old size up to newSize receive fillValue.
        Arrays.fill(data,size,newSize,fillValue);
        size=newSize;
    }
    
    @Override
    public Object clone() {
        return copyList();
    }

}
