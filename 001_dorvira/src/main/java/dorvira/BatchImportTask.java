package dorvira;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Batch processing: every imported table goes through the processing chain of the template table.
 * The template table is copied for each file together with its fit plots (with "Create new folder
 * for each file" the whole folder and the figures showing it), the copy's data columns get the
 * file's data, and the copied formulas and processing recalculate. Figures that are not copied get
 * a curve per file for each template curve.
 */
class BatchImportTask implements Runnable
{
  final ImportWizard wizard;
  final ArrayList tables;
  final ArrayList columnsToTransform;
  final ArrayList graphs;
  final ArrayList targetPlots;
  final boolean createPlots;
  final ProgressDialog dialog;
  final Table templateTable;

  BatchImportTask(ImportWizard wizard, ArrayList tables, ArrayList columnsToTransform, ArrayList copiedCurves, ArrayList cellChanges,
      ArrayList graphs, ArrayList targetPlots, boolean createPlots, ProgressDialog dialog, Table templateTable)
  {
    this.wizard = wizard;
    this.tables = tables;
    this.columnsToTransform = columnsToTransform;
    this.graphs = graphs;
    this.targetPlots = targetPlots;
    this.createPlots = createPlots;
    this.dialog = dialog;
    this.templateTable = templateTable;
  }

  public void run()
  {
    AppContext appContext = wizard.appContext;
    Folder folder = templateTable.getParent();
    // the components left out in the Processing Template tab
    Set excluded = new HashSet();
    for ( ItemTreeNode node : (ArrayList<ItemTreeNode>) wizard.templatePanel.getNodes() )
      if ( !node.isCopyAllowed() || !node.isExpanded() )
        excluded.add( node.getItem() );
    // the fit plots made from the template table, and the figures showing the template's data
    ArrayList templatePlots = new ArrayList();
    for ( FitPlot plot : (ArrayList<FitPlot>) folder.getItems() )
      if ( plot.getYData() != null && templateTable.equals( plot.getYData().getTable() ) && !excluded.contains( plot ) )
        templatePlots.add( plot );
    ArrayList figures = new ArrayList();
    for ( Figure figure : appContext.getDocument().getFigures() )
      if ( showsTemplate( figure, templatePlots ) && !excluded.contains( figure ) )
        (createPlots ? targetPlots : figures).add( figure );
    // the data columns of the template are replaced by the imported columns, in order
    for ( DataColumn column : (List<DataColumn>) templateTable.getSeries() )
      if ( column.getComputation() == null )
        columnsToTransform.add( column );
    for ( FitPlot plot : (ArrayList<FitPlot>) templatePlots ) {
      FitSeriesList list = new FitSeriesList( plot );
      ArrayList filters = new ArrayList();
      for ( Curve curve : plot.getFitCurves() ) {
        Curve[] row = new Curve[tables.size() + 1];
        row[0] = curve;
        filters.add( row );
      }
      list.setFilters( filters );
      graphs.add( list );
    }

    FigureCopier[] copiers = new FigureCopier[tables.size()];
    CompoundCommand command = new CompoundCommand( "Batch Processing" );
    for ( int i = 0; i < tables.size() && !dialog.isCancelled(); i++ ) {
      Table table = (Table) tables.get( i );
      dialog.applyValue( "Processing...", table.getTitle(), (double) i / tables.size() );
      ArrayList items = new ArrayList();
      if ( createPlots ) {
        items.add( folder );
        items.addAll( targetPlots );
      } else {
        items.add( templateTable );
        items.addAll( templatePlots );
      }
      FigureCopier copier = new FigureCopier( appContext, items, true, true, false, false );
      Table copy = (Table) copier.getCopiedPaths().get( templateTable );
      fillData( copy, table );
      copy.setTitle( table.getTitle() );
      if ( createPlots )
        ((Folder) copier.getAllCopies().get( folder )).setName( table.getTitle() );
      for ( int g = 0; g < templatePlots.size(); g++ ) {
        FitPlot plotCopy = (FitPlot) copier.getCopiedSegments().get( templatePlots.get( g ) );
        FitSeriesList list = (FitSeriesList) graphs.get( g );
        list.addSeries( plotCopy, table.getTitle() );
        for ( int j = 0; j < list.getFilters().size() && j < plotCopy.getFitCurves().size(); j++ ) {
          Curve curve = plotCopy.getFitCurves().get( j );
          ((Curve[]) list.getFilters().get( j ))[i + 1] = curve;
        }
      }
      copiers[i] = copier;
    }
    // each copy goes right after the template, so the last file's is added first
    for ( int i = copiers.length - 1; i >= 0; i-- )
      if ( copiers[i] != null )
        command.add( copiers[i].getCopyAction() );
    dialog.applyValue( "Processing...", "", 1.0 );
    if ( dialog.isCancelled() )
      return;
    try {
      SwingUtilities.invokeAndWait( () -> {
        command.execute();
        for ( FigureCopier copier : copiers )
          recalculate( (Table) copier.getCopiedPaths().get( templateTable ) );
        wizard.addClonedCurves( copiers, figures, targetPlots, graphs );
      } );
    } catch ( Exception e ) {
      e.printStackTrace();
    }
    // the copied fit plots are then fitted in turn with the template's curves
    if ( !graphs.isEmpty() )
      SwingUtilities.invokeLater( () -> new FittingSeriesDialog( appContext, graphs, new Table() ).setVisible( true ) );
  }

  /** Puts the imported columns into the data columns of the copy, which gets the file's row count. */
  private void fillData( Table copy, Table table )
  {
    copy.setSeriesRows( table.getLength() );
    for ( int j = 0; j < columnsToTransform.size() && j < table.getSeriesCount(); j++ ) {
      DataColumn source = table.getSeriesAt( j );
      DataColumn target = copy.getSeriesAt( ((DataColumn) columnsToTransform.get( j )).getIndex() );
      target.setTextMode( source.isTextMode() );
      for ( int row = 0; row < table.getLength(); row++ ) {
        if ( source.isTextMode() )
          target.setCharsSilently( row, source.getChars( row ) );
        else
          target.setNumberSilently( row, source.getNumber( row ) );
      }
    }
  }

  private static void recalculate( Table table )
  {
    Set done = new HashSet();
    for ( DataColumn column : (List<DataColumn>) table.getSeries() ) {
      RecalculatingFunction computation = column.getComputation();
      if ( computation != null && done.add( computation ) )
        computation.recalculate();
    }
  }

  /** True when a curve of the figure shows the template table or one of its fit plots. */
  private boolean showsTemplate( Figure figure, ArrayList templatePlots )
  {
    for ( Axes axes : (ArrayList<Axes>) figure.getAxes() )
      for ( GraphItem item : axes.getItems() ) {
        if ( item instanceof Curve && templatePlots.contains( ((Curve) item).getFunction().getParent() ) )
          return true;
        if ( item instanceof BaselineFit ) {
          GraphData data = ((BaselineFit) item).getData();
          if ( templatePlots.contains( data.getOwnerGraph() )
              || data.getYData() != null && templateTable.equals( data.getYData().getTable() ) )
            return true;
        }
      }
    return false;
  }
}
