/*
 * Keeps a project's images in a map from integer ID to EncodedImage, reusing an ID when an image
 * with the same data is already stored. addImage and addFile encode their input, then
 * storeIfAbsent either returns the matching ID found by findIndex or assigns the lowest unused ID
 * from nextFreeId. loadStream instead stores under an ID chosen by the caller. The static
 * copyImageReference moves an image element between projects, applying the same cache entry within
 * one project and storing a copy in the destination cache otherwise.
 */
package dorvira;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageCache
{
    /**
     * Raw map keyed by autoboxed Integer IDs with EncodedImage values; the casts in the loops and
     * getters below depend on that.
     */
    private final Map entries = new HashMap();

    public EncodedImage loadStream( InputStream stream, int x) throws IOException
    {
        EncodedImage img = EncodedImage.fromStream(stream);
        // Stores under the given ID with no duplicate check, replacing any image already held
        // under that ID.
        entries.put(x, img);
        return img;
    }

    // Returns the ID of an equal stored image, or stores the item under a new ID
    private int storeIfAbsent( EncodedImage item)
    {
        int n = findIndex(item);
        if (n >= 0)
            return n;
        else
        {
            n = nextFreeId();
            entries.put(n,item);
            return n;
        }
    }

    private int findIndex( EncodedImage item)
    {
        // Keys come in HashMap order and the first image with the same data wins, so when several
        // equal entries exist any one of them may be returned.
        for (int n : (Set<Integer>)entries.keySet())
            if (item.sameDataAs( (EncodedImage)entries.get(n) ))
                return n;
        return -1;
    }

    public int addImage( Image img)
    {
        // The image is redrawn into an RGB buffer so EncodedImage always receives a BufferedImage;
        // the sizes are read with a null observer, so they must already be known, because a -1
        // size makes the BufferedImage constructor throw.
        BufferedImage buf = new BufferedImage( img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB );
        Graphics g = buf.getGraphics();
        g.drawImage(img,0,0,null);
        g.dispose();
        return storeIfAbsent( EncodedImage.fromImage(buf) );
    }

    public int addFile( File file) throws IOException
    {
        InputStream stream = new BufferedInputStream( new FileInputStream(file) );
        try
        {
            return storeIfAbsent( EncodedImage.fromStream( stream ) );
        }
        catch (IOException ioe)
        {
            throw ioe;
        }
        finally
        {
            // The stream is closed whether encoding succeeds or throws.
            stream.close();
        }
    }

    private int nextFreeId()
    {
        int n = 0;
        // Finds the smallest non-negative unused key; for example, with keys 0, 1 and 3 the loop
        // stops at 2.
        while (entries.containsKey(n))
            n += 1;
        return n;
    }

    public EncodedImage getImage(int id)
    {
        return (EncodedImage)entries.get(id);
    }

    public List listIds()
    {
        List list = new ArrayList();
        for (int n : (Set<Integer>)entries.keySet())
        {
            // Only IDs whose image reports being referenced are listed; the others stay stored but
            // are left out.
            if (getImage(n).isReferenced())
                list.add(n);
        }

        return list;
    }

    public void clear()
    {
        entries.clear();
    }

    public static void copyImageReference( int srcProjectId, PlotElement2 srcElement, int dstProjectId, PlotElement2 dstElement)
    {
        try
        {
            if ("image".equals(srcElement.getTypeName()))
            {
                Project srcProject = WindowManager.getInstance().findDocument(srcProjectId);
                if (srcProject == null)
                {
                    // The destination element is marked with image ID -1 before the failure is
                    // raised.
                    dstElement.putInt("image_id", -1);
                    throw new Exception("Image source project is not available");
                }

                ImageCache srcCache = srcProject.getSettings();
                int imageId = srcElement.getInt("image_id");
                if (srcProjectId == dstProjectId)
                {
                    // Copy by reference
                    srcCache.getImage(imageId).applyTo(dstElement);
                }
                else
                {
                    // Copy by value
                    Project dstProject = WindowManager.getInstance().findDocument(dstProjectId);
                    ImageCache destCache = dstProject.getSettings();
                    // Across projects a copy is stored in the destination cache, deduplicated
                    // against images already there, and the element is pointed at the resulting
                    // ID.
                    int dstImageId = destCache.storeIfAbsent( srcCache.getImage( imageId ).copy() );
                    destCache.getImage( dstImageId ).applyTo(dstElement);
                    dstElement.putInt("image_id", dstImageId);
                }
            }
        }
        catch (Throwable throwable)
        {
            // Every failure, checked or unchecked, is rethrown unchanged without being declared,
            // through the generic cast in sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T
    {
        // Because T is erased, this cast is unchecked and the original throwable propagates as it
        // is; the RuntimeException return type only lets callers write throw in front of the call.
        throw (T)ex;
    }
}
