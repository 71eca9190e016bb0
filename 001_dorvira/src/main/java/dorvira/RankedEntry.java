/*
 * Holds a rank with a position and a label. The rank is package-visible because RankComparator
 * reads the field directly.
 */
package dorvira;

class RankedEntry {

    int rank;
    private int position;
    private String label;

    public RankedEntry(int rank, int position, String label) {
        this.rank = rank;
        this.position = position;
        this.label = label;
    }

    public int getRank() {
        return rank;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }
}
