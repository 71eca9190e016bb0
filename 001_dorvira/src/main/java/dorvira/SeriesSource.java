package dorvira;

public interface SeriesSource
{
    int getSeriesCount();
    PlotPanel getSeries(int i);
    String getSeriesName(int i);
    void clear();
}
