/*
 * Reads each file into a table, appending it to the shared tables list in file order, and builds
 * one add command per table into a single compound command. Nothing is added to the project while
 * looping; the compound command and the optional figure are executed together on the event thread
 * at the end. Batch mode stops after reading and schedules the template processing instead.
 */
package dorvira;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Imports all the wizard's files with the same settings, with progress. Each table goes to the
 * chosen folder (or a new folder named after its file), with a fit plot when asked; one figure
 * gets a curve from every table when asked. In batch mode the tables are handed on to the
 * processing of the template table instead.
 */
class ImportMultipleFilesTask implements Runnable
{
  final ImportWizard wizard;
  final boolean createPlot;
  final ProgressDialog dialog;
  final ArrayList tables;
  final boolean createGraph;
  final Folder parentFolder;
  /**
   * xColumn counts from 1, with 0 meaning the table's null series as x; yColumn and yErrColumn are
   * plain indices; a negative value turns that column off.
   */
  final int xColumn, yColumn, yErrColumn, plotType;

  ImportMultipleFilesTask(ImportWizard wizard, boolean createPlot, ProgressDialog dialog, ArrayList tables, boolean createGraph,
      Folder parentFolder, int xColumn, int yColumn, int yErrColumn, int plotType)
  {
    this.wizard = wizard;
    this.createPlot = createPlot;
    this.dialog = dialog;
    this.tables = tables;
    this.createGraph = createGraph;
    this.parentFolder = parentFolder;
    this.xColumn = xColumn;
    this.yColumn = yColumn;
    this.yErrColumn = yErrColumn;
    this.plotType = plotType;
  }

  public void run()
  {
    AppContext appContext = wizard.appContext;
    CompoundCommand command = new CompoundCommand( "Import " + wizard.sourceFiles.length + " files" );
    Figure figure = createPlot && !wizard.batchMode ? new Figure() : null;
    // One palette for all files, so each table's curve takes the next color.
    CurveSet palette = new CurveSet();
    // Cancelling stops before the next file; tables already read stay in the list.
    for ( int i = 0; i < wizard.sourceFiles.length && !dialog.isCancelled(); i++ ) {
      File file = wizard.sourceFiles[i].getFile();
      // Progress is the share of files started: the third of four files shows 0.5.
      dialog.applyValue( "Loading...", file.getName(), (double) i / wizard.sourceFiles.length );
      Table table = wizard.readTable( file, new TextSource( file, wizard.charset ) );
      tables.add( table );
      if ( wizard.batchMode )
        continue;
      FitPlot data = createGraph ? wizard.createGraph( table ) : null;
      // The fit's baseline column is added to the table before its command is built, so it is part
      // of what gets added.
      if ( data != null )
        table.addSeries( data.getBaselineYData() );
      command.add( AddFigureAction.create( appContext, table, data, parentFolder, file.getName() ) );
      // Checked per table, since files may differ in column count; a table lacking the columns
      // simply adds no curve.
      if ( figure != null && xColumn >= 0 && yColumn >= 0 && xColumn <= table.getSeriesCount() && yColumn < table.getSeriesCount() ) {
        BaselineFit curve = new BaselineFit( new GraphData( null, "", xColumn > 0 ? table.getSeriesAt( xColumn - 1 ) : table.getNullSeries(),
            table.getSeriesAt( yColumn ) ) );
        if ( yErrColumn >= 0 && yErrColumn < table.getSeriesCount() ) {
          // The same column serves as both error sides, giving symmetric bars.
          curve.getGraphData().setYMinusError( table.getSeriesAt( yErrColumn ) );
          curve.getGraphData().setYPlusError( table.getSeriesAt( yErrColumn ) );
        }
        ImportWizard.applyPlotStyle( curve, palette.nextColor(), plotType );
        figure.addItem( 0, curve );
      }
    }
    dialog.applyValue( "Loading...", "", 1.0 );
    if ( wizard.batchMode ) {
      // Processing runs later on the event thread, and only if something was read and not
      // cancelled.
      if ( !dialog.isCancelled() && tables.size() > 0 )
        SwingUtilities.invokeLater( () -> wizard.processTables( wizard.templatePanel.getSelectedTable(), tables, wizard.newFolderRadio.isSelected() ) );
      return;
    }
    // A figure without any curve is dropped; otherwise its title comes from the first table's y
    // header.
    if ( figure != null && figure.getAxesCount() > 0 && ((Axes) figure.getAxes().get( 0 )).getItems().size() > 0 ) {
      figure.setTitle( "Imported " + TableView.columnHeaderLabel( (Table) tables.get( 0 ), yColumn ) );
      command.add( new AddFigureAction( appContext, figure ) );
    } else {
      figure = null;
    }
    final Figure newFigure = figure;
    try {
      // Waits until the command has run on the event thread; any failure is only printed.
      SwingUtilities.invokeAndWait( () -> {
        command.execute();
        if ( newFigure != null ) {
          newFigure.updateTitles( 0 );
          appContext.getOptions().showObject( newFigure );
        }
      } );
    } catch ( Exception e ) {
      e.printStackTrace();
    }
  }
}
