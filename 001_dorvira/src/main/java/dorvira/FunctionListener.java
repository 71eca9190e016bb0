package dorvira;

/**
 * Data, value and layout changes all trigger the model's onDataChanged. Computation changes are
 * ignored.
 */
class FunctionListener implements ColumnListener {
	
	final AbstractDataFunction model;
	
	FunctionListener(final AbstractDataFunction model) {
		this.model = model;
	}

	@Override
	public void onDataChanged(final Column col) {
		model.onDataChanged();
	}

	@Override
	public void onValueChanged(final int row, final Column column) {
		model.onDataChanged();
	}

	@Override
	public void onLayoutChanged(final Column col) {
		model.onDataChanged();
	}

	@Override
	public void onComputationChanged(final Column col) {
	}
}
