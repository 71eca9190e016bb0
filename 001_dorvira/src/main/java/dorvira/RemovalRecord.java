/*
 * Records one item removal: the item, its figure and the position of its axes in that figure.
 * equals and hashCode compare all three fields, with null handling, so list contains and hashing
 * treat equal records as duplicates. ElementDeleter reads the package-private graph field
 * directly.
 */
package dorvira;

/**
 * Removal record that stores the removed item, the graph it is removed from,
 * and the index of its axes in that graph.
 */
public class RemovalRecord {
    private GraphItem item;
    Figure graph;
    private int index;

    public RemovalRecord(GraphItem item, Figure graph, int index) {
        this.item = item;
        this.graph = graph;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public Figure getGraph() {
        return graph;
    }

    public GraphItem getItem() {
        return item;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RemovalRecord other = (RemovalRecord) obj;
        // Two null items compare equal; otherwise the items are compared with equals.
        if (this.item != other.item && (this.item == null || !this.item.equals(other.item))) {
            return false;
        }
        if (this.graph != other.graph && (this.graph == null || !this.graph.equals(other.graph))) {
            return false;
        }
        if (this.index != other.index) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 53 * hash + (this.item != null ? this.item.hashCode() : 0);
        hash = 53 * hash + (this.graph != null ? this.graph.hashCode() : 0);
        // Example: a null item, a null figure and index 2 give 5, then 265, then 14045, then
        // 744387.
        hash = 53 * hash + this.index;
        return hash;
    }
}
