package ru.dalvetix.model;

import java.math.BigDecimal;

/**
 * Service accessors: id, group id, title, name, description, price, rating and duration.
 */
public interface IService {
    void setDuration(int value);

    int getId4();

    BigDecimal getPrice();

    float getRating();

    String getDescription();

    void setPrice(BigDecimal value);

    void setDescription(String value);

    String getTitle();

    void setId(int value);

    String getName();

    void setRating(float value);

    void setTitle(String value);

    int getGroupId();

    int getDuration();
}
