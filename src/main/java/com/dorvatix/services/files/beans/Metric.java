package com.dorvatix.services.files.beans;

import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * One behaviour statistic of a journey: the metric's value for the session and its average over
 * the website (null when no average is known).
 */
public class Metric
{
    private String name;
    private Double value;
    private Double average;

    public Metric()
    {
    }

    public Metric(String name, double value, Double average)
    {
        this.name = name;
        this.value = value;
        this.average = average;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Double getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = (double) value;
    }

    /**
     * Marked as the JSON setter, so a value read back keeps its decimals.
     */
    @JsonSetter
    public void setValue(Double value)
    {
        this.value = value;
    }

    public Double getAverage()
    {
        return average;
    }

    public void setAverage(Double average)
    {
        this.average = average;
    }
}
