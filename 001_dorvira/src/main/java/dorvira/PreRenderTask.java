/*
 * Runs the owner's buildFontLayouts on whatever thread executes it, reaching the owner through its
 * launcher.
 */
package dorvira;

class PreRenderTask implements Runnable  {
    final PreRenderStarter launcher;
    
    PreRenderTask(final PreRenderStarter launcher)  {
        this.launcher = launcher;
    }
    
    @Override
    public void run()  {
        launcher.owner.buildFontLayouts();
    }
}
