package dorvira;

import static org.junit.Assert.*;
import java.io.File;
import javax.swing.JButton;
import org.junit.Test;

public class ScratchRoundTripTest {
  @Test
  public void processingAndColorMap() throws Exception {
    MainWindow2 w = TestApp.start();
    TestApp.onEdt(() -> { w.getOptions().newTable(); return null; });
    TableView view = null;
    for (int i = 0; i < 100 && view == null; i++) { view = TestApp.onEdt(() -> w.activeTab instanceof TableView ? (TableView) w.activeTab : null); Thread.sleep(50); }
    final TableView v = view;
    TestApp.onEdt(() -> {
      Table table = (Table) v.getDataSet();
      for (int i = 0; i < table.getLength(); i++) { table.getSeriesAt(0).setNumber(i, i); table.getSeriesAt(1).setNumber(i, 2 * i); }
      v.selectColumn(0); v.selectColumn(1); return null; });
    TestApp.click(w.integrateItem);
    ProcessingDialog dialog = TestApp.waitForWindow(ProcessingDialog.class, "Integral");
    TestApp.click(TestApp.find(dialog, JButton.class, "OK"));
    Thread.sleep(1000);
    TestApp.onEdt(() -> null);
    File file = new File(TestApp.home(), "proc.mppz");
    TestApp.onEdt(() -> {
      for (Object f : w.getDocument().getPlots()) for (Object t : ((Folder) f).getColumns()) {
        Table tt = (Table) t; System.out.println("BEFORE " + tt.getTitle() + " cols " + tt.getSeriesCount());
        for (int c = 0; c < tt.getSeriesCount(); c++) System.out.println("   " + tt.getSeriesAt(c).getName() + " comp=" + tt.getSeriesAt(c).getComputation() + " v3=" + tt.getNumber(c, 3));
      }
      w.getDocument().setFile(file); assertTrue(w.saveProject()); w.getDocument().reset(); w.openProjectFile(file); return null; });
    TestApp.onEdt(() -> null);
    TestApp.onEdt(() -> {
      for (Object f : w.getDocument().getPlots()) for (Object t : ((Folder) f).getColumns()) {
        Table tt = (Table) t; System.out.println("AFTER " + tt.getTitle() + " cols " + tt.getSeriesCount());
        for (int c = 0; c < tt.getSeriesCount(); c++) System.out.println("   " + tt.getSeriesAt(c).getName() + " comp=" + tt.getSeriesAt(c).getComputation() + " v3=" + tt.getNumber(c, 3));
      }
      Table src = ((Folder) w.getDocument().getPlots().get(0)).getColumn(0);
      src.getSeriesAt(1).setNumber(3, 100);
      return null; });
    Thread.sleep(500);
    TestApp.onEdt(() -> {
      for (Object f : w.getDocument().getPlots()) for (Object t : ((Folder) f).getColumns()) {
        Table tt = (Table) t; System.out.println("CHANGED " + tt.getTitle());
        for (int c = 0; c < tt.getSeriesCount(); c++) System.out.println("   " + tt.getSeriesAt(c).getName() + " v4=" + tt.getNumber(c, 4));
      }
      return null; });
  }
}
