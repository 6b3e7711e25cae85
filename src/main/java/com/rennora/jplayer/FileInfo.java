package com.rennora.jplayer;

/**
 * One video file (or, in the folder tab, one folder): a row of the playlist table when Id is set.
 */
public class FileInfo {
    public int Id;
    public String fileName;
    public String filePath;
    public long fileSize;
    /** False for a folder in the folder browser; every playlist row is a file. */
    public boolean isFile;

    public FileInfo(int id, String name, String path, long size, boolean isFile) {
        this.Id = id;
        this.fileName = name;
        this.filePath = path;
        this.fileSize = size;
        this.isFile = isFile;
    }

    public String getPath() {
        return filePath;
    }
}
