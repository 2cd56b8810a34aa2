package packs;

import java.io.Serializable;
import java.util.List;

import exercises.Exercise;

/**
 * One workout pack: its title, header image URL and exercises. It travels to PackListActivity as
 * the serializable extra "pack_extra".
 */
public class PackModel implements Serializable {
    String title;
    String imageUrl;
    List<Exercise> exercises;

    public PackModel(String title, String imageUrl, List<Exercise> exercises) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.exercises = exercises;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }
}
