/*
 * Runnable that asks its progress dialog to refresh its view.
 */
package dorvira;

class DialogRunnable implements Runnable {
  final ProgressDialog owner ;

  DialogRunnable(ProgressDialog progressDialog) {
    owner = progressDialog ;
  }

  @Override
  public void run() {
    owner.refreshView() ;
  }
}
