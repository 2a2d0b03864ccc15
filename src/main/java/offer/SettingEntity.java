package offer;

import db.annotation.Column;
import db.annotation.Entity;

/**
 * A unit's settings from the server: how long its offers stay cached (s), where its close button sits
 * (1-4) and after how many seconds it appears.
 */
@Entity(tableName = "rx_setting")
public class SettingEntity {

    @Column(name = "unit_id")
    private String unitId = "";

    /**
     * Seconds, unlike the millisecond times in the offer tables. The default 3600 is one hour.
     */
    @Column(name = "cache_time")
    private long cacheTime = 3600L;

    /**
     * Defaults to 1; the type doc gives 1-4 as the range.
     */
    @Column(name = "position")
    private int position = 1;

    /**
     * Seconds before the close button shows; default 5.
     */
    @Column(name = "delay")
    private int delay = 5;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
