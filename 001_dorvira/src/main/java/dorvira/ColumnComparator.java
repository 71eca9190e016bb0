package dorvira;

import java.util.Comparator;

/**
 * Orders the import wizard's files by one value read from their names: numerically for numeric
 * values (empty ones last), else as text. Column -1 keeps the order.
 */
class ColumnComparator implements Comparator
{
  final ImportWizard wizard;
  final int column;

  ColumnComparator(ImportWizard wizard, int column)
  {
    this.wizard = wizard;
    this.column = column;
  }

  public int compare( Object o1, Object o2 )
  {
    if ( column < 0 || column >= wizard.valueTypes.size() )
      return 0;
    String v1 = ((FileSource) o1).getValue( column ), v2 = ((FileSource) o2).getValue( column );
    if ( "numeric".equals( wizard.valueTypes.get( column ) ) )
      return Double.compare( toNumber( v1 ), toNumber( v2 ) );
    return v1.compareToIgnoreCase( v2 );
  }

  private static double toNumber( String value )
  {
    try {
      return Double.parseDouble( value.replace( ',', '.' ) );
    } catch ( NumberFormatException e ) {
      return Double.POSITIVE_INFINITY;
    }
  }
}
