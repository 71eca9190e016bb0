package dorvira;

import java.util.Comparator;

/** Orders the import wizard's files by file name, ignoring case. */
class NameComparator implements Comparator
{
  NameComparator(ImportWizard wizard)
  {
  }

  public int compare( Object o1, Object o2 )
  {
    return ((FileSource) o1).getFile().getName().compareToIgnoreCase( ((FileSource) o2).getFile().getName() );
  }
}
