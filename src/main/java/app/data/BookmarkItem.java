/*
 * A mutable bookmark entry holding an id, remark, name, icon URL, page URL and sort order, with a
 * getter and setter for each field except remark.
 */
package app.data;

public class BookmarkItem {
    /**
     * Primitive, so an item built with the no-argument constructor has id 0 rather than null.
     */
    public long id ;
    public String remark ;
    public String name;
    public String iconUrl;
    public String url;
    public int sortOrder;

    public void setId(long id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public BookmarkItem(long id, String name, String iconUrl, String url, int sortOrder) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
        this.sortOrder = sortOrder;
    }

    /**
     * Leaves id and sortOrder at 0 and every string field null, including remark, which neither
     * constructor sets.
     */
    public BookmarkItem() {

    }
}
