/*
 * Pads the x and y data limits by 1% of their span and widens them outward to whole multiples of a
 * round step, giving each axis about twelve grid intervals; the getters return the results.
 */
package dorvira;

public class AxisRange{
  private double xMin,xMax,yMin,yMax;

  public AxisRange(double xMin1, double xMax1, double yMin1, double yMax1){
    double range=xMax1-xMin1;
    double delta=range*0.01;
    // A zero span, or one whose 1% underflows to zero, is widened by moving the min down and the
    // max up by 20%; if both ends are 0, a span of 1 is forced.
    if(range==0. || delta==0.){
      xMin1*=(xMin1<0.)?1.2:0.8;
      xMax1*=(xMax1<0.)?0.8:1.2;
      range=xMax1-xMin1;
      delta=range*0.01;
      if(range==0. || delta==0.){
        xMax1=xMin1+1.;
        range=1.;
        delta=0.01;
      }
    }

    // Example 0..10: range/12=0.833 rounds up to step 1; the loops leave xMin=-1, the largest
    // multiple at or below -0.1, and xMax=11, the first at or above 10.1.
    double step=NiceNumbers.niceStep(range/12.,1);
    xMin=Math.floor((xMin1-delta)/step)*step;
    int cnt=0;
    while(xMin<=xMin1-delta && cnt<1000){
      xMin+=step;
      cnt++;
    }
    xMin-=step;

    xMax=xMin;
    cnt=0;
    while(xMax<xMax1+delta && cnt<1000){
      xMax+=step;
      cnt++;
    }

    range=yMax1-yMin1;
    delta=range*0.01;
    if(range==0. || delta==0.){
      yMin1*=(yMin1<0.)?1.2:0.8;
      yMax1*=(yMax1<0.)?0.8:1.2;
      range=yMax1-yMin1;
      delta=range*0.01;
      if(range==0. || delta==0.){
        yMax1=yMin1+1.;
        range=1.;
        delta=0.01;
      }
    }
    
    step=NiceNumbers.niceStep(range/12.,1);
    yMin=Math.floor((yMin1-delta)/step)*step;
    cnt=0;
    while(yMin<=yMin1-delta && cnt<1000){
      yMin+=step;
      cnt++;
    }
    yMin-=step;

    yMax=yMin;
    cnt=0;
    while(yMax<yMax1+delta && cnt<1000 ){
      yMax+=step;
      cnt++;
    }

  }

  public double getXMax(){
    return xMax;
  }

  public double getYMax(){
    return yMax;
  }

  public double getXMin(){
    return xMin;
  }

  public double getYMin(){
    return yMin;
  }

  
}
