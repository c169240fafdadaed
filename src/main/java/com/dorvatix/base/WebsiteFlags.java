/*
 * Holds nine per-website on/off switches, all false when constructed. Six of them can also be read
 * or switched on through an enum constant: get and set each use a switch that maps the constant to
 * its field. Each constant carries a string key, and equalsName and toString work on that key. The
 * boolean setters are the only way to turn a flag off and the only access to the three flags that
 * have no constant.
 */
package com.dorvatix.base;

public class WebsiteFlags {
    /**
     * Each constant carries a key name rather than its own name; HAS_TAGGED_FORMS maps to
     * "formCollection", matching the payload field. The clicks, interactions and scrolls flags
     * have no constant and are reached only through their setters.
     */
    public enum flags {
        FLAG_DATA_RECEIVED("flagDataReceived"),
        FLAG_GOALS_RECEIVED("flagGoalsReceived"),
        HAS_REGEX_PATH("hasRegexPaths"),
        HAS_TAGGED_FORMS("formCollection"),
        HYBRID_APP("hybridApp"),
        INTERACTION_HEATMAPS("interactionHeatmaps"),
        /**
         * The semicolon ends the constant list; it is required because fields and a constructor
         * follow in the enum body.
         */
        ;

        /**
         * Key string returned by getName and toString and compared by equalsName.
         */
        private final String name;

        flags(String name){
            this.name = name;
        }

        /**
         * Compares against the key name, not the constant name; null gives false.
         */
        public boolean equalsName(String otherName){
            // The comparison is case-sensitive and uses the key, so
            // FLAG_DATA_RECEIVED.equalsName("flagDataReceived") is true while
            // equalsName("FLAG_DATA_RECEIVED") is false.
            return otherName == null ? false:name.equals(otherName);
        }

        public String getName(){
            return name;
        }

        @Override
        public String toString(){
            // Because this returns the key, flags.valueOf(HAS_TAGGED_FORMS.toString()) looks up
            // "formCollection" and throws IllegalArgumentException; valueOf needs the constant
            // name from name().
            return this.name;
        }
    }

    private boolean flagDataReceived;
    private boolean flagClicksReceived;
    private boolean flagInteractionsReceived;
    private boolean flagScrollsReceived;
    private boolean flagGoalsReceived;
    private boolean hasRegexPaths;
    /**
     * The field and its accessors use the hasTaggedForms name, while the enum key for the same
     * flag is "formCollection".
     */
    private boolean hasTaggedForms;
    private boolean hybridApp;
    private boolean interactionHeatmaps;

    /**
     * Every flag starts false.
     */
    public WebsiteFlags(){
        flagDataReceived = false;
        flagClicksReceived = false;
        flagInteractionsReceived = false;
        flagScrollsReceived = false;
        flagGoalsReceived = false;
        hasRegexPaths = false;
        hasTaggedForms = false;
        hybridApp = false;
        interactionHeatmaps = false;
    }

    /**
     * Reads the field chosen by the constant; for example, after set(HAS_TAGGED_FORMS) or
     * setHasTaggedForms(true), get(HAS_TAGGED_FORMS) returns true.
     */
    public boolean get(flags flag){
        // Every current constant has a case, so this starting true is never returned; a constant
        // added without a case here would read as true. A null flag throws on the switch.
        boolean ret = true;
        switch(flag){
            case FLAG_DATA_RECEIVED : ret = flagDataReceived; break;
            case FLAG_GOALS_RECEIVED: ret = flagGoalsReceived; break;
            case HAS_TAGGED_FORMS: ret = hasTaggedForms; break;
            case HAS_REGEX_PATH: ret = hasRegexPaths; break;
            case HYBRID_APP: ret = hybridApp; break;
            case INTERACTION_HEATMAPS: ret = interactionHeatmaps; break;
        }

        return ret;
    }

    /**
     * This only turns a flag on; use the boolean setters to turn one off. A null flag throws.
     */
    public void set(flags flag){
        // A constant added without a case here would be ignored, so nothing would change.
        switch(flag){
            case FLAG_DATA_RECEIVED : flagDataReceived = true; break;
            case FLAG_GOALS_RECEIVED: flagGoalsReceived = true; break;
            case HAS_TAGGED_FORMS: hasTaggedForms = true; break;
            case HAS_REGEX_PATH: hasRegexPaths = true; break;
            case HYBRID_APP: hybridApp = true; break;
            case INTERACTION_HEATMAPS: interactionHeatmaps = true; break;
        }
    }

    public boolean isFlagDataReceived() {
        return flagDataReceived;
    }

    public void setFlagDataReceived(boolean flagDataReceived) {
        this.flagDataReceived = flagDataReceived;
    }

    public boolean isFlagClicksReceived() {
        return flagClicksReceived;
    }

    public void setFlagClicksReceived(boolean flagClicksReceived) {
        this.flagClicksReceived = flagClicksReceived;
    }

    public boolean isFlagInteractionsReceived() {
        return flagInteractionsReceived;
    }

    public void setFlagInteractionsReceived(boolean flagInteractionsReceived) {
        this.flagInteractionsReceived = flagInteractionsReceived;
    }

    public boolean isFlagScrollsReceived() {
        return flagScrollsReceived;
    }

    public void setFlagScrollsReceived(boolean flagScrollsReceived) {
        this.flagScrollsReceived = flagScrollsReceived;
    }

    public boolean isFlagGoalsReceived() {
        return flagGoalsReceived;
    }

    public void setFlagGoalsReceived(boolean flagGoalsReceived) {
        this.flagGoalsReceived = flagGoalsReceived;
    }

    public boolean isHasRegexPaths() {
        return hasRegexPaths;
    }

    public void setHasRegexPaths(boolean hasRegexPaths) {
        this.hasRegexPaths = hasRegexPaths;
    }

    public boolean isHasTaggedForms() {
        return hasTaggedForms;
    }

    public void setHasTaggedForms(boolean hasTaggedForms) {
        this.hasTaggedForms = hasTaggedForms;
    }

    public boolean isHybridApp() {
        return hybridApp;
    }

    public void setHybridApp(boolean hybridApp) {
        this.hybridApp = hybridApp;
    }

    public boolean isInteractionHeatmaps() {
        return interactionHeatmaps;
    }

    public void setInteractionHeatmaps(boolean interactionHeatmaps) {
        this.interactionHeatmaps = interactionHeatmaps;
    }

    @Override
    public String toString() {
        // All nine fields appear here, including the clicks, interactions and scrolls flags that
        // get cannot read.
        return "WebsiteFlags{" +
                "flagDataReceived=" + flagDataReceived +
                ", flagClicksReceived=" + flagClicksReceived +
                ", flagInteractionsReceived=" + flagInteractionsReceived +
                ", flagScrollsReceived=" + flagScrollsReceived +
                ", flagGoalsReceived=" + flagGoalsReceived +
                ", hasRegexPaths=" + hasRegexPaths +
                ", hasTaggedForms=" + hasTaggedForms +
                ", hybridApp=" + hybridApp +
                ", interactionHeatmaps=" + interactionHeatmaps +
                '}';
    }
}
