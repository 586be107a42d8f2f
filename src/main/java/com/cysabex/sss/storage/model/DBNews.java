/*
 * Plain model of a news item: Gson fills it from JSON through the SerializedName keys, and DBFlow
 * stores it as a row of DBNews through DBNews_Adapter.
 */
package com.cysabex.sss.storage.model;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class DBNews extends BaseModel {

    /**
     * transient keeps this local row id out of Gson serialization. DBNews_Adapter treats it as the
     * auto-increment primary key.
     */
    transient int id;    

    @SerializedName("Id")
    public int newsId;

    @SerializedName("Title")
    public String title;

    @SerializedName("ButtonText")
    public String buttonText;

    @SerializedName("Description")
    public String description;

    @SerializedName("ImgUrl")
    public String imageUrl;

    @SerializedName("Url")
    public String url;

    @SerializedName("IsRead")
    public boolean isRead;

    public DBNews() {}

    /**
     * The id argument goes into newsId, the JSON "Id". The local row id stays 0 until the row is
     * stored.
     */
    public DBNews(int id, String title, String buttonText, String description, String imageUrl, String url, boolean isRead) {
        this.newsId = id;
        this.title = title;
        this.buttonText = buttonText;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
        this.isRead = isRead;
    }
}
