/*
 * Starts a minimum-priority thread named for font pre-rendering that runs PreRenderTask, so
 * building the font layouts does not block the caller of run.
 */
package dorvira;

class PreRenderStarter implements Runnable {
    final ObjectPropertiesToolBar owner;
    
    PreRenderStarter(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void run()  {
        // This background task may take time (loading fonts)
        final Thread t = new Thread(new PreRenderTask(this));
        t.setPriority(Thread.MIN_PRIORITY);
        t.setName("Font selector pre-rendering");
        t.start();
    }
}
