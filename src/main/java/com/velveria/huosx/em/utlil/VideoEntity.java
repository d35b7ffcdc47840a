/*
 * A plain holder of public fields for one video's ID, duration, size, title and file path, with no
 * logic.
 */
package com.velveria.huosx.em.utlil;

public class VideoEntity {
    public int ID;
    // 持续时间
    public int duration;

    public int size;
    public String title;
    public String filePath;
}
