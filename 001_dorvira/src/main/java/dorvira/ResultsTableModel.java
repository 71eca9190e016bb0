/*
 * Table model that shows each Interval of the panel's CurveList as one row, computing every cell
 * on demand from the interval's getters. Only the From and To columns can be edited: an edit
 * parses the value, moves the interval through an IntervalMoveAction and then fires a data-changed
 * notification through the presenter's listeners.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;

class ResultsTableModel extends AbstractTableModel
    {
        final ResultsPanel rp;

        ResultsTableModel(ResultsPanel rp)
        {
            super();
            this.rp = rp;
        }

        @Override
        public String getColumnName(int column) {
            return rp.columnNames[column];
        }

        @Override
        public int getRowCount() {
            return rp.results.getIntervals().size();
        }

        @Override
        public int getColumnCount() {
            return rp.columnNames.length;
        }

        @Override
        public Class getColumnClass(int column) {
            // Columns 2, 3 and 11 (first row, last row, points) hold Integer values; all the
            // others hold Double values.
            return column == 2 || column == 3 | column == 11 ? Integer.class : Double.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (column == 0) {
                return rp.results.getIntervals().get(row).getStart();
            } else if (column == 1) {
                return rp.results.getIntervals().get(row).getEnd();
            } else if (column == 2) {
                // Indices are shown one-based, so stored index 4 displays as 5; any index below 0
                // gives null and shows as an empty cell.
                int p = rp.results.getIntervals().get(row).getStartIndex() + 1;
                return p > 0 ? p : null;
            } else if (column == 3) {
                int p = rp.results.getIntervals().get(row).getEndIndex() + 1;
                return p > 0 ? p : null;
            } else if (column == 4) {
                return rp.results.getIntervals().get(row).getIntegral();
            } else if (column == 5) {
                return rp.results.getIntervals().get(row).getXMean();
            } else if (column == 6) {
                return rp.results.getIntervals().get(row).getVariance();
            } else if (column == 7) {
                // The standard deviation is the square root of the variance, e.g. variance 4.0
                // shows 2.0; a negative variance gives NaN.
                return StrictMath.sqrt(rp.results.getIntervals().get(row).getVariance());
            } else if (column == 8) {
                return rp.results.getIntervals().get(row).getSkewness();
            } else if (column == 9) {
                return rp.results.getIntervals().get(row).getKurtosis();
            } else if (column == 10) {
                return rp.results.getIntervals().get(row).getYSum();
            } else if (column == 11) {
                return rp.results.getIntervals().get(row).getCount();
            } else {
                return 0;
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            try {
                if (column == 0 || column == 1) {
                    double val;
                    // The editor may supply a Double or text; text goes through
                    // NumberUtil.parseNumber, and a NumberFormatException leaves the interval
                    // unchanged.
                    if (value instanceof Double) {
                        val = (Double) value;
                    } else {
                        val = NumberUtil.parseNumber(value.toString());
                    }
                    Interval interval = rp.results.getIntervals().get(row);
                    // The From column passes the negation of isReversed() and the To column passes
                    // isReversed() itself, so the two columns always pass opposite flags.
                    if(column==0)
                        new IntervalMoveAction(interval, rp.results, !interval.isReversed(), val).perform();
                    else
                        new IntervalMoveAction(interval, rp.results, interval.isReversed(), val).perform();
                    // Listeners are notified only after perform returns; a parse failure skips
                    // both the move and the notification.
                    rp.presenter.getListeners().fireDataChanged();
                }
            } catch (NumberFormatException e) {
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Matches setValueAt, which ignores every other column.
            return column == 0 || column == 1;
        }
    };
