/*
 * Mutable bean with one getter and setter per field, which Jackson fills by matching JSON field
 * names to the setters; it does no checking or defaulting of its own.
 */
package com.dorvatix.services.retention.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the retention definition file: which table to delete from, under which condition,
 * and where it sits in the dependency tree (dependency names the parent's order, 0 for a root).
 * Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetentionElement {

    private String entity;
    private String condition;
    private String join;
    private boolean propertyJoin;
    private boolean propertyEntity;
    /**
     * Fields missing from the JSON keep Java defaults: null for the strings, false for the flags
     * and 0 for the numbers, so limit reads 0 when it is not given.
     */
    private int limit;
    /**
     * An omitted order also reads 0, the same value dependency uses to mark a root, so a parent
     * needs a non-zero order for its children's dependency to name it rather than read as roots.
     */
    private int order;
    private int dependency;
    private boolean statsRetention;

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    public boolean isPropertyJoin() {
        return propertyJoin;
    }

    public void setPropertyJoin(boolean propertyJoin) {
        this.propertyJoin = propertyJoin;
    }

    public boolean isPropertyEntity() {
        return propertyEntity;
    }

    public void setPropertyEntity(boolean propertyEntity) {
        this.propertyEntity = propertyEntity;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getDependency() {
        return dependency;
    }

    public void setDependency(int dependency) {
        this.dependency = dependency;
    }

    public boolean isStatsRetention() {
        return statsRetention;
    }

    public void setStatsRetention(boolean statsRetention) {
        this.statsRetention = statsRetention;
    }
}
