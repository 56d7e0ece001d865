/*
 * Table row linking a master id to a service id; both columns are indexed so lookups can start
 * from either side.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ServiceToEmployee")
public class ServiceToEmployee extends Model {
    @Column(name="MasterId", index = true)
    public int masterId;
    @Column(name="ServiceId", index = true)
    public int serviceId;

    public ServiceToEmployee() {
    }

    public ServiceToEmployee(int masterId, int serviceId) {
        this.masterId = masterId;
        this.serviceId = serviceId;
    }
}
