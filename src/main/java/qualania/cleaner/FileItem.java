package qualania.cleaner;

/**
 * One file shown in the grid: its name, absolute path and the image URL of its thumbnail.
 */
public class FileItem {
    public String name;
    public String path;
    public String imageUrl;
}
