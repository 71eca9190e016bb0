/*
 * Callback for applying or resetting a numeric value identified by a type and an id.
 */
package dorvira;

public interface ParameterListener {
    void applyValue(String type, String id, double value);
    void resetValue(String type, String id, double value);
}
