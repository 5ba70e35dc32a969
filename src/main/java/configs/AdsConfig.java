/*
 * Public slot-config fields that every slot type inherits; controllers read the platform list in
 * order. customParams and the platform list start empty rather than null, so they can be iterated
 * before anything is added.
 */
package configs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdPlatformRequest;

/**
 * Base of every ad slot config: the slot's ids, its custom parameters and the platforms the
 * controllers request, in waterfall order.
 */
public class AdsConfig {
    public int adzType;
    public String adzId;
    public String setId;
    public String flowGroupId;
    public String rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    public String adzCode;
    public Map<String, String> customParams = new HashMap<String, String>();
    public String AdType;
    public int reqOpzRule;
    /**
     * Seconds one platform may take to load before the next one is requested.
     */
    public double skipOutTime = 10;
    public List<AdPlatformRequest> adPlatDistribConfigs = new ArrayList<AdPlatformRequest>();
}
