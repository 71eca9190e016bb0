/*
 * Shows a yes/no/cancel question stating that the image size exceeds the paper size and asking
 * whether to scale it. It writes the index of the chosen option into the shared static
 * PlotPanel.printChoice; closing the dialog gives JOptionPane.CLOSED_OPTION.
 */
package dorvira;

import javax.swing.JOptionPane;

class PrintScaleDialog implements Runnable
  {
    final String imageSize;
    final String paperSize;
    final boolean portrait;
    final String[] scaleOptions;
    final String[] cropOptions;
    final PlotPanel panel;
    PrintScaleDialog(final PlotPanel thePanel, final String theImageSize,final String thePaperSize,final boolean isPortrait,final String[] theScaleOptions, final String[] theCropOptions)
      {
        panel=thePanel;
        imageSize=theImageSize;
        paperSize=thePaperSize;
        portrait=isPortrait;
        scaleOptions=theScaleOptions;
        cropOptions=theCropOptions;
      }
    @Override
    public void run()
      {
        // When portrait is true the message adds a hint about printer orientation and the buttons
        // come from scaleOptions; otherwise they come from cropOptions. cropOptions[0] is the
        // default either way, so cropOptions must hold at least one element even when scaleOptions
        // supplies the buttons.
        PlotPanel.printChoice=
                JOptionPane.showOptionDialog(panel.app.getFrame(),"<html>Image size (" +
                 imageSize +
                 ") exceeds paper size (" +
                 paperSize +
                 "), it will be cropped.<br/>"+
                 "Scale image for printing?" + (portrait ? " <i>(Forgot portrait/landscape in printer setup?)</i>" : ""),
                                                           Application.getProgramName()+
                                                           " Printing",
                                                           JOptionPane.YES_NO_CANCEL_OPTION,
                                                           JOptionPane.QUESTION_MESSAGE,
                                                           null,portrait ? scaleOptions :
                                                                      cropOptions,cropOptions[0]);
      }
  }
