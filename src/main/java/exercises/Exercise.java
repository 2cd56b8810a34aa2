package exercises;

import java.io.Serializable;

/**
 * One exercise of a pack: its name and how long or how often it is done (e.g. "00:30", "x12").
 */
public class Exercise implements Serializable {
    String name;
    String duration;

    public Exercise(String name, String duration) {
        this.name = name;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }
}
