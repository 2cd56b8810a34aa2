/*
 * An immutable holder for one plan's fields, all set once by the constructor. The adapter shows
 * the name, cover image, description and category, and passes the plan JSON on when the plan is
 * opened.
 */
package diet;

import java.util.ArrayList;

/** One plan of the courses list, as DietListFragment parses it from "home.plans". */
public class DietItem {
    private final String name;
    private final String packageName;
    private final String coverImageUrl;
    private final String description;
    private final String category;
    private final String summary;
    private final String quote;
    /**
     * Stored as given, not copied, so later changes by the caller show through.
     */
    private final ArrayList<String> goals;
    /** The plan's own JSON, handed to the stories screen as its dietData. */
    private final String planJson;

    public DietItem(String name, String packageName, String coverImageUrl, String description, String category,
                    String summary, String quote, ArrayList<String> goals, String planJson) {
        this.name = name;
        this.packageName = packageName;
        this.coverImageUrl = coverImageUrl;
        this.description = description;
        this.category = category;
        this.summary = summary;
        this.quote = quote;
        this.goals = goals;
        this.planJson = planJson;
    }

    public String getName() {
        return name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getPlanJson() {
        return planJson;
    }
}
