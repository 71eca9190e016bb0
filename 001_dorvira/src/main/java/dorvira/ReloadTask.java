package dorvira;

class ReloadTask implements Runnable
{
    final ProjectFileIO owner;
    
    ReloadTask(ProjectFileIO owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run() { owner.project.reset(); };
}
