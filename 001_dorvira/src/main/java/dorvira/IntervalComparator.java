package dorvira;

import java.util.Comparator;

/**Orders intervals by their lower bound; intervals with equal bounds compare as 0.*/
class IntervalComparator implements Comparator {
  final CurveList outer;
    
    IntervalComparator(CurveList _outer) {
        outer=_outer;
    }
    
  public int compareIntervals(Interval arg0, Interval arg1) {
    if(arg0.equals(arg1)) {
      return 0;
    }
    else {
      // Intervals with equal minimum are ordered by their upper bound.
      return arg0.getMin()!=arg1.getMin()?(arg0.getMin()>arg1.getMin()?1:-1):Double.compare(arg0.getMax(),arg1.getMax());
    }
  }

    public int compare(Object arg0, Object arg1) {
        return compareIntervals((Interval)arg0, (Interval)arg1);
    }
  
}
