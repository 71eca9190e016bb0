/*
 * Receives command-line arguments that a second launch forwards to the running instance.
 */
package dorvira;

public interface ArgumentsListener 
{
    void onArgumentsReceived(String[] args);
}
