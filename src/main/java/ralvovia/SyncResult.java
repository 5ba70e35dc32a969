/*
 * Holds whether a sync parsed successfully and whether it brought new params.
 */
package ralvovia;

class SyncResult {
    public boolean success;
    public boolean changed;
    public SyncResult(boolean success, boolean changed) {
        this.success = success;
        this.changed = changed;
    }
}
