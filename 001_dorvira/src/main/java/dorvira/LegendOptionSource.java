/*
 * Pairs a command that changes an option with a refresh action.
 */
package dorvira;

public interface LegendOptionSource {

    Command2 getOption();

    void refresh();
}
