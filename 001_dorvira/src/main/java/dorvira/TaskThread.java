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
       // Usage is persisted only when task.trialState is not valid.
       if(!task.trialState.isValid())
            task.persistUsage();
   }

   final dorvira.Application task;
}
