/*
 * A serializable bookmark record holding an id, name, icon URL, page URL and update time, with
 * plain getters and setters and a readable toString.
 */
package app.data;

import java.io.Serializable;

public class BookmarkInfo implements Serializable {
    /**
     * Java serialization checks this value when reading, so changing it makes BookmarkInfo objects
     * serialized earlier fail to load.
     */
    public static final long serialVersionUID = 12L;

    /**
     * Boxed, so it can be null, as it is after the no-argument constructor.
     */
    public Long id;
    public String name;
    public String iconUrl;
    public String url;
    public long updateTime;

    public BookmarkInfo(Long id, String name, String iconUrl, String url, long updateTime) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
        this.updateTime = updateTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "BookMarksInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", url='" + url + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    /**
     * Leaves every field at its default: id, name, iconUrl and url are null and updateTime is 0.
     */
    public BookmarkInfo() {

    }
}
