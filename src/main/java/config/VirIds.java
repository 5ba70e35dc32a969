/*
 * Public fields naming one virtual id and its platform and bidding values.
 */
package config;

public class VirIds {
    public int bidding;
    public String platformId;
    public String adzPlat;
    public String virId;
}
