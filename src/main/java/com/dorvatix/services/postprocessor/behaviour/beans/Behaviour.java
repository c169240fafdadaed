/*
 * Holds one behaviour record read from the Python script's JSON output, filled by Jackson through
 * the no-argument constructor and setters. Unknown JSON properties are skipped, so the script may
 * emit extra keys without breaking reading. PythonResult keeps a list of these and filters it by
 * comparing type with a BehaviourTypes name.
 */
package com.dorvatix.services.postprocessor.behaviour.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Basic class for data from Python script
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Behaviour {
    private String type;
    /**
     * Primitive, so offset and duration read as 0 when the JSON omits them, while the min and max
     * fields below are boxed and stay null.
     */
    private int offset;
    private int duration;
    private Integer min_mX;
    private Integer min_mY;
    private Integer max_mX;
    private Integer max_mY;

    public Behaviour() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Integer getMin_mX() {
        return min_mX;
    }

    public void setMin_mX(Integer min_mX) {
        this.min_mX = min_mX;
    }

    public Integer getMin_mY() {
        return min_mY;
    }

    public void setMin_mY(Integer min_mY) {
        this.min_mY = min_mY;
    }

    public Integer getMax_mX() {
        return max_mX;
    }

    public void setMax_mX(Integer max_mX) {
        this.max_mX = max_mX;
    }

    public Integer getMax_mY() {
        return max_mY;
    }

    public void setMax_mY(Integer max_mY) {
        this.max_mY = max_mY;
    }

    @Override
    public String toString() {
        return "Behaviour{" +
                "type='" + type + '\'' +
                ", offset=" + offset +
                ", duration=" + duration +
                ", min_mX=" + min_mX +
                ", min_mY=" + min_mY +
                ", max_mX=" + max_mX +
                ", max_mY=" + max_mY +
                '}';
    }
}
