/*
 * Immutable pair of a level id and its minute mark, built by ConfigCache.
 */
package app.stats;

public class OnLineConfig {
    private final int id;
    private final int minute;

    public OnLineConfig(int id, int minute) {
        this.id = id;
        this.minute = minute;
    }

    public int getId() {
        return id;
    }

    public int getMinute() {
        return minute;
    }
}
