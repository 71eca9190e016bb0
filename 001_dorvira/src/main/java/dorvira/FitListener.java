/*
 * Callbacks that FitProgressDialog sends when its buttons are pressed.
 */
package dorvira;

public interface FitListener {
   void onAborted();

   void onStopped();

   void onCancelled();
}
