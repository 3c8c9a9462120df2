package com.solralor.violinringtones;

/** One row of the ringtone list: its title and the raw clip it plays. */
public class RingtoneItem {
    public String title;
    public String fileName;
    public int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
