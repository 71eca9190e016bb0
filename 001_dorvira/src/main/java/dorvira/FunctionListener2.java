/*
 * FunctionModel fires these to its listeners: changed after recompute, reset on binding changes.
 */
package dorvira;

public interface FunctionListener2 {
	void onFunctionChanged(FunctionModel function);

	void onFunctionReset(FunctionModel function);
}
