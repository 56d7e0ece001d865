package ru.dalvetix.model;

import java.math.BigDecimal;

/**
 * Service accessors: service id, group id, master kind id, currency name, name, description, price
 * and duration.
 */
public interface IService {
    void setGroupId(int value);

    int getMasterKindId();

    BigDecimal getPrice();

    float getDuration();

    String getDescription();

    void setPrice(BigDecimal value);

    void setDescription(String value);

    String getCurrencyName();

    void setId(int value);

    String getName();

    void setDuration(float value);

    void setName(String value);

    int getGroupId();

    int getServiceId();
}
