/*
 * add moves a path to the front and drops the oldest entries beyond 20. load, also run by execute,
 * rebuilds the list from the preferences, while save and clear write or remove the keys for the
 * current entries.
 */
package dorvira;

import java.util.ArrayList;

/**
 * The recent projects list, kept in the preferences as recent0..recent19. As the start Task it
 * reads the list back once the preferences are loaded.
 */
public class RecentFiles implements Task
{
    private ArrayList files = new ArrayList(5);

    public void load()
    {
        PlotProperties pp = Application.getPreferences();
        // Each add inserts at the front, so walking from recent19 down to recent0 leaves recent0
        // first and keeps the stored order.
        for (int i = 19; i >= 0; i--)
        {
            String path = pp.getStringOr("recent"+i, "");
            if (path.length() > 0)
            {
                add(path);
            }
        }
    }
    
    public void save()
    {
        PlotProperties pp = Application.getPreferences();
        for (int i = 0; i < files.size(); i++)
        {
            pp.putString("recent"+i, (String)files.get(i));
        }
    }
    
    public void execute()
    {
        load();
    }

    public boolean isReady()
    {
        return files.isEmpty();
    }

    public void addRecentFile(String path)
    {
        add(path);
    }

    public void add(String path)
    {
        if (!files.contains(path))
        {
            // Trims from the end so that, with the new front entry, the list holds at most 20
            // paths.
            while (files.size() >= 20)
                files.remove(files.size() - 1);
            files.add(0, path);
        }
        else
        {
            // A path that is already listed moves to the front instead of being added twice.
            files.remove(path);
            files.add(0, path);            
        }
    }
    
    public ArrayList getRecentFiles()
    {
        return files;
    }
    
    public void clear()
    {
        PlotProperties pp = Application.getPreferences();
        for (int i = 0; i < files.size(); i++)
        {
            pp.remove("recent"+i);
        }
        files.clear();
    }
}
