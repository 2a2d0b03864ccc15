/*
 * Holds one unit's template id and the time it was last fetched, as a row of the template table,
 * with plain accessors.
 */
package offer;

import db.annotation.Column;
import db.annotation.Entity;

/** The template a unit's ads are shown with, and when it was last fetched (ms). */
@Entity(tableName = "rx_template")
public class TemplateEntity {

    @Column(name = "unit_id")
    private String unitId = "";

    @Column(name = "template_id")
    private int templateId = 0;

    @Column(name = "last_update_time")
    private long lastUpdateTime = 0L;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Reads the same field that setLastUpdateTime writes; zero until a fetch time is set.
     */
    public long lastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
