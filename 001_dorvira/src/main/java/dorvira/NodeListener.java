/*
 * Callback for a renamed node, given the node and its previous name.
 */
package dorvira;

public interface NodeListener {
    public void onRename(NodeBase node, String oldName);
}
