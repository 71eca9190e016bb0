package dorvira;

class TaskThread extends Thread
{
   TaskThread(Application application)
   {
       task = application;
   }

   @Override
   public void run()
   {
       // The preferences are saved at exit unless a deactivation has just written them.
       if(!task.trialState.isForceSystem())
            task.persistUsage();
   }

   final dorvira.Application task;
}
