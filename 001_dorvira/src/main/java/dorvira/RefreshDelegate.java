/*
 * Adapts Refreshable3 to a ProcessingDialog by calling its refreshPreview on each refresh.
 */
package dorvira;

class RefreshDelegate implements Refreshable3 {
    final ProcessingDialog owner;

    RefreshDelegate(ProcessingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void refresh() {
        owner.refreshPreview();
    }
}
