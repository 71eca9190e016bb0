/*
 * Runnable that opens the owner's windows described by one DOM element; any exception is printed
 * rather than thrown, so it never escapes run.
 */
package dorvira;

import org.w3c.dom.Element;

class ElementLoadTask implements Runnable
{
    final Element element;
    final ProjectFileIO owner;
    
    ElementLoadTask(ProjectFileIO owner, Element element)
    {
        this.owner = owner;
        this.element = element;
    }
    
    @Override
    public void run()
    {
        try
        {
            owner.openWindows(element);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
