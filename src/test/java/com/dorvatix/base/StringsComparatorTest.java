/*
 * Diffs two HTML strings and checks that the patches, applied to the original, give exactly the
 * revised text.
 */
package com.dorvatix.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringsComparatorTest {

    @Test
    void patchesOfTwoTextsRebuildTheRevisedTextFromTheOriginal() {
        String original = "<html><body><p>Hello world</p><div id=\"a\">first</div></body></html>";
        // Differs by inserted words, a changed attribute and content, and an added element.
        String revised = "<html><body><p>Hello there, world</p><div id=\"b\">second</div><span>new</span></body></html>";
        StringsComparator comparator = new StringsComparator(original, revised);

        assertEquals(revised, comparator.applyPatches(comparator.getPatches()));
    }
}
