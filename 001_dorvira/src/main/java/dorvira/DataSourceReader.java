/*
 * Reads a project's table values and image resources from one underlying source.
 */
package dorvira;

import java.io.IOException;

interface DataSourceReader 
{
    void readTable(Table table) throws IOException;
    void readResources(ImageCache resources) throws IOException;
}
