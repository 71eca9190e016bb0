/*
 * Non-modal dialog that hosts a MainWindow editor built from the given color map series. It
 * exposes the editor's selection as its content model.
 */
package dorvira;

import java.awt.Window;

public class PaletteEditorDialog extends BaseDialog {

  private MainWindow editor;

  public PaletteEditorDialog(AppContext owner, Window parent, ColorMapSeries source) {
    super(owner);
    setModal(false);
    setTitle("Palette Editor");
    setIconImage(Icons.paletteEditIcon.getImage());
    editor = new MainWindow(source);
    buildLayout(editor, false, "color_map_palette_dialog");
  }

  @Override
  public DataSet getContentModel() {
    return editor.selection;
  }

  @Override
  public void dispose() {
    // After disposing, the editor is released and the window position is saved under the same key
    // passed to buildLayout.
    super.dispose();
    editor.release();
    WindowLocationUtil.savePosition(this, "color_map_palette_dialog");
  }
}
