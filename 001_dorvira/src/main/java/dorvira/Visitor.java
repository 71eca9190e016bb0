/*
 * Single-method interface whose implementations are handed a ValueStack through visit.
 */
package dorvira;

public interface Visitor {
	void visit(ValueStack values);
}
