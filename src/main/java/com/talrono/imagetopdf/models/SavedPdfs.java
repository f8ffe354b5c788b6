package com.talrono.imagetopdf.models;

import com.orm.SugarRecord;

/**
 * A created PDF: its file name and where it was written. Stored by Sugar ORM.
 */
public class SavedPdfs extends SugarRecord {

    private String name;
    private String filePath;

    // Sugar builds records read from the database through this constructor.
    public SavedPdfs() {
    }

    public SavedPdfs(String name, String filePath) {
        this.name = name;
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
