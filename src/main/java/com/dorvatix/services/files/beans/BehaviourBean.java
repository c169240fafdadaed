/*
 * Holds behaviour data for a journey as two lists: one Validation per Behaviour given to the
 * constructor, and Metric entries in statistics. calculateMetric builds a single Metric by pairing
 * two values for one metric name: the average comes from the MetricsStatsLatest entry whose metric
 * key matches, and the current value comes from the MetricsPageview field whose column name
 * matches, read through reflection.
 */
package com.dorvatix.services.files.beans;

import com.dorvatix.dao.filtering.entities.Behaviour;
import com.dorvatix.dao.filtering.entities.MetricsPageview;
import com.dorvatix.dao.filtering.entities.MetricsStatsLatest;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;

public class BehaviourBean
{
    /**
     * Both lists start empty, so the getters return null only after a setter has passed null.
     */
    private List<Validation> validation = new ArrayList<>();
    private List<Metric> statistics = new ArrayList<>();

    public BehaviourBean(){}

    /**
     * Builds one Validation per Behaviour and keeps the input order; an empty list leaves
     * validation empty.
     */
    public BehaviourBean(List<Behaviour> behaviours, MetricsPageview sessionAvg, List<MetricsStatsLatest> avg) {
        for (Behaviour b : behaviours)
        {
            validation.add(new Validation(b));
        }
    }

    public List<Validation> getValidation() {
        return validation;
    }

    public void setValidation(List<Validation> validation) {
        this.validation = validation;
    }

    public List<Metric> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<Metric> statistics) {
        this.statistics = statistics;
    }

    private Metric calculateMetric(String metricName, MetricsPageview values, List<MetricsStatsLatest> avg)
    {
        MetricsStatsLatest averageStat = null;
        // Takes the first entry whose metric key equals metricName exactly, case included.
        for (MetricsStatsLatest stat : avg)
        {
            if (stat.getMetricsStatsPK().getMetric().equals(metricName))
            {
                averageStat = stat;
                break;
            }
        }
        // The value starts at 0.0 and keeps it when no column matches or the reflective read
        // fails.
        Metric metric = new Metric(metricName, 0.0, averageStat.getAverage());
        // Find the pageview column whose name matches the metric and read its value
        List<Field> fields = ReflectionUtils.getFields(MetricsPageview.class);
        for (Field field : fields)
        {
            if (field.isAnnotationPresent(Column.class))
            {
                Column column = field.getAnnotation(Column.class);
                // Column names match ignoring case, so "ABC" matches a column named "abc". The
                // loop goes on after a match, so a later matching field would overwrite the value.
                if (column.name().equalsIgnoreCase(metricName))
                {
                    try
                    {
                        Object value = ReflectionUtils.getValue(MetricsPageview.class, values, field.getName());
                        // An Integer column value is unboxed to int; any other value is taken as a
                        // Double.
                        if (value instanceof Integer)
                        {
                            metric.setValue(((Integer)value).intValue());
                        }
                        else
                        {
                            metric.setValue((Double)value);
                        }
                    }
                    catch (BaseException e)
                    {

                    }
                }
            }
        }
        return metric;
    }
}
