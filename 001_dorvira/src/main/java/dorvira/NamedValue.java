/*
 * Holds a name, a display label and a weight, set only by the constructor; copy builds a new
 * instance with the same three values.
 */
package dorvira;

class NamedValue {
    public NamedValue(String name, String label, double weight) {
        this.name = name;
        this.label = label;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public String getLabel() { return label; }

    public double getWeight() { return weight; }

    public NamedValue copy() {
        return new NamedValue(name, label, weight);
    }

    private String name;
    private String label;
    private double weight;
}
