/*
 * Forwards data, value and layout changes of any column it listens to to the owning function's
 * onDataChanged; computation changes are ignored.
 */
package dorvira;

class FunctionListener implements ColumnListener {
	
	final AbstractDataFunction model;
	
	FunctionListener(final AbstractDataFunction model) {
		this.model = model;
	}

	@Override
	public void onDataChanged(final DataColumn col) {
		model.onDataChanged();
	}

	@Override
	public void onValueChanged(final int row, final DataColumn column) {
		model.onDataChanged();
	}

	@Override
	public void onLayoutChanged(final DataColumn col) {
		model.onDataChanged();
	}

	@Override
	public void onComputationChanged(final DataColumn col) {
	}
}
