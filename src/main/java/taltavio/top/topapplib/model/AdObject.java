/*
 * Holds one network's banner ids in order; the wrappers read index 0 and, for size types 2 and 3,
 * index 1.
 */
package taltavio.top.topapplib.model;

public class AdObject {
    public String[] BannerIdList;

    public AdObject(String... BannerIdList) {
        this.BannerIdList = BannerIdList;

    }
}
