/*
 * Holds one listed app's data; the icon becomes a full address by putting Utils.URL and "icon/" in
 * front of the given file name.
 */
package taltavio.top.topapplib.model;

import taltavio.top.topapplib.utils.Utils;

public class MoreAppObject {

    public String Summary;
    public int Rank;
    public String Name;
    public String Icon;
    public String AppId;

    public MoreAppObject(int rank, String appId, String name, String icon, String summary
    ) {
        Rank = rank;
        Name = name;
        AppId = appId;
        Icon = Utils.URL + "icon/"+ icon;
        Summary = summary;
    }
}
