package com.ralrolor.mobihelp.core;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps the last lines added, up to the capacity, in the order they came.
 */
class LogLines implements Iterable<String> {

    private final LinkedList<String> lines = new LinkedList<String>();
    private int capacity;

    void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    void add(String line) {
        lines.add(line);
        if (lines.size() > capacity) {
            lines.removeFirst();
        }
    }

    @Override
    public Iterator<String> iterator() {
        return lines.iterator();
    }
}
