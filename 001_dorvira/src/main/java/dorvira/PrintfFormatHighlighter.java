/*
 * On each handle call, clears all styles in the syntax pane and marks every occurrence of %f, %*f,
 * %s, %*s and %% with the gray style.
 */
package dorvira;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

class PrintfFormatHighlighter implements ExpressionHandler
{
  final SimpleAttributeSet gray;
  final ImportWizard wizard;

  PrintfFormatHighlighter(ImportWizard wizard, SimpleAttributeSet grayStyle)
  {
    this.wizard = wizard;
    gray = grayStyle;
  }

  @Override
  public void handle( SyntaxTextPane pane )
  {
    pane.clearStyles();
    markToken(pane, "%f", gray);
    markToken(pane, "%*f", gray);
    markToken(pane, "%s", gray);
    markToken(pane, "%*s", gray);
    markToken(pane, "%%", gray);
  }

  private void markToken(SyntaxTextPane pane, String s, AttributeSet style) {
    String text = pane.getText();
    int begin = 0;
    do
    {
      begin = text.indexOf(s, begin);
      if ( begin < 0 ) {
        break;
      }
      // The end argument is the index of the token's last character: %f found at 4 is styled from
      // 4 to 5.
      pane.applyStyle( style, begin, begin + s.length() - 1 );
      // Searching resumes after the match, so matches never overlap: %%% yields one %% match, at
      // 0.
      begin += s.length();
    } while ( true );
  }
}
