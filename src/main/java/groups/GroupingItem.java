package groups;

import java.util.ArrayList;

/** One group of apps: its name, short description, picture and apps. */
public class GroupingItem {
    final String id;
    final String name;
    final String shortDescription;
    final String imageUrl;
    final ArrayList<GroupAppItem> apps;

    public GroupingItem(String id, String name, String shortDescription, String imageUrl, ArrayList<GroupAppItem> apps) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.apps = apps;
    }
}
