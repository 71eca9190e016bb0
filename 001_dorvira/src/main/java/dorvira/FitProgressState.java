/*
 * Holds the values the fit progress dialog shows, one slot per FitProgressDialog key; each slot
 * must be read with the getter matching its setter, or the cast fails.
 */
package dorvira;

public final class FitProgressState {
   /**
    * Keys are array indices, so a key at or beyond keyCounter throws.
    */
   private Object[] values = new Object[FitProgressDialog.keyCounter];

   public FitProgressState() {
   }

   public void setText(int key, String text) {
      this.values[key] = text;
   }

   public void setInt(int key, int value) {
      this.values[key] = Integer.valueOf(value);
   }

   public void setFlag(int key, boolean flag) {
      this.values[key] = Boolean.valueOf(flag);
   }

   public String getText(int key) {
      return (String)this.values[key];
   }

   /**
    * An unset slot makes getInt and getFlag throw NullPointerException, while getText returns
    * null.
    */
   public int getInt(int key) {
      return ((Integer)this.values[key]).intValue();
   }

   public boolean getFlag(int key) {
      return ((Boolean)this.values[key]).booleanValue();
   }

   public FitProgressState copy() {
      FitProgressState copy = new FitProgressState();
      // A shallow copy suffices because the stored Strings, Integers and Booleans are immutable.
      System.arraycopy(this.values, 0, copy.values, 0, this.values.length);
      return copy;
   }
}
