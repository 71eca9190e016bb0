/*
 * Maps key presses on the plot panel to editing actions. Arrow keys nudge an editable selection or
 * step through elements, Delete deletes, Escape abandons editing, F2 edits a lone fixed label, and
 * the clipboard shortcuts cut, copy and paste. An event already consumed on entry is ignored, and
 * most branches consume the event they handle. The action modifier is Meta on Mac and Control
 * elsewhere.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

class KeyShortcutHandler extends KeyAdapter
  {
    final PlotPanel panel;
    KeyShortcutHandler(final PlotPanel thePanel)
      {
        panel=thePanel;
      }

    @Override
    public void keyPressed(final KeyEvent e)
      {
        if(e.isConsumed())
          return;
        // 2.8346... is 72/25.4, points per millimetre; with a scale of 2, one arrow press moves
        // about 5.67 units, or 0.567 with Shift held.
        double distX=2.8346456692913384*panel.coords.getScaleX(); // move selection one mm per stroke
        double distY=2.8346456692913384*panel.coords.getScaleY();
        if(e.isShiftDown())
          {
            distX/=10;
            distY/=10;
          }
        final boolean actionMod=
                BrowserLauncher.isMac() ? e.isMetaDown() : e.isControlDown();
        // ctrlDown holds the Shift state, so Shift+arrow on a non-editable selection passes true
        // to selectPrevious or selectNext, just as the action modifier does.
        final boolean ctrlDown=e.isShiftDown();

        if(e.getKeyCode()==KeyEvent.VK_LEFT)
          {
            // An editable selection is moved by the step; otherwise Left and Up select the
            // previous element and Right and Down select the next.
            if(panel.isEditableSelection())
              panel.mouseHandler.moveSelection(-distX,0);
            else
              panel.selectPrevious(actionMod||ctrlDown);
            e.consume();
          }
        else if(e.getKeyCode()==KeyEvent.VK_RIGHT)
          {
            if(panel.isEditableSelection())
              panel.mouseHandler.moveSelection(distX,0);
            else
              panel.selectNext(actionMod||ctrlDown);
            e.consume();
          }
        else if(e.getKeyCode()==KeyEvent.VK_UP)
          {
            if(panel.isEditableSelection())
              panel.mouseHandler.moveSelection(0,-distY);
            else
              panel.selectPrevious(actionMod||ctrlDown);
            e.consume();
          }
        else if(e.getKeyCode()==KeyEvent.VK_DOWN)
          {
            if(panel.isEditableSelection())
              panel.mouseHandler.moveSelection(0,distY);
            else
              panel.selectNext(actionMod||ctrlDown);
            e.consume();
          }
        else if(!e.isShiftDown()&&(e.getKeyCode()==KeyEvent.VK_DELETE||
                                   e.getKeyCode()==KeyEvent.VK_BACK_SPACE))
          {
            // Shift is excluded here so that Shift+Delete reaches the cut branch below.
            panel.deleteSelection();
            e.consume();
          }
        else if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
          {
            // Escape clears the press point, ends any text edit and the selection, and repaints,
            // but leaves the event unconsumed; in edit mode 4 or 5 it also switches to mode 2 and
            // calls fireAfterUpdate.
            panel.mouseHandler.clearPressPoint();
            panel.endTextEdit();
            panel.resetSelection();
            panel.repaint();
            if((panel.editMode==4)||
               (panel.editMode==5))
              {
                panel.setEditMode(2);
                panel.fireAfterUpdate();
              }
          }
        else if(actionMod&&(e.getKeyCode()==KeyEvent.VK_A))
          {
            panel.selectAll();
            panel.repaint();
            e.consume();
          }
        else if(e.getKeyCode()==KeyEvent.VK_F2)
          {
            // edit the single fixed text label, if there is exactly one
            final ArrayList fixedText=new ArrayList();
            // Only the top-level drawings, their children and their grandchildren are searched;
            // with zero or several matches the key is left unconsumed.
            for(final PlotElement child:(ArrayList<PlotElement>)panel.drawings)
              {
                for(final PlotElement gc:(ArrayList<PlotElement>)child.getChildren())
                  {
                    for(final PlotElement ggc:(ArrayList<PlotElement>)gc.getChildren())
                      {
                        if((ggc instanceof TextLabel)&&ggc.isFixed())
                          fixedText.add((TextLabel)ggc);
                      }
                    if((gc instanceof TextLabel)&&gc.isFixed())
                      fixedText.add((TextLabel)gc);
                  }
                if((child instanceof TextLabel)&&child.isFixed())
                  fixedText.add((TextLabel)child);
              }
            if(fixedText.size()==1)
              {
                panel.startTextEdit((TextLabel)fixedText.get(0),null);
                e.consume();
              }
          }

        else if((e.isShiftDown()&&(e.getKeyCode()==KeyEvent.VK_DELETE))||
                ((e.isMetaDown()||e.isControlDown())&&(e.getKeyCode()==KeyEvent.VK_X)))
          {
            // Checks Meta or Control directly rather than actionMod, so Control+X also cuts on
            // Mac.
            panel.cutSelection();
            e.consume();
          }
        else if((actionMod&&(e.getKeyCode()==KeyEvent.VK_INSERT))||
                (actionMod&&(e.getKeyCode()==KeyEvent.VK_C)))
          {
            // Copy uses the action modifier with Insert or C; paste below uses Shift+Insert or the
            // action modifier with V and passes null.
            panel.copySelection();
            e.consume();
          }
        else if((e.isShiftDown()&&(e.getKeyCode()==KeyEvent.VK_INSERT))||
                (actionMod&&(e.getKeyCode()==KeyEvent.VK_V)))
          {
            panel.paste(null);
            e.consume();
          }
        else if(!e.isShiftDown()&&(e.getKeyCode()==KeyEvent.VK_TAB))
          {
            // Tab and Shift+Tab step forward and back with the flag false, unlike the arrow keys.
            panel.selectNext(false);
            e.consume();
          }
        else if(e.isShiftDown()&&(e.getKeyCode()==KeyEvent.VK_TAB))
          {
            panel.selectPrevious(false);
            e.consume();
          }
      }
  }
