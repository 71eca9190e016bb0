/*
 * Option panel over several functions that offers no editable choices: it is marked inactive,
 * takes the first function as its parameters, and builds one evaluation context per function. The
 * list must hold at least one function.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiOptionPanel extends OptionPanel {
  List datasets;

  public MultiOptionPanel(List datasets) {
    super((RecalculatingFunction) datasets.get(0));
    this.datasets = datasets;
    setActive(false);
  }

  @Override
  public List buildResults() {
    List list = new ArrayList();
    for (Iterator iterator = datasets.iterator(); iterator.hasNext();) {
      RecalculatingFunction function = (RecalculatingFunction) iterator.next();
      EvaluationContext context = function.buildParams();
      list.add(context);
      // Each context is filled with the function's own column for every name the context lists.
      for (Iterator ds = context.getColumnNames().iterator(); ds.hasNext();) {
        String paramName = (String) ds.next();
        context.setColumn(paramName, function.getColumn(paramName));
      }
    }
    return list;
  }
}
