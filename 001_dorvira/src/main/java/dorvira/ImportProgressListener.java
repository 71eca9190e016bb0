package dorvira;

/** Column names or formulas edited in the preview table reach the graph column choice and the graph. */
class ImportProgressListener implements TableEventListener
{
  final ImportWizard wizard;

  ImportProgressListener(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void updateCell( int row, String col )
  {
    wizard.updateGraph();
  }

  public void refreshView()
  {
    wizard.graphColumns.refreshColumns();
    wizard.updateGraph();
  }

  public void refreshLayout()
  {
    refreshView();
  }
}
