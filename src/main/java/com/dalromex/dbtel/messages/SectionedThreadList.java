/*
 * Presents several per-category lists of threads as one flat list. size2 adds up the section
 * sizes, and get maps a flat position to a section and an index within it. SparseArray keeps its
 * keys in ascending order, so sections appear by category number regardless of the order they were
 * put in.
 */
package com.dalromex.dbtel.messages;

import android.util.SparseArray;

import java.util.Vector;

/**
 * This class represents threads list with multiple sections.
 */
public class SectionedThreadList {

    private final Vector EMPTY = new Vector(0);
    private final SparseArray sections;

    public SectionedThreadList() {
        super();
        sections = new SparseArray(20);
    }

    /**
     * A null list is stored as the shared empty Vector, so size2 and get never meet null.
     */
    public void putSection(int category, Vector items) {
        if (items == null)
            items = EMPTY;

        sections.put(category, items);
    }

    public int size2() {
        int sum = 0;
        for (int i = 0; i < sections.size(); i++) {
            int key = sections.keyAt(i);
            sum += ((Vector) sections.get(key)).size();
        }
        return sum;
    }

    public Object get(int position) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            int key = sections.keyAt(i);
            Vector v = (Vector) sections.get(key);
            // For example, with sections 0 = [a, b] and 1 = [c], get(2) skips section 0 (offset
            // becomes 2) and returns c, at index 0 of section 1. Position 3 runs past the end and
            // throws.
            if (position < offset + v.size()) {
                return v.get(position - offset);
            }

            offset += v.size();
        }

        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Categories stay registered but hold empty lists, so size2 reads 0 until sections are put
     * again.
     */
    public void clearAll() {
        for (int i = 0; i < sections.size(); i++) {
            int key = sections.keyAt(i);
            sections.put(key, EMPTY);
        }
    }
}
