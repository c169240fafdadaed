package name.fraser.neil.plaintext;

import java.util.LinkedList;
import java.util.List;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

/**
 * Stand-in for the diff/patch library under the name StringsComparator calls; it hands every call
 * on to org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.
 */
public class diff_match_patch {

    private final DiffMatchPatch delegate = new DiffMatchPatch();

    /** One diff: the library's own, under the name the callers use. */
    public static class Diff extends DiffMatchPatch.Diff {

        public Diff(DiffMatchPatch.Diff diff) {
            super(diff.operation, diff.text);
        }
    }

    public List<Diff> diff_main(String text1, String text2) {
        return wrap(delegate.diffMain(text1, text2));
    }

    /** Cleans up the given list in place. */
    public void diff_cleanupEfficiency(List<Diff> diffs) {
        LinkedList<DiffMatchPatch.Diff> cleaned = new LinkedList<>(diffs);
        delegate.diffCleanupEfficiency(cleaned);
        diffs.clear();
        diffs.addAll(wrap(cleaned));
    }

    public List<DiffMatchPatch.Patch> patch_make(List<Diff> diffs) {
        return delegate.patchMake(new LinkedList<>(diffs));
    }

    public String patch_toText(List<DiffMatchPatch.Patch> patches) {
        return delegate.patchToText(patches);
    }

    public List<DiffMatchPatch.Patch> patch_fromText(String text) {
        return delegate.patchFromText(text);
    }

    /** [0] the patched text, [1] one success flag per patch. */
    public Object[] patch_apply(List<DiffMatchPatch.Patch> patches, String text) {
        return delegate.patchApply(new LinkedList<>(patches), text);
    }

    private static List<Diff> wrap(List<DiffMatchPatch.Diff> diffs) {
        List<Diff> result = new LinkedList<>();
        for (DiffMatchPatch.Diff diff : diffs) {
            result.add(new Diff(diff));
        }
        return result;
    }
}
