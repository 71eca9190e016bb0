/*
 * Rounds a value to a nice axis step of 1, 2, 5 or 10 times a power of ten, by nearest, up or
 * down.
 */
package dorvira;

public class NiceNumbers{

  // mode: 0 - round; +1 - ceil; -1 - floor
  public static double niceStep(double x, int mode){
    boolean negative=x<0.;
    if(negative){
      // abs value
      x=-x;
      // Flipping the mode keeps the direction on the signed value: ceiling of a negative means
      // floor of its magnitude.
      mode=-mode;
    }
    // Splits x into a power of ten and a mantissa in [1,10); e.g. 0.833 gives logX=-1 and mantissa
    // 8.33, which ceiling maps to 10, returning 1.
    double logX=Math.floor(Math.log10(x));
    double mantissa=x/Math.pow(10.,logX);
    double result=0.;
    if(mode==0){
      if(mantissa<1.5){
        result=1.;
      } else if(mantissa<3.){
        result=2.;
      } else if(mantissa<7.){
        result=5.;
      } else{
        result=10.;
      }
    } else if(mode>0){
      if(mantissa<=1.){
        result=1.;
      } else if(mantissa<=2.){
        result=2.;
      } else if(mantissa<=5.){
        result=5.;
      } else{
        result=10.;
      }
    } else if(mode<0){
      if(mantissa<1.){
        result=0.;
      } else if(mantissa<2.){
        result=1.;
      } else if(mantissa<5.){
        result=2.;
      } else{
        result=5.;
      }
    }
    if(negative){
      return -result*Math.pow(10.,logX);
    }
    return result*Math.pow(10.,logX);
  }

//=====================================================
}
