/*
 * Diffs two strings, held from construction, with the diff_match_patch library. getPatches turns
 * the changes from original to revised into patch text, and applyPatches applies such text to
 * original and returns the rebuilt string.
 */
package com.dorvatix.base;

import java.util.List;

import name.fraser.neil.plaintext.diff_match_patch;

public class StringsComparator {
    private final String original;
    private final String revised;

    public StringsComparator(String original, String revised){
        this.original = original;
        this.revised = revised;
    }

    public String getPatches(){
        diff_match_patch diffing = new diff_match_patch();

        List<diff_match_patch.Diff> list = diffing.diff_main(original, revised);
        diffing.diff_cleanupEfficiency(list);

        return diffing.patch_toText(diffing.patch_make(list));
    }

    public String applyPatches(String patches){
        diff_match_patch diffing = new diff_match_patch();
        Object[] rebuiltStringObjects = diffing.patch_apply(diffing.patch_fromText(patches), original);

        // Index 0 holds the patched text, and the per-patch success flags are dropped.
        return (String) rebuiltStringObjects[0];
    }
}
