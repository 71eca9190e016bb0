/*
 * On an input change, rebuilds the dialog's inputs and clears previewed first, so the refreshed
 * preview resets to its best view.
 */
package dorvira;

 class RecalcListener2 implements ChangeHandler {
  final ProcessingDialog owner ;

  RecalcListener2(ProcessingDialog processingDialog) {
    owner = processingDialog ;
  }

  @Override
  public void onChange() {
    owner.refreshInputs() ;
    owner.previewed = false ;
    owner.refreshPreview() ;
  }
}
