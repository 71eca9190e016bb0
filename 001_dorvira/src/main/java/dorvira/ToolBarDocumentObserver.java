package dorvira;

/**
 * Refreshes undo/redo state after execute and undo; clearing is ignored.
 */
class ToolBarDocumentObserver implements DocumentObserver {
	final PlotToolBar owner;
	ToolBarDocumentObserver(PlotToolBar owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onHistoryChanged() {
		owner.refreshUndoRedo();
	}

	@Override
	public void onCurrentIndexChanged() {
		owner.refreshUndoRedo();
	}

	@Override
	public void onStateChanged() {
	}
}
