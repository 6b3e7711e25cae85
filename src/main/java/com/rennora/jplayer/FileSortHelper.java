package com.rennora.jplayer;

import java.util.Comparator;

/**
 * Orders files for display: folders first, then by name ignoring case.
 */
public class FileSortHelper {

    private final Comparator<FileInfo> mComparator = new Comparator<FileInfo>() {
        @Override
        public int compare(FileInfo a, FileInfo b) {
            if (a.isFile != b.isFile) {
                return a.isFile ? 1 : -1;
            }
            return String.valueOf(a.fileName).compareToIgnoreCase(String.valueOf(b.fileName));
        }
    };

    public Comparator<? super FileInfo> getComparator() {
        return mComparator;
    }
}
