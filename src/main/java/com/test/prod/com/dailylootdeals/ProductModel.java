/*
 * Holds one deal as five strings: title, image URL, short text, link and post time, each starting
 * empty. It is built either from a JSON object or from four stored values, as SqliteDB does when
 * it reads rows. In that case the text stays empty, because the table has no description column.
 */
package com.test.prod.com.dailylootdeals;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductModel {
    private String Title = "";
    private String Image = "";
    private String Text = "";
    private String link = "";

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    private String postTime = "";

    public ProductModel(String title, String image, String link, String posttime) {
        Title = title;
        Image = image;
        this.link = link;
        Text = "";
        postTime=posttime;
    }

    /**
     * Maps the JSON keys title, img, shortdescription, permalink and postdate. getString throws
     * JSONException if any key is absent, so a partial object yields no model.
     */
    public ProductModel(JSONObject object) throws JSONException {
        Title = object.getString("title");
        Image = object.getString("img");
        Text = object.getString("shortdescription");
        link = object.getString("permalink");
        postTime=object.getString("postdate");
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getTitle() {
        return Title;
    }

    public String getImage() {
        return Image;
    }

    public String getText() {
        return Text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
