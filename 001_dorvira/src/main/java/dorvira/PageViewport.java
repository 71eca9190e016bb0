/*
 * Works out each view measure from the panel's current render size, page format, view origin and
 * view size on every call and keeps no cached values.
 */
package dorvira;

import java.awt.Dimension;

class PageViewport extends ViewTransform
  {
    final PlotPanel panel;
    PageViewport(final PlotPanel thePanel)
      {
        panel=thePanel;
      }
      /**
       * Render pixels per page unit: a render 1000 pixels wide of a page 500 units wide gives a
       * scale of 2.0.
       */
      @Override
      public double getScaleX(){
        return panel.renderSize.width/panel.pageFormat.getWidth();
      }
      @Override
      public double getScaleY(){
        return panel.renderSize.height/panel.pageFormat.getHeight();
      }
      /**
       * Scales by the X ratio, rounds when roundToPixels is set, and returns 1 for any result of
       * zero or less; for example, 0.3 at scale 1 rounds to 0 and becomes 1.
       */
      @Override
      public double toModelLength(final double value){
        final double rawValue=value*(panel.renderSize.width/panel.pageFormat.getWidth());
        final double result=panel.displaySettings.roundToPixels ? Math.round(rawValue) : rawValue;
        return (result<=0) ? 1 : result;
      }
      @Override
      public Dimension getViewSize(){
        return panel.renderSize;
      }
      @Override
      public double getZoom(){
        return panel.pageFormat.getWidth();
      }
      @Override
      public double getPageHeight(){
        return panel.pageFormat.getHeight();
      }
      /**
       * Divides the view origin and size by the panel's coords scale; getYAxis below returns the
       * same rectangle without that division.
       */
      @Override
      public RectD getXAxis(){
        final double minX=panel.viewOrigin.x/panel.coords.getScaleX();
        final double minY=panel.viewOrigin.y/panel.coords.getScaleY();
        return new RectD(minX,minY,minX+(panel.viewSize.width/panel.coords.getScaleX()),
                         minY+(panel.viewSize.height/panel.coords.getScaleY()));
      }
      @Override
      public RectD getYAxis(){
        final double minX=panel.viewOrigin.x;
        final double minY=panel.viewOrigin.y;
        return new RectD(minX,minY,minX+panel.viewSize.width,minY+panel.viewSize.height);
      }
      @Override
      public double getRenderDpi()
      {
        return panel.renderDpi;
      }

  }
