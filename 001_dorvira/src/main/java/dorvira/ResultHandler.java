/*
 * Callback contract with one method, onSelect, which receives a CurvePanel.
 */
package dorvira;

public interface ResultHandler {

    public void onSelect(CurvePanel fitPanel);
}
